/*
 * Models one table cell of an OpenDocument spreadsheet: its attributes (repeat and span counts,
 * style, formula, typed value) and its nested content (text blocks, indexes, drawing shapes,
 * change marks). The reading constructor fills fields first from attributes and then from child
 * elements, both dispatched through one shared name table. writeElement reverses this, writing an
 * attribute only when it differs from the default set in initDefaults, and then writing the child
 * objects. Most children are kept as NamedObject pairs of element name and parsed object, so the
 * name both selects the cast when writing and tells apart three names that share one type.
 * parseLong lets other code append a new empty child by name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableCell3 extends ElementBase {
    /**
     * Unsigned 32-bit count held in a long; it defaults to 1 and is written only when its low 32
     * bits differ from 1.
     */
    private long columnsRepeated;
    private String styleName;
    private String contentValidationName;
    private String formula;
    /**
     * Numeric code from NumberFormatTypes.toCode; 0 means no value type and is never written.
     */
    private int valueType;
    /**
     * NaN marks "no office:value", and writeElement skips the attribute while the value is NaN.
     */
    private double value;
    private String currency;
    private DateTime2 dateValue;
    private TimeSpan2 timeValue;
    /**
     * Three-state flag: -1 means absent, 1 is written as "true", and any other value is written as
     * "false".
     */
    private byte booleanValue;
    private String stringValue;
    private boolean protect;
    private long columnsSpanned;
    private long rowsSpanned;
    /**
     * Both matrix spans use 0xFFFFFFFF as the not-set marker; any other low 32-bit value,
     * including 1, is written.
     */
    private long matrixColumnsSpanned;
    private long matrixRowsSpanned;
    /**
     * Single-slot children: a later cell-range-source, annotation or detective element replaces an
     * earlier one, and all three are written before the list children.
     */
    private TableSourceLink cellRange;
    private ShapeElement annotation;
    private TableRanges detective;
    /**
     * Ordered name/object pairs for the remaining children; the name must be one of table entries
     * 19 to 53 and must match the object's type. Otherwise writeElement skips the entry or fails
     * its cast.
     */
    private List<NamedObject> children;
    /**
     * Sentinels that writeElement compares dateValue and timeValue against, so a date equal to
     * DateTime2.minValue or a zero duration counts as absent and is not written.
     */
    public static final DateTime2 minDate = DateTime2.minValue.copy();
    public static final TimeSpan2 minTime = TimeSpan2.zero.copy();
    /**
     * One lookup table serves both attributes and children: indexes 0 to 15 are prefixed attribute
     * names, 16 to 18 are single-slot children, and 19 to 53 are list children. The switch
     * statements in the constructor, writeElement and parseLong all rely on this fixed order, so
     * inserting or reordering an entry shifts every later case number.
     */
    private static final NameTable elementNames = new NameTable("table:number-columns-repeated",
            "table:style-name", "table:content-validation-name", "table:formula", "office:value-type",
            "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value",
            "office:string-value", "table:protect", "table:number-columns-spanned", "table:number-rows-spanned",
            "table:number-matrix-columns-spanned", "table:number-matrix-rows-spanned", "cell-range-source",
            "annotation", "detective",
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
            "change-end"
    );

    public TableCell3(final XmlReader2 reader) {
        // Must come before readAttributes: the date and time handlers assign into the dateValue
        // and timeValue objects created there, and children must exist before readChildren appends
        // to it.
        initDefaults();

        // Attribute names are matched against the prefixed entries, e.g. "table:style-name" gives
        // index 1. Returning true marks an attribute as consumed; unknown names return false and
        // leave fields at their defaults.
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (elementNames.indexOf(name)) {
                    case 0:
                        // A value of "3" stores 3; parsing "1" matches the default, so the
                        // attribute is left out again on write.
                        columnsRepeated = parseUnsignedInt(value);
                        return true;
                    case 1:
                        styleName = value;
                        return true;
                    case 2:
                        contentValidationName = value;
                        return true;
                    case 3:
                        formula = value;
                        return true;
                    case 4:
                        // Stores a code rather than the text; writeElement converts it back
                        // through NumberFormatTypes.toName.
                        valueType = NumberFormatTypes.toCode(value);
                        return true;
                    case 5:
                        // The handler parameter named value shadows the field, so the outer
                        // instance must be named explicitly.
                        TableCell3.this.value = parseDouble(value);
                        return true;
                    case 6:
                        currency = value;
                        return true;
                    case 7:
                        // Parses with the invariant culture and copies the result into the
                        // existing dateValue object instead of replacing the reference.
                        DateTime2.parse(value, Cultures.getInvariantCulture(), 16)
                                .assignTo(dateValue);
                        return true;
                    case 8:
                        // Uses the same copy-into pattern as the date: the parsed duration is
                        // assigned into the existing timeValue.
                        parseDuration(value).assignTo(timeValue);
                        return true;
                    case 9:
                        // Stores parseBoolean's result in the byte flag, which writeElement reads
                        // as -1 absent, 1 true and anything else false.
                        booleanValue = parseBoolean(value);
                        return true;
                    case 10:
                        stringValue = value;
                        return true;
                    case 11:
                        // Uses XML boolean rules into a plain boolean, unlike
                        // office:boolean-value, which keeps a three-state byte.
                        protect = XmlConvert.toBoolean(value);
                        return true;
                    case 12:
                        // Row and column spans use the same unsigned parsing as the repeat count
                        // and also default to 1.
                        columnsSpanned = parseUnsignedInt(value);
                        return true;
                    case 13:
                        rowsSpanned = parseUnsignedInt(value);
                        return true;
                    case 14:
                        matrixColumnsSpanned = parseUnsignedInt(value);
                        return true;
                    case 15:
                        matrixRowsSpanned = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Children are looked up by local name only, e.g. "p" gives index 20; cases 16 to
                // 53 are handled, and anything else returns false and is not stored.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 16:
                        // Overwrites any earlier cell-range-source rather than collecting several.
                        TableCell3.this.cellRange = new TableSourceLink(reader);
                        break;
                    case 17:
                        TableCell3.this.annotation = new ShapeElement(reader);
                        break;
                    case 18:
                        TableCell3.this.detective = new TableRanges(reader);
                        break;
                    case 19: {
                        HeadingElement heading = new HeadingElement(reader);
                        // Each list child is wrapped with its literal element name, which
                        // writeElement later maps back to the same index and cast.
                        children.addItem(new NamedObject("h", heading));
                        break;
                    }
                    case 20: {
                        Paragraph2 paragraph = new Paragraph2(reader);
                        children.addItem(new NamedObject("p", paragraph));
                        break;
                    }
                    case 21: {
                        ListStyle2 list = new ListStyle2(reader);
                        children.addItem(new NamedObject("list", list));
                        break;
                    }
                    case 22: {
                        ListLevelStyle2 listLevel = new ListLevelStyle2(reader);
                        children.addItem(new NamedObject("numbered-paragraph", listLevel));
                        break;
                    }
                    case 23: {
                        OdfTable table = new OdfTable(reader);
                        children.addItem(new NamedObject("table", table));
                        break;
                    }
                    case 24: {
                        HyperlinkElement hyperlink = new HyperlinkElement(reader);
                        children.addItem(new NamedObject("a", hyperlink));
                        break;
                    }
                    case 25: {
                        StyledElement section = new StyledElement(reader);
                        children.addItem(new NamedObject("section", section));
                        break;
                    }
                    case 26: {
                        SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);
                        children.addItem(new NamedObject("soft-page-break", softPageBreak));
                        break;
                    }
                    case 27: {
                        TableOfContents2 toc = new TableOfContents2(reader);
                        children.addItem(new NamedObject("table-of-content", toc));
                        break;
                    }
                    case 28: {
                        IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
                        children.addItem(new NamedObject("illustration-index", illustrationIndex));
                        break;
                    }
                    case 29: {
                        TableOfContentSource tableIndex = new TableOfContentSource(reader);
                        children.addItem(new NamedObject("table-index", tableIndex));
                        break;
                    }
                    case 30: {
                        ObjectIndex objectIndex = new ObjectIndex(reader);
                        children.addItem(new NamedObject("object-index", objectIndex));
                        break;
                    }
                    case 31: {
                        TextIndexElement userIndex = new TextIndexElement(reader);
                        children.addItem(new NamedObject("user-index", userIndex));
                        break;
                    }
                    case 32: {
                        IndexSection2 alphabeticalIndex = new IndexSection2(reader);
                        children.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
                        break;
                    }
                    case 33: {
                        IndexSection bibliography = new IndexSection(reader);
                        children.addItem(new NamedObject("bibliography", bibliography));
                        break;
                    }
                    case 34: {
                        DrawElement rect = new DrawElement(reader);
                        children.addItem(new NamedObject("rect", rect));
                        break;
                    }
                    case 35: {
                        DrawLine line = new DrawLine(reader);
                        children.addItem(new NamedObject("line", line));
                        break;
                    }
                    case 36: {
                        DrawShapeElement3 polyline = new DrawShapeElement3(reader);
                        children.addItem(new NamedObject("polyline", polyline));
                        break;
                    }
                    case 37: {
                        DrawPolygon polygon = new DrawPolygon(reader);
                        children.addItem(new NamedObject("polygon", polygon));
                        break;
                    }
                    case 38: {
                        DrawShapeElement regularPolygon = new DrawShapeElement(reader);
                        children.addItem(new NamedObject("regular-polygon", regularPolygon));
                        break;
                    }
                    case 39: {
                        PathElement path = new PathElement(reader);
                        children.addItem(new NamedObject("path", path));
                        break;
                    }
                    case 40: {
                        DrawShape circle = new DrawShape(reader);
                        children.addItem(new NamedObject("circle", circle));
                        break;
                    }
                    case 41: {
                        OdfShape ellipse = new OdfShape(reader);
                        children.addItem(new NamedObject("ellipse", ellipse));
                        break;
                    }
                    case 42: {
                        GroupShape3 group = new GroupShape3(reader);
                        children.addItem(new NamedObject("g", group));
                        break;
                    }
                    case 43: {
                        DrawShapeProperties3 pageThumbnail = new DrawShapeProperties3(reader);
                        children.addItem(new NamedObject("page-thumbnail", pageThumbnail));
                        break;
                    }
                    case 44: {
                        DrawFrame5 frame = new DrawFrame5(reader);
                        children.addItem(new NamedObject("frame", frame));
                        break;
                    }
                    case 45: {
                        DrawShape3 measure = new DrawShape3(reader);
                        children.addItem(new NamedObject("measure", measure));
                        break;
                    }
                    case 46: {
                        DrawCaption caption = new DrawCaption(reader);
                        children.addItem(new NamedObject("caption", caption));
                        break;
                    }
                    case 47: {
                        ConnectorShape connector = new ConnectorShape(reader);
                        children.addItem(new NamedObject("connector", connector));
                        break;
                    }
                    case 48: {
                        ControlShape control = new ControlShape(reader);
                        children.addItem(new NamedObject("control", control));
                        break;
                    }
                    case 49: {
                        Scene3D scene = new Scene3D(reader);
                        children.addItem(new NamedObject("scene", scene));
                        break;
                    }
                    case 50: {
                        DrawFrame3 customShape = new DrawFrame3(reader);
                        children.addItem(new NamedObject("custom-shape", customShape));
                        break;
                    }
                    case 51: {
                        // The three change elements share ChangeIdElement; only the stored name
                        // tells "change", "change-start" and "change-end" apart when writing.
                        ChangeIdElement change = new ChangeIdElement(reader);
                        children.addItem(new NamedObject("change", change));
                        break;
                    }
                    case 52: {
                        ChangeIdElement changeStart = new ChangeIdElement(reader);
                        children.addItem(new NamedObject("change-start", changeStart));
                        break;
                    }
                    case 53: {
                        ChangeIdElement changeEnd = new ChangeIdElement(reader);
                        children.addItem(new NamedObject("change-end", changeEnd));
                        break;
                    }
                    default:
                        return false;
                }
                // Reached only through a break, so every matched case reports the element as
                // consumed.
                return true;
            }
        });
    }

    public TableCell3() {
        // Gives an empty cell with default values, ready to be filled through the setters and
        // parseLong.
        initDefaults();
    }

    /**
     * The defaults double as the "not set" markers that writeElement compares against, so changing
     * one here changes which attributes are left out on output.
     */
    private void initDefaults() {
        // The objects are allocated before the sentinels are assigned into them, since assignTo
        // writes into an existing instance.
        dateValue = new DateTime2();
        timeValue = new TimeSpan2();

        columnsRepeated = 1;
        valueType = 0;
        value = Double.NaN;
        minDate.assignTo(dateValue);
        minTime.assignTo(timeValue);
        booleanValue = -1;
        protect = false;
        columnsSpanned = 1;
        rowsSpanned = 1;
        // 0xFFFFFFFF is the largest unsigned 32-bit value, so an input attribute carrying exactly
        // that number also looks unset and is dropped on write.
        matrixColumnsSpanned = 0xFFFFFFFFL;
        matrixRowsSpanned = 0xFFFFFFFFL;
        children = new List<NamedObject>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Only the low 32 bits are compared, so the field acts as an unsigned 32-bit count; for 5
        // the attribute is written as "5", and for 1 it is left out.
        if ((columnsRepeated & 0xFFFFFFFFL) != 1) {
            writer.writeMappedAttribute("table:number-columns-repeated", XmlConvert.toString(columnsRepeated));
        }
        // String attributes use null as unset; an empty string is not null and is still written.
        if (styleName != null) {
            writer.writeMappedAttribute("table:style-name", styleName);
        }
        if (contentValidationName != null) {
            writer.writeMappedAttribute("table:content-validation-name", contentValidationName);
        }
        if (formula != null) {
            writer.writeMappedAttribute("table:formula", formula);
        }
        if (valueType != 0) {
            writer.writeMappedAttribute("office:value-type", NumberFormatTypes.toName(valueType));
        }
        // NaN needs an explicit test here because NaN never compares equal to anything, itself
        // included.
        if (!DoubleHelper.isNaN(value)) {
            writer.writeMappedAttribute("office:value", XmlConvert.toString(value));
        }
        if (currency != null) {
            writer.writeMappedAttribute("office:currency", currency);
        }
        if (DateTime2.isNotEqual(dateValue, minDate)) {
            // Formats a copy of the date using a pattern with seven fractional-second digits and a
            // time-zone suffix.
            writer.writeMappedAttribute("office:date-value", XmlConvert.toString(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        if (TimeSpan2.isNotEqual(timeValue, minTime)) {
            // Written by formatDuration, the counterpart of the parseDuration call used when
            // reading.
            writer.writeMappedAttribute("office:time-value", formatDuration(timeValue.copy()));
        }
        if (booleanValue != -1) {
            // e.g. a stored 1 writes "true" and 0 writes "false"; -1 never reaches this line.
            writer.writeMappedAttribute("office:boolean-value", booleanValue == 1 ? "true" : "false");
        }
        if (stringValue != null) {
            writer.writeMappedAttribute("office:string-value", stringValue);
        }
        // Only true is written, so an explicit "false" on input is not reproduced on output.
        if (protect) {
            writer.writeMappedAttribute("table:protect", protect ? "true" : "false");
        }
        // Same unsigned low-32-bit test as the repeat count, e.g. a value of 2 writes "2".
        if ((columnsSpanned & 0xFFFFFFFFL) != 1) {
            writer.writeMappedAttribute("table:number-columns-spanned", XmlConvert.toString(columnsSpanned));
        }
        if ((rowsSpanned & 0xFFFFFFFFL) != 1) {
            writer.writeMappedAttribute("table:number-rows-spanned", XmlConvert.toString(rowsSpanned));
        }
        // Written whenever the value differs from the unset marker, e.g. 1 is written as "1" while
        // 0xFFFFFFFF is left out.
        if ((matrixColumnsSpanned & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("table:number-matrix-columns-spanned", XmlConvert.toString(matrixColumnsSpanned));
        }
        if ((matrixRowsSpanned & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("table:number-matrix-rows-spanned", XmlConvert.toString(matrixRowsSpanned));
        }

        // The single-slot children are written first, in this fixed order, and only then the list
        // children. Content that came before them in the input therefore comes out after them.
        if (cellRange != null) {
            cellRange.writeContent("table", writer, "cell-range-source");
        }
        if (annotation != null) {
            annotation.writeContent("office", writer, "annotation");
        }
        if (detective != null) {
            detective.writeTo("table", writer, "detective");
        }
        // List children are written in insertion order, including any appended through parseLong
        // or getChildren.
        Iterator<NamedObject> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject element = iterator.next();
                // The stored name picks the cast and the method used to write; each case casts to
                // the type that the reader and parseLong create for that index. A name outside 19
                // to 53 matches no case, and the entry is skipped.
                switch (elementNames.indexOf(element.getName())) {
                    case 19:
                        ((HeadingElement) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 20:
                        ((Paragraph2) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 21:
                        ((ListStyle2) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 22:
                        ((ListLevelStyle2) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    // Embedded tables use the "table" prefix; text-like children use "text",
                    // shapes use "draw" and the scene uses "dr3d".
                    case 23:
                        ((OdfTable) element.getValue()).writeElement("table", writer, element.getName());
                        break;
                    case 24:
                        ((HyperlinkElement) element.getValue()).writeContent("draw", writer, element.getName());
                        break;
                    case 25:
                        ((StyledElement) element.getValue()).writeContent("text", writer, element.getName());
                        break;
                    case 26:
                        ((SoftPageBreakElement) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 27:
                        ((TableOfContents2) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 28:
                        ((IndexSourceElement) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 29:
                        ((TableOfContentSource) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 30:
                        ((ObjectIndex) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 31:
                        ((TextIndexElement) element.getValue()).writeTo("text", writer, element.getName());
                        break;
                    case 32:
                        ((IndexSection2) element.getValue()).write("text", writer, element.getName());
                        break;
                    case 33:
                        ((IndexSection) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 34:
                        ((DrawElement) element.getValue()).writeElement("draw", writer, element.getName());
                        break;
                    case 35:
                        ((DrawLine) element.getValue()).writeContent("draw", writer, element.getName());
                        break;
                    case 36:
                        ((DrawShapeElement3) element.getValue()).writeElement("draw", writer, element.getName());
                        break;
                    case 37:
                        ((DrawPolygon) element.getValue()).write("draw", writer, element.getName());
                        break;
                    case 38:
                        ((DrawShapeElement) element.getValue()).writeTo("draw", writer, element.getName());
                        break;
                    case 39:
                        ((PathElement) element.getValue()).writeElement("draw", writer, element.getName());
                        break;
                    case 40:
                        ((DrawShape) element.getValue()).writeTo("draw", writer, element.getName());
                        break;
                    case 41:
                        ((OdfShape) element.getValue()).writeContent("draw", writer, element.getName());
                        break;
                    case 42:
                        ((GroupShape3) element.getValue()).writeElement("draw", writer, element.getName());
                        break;
                    case 43:
                        ((DrawShapeProperties3) element.getValue()).writeXml("draw", writer, element.getName());
                        break;
                    case 44:
                        ((DrawFrame5) element.getValue()).write("draw", writer, element.getName());
                        break;
                    case 45:
                        ((DrawShape3) element.getValue()).writeTo("draw", writer, element.getName());
                        break;
                    case 46:
                        ((DrawCaption) element.getValue()).writeElement("draw", writer, element.getName());
                        break;
                    case 47:
                        ((ConnectorShape) element.getValue()).writeElement("draw", writer, element.getName());
                        break;
                    case 48:
                        ((ControlShape) element.getValue()).writeElement("draw", writer, element.getName());
                        break;
                    case 49:
                        ((Scene3D) element.getValue()).writeElement("dr3d", writer, element.getName());
                        break;
                    case 50:
                        ((DrawFrame3) element.getValue()).writeElement("draw", writer, element.getName());
                        break;
                    case 51:
                        ((ChangeIdElement) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 52:
                        ((ChangeIdElement) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                    case 53:
                        ((ChangeIdElement) element.getValue()).writeElement("text", writer, element.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator only when it implements IDisposable; the finally block runs
            // even if a child write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty child of the type for the given local name, appends it to children and
     * returns the pair so the caller can fill in the object. Only names at indexes 19 to 53 are
     * accepted; e.g. "p" yields a NamedObject holding a new Paragraph2, while "annotation" or an
     * unknown name throws.
     */
    public final NamedObject parseLong(String name) {
        NamedObject element;
        switch (elementNames.indexOf(name)) {
            case 19:
                element = new NamedObject("h", new HeadingElement());
                break;
            case 20:
                element = new NamedObject("p", new Paragraph2());
                break;
            case 21:
                element = new NamedObject("list", new ListStyle2());
                break;
            case 22:
                element = new NamedObject("numbered-paragraph", new ListLevelStyle2());
                break;
            case 23:
                element = new NamedObject("table", new OdfTable());
                break;
            case 24:
                element = new NamedObject("a", new HyperlinkElement());
                break;
            case 25:
                element = new NamedObject("section", new StyledElement());
                break;
            case 26:
                element = new NamedObject("soft-page-break", new SoftPageBreakElement());
                break;
            case 27:
                element = new NamedObject("table-of-content", new TableOfContents2());
                break;
            case 28:
                element = new NamedObject("illustration-index", new IndexSourceElement());
                break;
            case 29:
                element = new NamedObject("table-index", new TableOfContentSource());
                break;
            case 30:
                element = new NamedObject("object-index", new ObjectIndex());
                break;
            case 31:
                element = new NamedObject("user-index", new TextIndexElement());
                break;
            case 32:
                element = new NamedObject("alphabetical-index", new IndexSection2());
                break;
            case 33:
                element = new NamedObject("bibliography", new IndexSection());
                break;
            case 34:
                element = new NamedObject("rect", new DrawElement());
                break;
            case 35:
                element = new NamedObject("line", new DrawLine());
                break;
            case 36:
                element = new NamedObject("polyline", new DrawShapeElement3());
                break;
            case 37:
                element = new NamedObject("polygon", new DrawPolygon());
                break;
            case 38:
                element = new NamedObject("regular-polygon", new DrawShapeElement());
                break;
            case 39:
                element = new NamedObject("path", new PathElement());
                break;
            case 40:
                element = new NamedObject("circle", new DrawShape());
                break;
            case 41:
                element = new NamedObject("ellipse", new OdfShape());
                break;
            case 42:
                element = new NamedObject("g", new GroupShape3());
                break;
            case 43:
                element = new NamedObject("page-thumbnail", new DrawShapeProperties3());
                break;
            case 44:
                element = new NamedObject("frame", new DrawFrame5());
                break;
            case 45:
                element = new NamedObject("measure", new DrawShape3());
                break;
            case 46:
                element = new NamedObject("caption", new DrawCaption());
                break;
            case 47:
                element = new NamedObject("connector", new ConnectorShape());
                break;
            case 48:
                element = new NamedObject("control", new ControlShape());
                break;
            case 49:
                element = new NamedObject("scene", new Scene3D());
                break;
            case 50:
                element = new NamedObject("custom-shape", new DrawFrame3());
                break;
            case 51:
                element = new NamedObject("change", new ChangeIdElement());
                break;
            case 52:
                element = new NamedObject("change-start", new ChangeIdElement());
                break;
            case 53:
                element = new NamedObject("change-end", new ChangeIdElement());
                break;
            default:
                // Names at indexes 0 to 18 also end up here, since attributes and single-slot
                // children cannot be added as list entries.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                        StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        // Appending happens only after a type was chosen, so a thrown exception leaves children
        // unchanged.
        children.addItem(element);
        return element;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    /**
     * Returns the raw long; writeElement considers only its low 32 bits.
     */
    public final long getColumnsSpanned() {
        return columnsSpanned;
    }

    /**
     * Any value whose low 32 bits differ from 1 causes table:number-columns-spanned to be written.
     */
    public final void setColumnsSpanned(long value) {
        columnsSpanned = value;
    }

    public final long getRowsSpanned() {
        return rowsSpanned;
    }

    public final void setRowsSpanned(long value) {
        rowsSpanned = value;
    }

    /**
     * Returns the list field itself, so changes made through it are written by writeElement; each
     * entry needs a name from 19 to 53 paired with that name's type.
     */
    public final List<NamedObject> getChildren() {
        return children;
    }

}
