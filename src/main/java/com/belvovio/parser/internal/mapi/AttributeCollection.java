/*
 * Holds an ordered list of Attribute2 entries with lookup by name ignoring case, and builds such a
 * list from name=value text lines. parse splits each non-empty line at an '=' and creates each
 * entry through OptionFactory. findAllByName feeds replaceAttribute, which removes every entry
 * with the same name before appending the new one. toString joins the entries, putting ';' before
 * each.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;

class AttributeCollection {
    private List<Attribute2> attributes = new List<Attribute2>();

    List<Attribute2> getAttributes() {
        return attributes;
    }

    public AttributeCollection() {
        this(false);
    }

    AttributeCollection(boolean forMime) {
    }

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        // Every attribute, the first included, gets a leading ';', so attributes a and b give
        // ";a;b", while an empty collection appends nothing.
        for (Attribute2 attr : attributes) {
            builder.append(';');

            builder.append(attr.toString());
        }

        return builder.toString();
    }

    /**
     * Returns the first attribute whose name matches ignoring case, or null when none does.
     */
    public final Attribute2 findAttribute(String name) {
        if (attributes == null) {
            return null;
        }

        for (Attribute2 attr : attributes) {
            if (StringHelper.compareIgnoreCase(name, attr.getName(), true) == 0) {
                return attr;
            }
        }

        return null;
    }

    /**
     * The new collection holds the same attribute objects, not copies, which lets replaceAttribute
     * remove them from this list by reference.
     */
    public final AttributeCollection findAllByName(String name) {
        AttributeCollection collection = new AttributeCollection();

        for (Attribute2 attr : attributes) {
            if (StringHelper.compareIgnoreCase(attr.getName(), name, true) == 0) {
                collection.addAttribute(attr);
            }
        }
        return collection;
    }

    public final boolean addAttribute(Attribute2 attr) {
        attributes.addItem(attr);
        return true;
    }

    public final boolean replaceAttribute(Attribute2 newAttr) {
        if (newAttr != null) {
            // Collecting the matches first means attributes is not changed while the loop is
            // iterating over it.
            AttributeCollection attrs = findAllByName(newAttr.getName());
            for (Attribute2 oldAttr : attrs.attributes) {
                removeAttribute(oldAttr);
            }
            return addAttribute(newAttr);
        }
        return false;
    }

    public final boolean removeAttribute(Attribute2 attr) {
        // The result reports presence before removal, so a caller can tell whether anything was
        // there to remove.
        boolean contains = attributes.containsItem(attr);
        attributes.removeItem(attr);
        return contains;
    }

    public final Attribute2 removeAttributeByName(String name) {
        Attribute2 attr = null;
        // i stays -1 until a match is found, while attr is left holding the last entry inspected,
        // so the result must be decided by i and not by attr.
        int i = -1;
        for (int j = 0; j < attributes.size(); j++) {
            attr = attributes.get_Item(j);
            if (StringHelper.compareIgnoreCase(attr.getName(), name, true) == 0) {
                i = j;
                break;
            }
        }
        if (i > -1) {
            attributes.removeAt(i);
        }
        return i > -1 ? attr : null;
    }

    public final int getCount() {
        return attributes.size();
    }

    static AttributeCollection parse(String[] lines) {
        ArgumentValidator.validate(lines, StringDecoder.decode(new byte[]{}));
        AttributeCollection attributes = new AttributeCollection();
        OptionFactory optionFactory = OptionFactory.getInstance();
        for (String line : lines) {
            if (!StringHelper.isNullOrEmpty(line)) {
                int separatorIndex = StringHelper.indexOf(line, '=');
                String name = separatorIndex < 0 ? line : StringHelper.substring(line, 0, separatorIndex);
                // Value is empty when there is no '=' or the '=' is the last character: "a=b"
                // gives index 1, below length-1=2, so name "a" and value "b"; "a=" gives index 1,
                // not below 1, so value is empty.
                String value = separatorIndex < 0 || separatorIndex >= line.length() - 1
                        ? StringHelper.EMPTY
                        : StringHelper.substring(line, separatorIndex + 1);
                // skip one specific name/value combination
                if (!StringHelper.equals(StringDecoder.decode(new byte[]{}), name)
                        || !StringHelper.equalsIgnoreCase(value, StringDecoder.decode(new byte[]{}))) {
                    attributes.addAttribute(optionFactory.create(name, value));
                }

            }
        }
        return attributes;
    }
}
