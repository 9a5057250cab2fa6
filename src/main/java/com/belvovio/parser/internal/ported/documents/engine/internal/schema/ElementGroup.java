/*
 * Holds a named set of Element2 entries keyed by their title, with STRUCTURED as its node kind.
 * addElement validates before storing, rejecting a null element, an empty title or a title already
 * present, so each key maps to one element; removeElement looks an entry up by name and reports
 * whether it was removed. getElements and getCount read the same map, so the array length equals
 * the count at the time of the call.
 */
package com.belvovio.parser.internal.ported.documents.engine.internal.schema;

import com.belvovio.parser.internal.ported.documents.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.ported.documents.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.ported.documents.engine.internal.system.StringComparer;
import com.belvovio.parser.internal.ported.documents.engine.internal.system.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

class ElementGroup extends Node2
{
    /**
     * Keys are compared through StringComparer's instance; the key is the title at the time of
     * adding, so a later setTitle on a stored element does not move its entry.
     */
    private final ObjectMap<String, Element2> elements = new ObjectMap<String, Element2>(StringComparer.getInstance());
    private String name;
    private int groupKind;

    /**
     Initializes a new instance of the ElementGroup class.
     */
    public ElementGroup()
    {
        super(ElementKind.STRUCTURED);
    }

    /**
     Gets the name.

     @return Group name.
     */
    public final String getName()
    {
        return this.name;
    }

    /**
     Sets the name.
     */
    public final void setName(String value)
    {
        this.name = value;
    }

    public final int getGroupKind()
    {
        return this.groupKind;
    }

    public final void setGroupKind(int value)
    {
        this.groupKind = value;
    }

    /**
     Gets the elements.

     @return Collection of values.
     */
    public final Element2[] getElements()
    {
        // Sized from getCount so the copy needs no growth; each call builds a new list, so
        // changing the returned array does not change the group.
        ObjectList<Element2> list = new ObjectList<Element2>(getCount());
        Iterator iterator = this.elements.getValues().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                list.addItem((Element2)iterator.next());
            }
        }
        finally
        {
            // The enumerator is released in finally, even when the cast or next() throws.
            if (TypeUtils.isInstance(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        return list.toArray(new Element2[0]);
    }

    /**
     Gets the count.
     */
    public final int getCount()
    {
        return this.elements.getKeys().size();
    }

    /**
     Adds the specified element.
     */
    public final void addElement(Element2 element)
    {
        if (element == null)
        {
            throw new ArgumentNullException2("element");
        }
        if (StringHelper.isNullOrEmpty(element.getTitle()))
        {
            throw new ArgumentException2("Element name could not be null or empty", "element");
        }
        // Checked first so a duplicate title raises ArgumentException2 naming that title instead
        // of reaching the map.
        if (this.elements.containsKey(element.getTitle()))
        {
            throw new ArgumentException2(StringHelper.concat(new String[] {"Element with the same name already exists: ", element.getTitle()}), "element");
        }
        this.elements.add(element.getTitle(), element);
    }

    /**
     Removes the element.
     */
    public final boolean removeElement(String elementName)
    {
        if (StringHelper.isNullOrEmpty(elementName))
        {
            throw new ArgumentException2("Element name could not be null or empty", "elementName");
        }
        // A name that is not present returns false rather than throwing; only a null or empty name
        // throws.
        if (this.elements.containsKey(elementName))
        {
            return this.elements.removeKey(elementName);
        }
        return false;
    }
}
