/*
 * A BaseAttributesContainer that holds one "Attributes" PropertyValue read from the BinaryReader,
 * together with a caller-supplied list of ChildItem children. The constructor connects that entry
 * to the sink so each Long it reports arrives tagged with the entry's key. The child operations
 * delegate to the list: reading a child sets its parent to this container, and storing a child
 * clears its parent. setTimedValue forwards a timestamped value to the entry with the given name.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.GraphicsSerializer.LongValueSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.IAttributeContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BaseAttributesContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generic.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.generic.ElementList;

import java.util.Iterator;

public class AttributesCollection extends BaseAttributesContainer implements IAttributeContainer {
    private final DictionaryMap<String, PropertyValue> namedItems;
    private final ElementList<ChildItem> items;

    /**
     * The attribute value is read from the reader before the callback is attached, and the list is
     * stored last.
     */
    public AttributesCollection(BinaryReader reader, ElementList<ChildItem> items, final LongValueSink sink) {
        DictionaryMap<String, PropertyValue> namedItems = new DictionaryMap<String, PropertyValue>();
        namedItems.addItem("Attributes", new PropertyValue(reader));
        this.namedItems = namedItems;

        // Capturing a final entry per iteration lets the callback report the right key. For
        // example, 3L from the attributes entry becomes sink.accept("Attributes", 3L).
        Iterator iterator = this.namedItems.iterator();
        try {
            while (iterator.hasNext()) {
                final CollectionEntry entry = (CollectionEntry) iterator.next();
                ((PropertyValue) entry.getValue()).addCallback(new Callback<Long>() {
                    @Override
                    public void invoke(Long value) {
                        sink.accept((String) entry.getKey(), value);
                    }
                });
            }
        } finally {
            // Release the enumerator if it holds resources
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The list is kept by reference, so the caller and this container see the same children.
        this.items = items;
    }

    @Override
    public ImageAttributes2 getAttributes() {
        // The stored value is cast to ImageAttributes2. A value of another type throws
        // ClassCastException.
        return (ImageAttributes2) namedItems.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChildItem getItemAt(int index) {
        // The parent link is set here, each time a child is read.
        ChildItem item = items.get_Item(index);
        item.setParent(this);
        return item;
    }

    @Override
    public void setItemAt(int index, ChildItem value) {
        ChildItem item = value;
        // A null value throws before the list is changed.
        if (item == null) {
            throw new ArgumentNullException();
        }

        // Storing clears the parent, and the next getItemAt sets it back to this container.
        item.setParent(null);
        items.set_Item(index, item);
    }

    @Override
    public void insertItem(int index, ChildItem item) {
        item.setParent(null);
        items.insertItem(index, item);
    }

    @Override
    public int addItem(ChildItem item) {
        item.setParent(null);
        items.addItem(item);
        // The return value is the new last index. For example, an empty list returns 0 after one
        // add.
        return getCount() - 1;
    }

    @Override
    public void removeItem(ChildItem item) {
        // This removes the child from the list and leaves its parent link as it was.
        items.removeItem(item);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public final void setTimedValue(String name, long timestamp, EnumTagValue value) {
        // The value goes to the entry with the exact key. The constructor created only
        // "Attributes".
        namedItems.get_Item(name).setTimedValue(timestamp, value);
    }
}
