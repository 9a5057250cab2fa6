/*
 * Picks one value out of a multi-item property value, based on the side named in the property
 * name, and resolves it through the property's converter. It follows the one-to-four value
 * shorthand pattern, where missing sides reuse earlier entries.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.vendor.ported.library.ms.System.StringHelper;

public class BorderSideResolver extends com.belvovio.parser.internal.c.a.s.internal.properties.ValueResolver {
    @Override
    protected PropertyValue resolveItems(int i, PropertyValue v, com.belvovio.parser.internal.c.a.s.internal.properties.Property property, ElementNode style) {
        String k = PropertyNames.getName(i);
        PropertyValue newv = null;
        int count = v.getItems().size();
        if (StringHelper.indexOf(k, "-top") >= 0) {
            newv = getItemAt(v, 0);
        } else if (StringHelper.indexOf(k, "-right") >= 0) {
            newv = getItemAt(v, count > 1 ? 1 : 0);
        } else if (StringHelper.indexOf(k, "-bottom") >= 0) {
            newv = getItemAt(v, count > 2 ? 2 : 0);
        } else if (StringHelper.indexOf(k, "-left") >= 0) {
            // With two or three items, left takes index 1 like right; only four items give left
            // its own entry at index 3.
            newv = getItemAt(v, count > 3 ? 3 : (count > 1 ? 1 : 0));
        }

        // A name without a side suffix leaves newv null, and null is returned unconverted.
        if (newv != null)
            return property.resolveConverted(style, newv, null);

        return newv;
    }
}
