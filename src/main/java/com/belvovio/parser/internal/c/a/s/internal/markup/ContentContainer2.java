/*
 * Holds an ordered mix of text-body children read from an XML element and writes them back in the
 * same order. The children include headings, paragraphs, lists, tables, index blocks, drawing
 * shapes and change marks. The reader constructor walks the child elements, looks each name up in
 * a shared name table, parses the child with the class chosen for that name, and appends it with
 * its name to a list; names not in the table are not stored. writeElement walks that list, looks
 * each stored name up in the same table again and casts the value back to the class chosen on
 * read. The table order and both switches must therefore stay aligned.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ContentContainer2 extends OoxmlHelper
{
    /**
     * Ordered children as name/value pairs. The name is the element's local name and selects both
     * the cast and the prefix used on write. Both constructors create the list in init, so it is
     * never null.
     */
    private List<NamedObject> items;
    
    /**
     * The position of each name in this table is the case label in both switches below: "h" is 0,
     * "p" is 1, and so on through "change-end" at 34. Inserting or reordering a name shifts every
     * later case, so both switches must change along with the table.
     */
    private static final NameTable elementNames;
    
    static {
        elementNames = new NameTable("h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content",
            "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline",
            "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector",
            "control", "scene", "custom-shape", "change", "change-start", "change-end");
    }
    
    /**
     * Parses one container element from reader. init must run first because the handler appends to
     * items while the children are being read.
     */
    public ContentContainer2(final XmlReader2 reader) {
        this.init();
        // The handler runs for each child element. Each child is appended as soon as it is parsed,
        // so items keeps document order.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // The name is taken from the reader standing on the current child. A name missing
                // from the table gives an index that matches no case and reaches default.
                switch (ContentContainer2.elementNames.indexOf(reader.getName())) {
                    case 0: {
                        // Each case parses the child with its own class and stores it under the
                        // literal element name, so the write pass can recover the same class from
                        // that name.
                        final HeadingElement headingElement = new HeadingElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("h", headingElement));
                        break;
                    }
                    case 1: {
                        final Paragraph2 paragraph2 = new Paragraph2(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("p", paragraph2));
                        break;
                    }
                    case 2: {
                        final ListStyle2 listStyle2 = new ListStyle2(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("list", listStyle2));
                        break;
                    }
                    case 3: {
                        final ListLevelStyle2 listLevelStyle2 = new ListLevelStyle2(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("numbered-paragraph", listLevelStyle2));
                        break;
                    }
                    case 4: {
                        final OdfTable odfTable = new OdfTable(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("table", odfTable));
                        break;
                    }
                    case 5: {
                        final HyperlinkElement hyperlinkElement = new HyperlinkElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("a", hyperlinkElement));
                        break;
                    }
                    case 6: {
                        // "section" maps to StyledElement here, and the write pass casts it back
                        // to StyledElement. Changing the class on only one side would end in a
                        // ClassCastException when writing.
                        final StyledElement styledElement = new StyledElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("section", styledElement));
                        break;
                    }
                    case 7: {
                        final SoftPageBreakElement softPageBreakElement = new SoftPageBreakElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("soft-page-break", softPageBreakElement));
                        break;
                    }
                    case 8: {
                        final TableOfContents2 tableOfContents2 = new TableOfContents2(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("table-of-content", tableOfContents2));
                        break;
                    }
                    case 9: {
                        final IndexSourceElement indexSourceElement = new IndexSourceElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("illustration-index", indexSourceElement));
                        break;
                    }
                    case 10: {
                        final TableOfContentSource tableOfContentSource = new TableOfContentSource(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("table-index", tableOfContentSource));
                        break;
                    }
                    case 11: {
                        final ObjectIndex objectIndex = new ObjectIndex(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("object-index", objectIndex));
                        break;
                    }
                    case 12: {
                        final TextIndexElement textIndexElement = new TextIndexElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("user-index", textIndexElement));
                        break;
                    }
                    case 13: {
                        // "alphabetical-index" and "bibliography" use two different classes,
                        // IndexSection2 and IndexSection. The write pass must cast each name to
                        // the same class used here.
                        final IndexSection2 indexSection2 = new IndexSection2(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("alphabetical-index", indexSection2));
                        break;
                    }
                    case 14: {
                        final IndexSection indexSection3 = new IndexSection(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("bibliography", indexSection3));
                        break;
                    }
                    case 15: {
                        // From here through case 31 the children are drawing shapes. On write,
                        // case 30 is the only one that uses the "dr3d" prefix instead of "draw".
                        final DrawElement drawElement = new DrawElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("rect", drawElement));
                        break;
                    }
                    case 16: {
                        final DrawLine drawLine = new DrawLine(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("line", drawLine));
                        break;
                    }
                    case 17: {
                        final DrawShapeElement3 drawShapeElement3 = new DrawShapeElement3(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("polyline", drawShapeElement3));
                        break;
                    }
                    case 18: {
                        final DrawPolygon drawPolygon = new DrawPolygon(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("polygon", drawPolygon));
                        break;
                    }
                    case 19: {
                        final DrawShapeElement drawShapeElement4 = new DrawShapeElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("regular-polygon", drawShapeElement4));
                        break;
                    }
                    case 20: {
                        final PathElement pathElement = new PathElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("path", pathElement));
                        break;
                    }
                    case 21: {
                        final DrawShape drawShape = new DrawShape(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("circle", drawShape));
                        break;
                    }
                    case 22: {
                        final OdfShape odfShape = new OdfShape(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("ellipse", odfShape));
                        break;
                    }
                    case 23: {
                        final GroupShape3 groupShape3 = new GroupShape3(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("g", groupShape3));
                        break;
                    }
                    case 24: {
                        final DrawShapeProperties3 drawShapeProperties3 = new DrawShapeProperties3(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("page-thumbnail", drawShapeProperties3));
                        break;
                    }
                    case 25: {
                        final DrawFrame5 drawFrame5 = new DrawFrame5(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("frame", drawFrame5));
                        break;
                    }
                    case 26: {
                        final DrawShape3 drawShape2 = new DrawShape3(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("measure", drawShape2));
                        break;
                    }
                    case 27: {
                        final DrawCaption drawCaption = new DrawCaption(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("caption", drawCaption));
                        break;
                    }
                    case 28: {
                        final ConnectorElement connectorElement = new ConnectorElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("connector", connectorElement));
                        break;
                    }
                    case 29: {
                        final ControlShape controlShape = new ControlShape(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("control", controlShape));
                        break;
                    }
                    case 30: {
                        final Scene3D scene3D = new Scene3D(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("scene", scene3D));
                        break;
                    }
                    case 31: {
                        final DrawFrame3 drawFrame6 = new DrawFrame3(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("custom-shape", drawFrame6));
                        break;
                    }
                    case 32: {
                        // The three change marks share ChangeIdElement. Only the stored name tells
                        // them apart, and that name is what writes them back as change,
                        // change-start or change-end.
                        final ChangeIdElement changeIdElement = new ChangeIdElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("change", changeIdElement));
                        break;
                    }
                    case 33: {
                        final ChangeIdElement changeIdElement2 = new ChangeIdElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("change-start", changeIdElement2));
                        break;
                    }
                    case 34: {
                        final ChangeIdElement changeIdElement3 = new ChangeIdElement(reader);
                        ContentContainer2.this.items.addItem(new NamedObject("change-end", changeIdElement3));
                        break;
                    }
                    default: {
                        // Unlisted names return false and nothing is added to items for them.
                        return false;
                    }
                }
                // True reports the child as handled once it has been appended.
                return true;
            }
        });
    }
    
    /**
     * Builds an empty container. With no items, writeElement emits only the start and end tags.
     */
    public ContentContainer2() {
        this.init();
    }
    
    /**
     * Both constructors call this, so items exists before any read or write.
     */
    private void init() {
        this.items = new List<NamedObject>();
    }
    
    /**
     * Writes the start tag with the given prefix and no namespace URI. It then writes every stored
     * child in list order and finishes with the end tag.
     */
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The iterator is created before the try so the finally block can dispose it even when a
        // child's write throws.
        final Iterator<NamedObject> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject namedObject = iterator.next();
                // Each case casts back to the class the read pass created for that name. Items are
                // only appended in the reader constructor's handler, so every stored name matches
                // one of cases 0 to 34.
                switch (ContentContainer2.elementNames.indexOf(namedObject.getName())) {
                    // Text-body children such as headings, paragraphs, lists, indexes and change
                    // marks are written with the "text" prefix. Tables use "table", shapes use
                    // "draw" and the scene uses "dr3d".
                    case 0: {
                        ((HeadingElement)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 1: {
                        ((Paragraph2)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 2: {
                        ((ListStyle2)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 3: {
                        ((ListLevelStyle2)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 4: {
                        ((OdfTable)namedObject.getValue()).writeElement("table", writer, namedObject.getName());
                        continue;
                    }
                    case 5: {
                        ((HyperlinkElement)namedObject.getValue()).writeContent("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 6: {
                        ((StyledElement)namedObject.getValue()).writeContent("text", writer, namedObject.getName());
                        continue;
                    }
                    case 7: {
                        ((SoftPageBreakElement)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 8: {
                        ((TableOfContents2)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 9: {
                        ((IndexSourceElement)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 10: {
                        ((TableOfContentSource)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 11: {
                        ((ObjectIndex)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 12: {
                        ((TextIndexElement)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 13: {
                        ((IndexSection2)namedObject.getValue()).write("text", writer, namedObject.getName());
                        continue;
                    }
                    case 14: {
                        ((IndexSection)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 15: {
                        ((DrawElement)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 16: {
                        ((DrawLine)namedObject.getValue()).writeContent("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 17: {
                        ((DrawShapeElement3)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 18: {
                        ((DrawPolygon)namedObject.getValue()).write("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 19: {
                        ((DrawShapeElement)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 20: {
                        ((PathElement)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 21: {
                        ((DrawShape)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 22: {
                        ((OdfShape)namedObject.getValue()).writeContent("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 23: {
                        ((GroupShape3)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 24: {
                        ((DrawShapeProperties3)namedObject.getValue()).writeXml("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 25: {
                        ((DrawFrame5)namedObject.getValue()).write("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 26: {
                        ((DrawShape3)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 27: {
                        ((DrawCaption)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 28: {
                        ((ConnectorElement)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 29: {
                        ((ControlShape)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 30: {
                        ((Scene3D)namedObject.getValue()).writeElement("dr3d", writer, namedObject.getName());
                        continue;
                    }
                    case 31: {
                        ((DrawFrame3)namedObject.getValue()).writeElement("draw", writer, namedObject.getName());
                        continue;
                    }
                    case 32: {
                        ((ChangeIdElement)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 33: {
                        ((ChangeIdElement)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                    case 34: {
                        ((ChangeIdElement)namedObject.getValue()).writeElement("text", writer, namedObject.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // The iterator is disposed only when ObjectCasts reports that it implements
            // IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // The container is closed after all children are written. This line runs only when the
        // loop finishes without an exception.
        writer.writeEndElement();
    }
}
