/*
 * Writes a descriptor entry whose type code is supplied by the caller rather than fixed, followed
 * by a UTF-16 name and a class key. The constructor fixes the type code for the object's lifetime
 * and requires a class key, while the name starts null and is set through setName. getSize counts
 * the key length, the class key's size and the prefixed name size, which matches what write emits
 * after the type code.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;

/// <summary>
/// Descriptor item with a given type code, a name and a class ID.
/// </summary>
public final class ObjectItem extends DescriptorItem {
    /**
     * The constructor does not compare its typeCode argument with these constants, so any int is
     * accepted.
     */
    public static final int TYPE_CODE_1 = 0x436c7373; // 'Clss'
    public static final int TYPE_CODE_2 = 0x74797065; // 'type'
    public static final int TYPE_CODE_3 = 0x476c6243; // 'GlbC'

    /**
     * Final, so getTypeCode and write report the same code for the item's whole lifetime.
     */
    private final int typeCode;
    private DescriptorKey classId;
    private String name;

	public ObjectItem(DescriptorKey key, DescriptorKey classId, int typeCode){
        super(key);
        if (classId == null) throw new ArgumentNullException("classID");
        this.classId = classId;
		this.typeCode = typeCode;
	}

	/// <summary>
    /// Gets or sets the class ID.
    /// </summary>
    public DescriptorKey getClassId(){
        return this.classId;
    }

    public void setClassId(DescriptorKey value){
        // The class key is required because getSize and write use it without checking.
        if (value == null) throw new ArgumentNullException("value");
        this.classId = value;
    }

	@Override public int getTypeCode() {
        return typeCode;
    }


    public String getName(){
        return this.name;
    }

    public void setName(String value){
        this.name = value;
    }

    @Override public int getSize()
    {
        return getKeyLength() +
			this.classId.getSize() +
            BinaryStreamHelper.getPrefixedUtf16Size(this.name);
    }

    @Override protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(this.typeCode));
        
        // The name is written before the class key.
        BinaryStreamHelper.writeUtf16String(stream, this.name);

        this.classId.write(stream);
    }

}
