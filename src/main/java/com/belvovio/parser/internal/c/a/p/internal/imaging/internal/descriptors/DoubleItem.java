/*
 * Holds one double-precision value for a descriptor entry. write emits the type code and then the
 * value as 8 bytes, which is what getSize adds to the key length. create builds an item through
 * the key-only constructor and then setValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/// <summary>
/// Descriptor item: _Double (type Double).
/// </summary>
public final class DoubleItem extends DescriptorItem {
    public static final int TYPE_CODE = 0x646f7562; // 'doub'
    private double value;

	public DoubleItem(DescriptorKey key){
        super(key);
	}

	/**
	 * Goes through setValue, so the value is stored the same way as on any later change.
	 */
	public static DoubleItem create(DescriptorKey key, double value) {
        DoubleItem item = new DoubleItem(key);
        item.setValue(value);
        return item;
    }

   /// Gets or sets the value.
    public double getValue(){
        return this.value;
    }

	public void setValue(double value) {
        this.value = value;
    }

	@Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override public int getSize()
    {
        return getKeyLength() + 8;
    }

    @Override protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));
		// These 8 bytes match the fixed 8 that getSize counts.
		stream.write(ByteConverter2.toBytes(this.value));
    }

}
