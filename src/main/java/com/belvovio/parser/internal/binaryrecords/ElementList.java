/*
 * Wraps a growable list of Element2 items and adds two lookups over it. Every list operation
 * delegates to the backing GenericList, and the Object-typed members required by IGenericList cast
 * their arguments to Element2 and forward to the typed members. findPage searches nested
 * containers depth-first, while findLayout scans only the top level. Each lookup caches its first
 * hit in a field.
 */
package com.belvovio.parser.internal.binaryrecords;

import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementContainer;
import com.belvovio.parser.internal.c.a.p.internal.elements.Layout;
import com.belvovio.parser.internal.c.a.p.internal.elements.Page2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

import java.util.Iterator;

public class ElementList implements IGenericList
{
    
    /**
     * Initial capacity used only by the no-argument constructor; the array constructor builds its
     * list with GenericList's own default.
     */
    private static final int defaultCapacity = 1000;
    /**
     * Backing store for every operation. It is package-visible, so classes in this package can
     * change it directly.
     */
    GenericList<Element2> items;
    
    public ElementList()
    {
        this.items = new GenericList<Element2>(defaultCapacity);
    }
    
    /**
     * Adds the array's elements in their given order, keeping duplicates and null entries. A null
     * array throws NullPointerException in the for-each loop.
     */
    protected ElementList(Element2[] items)
    {
        this.items = new GenericList<Element2>();
        for (Element2 item : items)
        {
            this.items.addItem(item);
        }
    }
    
    public void clear()
    {
        this.items.clear();
    }
    
    public boolean isReadOnly()
    {
        return false;
    }
    
    public void removeAt(int index)
    {
        items.removeAt(index);
    }
    
    public void addElement(Element2 item)
    {
        items.addItem(item);
    }
    
    public boolean containsElement(Element2 item)
    {
        return this.items.contains(item);
    }
    
    public int indexOfElement(Element2 item)
    {
        return items.indexOf(item);
    }
    
    public void insertElement(int index, Element2 item)
    {
        items.insertItem(index, item);
    }
    
    public boolean removeElement(Element2 item)
    {
        return items.removeItem(item);
    }
    
    public Element2 getElement(int index)
    {
        return items.get_Item(index);
    }
    
    public void setElement(int index, Element2 value)
    {
        items.set_Item(index, value);
    }
    
    public void copyToArray(Element2[] collection, int arrayIndex)
    {
        items.copyToTArray(collection, arrayIndex);
    }
    
    public int size()
    {
        return items.size();
    }
    
    public GenericEnumerator<Element2> iterator()
    {
        return items.iterator();
    }
    
    public ElementEnumerator toIterable()
    {
        return iterator();
    }
    
    /**
     * Cache for findPage. It is set only when a page is found and is never cleared, so a later
     * add, remove or clear does not change what findPage returns.
     */
    private Page2 page;
    
    /**
     * Returns the first Page2 in depth-first order, checking each element before its children. For
     * example, [A, Container{B, P}, Q], where P and Q are pages, yields P because the container is
     * searched before Q is reached. When nothing is found the result is null, nothing is cached,
     * and the full search runs again on the next call.
     */
    public Page2 findPage()
    {
        if (page == null)
        {
            for (Iterator it = this.iterator(); it.hasNext(); )
            {
                Element2 element = (Element2) it.next();
                // The cache field is overwritten on every step, so after a loop that finds nothing
                // it ends up null.
                page = TypeHelper.tryCast(element, Page2.class);
                if (page != null)
                    break;
                
                // Search nested containers recursively.
                ElementContainer container = TypeHelper.tryCast(element, ElementContainer.class);
                if (container != null)
                {
                    // Each container is searched through a new temporary ElementList over its
                    // array. That list's own cache is discarded once the call returns.
                    page = new ElementList(container.toArray()).findPage();
                    if (page != null)
                        break;
                }
            }
        }
        
        return page;
    }
    
    private Layout layout;
    
    /**
     * Unlike findPage, this does not descend into containers. A Layout nested inside a container
     * is never found, and the cache follows the same found-only rule.
     */
    public Layout findLayout()
    {
        if (layout == null)
        {
            Iterator it = this.iterator();
            while (it.hasNext())
            {
                layout = TypeHelper.tryCast((Element2) it.next(), Layout.class);
                if (layout != null)
                    break;
            }
        }
        
        return layout;
    }
    
    /**
     * These adapters cast to Element2, so any other type throws ClassCastException. A null value
     * passes the cast and reaches the typed method.
     */
    public void set_Item(int i, Object value)
    {
        setElement(i, (Element2) value);
    }
    
    public Object get_Item(int i)
    {
        return getElement(i);
    }
    
    public void insertItem(int i, Object value)
    {
        insertElement(i, (Element2) value);
    }
    
    public int indexOfItem(Object item)
    {
        return indexOfElement((Element2) item);
    }
    
    public boolean removeItem(Object item)
    {
        return removeElement((Element2) item);
    }
    
    /**
     * The array itself is cast, so an array created as Object[] throws ClassCastException even if
     * all its entries are Element2.
     */
    public void copyToTArray(Object[] collection, int arrayIndex)
    {
        copyToArray((Element2[]) collection, arrayIndex);
    }
    
    public boolean containsItem(Object item)
    {
        return containsElement((Element2) item);
    }
    
    public void addItem(Object item)
    {
        addElement((Element2) item);
    }
}
