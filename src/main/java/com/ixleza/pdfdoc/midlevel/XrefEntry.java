package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * One entry of the cross reference table: where object ID of generation Generation is, and the object
 * once it has been read. An object kept in an object stream has the stream's number as StreamID and its
 * index in that stream as Offset. An entry made for writing has the offset -1 until its object is written.
 */
@AtalaInternal
public class XrefEntry {
    private final int id;
    private long offset;
    private final int generation;
    private boolean isFree;
    /**
     * -1 means the object is not kept in an object stream.
     */
    private int streamID = -1;
    private PdfObject obj;

    /**
     * A negative offset marks the entry as unwritten; StreamID starts at -1.
     */
    public XrefEntry(int id, long offset, int generation) {
        this.id = id;
        this.offset = offset;
        this.generation = generation;
    }

    public final int getID() {
        return id;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    /**
     * True for entries made for writing until setOffset gives them a position.
     */
    public final boolean isUnwritten() {
        return offset < 0;
    }

    public final int getGeneration() {
        return generation;
    }

    public final boolean getIsFree() {
        return isFree;
    }

    public final void setIsFree(boolean value) {
        isFree = value;
    }

    public final int getStreamID() {
        return streamID;
    }

    public final void setStreamID(int value) {
        streamID = value;
    }

    public final PdfObject getObj() {
        return obj;
    }

    public final void setObj(PdfObject value) {
        obj = value;
    }
}
