/*
 * Holds a string-to-long map plus a long and an int, either defaulting to 60000 and 10 with map
 * capacity 10, or taken from the caller.
 */
package com.google.android.gms.common.a;

import android.support.v4.util.SimpleArrayMap;

public class d
{
  private final SimpleArrayMap<String, Long> c;
  private final long a;
  private final int b;

  public d()
  {
    this.a = 60000L;
    this.b = 10;
    this.c = new SimpleArrayMap<>(10);
  }

  public d(int b, long a)
  {
    this.b = b;
    this.a = a;
    this.c = new SimpleArrayMap<>();
  }
}
