/*
 * Holds a list of string items together with the RDF container tag for their array kind, and
 * renders them as XMP markup. The constructor resolves the tag through XmpArrayTypeMapper, so an
 * unknown type code throws before any item is stored. serialize wraps each item in rdf:li elements
 * inside that tag, toString gives a short text form, and getItems builds a new list from the items
 * and returns it as an array. Each loop disposes its iterator in a finally block when the iterator
 * is Disposable.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.shared.lib.core.internal.generic.ObjectList;
import com.belvovio.parser.internal.shared.lib.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shared.lib.core.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.binarycodec.XmlUtils;

import java.util.Iterator;

/**
 * Class representing a XMP array value.
 */
public class  XmpArray implements XmpValue2 {
    protected String containerTag;
    private final ObjectList<String> items;

    public XmpArray(int arrayType, String[] values) {
        this.containerTag = XmpArrayTypeMapper.getRdfTypeName(arrayType);
        // A null values array yields an empty list, so the single-argument constructor starts with
        // no items.
        this.items = values == null ? new ObjectList() : new ObjectList(ArrayUtils.asList(values));
    }

    public XmpArray(int arrayType) {
        this(arrayType, (String[])null);
    }

    public final void addItem(String item) {
        this.items.addItem(item);
    }

    /**
     * For an ORDERED array with items "a" and "b", if escaping leaves them unchanged, the result
     * is <rdf:Seq><rdf:li>a</rdf:li><rdf:li>b</rdf:li></rdf:Seq>; with no items it is just the
     * opening and closing container tags.
     */
    public final String serialize() {
        BitStringBuilder builder = new BitStringBuilder("<");
        builder.append(this.containerTag);
        builder.append('>');

        Iterator iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                String item = (String)iterator.next();
                builder.appendFormat("<{0}>", new Object[]{"rdf:li"});
                // Each item passes through XmlUtils.escapeName before it is written, so item text
                // is not inserted raw between the rdf:li tags.
                builder.append(XmlUtils.escapeName(item, false));
                builder.appendFormat("</{0}>", new Object[]{"rdf:li"});
            }
        } finally {
            if (TypeUtils.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        builder.append("</");
        builder.append(this.containerTag);
        builder.append('>');
        return builder.toString();
    }

    @Override
    public String toString() {
        BitStringBuilder builder = new BitStringBuilder();
        // For a Bag holding "x" and "y" the result is "type: rdf:Bag| x y", with each item
        // preceded by one space.
        builder.append(StringUtils.concat(new String[]{"type: ", this.containerTag, "|"}));

        Iterator iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                String item = (String)iterator.next();
                builder.appendFormat(" {0}", new Object[]{item});
            }

        } finally {
            if (TypeUtils.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return builder.toString();
    }

    public final String[] getItems() {
        ObjectList<String> result = new ObjectList();

        Iterator iterator = items.itemIterator();
        try {
        while (iterator.hasNext()) {
            String item = (String)iterator.next();
            result.addItem(item);
        }

    } finally {
        if (TypeUtils.isOfType(iterator, Disposable.class)) {
            ((Disposable) iterator).dispose();
        }
    }
        // The items are copied into a new ObjectList before conversion, and the call returns an
        // empty array when there are no items.
        return (String[])result.toArray(new String[0]);
    }
}
