/*
 * Models one spreadsheet cell. The reading constructor fills twelve typed attributes, then sorts
 * child elements into three single-slot fields or an ordered list of named children, and
 * writeContent writes the cell back as attributes followed by child elements. Both directions
 * dispatch on the index in the static knownElements table, so reading case N and writing case N
 * must stay paired. Absent values are marked by sentinels set in reset rather than by nulls: NaN
 * for value, emptyDate and emptyTime for the date and time, -1 for booleanValue and 1 for
 * numberColumnsRepeated. writeContent omits any attribute still at its sentinel.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableCell extends ElementBase {
    /**
     * Stored as a long from parseUnsignedInt; when writing, only its low 32 bits are compared
     * against the default.
     */
    private long numberColumnsRepeated;
    private String styleName;
    private String contentValidationName;
    private String formula;
    private int valueType;
    private double value;
    private String currency;
    /**
     * These preallocated instances receive values through copyTo, both in reset and when parsing,
     * instead of having their references replaced.
     */
    private DateTime2 dateValue = new DateTime2();
    private TimeSpan2 timeValue = new TimeSpan2();
    /**
     * Works as a tri-state: -1 means unset, 1 is written as true, and any other value is written
     * as false.
     */
    private byte booleanValue;
    private String stringValue;
    private boolean protect;
    private TableSourceLink cellRangeSource;
    private ShapeElement annotation;
    private TableRanges detective;
    /**
     * Keeps the recognised body children in the order they were read, duplicates included, and
     * each entry's name selects the cast in writeContent.
     */
    private List<NamedObject> children;
    /**
     * These sentinels mean no value. Since they equal DateTime2.MIN_VALUE and TimeSpan2.ZERO, a
     * cell whose date or time really holds that value is written back without the attribute.
     */
    public static final DateTime2 emptyDate;
    public static final TimeSpan2 emptyTime;
    private static final NameTable knownElements;

    /**
     * Order matters: reset runs before readAttributes so parsed attributes override the defaults,
     * and readChildren runs last on the element body.
     */
    public TableCell(XmlReader2 reader) {
        this.reset();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Cases 0 to 11 cover only the attribute entries of knownElements; any other name
                // returns false and is left to readAttributes.
                switch (TableCell.knownElements.indexOf(name)) {
                    case 0:
                        TableCell.this.numberColumnsRepeated = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 1:
                        TableCell.this.styleName = value;
                        return true;
                    case 2:
                        TableCell.this.contentValidationName = value;
                        return true;
                    case 3:
                        TableCell.this.formula = value;
                        return true;
                    case 4:
                        TableCell.this.valueType = NumberFormatTypes.parse(value);
                        return true;
                    case 5:
                        TableCell.this.value = ElementBase.parseDouble(value);
                        return true;
                    case 6:
                        TableCell.this.currency = value;
                        return true;
                    case 7:
                        // The value is parsed with the invariant culture, so the result does not
                        // depend on the default locale.
                        DateTime2.parse(value, Cultures.getInvariantCulture(), 16).copyTo(TableCell.this.dateValue);
                        return true;
                    case 8:
                        // parseDuration is the reading counterpart of formatDuration, which
                        // writeContent uses for office:time-value.
                        ElementBase.parseDuration(value).copyTo(TableCell.this.timeValue);
                        return true;
                    case 9:
                        // ElementBase.parseBoolean yields the byte tri-state that writeContent
                        // checks, unlike protect below, which uses XmlConvert and a plain boolean.
                        TableCell.this.booleanValue = ElementBase.parseBoolean(value);
                        return true;
                    case 10:
                        TableCell.this.stringValue = value;
                        return true;
                    case 11:
                        TableCell.this.protect = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 XmlReader) {
                // Child names are looked up in the same table at indices 12 to 49. Cases 12 to 14
                // overwrite a single field, so only the last such child survives, while all later
                // cases append to children.
                switch (TableCell.knownElements.indexOf(reader.getName())) {
                    case 12:
                        TableCell.this.cellRangeSource = new TableSourceLink(reader);
                        break;
                    case 13:
                        TableCell.this.annotation = new ShapeElement(reader);
                        break;
                    case 14:
                        TableCell.this.detective = new TableRanges(reader);
                        break;
                    case 15:
                        HeadingElement h = new HeadingElement(reader);
                        // The NamedObject name must equal the table entry for this case, because
                        // writeContent dispatches on knownElements.indexOf of that name.
                        TableCell.this.children.addItem(new NamedObject("h", h));
                        break;
                    case 16:
                        Paragraph2 p = new Paragraph2(reader);
                        TableCell.this.children.addItem(new NamedObject("p", p));
                        break;
                    case 17:
                        ListStyle2 list = new ListStyle2(reader);
                        TableCell.this.children.addItem(new NamedObject("list", list));
                        break;
                    case 18:
                        ListLevelStyle2 numberedParagraph = new ListLevelStyle2(reader);
                        TableCell.this.children.addItem(new NamedObject("numbered-paragraph", numberedParagraph));
                        break;
                    case 19:
                        OdfTable table = new OdfTable(reader);
                        TableCell.this.children.addItem(new NamedObject("table", table));
                        break;
                    case 20:
                        HyperlinkElement a = new HyperlinkElement(reader);
                        TableCell.this.children.addItem(new NamedObject("a", a));
                        break;
                    case 21:
                        StyledElement section = new StyledElement(reader);
                        TableCell.this.children.addItem(new NamedObject("section", section));
                        break;
                    case 22:
                        SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);
                        TableCell.this.children.addItem(new NamedObject("soft-page-break", softPageBreak));
                        break;
                    case 23:
                        TableOfContents2 tableOfContent = new TableOfContents2(reader);
                        TableCell.this.children.addItem(new NamedObject("table-of-content", tableOfContent));
                        break;
                    case 24:
                        IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
                        TableCell.this.children.addItem(new NamedObject("illustration-index", illustrationIndex));
                        break;
                    case 25:
                        TableOfContentSource tableIndex = new TableOfContentSource(reader);
                        TableCell.this.children.addItem(new NamedObject("table-index", tableIndex));
                        break;
                    case 26:
                        ObjectIndex objectIndex = new ObjectIndex(reader);
                        TableCell.this.children.addItem(new NamedObject("object-index", objectIndex));
                        break;
                    case 27:
                        TextIndexElement userIndex = new TextIndexElement(reader);
                        TableCell.this.children.addItem(new NamedObject("user-index", userIndex));
                        break;
                    case 28:
                        IndexSection2 alphabeticalIndex = new IndexSection2(reader);
                        TableCell.this.children.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
                        break;
                    case 29:
                        IndexSection bibliography = new IndexSection(reader);
                        TableCell.this.children.addItem(new NamedObject("bibliography", bibliography));
                        break;
                    case 30:
                        DrawElement rect = new DrawElement(reader);
                        TableCell.this.children.addItem(new NamedObject("rect", rect));
                        break;
                    case 31:
                        DrawLine line = new DrawLine(reader);
                        TableCell.this.children.addItem(new NamedObject("line", line));
                        break;
                    case 32:
                        DrawShapeElement3 polyline = new DrawShapeElement3(reader);
                        TableCell.this.children.addItem(new NamedObject("polyline", polyline));
                        break;
                    case 33:
                        DrawPolygon polygon = new DrawPolygon(reader);
                        TableCell.this.children.addItem(new NamedObject("polygon", polygon));
                        break;
                    case 34:
                        DrawShapeElement regularPolygon = new DrawShapeElement(reader);
                        TableCell.this.children.addItem(new NamedObject("regular-polygon", regularPolygon));
                        break;
                    case 35:
                        PathElement path = new PathElement(reader);
                        TableCell.this.children.addItem(new NamedObject("path", path));
                        break;
                    case 36:
                        DrawShape circle = new DrawShape(reader);
                        TableCell.this.children.addItem(new NamedObject("circle", circle));
                        break;
                    case 37:
                        OdfShape ellipse = new OdfShape(reader);
                        TableCell.this.children.addItem(new NamedObject("ellipse", ellipse));
                        break;
                    case 38:
                        GroupShape3 g = new GroupShape3(reader);
                        TableCell.this.children.addItem(new NamedObject("g", g));
                        break;
                    case 39:
                        DrawShapeProperties3 pageThumbnail = new DrawShapeProperties3(reader);
                        TableCell.this.children.addItem(new NamedObject("page-thumbnail", pageThumbnail));
                        break;
                    case 40:
                        DrawFrame5 frame = new DrawFrame5(reader);
                        TableCell.this.children.addItem(new NamedObject("frame", frame));
                        break;
                    case 41:
                        DrawShape3 measure = new DrawShape3(reader);
                        TableCell.this.children.addItem(new NamedObject("measure", measure));
                        break;
                    case 42:
                        DrawCaption caption = new DrawCaption(reader);
                        TableCell.this.children.addItem(new NamedObject("caption", caption));
                        break;
                    case 43:
                        ConnectorElement connector = new ConnectorElement(reader);
                        TableCell.this.children.addItem(new NamedObject("connector", connector));
                        break;
                    case 44:
                        ControlShape control = new ControlShape(reader);
                        TableCell.this.children.addItem(new NamedObject("control", control));
                        break;
                    case 45:
                        Scene3D scene = new Scene3D(reader);
                        TableCell.this.children.addItem(new NamedObject("scene", scene));
                        break;
                    case 46:
                        DrawFrame3 customShape = new DrawFrame3(reader);
                        TableCell.this.children.addItem(new NamedObject("custom-shape", customShape));
                        break;
                    case 47:
                        ChangeIdElement change = new ChangeIdElement(reader);
                        TableCell.this.children.addItem(new NamedObject("change", change));
                        break;
                    // change, change-start and change-end all build the same type. They are told
                    // apart only by the stored name, which writeContent reuses as the element
                    // name.
                    case 48:
                        ChangeIdElement start = new ChangeIdElement(reader);
                        TableCell.this.children.addItem(new NamedObject("change-start", start));
                        break;
                    case 49:
                        ChangeIdElement end = new ChangeIdElement(reader);
                        TableCell.this.children.addItem(new NamedObject("change-end", end));
                        break;
                    // Returning false lets readChildren treat the element as unknown; every
                    // recognised case breaks out to the shared return true below.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TableCell() {
        this.reset();
    }

    /**
     * Sets each sentinel that writeContent tests and gives every instance its own empty children
     * list. Both constructors call it first.
     */
    private void reset() {
        this.numberColumnsRepeated = 1L;
        this.valueType = 0;
        this.value = Double.NaN;
        // The sentinel's state is copied into this cell's own objects, so the static emptyDate and
        // emptyTime are never assigned to the fields.
        emptyDate.copyTo(this.dateValue);
        emptyTime.copyTo(this.timeValue);
        this.booleanValue = -1;
        this.protect = false;
        this.children = new List();
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, (String)null);
        // The mask keeps the low 32 bits: 1 is omitted and 3 is written as "3", while 4294967297
        // masks to 1 and is omitted as well.
        if ((this.numberColumnsRepeated & 4294967295L) != 1L) {
            writer.writeMappedAttribute("table:number-columns-repeated", XmlConvert.toString(this.numberColumnsRepeated));
        }

        if (this.styleName != null) {
            writer.writeMappedAttribute("table:style-name", this.styleName);
        }

        if (this.contentValidationName != null) {
            writer.writeMappedAttribute("table:content-validation-name", this.contentValidationName);
        }

        if (this.formula != null) {
            writer.writeMappedAttribute("table:formula", this.formula);
        }

        // Zero is the unset type from reset; any other parsed type code is turned back into text
        // by NumberFormatTypes.format.
        if (this.valueType != 0) {
            writer.writeMappedAttribute("office:value-type", NumberFormatTypes.format(this.valueType));
        }

        // NaN from reset means no office:value was read, so any other number, including 0.0, is
        // written.
        if (!DoubleHelper.isNaN(this.value)) {
            writer.writeMappedAttribute("office:value", XmlConvert.toString(this.value));
        }

        if (this.currency != null) {
            writer.writeMappedAttribute("office:currency", this.currency);
        }

        if (DateTime2.notEquals(this.dateValue, emptyDate)) {
            // The date is written with a fixed pattern that has seven fractional-second digits and
            // a zone suffix, whatever its form was when read.
            writer.writeMappedAttribute("office:date-value", XmlConvert.format(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }

        if (TimeSpan2.notEquals(this.timeValue, emptyTime)) {
            writer.writeMappedAttribute("office:time-value", formatDuration(this.timeValue.copy()));
        }

        if (this.booleanValue != -1) {
            // For example, 1 gives "true" and 0 gives "false"; -1 was already excluded by the
            // check above.
            writer.writeMappedAttribute("office:boolean-value", this.booleanValue == 1 ? "true" : "false");
        }

        if (this.stringValue != null) {
            writer.writeMappedAttribute("office:string-value", this.stringValue);
        }

        if (this.protect) {
            // Inside this branch protect is true, so the conditional always yields "true".
            writer.writeMappedAttribute("table:protect", this.protect ? "true" : "false");
        }

        // The three single-slot children are written before the list, so they come first in the
        // output whatever their position in the source element.
        if (this.cellRangeSource != null) {
            this.cellRangeSource.writeContent("table", writer, "cell-range-source");
        }

        if (this.annotation != null) {
            this.annotation.writeContent("office", writer, "annotation");
        }

        if (this.detective != null) {
            this.detective.writeTo("table", writer, "detective");
        }

        // Children are written in the order they were read, and each name is mapped back to its
        // table index to choose the cast and the write method.
        Iterator iterator = this.children.iterator();

        try {
            while(iterator.hasNext()) {
                NamedObject item = (NamedObject)iterator.next();
                switch (knownElements.indexOf(item.getName())) {
                    case 15:
                        ((HeadingElement)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 16:
                        ((Paragraph2)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 17:
                        ((ListStyle2)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 18:
                        ((ListLevelStyle2)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 19:
                        ((OdfTable)item.getValue()).writeElement("table", writer, item.getName());
                        break;
                    case 20:
                        ((HyperlinkElement)item.getValue()).writeContent("draw", writer, item.getName());
                        break;
                    case 21:
                        ((StyledElement)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 22:
                        ((SoftPageBreakElement)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 23:
                        ((TableOfContents2)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 24:
                        ((IndexSourceElement)item.getValue()).writeElement("text", writer, item.getName());
                        break;
                    case 25:
                        ((TableOfContentSource)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 26:
                        ((ObjectIndex)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 27:
                        ((TextIndexElement)item.getValue()).writeTo("text", writer, item.getName());
                        break;
                    case 28:
                        ((IndexSection2)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 29:
                        ((IndexSection)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    case 30:
                        ((DrawElement)item.getValue()).writeElement("draw", writer, item.getName());
                        break;
                    case 31:
                        ((DrawLine)item.getValue()).writeContent("draw", writer, item.getName());
                        break;
                    case 32:
                        ((DrawShapeElement3)item.getValue()).writeContent("draw", writer, item.getName());
                        break;
                    case 33:
                        ((DrawPolygon)item.getValue()).writeContent("draw", writer, item.getName());
                        break;
                    case 34:
                        ((DrawShapeElement)item.getValue()).writeTo("draw", writer, item.getName());
                        break;
                    case 35:
                        ((PathElement)item.getValue()).writeContent("draw", writer, item.getName());
                        break;
                    case 36:
                        ((DrawShape)item.getValue()).writeTo("draw", writer, item.getName());
                        break;
                    case 37:
                        ((OdfShape)item.getValue()).writeContent("draw", writer, item.getName());
                        break;
                    case 38:
                        ((GroupShape3)item.getValue()).writeContent("draw", writer, item.getName());
                        break;
                    case 39:
                        ((DrawShapeProperties3)item.getValue()).writeXml("draw", writer, item.getName());
                        break;
                    case 40:
                        ((DrawFrame5)item.getValue()).write("draw", writer, item.getName());
                        break;
                    case 41:
                        ((DrawShape3)item.getValue()).writeTo("draw", writer, item.getName());
                        break;
                    case 42:
                        ((DrawCaption)item.getValue()).writeElement("draw", writer, item.getName());
                        break;
                    case 43:
                        ((ConnectorElement)item.getValue()).writeContent("draw", writer, item.getName());
                        break;
                    case 44:
                        ((ControlShape)item.getValue()).writeContent("draw", writer, item.getName());
                        break;
                    case 45:
                        ((Scene3D)item.getValue()).writeContent("dr3d", writer, item.getName());
                        break;
                    case 46:
                        ((DrawFrame3)item.getValue()).writeElement("draw", writer, item.getName());
                        break;
                    case 47:
                    // Cases 47 to 49 share one write path, and because the element name comes from
                    // item.getName(), each keeps its own tag.
                    case 48:
                    case 49:
                        ((ChangeIdElement)item.getValue()).writeContent("text", writer, item.getName());
                        break;
                    // An entry whose name is not at index 15 to 49, for example one added through
                    // getChildren, is passed over with no output.
                    default:
                        break;
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, and the finally block
            // runs even if a child's write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    public final String getStyleName() {
        return this.styleName;
    }

    /**
     * Returns the list field itself, so changes callers make to it appear in the next
     * writeContent.
     */
    public final List<NamedObject> getChildren() {
        return this.children;
    }

    static {
        emptyDate = DateTime2.MIN_VALUE.copy();
        emptyTime = TimeSpan2.ZERO.copy();
        // Entries 0 to 11 are attribute names and 12 to 49 are child element names. Inserting an
        // entry shifts every later case in the attribute handler, the child handler and
        // writeContent.
        knownElements = new NameTable(new String[]{"table:number-columns-repeated", "table:style-name", "table:content-validation-name", "table:formula", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value", "table:protect", "cell-range-source", "annotation", "detective", "h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end"});
    }
}
