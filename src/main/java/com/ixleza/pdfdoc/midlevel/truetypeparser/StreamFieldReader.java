/*
 * Reads big-endian integers from an ImageInputStream and stores them in the public fields of an
 * object through reflection. readType resolves each requested name with FieldNameResolver and
 * looks up the field. Primitive fields get one value through readPrimitive, which dispatches on
 * type to the byte-order readers. Array fields have every element filled in order by
 * readArrayField. Fields are read in the order the names are given, so that order must match the
 * byte layout of the stream, and a false from any reader at end of stream propagates up.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.FieldNameResolver;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class StreamFieldReader {

    /**
     * Reads 8 bytes as one big-endian value into dwordarray[0]. The slot is cleared first, so if
     * the single read returns other than 8 bytes it stays 0 and false is returned; for example,
     * bytes 00 00 00 00 00 00 01 00 give 256.
     */
    public static boolean read(ImageInputStream stream, long[] dwordarray) throws IOException {
        byte[] data = new byte[8];
        int count = stream.read(data, 0, data.length);
        
		dwordarray[0]=0;
		if (count != 8) {
			return false;
		}

		for (int i = 0; i < data.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending, and each shift moves
			// earlier bytes up so the first byte ends as the most significant.
			dwordarray[0] = (dwordarray[0] << 8) | ((long)data[i] & 0xFF);
		}

		return true;
    }
    
    /**
     * Reads four bytes, most significant first; bytes 01 02 03 04 give 0x01020304. The slot is
     * zeroed before reading, so it holds 0 after any early end of stream.
     */
    public static boolean read(ImageInputStream stream, int[] dwordarray) throws IOException {
        dwordarray[0]=0;
		int b1 = stream.read();
		if (b1 == -1)
			return false;

		int i1 = b1 & 0xFF;

		b1 = stream.read();
		if (b1 == -1)
			return false;

		int i2 = b1 & 0xFF;

		b1 = stream.read();
		if (b1 == -1)
			return false;

		int i3 = b1 & 0xFF;

		b1 = stream.read();
		if (b1 == -1)
			return false;

		int i4 = b1 & 0xFF;

		// Shifting the first byte by 24 can set the sign bit, so values from 0x80000000 up come
		// out negative.
		dwordarray[0] = (i1 << 24) | (i2 << 16) | (i3 << 8) | i4;

		return true;
    }

    /**
     * Reads an unsigned 16-bit big-endian value; a char keeps the range 0 to 65535, so bytes FF FE
     * give 65534.
     */
    public static boolean read(ImageInputStream stream, char[] ref) throws IOException {
        ref[0]=0;
      
		int b1 = stream.read();
		if (b1 == -1)
			return false;

		int i1 = b1 & 0xFF;

		b1 = stream.read();
		if (b1 == -1)
			return false;

		int i2 = b1 & 0xFF;

		ref[0] = (char)((i1 << 8) | i2 & 0xFFFF);

		return true;
    }
    
    /**
     * Same two-byte read as the char version, but the cast to short makes values from 0x8000 up
     * negative, so FF FE gives -2.
     */
    public static boolean read(ImageInputStream stream, short[] sref) throws IOException {
        sref[0] = 0;
        
		int b1 = stream.read();
		if (b1 == -1)
			return false;

		int i1 = b1 & 0xFF;

		b1 = stream.read();
		if (b1 == -1)
			return false;

		int i2 = b1 & 0xFF;

		sref[0] = (short)((i1 << 8) | i2 & 0xFFFF );

		return true;
    }

    
    
    /**
     * Fills slot 0 of a one-element array of arrayType. byte takes a single read, while int, char,
     * short and long use the four-, two-, two- and eight-byte readers; any other component type
     * reads nothing and returns true.
     */
    private static boolean readPrimitive(ImageInputStream stream, Class<?> arrayType, Object array) throws IOException {
        if (arrayType == byte.class) {
            //byte
            int b = stream.read();
    		if (b < 0) {
    			return false;
    		}
    		
    		Array.setByte(array, 0, (byte)b);  
    		
        } else if (arrayType == int.class) {
        	int[] ret = new int[1];
        	if(!read(stream, ret)) {
        		return false;
        	}
        	Array.setInt(array, 0, ret[0]);

        } else if (arrayType == char.class) {
        	//ushort
        	char[] ret = new char[1];
        	if( !read(stream, ret)) {
        		return false;
        	}
        	Array.setChar(array, 0, ret[0]);
        	
        }
        else if (arrayType == short.class) {
        	//short
        	short[] ret = new short[1];
        	if( !read(stream, ret)) {
        		return false;
        	}
        	Array.setShort(array, 0, ret[0]);
        }
        else if (arrayType == long.class) {
            //longdate
        	long[] ret = new long[1];
        	if(!read(stream, ret)) {
        		return false;
        	}
        	Array.setLong(array, 0, ret[0]);
        }
    	else {
        	return true;
        }
        
        return true;
    }
    
    /**
     * Only these five types have a matching reader in readPrimitive; boolean, float and double are
     * not counted.
     */
    private static boolean isPrimitiveType(Class<?> type) {

        if (type == byte.class || type == short.class || type == char.class || type == int.class || type == long.class) 
            return true;

        return false;
    }
    

    private static boolean isArrayType(Class<?> type) {
        return type.isArray();
    }
    
    private static final String[] lookupStrings;

    // the message strings are stored XOR-encoded with a repeating five-value key
    private static int keyAt(int position) {
    	switch (position % 5) {
    		case 0: return 69;
    		case 1: return 47;
    		case 2: return 19;
    		case 3: return 115;
    		default: return 4;
    	}
    }

    private static String decode(String encoded) {
    	char[] chars = encoded.toCharArray();
    	int position = 0;
    	while (position < chars.length) {
    		chars[position] = (char) (chars[position] ^ keyAt(position));
    		position++;
    	}
    	return new String(chars).intern();
    }
    
    static {
    	// Decoded once at class load; indices 0 to 3 are the message prefixes used when readType
    	// or readArrayField throws.
    	String[] encoded = { "", "", "", "" };
    	String[] strings = new String[encoded.length];
    	for (int index = 0; index < encoded.length; index++) {
    		strings[index] = decode(encoded[index]);
    	}
    	lookupStrings = strings;
    }
    
    
    /**
     * Fills an existing array field in place, so the length of the array currently held by the
     * object decides how many elements are read. A component type with no reader returns false
     * before any byte is consumed.
     */
    private static boolean readArrayField(ImageInputStream stream, Class<?> fieldType, Field field, Object target) throws IOException {
        Object array;

        try {
            array = field.get(target);
        }
        catch (IllegalAccessException ex) {
            throw new IllegalArgumentException(lookupStrings[3] + field.getName());
        }

        Class<?> arrayType = array.getClass().getComponentType();

        //primitive types only
        if (!isPrimitiveType(arrayType))
            return false;

        // A one-element scratch array receives each value, which is then copied into index i of
        // the field's array.
        Object primitiveArray = Array.newInstance(arrayType, 1);

        for (int i = 0; i < Array.getLength(array); i++) {
            
            // If a read fails partway, the elements already read keep their new values.
            if (!readPrimitive(stream, arrayType, primitiveArray))
                return false;
           
            Array.set(array, i, Array.get(primitiveArray, 0));
        }
        return true;
		
    }


    /**
     * Unknown names raise IllegalArgumentException, and getField finds only public fields,
     * including inherited ones. Fields that are neither a supported primitive nor an array are
     * passed over without reading. The method returns false at the first short read, and fields
     * read before it stay set.
     */
    public static boolean readType(ImageInputStream stream, Object o, String... fields) throws IOException {
        
    	Class<?> type = o.getClass();

        for (String field : fields) {
            Field typeField;
        	try {
                typeField = type.getField(FieldNameResolver.resolve(type, field));
                

                if (typeField == null)
                    throw new IllegalArgumentException(lookupStrings[0] + field);
            }
            catch (NoSuchFieldException ex) {
                throw new IllegalArgumentException(lookupStrings[2] + field);
            }

            Class<?> fieldType = typeField.getType();
    
            if(isPrimitiveType(fieldType)){

                Object array = Array.newInstance(fieldType, 1);

                if (!readPrimitive(stream, fieldType, array)) {
                    return false;
                }

                try {
                    // Array.get boxes the value and Field.set unboxes it into the primitive field.
                    typeField.set(o, Array.get(array, 0));
                } catch (IllegalAccessException ex) {
                    throw new IllegalArgumentException(lookupStrings[1] + field);
                }

            }
            else if(isArrayType(fieldType)) {
                if (!readArrayField(stream, fieldType, typeField, o)) {
                    return false;
                }
            }
        }
		
		 return true;
	}
}
