/*
 * Stores an integer header and an array of doubles for one descriptor entry. write emits the type
 * code, the header, the element count and then each double. getSize counts the header and the
 * count as 4 bytes each and each double as 8. The constructor and setValues refuse a null array,
 * so the count always equals the array length.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/// <summary>
/// Descriptor item holding a header value followed by a list of doubles.
/// </summary>
public final class DoubleArrayItem extends DescriptorItem {
    public static final int TYPE_CODE = 0x556e466c; // 'UnFl'
	
	private int header;
    private double[] values;

	public DoubleArrayItem(DescriptorKey key, int header, double[] values) {
        super(key);
        if (values== null) throw new ArgumentNullException("value");
        this.header = header;
        this.values = values;
    }

	public final int getHeader() {
		return header;
    }

	public final void setHeader(int value) {
		
        this.header = value;
    }

	public final int getValueCount() {
        return this.getValues() != null ? this.getValues().length : 0;
    }

	/**
	 * Returns the stored array itself, so edits made through it change what getSize and write
	 * report.
	 */
	public final double[] getValues(){
        return this.values;
    }

    public final void setValues(double[] value){
        if (value == null) throw new ArgumentNullException("value");
        this.values = value;
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    public int getSize() {
        // Example: three values give getKeyLength() + 4 + 4 + 24, which is 32 bytes beyond the key
        // length.
        return getKeyLength() + 4 + 4 + this.values.length * 8;
    }
	
    @Override
    protected void write(DwgOutputStream stream) {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));

		// The header goes before the count, and this order is the byte layout.
		stream.write(ByteConverter2.toBytes(this.getHeader()));

		stream.write(ByteConverter2.toBytes(this.getValueCount()));

        if (this.values != null)
        {
            for( double value : this.values)
            {
				stream.write(ByteConverter2.toBytes(value));
            }
        }
    }

}
