/*
 * Collects child descriptor items in an ObjectList and writes them as a counted sequence: the type
 * code, the number of children, then each child through its save method. getItems returns the
 * children as an array and setItems replaces the whole list, so there is no way to add a single
 * item.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/// <summary>
/// Descriptor item: list of descriptor items.
/// </summary>
public final class ListItem extends DescriptorItem {

    public static final int TYPE_CODE = 0x6f626a20; // 'obj '

	/**
	 * Final and created in the constructor, so it is never null; setItems refills this list
	 * instead of replacing it.
	 */
	private final ObjectList<DescriptorItem> items;

	public ListItem(DescriptorKey key) {
        super(key);
		items = new ObjectList<DescriptorItem>();
	}
	
	@Override    
    public int getTypeCode() {
        return TYPE_CODE;
    }

    public DescriptorItem[] getItems(){
        return items.toArray(new DescriptorItem[]{});
    }

    public void setItems(DescriptorItem[] value){
        // The list is cleared first, so a null argument leaves the item with no children rather
        // than keeping the old ones.
        items.clear();
        if (value != null) {
            items.addRange(ArrayHelper2.toList(value));
        }
    }

    @Override public int getSize(){
		throw new NotImplementedException();
	}
	
    @Override
    protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));
        this.getItems();
		// The count is taken from getItems, the same source the loop walks, so it matches the
		// number of children written.
		stream.write(ByteConverter2.toBytes(this.getItems().length));
        for(DescriptorItem item : this.getItems()) {
            // Children go through save, the DescriptorItem entry point, rather than through write.
            item.save(stream);
        }
    }

}
