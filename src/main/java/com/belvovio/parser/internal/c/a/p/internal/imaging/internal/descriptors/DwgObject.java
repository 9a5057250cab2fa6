/*
 * Pairs two descriptor keys, a type ID and an enum name, under one entry key. Both keys are
 * required at construction and in their setters, so neither field is ever null when getSize or
 * write reads it. write emits the type code, then the type key, then the enum-name key, each
 * through that key's own write. getSize adds the two keys' sizes to the key length to match.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/// <summary>
/// Descriptor item holding an enumeration value: a type ID and an enum name.
/// </summary>
public class DwgObject extends DescriptorItem {
    public static final int TYPE_CODE = 0x656e756d; // 'enum'
    /**
     * Written first after the type code; its getSize feeds into this item's size.
     */
    private DescriptorKey typeId;
	private DescriptorKey enumName;

	public DwgObject(DescriptorKey key, DescriptorKey typeId, DescriptorKey enumName){
        super(key);
        // Null keys are refused here so that getSize and write can use both fields without checks.
        if (typeId == null) throw new ArgumentNullException("typeID");
        if (enumName == null) throw new ArgumentNullException("enumName");
		this.typeId = typeId;
		this.enumName = enumName;
	}

	@Override    
    public int getTypeCode() {
        return TYPE_CODE;
    }

     /// <summary>
    /// Gets or sets the type ID.
    /// </summary>
    public DescriptorKey getTypeId()
    {
        return this.typeId;
    }

    public void setTypeId(DescriptorKey value)
    {
        if (value == null) throw new ArgumentNullException("value");
        this.typeId = value;
    }
    /// <summary>
    /// Gets or sets the enum name.
    /// </summary>
    public DescriptorKey getEnumName()
    {
        return this.enumName;
    }

    public void setEnumName(DescriptorKey value)
    {
        if (value == null) throw new ArgumentNullException("value");
        this.enumName = value;
    }

    @Override
    public int getSize()
    {
        return getKeyLength() +
			this.typeId.getSize() +
            this.enumName.getSize();
    }

    @Override
    protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));
        // The type ID must come before the enum name; reversing these calls changes the layout
        // without changing getSize.
        this.typeId.write(stream);
        this.enumName.write(stream);
    }

}
