/*
 * Builds up a tag token. The name and attributes grow one char at a time through the append
 * methods, or are set whole through setName and addAttribute. Attribute chars always go to
 * currentAttribute, so startAttribute or addAttribute must run before appendAttributeName or
 * appendAttributeValue. Once the tag is complete, removeDuplicateAttributes drops repeated names,
 * and getNameKey parses the name into a CssName for comparisons.
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ErrorHandler;
import com.belvovio.parser.internal.c.a.s.internal.dom.CssName;
import com.belvovio.parser.internal.c.a.s.internal.dom.SourceLocation;
import com.belvovio.parser.internal.c.a.s.internal.dom.SyntaxError;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.util.StringArrays;

public abstract class TagToken extends Token {
    protected TextBuilder2 name = new TextBuilder2();

    private boolean selfClosing;

    private AttributeList attributes = new AttributeList();

    private Attribute2 currentAttribute;

    /**
     * Filled by the first getNameKey call and kept afterwards; setName and appendTagName do not
     * clear it, so the key reflects the name as it was at that first call.
     */
    private CssName nameKey;

    public final String getName() {
        return name.toString();
    }

    public final void setName(String value) {
        // Empties the buffer first so the new value replaces the old name rather than extending
        // it.
        name.delete(0, name.length());
        name.append(value);
    }

    public final boolean isSelfClosing() {
        return selfClosing;
    }

    public final void setSelfClosing(boolean value) {
        selfClosing = value;
    }

    public final AttributeList getAttributes() {
        return attributes;
    }

    public final CssName getNameKey() {
        if (nameKey == null)
            nameKey = CssName.parse(getName());

        return nameKey;
    }

    protected TagToken(int type) {
        super(type);
    }

    public final void appendTagName(char value) {
        // Folds each char to lower case as it arrives, so appending 'D', 'I', 'V' gives the name
        // 'div'.
        if (!CharHelper.isLowerCase(value))
            value = CharHelper.toLowerCase(value);

        this.name.append(value);
    }

    public final void appendAttributeName(char value) {
        // Precondition: startAttribute or addAttribute has run; before that, currentAttribute is
        // null and this throws.
        this.currentAttribute.appendName(value);
    }

    public final void appendAttributeValue(char value) {
        this.currentAttribute.appendValue(value);
    }

    public final void appendAttributeValue(char[] value) {
        this.currentAttribute.appendValue(value);
    }

    // Keeps the first attribute of each name and reports the later ones.
    public final void removeDuplicateAttributes(ErrorHandler eh) {
        // Names are compared exactly through containsItem, unlike the case-insensitive lookups in
        // AttributeList.
        List<String> attrNames = new List<String>();

        for (int i = 0; i < this.attributes.size(); i++) {
            Attribute2 attr = this.attributes.get_Item(i);
            String name = attr.getName();

            if (attrNames.containsItem(name)) {
                // Without a handler the duplicate is still removed, just not reported.
                if (eh != null) {
                    eh.error(new SyntaxError((byte) 2,
                            StringHelper.format("Duplicate attribute name '{0}'", new Object[]{name}), "", null, null,
                            new SourceLocation(-1L, -1L, 0L, -1L, null, null)));
                }

                this.attributes.removeAt(i);
                // Steps back so the element shifted into slot i is checked. For names a, b, a the
                // third is removed at i = 2 and i drops to 1. The loop then raises i to 2, which
                // now equals the size and ends the scan.
                i--;
            } else {
                attrNames.addItem(attr.getName());
            }
        }
    }

    public final void startAttribute() {
        // The attribute joins the list at once, so chars appended later land in an attribute
        // already present in attributes.
        this.currentAttribute = new Attribute2();
        this.attributes.addItem(this.currentAttribute);
    }

    public final void addAttribute(String name, String value) {
        if (this.attributes == null)
            this.attributes = new AttributeList();

        this.currentAttribute = new Attribute2(name, value);
        this.attributes.addItem(this.currentAttribute);
    }

    public final boolean matchesNameKey(CssName key) {
        return getNameKey().isSameAs(key);
    }

    /**
     * One name and value pair; the name is lower-cased char by char, while value chars are kept as
     * given.
     */
    public static class Attribute2 {
        private TextBuilder2 name = new TextBuilder2();
        private TextBuilder2 value = new TextBuilder2();

        public final String getName() {
            return name.toString();
        }

        public final void setName(String value) {
            name.delete(0, name.length());
            name.append(value);
        }

        public final String getValue() {
            return value == null ? null : value.toString();
        }

        public final void appendName(char value) {
            if (!CharHelper.isLowerCase(value))
                value = CharHelper.toLowerCase(value);

            this.name.append(value);
        }

        public final void appendValue(char value) {
            if (this.value == null)
                this.value = new TextBuilder2();

            this.value.append(value);
        }

        public final void appendValue(char[] value) {
            if (this.value == null)
                this.value = new TextBuilder2();

            this.value.append(value);
        }

        public Attribute2() {
        }

        public Attribute2(String name, String value) {
            this();
            this.name.append(name);
            this.value.append(value);
        }
    }

    public static class AttributeList extends List<Attribute2> {
        public final boolean containsName(String value) {
            for (Attribute2 a : this) {
                // Case-insensitive, so it also finds names set through addAttribute, which are
                // stored without lower-casing.
                if (StringHelper.equalsIgnoreCase(a.getName(), value))
                    return true;
            }

            return false;
        }

        public final boolean containsAnyName(String... values) {
            for (Attribute2 a : this) {
                if (StringArrays.contains(a.getName(), values))
                    return true;
            }

            return false;
        }

        public final String getValueByName(String key) {
        	// Returns the value of the first attribute whose name matches ignoring case, or null
        	// when none does.
        	for (Attribute2 a : this)
                if (StringHelper.equalsIgnoreCase(a.getName(), key))
                    return a.getValue();

            return null;
        }
    }
}
