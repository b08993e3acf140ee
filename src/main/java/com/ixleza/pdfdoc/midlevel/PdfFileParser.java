package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/*
 * FileParser reads the top level structure of a PDF file, and then requests the construction of the internals
 * of objects as they are requested.
 *
 * The cross reference sections are read first, starting from the latest one and following the chain of
 * trailers back to the oldest one. Each trailer points to the previous trailer and a corresponding xref table
 * (or xref stream).
 *
 * Note: Every valid PDF file must contain at least 1 trailer.
 */
@AtalaInternal
public class PdfFileParser {

    private ImageInputStream _input;
    private PdfCharUtil _lexer;
    private PdfStackInterpreter _objectReader;
    private PdfDocument _context;
    private double version= 1.0;
    private boolean _lenient;
    private PdfTrailer _trailer = null;
    private List<PdfTrailer> _allTrailers;
    private PdfXrefTable _xrefTable;
    private boolean _wasIncorrectVersion;

    public final PdfTrailer getTrailer() {
        return this._trailer;
    }
    public final List<PdfTrailer> getAllTrailers() {
        return this._allTrailers;
    }

    public PdfXrefTable getXrefTable() {
        return _xrefTable;
    }

    public ImageInputStream getStream() {
        return _input;
    }

    public double getVersion() {
        return version;
    }

    public PdfFileParser(PdfDocument context, ImageInputStream input, boolean lenient) {
        _context = context;
        _input = input;
        _lexer = new PdfCharUtil(_input);
        _lenient = lenient;
    }

    /*
     * Build the trailer chain and the cross reference table
     */
    public void parsePdfFile() {
        try {
            double version = _lexer.approximateVersion();
            if (version < 0.0) {
                throw new PdfParseException(stringTable[9]);
            }
            this.version = version;

            if (!_lexer.goToXref()) {
                throw new PdfParseException(stringTable[8]);
            }
            // Prepare the raw object loader
            _objectReader = new PdfStackInterpreter(_context, _input);

            // Work through the stream
            List<PdfTrailer> list = new ArrayList<PdfTrailer>();
            List<PdfXrefTable> xrefTables = new ArrayList<PdfXrefTable>();
            readXrefChain(_input.getStreamPosition(), list, xrefTables);
            if (xrefTables == null || xrefTables.size() == 0)
                throw new PdfParseException(stringTable[7]);
            _xrefTable = linkXrefSections(xrefTables);
            _allTrailers = list;
            this._trailer = list.get(0);
        } catch (IOException e) {
            throw new PdfParseException(stringTable[10] + e.getMessage());
        }
    }

    private PdfXrefTable linkXrefSections(List<PdfXrefTable> list) {
        for (int i = 0; i < (list.size() - 1); ++i) {
            list.get(i).setNext(list.get(i + 1));
        }
        return list.get(0);
    }

    /**
     * Loads the requested object.
     * @param id    The object id
     * @param generation    The generation of the object.
     * @return requested PdfObject, or null if the xref table has no entry for it
     */
    public PdfObject parse(int id, int generation) {
        XrefEntry xrefEntry = getXrefTable().get(id, generation);
        if (xrefEntry == null) {
            return null;
        }

        // Encapsulate the object
        return parse(xrefEntry);
    }

    /**
     * Loads the object using the given xref entry.
     * @param xrefEntry
     * @return
     */
    public PdfObject parse(XrefEntry xrefEntry) {
        try {
            _objectReader.load(xrefEntry.getID(), xrefEntry.getGeneration(), true);
            return xrefEntry.getObj();
        }
        catch (IOException e) {
            throw new PdfException(stringTable[25] + xrefEntry.getID() + stringTable[24] + e.getMessage());
        }
    }

    public PdfObject parseFromSpecific(XrefEntry xref) throws IOException {
        return _objectReader.loadFromSpecific(xref, true);
    }

    // List and XrefTable needs to be populated in order from latest to oldest.
    private void readXrefChain(long startOffset, List<PdfTrailer> list, List<PdfXrefTable> xrefTables) throws IOException {
        boolean first = true;
        Set<Long> visitedOffsets = new HashSet<Long>();
        while (startOffset > 0 && visitedOffsets.add(startOffset)) {
            // Go to xref
            _lexer.seekTo(startOffset);
            Token token = _lexer.getToken();
            if (token == null) {
                throw new PdfParseException(stringTable[6]);
            }
            // Parse the table
            if (!token.getText().equals(stringTable[5]) && token.getTokenType() != TokenType.NUMBER) {
                // The offset does not point at a cross reference section, so search forward for one
                startOffset = findMarkerOffset(startOffset);
                _input.seek(startOffset);
                token = _lexer.getToken();
            }
            PdfXrefTable table = null;
            PdfTrailer trailer = null;
            if (token.getText().equals(stringTable[4])) {
                // Cross reference table followed by a trailer
                AtomicReference<PdfTrailer> atomTrailer = new AtomicReference<PdfTrailer>();
                table = parseXrefTable(startOffset, atomTrailer, first);
                table.setOriginalStreamOffset(startOffset);
                trailer = atomTrailer.get();
            } else if (this.version >= 1.5 || _lenient) {
                // Possibly Xref stream found; 'lenient' also accepts it for files declaring a version below 1.5
                setWasIncorrectVersion(this.version < 1.5);
                if (token.getTokenType() == TokenType.NUMBER) {
                    PdfXrefAndTrailer xrefAndTrailer = parseXrefAndTrailer(startOffset, first);
                    table = xrefAndTrailer.getMLPdfXrefTable();
                    table.setOriginalStreamOffset(startOffset);
                    trailer = xrefAndTrailer.getMLPdfTrailer();
                }
                else {
                    throw new PdfException(stringTable[3]);
                }
            }
            first = false;
            if (table == null || trailer == null) {
                return;
            }
            xrefTables.add(table);
            list.add(trailer);
            startOffset = trailer.getPrev();
        }
    }

    private PdfXrefTable parseXrefTable(long startOffset, AtomicReference<PdfTrailer> trailer, boolean first) {

        PdfXrefTable table = null;
        try {
            table = new PdfXrefTable(startOffset, _input);
        } catch (Exception e) {
            throw new PdfParseException(stringTable[2] + e.getMessage());
        }
        try {
            long offset = _input.getStreamPosition();
            trailer.set(parseTrailer(offset, first));
        } catch (PdfException e) {
            throw e;
        } catch (Exception e) {
            throw new PdfParseException(stringTable[1] + e.getMessage());
        }
        return table;
    }

    private PdfTrailer parseTrailer(long offset, boolean first) throws IOException {
        PdfDictionary dict = readDictionaryAt(offset);
        if (dict != null) {
            return PdfTrailer.createFrom(dict, first);
        }
        throw new PdfParseException(stringTable[0]);
    }

    private PdfDictionary popDictionary() {
        Exception last = null;
        while (true) {
            PdfObject obj = _objectReader.pop();
            try {
                switch (obj.getType()) {
                    case DICTIONARY:
                        // assume elsewhere that the outermost is a dictionary
                        return (PdfDictionary) obj;
                    default:
                        // attempt to unwrap a dictionary
                        return (PdfDictionary) unwrapDictionary(obj);
                }
            } catch (Exception ex) {
                if (last == null) {
                    last = ex;
                }
            }
        }
    }

    /**
     * Runs the object reader from the given offset and returns the dictionary left on its stack.
     */
    private PdfDictionary readDictionaryAt(long offset) throws IOException {
        _input.seek(offset);

        _objectReader.run();
        return popDictionary();
    }

    /**
     * Parses the XrefTable and Trailers from the the Xref stream.
     * @param startOffset
     * @param first
     * @return
     * @throws IOException
     */
    private PdfXrefAndTrailer parseXrefAndTrailer(long startOffset, boolean first) throws IOException {

        PdfDictionary dict = null;
        _input.seek(startOffset);
        if (_objectReader.run()) {
            if (_objectReader.depth() <= 1) {
                PdfIndirectObject pdfIndirectObject = (PdfIndirectObject) _objectReader.popAs(PdfObjectType.OBJECT_DEF);
                dict = (PdfDictionary) pdfIndirectObject.getObject(null);
                return PdfXrefAndTrailer.createFrom(dict, _input, first);
            } else {
                throw new PdfParseException(stringTable[11]);
            }
        }
        throw new PdfParseException(stringTable[11]);
    }


    // Scans at most 2048 bytes forward for the marker token and returns the position in front of it.
    private long findMarkerOffset(long startOffset) throws IOException {

        long searchRangeStartPos = _input.getStreamPosition();
        long searchRangeEndPos = searchRangeStartPos + 2048;

        if (searchRangeEndPos > _input.length())
            searchRangeEndPos = _input.length();

        while (_input.getStreamPosition() < searchRangeEndPos) {
            long posBeforeSearch = _input.getStreamPosition();
            Token token = _lexer.getToken();
            if (token.getText().equals(stringTable[13])) {
                startOffset = posBeforeSearch;
                return startOffset;
            }
        }
        throw new PdfParseException(stringTable[12]);
    }
    private PdfObject unwrapDictionary(PdfObject obj) throws IOException {
        if (obj.getType() != PdfObjectType.OBJECT_DEF) {
            throw new PdfParseException(stringTable[18] + obj.getType().toString());
        }
        PdfObject dictObj = ((PdfIndirectObject) obj).getObject(null);
        if (dictObj == null) {
            throw new PdfParseException(stringTable[15]);
        }
        if (dictObj.getType() != PdfObjectType.DICTIONARY) {
            throw new PdfParseException(stringTable[17] + dictObj.getType().toString());
        }
        PdfObject type = ((PdfDictionary) dictObj).get(stringTable[23]);
        if (type == null) {
            throw new PdfParseException(stringTable[14]);
        }
        if (!(type instanceof PdfName)) {
            throw new PdfParseException(stringTable[21]);
        }
        PdfName typeName = (PdfName) type;
        if (!typeName.getValue().equals(stringTable[16])) {
            throw new PdfParseException(stringTable[20] + typeName.getValue());
        }

        if (_objectReader.depth() != 1) {
            throw new PdfParseException(stringTable[19] + _objectReader.depth());
        }
        PdfObject dict2 = _objectReader.pop();
        if (dict2.getType() != PdfObjectType.DICTIONARY) {
            throw new PdfParseException(stringTable[22] + dict2.getType().toString());
        }
        return dict2;
    }


    /**
     * True when a cross reference stream was read while the file declares a version below 1.5.
     */
    public final boolean getWasIncorrectVersion() {
        return _wasIncorrectVersion;
    }
    public final void setWasIncorrectVersion(boolean incorrectVersion) {
        _wasIncorrectVersion = incorrectVersion;
    }

    private static final String[] stringTable;

    static {
        String[] encoded = {
                "", "", "", "", "PE1\034", "PE1\034", "", "", "", "", "", "", "",
                "PE1\034", "", "", "pe1\034", "", "", "", "", "", "", "|N$\037", "", ""
        };
        stringTable = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            stringTable[n] = decode(encoded[n]);
        }
    }

    // XORs each character with a repeating five value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        return new String(chars).intern();
    }
}
