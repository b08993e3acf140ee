/*
 * Holds the fixed-layout header at the start of a color profile and reads it from a stream in byte
 * order. fromStream reads big-endian values through BinaryReader. It turns four-byte signatures
 * into four-character strings with IccProfile.stringFromTag, reads the six-part date with
 * IccProfile.readDate and the illuminant with ICCXYZNumber.fromStream. Any short read returns
 * null, so a partly filled header is never handed out.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class IccHeader
{
    public int size;
    public String CmmId;
    public int version;
    public String deviceClass;
    public String colorSpace;
    public String pcs;
    public short dateYear;
    public short dateMonth;
    public short dateDay;
    public short dateHours;
    public short dateMinutes;
    public short dateSeconds;
    public String magic;
    public String platform;
    public int flags;
    public String manufacturer;
    public int model;
    public long attributes;
    public int renderingIntent;
    public ICCXYZNumber illuminant;
    public String creator;
    public byte[] reserved;
    
    /**
     * Length of the trailing reserved block; the constructor allocates it so fromStream can fill
     * it in one read.
     */
    private static final int HEADER_RESERVED_SIZE = 44;

    public IccHeader()
    {
        reserved = new byte[HEADER_RESERVED_SIZE];
    }
    
    public static IccHeader fromStream(ImageInputStream in)
    throws IOException
    {
        IccHeader header = new IccHeader();
        // One scratch slot is reused for every four-byte field, and each read overwrites cache[0].
        int[] cache = new int[1];
        
        // Each read consumes exactly its field's bytes in this fixed order, so reordering or
        // dropping one shifts every later field.
        if (!BinaryReader.read(in, cache)) return null;
        header.size = cache[0];
        
        if (!BinaryReader.read(in, cache)) return null;
        header.CmmId = IccProfile.stringFromTag(cache[0]);
        
        if (!BinaryReader.read(in, cache)) return null;
        header.version = cache[0];

        if (!BinaryReader.read(in, cache)) return null;
        header.deviceClass = IccProfile.stringFromTag(cache[0]);
        
        if (!BinaryReader.read(in, cache)) return null;
        header.colorSpace = IccProfile.stringFromTag(cache[0]);

        if (!BinaryReader.read(in, cache)) return null;
        header.pcs = IccProfile.stringFromTag(cache[0]);

        // The date is six consecutive two-byte values, twelve bytes in all, in the order year,
        // month, day, hours, minutes, seconds.
        short[] dateCache = new short[6];
        if (!IccProfile.readDate(in, dateCache)) return null;
        header.dateYear = dateCache[0];
        header.dateMonth = dateCache[1];
        header.dateDay = dateCache[2];
        header.dateHours = dateCache[3];
        header.dateMinutes = dateCache[4];
        header.dateSeconds = dateCache[5];

        if (!BinaryReader.read(in, cache)) return null;
        header.magic = IccProfile.stringFromTag(cache[0]);

        if (!BinaryReader.read(in, cache)) return null;
        header.platform = IccProfile.stringFromTag(cache[0]);

        if (!BinaryReader.read(in, cache)) return null;
        header.flags = cache[0];
        
        if (!BinaryReader.read(in, cache)) return null;
        header.manufacturer = IccProfile.stringFromTag(cache[0]);

        if (!BinaryReader.read(in, cache)) return null;
        header.model = cache[0];
        
        // attributes is the only eight-byte field, so it is read as a long.
        long[] attributes = new long[1];
        if (!BinaryReader.read(in, attributes)) return null;
        header.attributes = attributes[0];

        if (!BinaryReader.read(in, cache)) return null;
        header.renderingIntent = cache[0];

        // The illuminant's reader signals failure with null, like the other reads here.
        header.illuminant = ICCXYZNumber.fromStream(in);
        if (header.illuminant == null) return null;

        if (!BinaryReader.read(in, cache)) return null;
        header.creator = IccProfile.stringFromTag(cache[0]);

        // One read call must return all 44 bytes. On success the stream sits just past the header,
        // which is where IccProfile.parse starts the tag table.
        if (in.read(header.reserved, 0, header.reserved.length) != header.reserved.length) return null;

        return header;
    }
}
