/*
 * Maps PNG color type codes to constants and back; fromInt scans every constant in order and
 * throws IllegalArgumentException for unlisted codes such as 1, 5 or 7.
 */
package com.ixleza.imaging.codec.png;

/// <summary>
/// The PNG color types.
/// </summary>
public enum ColorType
{
   GRAY(0),
   COLOR(2),
   PALETTED(3),
   GRAY_ALPHA(4),
   COLOR_ALPHA(6);

   private final int value;

   ColorType(int value)
   {
      this.value = value;
   }

   public int getValue()
   {
      return value;
   }

   public static ColorType fromInt(int value)
   {
      for (ColorType t : values())
         if (t.value == value)
            return t;
      throw new IllegalArgumentException("Invalid PNG color type: " + value);
   }
}
