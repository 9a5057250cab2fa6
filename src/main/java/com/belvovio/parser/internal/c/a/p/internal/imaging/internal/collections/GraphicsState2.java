package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.GraphicsSerializer.LongValueSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Hyperlink2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.IAttributeContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.p.internal.disposal.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generic.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.generic.ElementList;

import java.util.Iterator;

/**
 * Graphics state record.
 */
public class GraphicsState2 extends GraphicsPath2 implements IAttributeContainer {
    private final DictionaryMap<String, PropertyValue> states;
    private final ElementList<ChildItem> objects;

    /**
     * Creates an instance of GraphicsState2 class.
     *
     * @param reader    Records reader.
     * @param objects   Enclosed objects.
     * @param sink      Long values sink
     */
    public GraphicsState2(BinaryReader reader, ElementList<ChildItem> objects, final LongValueSink sink) {
        {
            DictionaryMap<String, PropertyValue> stats = new DictionaryMap<String, PropertyValue>();
            // The five values are read from the stream in this fixed order: Attributes, Clip, Pen,
            // Brush, Hyperlink. Reordering these lines changes which stream data lands under which
            // key.
            stats.addItem("Attributes", new PropertyValue(reader));
            stats.addItem("Clip", new PropertyValue(reader));
            stats.addItem("Pen", new PropertyValue(reader));
            stats.addItem("Brush", new PropertyValue(reader));
            stats.addItem("Hyperlink", new PropertyValue(reader));
            this.states = stats;

        }

        {
            // Each state value gets a callback that forwards long values to the sink, tagged with
            // that state's key, so the sink can tell which state produced a value.
            Iterator<CollectionEntry<String, PropertyValue>> iterator = this.states.iterator();
            try {
                while (iterator.hasNext()) {
                    // The entry is final so the anonymous callback can capture it. Each callback
                    // keeps its own entry, not the loop variable.
                    final CollectionEntry<String, PropertyValue> entry = iterator.next();
                    entry.getValue().setCallback(new Callback<Long>() {

                        @Override
                        public void invoke(Long value) {
                            sink.accept(entry.getKey(), value);
                        }
                    });
                }
            } finally {
                // The iterator is disposed only when it implements Disposable, and the finally
                // block runs even if setting a callback throws.
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        }

        // The list passed in is kept as given, so later changes through this object are seen by
        // the caller's list too.
        this.objects = objects;
    }

    /**
     * Gets default pen state.
     *
     * @return The pen state.
     */
    @Override
    public ArrowTip getPen() {
        // The cast fails with ClassCastException if the stored Pen value is not an ArrowTip.
        // get_Item relies on the key having been added in the constructor.
        return (ArrowTip) this.states.get_Item("Pen").getValue();
    }

    @Override
    public void setPen(ArrowTip value) {
        this.states.get_Item("Pen").setValue(value);
    }

    /**
     * Gets default brush state.
     *
     * @return The brush state.
     */
    @Override
    public Background getBrush() {
        return (Background) this.states.get_Item("Brush").getValue();
    }

    @Override
    public void setBrush(Background value) {
        this.states.get_Item("Brush").setValue(value);
    }

    /**
     * Gets the hyperlink state.
     *
     * @return The hyperlink.
     */
    @Override
    public Hyperlink2 getTransform() {
        // The Hyperlink state is exposed through the transform accessor pair, so getTransform and
        // setTransform read and write the "Hyperlink" key.
        return (Hyperlink2) this.states.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setTransform(Hyperlink2 value) {
        this.states.get_Item("Hyperlink").setValue(value);
    }

    /**
     * Gets clip path.
     *
     * @return The clip.
     */
    @Override
    public GraphicsPath2 getClip() {
        return (GraphicsPath2) this.states.get_Item("Clip").getValue();
    }

    /**
     * setFill writes the "Clip" key, so it is the counterpart of getClip.
     */
    @Override
    public void setFill(GraphicsPath2 value) {
        this.states.get_Item("Clip").setValue(value);
    }

    /**
     * Gets default image attributes.
     *
     * @return The attributes.
     */
    @Override
    public ImageAttributes2 getAttributes() {
        return (ImageAttributes2) this.states.get_Item("Attributes").getValue();
    }


    /**
     * Gets number of objects.
     *
     * @return The items count.
     */
    @Override
    public int size() {
        return this.objects.size();
    }

    /**
     * Gets item by index.
     *
     * @param index Item index.
     * @return Item.
     */
    @Override
    public ChildItem getItem(int index) {
        // Every read stamps this object as the item's owner, so an item fetched from here always
        // reports this state as its owner afterwards.
        ChildItem result = this.objects.get_Item(index);
        result.setOwner(this);
        return result;
    }

    /**
     * Sets item at index.
     *
     * @param index Item index.
     * @param value Item.
     */
    @Override
    public void setItem(int index, ChildItem value) {
        // Only setItem rejects null. insertItem and addItem call setOwner on the value directly,
        // so a null value there fails with NullPointerException instead.
        if (value == null) {
            throw new ArgumentNullException();
        }
        // Stored items get their owner cleared, and the owner is set again only when the item is
        // read through getItem.
        value.setOwner(null);
        this.objects.set_Item(index, value);
    }

    /**
     * Inserts item into a specified index.
     *
     * @param index Insertion index.
     * @param value Item.
     */
    @Override
    public void insertItem(int index, ChildItem value) {
        value.setOwner(null);
        this.objects.insertItem(index, value);
    }

    /**
     * Adds item to the end of this storage.
     *
     * @param value Item.
     * @return Item index in the collection.
     */
    @Override
    public int addItem(ChildItem value) {
        value.setOwner(null);
        this.objects.addItem(value);
        // The index is computed from the size after appending. For example, adding to an empty
        // list returns 0.
        return this.size() - 1;
    }

    /**
     * Removes an item from a collection.
     *
     * @param value Item.
     */
    @Override
    public void removeItem(ChildItem value) {
        this.objects.removeItem(value);
    }

    /**
     * Clears storage.
     */
    @Override
    public void clear() {
        this.objects.clear();
    }

    @Override
    public final void applyToState(String id, long value, EnumTagValue type) {
        // The id must be one of the five keys added in the constructor.
        this.states.get_Item(id).apply(value, type);
    }

}
