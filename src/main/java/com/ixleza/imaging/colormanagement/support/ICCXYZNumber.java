/*
 * Reads three consecutive 32-bit integers into x, y and z, returning null if any read reports
 * failure; unlike the tag table entry reader, it passes an IOException on to the caller.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class ICCXYZNumber {
    public int x;
    public int y;
    public int z;

    public static ICCXYZNumber fromStream(ImageInputStream stream) throws IOException {

        ICCXYZNumber number = new ICCXYZNumber();

        int r[] = new int[1];

        if (BinaryReader.read(stream, r) == false)
            return null;
        number.x = r[0];

        if (BinaryReader.read(stream, r) == false)
            return null;
        number.y = r[0];

        if (BinaryReader.read(stream, r) == false)
            return null;
        number.z = r[0];

        return number;
    }
}
