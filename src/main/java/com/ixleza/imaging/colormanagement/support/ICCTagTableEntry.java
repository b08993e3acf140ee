/*
 * Reads one tag table entry as three consecutive 32-bit values: signature, offset and size. It
 * returns null if any read fails or throws IOException, and it leaves cachedTag unset.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class ICCTagTableEntry {
    public String signature;
    public long offset;
    public int elementSize;
    public TagStreamPopulatable cachedTag;

    public static ICCTagTableEntry fromStream(ImageInputStream stream) {
        try {

            ICCTagTableEntry entry = new ICCTagTableEntry();

            int r[] = new int[1];

            if (BinaryReader.read(stream, r) == false)
                return null;

            entry.signature = IccProfile.stringFromTag(r[0]);

            if (BinaryReader.read(stream, r) == false)
                return null;

            // Masked to an unsigned value so offsets at or above 2^31 stay positive; a raw -1
            // becomes 4294967295.
            entry.offset = (long) r[0] & 0xffff_ffffL;

            if (BinaryReader.read(stream, r) == false)
                return null;

            entry.elementSize = r[0];

            return entry;
        } catch (IOException e) {
            return null;
        }
    }
}
