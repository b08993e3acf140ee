/*
 * Models the PNG image header, with its fields either supplied by the caller or parsed from a
 * 13-byte chunk, and written back as a chunk in the same big-endian layout. Both the full
 * constructor and the stream constructor call ImagingProduct.checkLicense before setting any
 * field. The parsed form releases the chunk's cached bytes once the fields are read, so the chunk
 * must be read again if its data is needed later.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

/// <summary>
/// The IHDR chunk: image size, bit depth, color type, compression,
/// filter and interlace method.
/// </summary>
@AtalaInternal
public class HeaderChunk
{

   private int width;
   private int height;
   private int bitDepth;
   private ColorType colorType;
   private CompressionType compression;
   private FilterType filter;
   private InterlaceType interlace;
   private static final String[] messages;

   // decode the message table
   static
   {
      String[] encoded = { "", "", "" };
      char[] key = { 77, 83, 79, 96, 37 };
      messages = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++)
      {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++)
            chars[i] ^= key[i % 5];
         messages[n] = new String(chars).intern();
      }
   }

   public HeaderChunk(int width, int height, int bitDepth, ColorType colorType, CompressionType compression, FilterType filter, InterlaceType interlace)
   {
      ImagingProduct.checkLicense();
      this.width = width;
      this.height = height;
      this.bitDepth = bitDepth;
      this.colorType = colorType;
      this.compression = compression;
      this.filter = filter;
      this.interlace = interlace;
   }
   
   public HeaderChunk(int width, int height, int bitDepth, ColorType colorType)
   {
      // The short form defaults to flate compression, adaptive filtering and no interlace.
      this(width, height, bitDepth, colorType, CompressionType.FLATE, FilterType.ADAPTIVE, InterlaceType.NONE);
   }

   /**
    * Null, wrong type or a size other than 13 each throw IllegalArgumentException before any
    * stream read; the 13 bytes are width and height as two 4-byte ints, then five single bytes.
    */
   public HeaderChunk(ImageInputStream stream, Chunk chunk) throws IOException
   {
      ImagingProduct.checkLicense();
      if (chunk == null)
        throw new IllegalArgumentException(messages[0]);
      if (chunk.getType() != ChunkTypes.IHDR)
        throw new IllegalArgumentException(messages[2]);
      if (chunk.getDataSize() != 13)
        throw new IllegalArgumentException(messages[1]);
      ByteBuffer chunkData = ByteBuffer.wrap(chunk.readChunkData(stream));
      chunkData.order(ByteOrder.BIG_ENDIAN);
      width = chunkData.getInt();
      height = chunkData.getInt();
      // Masking with 0xFF reads each byte as unsigned, so a byte of 0xFF gives 255 rather than -1
      // before the enum lookup.
      bitDepth = chunkData.get() & 0xFF;
      colorType = ColorType.fromInt(chunkData.get() & 0xFF);
      compression = CompressionType.fromInt(chunkData.get() & 0xFF);
      filter = FilterType.fromInt(chunkData.get() & 0xFF);
      interlace = InterlaceType.fromInt(chunkData.get() & 0xFF);
      // we are done with this
      chunk.dropData();
   }

   public final Chunk toChunkDescriptor()
   {
      ByteBuffer buffer = ByteBuffer.allocate(13);
      buffer.order(ByteOrder.BIG_ENDIAN);
      buffer.putInt(this.width);
      buffer.putInt(this.height);
      // Bit depth and each enum value are narrowed to one byte, so only their low eight bits are
      // written.
      buffer.put(((byte)(this.bitDepth)));
      buffer.put(((byte)(this.colorType.getValue())));
      buffer.put(((byte)(this.compression.getValue())));
      buffer.put(((byte)(this.filter.getValue())));
      buffer.put(((byte)(this.interlace.getValue())));
      // The Chunk constructor computes the CRC over the type and these 13 bytes.
      return new Chunk(ChunkTypes.IHDR, buffer.array());
   }


   public final int getWidth()
   {
      return width;
   }


   public final int getHeight()
   {
      return height;
   }


   public final int getBitDepth()
   {
      return bitDepth;
   }


   public final ColorType getColorType()
   {
      return colorType;
   }


   public final CompressionType getCompression()
   {
      return compression;
   }


   public final FilterType getFilter()
   {
      return filter;
   }


   public final InterlaceType getInterlace()
   {
      return interlace;
   }
}
