package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.imaging.codecs.core.internal.enums.TiffDataType;
import com.belvovio.parser.internal.imaging.codecs.core.internal.enums.TiffTag;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.codecs.core.internal.io.TiffWriter;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.UInt32;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The unsupported tag value, used for tags whose type is not supported. Its
 * data is available through {@link #getStream()} and {@link #getUndefinedValue()}.
 */
public final class UnsupportedTagValue extends TiffDataType2 {
    /**
     * All fields are final and set only in the constructor, so an instance never changes after
     * creation.
     */
    private final long count;
    private final TiffWriter stream;
    private final int type;
    private final long undefinedValue;

    /**
     * Initializes a new instance of the {@code UnsupportedTagValue} class.
     *
     * @param stream         The stream with values.
     * @param type           The type.
     * @param tagNumber      The tag number.
     * @param count          The count.
     * @param undefinedValue The undefined value.
     */
    public UnsupportedTagValue(TiffWriter stream, int type, int tagNumber, long count, long undefinedValue) {
        super(tagNumber);
        // Stored as given, without a null check; getStream returns this same instance.
        this.stream = stream;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long getCount() {
        return this.count;
    }

    /**
     * Gets the undefined value.
     *
     * @return the undefinedValue
     */
    public long getUndefinedValue() {
        return undefinedValue;
    }

    /**
     * Gets the stream with values.
     *
     * @return the stream
     */
    public TiffWriter getStream() {
        return stream;
    }

    @Override
    public int getType() {
        return TypeUtils.convertBoxedToInt(Integer.valueOf(type), 8);
    }

    /**
     * Size, value access, reading and writing all throw NotImplementedException2. Only the
     * constructor data, the getters, toString and copying are usable.
     */
    @Override
    public long getRawSize() {
        throw new NotImplementedException2();
    }

    @Override
    public Object getValue() {
        throw new NotImplementedException2();
    }

    @Override
    public void setValue(Object value) {
        throw new NotImplementedException2();
    }

    @Override
    public long readValue(TiffWriter dataStream) {
        throw new NotImplementedException2();
    }

    @Override
    public String toString() {
        // Tag and type are shown by enum name; the count and undefined value are formatted through
        // UInt32.toDisplayString.
        return StringUtils.concat(new String[]{"Tag: ", EnumBase.getName(TiffTag.class, this.getTagNumber()),
                " Type: ", EnumBase.getName(TiffDataType.class, this.getType()),
                " Count: ", UInt32.toDisplayString(this.getCount()),
                " Undefined value: ", UInt32.toDisplayString(this.getUndefinedValue())});
    }

    @Override
    protected void readValues(TiffWriter dataStream, long tiffDataOffset) {
        throw new NotImplementedException2();
    }

    @Override
    protected void writeValues(TiffWriter stream, long imageDataStartOffet) {
        throw new NotImplementedException2();
    }

    @Override
    protected TiffDataType2 createCopy() {
        // The copy receives the same TiffWriter reference, so the original and the copy share one
        // stream and its position.
        return new UnsupportedTagValue(this.stream, this.type, this.getTagNumber(), this.count, this.undefinedValue);
    }
}
