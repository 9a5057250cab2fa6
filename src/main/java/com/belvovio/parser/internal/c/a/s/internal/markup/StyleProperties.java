/*
 * Reads and writes a style element with a style:family attribute and an ordered list of property
 * children, such as chart, graphic, paragraph, text and table properties. The reading constructor
 * parses family through StyleFamilyConverter. It then turns each recognized child into its own
 * class and appends it to one list, tagged with its element name. writeXml writes family and then
 * each stored child in list order. Reader and writer agree through one name table, where index 0
 * is the attribute and indexes 1 to 11 are the children, and both switches must keep the same
 * pairing of index and class.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class StyleProperties extends ElementBase {
    private int family;
    /**
     * Kept as a list rather than one field per kind, so document order is preserved and the same
     * kind may occur more than once.
     */
    private List<NamedObject> properties;
    /**
     * Reordering or inserting names shifts every case label in the three switches below, so the
     * table and the switches have to change together.
     */
    private static final NameTable attributeNames = new NameTable("style:family", "chart-properties", "graphic-properties", "table-cell-properties", "paragraph-properties", "text-properties", "section-properties", "ruby-properties", "table-properties", "table-column-properties", "table-row-properties", "drawing-page-properties");

    public StyleProperties(final XmlReader2 reader) {
        // Creates the list and resets family to 0 before reading, so the handlers below can append
        // and a missing style:family leaves family at 0.
        initProperties();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    // Stored as the integer code from StyleFamilyConverter.parse; writeXml turns
                    // it back into text with StyleFamilyConverter.format.
                    case 0:
                        /*style:family*/
                        StyleProperties.this.family = StyleFamilyConverter.parse(value);
                        break;
                    default:
                        // Any other attribute returns false and is not kept.
                        return false;
                }

                return true;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Children are matched by qualified name, so only an element whose name equals an
                // entry exactly is taken; a name at index 0 or matching no entry returns false.
                switch (attributeNames.indexOf(reader.getName())) {
                    // Each case builds the class that writeXml later casts to for the same index,
                    // for example table-cell-properties becomes CellStyle2 and section-properties
                    // becomes PageLayoutProperties2. Changing a class here without changing the
                    // matching cast makes writeXml fail with a ClassCastException.
                    case 1:
                        /*chart-properties*/
                        ChartProperties chartProperties = new ChartProperties(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("chart-properties", chartProperties));
                        break;
                    case 2:
                        /*graphic-properties*/
                        GraphicProperties graphicProperties = new GraphicProperties(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("graphic-properties", graphicProperties));
                        break;
                    case 3:
                        /*table-cell-properties*/
                        CellStyle2 cellStyle2 = new CellStyle2(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("table-cell-properties", cellStyle2));
                        break;
                    case 4:
                        /*paragraph-properties*/
                        ParagraphProperties2 paragraphProperties = new ParagraphProperties2(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("paragraph-properties", paragraphProperties));
                        break;
                    case 5:
                        /*text-properties*/
                        TextProperties textProperties = new TextProperties(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("text-properties", textProperties));
                        break;
                    case 6:
                        /*section-properties*/
                        PageLayoutProperties2 pageLayoutProperties2 = new PageLayoutProperties2(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("section-properties", pageLayoutProperties2));
                        break;
                    case 7:
                        /*ruby-properties*/
                        RubyProperties2 rubyProperties2 = new RubyProperties2(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("ruby-properties", rubyProperties2));
                        break;
                    case 8:
                        /*table-properties*/
                        TableProperties tableProperties = new TableProperties(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("table-properties", tableProperties));
                        break;
                    case 9:
                        /*table-column-properties*/
                        TableColumnStyleElement tableColumnStyleElement = new TableColumnStyleElement(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("table-column-properties", tableColumnStyleElement));
                        break;
                    case 10:
                        /*table-row-properties*/
                        RowStyle rowStyle = new RowStyle(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("table-row-properties", rowStyle));
                        break;
                    case 11:
                        /*drawing-page-properties*/
                        DrawingStyle drawingStyle = new DrawingStyle(reader);
                        StyleProperties.this.properties.addItem(new NamedObject("drawing-page-properties", drawingStyle));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Gives an empty style with family 0 and no properties, for which writeXml emits only the
     * family attribute formatted from 0.
     */
    public StyleProperties() {
        initProperties();
    }

    private void initProperties() {
        this.family = 0;
        this.properties = new List<NamedObject>();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // style:family is written every time, right after the start element and before any child.
        writer.writeMappedAttribute("style:family", StyleFamilyConverter.format(this.family));
        {
            Iterator<NamedObject> iterator = this.properties.iterator();
            try {
                while (iterator.hasNext()) {
                    NamedObject property = iterator.next();
                    // Entries whose name matches none of indexes 1 to 11 are skipped, which covers
                    // names added through getProperties that the table does not hold.
                    switch (attributeNames.indexOf(property.getName())) {
                        // Every child is written with the style prefix and its stored name as the
                        // local name.
                        case 1:
                            ((ChartProperties) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 2:
                            ((GraphicProperties) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 3:
                            ((CellStyle2) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 4:
                            ((ParagraphProperties2) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 5:
                            ((TextProperties) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 6:
                            ((PageLayoutProperties2) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 7:
                            ((RubyProperties2) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 8:
                            ((TableProperties) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 9:
                            ((TableColumnStyleElement) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 10:
                            ((RowStyle) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                        case 11:
                            ((DrawingStyle) property.getValue()).writeXml("style", writer, property.getName());
                            break;
                    }
                }
            } finally {
                // Disposal sits in finally so the iterator is released even when a child's
                // writeXml throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    public final int getFamily() {
        return family;
    }

    /**
     * Returns the live list, not a copy, so changes made through it are what writeXml later
     * writes.
     */
    public final List<NamedObject> getProperties() {
        return properties;
    }
}
