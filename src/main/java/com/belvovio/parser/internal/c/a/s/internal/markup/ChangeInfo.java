/*
 * Models an element whose content is an optional change-info header plus an ordered list of mixed
 * body children: headings, paragraphs, lists, tables, indexes, drawing shapes and change marks.
 * Each body child is kept together with the local name it was read under. The reading constructor
 * looks each child's local name up in CHILD_NAMES and builds the matching element type. writeTo
 * emits the header first, then replays the list in stored order, switching on the same table to
 * pick each item's write method and namespace prefix. Both switches therefore share CHILD_NAMES
 * indices and must change together.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ChangeInfo extends ElementBase
{
    /**
     * Change-info child; stays null when read from XML that has no change-info child, and writeTo
     * then skips it.
     */
    private CoreProperties header;
    /**
     * Body children in document order, each paired with its local name so writeTo can dispatch on
     * it and reuse it as the written element name.
     */
    private List<NamedObject> items;
    /**
     * Index order matters: position 0 is the header and is never stored in items, and positions 1
     * to 35 are the body children used as case labels in both the constructor and writeTo.
     */
    private static final NameTable CHILD_NAMES = new NameTable(
        "change-info",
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
        "change-end");

    /**
     * Builds the object from the reader's current element; header is set only if a change-info
     * child appears.
     */
    public ChangeInfo(XmlReader2 reader)
    {
        // Done first because the handler below appends to items during readChildren, so a null
        // list would fail on the first body child.
        initItems();
        readChildren(reader, new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Dispatch on the local name of the element the outer reader is positioned on
                switch (CHILD_NAMES.indexOf(reader.getLocalName()))
                {
                    // A repeated change-info child replaces the earlier header, so only the last
                    // one is kept.
                    case 0:
                        ChangeInfo.this.header = new CoreProperties(reader);
                        break;

                    // Each body case builds its element from the same reader and appends it, so
                    // items keeps children in the order they appear.
                    case 1:
                        HeadingElement heading = new HeadingElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("h", heading));
                        break;

                    // Example: a child named "p" has index 2 in CHILD_NAMES, so it lands here,
                    // becomes a Paragraph2 stored under "p", and is later written as text:p by
                    // case 2 of writeTo.
                    case 2:
                        Paragraph2 paragraph = new Paragraph2(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("p", paragraph));
                        break;

                    case 3:
                        ListStyle2 list = new ListStyle2(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("list", list));
                        break;

                    case 4:
                        ListLevelStyle2 listLevel = new ListLevelStyle2(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("numbered-paragraph", listLevel));
                        break;

                    // Tables are the only items written with the "table" prefix; see case 5 in
                    // writeTo.
                    case 5:
                        OdfTable table = new OdfTable(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("table", table));
                        break;

                    case 6:
                        HyperlinkElement hyperlink = new HyperlinkElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("a", hyperlink));
                        break;

                    case 7:
                        StyledElement section = new StyledElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("section", section));
                        break;

                    case 8:
                        SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("soft-page-break", softPageBreak));
                        break;

                    case 9:
                        TableOfContents2 tableOfContents = new TableOfContents2(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("table-of-content", tableOfContents));
                        break;

                    case 10:
                        // Cases 10 to 15 each build a different class, and writeTo must cast back
                        // to the same class for the same index; a mismatch would throw
                        // ClassCastException when writing.
                        IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("illustration-index", illustrationIndex));
                        break;

                    case 11:
                        TableOfContentSource tableIndex = new TableOfContentSource(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("table-index", tableIndex));
                        break;

                    case 12:
                        ObjectIndex objectIndex = new ObjectIndex(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("object-index", objectIndex));
                        break;

                    case 13:
                        TextIndexElement userIndex = new TextIndexElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("user-index", userIndex));
                        break;

                    case 14:
                        IndexSection2 alphabeticalIndex = new IndexSection2(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
                        break;

                    case 15:
                        IndexSection bibliography = new IndexSection(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("bibliography", bibliography));
                        break;

                    // Cases 16 to 32 are drawing shapes; on the write side they use the "draw"
                    // prefix, except scene, which uses "dr3d".
                    case 16:
                        DrawElement rect = new DrawElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("rect", rect));
                        break;

                    case 17:
                        DrawLine line = new DrawLine(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("line", line));
                        break;

                    case 18:
                        DrawShapeElement3 polyline = new DrawShapeElement3(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("polyline", polyline));
                        break;

                    case 19:
                        DrawPolygon polygon = new DrawPolygon(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("polygon", polygon));
                        break;

                    case 20:
                        DrawShapeElement regularPolygon = new DrawShapeElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("regular-polygon", regularPolygon));
                        break;

                    case 21:
                        PathElement path = new PathElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("path", path));
                        break;

                    case 22:
                        DrawShape circle = new DrawShape(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("circle", circle));
                        break;

                    case 23:
                        OdfShape ellipse = new OdfShape(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("ellipse", ellipse));
                        break;

                    case 24:
                        GroupShape3 group = new GroupShape3(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("g", group));
                        break;

                    case 25:
                        DrawShapeProperties3 pageThumbnail = new DrawShapeProperties3(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("page-thumbnail", pageThumbnail));
                        break;

                    case 26:
                        DrawFrame5 frame = new DrawFrame5(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("frame", frame));
                        break;

                    case 27:
                        DrawShape3 measure = new DrawShape3(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("measure", measure));
                        break;

                    case 28:
                        DrawCaption caption = new DrawCaption(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("caption", caption));
                        break;

                    case 29:
                        ConnectorElement connector = new ConnectorElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("connector", connector));
                        break;

                    case 30:
                        ControlShape control = new ControlShape(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("control", control));
                        break;

                    case 31:
                        Scene3D scene = new Scene3D(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("scene", scene));
                        break;

                    case 32:
                        DrawFrame3 customShape = new DrawFrame3(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("custom-shape", customShape));
                        break;

                    // change, change-start and change-end all parse to ChangeIdElement, so only
                    // the stored name tells them apart; that is why items holds names alongside
                    // values.
                    case 33:
                        ChangeIdElement change = new ChangeIdElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("change", change));
                        break;

                    case 34:
                        ChangeIdElement changeStart = new ChangeIdElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("change-start", changeStart));
                        break;

                    case 35:
                        ChangeIdElement changeEnd = new ChangeIdElement(reader);
                        ChangeInfo.this.items.addItem(new NamedObject("change-end", changeEnd));
                        break;

                    // Any other name is reported as not handled, and nothing is added to items.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creates an instance for building in code. Unlike the reading constructor, it always starts
     * with an empty CoreProperties header, so writeTo emits a change-info child even if nothing
     * else is added.
     */
    public ChangeInfo()
    {
        initItems();
        this.header = new CoreProperties();
    }

    /**
     * Shared by both constructors so each starts with an empty, non-null list.
     */
    private void initItems()
    {
        this.items = new List<NamedObject>();
    }

    /**
     * Writes the start tag, then the header as office:change-info, then each item in list order,
     * then the end tag; the element's own prefix and local name come from the caller.
     */
    @Override
    public void writeTo(String elemPrefix, TransitionalUriWriter writer, String elemLocalName)
    {
        writer.writeStartElement(elemPrefix, elemLocalName, null);
        // Null only for instances read without a change-info child.
        if (this.header != null)
        {
            this.header.writeContent("office", writer, "change-info");
        }
        Iterator iterator = this.items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject entry = (NamedObject)iterator.next();
                // Looks the stored name up again rather than testing the value's type, because
                // three cases share ChangeIdElement; a name outside 1 to 35 matches no case and is
                // skipped.
                switch (CHILD_NAMES.indexOf(entry.getName()))
                {
                    // Text-level children use the "text" prefix and keep their read local name;
                    // for example, an item read as "h" is written as text:h.
                    case 1:
                        ((HeadingElement)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 2:
                        ((Paragraph2)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 3:
                        ((ListStyle2)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 4:
                        ((ListLevelStyle2)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    // Written as table:table because the name stored with it is "table".
                    case 5:
                        ((OdfTable)entry.getValue()).writeElement("table", writer, entry.getName());
                        break;

                    case 6:
                        ((HyperlinkElement)entry.getValue()).writeContent("draw", writer, entry.getName());
                        break;

                    case 7:
                        ((StyledElement)entry.getValue()).writeContent("text", writer, entry.getName());
                        break;

                    case 8:
                        ((SoftPageBreakElement)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 9:
                        ((TableOfContents2)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 10:
                        ((IndexSourceElement)entry.getValue()).writeElement("text", writer, entry.getName());
                        break;

                    case 11:
                        ((TableOfContentSource)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 12:
                        ((ObjectIndex)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 13:
                        ((TextIndexElement)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 14:
                        ((IndexSection2)entry.getValue()).write("text", writer, entry.getName());
                        break;

                    case 15:
                        ((IndexSection)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    // Shape cases pass the stored local name, so a rect item is written as
                    // draw:rect.
                    case 16:
                        ((DrawElement)entry.getValue()).writeElement("draw", writer, entry.getName());
                        break;

                    case 17:
                        ((DrawLine)entry.getValue()).writeContent("draw", writer, entry.getName());
                        break;

                    case 18:
                        ((DrawShapeElement3)entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 19:
                        ((DrawPolygon)entry.getValue()).write("draw", writer, entry.getName());
                        break;

                    case 20:
                        ((DrawShapeElement)entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 21:
                        ((PathElement)entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 22:
                        ((DrawShape)entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 23:
                        ((OdfShape)entry.getValue()).writeContent("draw", writer, entry.getName());
                        break;

                    case 24:
                        ((GroupShape3)entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 25:
                        ((DrawShapeProperties3)entry.getValue()).writeXml("draw", writer, entry.getName());
                        break;

                    case 26:
                        ((DrawFrame5)entry.getValue()).write("draw", writer, entry.getName());
                        break;

                    case 27:
                        ((DrawShape3)entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 28:
                        ((DrawCaption)entry.getValue()).writeElement("draw", writer, entry.getName());
                        break;

                    case 29:
                        ((ConnectorElement)entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    case 30:
                        ((ControlShape)entry.getValue()).writeTo("draw", writer, entry.getName());
                        break;

                    // The 3D scene is the only item written under the dr3d prefix.
                    case 31:
                        ((Scene3D)entry.getValue()).writeTo("dr3d", writer, entry.getName());
                        break;

                    case 32:
                        ((DrawFrame3)entry.getValue()).writeElement("draw", writer, entry.getName());
                        break;

                    // The three change marks share the ChangeIdElement writer; only
                    // entry.getName() makes the output change, change-start or change-end.
                    case 33:
                        ((ChangeIdElement)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 34:
                        ((ChangeIdElement)entry.getValue()).writeTo("text", writer, entry.getName());
                        break;

                    case 35:
                        ((ChangeIdElement)entry.getValue()).writeTo("text", writer, entry.getName());
                }

            }

        }
        finally
        {
            // Runs even if a child write throws, so a disposable iterator is still released; in
            // that case the end tag below is not written.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
        // Reached only when every item was written without an exception; closes the element opened
        // at the start.
        writer.writeEndElement();
    }
}
