/*
 * Common Serializable base for beans, with serialVersionUID fixed at 1.
 */
package com.zenralix.stc.bean;

import java.io.Serializable;

public class BaseBean implements Serializable
{
	private static final long serialVersionUID = 1L;
}
