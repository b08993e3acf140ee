package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfStream;

import java.nio.charset.StandardCharsets;

/**
 * The colour spaces of a document, by name.
 */
public class PdfColorSpaceManager extends PdfResourceManager<PdfColorSpaceResource> {
    /**
     * Adds an ICC profile as an [/ICCBased stream] colour space, its /N from the profile's data colour space
     * (GRAY 1, CMYK 4, else 3); returns the name of the resource.
     */
    public String addFromBytes(byte[] iccProfile) {
        // Bytes 16 to 19 of an ICC profile header are its data colour space signature. A profile
        // shorter than 20 bytes makes this constructor throw.
        String space = new String(iccProfile, 16, 4, StandardCharsets.US_ASCII);
        PdfStream profile = new PdfStream();
        profile.setData(iccProfile);
        // Any signature other than "GRAY" or "CMYK", such as "RGB " with its trailing space, gives
        // /N 3.
        profile.getExtraEntries().put("N", space.equals("GRAY") ? 1 : space.equals("CMYK") ? 4 : 3);
        PdfArray colorSpace = new PdfArray();
        colorSpace.add(ColorSpaceType.ICC_BASED);
        colorSpace.add(profile);
        return add(new PdfColorSpaceResource(colorSpace));
    }
}
