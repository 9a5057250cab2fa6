/*
 * Holds a relationship id and an ordered list of SmartTagElement children, either read from XML or
 * built empty, and writes them back out. The reading constructor creates the list, takes the r
 * attribute, then builds one SmartTagElement for each cellSmartTag child in document order.
 * writeElement emits the start tag and the r attribute, then each child under the ssml prefix with
 * the name cellSmartTag, then the end tag.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Aggregates cell smart tags.
 */
public class CellSmartTagList extends OoxmlHelper {

    /**
     * Set only from the r attribute. It stays null when that attribute is absent and is then
     * passed unchanged to writeMappedAttribute.
     */
    private String relationshipId;
    /**
     * Created by initSmartTags in both constructors, so it is non-null once construction ends.
     * Each matching child is appended in reading order, with no check for repeats.
     */
    private List<SmartTagElement> smartTags;

    /**
     * Creates a new instance by reading element content.
     *
     * @param reader The source reader.
     */
    public CellSmartTagList(XmlReader2 reader) {
        // The list must exist before readChildren runs, because the child handler appends to it.
        initSmartTags();

        readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                // Index 0 of the shared name table is r. Any other attribute returns false and is
                // left unclaimed by this handler.
                switch (smartTagAttributeNames.indexOf(name)) {
                    case 0:
                        relationshipId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 elementReader) {
                // The same table serves attributes and children. Index 1, cellSmartTag, is the
                // only child name this handler accepts; other children return false.
                switch (smartTagAttributeNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        SmartTagElement smartTag = new SmartTagElement(reader);
                        smartTags.addItem(smartTag);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates a new instance.
     */
    public CellSmartTagList() {
        initSmartTags();
    }

    private void initSmartTags() {
        this.smartTags = new List<SmartTagElement>();
    }

    /**
     * Writes the element to a document using the specified prefix, writer and element name.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        writer.writeMappedAttribute("r", this.relationshipId);

        // The iterator is disposed in the finally block when it implements IDisposable, so it is
        // released even if writing a child throws.
        Iterator iterator = smartTags.iterator();
        try {
            while (iterator.hasNext()) {
                ((SmartTagElement) iterator.next()).writeElement("ssml", writer, "cellSmartTag");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    private final static NameTable smartTagAttributeNames = new NameTable("r", "cellSmartTag");
}
