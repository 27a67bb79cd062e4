/*
 * Integer ids for bindable properties, with 0 standing for all properties.
 */
package com.pribelia.base.chat;

public class BR {
  public static final int _all = 0;

  public static final int stateObj = 1;
}
