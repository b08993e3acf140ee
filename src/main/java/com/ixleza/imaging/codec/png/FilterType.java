/*
 * Maps the PNG filter method code to a constant and back; fromInt accepts only 0 and throws
 * IllegalArgumentException for every other value.
 */
package com.ixleza.imaging.codec.png;

/// <summary>
/// The PNG filter methods.
/// </summary>
public enum FilterType
{
   ADAPTIVE(0);

   private final int value;

   FilterType(int value)
   {
      this.value = value;
   }

   public int getValue()
   {
      return value;
   }

   public static FilterType fromInt(int value)
   {
      for (FilterType t : values())
         if (t.value == value)
            return t;
      throw new IllegalArgumentException("Invalid PNG filter method: " + value);
   }
}
