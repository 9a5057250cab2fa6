/*
 * Holds a list of property values. Adding a value that exposes items flattens it by one level; the
 * list reports its first item's string, compares by items and caches its hash. The nested
 * ListProperty parses comma-separated text into such a list of StringToken items. Its
 * transformValue wraps any single value in a ValueList so that the base Property conversion
 * accepts it.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.text.StringSlices;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ValueList extends ListValue {
    /**
     * 0 means not yet computed, so a list whose hash works out to 0 is recomputed on every call.
     */
    private int hashCache = 0;

    /**
     * Private, so instances come only from code inside ValueList, such as ListProperty's
     * parseValue and transformValue.
     */
    private ValueList(PropertyValue value) {
        add(value);
    }

    private ValueList() {
    }

    @Override
    public void add(PropertyValue value) {
        if (value.getItems() != null) {
            Iterator<PropertyValue> it = value.getItems().iterator();
            try {
                while (it.hasNext()) {
                    items.addItem(it.next());
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        } else {
            super.add(value);
        }
    }

    @Override
    public String getStringValue() {
        // With no items, the result falls back to ListValue's string.
        if (items.size() > 0) {
            return items.get_Item(0).getStringValue();
        }
        return super.getStringValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another ValueList can be equal: when the cast yields null the result is false, and
        // otherwise the two items collections are compared.
        ValueList valueList = ObjectCasts.castTo(obj, ValueList.class);
        return valueList != null ? items != null && items.equals(valueList.items) : false;
    }

    @Override
    public int hashCode() {
        if (hashCache == 0) {
            // Example: items with hashes 5 and 7 give (17*37+5)*37+7 = 634*37+7 = 23465; a null
            // item counts as 0.
            int hash = 17;
            Iterator<PropertyValue> it = items.iterator();
            try {
                while (it.hasNext()) {
                    PropertyValue next = it.next();
                    hash = (37 * hash) + (next == null ? 0 : next.hashCode());
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            hashCache = hash;
        }
        return hashCache;
    }


    /**
     * Implements Cloneable, which lets Property.cloneInstance succeed for this class.
     */
    public static class ListProperty extends Property implements Cloneable {


        public ListProperty(int i) {
            super(i);
        }


        // Splits a comma-separated list, strips quotes and collapses double spaces in each item.
        @Override
        public PropertyValue parseValue(ElementNode elementNode, String str, com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey layoutKey) {
            // "inherit" is left to Property.parseValue, which looks up the inherited value and
            // wraps it through transformValue.
            if (StringHelper.equals(str, "inherit")) {
                return super.parseValue(elementNode, str, layoutKey);
            }
            ValueList valueList = new ValueList();
            // When the text is the property's own name, as resolveCached passes it, the source's
            // default text is added first as its own token; layoutKey is dereferenced only in that
            // case.
            if (ObjectUtils.referenceOrEquals(this.name, str) && !StringHelper.isNullOrEmpty(layoutKey.getSource().getDefaultText())) {
                valueList.add(StringToken.of(layoutKey.getSource().getDefaultText()));
            }
            int indexOf = 0;
            int indexOf2 = StringHelper.indexOf(str, ',');
            boolean z = false;
            // Each pass takes the text up to the next comma, or the rest once no comma remains. So
            // "a," yields "a" plus an empty last piece that is skipped, and an empty string yields
            // an empty list apart from any default text.
            while (!z) {
                if (indexOf2 == -1) {
                    z = true;
                }
                String trim = z ? StringHelper.trim(StringHelper.substring(str, indexOf)) : StringHelper.trim(StringSlices.substring(str, indexOf, indexOf2));
                indexOf = indexOf2 + 1;
                indexOf2 = StringHelper.indexOf(str, ',', indexOf);
                int indexOf3 = StringHelper.indexOf(trim, '\'');
                int indexOf4 = StringHelper.indexOf(trim, '\"');
                // A single quote is chosen if any ' appears, else a double quote. A piece shorter
                // than three characters, or not ending in that quote, is dropped; otherwise its
                // first and last characters are removed. Commas inside quotes still split.
                // Example: "Arial", '' gives Arial and drops ''.
                if (indexOf3 != -1 || indexOf4 != -1) {
                    char c = indexOf3 == -1 ? '\"' : '\'';
                    if (trim.length() < 3 || StringHelper.lastIndexOf(trim, c) != trim.length() - 1) {
                        trim = StringHelper.EMPTY;
                    } else {
                        trim = StringSlices.substring(trim, 1, trim.length() - 1);
                    }
                }
                if (!StringHelper.isNullOrEmpty(trim)) {
                    // Removes one character at each double space found until none remain, so
                    // "Times   Roman" becomes "Times Roman".
                    int indexOf5 = StringHelper.indexOf(trim, "  ");
                    while (true) {
                        int i = indexOf5;
                        if (i == -1) {
                            break;
                        }
                        trim = StringHelper.concat(new String[]{StringSlices.substring(trim, 0, i), StringHelper.substring(trim, i + 1)});
                        indexOf5 = StringHelper.indexOf(trim, "  ");
                    }
                    valueList.add(StringToken.of(trim));
                }
            }
            return valueList;
        }


        @Override
        public PropertyValue transformValue(PropertyValue ruleValue, ElementNode elementNode, com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey layoutKey) {
            // A ValueList passes unchanged; anything else is wrapped, which also flattens a value
            // exposing items. For a non-null input the result is never null, so
            // Property.parseValue's conversion check passes.
            return ObjectCasts.isInstanceOf(ruleValue, ValueList.class) ? ruleValue : new ValueList(ruleValue);
        }
    }
}
