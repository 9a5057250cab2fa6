/*
 * Adapts a caller-supplied list of Element2 items into an element collection that also carries
 * three graphics properties, Attributes, Clip and Hyperlink, each a GraphicsProperty built from
 * the same StreamReader2. The constructor hooks every property so that its address changes are
 * forwarded to the RenderContext2 under that property's key. Reading an item sets this container
 * as the item's parent, while each store path clears the parent first. The accessors and
 * writeProperty find properties by the same string keys the constructor registers.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics;

import com.belvovio.parser.internal.shaded.core.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.core.engine.internal.model.GraphicsProperty;
import com.belvovio.parser.internal.shaded.core.engine.internal.model.IElementCollection;
import com.belvovio.parser.internal.shaded.core.engine.internal.codecs.context.RenderContext2;
import com.belvovio.parser.internal.shaded.core.engine.internal.elements.Attributes;
import com.belvovio.parser.internal.shaded.core.engine.internal.elements.Clip2;
import com.belvovio.parser.internal.shaded.core.engine.internal.elements.ElementContainer;
import com.belvovio.parser.internal.shaded.core.engine.internal.elements.Hyperlink2;
import com.belvovio.parser.internal.shaded.core.engine.internal.elements.Element2;
import com.belvovio.parser.internal.shaded.core.engine.internal.util.Consumer;
import com.belvovio.parser.internal.shaded.core.engine.internal.util.ObjectWriter;
import com.belvovio.parser.internal.shaded.core.engine.internal.lang.TypeUtils;
import com.belvovio.parser.internal.shaded.core.engine.internal.io.StreamReader2;
import com.belvovio.parser.internal.shaded.core.engine.system.IDisposable;
import com.belvovio.parser.internal.shaded.core.engine.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.shaded.core.engine.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.shaded.core.engine.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class ExtendedItemList extends ElementContainer implements IElementCollection {
    private final IGenericList<Element2> items;
    /**
     * Keys are fixed by the constructor; the literals in the accessors and the names passed to
     * writeProperty must match them exactly.
     */
    private final Dictionary<String, GraphicsProperty> properties = new Dictionary<String, GraphicsProperty>();

    public ExtendedItemList(StreamReader2 reader, IGenericList<Element2> items, final RenderContext2 renderContext) {
        properties.addItem("Attributes", new GraphicsProperty(reader));
        properties.addItem("Clip", new GraphicsProperty(reader));
        properties.addItem("Hyperlink", new GraphicsProperty(reader));

        Iterator<KeyValuePair<String, GraphicsProperty>> iterator = properties.iterator();
        try {
            while (iterator.hasNext()) {
                // The pair is final so that each anonymous listener captures its own entry: a new
                // address for "Clip" reaches the context as setPropertyAddress("Clip", address).
                final KeyValuePair<String, GraphicsProperty> pair = iterator.next();
                // Report address changes of each property to the render context
                pair.getValue().setAddressListener(new Consumer<Long>() {
                    @Override
                    public void invoke(Long aLong) {
                        renderContext.setPropertyAddress(pair.getKey(), aLong);
                    }
                });
            }
        } finally {
            // Runs even if registering a listener throws, so an iterator that implements
            // IDisposable is disposed either way.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The caller's list is kept by reference, so every change made here is a change to that
        // same list object.
        this.items = items;
    }

    @Override
    public Hyperlink2 getHyperlink() {
        // The stored value is cast back to Hyperlink2; any other type held by the property would
        // fail here with ClassCastException.
        return (Hyperlink2)properties.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setHyperlink(Hyperlink2 value) {
        properties.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public Clip2 getClip() {
        return (Clip2)properties.get_Item("Clip").getValue();
    }

    @Override
    public void setClip(Clip2 value) {
        properties.get_Item("Clip").setValue(value);
    }

    @Override
    public Attributes getAttributes() {
        return (Attributes)properties.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Element2 getItem(int index) {
        Element2 element = items.get_Item(index);
        // The parent link is made on read rather than on store, so an element fetched by index
        // reports this list as its parent from then on.
        element.setParent(this);
        return element;
    }

    @Override
    public void setItem(int index, Element2 value) {
        if (value == null) {
            throw new ArgumentNullException();
        }

        // Stored elements start with no parent; getItem sets it again when the element is read.
        value.setParent(null);
        items.set_Item(index, value);
    }

    @Override
    public void insertItem(int index, Element2 value) {
        value.setParent(null);
        items.insertItem(index, value);
    }

    @Override
    public int addItem(Element2 value) {
        value.setParent(null);
        items.addItem(value);

        // Count minus one: with two items present, adding a third gives count 3 and the result 2.
        return getCount() - 1;
    }

    @Override
    public void removeItem(Element2 value) {
        items.removeItem(value);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public final void writeProperty(String name, long address, ObjectWriter writer) {
        // The name must be one of the three keys added in the constructor; the matching property
        // then writes itself at the given address.
        properties.get_Item(name).write(address, writer);
    }
}
