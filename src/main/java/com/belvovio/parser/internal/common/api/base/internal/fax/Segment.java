/*
 * Holds a kind byte, a sub-kind byte, a length and a FontOptions record, created only through
 * static factories. The private constructor copies the given options into the segment's own
 * FontOptions field with copyTo. createEmpty gives kind 0x0c with enabled set and no name. ofText
 * gives kind 0 with the text as name and enabled cleared. fromArray reads kind, sub-kind and
 * length from one triple of an int array with enabled set. toString joins the SegmentKind name of
 * the kind with the formatted length.
 */
package com.belvovio.parser.internal.common.api.base.internal.fax;

import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.FontOptions;
import com.belvovio.parser.internal.common.api.base.internal.segments.SegmentKind;

public class Segment {
    private final FontOptions info = new FontOptions();
    private byte kind;
    private byte subKind;
    private int length;

    private Segment(byte kind, byte subKind, int length, FontOptions info) {
        this.kind = kind;
        this.subKind = subKind;
        this.length = length;
        info.copyTo(this.info);
    }

    public static Segment createEmpty() {
        FontOptions info = new FontOptions();
        info.enabled = true;
        info.name = null;
        return new Segment((byte) 0x0c, (byte) 0, 0, info.copy());
    }

    public final FontOptions getInfo() {
        // Returns the segment's own field, so changes made through it alter this segment.
        return info;
    }

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final byte getSubKind() {
        return subKind;
    }

    public final void setSubKind(byte subKind) {
        this.subKind = subKind;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public static Segment ofText(String text) {
        FontOptions info = new FontOptions();
        info.name = text;
        info.enabled = false;
        return new Segment((byte) 0, (byte) 0, 0, info.copy());
    }

    public static Segment fromArray(int[] array, int index) {
        // index counts triples. Both bytes are narrowed, so an entry of 200 becomes -56.
        index *= 3;
        byte kind = (byte) array[index];
        byte subKind = (byte) array[index + 1];
        int length = array[index + 2];
        FontOptions info = new FontOptions();
        info.enabled = true;
        return new Segment(kind, subKind, length, info.copy());
    }

    @Override
    public String toString() {
        // Only kind and length appear in the text; subKind and info are left out.
        return StringUtils.join(new String[]{
                EnumHelper.getName(SegmentKind.class, kind),
                IntFormatter.format(length)});
    }
}
