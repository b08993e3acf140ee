package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

/**
 * A colour as its colour space and channel values.
 */
@AtalaInternal
public class AbstractPdfColor implements PdfColor {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the colour space, the optional resource name and the channel values.
     */
    private final ColorSpaceType colorSpace;
    private final String colorSpaceResourceName;
    private final double[] channels;

    public AbstractPdfColor(ColorSpaceType colorSpace, String colorSpaceResourceName, double[] channels) {
        this.colorSpace = colorSpace;
        this.colorSpaceResourceName = colorSpaceResourceName;
        // The array is kept as passed, so the caller's array and this colour share values.
        this.channels = channels;
    }

    public AbstractPdfColor(AbstractPdfColor color) {
        // Channels are cloned so the two colours don't share values. The resource name is shared
        // as is.
        this(color.colorSpace, color.colorSpaceResourceName, color.channels.clone());
    }

    /**
     * Checks that a channel value lies in [0.0, 1.0].
     *
     * @return the value.
     * @throws IllegalArgumentException the value is out of range.
     */
    protected static double throwOnOutOfRange(double value, String message) {
        // Both bounds are inclusive, so 0.0 and 1.0 pass.
        if (value < 0.0 || value > 1.0) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    /** The channel values, which may be changed in place. */
    public final double[] getChannels() {
        return channels;
    }

    public final ColorSpaceType getColorSpace() {
        return colorSpace;
    }

    @Override
    public final String getColorSpaceResourceName() {
        return colorSpaceResourceName;
    }

    /** Whether the colour is in its device colour space rather than in a colour space resource. */
    public final boolean isDeviceColorSpace() {
        return colorSpaceResourceName == null;
    }
}
