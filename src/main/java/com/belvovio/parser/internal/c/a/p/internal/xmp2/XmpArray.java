/*
 * Holds an ordered list of string values under an element name resolved from an integer type code
 * by XmpArrayTypes.getTypeName. The name is fixed at construction and values can only be appended.
 * serialize wraps each value, after passing it through BooleanItem.encode, in an rdf:li element
 * inside an element named after the type. toString gives a one-line debug view, and getValues
 * copies the values out to an array.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.disposing.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.escaping.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

import java.util.Iterator;

public class XmpArray implements XmpSerializable {
    /**
     * Resolved once from the type code and used as both the opening and the closing tag name in
     * serialize.
     */
    protected String typeName;
    /**
     * Keeps insertion order, which serialize, toString and getValues all reproduce.
     */
    private final ObjectList<String> values;

    public XmpArray(int type, String[] defaultValues)  {
        typeName = XmpArrayTypes.getTypeName(type);
        // A null array gives an empty list; otherwise the initial values are taken in array order.
        values = defaultValues == null ? new ObjectList<String>() : new ObjectList<String>(ArrayHelper2.toList(defaultValues));
    }

    public XmpArray(int type)  {
    	this(type, null);
    }

    /**
     * Appends without checks, so duplicates and nulls are kept as given.
     */
    public void addValue(String value)
    {
        values.addItem(value);
    }

    @Override
	public String serialize()
    {
        // The accumulator is seeded with "<", so the first appends finish the opening tag.
        StringAccumulator container = new StringAccumulator("<");
        container.append(typeName);
        container.append('>');

        Iterator<String> iterator = values.iterator();
        try {
            while (iterator.hasNext()) {
                String value = iterator.next();
        		// With a type name T and values "a" and "b", the result is
        		// <T><rdf:li>a</rdf:li><rdf:li>b</rdf:li></T>, each value first passed through
        		// BooleanItem.encode.
        		container.appendFormat("<{0}>", new Object[]{"rdf:li"});
        		container.append(BooleanItem.encode(value, false));
        		container.appendFormat("</{0}>", new Object[]{"rdf:li"});
            }
        } finally {
            // Disposes the iterator only when it implements Disposable. The finally block also
            // runs if encoding throws midway.
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        // With no values the output is just the opening and closing tags, <T></T>.
        container.append("</");
        container.append(typeName);
        container.append('>');
        return container.toString();
    }

    @Override
	public String toString()
    {
        StringAccumulator container = new StringAccumulator();
        // For type name T and values "a" and "b" the text is "type: T| a b", with each value
        // preceded by one space.
        container.append(StringHelper.concat(new String[]{"type: ", typeName, "|"}));
        Iterator<String> iterator = values.iterator();
        try {
            while (iterator.hasNext()) {
                String value = iterator.next();
                container.appendFormat(" {0}", new Object[]{value});
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return container.toString();
    }

    /**
     * Returns a fresh array built from a copy of the list, so changes the caller makes to it do
     * not reach this array's values.
     */
    public String[] getValues()
    {
        ObjectList<String> temp = new ObjectList<String>();
        Iterator<String> iterator = values.iterator();
        try {
            while (iterator.hasNext()) {
                String value = iterator.next();
                temp.addItem(value);
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return temp.toArray(new String[0]);
    }
}
