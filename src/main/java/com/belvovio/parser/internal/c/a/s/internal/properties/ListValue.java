/*
 * A property value holding an ordered list of property values; hashCode and equals are based on
 * that list. The nested Resolver makes every resolved value a ListValue: a ListValue passes
 * through unchanged, and any other value is wrapped in a one-item list.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ObjectHelper;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;

public class ListValue extends PropertyValue {
    /**
     * Public and changed by add, so the hash and equality of an instance follow its current
     * contents.
     */
    public List<PropertyValue> items = new List();

    protected ListValue() {
    }

    public ListValue(PropertyValue item) {
        this();
        this.add(item);
    }

    public void add(PropertyValue item) {
        this.items.addItem(item);
    }

    @Override
    public List<PropertyValue> getItems() {
        return this.items;
    }

    @Override
    public Object getSource() {
        return this.items;
    }

    @Override
    public int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            ListValue other = ObjectCasts.castTo(obj, ListValue.class);
            // The two item lists are compared with ObjectHelper.objectsEqual; a non-ListValue
            // argument gives false.
            return other == null ? false : ObjectHelper.objectsEqual(this.items, other.items);
        }
    }

    public static class Resolver extends Property implements Cloneable {
        public Resolver(int propertyId) {
            super(propertyId);
        }

        @Override
        public PropertyValue transformValue(PropertyValue value, ElementNode node, LayoutKey layoutKey) {
            // For example, a single keyword value becomes a ListValue whose items list holds just
            // that keyword.
            return (PropertyValue)(ObjectCasts.isInstanceOf(value, ListValue.class) ? value : new ListValue(value));
        }
    }
}
