/*
 * Turns a list of candidate property values into one value for a property on an element node. A
 * list with a single item whose text is "inherit" returns the parent node's value for the
 * property. Any other list goes to resolveItems, which tries the items in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ValueResolver implements Converter {
    protected final PropertyValue getItemAt(PropertyValue list, int index) {
        // Returns null instead of throwing when index is past the end; for example, index 0 of an
        // empty list gives null.
        return list.getItems().size() > index ? (PropertyValue)list.getItems().get_Item(index) : null;
    }

    @Override
    public PropertyValue resolve(int propertyId, PropertyValue list, Property property, ElementNode node) {
        // Only a list of exactly one item is checked for "inherit"; an "inherit" among several
        // items goes to resolveItems like any other item.
        if (list.getItems().size() == 1) {
            PropertyValue first = this.getItemAt(list, 0);
            String text = first.toText();
            if (text != null && StringHelper.equals(text, "inherit")) {
                return node.getParentValue(propertyId);
            }
        }

        return this.resolveItems(propertyId, list, property, node);
    }

    // Returns the first item that the property can convert
    protected PropertyValue resolveItems(int propertyId, PropertyValue list, Property property, ElementNode node) {
        PropertyValue result = null;
        Iterator iterator = list.getItems().iterator();

        try {
            while(iterator.hasNext()) {
                PropertyValue item = (PropertyValue)iterator.next();
                // A null layout key is passed. The first non-null conversion is returned and later
                // items are not tried; if every item fails, the result is null.
                result = property.resolveConverted(node, item, null);
                if (result != null) {
                    return result;
                }
            }
        } finally {
            // Runs in finally, so it also runs on an early return or an exception; the iterator is
            // disposed only when it implements IDisposable.
            if (ObjectCasts.castTo(iterator, IDisposable.class) != null) {
                ((IDisposable)iterator).dispose();
            }

        }

        return result;
    }
}
