/*
 * Reads and writes an element that holds a persistence setting, a relationship id and a list of
 * child controls. The reading constructor first resets state through init, then takes the two
 * attributes, then builds one ActiveXControl for each matching child and appends them in document
 * order. writeTo emits the element again: it writes each attribute only when it differs from its
 * reset state, declares the relationships prefix when the writer has none bound, and writes each
 * control as an ax:ocxPr child.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ActiveXControls extends ElementBase
{
    /**
     * -1 means the attribute was not set, and writeTo leaves out ax:persistence while the field
     * holds that value.
     */
    private int persistence;
    private String relationId;
    /**
     * init creates this list, so it is never null after either constructor, and controls keep the
     * order in which they were read.
     */
    private List<ActiveXControl> controls;

    public ActiveXControls(XmlReader2 r)
    {
        // init must run before readChildren, because the child handler adds to the list that init
        // creates.
        init();
        readAttributes(r, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        persistence = PersistenceType.parse(value);
                        return true;
                    case 1:
                        relationId = value;
                        return true;
                }
                return false;
            }
        });
        readChildren(r, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Child names are looked up in the same table as the attributes, where index 2 is
                // "ocxPr"; any other name returns false and adds nothing.
                switch (ATTRIBUTE_NAMES.indexOf(r.getLocalName()))
                {
                    case 2:
                        ActiveXControl control = new ActiveXControl(r);
                        controls.addItem(control);
                        return true;
                }
                return false;
            }
        });
    }

    public ActiveXControls()
    {
        init();
    }

    private void init()
    {
        this.persistence = -1;
        this.controls = new List<ActiveXControl>();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter w, String name)
    {
        w.writeStartElement(ns, name, null);
        if (persistence != -1)
        {
            w.writeMappedAttribute("ax:persistence", PersistenceType.format(persistence));
        }
        if (relationId != null)
        {
            // r:id needs the relationships namespace bound, so xmlns:r is declared only when the
            // writer has no prefix for that URI yet.
            if (w.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            {
                w.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            w.writeMappedAttribute("r:id", relationId);
        }
        // Controls are written as children only after every attribute has been emitted.
        Iterator iterator = controls.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((ActiveXControl) iterator.next()).writeTo("ax", w, "ocxPr");
            }
        }
        finally
        {
            // the collection's iterator may hold resources that must be released
            if (ObjectCasts.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        w.writeEndElement();
    }

    /**
     * Positions matter: the handlers use index 0 for persistence, 1 for r:id and 2 for the ocxPr
     * child, so reordering the entries changes which branch runs.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "ax:persistence",
        "r:id",
        "ocxPr"
    );
}
