/*
 * Holds a list of DXF tags as the entries of an object with type code 0x5b, and lets a visitor
 * handle it through the visitor's own visit overload.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

/***
 * Information about an object that contains a list of entries
 */

public class EntryListObject extends DwgObject
{
    private ObjectList<DxfTag> entries;
    
    public EntryListObject()
    {
        setTypeCode(0x5b);
        // The list starts empty, so getEntries returns a usable list until setEntries replaces it.
        entries = new ObjectList<DxfTag>();
    }

    /***
     *  Entries
     */
    public final ObjectList<DxfTag> getEntries()
    {
        return entries;
    }

    public final void setEntries(ObjectList<DxfTag> value)
    {
        entries = value;
    }

    @Override
    public void accept(EntityVisitor visitor)
    {
        visitor.visit(this);
    }

}
