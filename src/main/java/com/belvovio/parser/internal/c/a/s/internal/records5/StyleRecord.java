/*
 * Gathers three 16-bit values, a 32-bit handle, a ShortRectangle, a name string, a byte payload
 * and a short array of entries onto a base record.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShortRectangle;

public class StyleRecord extends StructureBase {
    public StyleRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short mode;

    public final short getMode() {
        return mode;
    }

    public final void setMode(short value) {
        mode = value;
    }

    private short level;

    public final short getLevel() {
        return level;
    }

    public final void setLevel(short value) {
        level = value;
    }

    private short style;

    public final short getStyle() {
        return style;
    }

    public final void setStyle(short value) {
        style = value;
    }

    /**
     * A plain int; nothing here resolves it to any object.
     */
    private int handle;

    public final int getHandle() {
        return handle;
    }

    public final void setHandle(int value) {
        handle = value;
    }

    private ShortRectangle palette;

    public final ShortRectangle getPalette() {
        return palette;
    }

    public final void setPalette(ShortRectangle value) {
        palette = value;
    }

    private String name;

    public final void setName(String value) {
        name = value;
    }

    /**
     * Held by reference, as are entries and palette, so a caller that changes a returned array
     * alters this record.
     */
    private byte[] payload;

    public final byte[] getPayload() {
        return payload;
    }

    public final void setPayload(byte[] value) {
        payload = value;
    }

    /**
     * No relation between this array's length and any other field is kept here, and null is stored
     * if passed.
     */
    private short[] entries;

    public final short[] getEntries() {
        return entries;
    }

    public final void setEntries(short[] value) {
        entries = value;
    }
}
