/*
 * Serializable holder of a dare name with VIP and favorite flags.
 */
package com.dorvinix.doubledog.model;

import java.io.Serializable;

public class DescribeDareDto implements Serializable
{
   public String mDarename;
   public boolean mVip;
   public boolean mFavorite;

   public DescribeDareDto() {}

   /**
    * Sets all three fields; the no-argument constructor leaves them null and false.
    */
   public DescribeDareDto(String darename, boolean vip, boolean favorite) {
      mDarename = darename;
      mVip = vip;
      mFavorite = favorite;
   }
}
