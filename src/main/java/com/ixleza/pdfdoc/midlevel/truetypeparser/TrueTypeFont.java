package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the offset table, the table directories and the name table of a TrueType font.
 */
@AtalaInternal
public class TrueTypeFont {

    private OffsetTable offsetTable;
    private TableDirectoryList tableDirectories = new TableDirectoryList();
    private TableDirectory nameDirectory = null;
    private NameTableHeader nameTableHeader = null;
    private NameRecordList nameRecords = new NameRecordList();
    private NameRecord fontFamily   ;
    private NameRecord fontSubfamily;
    private NameRecord fontFullName ;
    private NameRecord fontPostScriptNameRecord   ;

    public final OffsetTable getOffsetTable()         { return this.offsetTable;         }
    public final TableDirectoryList getTableDirectories() { return this.tableDirectories;    }
    public final TableDirectory getNameDirectory()    { return this.nameDirectory;       }
    public final NameTableHeader getNameTableHeader() { return this.nameTableHeader;     }
    public final NameRecordList getNameRecords()      { return this.nameRecords;         }
    public final NameRecord getFontFamily()           { return this.fontFamily;          }
    public final NameRecord getFontSubfamily()        { return this.fontSubfamily;       }
    public final NameRecord getFontFullName()         { return this.fontFullName;        }
    public final NameRecord getFontPostScriptNameRecord()         { return this.fontPostScriptNameRecord;        }

    /**
     * Decodes a String from the byte array{@code b}s contents.
     * @param b                The input string as a byte array.
     * @param unicodePlatform  Selects which of the two charsets is used to decode {@code b}.
     * @return                 The Java String represented by {@code b}.
     */
    private static String decodeString(final byte[] b, final boolean unicodePlatform) {
        // Charset names are taken from lookupStrings. A name the platform does not support becomes
        // an IllegalArgumentException.
        try { return new String(b, unicodePlatform ? lookupStrings[28] : lookupStrings[27]); }
        catch (UnsupportedEncodingException ex) { throw new IllegalArgumentException(lookupStrings[26]); }
    }

    /**
     * Clears all parsed state, so a new call keeps nothing from an earlier font.
     */
    private void reset() {
        offsetTable        = null;
        tableDirectories.clear();
        nameRecords.clear();
        nameDirectory      = null;
        nameTableHeader    = null;
        fontFamily         = null;
        fontSubfamily      = null;
        fontFullName       = null;
        fontPostScriptNameRecord = null;
    }

    /**
     * Parses a TrueType font input stream. This includes the offset table, as well as the font name table.
     * This information can be obtained using the corresponding getters.
     *
     * @param stream   The input stream that represent a TrueType font file.
     * @return         {@code true} if this file is a valid TrueType font file.
     * @throws IOException An error occured reading from the stream.
     */
    public boolean parse(final ImageInputStream stream) throws IOException {
        // Returns false if the version is not 1.0, a header or record is cut short, or there is no
        // name table. Values read before that point stay available through the getters.
        if (stream == null) throw new IllegalArgumentException(lookupStrings[33]);
        this.reset();
        stream.seek(0L);
        this.offsetTable = OffsetTable.fromStream(stream);
        if (this.offsetTable == null                                ) return false;
        // Only sfnt version 1.0 is accepted; any other version makes parse return false.
        if (this.offsetTable.majorVersion != 1 ||
            this.offsetTable.minorVersion != 0                      ) return false;
        int i; TableDirectory tableDirectory;
        // Directory entries start at byte 12, so the 6 bytes after tableCount are skipped.
        stream.seek(12L);
        for (i = 0; i < this.offsetTable.tableCount; i++, tableDirectory = null) {
            tableDirectory = TableDirectory.fromStream(stream);
            if (tableDirectory == null                        ) return false;
            // If several entries are tagged name, the last one is kept.
            if (tableDirectory.isNameEntry())         this.nameDirectory = tableDirectory;
            this.tableDirectories.add(tableDirectory);
        }
        if (this.nameDirectory == null ) return false;
        stream.seek(this.nameDirectory.offset & ~0L);
        this.nameTableHeader = NameTableHeader.fromStream(stream);
        if (this.nameTableHeader == null) return false;
        // Records follow one another after the header. Each string is read out of line, and then
        // the position is restored for the next record.
        for (i = 0; i < this.nameTableHeader.nrCount; i++) {
            final NameRecord nameRecord = NameRecord.fromStream(stream);
            this.nameRecords.add(nameRecord);
            if (nameRecord == null) return false;
            final long streamPos = stream.getStreamPosition();
            // String position = table offset + storage offset + record offset. For example, 1000 +
            // 54 + 20 = 1074.
            stream.seek((nameDirectory.offset   & ~0L) +
                        (nameRecord.stringOffset & ~0L) +
                        (nameTableHeader.storageOffset & ~0L));
            final byte[] nameValue = new byte[nameRecord.stringLength];
            // A string that is cut short makes parse return false instead of keeping a partial
            // name.
            if (stream.read(nameValue, 0, nameValue.length) != nameValue.length) return false;
            final boolean unicodePlatform;
            // Platform 0, and platform 3 with encoding 1, are decoded with the Unicode charset;
            // all other records use the other charset.
            if     (nameRecord.platformID == 0                                           ) unicodePlatform = true;
            else if(nameRecord.platformID == 3 &&
                    nameRecord.encodingID == 1                                          ) unicodePlatform = true;
            else                                                                          unicodePlatform = false;
            nameRecord.value = decodeString(nameValue, unicodePlatform);
            // The first matching record of platform 1 or 3 is kept for each name ID.
            if((nameRecord.platformID == 1    ||
                nameRecord.platformID == 3)  && fontFamily    == null) {
                if(nameRecord.nameID  == 1   ) fontFamily    = nameRecord;
            }
            if((nameRecord.platformID == 1    ||
                nameRecord.platformID == 3)  && fontSubfamily == null) {
                if(nameRecord.nameID  == 2) fontSubfamily = nameRecord;
            }
            if((nameRecord.platformID == 1    ||
                nameRecord.platformID == 3)  && fontFullName  == null) {
                if(nameRecord.nameID  == 4) fontFullName  = nameRecord;
            }
            if((nameRecord.platformID == 1     ||
                nameRecord.platformID == 3)  && fontPostScriptNameRecord  == null) {
                if(nameRecord.nameID  == 6) fontPostScriptNameRecord  = nameRecord;
            }
            stream.seek(streamPos);
        }
        return true;
    }

    /**
     * Obtains a table direction object for a table given its name.
     *
     * @param tag The name of the table; must be 4 characters long.
     * @return    The {@link TableDirectory} object that corresponds to the specified {@code tag} or {@code null}
     *            if no table was found.
     */
    public TableDirectory getTableDirectory(final String tag) {
        // Tags are compared exactly, case included. Calling this before a successful header read
        // throws.
        if   ( tag == null     )                 throw new IllegalArgumentException(lookupStrings[25]);
        if   ( tag.length() != 4)                throw new IllegalArgumentException(lookupStrings[24]);
        this.checkParsed();
        for     (TableDirectory tableDirectory : this.tableDirectories) {
            if  (tableDirectory.tagString.equals(tag)) return               tableDirectory;
        } //for (Table Directory Record)
        return null;
    }

    /**
     * Throws IllegalArgumentException until parse has read an offset table.
     */
    private void checkParsed() {
        if   (this.offsetTable == null) throw new IllegalArgumentException(lookupStrings[34]);
    }

    /**
     * Tests whether a given table is contained in this font.
     *
     * @param tag The name of the table, a 4-letter code in a String.
     * @return    {@code true} if the table was found in the font.
     */
    public boolean containsTableDirectory(final String tag) {
        return getTableDirectory(tag) != null;
    }

    /**
     * Tests whether multiple tables are contained in this font.
     *
     * @param tags  The names of the tables, a 4-letter code per String.
     * @return      {@code true} if all specified tables were found in the font.
     */
    public boolean containsAllTableDirectories(String... tags)
    {
        for (String tag : tags) if (! containsTableDirectory(tag)) return false;
        return true;
    }

    /**
     * Instantiates an object of class {@code clazz} and populates it from information
     * in table {@code tag}.
     *
     * @param stream  The input stream to read from.
     * @param tag     The name of the table.
     * @param clazz   The class for which an instance should be returned. It must provide a public static
     *                method taking an {@link ImageInputStream} that returns an instance of the class read
     *                from the stream.
     * @param <T>     Must be the type represented by clazz.
     * @return        An instance of the specified type.
     * @throws IOException A stream reading error occurred.
     */
    public <T> T getTableDirectoryAs(final ImageInputStream stream, final String tag, Class<T> clazz)
    throws IOException {
        // Throws instead of returning null when the table is missing. The finally block puts the
        // stream back to its position in every case, including exceptions.
        if (stream         == null  )             throw new IllegalArgumentException(lookupStrings[18]);
        this.checkParsed();
        final TableDirectory tableDirectory = getTableDirectory(tag);
        if (tableDirectory == null)               throw new IllegalArgumentException(lookupStrings[22] + tag);
        final long streamPos = stream.getStreamPosition();
        try {
            stream.seek(tableDirectory.offset & ~0L);
            // Reads the table through the class's static factory method.
            Method theMethod = clazz.getMethod(lookupStrings[19], ImageInputStream.class);
            if   (theMethod == null) throw new IllegalArgumentException(lookupStrings[21] +
                                                                                       clazz.getName());
            // The factory is static, so it is invoked with a null receiver. It reads from the
            // table start set just above.
            Object result    = theMethod.invoke(null, stream);
            // The factory must return exactly clazz; a subclass instance is rejected.
            if   (result.getClass() != clazz)
                throw new IllegalArgumentException(lookupStrings[13] + clazz.getName() + lookupStrings[17] +
                                                                                         result.getClass().getName());
            return  clazz.cast(result);
        }
        catch (final NoSuchMethodException      ex) {throw new IllegalArgumentException(lookupStrings[12] +
                                                                                                clazz.getName() + lookupStrings[16] + ex.getMessage());}
        catch (final InvocationTargetException  ex) {throw new IllegalArgumentException(lookupStrings[20] +
                                                                                                clazz.getName() + lookupStrings[15] + ex.getMessage());}
        catch (final IllegalAccessException     ex) {throw new IllegalArgumentException(lookupStrings[23] +
                                                                                                clazz.getName() + lookupStrings[14] + ex.getMessage());}
        finally {                                             stream.seek(streamPos);
        }
    }

    /**
     * Parses horizontal metrics.
     *
     * @param stream The input stream.
     * @return An object representing the horizontal metrics table.
     * @throws IOException A stream reading error occurred.
     */
    public HorizontalMetricsTable getHorizontalMetrics(final ImageInputStream stream)
    throws IOException {
        // The header and profile come back null only when their own factory reads hit end of
        // stream.
        final HorizontalHeaderTable  horizontalHeader    = getTableDirectoryAs(stream,     lookupStrings[11], HorizontalHeaderTable.class);
        if (horizontalHeader == null) return null;
        final MaximumProfile maximumProfile= getTableDirectoryAs(stream,     lookupStrings[10],  MaximumProfile.class);
        if (maximumProfile == null) return null;
        final TableDirectory metricsDirectory = getTableDirectory(        lookupStrings[9]);
        if (metricsDirectory == null) return null;
        // numberOfHMetrics and numGlyphs are passed on as unsigned 16-bit values widened to int.
        return  new HorizontalMetricsTable(stream, metricsDirectory, horizontalHeader.numberOfHMetrics, maximumProfile.numGlyphs);
    }

    /**
     * Parses the glyph location data.
     *
     * @param stream The input stream.
     * @return A list-like object providing access to the requested metric.
     * @throws IOException A stream reading error occurred.
     */
    public TTGlyphLocations getGlyphLocations(final ImageInputStream stream)
    throws IOException {
        final FontHeaderTable fontHeader     = getTableDirectoryAs(stream, lookupStrings[30], FontHeaderTable.class);
        if (fontHeader == null) return null;
        final MaximumProfile maximumProfile= getTableDirectoryAs(stream, lookupStrings[32], MaximumProfile.class);
        if (maximumProfile == null) return null;
        final TableDirectory locationsDirectory = getTableDirectory(    lookupStrings[31]);
        if (locationsDirectory == null) return null;
        // Format 0 stores halved 16-bit offsets and format 1 stores full 32-bit offsets; any other
        // value throws.
        if(fontHeader.indexToLocFormat == 0) return TTGlyphLocations.fromStream(stream, locationsDirectory, maximumProfile.numGlyphs, true );
        if(fontHeader.indexToLocFormat == 1) return TTGlyphLocations.fromStream(stream, locationsDirectory, maximumProfile.numGlyphs,               false);
        throw new IllegalArgumentException(lookupStrings[29] + fontHeader.indexToLocFormat);
    }
    /**
     * Dumps this font to a string.
     * @return A string representataion of the TrueTypeFont object.
     */
    String describe() {
        StringBuilder writer = new StringBuilder();
        writer.append(lookupStrings[3 ]);
        writer.append(lookupStrings[5 ]);
        writer.append(fontFamily       );                   writer.append("\n");
        writer.append(lookupStrings[8 ]);
        writer.append(fontSubfamily    );                   writer.append("\n");
        writer.append(lookupStrings[4 ]);
        writer.append(fontFullName     );                 writer.append("\n");
        writer.append(lookupStrings[2 ]);
        writer.append(offsetTable      );                  writer.append("\n");
        writer.append(lookupStrings[1 ]);
        writer.append(tableDirectories  );             writer.append("\n");
        writer.append(lookupStrings[7 ]);
        writer.append(nameDirectory    );                    writer.append("\n");
        writer.append(lookupStrings[6 ]);
        writer.append(nameTableHeader  );                  writer.append("\n");
        writer.append(lookupStrings[0 ]);
        writer.append(nameRecords      );
        return        writer.toString();
    }
    /**
     * Messages, table tags and charset names are looked up by index, so every entry must keep its
     * position.
     */
    private static final String[] lookupStrings;
    static {
        // Entries are stored encoded and decoded in index order with a position-dependent XOR mask.
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "E\006wl",
            "@\012{d", "E\003fu", "", "", "", "", "", "", "", "K\031lyOY\031fuq",
            "", "", "", "", "", "", "", "d8L9$\025^:9-", "x?E9-\033)F", "",
            "E\016bp", "A\004`u", "@\012{d", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }
}
