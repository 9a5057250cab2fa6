package com.belvovio.parser.internal.c.a.p.internal.chunks;

import com.belvovio.parser.internal.c.a.p.internal.helpers.CastHelper;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;

/**
 * Holds one ASCII TIFF value. Text goes through Latin1, so one character is one byte, and a zero
 * byte ends it.
 */
public final class TiffAsciiValue
        extends TiffValue {
    /**
     * Initializes a new instance of the {@link TiffAsciiValue} class.
     *
     * @param tagId The tag id.
     */
    public TiffAsciiValue(int tagId) {
        super(tagId);
    }

    /**
     * Gets or sets text stored in this value.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    /**
     * Gets number of bytes required to store the text with its terminating zero byte.
     *
     * @return Number of bytes required to store the text with its terminating zero byte.
     */
    @Override
    public long getCount() {
        // Starts at 1 for the terminating zero byte, so null text still counts 1. Example: "abc"
        // is 3 Latin1 bytes, giving 4.
        long count = 1;
        if (text != null) {
            count = CastHelper.toLong(CastHelper.toLong(count, 10)
                    + CastHelper.toLong(CastHelper.toLong(EncodingHelper.getEncoding("Latin1").getByteCount(text), 9), 10), 10);
        }
        return count;
    }

    /**
     * Gets TIFF data type code.
     *
     * @return TIFF data type code.
     */
    @Override
    public int getTypeCode() {
        return 0x02;
    }

    /**
     * Gets the byte count when the text does not fit into 4 bytes; otherwise, 0.
     *
     * @return The byte count when the text does not fit into 4 bytes; otherwise, 0.
     */
    @Override
    public long getData() {
        long count = getCount();
        // An entry holds 4 bytes inline, so counts up to 4 report 0 here. Example: "abc" gives 4
        // and reports 0; "abcd" gives 5 and reports 5.
        if (CastHelper.toLong(count, 10) <= 4) {
            count = 0;
        }
        return count;
    }

    /**
     * Gets value.
     *
     * @return Value.
     */
    @Override
    public Object getValue() {
        return text;
    }

    /**
     * Sets value.
     *
     * @param value Value to set.
     */
    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the text. Any other non-string throws.
        if (value != null && !(CastHelper.isInstance(value, String.class))) {
            throw new ArgumentException3("Only string is supported.");
        }
        text = CastHelper.cast(value, String.class);
    }

    /**
     * Reads value.
     */
    @Override
    protected void readValue(DataStream dataStream, long valueOffset) {
        byte[] buffer;
        if (CastHelper.toLong(valueOffset, 10) > 4) {
            dataStream.write(CastHelper.toBytes(Long.valueOf(dataStream.getPosition()), 10), 0);
            buffer = dataStream.readBytes(valueOffset);
        } else {
            buffer = new byte[4];
            dataStream.readFully(buffer);
        }
        if (buffer != null) {
            int endIndex = CastHelper.toInt(valueOffset, 10) - 1;
            // The last byte is the terminator and stays out of text. When valueOffset is 0,
            // endIndex is -1 and text keeps its previous value.
            if (endIndex >= 0) {
                text = EncodingHelper.getEncoding("Latin1").getString(buffer, 0, endIndex);
            }
        }
    }

    @Override
    public long getStorageSize(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        long size = 0;
        // Writes the text to dataStream as a side effect and returns the bytes written. Returns 0
        // when the text fits inline.
        if (CastHelper.toLong(getCount(), 10) > 4) {
            size = writeText(dataStream);
        }
        return size;
    }

    @Override
    protected void writeValue(DataStream dataStream, long dataOffset) {
        // Must use the same "> 4" test as getStorageSize. Otherwise a value could be both written
        // out of line and inline.
        if (CastHelper.toLong(getCount(), 10) > 4) {
            dataStream.writeUInt((int) dataOffset);
        } else {
            writeText(dataStream);
        }
    }

    /**
     * Creates and returns new instance of untyped strong of TIFF value.
     *
     * @return New instance of untyped strong of TIFF value.
     */
    @Override
    protected TiffValue copyValue() {
        // The text is not set here; copyTo does that.
        return new TiffAsciiValue(getTagId());
    }

    /**
     * Copies TIFF value to another one.
     *
     * @param target Target TIFF value.
     */
    @Override
    protected void copyTo(TiffValue target) {
        ((TiffAsciiValue) target).text = text;
        super.copyTo(target);
    }

    private long writeText(DataStream dataStream) {
        long size = 0;
        if (text != null) {
            byte[] bytes = EncodingHelper.getEncoding("Latin1").getBytes(text);
            dataStream.write(bytes);
            // Pads to at least 4 bytes and always writes one zero terminator. Example: "ab" writes
            // 2 bytes and 2 zeros (4); "abcdef" writes 6 bytes and 1 zero (7).
            int emptyBytesCount = MathHelper.max(0x01, 4 - bytes.length);
            dataStream.write(new byte[emptyBytesCount]);
            size = CastHelper.toLong(CastHelper.toLong(CastHelper.toLong(bytes.length, 9), 10)
                    + CastHelper.toLong(CastHelper.toLong(emptyBytesCount, 9), 10), 10);
        } else {
            // Null text fills the 4-byte inline field with zeros, though getCount reports 1.
            dataStream.write(new byte[4]);
            size = 4;
        }
        return size;
    }
}
