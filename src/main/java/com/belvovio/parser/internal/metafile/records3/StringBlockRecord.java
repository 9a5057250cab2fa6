/*
 * Holds an offset, a length, a text string and a raw byte block for one record on top of
 * AbstractObjectRecord. The four values are set independently, and nothing checks the length
 * against the text or the data. equals and hashCode include all four after the base fields.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class StringBlockRecord extends AbstractObjectRecord {
    public StringBlockRecord(EmfRecord2 o) {
        super(o);
    }

    /**
     * The offset's getter and setter are named getOffset3 and setOffset2, but both read and write
     * the same offset6 field.
     */
    public final long getOffset3() {
        return this.offset6;
    }

    public final void setOffset2(long value) {
        this.offset6 = value;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long value) {
        this.length = value;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    protected final boolean fieldsEqual(StringBlockRecord other) {
        // Compares the inherited fields and the two longs first. Then it compares the text with
        // StringHelper.stringsEqual and the bytes with GraphicsUtils2.arraysEqual.
        return super.equalsFields(other) && offset6 == other.offset6 && length == other.length && StringHelper.stringsEqual(text, other.text) && GraphicsUtils2.arraysEqual(data, other.data);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return fieldsEqual((StringBlockRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (int) offset6;
        hashCode = (hashCode * 397) ^ (int) length;
        // A null text or array adds 0. The string uses its own content-based hashCode, while the
        // array goes through ArrayHelper2.hashArray.
        hashCode = (hashCode * 397) ^ ((text != null) ? text.hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((data != null) ? ArrayHelper2.hashArray(data).hashCode() : 0);
        return hashCode;
    }

    private long offset6;
    private long length;
    private String text;
    private byte[] data;
}
