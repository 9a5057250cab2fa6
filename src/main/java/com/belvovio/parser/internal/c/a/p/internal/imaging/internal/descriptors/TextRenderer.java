/*
 * Writes a type code chosen by the caller, followed by a raw byte array with no length field.
 * getSize counts only the array's length beyond the key length, and null data adds nothing to
 * either the size or the output.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/// <summary>
/// Descriptor item with a given type code and raw data.
/// </summary>
public final class TextRenderer extends DescriptorItem {
    /**
     * Set once in the constructor, with no check on which codes are accepted.
     */
    private final int typeCode;
	
    private byte[] data;

	public TextRenderer(DescriptorKey key, int typeCode) {
        super(key);
		this.typeCode = typeCode;
	}

    /// <summary>
    /// Gets the type code.
    /// </summary>
    @Override
    public int getTypeCode() {
        return this.typeCode;
    }

	/// <summary>
    /// Gets or sets the data.
    /// </summary>
    public byte[] getData() {
        return this.data;
    }
	
	public void setData(byte[] value) {
            this.data = value;
    }

    @Override public int getSize() {
        // No 4-byte prefix is counted here, unlike RawBytesItem, because write emits none.
        return getKeyLength() + (this.getData() == null ? 0 : this.getData().length);
    }

    @Override
    protected void write(DwgOutputStream stream) { 
		stream.write(ByteConverter2.toBytes(this.typeCode));
        // With null data, only the type code is written.
        if (this.getData() != null) {
            stream.write(this.getData());
        }
    }

}
