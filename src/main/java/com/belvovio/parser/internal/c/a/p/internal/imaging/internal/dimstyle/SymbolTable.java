/*
 * Holds a symbol table's header state: a flags tag, a list of DxfTag entries, a subclass marker
 * tag and a modified flag. The constructor registers the flags tag through addTag under the
 * symbol-table marker. deepClone builds a fresh instance and copies into it the handle, owner,
 * flags, modified state, reactors (when the XDictionary has a value), the marker value, the
 * entries and the named XData groups. Entries and the tags inside named groups are added by
 * reference, so the clone and the source point at the same DxfTag objects inside separate
 * containers.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.NamedCadObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public class SymbolTable extends OwnedObject implements DeepCloneable

{
    private ShortProperty flags;
    private ObjectList<DxfTag> entries;
    private StringValue subclassMarker;
    /**
     * Starts false and only markModified changes it. No method here sets it back to false.
     */
    private boolean modified = false;

    public SymbolTable()  
    {
        // The marker tag is created with code 100 but, unlike flags, is not passed to addTag here.
        subclassMarker = new StringValue(100);
        flags = new ShortProperty(70);
        entries = new ObjectList<DxfTag>();
        addTag("AcDbSymbolTable", flags);
    }

    public final boolean isModified()
    {
        return modified;
    }

    public final ShortProperty getFlags()
    {
        return flags;
    }

    /**
     * Only the field is reassigned. The object handed to addTag in the constructor is the original
     * flags tag.
     */
    public final void setFlags(ShortProperty value)
    {
        flags = value;
    }

    public final ObjectList<DxfTag> getEntries()
    {
        return entries;
    }

    public final void setEntries(ObjectList<DxfTag> value)
    {
        entries = value;
    }

    public final StringValue getSubclassMarker()
    {
        return subclassMarker;
    }

    public final void setSubclassMarker(StringValue value)
    {
        subclassMarker = value;
    }

    public final void markModified()  
    {
        modified = true;
    }

    @Override
    public final Object deepClone()  
    {
        // Using the constructor means the clone first gets its own new flags tag registered, and
        // the next steps then overwrite or fill fields from the source.
        SymbolTable cloned = new SymbolTable();
        cloned.setHandle(this.getHandle());
        cloned.setOwner(this.getOwner());
        // Assigns the source's ShortProperty object itself, so the clone and the source share one
        // flags tag and a setValue through either is seen by both.
        cloned.flags = this.flags;
        if (modified)
        {
            cloned.markModified();
        }

        // Reactors are copied only when the source's XDictionary has a value. Otherwise the clone
        // keeps the reactors its constructor left it with.
        if (this.getXDictionary().hasValue())
        {
            cloned.setReactors(this.getReactors());
        }

        if (this.subclassMarker.hasValue())
        {
            // Unlike flags, the marker value is copied into the clone's own StringValue, and this
            // happens only when the source marker has a value.
            cloned.subclassMarker.setObjectValue(this.subclassMarker.getValue());
        }

        // Items are appended in iteration order into the clone's separate list. Adding to or
        // removing from either list later does not affect the other, but the DxfTag objects are
        // shared.
        Iterator<DxfTag> enumerator = entries.iterator();
        try
        {
            while (enumerator.hasNext())
            {
                DxfTag item = (DxfTag)enumerator.next();
                cloned.entries.addItem(item);
            }
        }
        finally
        {
            // Runs even if the loop throws, so an iterator that implements Disposable is released
            // on both normal and failing paths.
            if (TypeUtils.isInstanceOf(enumerator,Disposable.class))
            {
                ((Disposable)enumerator).dispose();
            }
        }

        // Copy the named data groups into new group objects that share the same tags
        Iterator<String> namedEnumerator = this.getXData().getEntries().getKeys().iterator();
        try
        {
            while (namedEnumerator.hasNext())
            {
                String name = (String)namedEnumerator.next();
                // Makes sure a list exists under this name before the get_Item lookup below
                // appends to it, and avoids adding a second list for a name already present.
                if (!cloned.getXData().getEntries().containsKey(name))
                {
                    cloned.getXData().getEntries().addItem(name, new ObjectList());
                }

                Iterator<NamedCadObject> enumerator2 = this.getXData().getEntries().get_Item(name).iterator();
                try
                {
                    while (enumerator2.hasNext())
                    {
                        NamedCadObject objNamed = (NamedCadObject)enumerator2.next();
                        // Each named object gets a new holder with the same name, so groups in the
                        // clone can be extended independently while still referring to the
                        // source's tags.
                        NamedCadObject clonedNamed = new NamedCadObject(objNamed.getName());
                        Iterator<DxfTag> entryEnumerator = objNamed.getEntries().iterator();
                        try
                        {
                            while (entryEnumerator.hasNext())
                            {
                                DxfTag entry = (DxfTag)entryEnumerator.next();
                                clonedNamed.getEntries().addItem(entry);
                            }
                        }
                        finally
                        {
                            if (TypeUtils.isInstanceOf(entryEnumerator,Disposable.class))
                            {
                                ((Disposable)entryEnumerator).dispose();
                            }
                        }

                        // Appends after the entries have been filled, so the clone's group keeps
                        // the source's object order.
                        cloned.getXData().getEntries().get_Item(name).addItem(clonedNamed);
                    }
                }
                finally
                {
                    if (TypeUtils.isInstanceOf(enumerator2,Disposable.class))
                    {
                        ((Disposable)enumerator2).dispose();
                    }
                }

            }
        }
        finally
        {
            if (TypeUtils.isInstanceOf(namedEnumerator,Disposable.class))
            {
                ((Disposable)namedEnumerator).dispose();
            }
        }

        return cloned;
    }

}
