/*
 * Holds an ordered list of adjust-handle children, each an "ahXY" or an "ahPolar" element, which
 * are either read from XML or added through addGuide, and writes them back out. Each entry is a
 * NamedObject that pairs the tag name with its parsed object. Reading, writing and addGuide all
 * pick the concrete class by looking that name up in handleTypes, so a name and its value class
 * must stay matched. Output keeps the order in which entries were read or added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.converted.api.system.Collections.Generic.List;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.IDisposable;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.StringHelper;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class AdjustHandleList extends ElementBase {
    /**
     * Entries in document order; the name stored with each entry decides how its value is cast and
     * written.
     */
    private List<NamedObject> guides;
    
    /**
     * Index 0 is "ahXY" and index 1 is "ahPolar"; the case numbers in the reader, in write and in
     * addGuide depend on this order.
     */
    private static final NameTable handleTypes = new NameTable("ahXY", "ahPolar");

    public AdjustHandleList(XmlReader2 reader) {
        initGuides();
        // A child with an unlisted name returns false, which hands it back to readChildren instead
        // of storing it.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (handleTypes.indexOf(reader.getLocalName())) {
                    case 0:
                        AdjustHandleXY handleXY = new AdjustHandleXY(reader);
                        guides.addItem(new NamedObject("ahXY", handleXY));
                        break;
                    case 1:
                        RadialPosition polar = new RadialPosition(reader);
                        guides.addItem(new NamedObject("ahPolar", polar));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public AdjustHandleList() {
        initGuides();
    }

    private void initGuides() {
        guides = new List<NamedObject>();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        Iterator<NamedObject> iterator = guides.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = iterator.next();
                // An entry whose name is not in handleTypes matches no case and writes nothing.
                // Children always get the "a" prefix, whatever prefix the list itself was given.
                switch (handleTypes.indexOf(item.getName())) {
                    case 0:
                        ((AdjustHandleXY)item.getValue()).write("a", writer, item.getName());
                        break;
                    case 1:
                        ((RadialPosition)item.getValue()).writeElement("a", writer, item.getName());
                        break;
                }
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and the finally block
            // does this even when a child write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) ((IDisposable)iterator).dispose();
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty handle of the kind named by s, appends it, and returns the entry so the
     * caller can fill it in; addGuide("ahPolar"), for example, appends a new RadialPosition. Any
     * other name throws "Wrong element: " followed by s, and nothing is added.
     */
    public final NamedObject addGuide(String s) {
        NamedObject item;
        switch (handleTypes.indexOf(s)) {
            case 0:
                item = new NamedObject("ahXY", new AdjustHandleXY());
                break;
            case 1:
                item = new NamedObject("ahPolar", new RadialPosition());
                break;
            default:
                throw new com.belvovio.parser.internal.converted.api.system.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", s}));
        }
        guides.addItem(item);
        return item;
    }

    /**
     * Returns the live list, so changes made through it show up in the next write.
     */
    public final List<NamedObject> getGuides() {
        return guides;
    }
}
