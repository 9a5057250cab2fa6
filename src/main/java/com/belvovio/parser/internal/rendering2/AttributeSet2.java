/*
 * Keeps a name-keyed set of NameValuePair attributes. It reads them back as strings or ints with
 * fallbacks, compares sets by content and writes them out as quoted markup attributes. Adds and
 * renames bump a version counter that callers read through getVersion to notice changes. Equality
 * and hashing look only at the stored pairs, so two sets with the same pairs match whatever their
 * versions. toMarkup consults the given MarkupWriter and may ask it to declare a namespace while
 * writing.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.Iterator;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.rendering2.internal.OrderedMap;

class AttributeSet2 implements Iterable<NameValuePair> {
    private OrderedMap<NameValuePair> attributes;
    /**
     * Starts at 1 and rises by one on each add or rename that changes the set; calls that change
     * nothing leave it as it is.
     */
    private long version = 1;

    AttributeSet2() {
        this.attributes = new OrderedMap<NameValuePair>();
    }
    
    /**
     * Only an object whose class is exactly AttributeSet2 can match, so subclass instances are
     * never equal; contentEquals then does the real comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (NodeUtils.isSame(obj, null)) return false;
        if (NodeUtils.isSame(obj, this)) return true;
        if (obj.getClass() != AttributeSet2.class)
            return false;
        return contentEquals((AttributeSet2)((obj instanceof AttributeSet2) ? obj : null));
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (NameValuePair attrib : this.attributes.values()) {
            // Summed so the result does not depend on insertion order.
            hash += attrib.hashCode();
        }
        return hash;
    }
        
    /**
     * The first pair stored under a name wins: a later pair with the same name is dropped, and the
     * version does not change.
     */
    final void addAttribute(NameValuePair attribute) {
        if (!this.attributes.containsKey(attribute.getName())) {
            this.attributes.put(attribute.getName(), attribute);
            version += 1;
        }
    }

    /**
     * Does nothing when oldName is absent. Otherwise the old entry is removed and a fresh pair is
     * stored, carrying the new name and the old value, because a pair holds its own name and must
     * agree with its key.
     */
    final void renameAttribute(String oldName, String newName) {
        NameValuePair existing;
        if ((existing = NodeUtils.<NameValuePair> get(this.attributes, oldName)) != null) {
            this.attributes.remove(oldName);
            this.attributes.put(newName, new NameValuePair(newName, existing.getValue()));
            version += 1;
        }
    }
        
    final String getAttributeValue(String name, String defaultValue) {
        StringHelper.checkNotNull(name);
        NameValuePair ob;
        if ((ob = this.getAttribute(name)) != null) {
            return ob.getValue();
        }
        return defaultValue;
    }

    /**
     * tryParseInt reports failure as Integer.MIN_VALUE, so a value that cannot be parsed gives
     * defaultValue, and so does any parse result equal to that minimum.
     */
    final int getAttributeInt(String name, int defaultValue) {
        StringHelper.checkNotNull(name);
        NameValuePair ob;
        if ((ob = this.getAttribute(name)) == null) {
            return defaultValue;
        }
        
        int parsed;
        if ((parsed = NumberFormatter.tryParseInt(ob.getValue())) != Integer.MIN_VALUE) {
            return parsed;
        }
        return defaultValue;
    }

    /**
     * When the attribute is absent the result is 1, not a value the caller supplies.
     */
    final int getAttributeIntInRange(String name, int min, int max) {
        StringHelper.checkNotNull(name);
        NameValuePair ob;
        if ((ob = this.getAttribute(name)) == null) {
            return 1;
        }
        return WhitespaceChecks.parseIntInRange(ob.getValue(), 1, max);
    }

    @Override
    public Iterator<NameValuePair> iterator() {
        return this.attributes.values().iterator();
    }
    
    /**
     * Keys are unique, so equal counts plus every name of this set appearing in other with a pair
     * that is sameAs it means both sets hold the same names. Two empty sets are equal.
     */
    final boolean contentEquals(AttributeSet2 other) {
        if (NodeUtils.isSame(other, null)) return false;
        if (NodeUtils.isSame(other, this)) return true;
        
        if (this.attributes.getCount() != other.attributes.getCount())
        {
            return false;
        }

        for (NameValuePair ob : this.attributes.values()) {
            NameValuePair ob1;
            if ((ob1 = other.getAttribute(ob.getName())) == null || !ob1.sameAs(ob)) {
                return false;
            }
        }

        return true;
    }

    /**
     * If a name starts with xlink: and the writer does not already contain that name, the writer
     * declares the namespace and an xmlns:xlink pair is added. The loop breaks after the first
     * such name, so this happens at most once per call.
     */
    final String toMarkup(MarkupWriter writer) {
        final StringBuilder builder = new StringBuilder();
        boolean flag = false;
        // The extra namespace pair goes into attrs, not the map, so writing markup never changes
        // the set or its version.
        ArrayList<NameValuePair> attrs = ListHelper.copyOf(this.attributes.values());
        for (NameValuePair ob : this.attributes.values()) {
            if (!writer.containsName(ob.getName()) 
                    && StringHelper.startsWith(ob.getName(), "xlink:")) {
                writer.declareXmlns();
                ListHelper.add(attrs, new NameValuePair("xmlns:xlink", "http://www.w3.org/1999/xlink"));
                break;
            }
        }
        // Pairs are joined by single spaces with none before the first, each written as
        // name="value". Only values are escaped: for example a<"b is written as a&lt;&quot;b.
        for (NameValuePair ob : attrs) {
            if (flag) {
                builder.append(' ');
            }
            flag = true;
            NodeUtils.append(NodeUtils.append(builder, ob.getName()), "=\"");
            for (int i = 0; i < ob.getValue().length(); i++) {
                char ch;
                switch (ch = ob.getValue().charAt(i)) {
                case '<':
                    NodeUtils.append(builder, "&lt;");
                    break;
                case '>':
                    NodeUtils.append(builder, "&gt;");
                    break;
                case '&':
                    NodeUtils.append(builder, "&amp;");
                    break;
                case '"':
                    NodeUtils.append(builder, "&quot;");
                    break;
                // A non-breaking space is written as a hex character reference rather than as the
                // raw character.
                case '\u00a0':
                    NodeUtils.append(builder, "&#xa0;");
                    break;
                default:
                    builder.append(ch);
                    break;
                }
            }
            builder.append('\"');
        }
        return builder.toString();
    }

    final NameValuePair getAttribute(String name) {
        StringHelper.checkNotNull(name);
        return NodeUtils.<NameValuePair> get(this.attributes, name);
    }

    final long getVersion() {
        return this.version;
    }   
}
