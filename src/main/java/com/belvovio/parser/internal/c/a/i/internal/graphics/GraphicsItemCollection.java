/*
 * Holds an element list together with five named graphics properties: Attributes, Clip, Pen, Brush
 * and Hyperlink. Each property is a GraphicsProperty built from the same reader and kept in a
 * dictionary under its name. The typed getters and setters read and write the property values by
 * key. Each property gets an offset callback that passes its key and offset to the render context.
 * The list operations delegate to the supplied list: elements get this collection as parent when
 * fetched, and have their parent cleared when stored.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.model.GraphicsProperty;
import com.belvovio.parser.internal.c.a.i.internal.model.IElementCollection;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Background;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Pen2;
import com.belvovio.parser.internal.c.a.i.internal.elements.Attributes;
import com.belvovio.parser.internal.c.a.i.internal.elements.Clip2;
import com.belvovio.parser.internal.c.a.i.internal.elements.Element2;
import com.belvovio.parser.internal.c.a.i.internal.elements.Hyperlink2;
import com.belvovio.parser.internal.c.a.i.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.i.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.Consumer;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectWriter;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.i.internal.codecs.context.RenderContext2;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class GraphicsItemCollection extends Clip2 implements IElementCollection {
    private final Dictionary<String, GraphicsProperty> entries;
    private final IGenericList<Element2> items;

    public GraphicsItemCollection(StreamReader2 reader, IGenericList<Element2> items, final RenderContext2 context) {
        Dictionary entries = new Dictionary();
        // The properties are constructed from the shared reader one after another in this
        // sequence.
        entries.addItem("Attributes", new GraphicsProperty(reader));
        entries.addItem("Clip", new GraphicsProperty(reader));
        entries.addItem("Pen", new GraphicsProperty(reader));
        entries.addItem("Brush", new GraphicsProperty(reader));
        entries.addItem("Hyperlink", new GraphicsProperty(reader));
        this.entries = entries;

        Iterator iterator = this.entries.iterator();
        try {
            while (iterator.hasNext()) {
                // pair is final so that each anonymous callback captures its own entry and reports
                // under that entry's key.
                final KeyValuePair pair = (KeyValuePair) iterator.next();
                ((GraphicsProperty) pair.getValue()).setOffsetCallback(new Consumer<Long>() {
                    @Override
                    public void invoke(Long offset) {
                        // For example, the Pen property's callback calls putOffset("Pen", offset),
                        // with the boxed offset unboxed.
                        context.putOffset((String) pair.getKey(), offset.longValue());
                    }
                });
            }
        }
        finally {
            // The iterator is disposed when it supports it, even if setting a callback throws.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        this.items = items;
    }

    @Override
    public Pen2 getPen() {
        // The key always exists because the constructor adds all five entries; the stored value is
        // cast to the expected type.
        return (Pen2) entries.get_Item("Pen").getValue();
    }

    @Override
    public void setPen(Pen2 value) {
        entries.get_Item("Pen").setValue(value);
    }

    @Override
    public Background getBrush() {
        return (Background) entries.get_Item("Brush").getValue();
    }

    @Override
    public void setBrush(Background value) {
        entries.get_Item("Brush").setValue(value);
    }

    @Override
    public Hyperlink2 getHyperlink() {
        return (Hyperlink2) entries.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setHyperlink(Hyperlink2 value) {
        entries.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public Clip2 getClip() {
        return (Clip2) entries.get_Item("Clip").getValue();
    }

    @Override
    public void setClip(Clip2 value) {
        entries.get_Item("Clip").setValue(value);
    }

    /**
     * Attributes has only a getter here; its value is reached through the dictionary entry alone.
     */
    @Override
    public Attributes getAttributes() {
        return (Attributes) entries.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Element2 getItem(int index) {
        // The parent is set to this collection on every fetch, not when the element is stored.
        Element2 element = items.get_Item(index);
        element.setParent(this);
        return element;
    }

    @Override
    public void setItem(int index, Element2 value) {
        // A null element is rejected here before the list is touched.
        if (value == null) {
            throw new ArgumentNullException();
        }

        // The parent is cleared on the way in and restored by getItem on the way out.
        value.setParent((Element2) null);
        items.set_Item(index, value);
    }

    @Override
    public void insertItem(int index, Element2 value) {
        value.setParent((Element2) null);
        items.insertItem(index, value);
    }

    @Override
    public int addItem(Element2 value) {
        value.setParent((Element2) null);
        items.addItem(value);
        // Returns the last index after the add; for example, adding to a list of two elements
        // makes the count 3 and returns 2.
        return getCount() - 1;
    }

    @Override
    public void removeItem(Element2 value) {
        // Removal leaves the element's parent as it is.
        items.removeItem(value);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public final void writeProperty(String propertyName, long offset, ObjectWriter writer) {
        // propertyName is used as the dictionary key, so it must be one of the five names added in
        // the constructor.
        entries.get_Item(propertyName).write(offset, writer);
    }
}
