/*
 * A Group2 that holds one "Attributes" PropertyValue read from the BinaryReader, together with a
 * caller-supplied ChildItem list. The constructor hooks the entry so that its Long updates reach
 * the sink tagged with the entry's key. The child-list methods delegate to that list: fetching a
 * child sets its parent to this group, and storing a child clears its parent. setTimedValue routes
 * a timestamped value to the entry whose key matches the name.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.GraphicsSerializer.LongValueSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.IAttributeContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generic.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.generic.ElementList;

import java.util.Iterator;

public class AttributedShapeCollection extends Group2 implements IAttributeContainer {
    private final DictionaryMap<String, PropertyValue> namedItems;
    private final ElementList<ChildItem> items;

    /**
     * The id is passed to Group2 along with a copy() of SizeF2.EMPTY. The attribute value is then
     * read from the reader, and the given list is stored as-is.
     */
    public AttributedShapeCollection(
            BinaryReader reader,
            ElementList<ChildItem> items,
            final LongValueSink sink,
            int id) {
        super(SizeF2.EMPTY.copy(), id);
        DictionaryMap<String, PropertyValue> namedItems = new DictionaryMap<String, PropertyValue>();
        namedItems.addItem("Attributes", new PropertyValue(reader));
        this.namedItems = namedItems;

        // Each callback captures its own final entry, so a value of 7L on the attributes entry
        // becomes sink.accept("Attributes", 7L).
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
        // The list is assigned by reference, so it is shared with the caller rather than copied.
        this.items = items;
    }

    @Override
    public ImageAttributes2 getAttributes() {
        // The "Attributes" value is cast to ImageAttributes2. A value of another type throws
        // ClassCastException.
        return (ImageAttributes2) namedItems.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChildItem getItemAt(int index) {
        // Each fetch points the child's parent at this group, so the parent link exists only after
        // the child is read through here.
        ChildItem item = items.get_Item(index);
        item.setParent(this);
        return item;
    }

    @Override
    public void setItemAt(int index, ChildItem value) {
        ChildItem item = value;
        // A null value is rejected before anything changes, so the list stays intact.
        if (item == null) {
            throw new ArgumentNullException();
        }

        // The parent is cleared when the child is stored and restored by getItemAt on the next
        // read.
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
        // The return value is the appended child's index. For example, with 4 existing items the
        // call returns 4.
        return getCount() - 1;
    }

    @Override
    public void removeItem(ChildItem item) {
        // The child leaves the list, but its parent link is not touched.
        items.removeItem(item);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public final void setTimedValue(String name, long timestamp, EnumTagValue value) {
        // The call is forwarded to the entry named by the key. Only "Attributes" exists here.
        namedItems.get_Item(name).setTimedValue(timestamp, value);
    }
}
