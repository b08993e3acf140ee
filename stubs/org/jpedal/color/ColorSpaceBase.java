package org.jpedal.color;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.stream.IntStream;

import org.jpedal.exception.JPedalException;
import org.jpedal.objects.raw.RawImageData;

/**
 * Stand-in for JPedal's GenericColorSpace (org.jpedal.color): the state of a PDF colour space (its
 * components, current colour and java.awt ColorSpace) and the conversion of its samples to RGB through
 * that ColorSpace.
 */
public abstract class ColorSpaceBase {

    protected int numComponents, type;
    protected ColorSpace colorSpace;
    protected float first, second, third, fourth;
    protected float[] components;
    protected RgbColor rgbColor;
    /** set when samples (such as an index table) are to be converted to RGB */
    protected boolean useConversion;

    protected void init(final int type) {
        this.type = type;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public abstract void setColorFromStrings(String[] operand, int operandCount);

    public abstract void setColor(float[] operand, int operandLength);

    public abstract void resetCache();

    public abstract BufferedImage convertToImage(byte[] data, int width, int height, float[] decode, int pX, int pY,
                                                 boolean isJPX, RawImageData rawImageData);

    public abstract byte[] toRgbBytes(byte[] data, int width, int height, boolean isJPX);

    public abstract BufferedImage toImage(byte[] data, int width, int height, float[] decode, int pX, int pY,
                                          int alphaIndex) throws JPedalException;

    public abstract byte[] transformBytes(byte[] data);

    /** an RGB image of w by h pixels from 8-bit samples of this space, pixel by pixel */
    protected BufferedImage buildImage(final byte[] data, final int w, final int h, final float[] decode, final int pX,
                                       final int pY) {
        final WritableRaster raster = Raster.createInterleavedRaster(new DataBufferByte(data, data.length), w, h,
                w * numComponents, numComponents, IntStream.range(0, numComponents).toArray(), null);
        final ComponentColorModel model = new ComponentColorModel(colorSpace, false, false, Transparency.OPAQUE,
                DataBuffer.TYPE_BYTE);
        final BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        new ColorConvertOp(null).filter(new BufferedImage(model, raster, false, null), rgb);
        return rgb;
    }

    /** the image of samples that no decoder took, at its pixel size pX by pY */
    protected BufferedImage buildFallbackImage(final byte[] data, final int pX, final int pY, final float[] decode) {
        return buildImage(data, pX, pY, decode, pX, pY);
    }

    /** samples of this space (such as an index table) to RGB triples, if conversion is on */
    protected byte[] convertBytes(final byte[] data) {
        if (!useConversion) {
            return data;
        }
        final byte[] rgb = new byte[data.length / numComponents * 3];
        final float[] sample = new float[numComponents];
        for (int in = 0, out = 0; out < rgb.length; ) {
            for (int c = 0; c < numComponents; c++) {
                sample[c] = (data[in++] & 255) / 255f;
            }
            for (final float value : colorSpace.toRGB(sample)) {
                rgb[out++] = (byte) Math.round(value * 255);
            }
        }
        return rgb;
    }
}
