/*
 * Collects a sequence of color children from XML and writes them back in the same order. Each
 * child has one of six tags (scrgbClr, srgbClr, hslClr, sysClr, schemeClr, prstClr), is parsed by
 * its own class, and is stored as a NamedObject holding the tag name and the parsed value. On
 * write, the stored name is looked up in choiceNames again to pick the cast and the write call, so
 * each name and its value class must stay matched. Both reading and writing depend on the index
 * order of choiceNames.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.converted.api.system.Collections.Generic.List;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.IDisposable;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ColorChoice7 extends ElementBase {
    /**
     * Kept in reading order; it may hold any number of entries, repeated tags included.
     */
    private List<NamedObject> colors;

    /**
     * Indices 0 to 5 map to the case numbers in the reader and in write; reordering the names
     * would pair tags with the wrong classes.
     */
    private static final NameTable choiceNames = new NameTable("scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public ColorChoice7(XmlReader2 reader) {
        initList();
        // Children whose names are not in the table return false, so readChildren deals with them
        // and they are not kept.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // For example, an "hslClr" child gives index 2, is parsed by HslColor and is
                // stored under "hslClr".
                switch (choiceNames.indexOf(reader.getLocalName())) {
                    case 0:
                        ColorTransform3 scrgbColor = new ColorTransform3(reader);
                        colors.addItem(new NamedObject("scrgbClr", scrgbColor));
                        break;
                    case 1:
                        ColorModifiers srgbColor = new ColorModifiers(reader);
                        colors.addItem(new NamedObject("srgbClr", srgbColor));
                        break;
                    case 2:
                        HslColor hslColor = new HslColor(reader);
                        colors.addItem(new NamedObject("hslClr", hslColor));
                        break;
                    case 3:
                        SystemColor sysColor = new SystemColor(reader);
                        colors.addItem(new NamedObject("sysClr", sysColor));
                        break;
                    case 4:
                        ColorTransforms2 schemeColor = new ColorTransforms2(reader);
                        colors.addItem(new NamedObject("schemeClr", schemeColor));
                        break;
                    case 5:
                        ColorTransformList prstColor = new ColorTransformList(reader);
                        colors.addItem(new NamedObject("prstClr", prstColor));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts with an empty list, so write produces an element with no children.
     */
    public ColorChoice7() {
        initList();
    }

    private void initList() {
        colors = new List<NamedObject>();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        Iterator<NamedObject> iterator = colors.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = iterator.next();
                // Each class has its own write method (writeProperties, write or writeTo), so
                // every case must call the one its class provides. Children always get the "a"
                // prefix; a name outside the table writes nothing.
                switch (choiceNames.indexOf(item.getName())) {
                    case 0:
                        ((ColorTransform3)item.getValue()).writeProperties("a", writer, item.getName());
                        break;
                    case 1:
                        ((ColorModifiers)item.getValue()).write("a", writer, item.getName());
                        break;
                    case 2:
                        ((HslColor)item.getValue()).write("a", writer, item.getName());
                        break;
                    case 3:
                        ((SystemColor)item.getValue()).writeTo("a", writer, item.getName());
                        break;
                    case 4:
                        ((ColorTransforms2)item.getValue()).writeTo("a", writer, item.getName());
                        break;
                    case 5:
                        ((ColorTransformList)item.getValue()).write("a", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator when it implements IDisposable, even if a child write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) ((IDisposable)iterator).dispose();
        }
        writer.writeEndElement();
    }
}
