/*
 * Declares the app's custom permission name as a string constant.
 */
package com.zenralix.stc;

public final class Manifest { 
  public static final class permission { 
    public static final String stc="getui.permission.GetuiService.com.zenralix.stc";
  } 
}
