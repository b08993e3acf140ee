/*
 * Maps the PNG compression method code to a constant and back; only code 0 is listed, so fromInt
 * throws IllegalArgumentException for any other value.
 */
package com.ixleza.imaging.codec.png;

/// <summary>
/// The PNG compression methods.
/// </summary>
public enum CompressionType
{
   FLATE(0);

   private final int value;

   CompressionType(int value)
   {
      this.value = value;
   }

   public int getValue()
   {
      return value;
   }

   public static CompressionType fromInt(int value)
   {
      for (CompressionType t : values())
         if (t.value == value)
            return t;
      throw new IllegalArgumentException("Invalid PNG compression method: " + value);
   }
}
