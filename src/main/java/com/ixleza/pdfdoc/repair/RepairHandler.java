package com.ixleza.pdfdoc.repair;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.MethodInvoker;
import com.ixleza.pdfdoc.midlevel.DocumentContext;
import com.ixleza.pdfdoc.midlevel.IntResource;
import com.ixleza.pdfdoc.midlevel.MarkType;
import com.ixleza.pdfdoc.midlevel.ObjectResolver;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfMark;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.pdfdoc.midlevel.PdfStackInterpreter;
import com.ixleza.pdfdoc.midlevel.ProcedureObject;
import com.ixleza.pdfdoc.midlevel.Token;
import com.ixleza.pdfdoc.midlevel.TokenType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Operator table for the repair interpreter. A few operators are overridden here and all others go
 * to the delegate. The ranges that follow broken streams are recorded as InvalidRange.
 */
@AtalaInternal
public class RepairHandler implements ObjectResolver {
    private HashMap<String, PdfObject> _overrides = new HashMap<>();
    private ObjectResolver _delegate;
    private HashMap<PdfStackInterpreter, Integer> _depths;
    private boolean _inStream;
    private ArrayList<InvalidRange> _invalidRanges = new ArrayList<>();
    private InvalidRange _current;
    /**
     * Entries are used by index, so their order must be kept.
     */
    private static final String[] STRINGS;

    static {
        // encoded string table, decoded once when the class is loaded
        String[] encoded = {
            "zLW!R^", "", "", "SG]5RDLX+", "SG])D\134", "YKS#EBlW\042", "\010\027", "SG]5RDLX+", "\012\025",
            "E]K#G[k\134!OX", "E]K#G[", "E]K#G[lW\042", "R@Z2cXM", "R@Z2dSNP(", "zLW!R^", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ decodeKey(i));
        }
        return new String(chars).intern();
    }

    /**
     * The key cycles by index mod 5.
     */
    private static int decodeKey(int index) {
        switch (index % 5) {
            case 0:
                return 54;
            case 1:
                return 41;
            case 2:
                return 57;
            case 3:
                return 70;
            default:
                return 38;
        }
    }

    public RepairHandler() {
        _delegate = DocumentContext.getProcs();
        _depths = new HashMap<>();
        registerOperators();
    }

    /**
     * An override shadows the delegate's operator of the same name.
     */
    @Override
    public PdfObject get(String op) {
        // first get the overrides from the table, otherwise we go to the delegate.
        PdfObject o = _overrides.get(op);
        if (o != null) {
            return o;
        }
        return _delegate.get(op);
    }

    /**
     * Returns the live list rather than a copy; objectEnd keeps adding to it.
     */
    public final Collection<InvalidRange> getInvalidRanges() {
        return _invalidRanges;
    }

    /**
     * Only interpreters registered here have their dictionary nesting counted. Depth starts at 1,
     * a dictionary open raises it to 2, and the matching close brings it back to 1. That close
     * resets it to 0 and marks the interpreter terminal.
     */
    public void setTermination(PdfStackInterpreter interp) {
        _depths.put(interp, 1);
    }

    private void registerOperators() {
        // Handlers are found by method name at run time, so the public method names must match
        // these table entries.
        _overrides.put(STRINGS[8], new ProcedureObject(new MethodInvoker(this, STRINGS[13], PdfStackInterpreter.class), false));
        _overrides.put(STRINGS[6], new ProcedureObject(new MethodInvoker(this, STRINGS[12], PdfStackInterpreter.class), false));
        _overrides.put(STRINGS[10], new ProcedureObject(new MethodInvoker(this, STRINGS[9], PdfStackInterpreter.class), false));
        _overrides.put(STRINGS[7], new ProcedureObject(new MethodInvoker(this, STRINGS[11], PdfStackInterpreter.class), false));
        _overrides.put(STRINGS[4], new ProcedureObject(new MethodInvoker(this, STRINGS[5], PdfStackInterpreter.class), true));
    }

    public final void dictBegin(PdfStackInterpreter interp)
    {
        // The mark is pushed before the depth check, so dictEnd always finds it.
        interp.push(new PdfMark(MarkType.DICTIONARY));

        if (!_depths.containsKey(interp)) {
            return;
        }

        // Depth 0 means tracking has finished, so it is not raised again.
        if (_depths.get(interp) > 0) {
            _depths.put(interp, _depths.get(interp) + 1);
        }
    }

    public final void dictEnd(PdfStackInterpreter interp)
    {
        // inside a broken stream we only extend the current invalid range
        if (_inStream) {
            try {
                _current.extendTo(interp.getScanner().getStream().getStreamPosition());
            } catch (IOException e) {
                PdfErrors.exception(e);
            }
            return;
        }

        // we make a dict, then see what's on the stack, then put it back on the stack if we actually have a
        // good dictionary, we should be cool
        PdfDictionary dict = new PdfDictionary();
        PdfObject[] items = interp.popThroughMark(MarkType.DICTIONARY);
        // An odd count means a key without a value.
        if ((items.length & 1) != 0) {
            throw new PdfException(STRINGS[15]);
        }
        for (int i = 0; i < items.length; i += 2) {
            PdfObject po = items[i];
            PdfObject val = items[i + 1];
            // Only even positions must be names; the values can be any object.
            if (po.getType() != PdfObjectType.NAME) {
                throw new PdfException(STRINGS[16]);
            }
            dict.put((PdfName)po, val);
        }
        interp.push(dict);

        if (!_depths.containsKey(interp)) {
            return;
        }

        if (_depths.get(interp) > 0) {
            _depths.put(interp, _depths.get(interp) - 1);
            // Returning to 1 means the outermost dictionary opened after setTermination has just
            // closed.
            if (_depths.get(interp) == 1) {
                _depths.put(interp, 0);
                interp.setIsTerminal();
            }
        }
    }

    /**
     * The dictionary is read with index(0) and stays on the stack. This only works with a
     * RepairInterpreter that uses a RepairScanner.
     */
    public final void streamBegin(PdfStackInterpreter interp)
    {
        try {
            long streamStart;
            long streamLength;
            PdfObject o = interp.index(0);
            if (o.getType() != PdfObjectType.DICTIONARY) {
                throw new PdfException(STRINGS[1] + o.getClass().getName());
            }

            PdfDictionary dict = (PdfDictionary) o;
            // we need to smarten up the stack at this point, currently it has a dictionary, which we should probably
            // add something to it
            RepairInterpreter interp2 = ReflectionHelper.as(interp, RepairInterpreter.class);
            RepairScanner scan = ReflectionHelper.as(interp2.getScanner(), RepairScanner.class);
            // Steps back one character so that a line end which was the last character read is
            // found again. The stream start then lands just after it.
            scan.seekRelative(-1);
            streamStart = scan.scanThroughNextNewline();
            streamLength = readStreamLength(interp, dict);
            boolean doSearch = true;
            dict.setIsStream(true);
            dict.setStreamStart(streamStart);
            // Missing, zero, negative and indirect lengths all come back as 0 or less and force a
            // search.
            if (streamLength <= 0) {
                doSearch = true;
            } else {
                doSearch = false;
                // move the stream to the specified location, read a token to ensure that it's actually reading
                // the stream properly, if not, we shouldn't just trust the length
                long end = streamStart + streamLength;
                // The declared length is trusted only if the token at start + length is the
                // expected word. For example, start 100 and length 50 checks position 150. The
                // second seek leaves the scanner at the end either way.
                scan.seekTo(end);
                Token token = scan.getToken();
                scan.seekTo(end);
                if (token == null || token.getTokenType() != TokenType.WORD || !token.getText().equals(STRINGS[3])) {
                    doSearch = true;
                }
            }

            if (doSearch) {
                scan.seekTo(streamStart);
                AtomicReference<Boolean> endFound = new AtomicReference<>();
                endFound.set(false);
                streamLength = DocumentContext.findStreamLength(scan, streamStart, streamLength, endFound);
                if (endFound.get()) {
                    // we found the attributed end
                }
                else {
                    // we didn't
                    interp.setIsTerminal();
                    streamEnd(interp);
                }
                // The searched length replaces whatever the dictionary declared.
                setStreamLength(dict, streamLength);
            }
        } catch (IOException e) {
            PdfErrors.exception(STRINGS[2], e);
        }
    }

    public final void streamEnd(PdfStackInterpreter interp)
    {
        try {
            _inStream = true;
            // The range starts at the current position. dictEnd extends it only while _inStream is
            // set.
            _current = new InvalidRange(interp.getScanner().getStream().getStreamPosition());
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
    }

    public final void objectEnd(PdfStackInterpreter interp)
    {
        _inStream = false;
        if (_current != null) {
            // we must either have succesfully parsed an object in the range you did or we got a false positive.
            // if we got a false positive, we should just ignore this
            if (_current.getLength() > 0) {
                _invalidRanges.add(_current);
                _current = null;
            }
        }


        // we should now have the object definition followed by the content object.
        PdfObject ob = interp.pop();
        PdfObject odef = interp.pop();
        if (odef.getType() != PdfObjectType.OBJECT_DEF) {
            throw new PdfException(STRINGS[17] + odef);
        }
        PdfIndirectObject iob = (PdfIndirectObject)odef;
        iob.setObject(ob);
        interp.push(iob);
    }

    /**
     * Only a direct number is read. A missing or indirect length gives 0.
     */
    private long readStreamLength(PdfStackInterpreter interp, PdfDictionary dict) {
        long length = 0;
        PdfObject lengthObj = dict.get(STRINGS[14]);
        if (lengthObj == null) {
            return length;
        }
        if (lengthObj.getType() == PdfObjectType.NUMBER) {
            length = ((IntResource)lengthObj).getIValue();
        }
        else if (lengthObj.getType() == PdfObjectType.OBJECT_DEF) {
            // this is where things can get twitchy, an object, this means that we should look forward
            // to figure out how big this length is and substitute it in.
            // we will have to go off and scan this and see if we can parse the number out.  it's not too
            // difficult, just means that we have to go to the normal interpreter to tell how long something
            // is.  we should switch to the
            // normal interpreter with its own scanner, then auto-close, then setup again...
        }
        return length;
    }

    private void setStreamLength(PdfDictionary dict, long length) {
        // Narrowed to int, so lengths above 2^31 − 1 wrap.
        dict.put(STRINGS[0], new IntResource((int)length));
    }
}
