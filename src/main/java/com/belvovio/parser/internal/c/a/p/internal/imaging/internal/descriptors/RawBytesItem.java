/*
 * Stores an opaque byte array and writes it with a 4-byte length prefix after the type code. A
 * null array is treated as empty: getSize still counts the 4-byte prefix, and write emits four
 * zero bytes in its place.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/// <summary>
/// Descriptor item holding raw data prefixed with its length.
/// </summary>
public final class RawBytesItem extends DescriptorItem {
    public static final int TYPE_CODE = 0x74647461; // 'tdta'

    private byte[] data;

	public RawBytesItem(DescriptorKey key) {
        super(key);
	}

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    /// <summary>
    /// Gets the data.
    /// </summary>
    public byte[] getData() {
        // Returns the stored array itself, so changing its contents changes what write emits.
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public int getSize()
    {
		int size;
		// Example: 10 bytes of data give getKeyLength() + 4 + 10, and null data gives
		// getKeyLength() + 4.
		size = getKeyLength() + 4;
		if(this.data != null)
			size = size +this.data.length;
        
		return size;
		
    }

    @Override
    protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));
        if(this.data != null) {
			// The length prefix comes first, followed by the bytes themselves.
			stream.write(ByteConverter2.toBytes(this.data.length));
            stream.write(this.data);
        }
        else{
			// a zero length
			stream.write(new byte[4]);
		}
    }
}
