/*
 * Models an index entry template from OpenDocument text markup: an outline level, a style name and
 * an ordered mix of entry children. The reader constructor stores each recognized child with its
 * element name as a NamedObject, in document order. writeTo replays that list, using each name to
 * choose the cast, and writes every entry under prefix text. The stored names must equal the
 * entries in attributeNames, because reading and writing both switch on their index there.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class IndexTemplate extends OoxmlHelper {
    private int outlineLevel;
    private String styleName;
    /**
     * Children of different types are kept in one list so their original interleaving is preserved
     * on output, for example text, then tab stop, then page number.
     */
    private List<NamedObject> entries;

    public IndexTemplate(final XmlReader2 reader) {
        // Fields are reset before reading so that outlineLevel is 0 and entries exists even when
        // no attribute or child is present; styleName is left null.
        resetFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.getIndex(name)) {
                    case 0:
                        // IntConverter4 turns the attribute text into the stored level, and
                        // writeTo formats it back with the same converter.
                        outlineLevel = IntConverter4.parse(value);
                        return true;
                    case 1:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Child names share the table with the two attribute names, so children start at
                // index 2; unknown children report false and are not added.
                switch (attributeNames.getIndex(reader.getLocalName())) {
                    case 2: {
                        TextDisplayStyle textDisplayStyle = new TextDisplayStyle(reader);
                        entries.addItem(new NamedObject("index-entry-chapter", textDisplayStyle));
                    }
                    break;
                    // Page-number, text and span entries each use a different reference type, and
                    // the casts in writeTo must follow this same mapping.
                    case 3: {
                        TextStyleReference2 textStyleReference = new TextStyleReference2(reader);
                        entries.addItem(new NamedObject("index-entry-page-number", textStyleReference));
                    }
                    break;
                    case 4: {
                        TextStyleReference textStyleReference = new TextStyleReference(reader);
                        entries.addItem(new NamedObject("index-entry-text", textStyleReference));
                    }
                    break;

                    case 5: {
                        TextStyleRef2 textStyleReference = new TextStyleRef2(reader);
                        entries.addItem(new NamedObject("index-entry-span", textStyleReference));
                    }
                    break;
                    case 6: {
                        IndexEntryTabStop tabStop = new IndexEntryTabStop(reader);
                        entries.addItem(new NamedObject("index-entry-tab-stop", tabStop));
                    }
                    break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public IndexTemplate() {
        resetFields();
    }

    private void resetFields() {
        this.outlineLevel = 0;
        entries = new List<NamedObject>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Both attributes are always passed to the writer, including an outlineLevel of 0 and a
        // styleName that may be null.
        writer.writeMappedAttribute("text:outline-level", IntConverter4.format(outlineLevel));
        writer.writeMappedAttribute("text:style-name", styleName);

        Iterator<NamedObject> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = iterator.next();
                // An item whose name is not at index 2 to 6 falls through this switch without any
                // output.
                switch (attributeNames.getIndex(item.getName())) {
                    case 2:
                        ((TextDisplayStyle) item.getValue()).writeTo("text", writer, item.getName());
                        break;
                    case 3:
                        ((TextStyleReference2) item.getValue()).writeTo("text", writer, item.getName());
                        break;
                    case 4:
                        ((TextStyleReference) item.getValue()).writeTo("text", writer, item.getName());
                        break;
                    case 5:
                        ((TextStyleRef2) item.getValue()).writeTo("text", writer, item.getName());
                        break;
                    case 6:
                        ((IndexEntryTabStop) item.getValue()).writeTo("text", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Disposal sits in finally so that, even if writing a child fails, a disposable
            // iterator is still released.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("text:outline-level", "text:style-name", "index-entry-chapter", "index-entry-page-number",
            "index-entry-text", "index-entry-span", "index-entry-tab-stop");
}
