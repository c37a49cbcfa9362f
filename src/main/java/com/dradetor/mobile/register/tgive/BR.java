/*
 * Two integer constants with no behaviour: _all is 0 and data is 1.
 */
package com.dradetor.mobile.register.tgive;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;
}
