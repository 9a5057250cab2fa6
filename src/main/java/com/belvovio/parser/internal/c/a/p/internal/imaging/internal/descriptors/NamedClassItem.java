/*
 * Combines an optional UTF-16 name, a required class key and an int of flags under one descriptor
 * key. write emits the type code, the length-prefixed name, the class key and then the flags as 4
 * bytes. getSize adds the same three parts in a different order, which gives the same total
 * because it is only a sum. The class key is checked for null in the constructor and in its
 * setter, while the name and flags can be set freely and start as null and 0.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;

/// <summary>
/// Descriptor item with a name, a class ID and flags.
/// </summary>
public final class NamedClassItem extends DescriptorItem {
    public static final int TYPE_CODE = 0x72656c65; // 'rele'
    private DescriptorKey classId;
    /**
     * Not set by the constructor, so it stays null until setName is called.
     */
    private String name;
    private int flags;

	public NamedClassItem(DescriptorKey key, DescriptorKey classId) {
        super(key);
        if (classId == null) throw new ArgumentNullException("classID");
        this.classId = classId;
	}

	@Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

	
	/// <summary>
    /// Gets or sets the name
    /// </summary>
    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }


    /// <summary>
    /// Gets or sets the class ID.
    /// </summary>
    public DescriptorKey getClassId() {
        return classId;
    }

    public void setClassId(DescriptorKey value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        classId = value;
    }
    /// <summary>
    /// Gets or sets the flags.
    /// </summary>
    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

	@Override
    public int getSize() {
        // The terms are summed, so their order here need not follow the write order; the final 4
        // is the flags field.
        return getKeyLength() +
			this.classId.getSize() +
            BinaryStreamHelper.getPrefixedUtf16Size(this.name) +
            4;
    }
	
	@Override
    protected void write(DwgOutputStream stream) {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));

        // The name is written before the class key, which is the reverse of the order of the terms
        // in getSize.
        BinaryStreamHelper.writeUtf16String(stream, this.name);

        this.classId.write(stream);

		stream.write(ByteConverter2.toBytes(this.flags));
    }
}
