/*
 * Keeps vCard properties in a list and finds them by name. A property matches when its name equals
 * the argument. It also matches when its name starts with a decoded prefix and contains '.' plus
 * the argument after its first character. getAllByName uses the same test and may copy a label
 * onto each matched property before returning it. getByName throws when nothing matches, setByName
 * replaces the first match or appends, and removeAllByName repeats the lookup until no match is
 * left.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.bundled.vendor.mail.internal.util.StringExtensions;
import com.belvovio.parser.internal.bundled.vendor.mail.system.collections.generic.List;
import com.belvovio.parser.internal.bundled.vendor.mail.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.bundled.vendor.mail.system.exceptions.ArgumentOutOfRangeException;

class VCardPropertyList extends List<VCardProperty> {
    public final boolean containsName(String name) {
        // True when indexOfName finds a match of either kind.
        return indexOfName(name) > -1;
    }

    /**
     * Returns the first index where the whole name matches or, for a prefixed name, '.' plus the
     * argument occurs past index 0; -1 when nothing matches. For example, a prefixed name G.TEL
     * searched with TEL finds ".TEL" at index 1, so it matches.
     */
    public final int indexOfName(String name) {
        for (int i = 0; i < size(); i++) {
            if (StringExtensions.areEqual(get_Item(i).getName(), name, (short) 5)) {
                return i;
            } else if (StringExtensions.startsWith(get_Item(i).getName(), StringDecoder.decode(new byte[]{}),
                    (short) 5)) {
                int position = StringExtensions.indexOf(get_Item(i).getName(), StringExtensions.concat(new String[]{
                                ".", name}),
                        (short) 5);
                if (position > 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes the item by name
     *
     * @param name The property name
     */
    public final void removeByName(String name) {
        // Removes only the first match; removeAllByName removes every one.
        removeAt(indexOfName(name));
    }

    /**
     * Gets a value indicating whether the <see cref="T:System.Collections.IList">IList</see> has a fixed size.
     *
     * @return true if the <see cref="T:System.Collections.IList">IList</see> has a fixed size; otherwise, false.
     */
    @Override
    public final boolean isFixedSize() {
        return false;
    }

    /**
     * Gets a value indicating whether the <see cref="T:System.Collections.IList">IList</see> is read-only.
     *
     * @return true if the <see cref="T:System.Collections.IList">IList</see> is read-only; otherwise, false.
     */
    @Override
    public final boolean isReadOnly() {
        return false;
    }

    /**
     * Gets the property by name
     *
     * @param name The property name
     * @return The property
     */
    public final VCardProperty getByName(String name) {
        // Throws ArgumentOutOfRangeException rather than returning null when no name matches;
        // containsName can be checked first.
        int index = indexOfName(name);
        if (index < 0) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
        }
        return get_Item(index);
    }

    public final void setByName(String name, VCardProperty value) {
        // Null values are rejected before the lookup, so this method never puts a null into the
        // list.
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // Only the first match is replaced; later properties with the same name stay in place.
        int index = indexOfName(name);
        if (index < 0) {
            add(value);
        } else {
            set_Item(index, value);
        }
    }

    /**
     * Collects every property that matches by the same rules as indexOfName, in list order. For a
     * matched prefixed name, a label property is looked up, and if it is found with a non-empty
     * decoded value, that value is written into the matched property's label. This changes the
     * list's own instances, not copies.
     */
    public final VCardProperty[] getAllByName(String name) {
        List<VCardProperty> properties = new List<VCardProperty>();
        for (int i = 0; i < size(); i++) {
            if (StringExtensions.areEqual(get_Item(i).getName(), name, (short) 5) ||
                    StringExtensions.startsWith(get_Item(i).getName(), StringDecoder.decode(new byte[]{}), (short) 5) &&
                            (StringExtensions.indexOf(get_Item(i).getName(), StringExtensions.concat(new String[]{".", name}),
                                    (short) 5) > 0)) {
                VCardProperty p = get_Item(i);
                if (StringExtensions.startsWith(p.getName(), StringDecoder.decode(new byte[]{}), (short) 5)) {

                    // A name with more than one '.' splits into more than two parts and skips the
                    // label step.
                    String[] parts = StringExtensions.split(p.getName(), '.');
                    if (parts.length == 2) {
                        String grouping = parts[0];
                        VCardProperty labelProperty = findFirstByName(StringExtensions.concat(new String[]{}));
                        if ((labelProperty != null) && !StringExtensions.isNullOrEmpty(labelProperty.getDecodedValue())) {
                            p.setLabel(labelProperty.getDecodedValue());
                        }
                    }
                }
                properties.addItem(p);
            }
        }
        return properties.toArray(new VCardProperty[]{});
    }

    /**
     * Compares whole names only, unlike indexOfName, and returns the first such property or null.
     */
    private VCardProperty findFirstByName(String name) {
        for (int i = 0; i < size(); i++) {
            if (StringExtensions.areEqual(get_Item(i).getName(), name, (short) 5)) {
                return get_Item(i);
            }
        }
        return null;
    }

    /**
     * Removes all properties with specified name
     *
     * @param name The name
     */
    public final void removeAllByName(String name) {
        // Looks the name up again after each removal because the indices shift down. The loop ends
        // when indexOfName returns -1, so an absent name removes nothing.
        int index = -1;
        while ((index = indexOfName(name)) >= 0) {
            removeAt(index);
        }
    }
}
