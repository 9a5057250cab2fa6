/*
 * Represents a true/false descriptor entry. The value is held in a field, getSize reports the key
 * length plus one payload byte, and write emits the fixed type code followed by that single byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/// <summary>
/// Descriptor item: _Boolean (type Boolean).
/// </summary>
public final class BooleanItem extends DescriptorItem {
    public static final int TYPE_CODE = 0x626f6f6c; // 'bool'
    private boolean value;

	public BooleanItem(DescriptorKey key){
        super(key);
	}
	
	/**
	 * Factory that sets the field directly, which gives the same result as constructing the item
	 * and then calling setValue.
	 */
	public static BooleanItem create(DescriptorKey key, boolean value) {
        BooleanItem item = new BooleanItem(key);
        item.value = value;
        return item;
    }

	@Override
    public int getTypeCode(){return TYPE_CODE;}

    /// <summary>
    /// Gets or sets the value.
    /// </summary>
    public boolean getValue(){
        return this.value;
    }

	public void setValue(boolean value){
		this.value = value;
	}

    @Override public int getSize()
    {
        // Counts the one flag byte that write emits after the type code.
        return getKeyLength() + 1;
    }
    
    @Override protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));
       
        // True is stored as 1 and false as 0; no other byte values are produced.
        stream.writeByte(this.value ? (byte)0x1 : (byte)0x0);
    }

}
