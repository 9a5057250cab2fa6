/*
 * Reads a text body element from XML and writes it back out. The reader constructor first takes
 * two boolean attributes and then sorts each child element by its position in one shared name
 * table. Ten kinds of child are kept in single fields, thirty-six kinds go into an ordered list of
 * name/value pairs, and five more are kept in single fields. writeTo emits the attributes, then
 * the first group of single fields, then the list in its stored order, then the last group, always
 * in that fixed sequence. The list's names let writeTo pick the right cast and element name, so
 * the name and the value type stored together must match.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * XML serialization class for a text document body element.
*/
public class TextBody2 extends OoxmlHelper {
    
    // xml attributes
    private boolean global;
    /**
     * Both attribute flags start as false and are written only when true, so a body read with an
     * explicit false value is written back with the attribute left out.
     */
    private boolean useSoftPageBreaks;
    
    // xml elements
    private FormControls forms;
    /**
     * Each single-instance child stays null until its element is met while reading. A repeated
     * element replaces the earlier instance, so only the last one read is kept and written.
     */
    private TrackChangesElement trackedChanges;
    private VariableDeclarations variableDecls;
    private SequenceDeclList sequenceDecls;
    private FieldDeclarationList userFieldDecls;
    private DdeConnectionList ddeConnectionDecls;
    private XlinkElement2 alphabeticalIndexAutoMark;
    private TableSettings calculationSettings;
    private ContentValidationList contentValidations;
    private LabelRangeList labelRanges;    
    /**
     * Holds the repeatable block content in document order. Each entry pairs the element name with
     * the parsed object, and writeTo uses that name both to choose the cast and as the output
     * element name.
     */
    private List<NamedObject> children;
    
    /**
     * These five table-related children are also single instances. writeTo emits them after every
     * entry of children, whatever their position in the input.
     */
    private NamedRangesElement namedExpressions;
    private DatabaseRanges databaseRanges;
    private DataPilotTables dataPilotTables;
    private DataPilotTable consolidation;
    private DdeLinkList ddeLinks;
    
    /**
     * Initializes an instance of this class from XML stored in reader.
     * @param reader XmlReader used for deserialization
    */
    public TextBody2(XmlReader2 reader) {
        // Must run first: it creates the children list that the element handler below appends to
        // and sets both flags to false before any attribute can override them.
        initFields();
        
        // Attribute values are delivered as strings by name. Only the names at table positions 0
        // and 1 are taken.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // Attribute names and child element names share ELEMENT_NAMES, so the case numbers
                // here and in the element handler are positions in that one table.
                switch (ELEMENT_NAMES.indexOf(localName)) {
                    case 0: /*"text:global"*/
                        // XmlConvert.toBoolean turns the attribute text into the flag.
                        global = XmlConvert.toBoolean(value);
                        return true;
                    case 1: /*"text:use-soft-page-breaks"*/
                        useSoftPageBreaks = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        // Returning false reports the attribute as not handled by this class. What
                        // readAttributes does with it is up to that method.
                        return false;
                }
            }
        });
        // Called once per child element. Each branch hands the reader to a child constructor, and
        // that constructor consumes the child's markup.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The name is taken from reader, the same object each child constructor receives,
                // rather than from the element parameter.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    // Cases 2 to 11 fill single fields. A second occurrence overwrites the first.
                    case 2: /*"forms"*/
                        forms = new FormControls(reader);
                        break;
                    case 3: /*"tracked-changes"*/
                        trackedChanges = new TrackChangesElement(reader);
                        break;
                    case 4: /*"variable-decls"*/
                        variableDecls = new VariableDeclarations(reader);
                        break;
                    case 5: /*"sequence-decls"*/
                        sequenceDecls = new SequenceDeclList(reader);
                        break;
                    case 6: /*"user-field-decls"*/
                        userFieldDecls = new FieldDeclarationList(reader);
                        break;
                    case 7: /*"dde-connection-decls"*/
                        ddeConnectionDecls = new DdeConnectionList(reader);
                        break;
                    case 8: /*"alphabetical-index-auto-mark-file"*/
                        alphabeticalIndexAutoMark = new XlinkElement2(reader);
                        break;
                    case 9: /*"calculation-settings"*/
                        calculationSettings = new TableSettings(reader);
                        break;
                    case 10: /*"content-validations"*/
                        contentValidations = new ContentValidationList(reader);
                        break;
                    case 11: /*"label-ranges"*/
                        labelRanges = new LabelRangeList(reader);
                        break;
                    // Cases 12 to 47 append to children, which keeps their relative order. For
                    // example, an input "p" looks up as index 14, builds a Paragraph2, and is
                    // stored as ("p", paragraph). writeTo later finds 14 again and casts back to
                    // Paragraph2.
                    case 12: /*"page-sequence"*/
                        PageSetElement pageSet = new PageSetElement(reader);
                        children.addItem(new NamedObject("page-sequence", pageSet));
                        break;
                    case 13: /*"h"*/
                        HeadingElement heading = new HeadingElement(reader);
                        children.addItem(new NamedObject("h", heading));
                        break;
                    case 14: /*"p"*/
                        Paragraph2 paragraph = new Paragraph2(reader);
                        children.addItem(new NamedObject("p", paragraph));
                        break;
                    case 15: /*"list"*/
                        ListStyle2 listStyle = new ListStyle2(reader);
                        children.addItem(new NamedObject("list", listStyle));
                        break;
                    case 16: /*"numbered-paragraph"*/
                        ListLevelStyle2 listLevelStyle = new ListLevelStyle2(reader);
                        children.addItem(new NamedObject("numbered-paragraph", listLevelStyle));
                        break;
                    case 17: /*"table"*/
                        OdfTable table = new OdfTable(reader);
                        children.addItem(new NamedObject("table", table));
                        break;
                    case 18: /*"a"*/
                        HyperlinkElement hyperlink = new HyperlinkElement(reader);
                        children.addItem(new NamedObject("a", hyperlink));
                        break;
                    case 19: /*"section"*/
                        StyledElement section = new StyledElement(reader);
                        children.addItem(new NamedObject("section", section));
                        break;
                    case 20: /*"soft-page-break"*/
                        SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);
                        children.addItem(new NamedObject("soft-page-break", softPageBreak));
                        break;
                    case 21: /*"table-of-content"*/
                        TableOfContents2 toc = new TableOfContents2(reader);
                        children.addItem(new NamedObject("table-of-content", toc));
                        break;
                    case 22: /*"illustration-index"*/
                        IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
                        children.addItem(new NamedObject("illustration-index", illustrationIndex));
                        break;
                    case 23: /*"table-index"*/
                        TableOfContentSource tableIndex = new TableOfContentSource(reader);
                        children.addItem(new NamedObject("table-index", tableIndex));
                        break;
                    case 24: /*"object-index"*/
                        ObjectIndex objectIndex = new ObjectIndex(reader);
                        children.addItem(new NamedObject("object-index", objectIndex));
                        break;
                    case 25: /*"user-index"*/
                        TextIndexElement userIndex = new TextIndexElement(reader);
                        children.addItem(new NamedObject("user-index", userIndex));
                        break;
                    case 26: /*"alphabetical-index"*/
                        IndexSection2 alphabeticalIndex = new IndexSection2(reader);
                        children.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
                        break;
                    case 27: /*"bibliography"*/
                        SlideContext bibliography = new SlideContext(reader);
                        children.addItem(new NamedObject("bibliography", bibliography));
                        break;
                    case 28: /*"rect"*/
                        RectShape rect = new RectShape(reader);
                        children.addItem(new NamedObject("rect", rect));
                        break;
                    case 29: /*"line"*/
                        LineShape line = new LineShape(reader);
                        children.addItem(new NamedObject("line", line));
                        break;
                    case 30: /*"polyline"*/
                        PolylineShape polyline = new PolylineShape(reader);
                        children.addItem(new NamedObject("polyline", polyline));
                        break;
                    case 31: /*"polygon"*/
                        PolygonShape2 polygon = new PolygonShape2(reader);
                        children.addItem(new NamedObject("polygon", polygon));
                        break;
                    case 32: /*"regular-polygon"*/
                        RegularPolygonShape regularPolygon = new RegularPolygonShape(reader);
                        children.addItem(new NamedObject("regular-polygon", regularPolygon));
                        break;
                    case 33: /*"path"*/
                        PathShape path = new PathShape(reader);
                        children.addItem(new NamedObject("path", path));
                        break;
                    case 34: /*"circle"*/
                        CircleShape circle = new CircleShape(reader);
                        children.addItem(new NamedObject("circle", circle));
                        break;
                    case 35: /*"ellipse"*/
                        EllipseShape2 ellipse = new EllipseShape2(reader);
                        children.addItem(new NamedObject("ellipse", ellipse));
                        break;
                    case 36: /*"g"*/
                        GroupShape3 group = new GroupShape3(reader);
                        children.addItem(new NamedObject("g", group));
                        break;
                    case 37: /*"page-thumbnail"*/
                        PageThumbnailShape pageThumbnail = new PageThumbnailShape(reader);
                        children.addItem(new NamedObject("page-thumbnail", pageThumbnail));
                        break;
                    case 38: /*"frame"*/
                        FrameShape frame = new FrameShape(reader);
                        children.addItem(new NamedObject("frame", frame));
                        break;
                    case 39: /*"measure"*/
                        MeasureShape measure = new MeasureShape(reader);
                        children.addItem(new NamedObject("measure", measure));
                        break;
                    case 40: /*"caption"*/
                        CaptionShape caption = new CaptionShape(reader);
                        children.addItem(new NamedObject("caption", caption));
                        break;
                    case 41: /*"connector"*/
                        ConnectorElement connector = new ConnectorElement(reader);
                        children.addItem(new NamedObject("connector", connector));
                        break;
                    case 42: /*"control"*/
                        ControlShape control = new ControlShape(reader);
                        children.addItem(new NamedObject("control", control));
                        break;
                    case 43: /*"scene"*/
                        SceneShape scene = new SceneShape(reader);
                        children.addItem(new NamedObject("scene", scene));
                        break;
                    case 44: /*"custom-shape"*/
                        CustomShape customShape = new CustomShape(reader);
                        children.addItem(new NamedObject("custom-shape", customShape));
                        break;
                    // The three change cases all build ChangeIdElement. Only the stored name
                    // string ("change", "change-start" or "change-end") tells them apart when they
                    // are written.
                    case 45: /*"change"*/
                        ChangeIdElement change = new ChangeIdElement(reader);
                        children.addItem(new NamedObject("change", change));
                        break;
                    case 46: /*"change-start"*/
                        ChangeIdElement changeStart = new ChangeIdElement(reader);
                        children.addItem(new NamedObject("change-start", changeStart));
                        break;
                    case 47: /*"change-end"*/
                        ChangeIdElement changeEnd = new ChangeIdElement(reader);
                        children.addItem(new NamedObject("change-end", changeEnd));
                        break;
                    // Cases 48 to 52 fill the trailing single fields. As with cases 2 to 11, the
                    // last occurrence wins.
                    case 48: /*"named-expressions"*/
                        namedExpressions = new NamedRangesElement(reader);
                        break;
                    case 49: /*"database-ranges"*/
                        databaseRanges = new DatabaseRanges(reader);
                        break;
                    case 50: /*"data-pilot-tables"*/
                        dataPilotTables = new DataPilotTables(reader);
                        break;
                    case 51: /*"consolidation"*/
                        consolidation = new DataPilotTable(reader);
                        break;
                    case 52: /*"dde-links"*/
                        ddeLinks = new DdeLinkList(reader);
                        break;
                    // An unknown child name returns false so readChildren sees it as not handled.
                    // Nothing is stored for it.
                    default:
                        return false;
                }
                // Every matched case breaks to this point and reports the child as handled.
                return true;
            }
        });
    }
    
    /**
     * Initializes a new instance of this class.
    */ 
    public TextBody2() {
        // Leaves every element field null and children empty, so writeTo on a fresh instance emits
        // only the start and end tags.
        initFields();
    }
    
    /**
     * Shared by both constructors so that the defaults are set in one place.
     */
    private void initFields() {
        global = false;
        useSoftPageBreaks = false;
        // children is never null after construction, which the appends in the reader constructor
        // and the iteration in writeTo rely on.
        children = new List<NamedObject>();
    }
    
    /**
     * Writes this element to XML.
     * @param prefix XML namespace prefix
     * @param writer Serialization writer to use
     * @param name Name of the generated element
    */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The caller chooses the prefix and name of this element. The namespace argument is passed
        // as null.
        writer.writeStartElement(prefix, name, null);
        
        // write the attributes
        if (global) {
            // This line runs only when global is true, so the conditional always yields "true". A
            // false value is expressed by leaving the attribute out.
            writer.writeMappedAttribute("text:global", global ? "true" : "false");
        }
        if (useSoftPageBreaks) {
            // Same as global: it is written only when set, so the value written here is always
            // "true".
            writer.writeMappedAttribute("text:use-soft-page-breaks", useSoftPageBreaks ? "true" : "false");
        }
        
        // write the child elements
        if (forms != null) {
            // forms is written with the "office" prefix. The other single children before the list
            // use "text" or "table".
            forms.writeTo("office", writer, "forms");
        }
        if (trackedChanges != null) {
            trackedChanges.writeTo("text", writer, "tracked-changes");
        }
        if (variableDecls != null) {
            variableDecls.writeTo("text", writer, "variable-decls");
        }
        if (sequenceDecls != null) {
            sequenceDecls.writeTo("text", writer, "sequence-decls");
        }
        if (userFieldDecls != null) {
            userFieldDecls.writeTo("text", writer, "user-field-decls");
        }
        if (ddeConnectionDecls != null) {
            ddeConnectionDecls.writeTo("text", writer, "dde-connection-decls");
        }
        if (alphabeticalIndexAutoMark != null) {
            alphabeticalIndexAutoMark.writeTo("text", writer, "alphabetical-index-auto-mark-file");
        }
        // The three table-prefixed single children come after the text ones and before any list
        // content.
        if (calculationSettings != null) {
            calculationSettings.writeTo("table", writer, "calculation-settings");
        }
        if (contentValidations != null) {
            contentValidations.writeTo("table", writer, "content-validations");
        }
        if (labelRanges != null) {
            labelRanges.writeTo("table", writer, "label-ranges");
        }
        // Walks children in insertion order, which is the order the elements appeared in the
        // input.
        Iterator<NamedObject> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject namedObject = iterator.next();
                // The stored name is looked up again to pick the cast. The value must be of the
                // type the reader constructor pairs with that name, or the cast throws
                // ClassCastException. There is no default case, so a name outside positions 12 to
                // 47 is skipped and nothing is written for it.
                switch (ELEMENT_NAMES.indexOf(namedObject.getName())) {
                    case 12: /*"page-sequence"*/
                        ((PageSetElement)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 13: /*"h"*/
                        ((HeadingElement)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 14: /*"p"*/
                        ((Paragraph2)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 15: /*"list"*/
                        ((ListStyle2)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 16: /*"numbered-paragraph"*/
                        ((ListLevelStyle2)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    // Tables are written with the "table" prefix, unlike the surrounding text
                    // content.
                    case 17: /*"table"*/
                        ((OdfTable)namedObject.getValue()).writeTo("table", writer, namedObject.getName());
                        break;
                    // Hyperlinks are written with the "draw" prefix, the same as the shape
                    // elements.
                    case 18: /*"a"*/
                        ((HyperlinkElement)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 19: /*"section"*/
                        ((StyledElement)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 20: /*"soft-page-break"*/
                        ((SoftPageBreakElement)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 21: /*"table-of-content"*/
                        ((TableOfContents2)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 22: /*"illustration-index"*/
                        ((IndexSourceElement)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 23: /*"table-index"*/
                        ((TableOfContentSource)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 24: /*"object-index"*/
                        ((ObjectIndex)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 25: /*"user-index"*/
                        ((TextIndexElement)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 26: /*"alphabetical-index"*/
                        ((IndexSection2)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 27: /*"bibliography"*/
                        ((SlideContext)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    // Cases 28 to 44 are drawing shapes, and all use the "draw" prefix except
                    // scene.
                    case 28: /*"rect"*/
                        ((RectShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 29: /*"line"*/
                        ((LineShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 30: /*"polyline"*/
                        ((PolylineShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 31: /*"polygon"*/
                        ((PolygonShape2)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 32: /*"regular-polygon"*/
                        ((RegularPolygonShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 33: /*"path"*/
                        ((PathShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 34: /*"circle"*/
                        ((CircleShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 35: /*"ellipse"*/
                        ((EllipseShape2)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 36: /*"g"*/
                        ((GroupShape3)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 37: /*"page-thumbnail"*/
                        ((PageThumbnailShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 38: /*"frame"*/
                        ((FrameShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 39: /*"measure"*/
                        ((MeasureShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 40: /*"caption"*/
                        ((CaptionShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 41: /*"connector"*/
                        ((ConnectorElement)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    case 42: /*"control"*/
                        ((ControlShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    // A scene is written with the "dr3d" prefix.
                    case 43: /*"scene"*/
                        ((SceneShape)namedObject.getValue()).writeTo("dr3d", writer, namedObject.getName());
                        break;
                    case 44: /*"custom-shape"*/
                        ((CustomShape)namedObject.getValue()).writeTo("draw", writer, namedObject.getName());
                        break;
                    // Passing the stored name back out keeps the three change kinds distinct, even
                    // though they share one class.
                    case 45: /*"change"*/
                        ((ChangeIdElement)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 46: /*"change-start"*/
                        ((ChangeIdElement)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    case 47: /*"change-end"*/
                        ((ChangeIdElement)namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                }
            }
        } finally {
            // Runs even if a child's writeTo throws. The iterator is disposed only if it
            // implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // These five are written after the list, so input order is not kept across groups. For
        // example, an input with dde-links before a p element is written with p first and then
        // dde-links.
        if (namedExpressions != null) {
            namedExpressions.writeTo("table", writer, "named-expressions");
        }
        if (databaseRanges != null) {
            databaseRanges.writeTo("table", writer, "database-ranges");
        }
        if (dataPilotTables != null) {
            dataPilotTables.writeTo("table", writer, "data-pilot-tables");
        }
        if (consolidation != null) {
            consolidation.writeTo("table", writer, "consolidation");
        }
        if (ddeLinks != null) {
            ddeLinks.writeTo("table", writer, "dde-links");
        }
        
        // close the element
        writer.writeEndElement();
    }
    
    /**
     * The position of each name is its case number in both switches: 0 and 1 are attributes, 2 to
     * 11 and 48 to 52 are single children, and 12 to 47 are list entries. Inserting or removing an
     * entry shifts every later index and would break both switches.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
        "text:global",
        "text:use-soft-page-breaks",
        "forms",
        "tracked-changes",
        "variable-decls",
        "sequence-decls",
        "user-field-decls",
        "dde-connection-decls",
        "alphabetical-index-auto-mark-file",
        "calculation-settings",
        "content-validations",
        "label-ranges",
        "page-sequence",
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
        "named-expressions",
        "database-ranges",
        "data-pilot-tables",
        "consolidation",
        "dde-links"
    );
}
