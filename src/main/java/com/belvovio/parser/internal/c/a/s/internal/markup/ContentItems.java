/*
 * Parses a run of mixed child elements (headings, paragraphs, lists, tables, index blocks, drawing
 * shapes and change marks) into one ordered list, and writes them back in the same order. The
 * reading constructor looks up each child's local name in the shared elementNames table to get a
 * case index, builds the matching element object from the reader, and stores it paired with that
 * name. The write method looks up each stored name in the same table, so it reaches the same case
 * index, and the cast there must match the type built on read. Children whose names have no case
 * are not stored.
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
 * Content item collection
 */
public class ContentItems extends ElementBase {
    /**
     * Ordered name/value pairs, one per recognised child, kept in document order. The stored name
     * is both the dispatch key used by write and the element name written out, so it is always one
     * of the elementNames entries.
     */
    private List<NamedObject> items;

    /**
     * Initialize content item collection
     *
     * @param reader XmlReader
     */
    public ContentItems(XmlReader2 reader) {
        // The list has to exist before readChildren runs, because the handler appends to it for
        // every recognised child.
        initializeItems();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // The table index is the case label. For a child named "table", indexOf gives 4,
                // so an OdfTable is read and the pair ("table", table) is stored. A name with no
                // matching case falls to default.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // Each case builds its element from the current reader position and stores
                        // it under a literal name. That literal must stay identical to its table
                        // entry, or write will not reach the same case again.
                        HeadingElement headingElement = new HeadingElement(reader);
                        items.addItem(new NamedObject("h", headingElement));
                        break;
                    case 1:
                        Paragraph2 paragraph = new Paragraph2(reader);
                        items.addItem(new NamedObject("p", paragraph));
                        break;
                    case 2:
                        ListStyle2 listStyle = new ListStyle2(reader);
                        items.addItem(new NamedObject("list", listStyle));
                        break;
                    case 3:
                        // The stored pair name, not the class, decides which element name is
                        // written later for this item.
                        ListLevelStyle2 numberedParagraph = new ListLevelStyle2(reader);
                        items.addItem(new NamedObject("numbered-paragraph", numberedParagraph));
                        break;
                    case 4:
                        OdfTable table = new OdfTable(reader);
                        items.addItem(new NamedObject("table", table));
                        break;
                    case 5:
                        HyperlinkElement hyperlinkElement = new HyperlinkElement(reader);
                        items.addItem(new NamedObject("a", hyperlinkElement));
                        break;
                    case 6:
                        // A section is kept as a StyledElement, and its element name on write
                        // comes from the stored pair.
                        StyledElement section = new StyledElement(reader);
                        items.addItem(new NamedObject("section", section));
                        break;
                    case 7:
                        SoftPageBreakElement softPageBreakElement = new SoftPageBreakElement(reader);
                        items.addItem(new NamedObject("soft-page-break", softPageBreakElement));
                        break;
                    case 8:
                        // Cases 8 to 14 are index and table-of-content blocks, each read by its
                        // own class; all of them are written back with the "text" prefix.
                        TableOfContents2 tableOfContents2 = new TableOfContents2(reader);
                        items.addItem(new NamedObject("table-of-content", tableOfContents2));
                        break;
                    case 9:
                        IndexSourceElement indexSourceElement = new IndexSourceElement(reader);
                        items.addItem(new NamedObject("illustration-index", indexSourceElement));
                        break;
                    case 10:
                        TableOfContentSource tableOfContentSource = new TableOfContentSource(reader);
                        items.addItem(new NamedObject("table-index", tableOfContentSource));
                        break;
                    case 11:
                        ObjectIndex objectIndex = new ObjectIndex(reader);
                        items.addItem(new NamedObject("object-index", objectIndex));
                        break;
                    case 12:
                        TextIndexElement userTextIndex = new TextIndexElement(reader);
                        items.addItem(new NamedObject("user-index", userTextIndex));
                        break;
                    case 13:
                        IndexSection2 indexSection2 = new IndexSection2(reader);
                        items.addItem(new NamedObject("alphabetical-index", indexSection2));
                        break;
                    case 14:
                        IndexSection indexSection = new IndexSection(reader);
                        items.addItem(new NamedObject("bibliography", indexSection));
                        break;
                    case 15:
                        // Cases 15 to 31 are drawing objects, each shape kind with its own class
                        // so that the cast in write matches. All but the scene are written with
                        // the "draw" prefix.
                        DrawElement drawElement = new DrawElement(reader);
                        items.addItem(new NamedObject("rect", drawElement));
                        break;
                    case 16:
                        DrawLine drawLine = new DrawLine(reader);
                        items.addItem(new NamedObject("line", drawLine));
                        break;
                    case 17:
                        DrawShapeElement3 drawShapeElement3 = new DrawShapeElement3(reader);
                        items.addItem(new NamedObject("polyline", drawShapeElement3));
                        break;
                    case 18:
                        DrawPolygon drawPolygon = new DrawPolygon(reader);
                        items.addItem(new NamedObject("polygon", drawPolygon));
                        break;
                    case 19:
                        DrawShapeElement drawShapeElement = new DrawShapeElement(reader);
                        items.addItem(new NamedObject("regular-polygon", drawShapeElement));
                        break;
                    case 20:
                        PathElement pathElement = new PathElement(reader);
                        items.addItem(new NamedObject("path", pathElement));
                        break;
                    case 21:
                        DrawShape drawShape = new DrawShape(reader);
                        items.addItem(new NamedObject("circle", drawShape));
                        break;
                    case 22:
                        OdfShape ellipse = new OdfShape(reader);
                        items.addItem(new NamedObject("ellipse", ellipse));
                        break;
                    case 23:
                        GroupShape3 groupShape = new GroupShape3(reader);
                        items.addItem(new NamedObject("g", groupShape));
                        break;
                    case 24:
                        DrawShapeProperties3 drawShapeProperties3 = new DrawShapeProperties3(reader);
                        items.addItem(new NamedObject("page-thumbnail", drawShapeProperties3));
                        break;
                    case 25:
                        DrawFrame5 drawFrame = new DrawFrame5(reader);
                        items.addItem(new NamedObject("frame", drawFrame));
                        break;
                    case 26:
                        DrawShape3 drawShape2 = new DrawShape3(reader);
                        items.addItem(new NamedObject("measure", drawShape2));
                        break;
                    case 27:
                        DrawCaption drawCaption = new DrawCaption(reader);
                        items.addItem(new NamedObject("caption", drawCaption));
                        break;
                    case 28:
                        ConnectorShape connectorShape = new ConnectorShape(reader);
                        items.addItem(new NamedObject("connector", connectorShape));
                        break;
                    case 29:
                        ControlShape controlShape = new ControlShape(reader);
                        items.addItem(new NamedObject("control", controlShape));
                        break;
                    case 30:
                        // The 3D scene is the one item written with the "dr3d" prefix.
                        Scene3D scene3D = new Scene3D(reader);
                        items.addItem(new NamedObject("scene", scene3D));
                        break;
                    case 31:
                        DrawFrame3 drawFrame0 = new DrawFrame3(reader);
                        items.addItem(new NamedObject("custom-shape", drawFrame0));
                        break;
                    case 32:
                        // Cases 32 to 34 share ChangeIdElement. The stored names "change",
                        // "change-start" and "change-end" keep them distinct, and write passes
                        // that name back, so each is written under the element name it was read
                        // from.
                        ChangeIdElement changeIdElement = new ChangeIdElement(reader);
                        items.addItem(new NamedObject("change", changeIdElement));
                        break;
                    case 33:
                        ChangeIdElement changeIdElement1 = new ChangeIdElement(reader);
                        items.addItem(new NamedObject("change-start", changeIdElement1));
                        break;
                    case 34:
                        ChangeIdElement changeIdElement2 = new ChangeIdElement(reader);
                        items.addItem(new NamedObject("change-end", changeIdElement2));
                        break;
                    case 35:
                        // This is the last table entry, index 35. A new name added to the table
                        // needs a case here and a matching case in write at the same index.
                        OdfTextContainer textContainer = new OdfTextContainer(reader);
                        items.addItem(new NamedObject("index-title", textContainer));
                        break;
                    default:
                        // An unrecognised child is reported as not handled, and nothing is
                        // appended for it.
                        return false;
                }
                // Reached only after a case has appended an item, signalling that the child was
                // handled.
                return true;
            }
        });
    }

    /**
     * Initializes empty content items collection.
     */
    public ContentItems() {
        // Without a reader the list starts empty, so write emits only the opening and closing tags
        // of the wrapper element.
        initializeItems();
    }

    private void initializeItems() {
        // Both constructors share this helper, so each starts from its own new empty list.
        items = new List<NamedObject>();
    }

    @Override
    public void write(String scope, TransitionalUriWriter writer, String elementName) {
        // Opens the wrapper element under the caller's scope and name; every stored item is nested
        // inside it.
        writer.writeStartElement(scope, elementName, null);

        // Items are visited in insertion order, which for a collection built from a reader is the
        // original document order.
        Iterator<NamedObject> enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                NamedObject obj = enumerator.next();
                // Dispatch uses the stored name, not the object's class. For example, a pair named
                // "p" hits case 1 and is cast to Paragraph2. A value whose runtime type differs
                // from the cast makes the cast throw ClassCastException.
                switch (elementNames.indexOf(obj.getName())) {
                    // Text-flow items are written with the "text" prefix and with their stored
                    // name as the element name.
                    case 0:
                        ((HeadingElement)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 1:
                        ((Paragraph2)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 2:
                        ((ListStyle2)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 3:
                        ((ListLevelStyle2)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    // Tables are written with the "table" prefix.
                    case 4:
                        ((OdfTable)obj.getValue()).write("table", writer, obj.getName());
                        break;
                    // A hyperlink item is written with the "draw" prefix.
                    case 5:
                        ((HyperlinkElement)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 6:
                        ((StyledElement)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 7:
                        ((SoftPageBreakElement)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 8:
                        ((TableOfContents2)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 9:
                        ((IndexSourceElement)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 10:
                        ((TableOfContentSource)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 11:
                        ((ObjectIndex)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 12:
                        ((TextIndexElement)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 13:
                        ((IndexSection2)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 14:
                        ((IndexSection)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    // Drawing shapes from here through case 31 use the "draw" prefix, except the
                    // scene at case 30.
                    case 15:
                        ((DrawElement)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 16:
                        ((DrawLine)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 17:
                        ((DrawShapeElement3)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 18:
                        ((DrawPolygon)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 19:
                        ((DrawShapeElement)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 20:
                        ((PathElement)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 21:
                        ((DrawShape)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 22:
                        ((OdfShape)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 23:
                        ((GroupShape3)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 24:
                        ((DrawShapeProperties3)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 25:
                        ((DrawFrame5)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 26:
                        ((DrawShape3)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 27:
                        ((DrawCaption)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 28:
                        ((ConnectorShape)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    case 29:
                        ((ControlShape)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    // The 3D scene uses the "dr3d" prefix.
                    case 30:
                        ((Scene3D)obj.getValue()).write("dr3d", writer, obj.getName());
                        break;
                    case 31:
                        ((DrawFrame3)obj.getValue()).write("draw", writer, obj.getName());
                        break;
                    // All three change marks share one class and the "text" prefix; only the
                    // stored name passed as the element name differs.
                    case 32:
                        ((ChangeIdElement)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 33:
                        ((ChangeIdElement)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 34:
                        ((ChangeIdElement)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    case 35:
                        ((OdfTextContainer)obj.getValue()).write("text", writer, obj.getName());
                        break;
                    default:
                        // A name with no case is passed over without writing anything. Items come
                        // only from the reading constructor, which stores only table names, so
                        // every stored name has a case.
                        break;
                }
            }
        } finally {
            // This runs even if a write call throws. The iterator is disposed only when it
            // implements IDisposable.
            if (ObjectCasts.isInstance(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
        // Closes the wrapper opened at the start, after every item has been written.
        writer.writeEndElement();
    }

    /**
     * Each entry's position in this table is its case number in both switches. Inserting or
     * reordering entries shifts every later index and would pair names with the wrong classes and
     * casts.
     */
    private static final NameTable elementNames = new NameTable(
    "h",
    "p",
    "list",
    "numbered-paragraph",
    "table",
    "a",
    "section",
    "soft-page-break",
    "table-of-content",
    "illustration-index",
    "table-index",
    "object-index",
    "user-index",
    "alphabetical-index",
    "bibliography",
    "rect",
    "line",
    "polyline",
    "polygon",
    "regular-polygon",
    "path",
    "circle",
    "ellipse",
    "g",
    "page-thumbnail",
    "frame",
    "measure",
    "caption",
    "connector",
    "control",
    "scene",
    "custom-shape",
    "change",
    "change-start",
    "change-end",
    "index-title"
    );
}
