/*
 * Exposes a caller-supplied Element2 list as an element collection built on ItemContainer, with
 * one graphics property, Attributes, read from the given StreamReader2. Construction registers a
 * listener that reports the property's address changes to the RenderContext2 keyed by name. Items
 * take this list as parent when read and have their parent cleared when stored, and writeProperty
 * forwards writing to the property registered under the requested name.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics;

import com.belvovio.parser.internal.shaded.core.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.core.engine.internal.model.GraphicsProperty;
import com.belvovio.parser.internal.shaded.core.engine.internal.model.IElementCollection;
import com.belvovio.parser.internal.shaded.core.engine.internal.codecs.context.RenderContext2;
import com.belvovio.parser.internal.shaded.core.engine.internal.elements.Attributes;
import com.belvovio.parser.internal.shaded.core.engine.internal.elements.ItemContainer;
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

public class ItemList extends ItemContainer implements IElementCollection {
    private final IGenericList<Element2> items;
    /**
     * Filled once in the constructor with the one "Attributes" entry used by getAttributes and
     * writeProperty.
     */
    private final Dictionary<String, GraphicsProperty> properties = new Dictionary<String, GraphicsProperty>();

    public ItemList(StreamReader2 reader, IGenericList<Element2> items, final RenderContext2 renderContext) {
        properties.addItem("Attributes", new GraphicsProperty(reader));

        Iterator<KeyValuePair<String, GraphicsProperty>> iterator = properties.iterator();
        try {
            while (iterator.hasNext()) {
                // Final so that the anonymous listener below captures this exact entry and reports
                // its key with every new address.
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
            // Disposal happens in finally so an IDisposable iterator is released even if the loop
            // throws.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The list passed in is used directly; it is not wrapped, and mutations here show up in
        // it.
        this.items = items;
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
        // Parent is set lazily here, so an element gets this list as parent only once it is read
        // back.
        element.setParent(this);
        return element;
    }

    @Override
    public void setItem(int index, Element2 value) {
        if (value == null) {
            throw new ArgumentNullException();
        }

        // A replacing element is stored with no parent until getItem reads it.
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

        // Returns count minus one, e.g. an empty list gives 0 after its first add.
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
        // Expects "Attributes", the only key this class registers.
        properties.get_Item(name).write(address, writer);
    }
}
