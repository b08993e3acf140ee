/*
 * Applies gamma correction to decoded PNG rows through lookup tables built once in the
 * constructor: a 256-entry byte table for 8-bit samples and a 256 by 256 table for 16-bit samples,
 * indexed by low then high byte. Palette images and other bit depths leave both tables null, and
 * processRow then returns the input row unchanged. Alpha samples are always copied through. The
 * one-argument processRow reuses a single result buffer, so each call overwrites the array
 * returned by the previous one.
 */
package com.ixleza.imaging.codec.png;

public class RowTransformer
{
   byte[] rowBuffer;
   ColorType colorType;
   int bitDepth;
   boolean active;
   byte[] lut8;
   int[][] lut16;
   private static final String[] messages;

   // decode the message table
   static
   {
      String[] encoded = { "", "", "", "" };
      char[] key = { 120, 7, 29, 64, 58 };
      messages = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++)
      {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++)
            chars[i] ^= key[i % 5];
         messages[n] = new String(chars).intern();
      }
   }

   public RowTransformer(double fileGamma, double displayGamma, int bitDepth, ColorType colorType)
   {
      this.colorType = colorType;
      this.bitDepth = bitDepth;
      // Only non-palette 8- or 16-bit images get a table; a 4-bit gray image, for example, stays
      // inactive.
      this.active = (colorType != ColorType.PALETTED && (bitDepth == 8 || bitDepth == 16));
      if (!this.active)
         return;
      if (bitDepth == 8)
      {
         lut8 = buildGammaTable(fileGamma, displayGamma);
      }
      else if (bitDepth == 16)
      {
         lut16 = buildInverseGammaTable(fileGamma, displayGamma);
      }
      else
      {
         throw new IllegalArgumentException(messages[3]);
      }
   }

   /**
    * Maps each value v to round(255 * (v/255)^(1/(gamma*displayGamma))); a gamma at or below 1e-6
    * gives exponent 1, the identity. With gamma 0.45455 and display 2.2 the product is about 1.0,
    * so the table is nearly identity.
    */
   private static byte[] buildGammaTable(double gamma, double displayGamma)
   {
      byte[] table = new byte[256];
      double gammaPower;
      if (gamma > .000001)
         gammaPower = 1.0 / (gamma * displayGamma);
      else
         gammaPower = 1.0;
      for (int i = 0; i < 256; i++)
      {
         double tmp = (double)i / 255.0;
         tmp = java.lang.Math.pow(tmp, gammaPower);
         tmp *= 255.0;
         table[i] = (byte)(tmp + 0.5);
      }
      return table;
   }

   /**
    * The exponent is inverted to gamma*displayGamma, then each of the 256 output levels claims
    * every 16-bit input up to its threshold ((i+0.5)/256)^exponent*65536.
    */
   private static int[][] buildInverseGammaTable(double gamma, double displayGamma)
   {
      final int SIZE = 256;
      int[][] table = new int[SIZE][SIZE];
      // A display gamma of exactly 1.0 yields a null table, which makes processRow pass 16-bit
      // rows through unchanged.
      if (displayGamma == 1.0)
         return null;
      double gammaPower;
      if (gamma > .000001)
         gammaPower = 1.0 / (gamma * displayGamma);
      else
         gammaPower = 1.0;
      gammaPower = 1.0 / gammaPower;
      int high, low;
      int max = (SIZE * SIZE);
      high = 0;
      for (int i = 0; i < (SIZE); i++)
      {
         double tmp = (i + 0.5) / (double)SIZE;
         tmp = java.lang.Math.pow(tmp, gammaPower);
         tmp *= SIZE * SIZE;
         low = (int)tmp;
         while (high <= low)
         {
            // The slot is [low byte][high byte] of the 16-bit input, and i|(i<<8) repeats the
            // level in both bytes, so level 0x12 writes 0x1212.
            table[high & (SIZE - 1)][high >> 8] = i | (i << 8);
            high++;
         }
      }
      // Inputs above the last threshold map to 65535, full scale.
      while (high < max)
      {
         table[high & (SIZE - 1)][high >> 8] = (SIZE * SIZE) - 1;
         high++;
      }
      return table;
   }


   public byte[] processRow(byte[] previousRow)
   {
      // The first row fixes the buffer size; a later row of another length is rejected.
      if (rowBuffer == null)
      {
         rowBuffer = new byte[previousRow.length];
      }
      else if (rowBuffer.length != previousRow.length)
      {
         throw new IllegalArgumentException(messages[2]);
      }
      return processRow(previousRow, rowBuffer);
   }

   public byte[] processRow(byte[] row, byte[] result)
   {
      if (bitDepth == 8)
      {
         if (lut8 == null)
            return row;
         applyEightBit(row, result);
         return result;
      }
      if (lut16 == null)
         return row;
      applySixteenBit(row, result);
      return result;
   }

   private void applyEightBit(byte[] row, byte[] result)
   {
      switch (colorType)
      {
         case GRAY:
         case COLOR:
            for (int i = 0; i < row.length; i++)
            {
               int sample = row[i] & 0xff;
               result[i] = lut8[sample];
            }
            break;
         case GRAY_ALPHA:
            // Bytes alternate gray then alpha, and only the gray byte goes through the table.
            for (int i = 0; i < row.length; i += 2)
            {
               int sample = row[i] & 0xff;
               result[i] = lut8[sample];
               result[i + 1] = row[i + 1];
            }
            break;
         case COLOR_ALPHA:
            for (int i = 0; i < row.length; i++)
            {
               // In RGBA every byte at index 3 modulo 4 is alpha and is copied unchanged.
               if ((i & 3) == 3)
                  result[i] = row[i];
               else
               {
                  int sample = row[i] & 0xff;
                  result[i] = lut8[sample];
               }
            }
            break;
         default:
            throw new IllegalArgumentException(messages[1]);
      }
   }

   private int readSample(byte[] row, int item)
   {
      // Samples are two bytes, big-endian, so sample n sits at bytes 2n and 2n+1.
      int item2 = item * 2;
      return ((row[item2] & 0xff) << 8) | (row[item2 + 1] & 0xff);
   }

   private void writeSample(byte[] row, int item, int sample)
   {
      int item2 = item * 2;
      row[item2] = (byte)(sample >> 8 & 0xff);
      row[item2 + 1] = (byte)(sample & 0xff);
   }

   private void applySixteenBit(byte[] row, byte[] result)
   {
      switch (colorType)
      {
         case GRAY:
         case COLOR:
            for (int i = 0; i < row.length / 2; i++)
            {
               // sample is the high byte and sample2 the low, so lut16[sample2][sample] matches
               // the table's [low][high] layout.
               int sample = row[i * 2 + 0] & 0xff;
               int sample2 = row[i * 2 + 1] & 0xff;
               writeSample(result, i, lut16[sample2][sample]);
            }
            break;
         case GRAY_ALPHA:
            for (int i = 0; i < row.length / 2; i += 2)
            {
               int sample = row[i * 2 + 0] & 0xff;
               int sample2 = row[i * 2 + 1] & 0xff;
               writeSample(result, i, lut16[sample2][sample]);
               writeSample(result, i + 1, readSample(row, i + 1));
            }
            break;
         case COLOR_ALPHA:
            for (int i = 0; i < row.length / 2; i++)
            {
               // Every fourth 16-bit sample is alpha and is copied as read.
               if ((i & 3) == 3)
                  writeSample(result, i, readSample(row, i));
               else
               {
                  int sample = row[i * 2 + 0] & 0xff;
                  int sample2 = row[i * 2 + 1] & 0xff;
                  writeSample(result, i, lut16[sample2][sample]);
               }
            }
            break;
         default:
            throw new IllegalArgumentException(messages[0]);
      }
   }
}
