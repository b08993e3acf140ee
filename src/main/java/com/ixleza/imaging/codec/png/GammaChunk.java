/*
 * Holds a PNG gamma value as a double and converts it to and from a four-byte big-endian chunk
 * whose integer is the gamma multiplied by 100000.
 */
package com.ixleza.imaging.codec.png;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

public class GammaChunk
{
   private double gamma;
   private static final String[] messages;

   // decode the message table
   static
   {
      String[] encoded = { "", "" };
      char[] key = { 86, 68, 6, 102, 107 };
      messages = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++)
      {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++)
            chars[i] ^= key[i % 5];
         messages[n] = new String(chars).intern();
      }
   }

   public GammaChunk(double gamma)
   {
      this.gamma = gamma;
   }

   public GammaChunk(ImageInputStream stream, Chunk _chunk) throws IOException
   {
      // Type and size are checked before readChunkData, so a wrong chunk throws without touching
      // the stream.
      if (_chunk.getType() != ChunkTypes.gAMA)
          throw new IllegalArgumentException(messages[1]);
      if (_chunk.getDataSize() != 4)
          throw new IllegalArgumentException(messages[0]);
      ByteBuffer buf = ByteBuffer.wrap(_chunk.readChunkData(stream));
      buf.order(ByteOrder.BIG_ENDIAN);
      // Dividing by 100000.0 turns the stored integer back into a fraction, for example 45455
      // becomes 0.45455.
      gamma = buf.getInt() / 100000.0;
   }

   public final Chunk toChunkDescriptor()
   {
      ByteBuffer buf = ByteBuffer.allocate(4);
      buf.order(ByteOrder.BIG_ENDIAN);
      // The cast truncates rather than rounds, so 0.454559 is stored as 45455 and anything past
      // five decimals is lost.
      buf.putInt((int)(gamma * 100000.0));
      return new Chunk(ChunkTypes.gAMA, buf.array());
   }

   public final double getGamma()
   {
      return gamma;
   }
}
