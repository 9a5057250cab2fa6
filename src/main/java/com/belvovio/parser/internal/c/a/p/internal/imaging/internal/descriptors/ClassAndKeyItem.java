/*
 * Describes an entry made of an optional UTF-16 name and two required descriptor keys, a class key
 * and a key ID. The constructor and both key setters reject null keys, so getSize and write can
 * call methods on them without checks. write emits the type code, the length-prefixed UTF-16 name,
 * the class key and then the key ID, and getSize adds up the same parts, so the two methods must
 * change together.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;

/// <summary>
/// Descriptor item with a name, a class ID and a key ID.
/// </summary>
public final class ClassAndKeyItem extends DescriptorItem {
    public static final int TYPE_CODE = 0x70726f70; // 'prop'
    private DescriptorKey classId;
    private DescriptorKey keyId;
	/**
	 * Not set by the constructor, so it stays null until setName is called.
	 */
	private String name;

	public ClassAndKeyItem(DescriptorKey key, DescriptorKey classId, DescriptorKey keyId) {
        super(key);
        // Both keys are required, and the exception names the argument that was missing.
        if (classId == null) throw new ArgumentNullException("classID");
        if (keyId == null) throw new ArgumentNullException("keyID");

        this.classId = classId;
        this.keyId = keyId;
    }
	
	@Override    
    public int getTypeCode() {
        return TYPE_CODE;
    }
	
	public String getName(){
        return this.name;
    }

    public void setName(String name)    {
        this.name = name;
    }


	
    /// <summary>
    /// Gets or sets the class ID.
    /// </summary>
    public DescriptorKey getClassId()
    {
        return this.classId;
    }

    public void setClassId(DescriptorKey value){
        if (value == null) throw new ArgumentNullException("value");
        this.classId = value;
    }
    /// <summary>
    /// Gets or sets the key ID.
    /// </summary>
    public DescriptorKey getKeyId()
    {
        return this.keyId;
    }

    public void setKeyId(DescriptorKey value){
        if (value == null) throw new ArgumentNullException("value");
        this.keyId = value;
    }

    @Override
    public int getSize()
    {
        return getKeyLength() +
            BinaryStreamHelper.getPrefixedUtf16Size(this.name) +
            this.classId.getSize() +
            this.keyId.getSize();
    }

    @Override
    protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));
        // The name is written before the two keys; swapping these calls changes the byte layout
        // even though getSize stays the same.
        BinaryStreamHelper.writeUtf16String(stream, this.name);
        this.classId.write(stream);
        this.keyId.write(stream);
    }

}
