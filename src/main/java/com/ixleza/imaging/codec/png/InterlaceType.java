/*
 * Maps PNG interlace method codes 0 and 1 to constants and back; fromInt scans the constants and
 * throws IllegalArgumentException for any other code, such as 2.
 */
package com.ixleza.imaging.codec.png;

/// <summary>
/// The PNG interlace methods.
/// </summary>
public enum InterlaceType
{
   NONE(0),
   ADAM7(1);

   private final int value;

   InterlaceType(int value)
   {
      this.value = value;
   }

   public int getValue()
   {
      return value;
   }

   public static InterlaceType fromInt(int value)
   {
      for (InterlaceType t : values())
         if (t.value == value)
            return t;
      throw new IllegalArgumentException("Invalid PNG interlace method: " + value);
   }
}
