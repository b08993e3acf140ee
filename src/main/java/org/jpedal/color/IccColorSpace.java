/*
 * Represents a four-component ICC colour space whose profile is loaded once into a static shared
 * ColorSpace, from a file named by a system property or from a bundled resource. The constructor
 * must run before instances are used, because it fills that shared space on first use. Fill
 * colours arrive as float operands, are cached, and are converted to an RgbColor through
 * EnumeratedSpace; image bytes go through EnumeratedSpace four bytes at a time or through the
 * inherited image builders. Message and property-name text comes from a string table built in a
 * static initialiser.
 */
package org.jpedal.color;

import com.idrsolutions.image.jpeg2000.EnumeratedSpace;

import org.jpedal.examples.handlers.ImageDecoder;
import org.jpedal.exception.JPedalException;
import org.jpedal.objects.raw.RawImageData;
import org.jpedal.utils.DebugLog;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IccColorSpace extends ColorSpaceBase {

    public IccColorSpace() {

        // Every instance reports four components, whatever the loaded profile describes.
        numComponents = 4;
        
        //load profile
        if (sharedSpace == null) {
            loadProfile();
        }

        colorSpace = sharedSpace;
        init(1498837125);
        
    }

    /**
     * for ICC images only, set the color to use to convert image.
     * we use this to convert to rgb and then use that
     */
    @Override
    public final void setColorFromStrings(final String[] operand, final int operandCount) {

        // A non-numeric operand makes Float.parseFloat throw NumberFormatException before any
        // colour state changes.
        final float[] out = new float[operandCount];
        for (int i = 0; i < operandCount; i++) {
            out[i] = Float.parseFloat(operand[i]);
        }

        setColor(out, out.length);
    }

    private float cachedFirst = -1, cachedSecond = -1, cachedThird = -1, cachedFourth = -1;

    /**
     * Store converted values as JPEG2000 RGB.
     */
    @Override
    public final void setColor(final float[] operand, final int operandLength) {

        // Components not supplied by the caller default to 1, so a single operand 0.2 yields (0.2,
        // 1, 1, 1).
        first=1;
        third=1;
        second=1;
        fourth=1;

        if (operandLength>3) {
            first = operand[0];
            second = operand[1];
            third = operand[2];
            fourth = operand[3];
        } else {
            if (operandLength > 0) {
                first = operand[0];
            }
            if (operandLength > 1) {
                second = operand[1];
            }
            if (operandLength > 2) {
                third = operand[2];
            }
            if (operandLength > 3) {
                fourth = operand[3];
            }
        }

        // The conversion is redone only when some component differs from the values cached by the
        // previous call, so repeated identical colours reuse the existing components and rgbColor.
        if (cachedFirst != first || cachedSecond != second || (cachedThird != third) || (cachedFourth != fourth)) {
            components = new float[4];
            components[0] = first;
            components[1] = second;
            components[2] = third;
            components[3] = fourth;

            cachedFirst = first;
            cachedSecond = second;
            cachedThird = third;
            cachedFourth = fourth;

            // Each component is scaled from 0..1 to 0..255 and truncated, so 0.5 becomes 127 and 1
            // becomes 255; the first three returned values become the RGB colour.
            final int[] rgb = EnumeratedSpace.getStaticRGB((int) (first * 255), (int) (second * 255), (int) (third * 255), (int) (fourth * 255));
            rgbColor = new RgbColor(rgb[0], rgb[1], rgb[2]);
        }
    }

    @Override
    public void resetCache() {

        // Setting only the first cached value to -1 is enough to make the next setColor recompute,
        // unless that call's first component is itself -1.
        cachedFirst = -1;
    }

    @Override
    public final BufferedImage convertToImage(final byte[] data, final int width, final int height, final float[] decode,
             final int imagePixelCount, final int imageMaxValue,final boolean isJPX, final RawImageData rawImageData) {

        // isJPX and rawImageData are not passed on; the inherited buildImage receives only the
        // pixel data and its sizes.
        return buildImage(data, width, height, decode, imagePixelCount, imageMaxValue);
    }

    /**
     * toRGB form
     */
    @Override
    public byte[] toRgbBytes(final byte[] Data, final int w, final int h, final boolean isJPX) {

        // Input is taken as four bytes per pixel; if the array is shorter than w*h*4, the limit
        // drops to length-3 so that the four-byte read at ii stays inside the array. For example,
        // w=2, h=1 with six bytes gives a limit of 3, so only the pixel at index 0 is converted.
        int maxPixels = w * h * 4;

        if (maxPixels > Data.length) {
            maxPixels = Data.length - 3;
        }

        EnumeratedSpace xform = new EnumeratedSpace();
        // The output is always sized for w*h pixels at three bytes each; any pixel left
        // unconverted because of short input stays zero.
        byte[] rgb = new byte[w * h * 3];
        int pos = 0;
        for (int ii = 0; ii < maxPixels; ii = ii + 4) {
            byte[] colorsOut = xform.getRGB(Data[ii], Data[ii + 1], Data[ii + 2], Data[ii + 3]);

            rgb[pos++] = colorsOut[0];
            rgb[pos++] = colorsOut[1];
            rgb[pos++] = colorsOut[2];
        }

        return rgb;
    }

    @Override
    public BufferedImage toImage(final byte[] data, final int width, final int height, final float[] decode,
                                 final int imagePixelCount, final int imageMaxValue, final int alphaIndex) throws JPedalException {

        // A null from ImageDecoder.decode selects the inherited fallback builder, so the caller
        // gets an image from one route or the other.
        BufferedImage img = ImageDecoder.decode(data, width, height, decode, imagePixelCount, imageMaxValue);

        if (img == null) {
            img = buildFallbackImage(data, imagePixelCount, imageMaxValue, decode);
        }

        return img;
    }

    /**
     * Enables conversion and converts the given bytes.
     */
    @Override
    public final byte[] transformBytes(final byte[] data) {
        // The conversion flag is set before converting and stays set on this instance after the
        // call returns.
        useConversion = true;
        return convertBytes(data);
    }

    private static final String[] stringTable;
    private static final long serialVersionUID = 4054062852632000027L;

    static {

        // Builds twelve strings in sequence: each pass XORs the characters in history with a key
        // that repeats every five positions, stores the result, then loads the next history. The
        // state starts at -1, so the first result goes into slot 0 through the default case, and
        // states 0 to 10 fill slots 1 to 11.
        final int len = 12;
        int state = -1;
        char[] ciphered;
        char[] deciphered;
        StringBuilder history = new StringBuilder();
        String[] string = new String[len];

        for (int ii = 0; ii < len; ii++) {
            ciphered = history.toString().toCharArray();
            // Both names refer to the same fresh array from toCharArray, so decoding in place does
            // not alter history.
            deciphered = ciphered;

            final int length = deciphered.length;
            final int noOfBytes = length;
            int i = 0;
            while (i < noOfBytes) {
                char c = deciphered[i];

                switch (i % 5) {
                    case 0:
                        c ^= 0x26;
                        break;
                    case 1:
                        c ^= 0x5a;
                        break;
                    case 2:
                        c ^= 0x04;
                        break;
                    case 3:
                        c ^= 0x17;
                        break;
                    default:
                        c ^= 0x04;
                        break;
                }

                deciphered[i] = c;
                i++;

                if (noOfBytes == i) {
                    break;
                }
            }

            // The value stored on a given pass is decoded from the history loaded on the previous
            // pass.
            final String value = new String(deciphered).intern();

            switch (state) {
                //@formatter:off
                case 0: string[1] = value; history = new StringBuilder();   history.append(""); state++; break;
                case 1: string[2] = value; history = new StringBuilder();   history.append(""); state++; break;
                case 2: string[3] = value; history = new StringBuilder();   history.append(""); state++; break;
                case 3: string[4] = value; history = new StringBuilder();   history.append(""); state++; break;
                case 4: string[5] = value; history = new StringBuilder();   history.append("I(c9nV?`vh\010\031INOV(kqmJ?"); state++; break;
                case 5: string[6] = value; history = new StringBuilder();   history.append(""); state++; break;
                case 6: string[7] = value; history = new StringBuilder();   history.append(""); state++; break;
                case 7: string[8] = value; history = new StringBuilder();   history.append(""); state++; break;
                case 8: string[9] = value; history = new StringBuilder();   history.append("I(c9nV?`vh\010\031INOV(kqmJ?"); state++; break;
                case 9: string[10] = value; history = new StringBuilder();   history.append(""); state++; break;
                case 10: string[11] = value; state++; break;
                default: string[0] = value; history = new StringBuilder();   history.append("\0115vp+L*aseJuvrw\0119iz+E7}|*O9i"); state++; break;
                //@formatter:on
            }
        }
        // Indices used below: 6 and 10 are system property names, 1 is a resource path, and the
        // rest are message fragments.
        stringTable = string;
    }

    /**
     * shared profile
     */
    public static ColorSpace sharedSpace;

    /**
     * Loads the shared profile from the file named by the system property,
     * or from the bundled resource if the property is not set.
     */
    private void loadProfile() {

        InputStream profileStream = null;
        boolean completed = false;
        try {

            final String iccProfile = System.getProperty(stringTable[6]);

            if (iccProfile == null) {

                // With no property set, the profile is read from a resource resolved relative to
                // this class.
                profileStream = this.getClass().getResourceAsStream(stringTable[1]);
            } else {

                try {
                    profileStream = new FileInputStream(iccProfile);
                }catch (FileNotFoundException e) {
                    try {
                        throw new JPedalException(stringTable[4] + iccProfile + stringTable[0] + e);
                    } catch (JPedalException ex) {
                        Logger.getLogger(IccColorSpace.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }

            final ICC_Profile profile = ICC_Profile.getInstance(profileStream);
            // Once assigned, sharedSpace is reused by every later IccColorSpace instance.
            sharedSpace = new ICC_ColorSpace(profile);
            completed = true;

        } catch (final IOException e) {

            if(DebugLog.isEnabled()) DebugLog.log(stringTable[2] + e);

            // A profile that cannot be read ends construction with an unchecked exception that
            // carries the cause text.
            throw new RuntimeException(stringTable[7] + e+ stringTable[3]);
        }finally {
            if(profileStream!=null) {
                try {
                    profileStream.close();
                } catch (IOException e) {
                    // The completed flag picks which message is logged for a close failure,
                    // separating a failure after a good load from one after a failed load.
                    if(DebugLog.isEnabled()) DebugLog.log((completed ? stringTable[8] : stringTable[5]) + e);
                }
            }
        }
    }

    /**
     * if not set in user properties then returns 'our' version
     * if override set, will return that file
     */
    public static ColorSpace createDefaultSpace() {

        // Constructing an instance makes sure the shared profile is loaded and supplies the
        // default result.
        ColorSpace icc = new IccColorSpace().getColorSpace();

        //override exists so use that

        final String iccProfile = System.getProperty(stringTable[10]);
        if (iccProfile != null) {

            try {

                final String name = iccProfile;
                // try-with-resources closes the file whether or not the profile parses.
                try (final InputStream profileStream = new FileInputStream(name)) {

                    final ICC_Profile profile = ICC_Profile.getInstance(profileStream);
                    icc = new ICC_ColorSpace(profile);
                }

            } catch (final IOException e) {

                // An unreadable override file is not ignored: it raises an unchecked exception
                // naming the file path.
                throw new RuntimeException(stringTable[9] + iccProfile + stringTable[11] + e);
            }
        }

        return icc;
    }
}
