package com.ixleza.imaging.codec.png;

import java.util.zip.CRC32;

/// <summary>
/// The CRC of a chunk, computed over its type and data.
/// </summary>
class Crc
{
   static int getCrc(int type, byte[] data)
   {
      CRC32 crc = new CRC32();
      // Type bytes go in high byte first, as in the file; update(int) uses only the low eight
      // bits.
      for (int shift = 24; shift >= 0; shift -= 8)
         crc.update(type >> shift);
      // Null data stands for an empty chunk, whose CRC covers the type alone.
      if (data != null)
         crc.update(data);
      return (int)crc.getValue();
   }
}
