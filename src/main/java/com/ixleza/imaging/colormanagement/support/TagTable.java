package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** The tag table of an ICC profile; tags are read from the profile stream on demand.
 * 
 */
class TagTable {
    private ICCTagTableEntry[] entries;

    public static TagTable fromStream(ImageInputStream stream) throws IOException {

        int r[] = new int[1];

        // The entry count comes first in the stream. A negative count makes the whole table null.
        if (BinaryReader.read(stream, r) == false || r[0] < 0)
            return null;

        TagTable table = new TagTable();
        table.entries = new ICCTagTableEntry[r[0]];
        for (int i = 0; i < table.entries.length; i++) {
            // Entries are read in stream order, and one unreadable entry discards the whole table.
            table.entries[i] = ICCTagTableEntry.fromStream(stream);
            if (table.entries[i] == null)
                return null;
        }
        return table;
    }

    /** Reads the tag with the given signature into a new instance of tagClass.
     *
     * @return The tag, or null if the profile has no such tag or it can't be read.
     */
    public <T extends TagStreamPopulatable> T get(String signature, ImageInputStream stream, Class<T> tagClass)
            throws IOException {

        // The first entry with a matching signature wins. A tag is cached on its entry only after
        // populate succeeds, so a failed read is tried again on the next call.
        for (ICCTagTableEntry entry : entries) {
            if (!entry.signature.equals(signature))
                continue;
            if (tagClass.isInstance(entry.cachedTag))
                return tagClass.cast(entry.cachedTag);

            T tag;
            try {
                // tagClass needs a public no-argument constructor; otherwise this throws
                // IllegalArgumentException.
                tag = tagClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(tagClass.getName(), e);
            }
            // Moves the stream, so callers can't rely on its position afterwards.
            stream.seek(entry.offset);
            if (tag.populate(stream, entry) == false)
                return null;
            entry.cachedTag = tag;
            return tag;
        }
        return null;
    }
}
