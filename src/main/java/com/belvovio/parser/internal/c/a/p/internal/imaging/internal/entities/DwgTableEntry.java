/*
 * Holds an object of type 90 made of seven tags that are created but not kept, plus a replaceable
 * list of DxfTag entries.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.collections.TypedList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;

public class DwgTableEntry extends BaseSettings {
    
    private TypedList<DxfTag> entries;

    public DwgTableEntry() {
        setObjectType(90);
        // Registers the group codes of this object; the created tags are not kept in fields
        String emptyString = "";
        TagFactory.create(90, this, emptyString);
        TagFactory.create(91, this, emptyString);
        TagFactory.create(62, this, emptyString);
        TagFactory.create(92, this, emptyString);
        TagFactory.create(340, this, emptyString);
        TagFactory.create(93, this, emptyString);
        TagFactory.create(40, this, emptyString);
        // Only this list can be reached through the class; none of the tags above has a getter
        // here.
        this.entries = new TypedList<DxfTag>();
    }
    
    /**
     * Returns the live list, so callers add entries to this object by changing the list.
     */
    public final TypedList<DxfTag> getEntries() {
        return this.entries;
    }
    
    public final void setEntries(TypedList<DxfTag> value) {
        this.entries = value;
    }

    /**
     * Calling visit with this, typed as DwgTableEntry, lets the compiler choose the visitor
     * overload that matches this class.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }
}
