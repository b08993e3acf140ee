/*
 * Declares a populate step that takes a stream and a tag table entry and returns a boolean.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public interface TagStreamPopulatable {

    boolean populate(ImageInputStream stream, ICCTagTableEntry entry) throws IOException;
}
