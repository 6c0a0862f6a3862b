/*
 * Wraps one FindScreenBean of filter choices under appCarStroreScreening; the getter returns null
 * until the setter runs.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.FindScreenBean;

public class FindScreenEntry extends BaseEntry
{
	private FindScreenBean appCarStroreScreening;

	public FindScreenBean getAppCarStroreScreening()
	{
		return appCarStroreScreening;
	}

	public void setAppCarStroreScreening( FindScreenBean appCarStroreScreening )
	{
		this.appCarStroreScreening = appCarStroreScreening;
	}

}
