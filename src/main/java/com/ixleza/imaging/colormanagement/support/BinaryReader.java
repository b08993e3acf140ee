/*
 * Reads big-endian integers of one, two, four and eight bytes from an ImageInputStream, and stores
 * them into public fields of an object by reflection. Each typed read fills slot 0 of a
 * one-element array and returns false when the stream runs short, with slot 0 left at zero.
 * readType walks a list of field names, resolves each one through FieldNameResolver and acts on
 * the field's type. Primitive fields pass through readValue with a one-element scratch array, and
 * arrays of primitives are filled element by element by readArrayField. Fields are read in the
 * order the names are given, so that order must match the byte layout.
 */
package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.FieldNameResolver;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

class BinaryReader
{
    /**
     * Builds one long from eight bytes, most significant first; for example bytes 00 00 00 00 00
     * 00 01 02 give 0x0102, which is 258. A single read call must deliver all eight bytes, and any
     * smaller count, including -1 at end of stream, returns false with result[0] at 0.
     */
    public static boolean read(ImageInputStream in, long[] result)
        throws IOException
    {
        byte[] buffer = new byte[8];
        int count = in.read(buffer, 0, buffer.length);
        
        result[0] = 0;
        
        if (count != buffer.length)
        {
            return false;
        }
        
        for (int i=0; i<buffer.length; i++)
        {
            // Masking with 0xFF undoes the sign extension of the byte, so 0x80 adds 128 rather
            // than -128, and each pass shifts the earlier bytes up by eight bits.
            int val = (int)buffer[i];
            result[0] = (result[0] << 8) | (val & 0xFF); 
        }
        
        return true;
    }
    
    /**
     * Each in.read() yields 0..255 or -1 at end of stream, so no mask is needed; bytes 01 02 03 04
     * give 0x01020304, which is 16909060.
     */
    public static boolean read(ImageInputStream in, int[] result)
        throws IOException
    {
        result[0] = 0;

        int b1 = in.read();
        if (b1 == -1)
        {
            return false;
        }

        int b2 = in.read();
        if (b2 == -1)
        {
            return false;
        }

        int b3 = in.read();
        if (b3 == -1)
        {
            return false;
        }

        int b4 = in.read();
        if (b4 == -1)
        {
            return false;
        }

        // A first byte of 0x80 or more sets bit 31, so the int comes out negative.
        result[0] = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;

        return true;
    }

    public static boolean read(ImageInputStream in, char[] result)
        throws IOException
    {
        result[0] = 0;

        int b1 = in.read();
        if (b1 == -1)
        {
            return false;
        }

        int b2 = in.read();
        if (b2 == -1)
        {
            return false;
        }

        result[0] = (char)(((b1 << 8) | b2) & 0xFFFF);

        return true;
    }

    public static boolean read(ImageInputStream in, short[] result)
        throws IOException
    {
        result[0] = 0;

        int b1 = in.read();
        if (b1 == -1)
        {
            return false;
        }

        int b2 = in.read();
        if (b2 == -1)
        {
            return false;
        }

        // The cast keeps 16 bits as a signed short, so bytes 0xFF 0xFE give 0xFFFE, which becomes
        // -2.
        result[0] = (short)(((b1 << 8) | b2) & 0xFFFF);

        return true;
    }

    /**
     * Writes one value into element 0 of result, which must be an array of the given primitive
     * type. A type other than the five handled here reads nothing and still returns true. For
     * byte, a negative in.read() marks end of stream.
     */
    private static boolean readValue(ImageInputStream in,
                                     Class<?> type,
                                     Object result)
        throws IOException
    {
        boolean retval = true;

        if (type == int.class)
        {
            int[] value = new int[1];
            if (!BinaryReader.read(in, value))
            {
                retval = false;
            }
            else
            {
                Array.setInt(result, 0, value[0]);
            }
        }
        else if (type == byte.class)
        {
            int value = in.read();
            if (value < 0)
            {
                retval = false;
            }
            else
            {
                Array.setByte(result, 0, (byte)value);
            }
        }
        else if (type == char.class)
        {
            char[] value = new char[1];
            if (!BinaryReader.read(in, value))
            {
                retval = false;
            }
            else
            {
                Array.setChar(result, 0, value[0]);
            }
        }
        else if (type == short.class)
        {
            short[] value = new short[1];
            if (!BinaryReader.read(in, value))
            {
                retval = false;
            }
            else
            {
                Array.setShort(result, 0, value[0]);
            }
        }
        else if (type == long.class)
        {
            long[] value = new long[1];
            if (!BinaryReader.read(in, value))
            {
                retval = false;
            }
            else
            {
                Array.setLong(result, 0, value[0]);
            }
        }

        return retval;
    }

    /**
     * Only these five types are read; fields of type boolean, float or double are passed over by
     * readType without consuming bytes.
     */
    private static boolean isPrimitiveType(Class<?> clazz)
    {
        if (clazz == int.class ||
            clazz == byte.class ||
            clazz == char.class ||
            clazz == short.class ||
            clazz == long.class)
        {
            return true;
        }

        return false;
    }

    private static boolean isArrayType(Class<?> clazz)
    {
        return clazz.isArray();
    }

    /**
     * Fills the array the field already holds, so its existing length sets how many values are
     * read, as with the 44-byte reserved array in IccHeader. A non-primitive element type returns
     * false without reading. The first failed read stops the loop, so earlier elements keep their
     * new values and later ones are unchanged.
     */
    private static boolean readArrayField(ImageInputStream in,
                                          Class<?> clazz,
                                          Field fld,
                                          Object target)
        throws IOException
    {
        boolean retval = true;

        try
        {
            Object arr = fld.get(target);
            Class<?> elemType = arr.getClass().getComponentType();

            if (!isPrimitiveType(elemType))
            {
                retval = false;
            }
            else
            {
                // A one-element scratch array lets readValue write any primitive through
                // Array.setX; Array.get then boxes the value for Array.set.
                Object cache = Array.newInstance(elemType, 1);
                for (int i=0; i<Array.getLength(arr); i++)
                {
                    if (!BinaryReader.readValue(in, elemType, cache))
                    {
                        retval = false;
                        break;
                    }
                    Array.set(arr, i, Array.get(cache, 0));
                }
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalArgumentException(errorMessages[0] + fld.getName());
        }

        return retval;
    }

    /**
     * Returns false at the first failed primitive read, and fields set before it keep their new
     * values. Fields that are neither primitive nor array, such as String or object fields, are
     * skipped without reading. getField finds public fields only, including inherited ones, and an
     * unknown name ends in IllegalArgumentException carrying the name.
     */
    public static boolean readType(ImageInputStream in,
                                   Object result,
                                   String... fields)
        throws IOException
    {
        boolean retval = true;
        Class<?> clazz = result.getClass();

        for (String fldName : fields)
        {
            try
            {
                Field fld = clazz.getField(FieldNameResolver.resolve(clazz, fldName));
                if (fld == null)
                {
                    throw new IllegalArgumentException(errorMessages[1] + fldName);
                }

                Class<?> fldType = fld.getType();
                if (isPrimitiveType(fldType))
                {
                    Object cache = Array.newInstance(fldType, 1);
                    if (!BinaryReader.readValue(in, fldType, cache))
                    {
                        retval = false;
                        break;
                    }
                    // fld.set unboxes the boxed value back into the primitive field.
                    fld.set(result, Array.get(cache, 0));
                }
                else if (isArrayType(fldType))
                {
                    // the result of reading an array field is not checked
                    BinaryReader.readArrayField(in, fldType, fld, result);
                }
            }
            catch (NoSuchFieldException e)
            {
                throw new IllegalArgumentException(errorMessages[3] + fldName);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalArgumentException(errorMessages[2] + fldName);
            }
        }

        return retval;
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded)
    {
        int[] key = {88, 108, 5, 49, 69};
        char[] chars = encoded.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            chars[i] = (char)(chars[i] ^ key[i % key.length]);
        }
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }

    /**
     * Message prefixes are chosen by index, with the field name appended: 0 for an inaccessible
     * array field, 2 for an inaccessible field in readType, 3 for an unknown field name.
     */
    private static final String[] errorMessages = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
}
