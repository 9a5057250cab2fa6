/*
 * Ordered list of XmpElement entries, which may include nulls. Elements can be added, removed,
 * looked up by namespace URI, iterated or copied. deepClone rebuilds the list from each element's
 * deepClone2, so the copy holds separate element objects that keep the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.disposing.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

import java.util.Iterator;

public final class XmpElementList implements ResettableIterable<XmpElement> {
    private final ObjectList<XmpElement> elements = new ObjectList<XmpElement>();

    public int getCount()
    {
        return elements.size();
    }

    /**
     * No duplicate or null check, so the same element or a null can be added more than once.
     */
    public void add(XmpElement item)
    {
        elements.addItem(item);
    }

    public void remove(XmpElement item)
    {
        // Delegates to ObjectList.removeItem. Which duplicate is removed, and how equality is
        // judged, is left to that class.
        elements.removeItem(item);
    }

    public XmpElement[] toArray()
    {
        return elements.toArray(new XmpElement[0]);
    }

    /**
     * Returns the first non-null element whose URI matches under StringHelper.areEqual in mode 5,
     * or null when none matches or the list is empty.
     */
    public XmpElement findByNamespaceUri(String namespace)
    {
        XmpElement result = null;
        Iterator<XmpElement> iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                XmpElement element = iterator.next();
                if (element != null && StringHelper.areEqual(element.getNamespaceUri(), namespace, (short) 5))
                {
                    result = element;
                    // Stops at the first match, so an element with a repeated URI can only be
                    // found through its earliest entry.
                    break;
                }
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return result;
    }

    public void clear()
    {
        elements.clear();
    }

	@Override
	public ObjectList.Enumerator<XmpElement> iterator() {
        return elements.iterator();
	}

    public final XmpElementList deepClone()
    {
        XmpElementList deepClone = new XmpElementList();
        Iterator<XmpElement> iterator = iterator();
        try {
	        while (iterator.hasNext()) {
	        	XmpElement element = iterator.next();
	            // Null entries are kept as nulls, so the copy keeps the same size and positions.
	            deepClone.add(element!=null?element.deepClone2():null) ;
	        }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return deepClone;
    }
}
