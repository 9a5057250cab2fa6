/*
 * Holds a named group of child descriptor items, tagged with a class key, and writes it as a
 * counted block. write emits the type code, the UTF-16 name, the class key and the child count,
 * then each child through its save method; a null child array is written as a count of zero.
 * getSize computes the key part directly from the key's name length and adds the sizes the
 * children report. getKeyLength is overridden to return the length of this item's own name.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;

/**
 * Descriptor item: [Item] (type Descriptor).
 */
public class NestedDescriptorItem extends DescriptorItem {
    public static final int TYPE_CODE = 0x4f626a63; // 'Objc'
    private String name;
    private DescriptorKey classId;
    /**
     * May be null; write then emits a zero count and getSize adds no child sizes.
     */
    private DescriptorItem[] items;

	public NestedDescriptorItem(DescriptorKey key, DescriptorKey classId, String name, DescriptorItem[] items) {
        super(key);
        if (classId == null) throw new ArgumentNullException("classID");
        this.classId =classId;
        this.name = name;
		this.items = items;
	}

	@Override public int getTypeCode()
    {
        return TYPE_CODE;
    }

    @Override
    public int getSize()
    {
        // Example: a key name of 4 characters, a prefixed name size of 12, a class key of size 10
        // and no children give 4 + 4 + 4 + 12 + 10 + 4 = 38. The final 4 matches the child count
        // that write emits.
        int size = 4
			+ this.getKey().getName().length()
            + 4
            + BinaryStreamHelper.getPrefixedUtf16Size(this.name)
            + classId.getSize()
            + 4;

        // Each child's getSize is added, so every child must be able to report its size for this
        // sum to complete.
        if (this.items != null) {
			for(DescriptorItem item1 : this.items){
				size += item1.getSize();
			}
		}

        return size;
    }

    public String getName(){
        return this.name;
    }
    public void setName(String name){
         this.name = name;
    }

    /// <summary>
    /// Gets or sets the class ID.
    /// </summary>
    public DescriptorKey getClassId(){
        return this.classId;
    }
	
	public void setClassId(DescriptorKey value){
		if (value == null) throw new ArgumentNullException("value");
        this.classId = value;
	}
	
    public DescriptorItem[] getItems(){
        return this.items;
    }

    public void setItems(DescriptorItem[] value){
        this.items = value;
    }
	@Override public int getKeyLength() {
        // Requires name to be set; returns that name's character count, not the key's.
        return this.name.length();
    }


	@Override protected void write(DwgOutputStream stream)    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));

        BinaryStreamHelper.writeUtf16String(stream, this.name);

        this.classId.write(stream);

        if (this.items != null) {
			stream.write(ByteConverter2.toBytes(this.items.length));
            for (DescriptorItem item : this.items)
            {
                // Children go through save, the DescriptorItem entry point, rather than through
                // write.
                item.save(stream);
            }
        }
        else{
			// A null array is written as a zero count, which is the same bytes as an empty array.
			stream.write(ByteConverter2.toBytes(0));
		}
    }

}
