/*
 * Holds an AdBean array in the field ads, exposed through getAbs and setAbs.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.AdBean;

public class AdEntry extends BaseEntry
{
	private AdBean[] ads = null;

	public AdBean[] getAbs()
	{
		return ads;
	}

	public void setAbs( AdBean[] abs )
	{
		this.ads = abs;
	}
}
