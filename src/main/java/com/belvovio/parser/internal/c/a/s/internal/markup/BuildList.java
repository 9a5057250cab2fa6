/*
 * Holds an ordered list of build-entry children, each tagged with one of four element names, and
 * reads or writes them as XML. The reading constructor walks the child elements, builds the
 * matching object for each known name and appends it under that name. writeTo replays the list in
 * the same order, casting each value back by its stored name. addElement and appendItem grow the
 * same list in code, so a list built either way is written the same way.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class BuildList extends ElementBase {
    /**
     * Entries in document order, each pairing a child name with its object; writeTo relies on that
     * name to pick the cast.
     */
    private List<NamedObject> items;

    /**
     * The index returned by indexOf drives the switch in every method, so a new name needs a case
     * at the same index in the constructor, writeTo and addElement.
     */
    private static final NameTable ATTRIBUTES = new NameTable(
            "bldP",
            "bldDgm",
            "bldOleChart",
            "bldGraphic"
    );

    public BuildList(final XmlReader2 reader) {
        initItems();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Unknown child names reach default and return false, reporting the element as not
                // handled; known ones are appended, so repeated children such as two bldP entries
                // are all kept.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        BuildParagraph2 bldP = new BuildParagraph2(reader);
                        BuildList.this.items.addItem(new NamedObject("bldP", bldP));
                        break;
                    case 1:
                        ShapeProperties bldDgm = new ShapeProperties(reader);
                        BuildList.this.items.addItem(new NamedObject("bldDgm", bldDgm));
                        break;
                    case 2:
                        AnimationShape bldOleChart = new AnimationShape(reader);
                        BuildList.this.items.addItem(new NamedObject("bldOleChart", bldOleChart));
                        break;
                    case 3:
                        ShapeBuild bldGraphic = new ShapeBuild(reader);
                        BuildList.this.items.addItem(new NamedObject("bldGraphic", bldGraphic));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public BuildList() {
        initItems();
    }

    private void initItems() {
        items = new List<NamedObject>();
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String elementOriginalName) {
        writer.writeStartElement(elementName, elementOriginalName, null);

        // Items are written in list order; an item whose name is not in the table, which
        // appendItem allows, matches no case and is skipped without output.
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                switch (ATTRIBUTES.indexOf(item.getName())) {
                    case 0:
                        ((BuildParagraph2)item.getValue()).writeTo("p", writer, item.getName());
                        break;
                    case 1:
                        ((ShapeProperties)item.getValue()).writeTo("p", writer, item.getName());
                        break;
                    case 2:
                        ((AnimationShape)item.getValue()).writeTo("p", writer, item.getName());
                        break;
                    case 3:
                        ((ShapeBuild)item.getValue()).writeTo("p", writer, item.getName());
                        break;
                }
            }
        } finally {
            // The finally block disposes the iterator even if a child's writeTo throws, and only
            // when the iterator implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty child for a known name, appends it and returns it so the caller can fill it
     * in; e.g. addElement("bldDgm") appends a new ShapeProperties under "bldDgm".
     */
    public final NamedObject addElement(String elementName) {
        NamedObject item;
        switch (ATTRIBUTES.indexOf(elementName)) {
            case 0:
                item = new NamedObject("bldP", new BuildParagraph2());
                break;
            case 1:
                item = new NamedObject("bldDgm", new ShapeProperties());
                break;
            case 2:
                item = new NamedObject("bldOleChart", new AnimationShape());
                break;
            case 3:
                item = new NamedObject("bldGraphic", new ShapeBuild());
                break;
            default:
                // Names outside the table throw with the offending name in the message, and
                // nothing is added.
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }
        items.addItem(item);
        return item;
    }

    /**
     * Appends as given, without checking the name against the table.
     */
    public final void appendItem(NamedObject value) {
        items.addItem(value);
    }
    public final List<NamedObject> getItems() {
        return items;
    }
}
