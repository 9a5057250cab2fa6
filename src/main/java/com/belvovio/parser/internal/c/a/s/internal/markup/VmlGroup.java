/*
 * Holds one VML group element as a tree read from an XmlReader and written back as XML. The
 * reading constructor resets defaults, stores each recognized attribute in a field, then walks the
 * child elements, wrapping each known one with its element name in the ordered children list and
 * skipping the rest. writeTo emits every set attribute and then each child in list order, choosing
 * a namespace prefix from the child's name. findItem appends empty children, and the accessor
 * pairs expose chosen fields under base-class property names. One NameTable numbering drives the
 * read switch, the write switch and findItem.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

/// <summary>
/// Group of shapes that are treated as a single shape
/// </summary>
public class VmlGroup extends ChartElementBase {
    // Attributes
    private String id;
    private String style;
    private String href;
    private String target;
    private String cssClass;
    private String title;
    private String alt;
    /**
     * Kept as raw text and never split into width and height here; getLabel reads it and
     * setCoordSize replaces it.
     */
    private String coordSize;
    private String coordOrigin;
    private String wrapCoords;
    /**
     * Holds the int from BoolAttrConverter.parse. writeTo skips 0, so a field left at its reset
     * value and one parsed to 0 both produce no print attribute.
     */
    private int print;
    private String spid;
    /**
     * Like every field filled by IntAttrConverter.parse, 0 doubles as the unset marker, so only
     * nonzero codes reach the output.
     */
    private int oned;
    /**
     * Parsed with XmlConvert.parseInt and formatted with XmlConvert.format rather than
     * IntAttrConverter, so it round-trips as a plain integer; 0 is not written.
     */
    private int regroupId;
    private int doubleClickNotify;
    private int button;
    private int userHidden;
    private int bullet;
    private int hr;
    private int hrStd;
    private int hrNoShade;
    /**
     * NaN, not 0, marks this as absent: resetDefaults sets NaN and writeTo tests isNaN, so an
     * attribute value of 0 still survives a read and a write.
     */
    private float hrPct;
    /**
     * Code from AlignConverter.parse, turned back into text by AlignConverter.format; 0 suppresses
     * the attribute.
     */
    private int hrAlign;
    private int allowInCell;
    private int allowOverlap;
    private int userDrawn;
    private String borderTopColor;
    private String borderLeftColor;
    private String borderBottomColor;
    private String borderRightColor;
    /**
     * Plain XmlConvert integer; getOffset and setOffset read and write this same field.
     */
    private int dgmLayout;
    private int dgmNodeKind;
    private int dgmLayoutMru;
    /**
     * InsetModeConverter code; 0 means no o:insetmode attribute on output.
     */
    private int insetMode;
    /**
     * Uses the same BoolAttrConverter coding as print and is also exposed through getIndex and
     * setIndex.
     */
    private int filled;
    private String fillColor;
    /**
     * Code from LayoutTypes.toLayoutType, written back through LayoutTypes.fromLayoutType only
     * when nonzero; getFlags and setFlags expose it.
     */
    private int editAs;
    private String tableProperties;
    private String tableLimits;
    // Child elements
    private List<NamedObject> children;
    // Attribute names (0..38) followed by child element names (39..74)
    private static final NameTable attributeNames = new NameTable(
            "id", "style", "href", "target", "class", "title", "alt",
            "coordsize", "coordorigin", "wrapcoords", "print", "o:spid", "o:oned",
            "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden",
            "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign",
            "o:allowincell", "o:allowoverlap", "o:userdrawn", "o:bordertopcolor",
            "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout",
            "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "filled", "fillcolor",
            "editas", "o:tableproperties", "o:tablelimits", "path", "formulas",
            "handles", "fill", "stroke", "shadow", "textbox", "textpath", "imagedata",
            "skew", "extrusion", "callout", "lock", "clippath", "signatureline",
            "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft",
            "borderright", "ClientData", "textdata", "recolorinfo", "group", "shape",
            "shapetype", "arc", "curve", "image", "line", "oval", "polyline",
            "rect", "roundrect", "diagram");

    /**
     * Builds the group from the element the reader stands on: attributes first, through a
     * callback, then the child elements up to this element's closing node. resetDefaults must run
     * first, because the attribute handler overwrites the defaults and the child loop appends to
     * the list that resetDefaults creates. On an empty element the method returns after the
     * attributes, which leaves children empty.
     */
    public VmlGroup(XmlReader reader) {
        resetDefaults();
        // Read attributes
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            // readAttributes calls this once per attribute. Returning true claims the attribute,
            // and returning false reports it as not handled by this element.
            @Override
            public boolean handle(String name, String value) {
                // The index comes from the shared NameTable, so an attribute maps to a field only
                // if its name is among the first 39 entries. A child element name used as an
                // attribute, such as path at index 39, falls through to default.
                switch (attributeNames.indexOf(name)) {
                    case 0: // id
                        id = value;
                        return true;
                    case 1: // style
                        style = value;
                        return true;
                    case 2: // href
                        href = value;
                        return true;
                    case 3: // target
                        target = value;
                        return true;
                    case 4: // class
                        // The XML attribute is named class, which is a Java keyword, so it is held
                        // in cssClass and written back under its XML name.
                        cssClass = value;
                        return true;
                    case 5: // title
                        title = value;
                        return true;
                    case 6: // alt
                        alt = value;
                        return true;
                    case 7: // coordsize
                        coordSize = value;
                        return true;
                    case 8: // coordorigin
                        coordOrigin = value;
                        return true;
                    case 9: // wrapcoords
                        wrapCoords = value;
                        return true;
                    case 10: // print
                        // Boolean-like text becomes an int code, so later checks compare against 0
                        // rather than a Java boolean.
                        print = BoolAttrConverter.parse(value);
                        return true;
                    case 11: // o:spid
                        spid = value;
                        return true;
                    case 12: // o:oned
                        oned = IntAttrConverter.parse(value);
                        return true;
                    case 13: // o:regroupid
                        // Nothing around this call handles errors, so any exception
                        // XmlConvert.parseInt raises on bad text leaves the constructor.
                        regroupId = XmlConvert.parseInt(value);
                        return true;
                    case 14: // o:doubleclicknotify
                        doubleClickNotify = IntAttrConverter.parse(value);
                        return true;
                    case 15: // o:button
                        button = IntAttrConverter.parse(value);
                        return true;
                    case 16: // o:userhidden
                        userHidden = IntAttrConverter.parse(value);
                        return true;
                    case 17: // o:bullet
                        bullet = IntAttrConverter.parse(value);
                        return true;
                    case 18: // o:hr
                        hr = IntAttrConverter.parse(value);
                        return true;
                    case 19: // o:hrstd
                        hrStd = IntAttrConverter.parse(value);
                        return true;
                    case 20: // o:hrnoshade
                        hrNoShade = IntAttrConverter.parse(value);
                        return true;
                    case 21: // o:hrpct
                        // The double from OoxmlHelper.parseDouble is narrowed to float, so precise
                        // percentages lose digits; for example 33.333333333 is kept as about
                        // 33.333332.
                        hrPct = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    case 22: // o:hralign
                        hrAlign = AlignConverter.parse(value);
                        return true;
                    case 23: // o:allowincell
                        allowInCell = IntAttrConverter.parse(value);
                        return true;
                    case 24: // o:allowoverlap
                        allowOverlap = IntAttrConverter.parse(value);
                        return true;
                    case 25: // o:userdrawn
                        userDrawn = IntAttrConverter.parse(value);
                        return true;
                    case 26: // o:bordertopcolor
                        borderTopColor = value;
                        return true;
                    case 27: // o:borderleftcolor
                        borderLeftColor = value;
                        return true;
                    case 28: // o:borderbottomcolor
                        borderBottomColor = value;
                        return true;
                    case 29: // o:borderrightcolor
                        borderRightColor = value;
                        return true;
                    case 30: // o:dgmlayout
                        dgmLayout = XmlConvert.parseInt(value);
                        return true;
                    case 31: // o:dgmnodekind
                        dgmNodeKind = XmlConvert.parseInt(value);
                        return true;
                    case 32: // o:dgmlayoutmru
                        dgmLayoutMru = XmlConvert.parseInt(value);
                        return true;
                    case 33: // o:insetmode
                        insetMode = InsetModeConverter.parse(value);
                        return true;
                    case 34: // filled
                        filled = BoolAttrConverter.parse(value);
                        return true;
                    case 35: // fillcolor
                        fillColor = value;
                        return true;
                    case 36: // editas
                        editAs = LayoutTypes.toLayoutType(value);
                        return true;
                    case 37: // o:tableproperties
                        tableProperties = value;
                        return true;
                    case 38: // o:tablelimits
                        tableLimits = value;
                        return true;
                    default:
                        // Names at index 39 and above, and names missing from the table, end up
                        // here and are reported as not handled.
                        return false;
                }
            }
        });
        // Enumerate the child elements
        if (reader.isEmptyElement()) return;
        // Captured before the loop because the reader moves on through the child nodes; the loop
        // stops at a node of type 15 that carries this same name.
        String targetName = reader.getName();
        // Set when the reader already stands on the following node, so no extra read is done
        boolean needMoveNext = false;
        // Java precedence groups this as (needMoveNext && !isAtEnd()) || hasMore(). After a fill
        // child, needMoveNext is false, so hasMore is called to move on. After a textbox child it
        // is true, and while isAtEnd is false hasMore is short-circuited away, so the loop tests
        // the current node directly. If isAtEnd is true, hasMore still decides.
        while ((needMoveNext && !reader.isAtEnd() || reader.hasMore())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), targetName))) {
            // Cleared on each pass, so only the branch just taken decides whether the next loop
            // test may bypass hasMore.
            needMoveNext = false;
            // Only element nodes are handled
            if (reader.getNodeType() == 1) {
                // Uses the same table as the attributes, but only indexes 39 to 74 create
                // children. Each child object is built from the reader and appended with its
                // element name, so repeated elements, such as two fill children, are all kept in
                // document order.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 39: // path
                        VmlShape9 path = new VmlShape9(reader);
                        // Stored under the literal element name, which must match the NameTable
                        // spelling for writeTo and its switch to find it again.
                        children.addItem(new NamedObject("path", path));
                        break;
                    case 40: // formulas
                        FormulaList formulas = new FormulaList(reader);
                        children.addItem(new NamedObject("formulas", formulas));
                        break;
                    case 41: // handles
                        ItemListElement handles = new ItemListElement(reader);
                        children.addItem(new NamedObject("handles", handles));
                        break;
                    case 42: // fill
                        VmlShape7 fill = new VmlShape7(reader);
                        children.addItem(new NamedObject("fill", fill));
                        break;
                    case 43: // stroke
                        VmlStroke stroke = new VmlStroke(reader);
                        children.addItem(new NamedObject("stroke", stroke));
                        break;
                    case 44: // shadow
                        FillOptions shadow = new FillOptions(reader);
                        children.addItem(new NamedObject("shadow", shadow));
                        break;
                    case 45: // textbox
                        VmlTextBox textbox = new VmlTextBox(reader);
                        children.addItem(new NamedObject("textbox", textbox));
                        // Unlike most children, textbox and ClientData set the flag, so the loop
                        // treats the reader as already standing on the following node after their
                        // constructors return.
                        needMoveNext = true;
                        break;
                    case 46: // textpath
                        ShapeData textpath = new ShapeData(reader);
                        children.addItem(new NamedObject("textpath", textpath));
                        break;
                    case 47: // imagedata
                        VmlShape13 imagedata = new VmlShape13(reader);
                        children.addItem(new NamedObject("imagedata", imagedata));
                        break;
                    case 48: // skew
                        // skew through signatureline are stored like the VML parts, but writeTo
                        // later emits them with the o prefix.
                        VmlExtension skew = new VmlExtension(reader);
                        children.addItem(new NamedObject("skew", skew));
                        break;
                    case 49: // extrusion
                        ExtrusionProperties extrusion = new ExtrusionProperties(reader);
                        children.addItem(new NamedObject("extrusion", extrusion));
                        break;
                    case 50: // callout
                        ShapeTypeProperties callout = new ShapeTypeProperties(reader);
                        children.addItem(new NamedObject("callout", callout));
                        break;
                    case 51: // lock
                        VmlShapeElement lock = new VmlShapeElement(reader);
                        children.addItem(new NamedObject("lock", lock));
                        break;
                    case 52: // clippath
                        VmlValue clippath = new VmlValue(reader);
                        children.addItem(new NamedObject("clippath", clippath));
                        break;
                    case 53: // signatureline
                        VmlSignatureLine signatureline = new VmlSignatureLine(reader);
                        children.addItem(new NamedObject("signatureline", signatureline));
                        break;
                    case 54: // wrap
                        // wrap, anchorlock and the four borders are read like any other child; on
                        // output they go under the wvml prefix.
                        HeaderFooter2 wrap = new HeaderFooter2(reader);
                        children.addItem(new NamedObject("wrap", wrap));
                        break;
                    case 55: // anchorlock
                        VmlAnchorLock anchorlock = new VmlAnchorLock(reader);
                        children.addItem(new NamedObject("anchorlock", anchorlock));
                        break;
                    case 56: // bordertop
                        // The name given to NamedObject, not the value's type, is what writeTo and
                        // findItem switch on. This matters for the four border entries, which
                        // share BorderProperties and differ only by name.
                        BorderProperties bordertop = new BorderProperties(reader);
                        children.addItem(new NamedObject("bordertop", bordertop));
                        break;
                    case 57: // borderbottom
                        BorderProperties borderbottom = new BorderProperties(reader);
                        children.addItem(new NamedObject("borderbottom", borderbottom));
                        break;
                    case 58: // borderleft
                        BorderProperties borderleft = new BorderProperties(reader);
                        children.addItem(new NamedObject("borderleft", borderleft));
                        break;
                    case 59: // borderright
                        BorderProperties borderright = new BorderProperties(reader);
                        children.addItem(new NamedObject("borderright", borderright));
                        break;
                    case 60: // ClientData
                        // ClientData keeps its mixed-case name in both the table and the
                        // NamedObject and is later written with the x prefix.
                        VmlClientData clientData = new VmlClientData(reader);
                        children.addItem(new NamedObject("ClientData", clientData));
                        needMoveNext = true;
                        break;
                    case 61: // textdata
                        // textdata and recolorinfo are later written with the ppt prefix.
                        IdAttribute textdata = new IdAttribute(reader);
                        children.addItem(new NamedObject("textdata", textdata));
                        break;
                    case 62: // recolorinfo
                        RecolorInfo recolorinfo = new RecolorInfo(reader);
                        children.addItem(new NamedObject("recolorinfo", recolorinfo));
                        break;
                    case 63: // group
                        // Nested groups recurse into this same constructor, so group depth is
                        // bounded only by the call stack.
                        VmlGroup group = new VmlGroup(reader);
                        children.addItem(new NamedObject("group", group));
                        break;
                    case 64: // shape
                        VmlShape shape = new VmlShape(reader);
                        children.addItem(new NamedObject("shape", shape));
                        break;
                    case 65: // shapetype
                        VmlShape10 shapetype = new VmlShape10(reader);
                        children.addItem(new NamedObject("shapetype", shapetype));
                        break;
                    case 66: // arc
                        VmlShape3 arc = new VmlShape3(reader);
                        children.addItem(new NamedObject("arc", arc));
                        break;
                    case 67: // curve
                        VmlShape6 curve = new VmlShape6(reader);
                        children.addItem(new NamedObject("curve", curve));
                        break;
                    case 68: // image
                        VmlShape4 image = new VmlShape4(reader);
                        children.addItem(new NamedObject("image", image));
                        break;
                    case 69: // line
                        VmlShape12 line = new VmlShape12(reader);
                        children.addItem(new NamedObject("line", line));
                        break;
                    case 70: // oval
                        VmlShape2 oval = new VmlShape2(reader);
                        children.addItem(new NamedObject("oval", oval));
                        break;
                    case 71: // polyline
                        VmlShape8 polyline = new VmlShape8(reader);
                        children.addItem(new NamedObject("polyline", polyline));
                        break;
                    case 72: // rect
                        VmlShape11 rect = new VmlShape11(reader);
                        children.addItem(new NamedObject("rect", rect));
                        break;
                    case 73: // roundrect
                        VmlShape5 roundrect = new VmlShape5(reader);
                        children.addItem(new NamedObject("roundrect", roundrect));
                        break;
                    case 74: // diagram
                        VmlExtension2 diagram = new VmlExtension2(reader);
                        children.addItem(new NamedObject("diagram", diagram));
                        break;
                    default:
                        // Unrecognized elements are skipped whole and never stored, so writeTo
                        // cannot reproduce them. Setting the flag lets the next loop test look at
                        // the node the reader stands on after skip without calling hasMore first.
                        reader.skip();
                        needMoveNext = true;
                        break;
                }
            }
        }
    }

    /**
     * Creates an empty group with the same defaults as a parsed one; findItem uses it for nested
     * group children that callers fill in afterwards.
     */
    public VmlGroup() {
        resetDefaults();
    }

    /**
     * Every int field starts at 0 and hrPct at NaN, the values writeTo treats as absent, so a
     * fresh group writes only its start tag, the namespace declarations and its end tag. String
     * fields are not touched here and keep Java's null default, which writeTo also skips. Each
     * call creates a new, empty children list.
     */
    private void resetDefaults() {
        print = 0;
        oned = 0;
        regroupId = 0;
        doubleClickNotify = 0;
        button = 0;
        userHidden = 0;
        bullet = 0;
        hr = 0;
        hrStd = 0;
        hrNoShade = 0;
        hrPct = Float.NaN;
        hrAlign = 0;
        allowInCell = 0;
        allowOverlap = 0;
        userDrawn = 0;
        dgmLayout = 0;
        dgmNodeKind = 0;
        dgmLayoutMru = 0;
        insetMode = 0;
        filled = 0;
        editAs = 0;
        children = new List<NamedObject>();
    }

    /// <summary>
    /// Write element to XML
    /// </summary>
    /// <param name="prefix">Prefix</param>
    /// <param name="writer">Writer</param>
    /// <param name="name">Element name</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The prefix parameter is not used. The element is always written with prefix v in the VML
        // namespace, whatever prefix the caller passes. The declarations and attributes below must
        // follow this call and come before any child, as an XML writer requires.
        writer.writeStartElement("v", name, "urn:schemas-microsoft-com:vml");
        // Each namespace is declared only when getPrefix returns null for its URI, so a binding
        // the writer already reports is not repeated. Children written below rely on the o, wvml,
        // x and ppt bindings made here.
        if (writer.getPrefix("urn:schemas-microsoft-com:office:office") == null)
            writer.writeQualifiedAttribute("xmlns", "o", null, "urn:schemas-microsoft-com:office:office");
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        if (writer.getPrefix("urn:schemas-microsoft-com:office:word") == null)
            writer.writeQualifiedAttribute("xmlns", "wvml", null, "urn:schemas-microsoft-com:office:word");
        if (writer.getPrefix("urn:schemas-microsoft-com:office:excel") == null)
            writer.writeQualifiedAttribute("xmlns", "x", null, "urn:schemas-microsoft-com:office:excel");
        if (writer.getPrefix("urn:schemas-microsoft-com:office:powerpoint") == null)
            writer.writeQualifiedAttribute("xmlns", "ppt", null, "urn:schemas-microsoft-com:office:powerpoint");
        if (writer.getPrefix("http://www.w3.org/2001/XMLSchema") == null)
            writer.writeQualifiedAttribute("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
        // String attributes are written only when non-null; an empty string is still written as an
        // empty attribute.
        if (id != null)
            writer.writeMappedAttribute("id", id);
        if (style != null)
            writer.writeMappedAttribute("style", style);
        if (href != null)
            writer.writeMappedAttribute("href", href);
        if (target != null)
            writer.writeMappedAttribute("target", target);
        if (cssClass != null)
            writer.writeMappedAttribute("class", cssClass);
        if (title != null)
            writer.writeMappedAttribute("title", title);
        if (alt != null)
            writer.writeMappedAttribute("alt", alt);
        if (coordSize != null)
            writer.writeMappedAttribute("coordsize", coordSize);
        if (coordOrigin != null)
            writer.writeMappedAttribute("coordorigin", coordOrigin);
        if (wrapCoords != null)
            writer.writeMappedAttribute("wrapcoords", wrapCoords);
        // From here the numeric fields use their reset value as the skip test. Any input that
        // parses to 0 therefore disappears on a read-then-write round trip, just like an attribute
        // that was never present.
        if (print != 0)
            writer.writeMappedAttribute("print", BoolAttrConverter.format(print));
        if (spid != null)
            writer.writeMappedAttribute("o:spid", spid);
        if (oned != 0)
            writer.writeMappedAttribute("o:oned", IntAttrConverter.format(oned));
        if (regroupId != 0)
            writer.writeMappedAttribute("o:regroupid", XmlConvert.format(regroupId));
        if (doubleClickNotify != 0)
            writer.writeMappedAttribute("o:doubleclicknotify", IntAttrConverter.format(doubleClickNotify));
        if (button != 0)
            writer.writeMappedAttribute("o:button", IntAttrConverter.format(button));
        if (userHidden != 0)
            writer.writeMappedAttribute("o:userhidden", IntAttrConverter.format(userHidden));
        if (bullet != 0)
            writer.writeMappedAttribute("o:bullet", IntAttrConverter.format(bullet));
        if (hr != 0)
            writer.writeMappedAttribute("o:hr", IntAttrConverter.format(hr));
        if (hrStd != 0)
            writer.writeMappedAttribute("o:hrstd", IntAttrConverter.format(hrStd));
        if (hrNoShade != 0)
            writer.writeMappedAttribute("o:hrnoshade", IntAttrConverter.format(hrNoShade));
        // hrPct alone uses NaN as its skip test, matching resetDefaults, so 0 percent is written.
        if (!FloatHelper.isNaN(hrPct))
            writer.writeMappedAttribute("o:hrpct", XmlConvert.format(hrPct));
        if (hrAlign != 0)
            writer.writeMappedAttribute("o:hralign", AlignConverter.format(hrAlign));
        if (allowInCell != 0)
            writer.writeMappedAttribute("o:allowincell", IntAttrConverter.format(allowInCell));
        if (allowOverlap != 0)
            writer.writeMappedAttribute("o:allowoverlap", IntAttrConverter.format(allowOverlap));
        if (userDrawn != 0)
            writer.writeMappedAttribute("o:userdrawn", IntAttrConverter.format(userDrawn));
        if (borderTopColor != null)
            writer.writeMappedAttribute("o:bordertopcolor", borderTopColor);
        if (borderLeftColor != null)
            writer.writeMappedAttribute("o:borderleftcolor", borderLeftColor);
        if (borderBottomColor != null)
            writer.writeMappedAttribute("o:borderbottomcolor", borderBottomColor);
        if (borderRightColor != null)
            writer.writeMappedAttribute("o:borderrightcolor", borderRightColor);
        if (dgmLayout != 0)
            writer.writeMappedAttribute("o:dgmlayout", XmlConvert.format(dgmLayout));
        if (dgmNodeKind != 0)
            writer.writeMappedAttribute("o:dgmnodekind", XmlConvert.format(dgmNodeKind));
        if (dgmLayoutMru != 0)
            writer.writeMappedAttribute("o:dgmlayoutmru", XmlConvert.format(dgmLayoutMru));
        if (insetMode != 0)
            writer.writeMappedAttribute("o:insetmode", InsetModeConverter.format(insetMode));
        if (filled != 0)
            writer.writeMappedAttribute("filled", BoolAttrConverter.format(filled));
        if (fillColor != null)
            writer.writeMappedAttribute("fillcolor", fillColor);
        if (editAs != 0)
            writer.writeMappedAttribute("editas", LayoutTypes.fromLayoutType(editAs));
        if (tableProperties != null)
            writer.writeMappedAttribute("o:tableproperties", tableProperties);
        if (tableLimits != null)
            writer.writeMappedAttribute("o:tablelimits", tableLimits);
        // Write the child elements
        Iterator<NamedObject> item = children.iterator();
        // The try makes sure the iterator is released even if a child's writeTo or a cast throws
        // partway through the list.
        try {
            while (item.hasNext()) {
                NamedObject namedObj = item.next();
                // The dispatch mirrors the reader: the child's name picks both the cast and the
                // prefix, which is v for 39 to 47 and 63 to 73, o for 48 to 53 and 74, wvml for 54
                // to 59, x for 60 and ppt for 61 and 62. An entry whose name is outside 39 to 74
                // matches no case and is left out. A value whose type differs from the one paired
                // with its name fails the cast with ClassCastException.
                switch (attributeNames.indexOf(namedObj.getName())) {
                    case 39: // path
                        VmlShape9 path = (VmlShape9) namedObj.getValue();
                        path.writeTo("v", writer, namedObj.getName());
                        break;
                    case 40: // formulas
                        FormulaList formulas = (FormulaList) namedObj.getValue();
                        formulas.writeTo("v", writer, namedObj.getName());
                        break;
                    case 41: // handles
                        ItemListElement handles = (ItemListElement) namedObj.getValue();
                        handles.writeTo("v", writer, namedObj.getName());
                        break;
                    case 42: // fill
                        VmlShape7 fill = (VmlShape7) namedObj.getValue();
                        fill.writeTo("v", writer, namedObj.getName());
                        break;
                    case 43: // stroke
                        VmlStroke stroke = (VmlStroke) namedObj.getValue();
                        stroke.writeTo("v", writer, namedObj.getName());
                        break;
                    case 44: // shadow
                        FillOptions shadow = (FillOptions) namedObj.getValue();
                        shadow.writeTo("v", writer, namedObj.getName());
                        break;
                    case 45: // textbox
                        VmlTextBox textbox = (VmlTextBox) namedObj.getValue();
                        textbox.writeTo("v", writer, namedObj.getName());
                        break;
                    case 46: // textpath
                        ShapeData textpath = (ShapeData) namedObj.getValue();
                        textpath.writeTo("v", writer, namedObj.getName());
                        break;
                    case 47: // imagedata
                        VmlShape13 imagedata = (VmlShape13) namedObj.getValue();
                        imagedata.writeTo("v", writer, namedObj.getName());
                        break;
                    case 48: // skew
                        VmlExtension skew = (VmlExtension) namedObj.getValue();
                        skew.writeTo("o", writer, namedObj.getName());
                        break;
                    case 49: // extrusion
                        ExtrusionProperties extrusion = (ExtrusionProperties) namedObj.getValue();
                        extrusion.writeTo("o", writer, namedObj.getName());
                        break;
                    case 50: // callout
                        ShapeTypeProperties callout = (ShapeTypeProperties) namedObj.getValue();
                        callout.writeTo("o", writer, namedObj.getName());
                        break;
                    case 51: // lock
                        VmlShapeElement lock = (VmlShapeElement) namedObj.getValue();
                        lock.writeTo("o", writer, namedObj.getName());
                        break;
                    case 52: // clippath
                        VmlValue clippath = (VmlValue) namedObj.getValue();
                        clippath.writeTo("o", writer, namedObj.getName());
                        break;
                    case 53: // signatureline
                        VmlSignatureLine signatureline = (VmlSignatureLine) namedObj.getValue();
                        signatureline.writeTo("o", writer, namedObj.getName());
                        break;
                    case 54: // wrap
                        HeaderFooter2 wrap = (HeaderFooter2) namedObj.getValue();
                        wrap.writeTo("wvml", writer, namedObj.getName());
                        break;
                    case 55: // anchorlock
                        VmlAnchorLock anchorlock = (VmlAnchorLock) namedObj.getValue();
                        anchorlock.writeTo("wvml", writer, namedObj.getName());
                        break;
                    case 56: // bordertop
                        BorderProperties bordertop = (BorderProperties) namedObj.getValue();
                        bordertop.writeTo("wvml", writer, namedObj.getName());
                        break;
                    case 57: // borderbottom
                        BorderProperties borderbottom = (BorderProperties) namedObj.getValue();
                        borderbottom.writeTo("wvml", writer, namedObj.getName());
                        break;
                    case 58: // borderleft
                        BorderProperties borderleft = (BorderProperties) namedObj.getValue();
                        borderleft.writeTo("wvml", writer, namedObj.getName());
                        break;
                    case 59: // borderright
                        BorderProperties borderright = (BorderProperties) namedObj.getValue();
                        borderright.writeTo("wvml", writer, namedObj.getName());
                        break;
                    case 60: // ClientData
                        VmlClientData clientData = (VmlClientData) namedObj.getValue();
                        clientData.writeTo("x", writer, namedObj.getName());
                        break;
                    case 61: // textdata
                        IdAttribute textdata = (IdAttribute) namedObj.getValue();
                        textdata.writeTo("ppt", writer, namedObj.getName());
                        break;
                    case 62: // recolorinfo
                        RecolorInfo recolorinfo = (RecolorInfo) namedObj.getValue();
                        recolorinfo.writeTo("ppt", writer, namedObj.getName());
                        break;
                    case 63: // group
                        VmlGroup group = (VmlGroup) namedObj.getValue();
                        // A nested group goes through this same method, which again writes with
                        // prefix v and repeats the namespace checks at its own level.
                        group.writeTo("v", writer, namedObj.getName());
                        break;
                    case 64: // shape
                        VmlShape shape = (VmlShape) namedObj.getValue();
                        shape.writeTo("v", writer, namedObj.getName());
                        break;
                    case 65: // shapetype
                        VmlShape10 shapetype = (VmlShape10) namedObj.getValue();
                        shapetype.writeTo("v", writer, namedObj.getName());
                        break;
                    case 66: // arc
                        VmlShape3 arc = (VmlShape3) namedObj.getValue();
                        arc.writeTo("v", writer, namedObj.getName());
                        break;
                    case 67: // curve
                        VmlShape6 curve = (VmlShape6) namedObj.getValue();
                        curve.writeTo("v", writer, namedObj.getName());
                        break;
                    case 68: // image
                        VmlShape4 image = (VmlShape4) namedObj.getValue();
                        image.writeTo("v", writer, namedObj.getName());
                        break;
                    case 69: // line
                        VmlShape12 line = (VmlShape12) namedObj.getValue();
                        line.writeTo("v", writer, namedObj.getName());
                        break;
                    case 70: // oval
                        VmlShape2 oval = (VmlShape2) namedObj.getValue();
                        oval.writeTo("v", writer, namedObj.getName());
                        break;
                    case 71: // polyline
                        VmlShape8 polyline = (VmlShape8) namedObj.getValue();
                        polyline.writeTo("v", writer, namedObj.getName());
                        break;
                    case 72: // rect
                        VmlShape11 rect = (VmlShape11) namedObj.getValue();
                        rect.writeTo("v", writer, namedObj.getName());
                        break;
                    case 73: // roundrect
                        VmlShape5 roundrect = (VmlShape5) namedObj.getValue();
                        roundrect.writeTo("v", writer, namedObj.getName());
                        break;
                    case 74: // diagram
                        VmlExtension2 diagram = (VmlExtension2) namedObj.getValue();
                        diagram.writeTo("o", writer, namedObj.getName());
                        break;
                }
            }
        } finally {
            // Runs even when writing a child throws, disposing the iterator when it is IDisposable
            // before the exception leaves writeTo.
            if (ObjectCasts.isDisposable(item, IDisposable.class)) ((IDisposable) item).dispose();
        }
        // Closes the v element after all children, so they appear inside the group in list order.
        writer.writeEndElement();
    }

    /// <summary>
    /// Create a child element with the specified name and add it to the children
    /// </summary>
    /// <param name="elementName">Element name</param>
    @Override
    public NamedObject findItem(String elementName) {
        // Creates an empty child for a known element name, appends it to children and returns the
        // wrapper so the caller can fill it in. Repeated calls with the same name append further
        // entries rather than returning an existing one.
        NamedObject namedObj;
        // Only names at indexes 39 to 74 are accepted. An attribute name such as id, at index 0,
        // also reaches the default and throws.
        switch (attributeNames.indexOf(elementName)) {
            case 39: // path
                VmlShape9 path = new VmlShape9();
                namedObj = new NamedObject("path", path);
                break;
            case 40: // formulas
                FormulaList formulas = new FormulaList();
                namedObj = new NamedObject("formulas", formulas);
                break;
            case 41: // handles
                ItemListElement handles = new ItemListElement();
                namedObj = new NamedObject("handles", handles);
                break;
            case 42: // fill
                VmlShape7 fill = new VmlShape7();
                namedObj = new NamedObject("fill", fill);
                break;
            case 43: // stroke
                VmlStroke stroke = new VmlStroke();
                namedObj = new NamedObject("stroke", stroke);
                break;
            case 44: // shadow
                FillOptions shadow = new FillOptions();
                namedObj = new NamedObject("shadow", shadow);
                break;
            case 45: // textbox
                VmlTextBox textbox = new VmlTextBox();
                namedObj = new NamedObject("textbox", textbox);
                break;
            case 46: // textpath
                ShapeData textpath = new ShapeData();
                namedObj = new NamedObject("textpath", textpath);
                break;
            case 47: // imagedata
                VmlShape13 imagedata = new VmlShape13();
                namedObj = new NamedObject("imagedata", imagedata);
                break;
            case 48: // skew
                VmlExtension skew = new VmlExtension();
                namedObj = new NamedObject("skew", skew);
                break;
            case 49: // extrusion
                ExtrusionProperties extrusion = new ExtrusionProperties();
                namedObj = new NamedObject("extrusion", extrusion);
                break;
            case 50: // callout
                ShapeTypeProperties callout = new ShapeTypeProperties();
                namedObj = new NamedObject("callout", callout);
                break;
            case 51: // lock
                VmlShapeElement lock = new VmlShapeElement();
                namedObj = new NamedObject("lock", lock);
                break;
            case 52: // clippath
                VmlValue clippath = new VmlValue();
                namedObj = new NamedObject("clippath", clippath);
                break;
            case 53: // signatureline
                VmlSignatureLine signatureline = new VmlSignatureLine();
                namedObj = new NamedObject("signatureline", signatureline);
                break;
            case 54: // wrap
                HeaderFooter2 wrap = new HeaderFooter2();
                namedObj = new NamedObject("wrap", wrap);
                break;
            case 55: // anchorlock
                VmlAnchorLock anchorlock = new VmlAnchorLock();
                namedObj = new NamedObject("anchorlock", anchorlock);
                break;
            case 56: // bordertop
                BorderProperties bordertop = new BorderProperties();
                namedObj = new NamedObject("bordertop", bordertop);
                break;
            case 57: // borderbottom
                BorderProperties borderbottom = new BorderProperties();
                namedObj = new NamedObject("borderbottom", borderbottom);
                break;
            case 58: // borderleft
                BorderProperties borderleft = new BorderProperties();
                namedObj = new NamedObject("borderleft", borderleft);
                break;
            case 59: // borderright
                BorderProperties borderright = new BorderProperties();
                namedObj = new NamedObject("borderright", borderright);
                break;
            case 60: // ClientData
                VmlClientData clientData = new VmlClientData();
                namedObj = new NamedObject("ClientData", clientData);
                break;
            case 61: // textdata
                IdAttribute textdata = new IdAttribute();
                namedObj = new NamedObject("textdata", textdata);
                break;
            case 62: // recolorinfo
                RecolorInfo recolorinfo = new RecolorInfo();
                namedObj = new NamedObject("recolorinfo", recolorinfo);
                break;
            case 63: // group
                VmlGroup group = new VmlGroup();
                namedObj = new NamedObject("group", group);
                break;
            case 64: // shape
                VmlShape shape = new VmlShape();
                namedObj = new NamedObject("shape", shape);
                break;
            case 65: // shapetype
                VmlShape10 shapetype = new VmlShape10();
                namedObj = new NamedObject("shapetype", shapetype);
                break;
            case 66: // arc
                VmlShape3 arc = new VmlShape3();
                namedObj = new NamedObject("arc", arc);
                break;
            case 67: // curve
                VmlShape6 curve = new VmlShape6();
                namedObj = new NamedObject("curve", curve);
                break;
            case 68: // image
                VmlShape4 image = new VmlShape4();
                namedObj = new NamedObject("image", image);
                break;
            case 69: // line
                VmlShape12 line = new VmlShape12();
                namedObj = new NamedObject("line", line);
                break;
            case 70: // oval
                VmlShape2 oval = new VmlShape2();
                namedObj = new NamedObject("oval", oval);
                break;
            case 71: // polyline
                VmlShape8 polyline = new VmlShape8();
                namedObj = new NamedObject("polyline", polyline);
                break;
            case 72: // rect
                VmlShape11 rect = new VmlShape11();
                namedObj = new NamedObject("rect", rect);
                break;
            case 73: // roundrect
                VmlShape5 roundrect = new VmlShape5();
                namedObj = new NamedObject("roundrect", roundrect);
                break;
            case 74: // diagram
                VmlExtension2 diagram = new VmlExtension2();
                namedObj = new NamedObject("diagram", diagram);
                break;
            default:
                // Nothing is added to children when the name is rejected, because the append comes
                // after the switch.
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }
        // The same NamedObject is both stored and returned, so the object it wraps is the one the
        // next writeTo emits.
        children.addItem(namedObj);
        return namedObj;
    }

    /// <summary>
    /// Gets the shape identifier.
    /// </summary>
    @Override
    public String getTitle() {
        // Title is the base-class slot for the id attribute, so setting it changes the id that
        // writeTo emits.
        return id;
    }

    @Override
    public void setTitle(String value) {
        // Passing null removes the id attribute from the next writeTo output.
        id = value;
    }

    /// <summary>
    /// Gets the CSS style of the VML shape.
    /// </summary>
    @Override
    public String getSubtitle() {
        // Subtitle maps to the raw style text, not to any parsed form of it.
        return style;
    }

    @Override
    public void setSubtitle(String value) {
        // A null value drops the style attribute when the group is written.
        style = value;
    }

    /// <summary>
    /// Gets the coordinate size for child elements.
    /// </summary>
    @Override
    public String getLabel() {
        // Label is backed by coordSize; its setter is setCoordSize, not an override.
        return coordSize;
    }

    public void setCoordSize(String value) {
        // Replaces the coordsize text as given, with no format check.
        coordSize = value;
    }

    /// <summary>
    /// Gets the coordinate origin.
    /// </summary>
    @Override
    public String getCaption() {
        // Caption reads the coordorigin text.
        return coordOrigin;
    }

    public void setCoordOrigin(String value) {
        // Stores coordorigin text, which writeTo emits when it is non-null.
        coordOrigin = value;
    }

    /// <summary>
    /// Gets the unique shape identifier.
    /// </summary>
    public String getSpid() {
        // Returns the o:spid text stored by the reader or by setCaption.
        return spid;
    }

    @Override
    public void setCaption(String value) {
        // Stores into spid, so a value set here is read back by getSpid and written as o:spid.
        spid = value;
    }

    /// <summary>
    /// Gets the diagram layout.
    /// </summary>
    @Override
    public int getOffset() {
        // Offset is backed by dgmLayout, written as o:dgmlayout when nonzero.
        return dgmLayout;
    }

    @Override
    public void setOffset(int value) {
        // Setting 0 removes o:dgmlayout from the output.
        dgmLayout = value;
    }

    /// <summary>
    /// Gets the diagram node kind.
    /// </summary>
    @Override
    public int getSpacing() {
        // Spacing is backed by dgmNodeKind, written as o:dgmnodekind when nonzero.
        return dgmNodeKind;
    }

    @Override
    public void setSpacing(int value) {
        // A value of 0 is not written.
        dgmNodeKind = value;
    }

    /// <summary>
    /// Gets the filled value of the group.
    /// </summary>
    @Override
    public int getIndex() {
        // Returns the raw BoolAttrConverter code, not a boolean.
        return filled;
    }

    @Override
    public void setIndex(int value) {
        // A nonzero value is later passed to BoolAttrConverter.format, and 0 suppresses the filled
        // attribute.
        filled = value;
    }

    @Override
    public String getKind() {
        // Kind is backed by the fillcolor text.
        return fillColor;
    }

    @Override
    public void setKind(String value) {
        // Null removes fillcolor from the output.
        fillColor = value;
    }

    @Override
    public int getFlags() {
        // Returns the LayoutTypes code for editas, which is 0 when the attribute was absent.
        return editAs;
    }

    @Override
    public void setFlags(int value) {
        // writeTo turns a nonzero value back into text with LayoutTypes.fromLayoutType.
        editAs = value;
    }

    @Override
    public List<NamedObject> getItems() {
        // Returns the live list, not a copy, so entries added or removed through it change what
        // writeTo emits. Entries whose names fall outside 39 to 74 are left out of the output.
        return children;
    }
}
