/*
 * A Canvas that holds three named PropertyValue entries, Attributes, Clip and Hyperlink, each
 * built from one BinaryReader, together with a caller-supplied list of ChildItem children. The
 * constructor attaches a callback to each entry that forwards a Long to the sink together with
 * that entry's key. The accessors look entries up by fixed key strings, and setTimedValue routes
 * by whatever name it is given. The child operations delegate to the list; fetching a child points
 * its parent at this collection, while storing a child clears its parent.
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
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Hyperlink2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generic.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.generic.ElementList;

import java.util.Iterator;

public class AnnotationCollection2 extends Canvas implements IAttributeContainer {
    /**
     * The entries are created only in the constructor. The setters replace the values inside
     * entries and never add or remove entries.
     */
    private final DictionaryMap<String, PropertyValue> namedItems;
    /**
     * The list is stored by reference, not copied, so changes the caller makes to the same list
     * are visible here.
     */
    private final ElementList<ChildItem> items;

    /**
     * Each PropertyValue is built from the same reader in statement order: Attributes, then Clip,
     * then Hyperlink. Reordering these lines changes which part of the stream each entry gets.
     */
    public AnnotationCollection2(BinaryReader reader, ElementList<ChildItem> items, final LongValueSink sink) {
        DictionaryMap<String, PropertyValue> namedItems = new DictionaryMap<String, PropertyValue>();
        namedItems.addItem("Attributes", new PropertyValue(reader));
        namedItems.addItem("Clip", new PropertyValue(reader));
        namedItems.addItem("Hyperlink", new PropertyValue(reader));
        this.namedItems = namedItems;

        // The entry variable is final, so each anonymous callback captures its own entry and
        // reports that entry's key. For example, if the Clip value fires with 5L, the call is
        // sink.accept("Clip", 5L).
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

        // The child list is assigned only after every entry has its callback attached.
        this.items = items;
    }

    /**
     * This getter reads the value of the "Hyperlink" entry and casts it to Hyperlink2. A value of
     * any other type throws ClassCastException.
     */
    @Override
    public Hyperlink2 getRenderTransform() {
        return (Hyperlink2) namedItems.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setRenderTransform(Hyperlink2 value) {
        namedItems.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public GraphicsPath2 getClip() {
        return (GraphicsPath2) namedItems.get_Item("Clip").getValue();
    }

    /**
     * This setter writes to the "Clip" entry, which is the same entry getClip reads.
     */
    @Override
    public void setFill(GraphicsPath2 clip) {
        namedItems.get_Item("Clip").setValue(clip);
    }

    @Override
    public ImageAttributes2 getAttributes() {
        return (ImageAttributes2) namedItems.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChildItem getItemAt(int index) {
        // The parent link is set each time a child is fetched, not when it is stored.
        ChildItem item = items.get_Item(index);
        item.setParent(this);
        return item;
    }

    @Override
    public void setItemAt(int index, ChildItem value) {
        ChildItem item = value;
        // A null value is rejected before the list is touched, so a failed call leaves the list
        // unchanged.
        if (item == null) {
            throw new ArgumentNullException();
        }

        // The parent is cleared on store and set again by getItemAt when the child is next read.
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
        // The return value is the new last index. For example, if the list held 2 items, the
        // appended child is at index 2.
        return getCount() - 1;
    }

    @Override
    public void removeItem(ChildItem item) {
        // This removes the child from the list and does not change its parent link.
        items.removeItem(item);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public final void setTimedValue(String name, long timestamp, EnumTagValue value) {
        // The timestamp and value go to the entry with this exact key. The constructor created
        // only the three keys above.
        namedItems.get_Item(name).setTimedValue(timestamp, value);
    }
}
