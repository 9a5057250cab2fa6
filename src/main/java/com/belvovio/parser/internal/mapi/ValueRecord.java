package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.Factory;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.HexParser;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

/// <summary>
/// Combines a value with its tag.
/// </summary>
class ValueRecord extends Struct {
    /// <summary>
    /// The tag
    /// </summary>
    private int tag;

    /// <summary>
    /// The value
    /// </summary>
    private AttributeValue payload = new AttributeValue();

    /// <summary>
    /// the zero valueRecord
    /// </summary>
    static ValueRecord empty;

    static {
        empty = new ValueRecord();
        empty = new ValueRecord();
        TypeHelper.register(ValueRecord.class, new Factory() {

            @Override
            public Object newInstance() {
                return create();
            }

            public ValueRecord create() {
                return new ValueRecord();
            }
        });
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ValueRecord"/> class.
    /// </summary>
    public ValueRecord() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ValueRecord"/> class.
    /// </summary>
    /// <param name="tagValue">The tag value.</param>
    /// <param name="value">The value.</param>
    ValueRecord(int tagValue, AttributeValue value) {
        this.tag = tagValue;
        value.copyTo(this.payload);
    }

    /// <summary>
    /// Gets a value indicating if this ValueRec is empty.
    /// </summary>
    /// <value><c>true</c> if this instance is zero; otherwise, <c>false</c>.</value>
    final boolean isZero() {
        return tag == 0;
    }

    /// <summary>
    /// Gets the tag.
    /// </summary>
    /// <value>The tag.</value>
    final int getTag() {
        return tag;
    }

    /// <summary>
    /// Gets the value.
    /// </summary>
    /// <value>The value.</value>
    final AttributeValue getPayload() {
        return payload;
    }

    /// <summary>
    /// Copies the given value into this ValueRec.
    /// </summary>
    /// <param name="value">The source value.</param>
    final void copyPayloadTo(AttributeValue value) {
        value.copyTo(payload);
    }

    /// <summary>
    /// Assigns new tags and value to this ValueRec.
    /// </summary>
    /// <param name="newTagVal">The new tag.</param>
    /// <param name="value">The new value.</param>
    final void assign(int newTagVal, AttributeValue value) {
        tag = newTagVal;
        value.copyTo(payload);
    }

    @Override
    public String toString() {
        return StringHelper.join(new String[] {HexParser.toHex(tag),
                StringDecoder.decode(new byte[]{}), payload.toString()});
    }

    public void copyTo(ValueRecord copy) {
        copy.tag = tag;
        payload.copyTo(copy.payload);
    }

    public ValueRecord duplicate() {
        ValueRecord copy = new ValueRecord();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * Compares the tag and value of two records.
     *
     * @param other
     *            the struct to compare
     * @return true if the structs are equal
     */
    private boolean sameAs(ValueRecord other) {
        return (other.tag == tag) && (ObjectHelper.valueEquals(other.payload, payload));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + tag;
        result = prime * result + ((payload == null) ? 0 : payload.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof ValueRecord))
            return false;
        return sameAs((ValueRecord) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object dst) {
        this.copyTo((ValueRecord) dst);
    }
}
