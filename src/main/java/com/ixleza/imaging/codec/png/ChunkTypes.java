package com.ixleza.imaging.codec.png;

/// <summary>
/// The chunk type codes: four ASCII letters read as a big-endian int.
/// </summary>
public class ChunkTypes
{
   /**
    * Each code is four ASCII bytes, high byte first: "IHDR" is 0x49 0x48 0x44 0x52.
    */
   public static final int IHDR = 0x49484452;
   public static final int PLTE = 0x504c5445;
   public static final int IDAT = 0x49444154;
   public static final int IEND = 0x49454e44;
   public static final int tRNS = 0x74524e53;
   public static final int gAMA = 0x67414d41;
   public static final int pHYs = 0x70485973;

   // the chunk types defined by the PNG specification
   private static final String STANDARD = "IHDRPLTEIDATIENDtRNSgAMAcHRMsRGBiCCPtEXtzTXtiTXtbKGDpHYssBITsPLThISTtIME";

   /**
    * Only matches at multiples of 4 count, so a code spanning two names, such as "DRPL", is not
    * standard.
    */
   static boolean isStandardChunkType(int type)
   {
      int at = STANDARD.indexOf(toString(type));
      return at >= 0 && at % 4 == 0;
   }

   static String toString(int type)
   {
      // The inverse of the constants: 0x49484452 gives "IHDR".
      return new String(new char[] { (char)(type >>> 24), (char)(type >> 16 & 0xff), (char)(type >> 8 & 0xff), (char)(type & 0xff) });
   }
}
