package com.ixleza.imaging.codec.png;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A PNG chunk. Chunks read from a stream hold only their header, CRC and positions; the data is
 * read later from dataPosition.
 */
public class Chunk
{
   int type;
   int length;
   private byte[] data;
   int crc;
   long dataPosition;
   long position;
   private static final String[] messages;

   // decode the message table
   static
   {
      String[] encoded = { "", "", "" };
      char[] key = { 81, 55, 2, 107, 101 };
      messages = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++)
      {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++)
            chars[i] ^= key[i % 5];
         messages[n] = new String(chars).intern();
      }
   }

   /**
    * data must not be null; its length becomes the chunk length, and the CRC is computed now so
    * toStream can write it.
    */
   public Chunk(int type, byte[] data)
   {
      this.data = data;
      this.length = data.length;
      this.type = type;
      // compute crc while we have the data
      this.crc = Crc.getCrc(this.type, this.data);
   }


   /**
    * Reads the length, type and CRC but not the data. Afterwards the stream is just past the CRC,
    * except for a truncated IDAT or for IEND, where it stays at dataPosition.
    */
   public Chunk(ImageInputStream stream) throws IOException
   {
      // store our position in the stream
      position = stream.getStreamPosition();
      // ImageInputStream reads big-endian by default, as PNG stores it; a length with the top bit
      // set comes out negative.
      length = stream.readInt();
      // chunk lengths are limited to 2^31 - 1 bytes
      if (length < 0)
         throw new IOException("Invalid chunk length: " + length);
      type = stream.readInt();
      // store the data position
      dataPosition = stream.getStreamPosition();
      // special case for truncated PNGs where an IDAT chunk claims
      // more data than the stream holds
      if (stream.length() >= 0 && (dataPosition + length) > stream.length())
      {
         if (type == ChunkTypes.IDAT)
         {  // alter length so we don't overrun
            // Example: data at 1000, stream length 1600, claimed length 5000; the length becomes
            // 600.
            length = (int) (stream.length() - dataPosition);
            // crc is not there
            crc = 0;
            return;
         }
      }
      // no crc is read for IEND
      if (type == ChunkTypes.IEND)
      {
         crc = 0;
      }
      else
      {
         // seek past where we think the data is to the crc
         stream.seek(dataPosition + length);
         // read the crc and store it
         crc = stream.readInt();
      }
   }

   /**
    * The data must be in memory, from the byte-array constructor or readChunkData; it is released
    * once written.
    */
   public final void toStream(ImageOutputStream stream) throws IOException
   {
      // write out data length
      stream.writeInt(length);
      // write out type
      stream.writeInt(type);
      // write out data
      stream.write(data, 0, length);
      // write out crc
      stream.writeInt(crc);
      //now we have written out the data
      dropData();
   }

   public static Chunk fromStream(ImageInputStream stream) throws IOException
   {
      // Null marks the end only when the stream length is known; otherwise reading past the end
      // makes readInt throw EOFException.
      if (stream.length() >= 0 && stream.getStreamPosition() >= stream.length())
      {
         return null;
      }
      else
      {
         return new Chunk(stream);
      }
   }

   /// <summary>
   /// Gets the type of the chunk
   /// </summary>
   public final int getType()
   {
      return type;
   }

   /// <summary>
   /// Indicates whether this chunk type is standard.
   /// </summary>
   /// <remarks>
   /// This boolean is true if the chunk is standard,
   /// otherwise it is false. 
   /// </remarks>
   public final boolean isStandardType()
   {
      return ChunkTypes.isStandardChunkType(type);
   }

   /// <summary>
   /// The position of the chunk in the 
   /// file or stream.
   /// </summary>
   public final long getPosition()
   {
      return position;
   }

   /// <summary>
   /// The position of the chunk data 
   /// in the file or stream.
   /// </summary>
   public final long getDataPosition()
   {
      return dataPosition;
   }

   /// <summary>
   /// Gets the size of the data
   /// </summary>
   public final int getDataSize()
   {
      return length;
   }

   /// <summary>
   /// Gets the value of the checksum
   /// </summary>
   public final int getCrc()
   {
      return crc;
   }

   /// <summary>
   /// Reads the chunk data.
   /// </summary>
   /// <param name="stream">The stream to read the data from</param>
   /// <param name="verifyCrc">True to check the CRC on the data</param>
   public byte[] readChunkData(ImageInputStream stream, boolean verifyCrc) throws IOException
   {
      // if we have data..
      if (data != null)
      {
         // Cached data is returned without checking the CRC again, even when verifyCrc is true.
         return data;
      }
      byte[] retval = null;
      // A zero-length chunk leaves retval null, and its CRC then covers the type bytes only.
      if (length > 0)
      { // the data must fit in the stream when its length is known
         long streamLength = stream.length();
         if (streamLength >= 0 && this.dataPosition + this.length > streamLength)
            throw new IOException("Chunk length " + this.length
                + " exceeds the remaining stream data");
         // position to the data position
         stream.seek(this.dataPosition);
         // read the data
         retval = new byte[this.length];
         // did not get as much as we needed
         int temp = stream.read(retval, 0, this.length);
            // A single read can return fewer bytes than asked; a short read is treated as an
            // error.
            if (temp != this.length)
               throw new IOException(messages[0] + this.length
                   + messages[1] + ChunkTypes.toString(this.type));
      }
      if (verifyCrc)
      {  // check the crc value
         int newCrc = Crc.getCrc(this.type, retval);
            if (newCrc != this.crc)
               throw new IOException(messages[2]);
      }
      // Caching the data lets later calls skip the stream until dropData clears it.
      return data = retval;
   }

   /// <summary>
   /// Read the chunk data without verifying the CRC.
   /// </summary>
   /// <param name="stream"></param>
   /// <returns></returns>
   public byte[] readChunkData(ImageInputStream stream) throws java.io.IOException
   {
      return readChunkData(stream, false);
   }

   /**
    * A chunk read from a stream can still reread its data from dataPosition afterwards.
    */
   public void dropData()
   {
      data = null;
   }
}
