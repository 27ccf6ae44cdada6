package com.google.android.gms.common.a;

import android.support.v4.util.SimpleArrayMap;

/**
 * Single-letter class: only the constructor field assignments are shown; the default uses 10 and
 * 60000 for b and a.
 */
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

  public d(int paramInt, long paramLong)
  {
    this.b = paramInt;
    this.a = paramLong;
    this.c = new SimpleArrayMap<>();
  }
}
