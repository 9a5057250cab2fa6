/*
 * Reads a VML shape element from an XmlReader2 into typed fields and an ordered list of named
 * child objects, and writes the same element back out. Parsing runs in two stages. First,
 * attribute names are looked up in the static NAMES table, and each known one is stored as text or
 * converted into a field. Then child elements are read until the matching end tag, each known one
 * being built by its own reader-taking constructor and appended to the children list. writeElement
 * emits the set attributes in a fixed order, then the children in stored order with a namespace
 * prefix chosen per element name, and the complex element last. findItem lets callers add an empty
 * child by name, and the other accessors read or overwrite single fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Unset state is encoded per field type: null for strings, 0 for ints, and NaN for the two floats.
 * writeElement tests exactly these values to decide which attributes to emit, so an int field
 * holding 0 is not written back even if the input carried the attribute.
 */
public class VmlShape10 extends ChartElementBase {
    /**
     * Raw id attribute text. It is also read and replaced through getTitle and setTitle.
     */
    private String id;
    private String style;
    private String href;
    private String target;
    private String className;
    private String title;
    private String alt;
    /**
     * Kept as the unparsed attribute text, not split into numbers. getLabel and setCoordSize
     * expose it.
     */
    private String coordSize;
    private String coordOrigin;
    private String wrapCoords;
    /**
     * Holds the BoolAttrConverter result. 0 means unset and suppresses output, so any input the
     * converter maps to 0 disappears on writing.
     */
    private int print;
    private String spid;
    private int oned;
    /**
     * Parsed with XmlConvert.toInt32 rather than a converter and written back with
     * XmlConvert.toString. A regroup id of 0 counts as absent.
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
     * NaN until the o:hrpct attribute is seen. The parsed double is narrowed to float, so an input
     * such as 0.1 is held as the nearest float value.
     */
    private float hrPct;
    private int hrAlign;
    private int allowInCell;
    private int allowOverlap;
    private int userDrawn;
    private String borderTopColor;
    private String borderLeftColor;
    private String borderBottomColor;
    private String borderRightColor;
    /**
     * The three diagram integers use XmlConvert in both directions. Like the flags, each is
     * omitted on output when 0.
     */
    private int dgmLayout;
    private int dgmNodeKind;
    private int dgmLayoutMru;
    private int insetMode;
    private String chromaKey;
    private int filled;
    private String fillColor;
    /**
     * Stored verbatim, not parsed, so any fractional or suffixed form passes through unchanged.
     */
    private String opacity;
    private int stroked;
    private String strokeColor;
    private String strokeWeight;
    private int insetPen;
    /**
     * Follows the same NaN-as-unset rule as hrPct and is exposed through getRatio and setRatio.
     */
    private float spt;
    private int connectorType;
    /**
     * bwMode, bwPure and bwNormal all go through BlackWhiteMode.parseMode on input and formatMode
     * on output.
     */
    private int bwMode;
    private int bwPure;
    private int bwNormal;
    private int forceDash;
    private int oleIcon;
    private int ole;
    private int preferRelative;
    private int clipToWrap;
    private int clip;
    private String adj;
    /**
     * Value of the "path" attribute. A "path" child element is a separate thing: it goes into
     * children as a VmlShape9.
     */
    private String pathData;
    private String master;
    /**
     * Ordered name/object pairs for every recognized child element except complex. Repeated
     * elements stay as separate entries, and list order is output order.
     */
    private List<NamedObject> children;
    /**
     * Holds at most one complex child: a later complex element overwrites an earlier one. It is
     * written after all children.
     */
    private ExtensionElement2 complexElement;

    /**
     * Positions matter, because every switch in this class uses these indices: 0 to 55 are
     * attributes, and 54 plus 56 to 79 are child elements. Inserting or reordering an entry shifts
     * every later case. For example, "o:spt" sits at 42, so case 42 of the attribute handler
     * parses spt.
     */
    private static final NameTable NAMES = new NameTable(
            "id", "style", "href", "target", "class", "title", "alt",
            "coordsize", "coordorigin", "wrapcoords", "print", "o:spid",
            "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button",
            "o:userhidden", "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade",
            "o:hrpct", "o:hralign", "o:allowincell", "o:allowoverlap",
            "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor",
            "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout",
            "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode",
            "chromakey", "filled", "fillcolor", "opacity", "stroked",
            "strokecolor", "strokeweight", "insetpen", "o:spt",
            "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal",
            "o:forcedash", "o:oleicon", "o:ole", "o:preferrelative",
            "o:cliptowrap", "o:clip", "adj", "path", "o:master",
            "formulas", "handles", "fill", "stroke", "shadow",
            "textbox", "textpath", "imagedata", "skew", "extrusion",
            "callout", "lock", "clippath", "signatureline", "wrap",
            "anchorlock", "bordertop", "borderbottom", "borderleft",
            "borderright", "ClientData", "textdata", "recolorinfo", "complex"
    );

    /**
     * Expects the reader on the shape's start element. On return the reader stands on the matching
     * end tag, at end of input, or, for an empty element, still on the start tag. The caller's own
     * loop continues from there.
     */
    public VmlShape10(XmlReader2 reader) {
        // Must run before attributes are read, because it sets the NaN and 0 defaults and creates
        // the children list the element loop appends to. Calling it later would wipe parsed
        // values.
        initFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The name is matched against NAMES exactly as readAttributes passes it. Entries
                // for prefixed attributes include "o:", so a match needs the name in that form.
                switch (NAMES.indexOf(name)) {
                    case 0:
                        id = value;
                        return true;
                    case 1:
                        style = value;
                        return true;
                    case 2:
                        href = value;
                        return true;
                    case 3:
                        target = value;
                        return true;
                    case 4:
                        className = value;
                        return true;
                    case 5:
                        title = value;
                        return true;
                    case 6:
                        alt = value;
                        return true;
                    case 7:
                        coordSize = value;
                        return true;
                    case 8:
                        coordOrigin = value;
                        return true;
                    case 9:
                        wrapCoords = value;
                        return true;
                    case 10:
                        // Each attribute is parsed here with the same converter whose format
                        // method writeElement uses for it, so values survive a read-then-write
                        // cycle.
                        print = BoolAttrConverter.parse(value);
                        return true;
                    case 11:
                        spid = value;
                        return true;
                    case 12:
                        oned = IntAttrConverter.parse(value);
                        return true;
                    case 13:
                        regroupId = XmlConvert.toInt32(value);
                        return true;
                    case 14:
                        doubleClickNotify = IntAttrConverter.parse(value);
                        return true;
                    case 15:
                        button = IntAttrConverter.parse(value);
                        return true;
                    case 16:
                        userHidden = IntAttrConverter.parse(value);
                        return true;
                    case 17:
                        bullet = IntAttrConverter.parse(value);
                        return true;
                    case 18:
                        hr = IntAttrConverter.parse(value);
                        return true;
                    case 19:
                        hrStd = IntAttrConverter.parse(value);
                        return true;
                    case 20:
                        hrNoShade = IntAttrConverter.parse(value);
                        return true;
                    case 21:
                        // The double from parseDouble is cast to float. If it comes out NaN,
                        // writeElement treats hrPct as unset.
                        hrPct = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    case 22:
                        hrAlign = AlignConverter.parse(value);
                        return true;
                    case 23:
                        allowInCell = IntAttrConverter.parse(value);
                        return true;
                    case 24:
                        allowOverlap = IntAttrConverter.parse(value);
                        return true;
                    case 25:
                        userDrawn = IntAttrConverter.parse(value);
                        return true;
                    case 26:
                        borderTopColor = value;
                        return true;
                    case 27:
                        borderLeftColor = value;
                        return true;
                    case 28:
                        borderBottomColor = value;
                        return true;
                    case 29:
                        borderRightColor = value;
                        return true;
                    case 30:
                        dgmLayout = XmlConvert.toInt32(value);
                        return true;
                    case 31:
                        dgmNodeKind = XmlConvert.toInt32(value);
                        return true;
                    case 32:
                        dgmLayoutMru = XmlConvert.toInt32(value);
                        return true;
                    case 33:
                        insetMode = InsetModeConverter.parse(value);
                        return true;
                    case 34:
                        chromaKey = value;
                        return true;
                    case 35:
                        filled = BoolAttrConverter.parse(value);
                        return true;
                    case 36:
                        fillColor = value;
                        return true;
                    case 37:
                        opacity = value;
                        return true;
                    case 38:
                        stroked = BoolAttrConverter.parse(value);
                        return true;
                    case 39:
                        strokeColor = value;
                        return true;
                    case 40:
                        strokeWeight = value;
                        return true;
                    case 41:
                        insetPen = BoolAttrConverter.parse(value);
                        return true;
                    case 42:
                        // The same narrowing and NaN rule as for hrPct applies to spt.
                        spt = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    case 43:
                        connectorType = ConnectorTypeConverter.parse(value);
                        return true;
                    case 44:
                        bwMode = BlackWhiteMode.parseMode(value);
                        return true;
                    case 45:
                        bwPure = BlackWhiteMode.parseMode(value);
                        return true;
                    case 46:
                        bwNormal = BlackWhiteMode.parseMode(value);
                        return true;
                    case 47:
                        forceDash = IntAttrConverter.parse(value);
                        return true;
                    case 48:
                        oleIcon = IntAttrConverter.parse(value);
                        return true;
                    case 49:
                        ole = OleConverter.parse(value);
                        return true;
                    case 50:
                        preferRelative = IntAttrConverter.parse(value);
                        return true;
                    case 51:
                        clipToWrap = IntAttrConverter.parse(value);
                        return true;
                    case 52:
                        clip = IntAttrConverter.parse(value);
                        return true;
                    case 53:
                        // adj and path are kept as raw strings, and their comma-separated contents
                        // are not split here.
                        adj = value;
                        return true;
                    case 54:
                        pathData = value;
                        return true;
                    case 55:
                        master = value;
                        return true;
                }
                // Returning false tells readAttributes the name was not consumed. Names at index
                // 56 and above, and names absent from NAMES, end up here.
                return false;
            }
        });
        // An empty element has no children and no end tag, so reading on would consume the
        // parent's following nodes.
        if (reader.isEmptyElement()) {
            return;
        }
        // Saved before the loop because nested constructors move the reader. Only an end tag
        // carrying this same name stops the loop.
        String startName = reader.getName();
        // set when the reader already stands on the next node, so no read is needed
        boolean skipEnd = false;
        // When skipEnd is set and input remains, the current node is examined without reading;
        // otherwise read() advances, and the loop ends when read() returns false. Example: after a
        // textbox child returns, skipEnd is true, so the node the reader already sits on is tested
        // first. With skipEnd false, that node would be passed over by read().
        while (skipEnd && !reader.isEof() || reader.read()) {
            // node type 15: end element
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), startName)) {
                break;
            }
            // Cleared on every pass so only the case handled in this pass can request a read-free
            // next pass.
            skipEnd = false;
            // node type 1: element
            if (reader.getNodeType() == 1) {
                // Element names use the same NAMES indices. Attribute-only names such as "id"
                // reach default and are skipped with their subtree, while "path" at 54 creates a
                // VmlShape9 when it appears as an element.
                switch (NAMES.indexOf(reader.getName())) {
                    case 54:
                        // skipEnd stays false here, so the next pass reads past whatever node the
                        // child constructor left the reader on.
                        VmlShape9 path = new VmlShape9(reader);
                        // The stored name is the literal element name. writeElement looks it up
                        // again in NAMES to choose the cast and prefix, so it must match an entry
                        // exactly.
                        children.addItem(new NamedObject("path", path));
                        break;
                    case 56:
                        FormulaList formulas = new FormulaList(reader);
                        children.addItem(new NamedObject("formulas", formulas));
                        break;
                    case 57:
                        ItemListElement handles = new ItemListElement(reader);
                        children.addItem(new NamedObject("handles", handles));
                        break;
                    case 58:
                        VmlShape7 fill = new VmlShape7(reader);
                        children.addItem(new NamedObject("fill", fill));
                        break;
                    case 59:
                        VmlStroke stroke = new VmlStroke(reader);
                        children.addItem(new NamedObject("stroke", stroke));
                        break;
                    case 60:
                        FillOptions shadow = new FillOptions(reader);
                        children.addItem(new NamedObject("shadow", shadow));
                        break;
                    case 61:
                        VmlTextBox textbox = new VmlTextBox(reader);
                        children.addItem(new NamedObject("textbox", textbox));
                        // Set after VmlTextBox, as after VmlClientData and reader.skip, because
                        // these return with the reader already on the following node. Without it,
                        // that node would be lost to the next read.
                        skipEnd = true;
                        break;
                    case 62:
                        ShapeData textpath = new ShapeData(reader);
                        children.addItem(new NamedObject("textpath", textpath));
                        break;
                    case 63:
                        VmlShape13 imagedata = new VmlShape13(reader);
                        children.addItem(new NamedObject("imagedata", imagedata));
                        break;
                    case 64:
                        VmlExtension skew = new VmlExtension(reader);
                        children.addItem(new NamedObject("skew", skew));
                        break;
                    case 65:
                        ExtrusionProperties extrusion = new ExtrusionProperties(reader);
                        children.addItem(new NamedObject("extrusion", extrusion));
                        break;
                    case 66:
                        ShapeTypeProperties callout = new ShapeTypeProperties(reader);
                        children.addItem(new NamedObject("callout", callout));
                        break;
                    case 67:
                        VmlShapeElement lock = new VmlShapeElement(reader);
                        children.addItem(new NamedObject("lock", lock));
                        break;
                    case 68:
                        VmlValue clippath = new VmlValue(reader);
                        children.addItem(new NamedObject("clippath", clippath));
                        break;
                    case 69:
                        VmlSignatureLine signatureline = new VmlSignatureLine(reader);
                        children.addItem(new NamedObject("signatureline", signatureline));
                        break;
                    case 70:
                        HeaderFooter2 wrap = new HeaderFooter2(reader);
                        children.addItem(new NamedObject("wrap", wrap));
                        break;
                    case 71:
                        VmlAnchorLock anchorlock = new VmlAnchorLock(reader);
                        children.addItem(new NamedObject("anchorlock", anchorlock));
                        break;
                    case 72:
                        VmlBorder borderTop = new VmlBorder(reader);
                        children.addItem(new NamedObject("bordertop", borderTop));
                        break;
                    case 73:
                        VmlBorder borderBottom = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderbottom", borderBottom));
                        break;
                    case 74:
                        VmlBorder borderLeft = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderleft", borderLeft));
                        break;
                    case 75:
                        VmlBorder borderRight = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderright", borderRight));
                        break;
                    case 76:
                        VmlClientData clientData = new VmlClientData(reader);
                        children.addItem(new NamedObject("ClientData", clientData));
                        // Same reason as for textbox: the VmlClientData constructor leaves the
                        // reader on the next node.
                        skipEnd = true;
                        break;
                    case 77:
                        IdAttribute textdata = new IdAttribute(reader);
                        children.addItem(new NamedObject("textdata", textdata));
                        break;
                    case 78:
                        RecolorInfo recolorinfo = new RecolorInfo(reader);
                        children.addItem(new NamedObject("recolorinfo", recolorinfo));
                        break;
                    case 79:
                        // Kept in its own field rather than in children, so findItem and getItems
                        // never see it.
                        complexElement = new ExtensionElement2(reader);
                        break;
                    default:
                        // Unknown elements are dropped with their whole subtree and are not
                        // written back. skip() leaves the reader on the next node, hence skipEnd.
                        reader.skip();
                        skipEnd = true;
                        break;
                }
            }
        }
    }

    /**
     * Builds a shape holding only defaults, for callers that fill it through setters, findItem and
     * getItems.
     */
    public VmlShape10() {
        initFields();
    }

    /**
     * Every int is set to 0 and both floats to NaN, matching the unset tests in writeElement;
     * string fields keep their null initial value. A fresh children list is created, so calling
     * this again discards existing children.
     */
    private void initFields() {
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
        stroked = 0;
        insetPen = 0;
        spt = Float.NaN;
        connectorType = 0;
        bwMode = 0;
        bwPure = 0;
        bwNormal = 0;
        forceDash = 0;
        oleIcon = 0;
        ole = 0;
        preferRelative = 0;
        clipToWrap = 0;
        clip = 0;
        children = new List<NamedObject>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        // Opens the element with the given prefix and name and a null namespace argument.
        // Attributes must follow before any child is written.
        writer.writeStartElement(prefix, elementName, null);
        // Attribute order is fixed by this sequence, not by input order. Each attribute is written
        // only when its field is a non-null string, a nonzero int or a non-NaN float.
        if (id != null) {
            writer.writeMappedAttribute("id", id);
        }
        if (style != null) {
            writer.writeMappedAttribute("style", style);
        }
        if (href != null) {
            writer.writeMappedAttribute("href", href);
        }
        if (target != null) {
            writer.writeMappedAttribute("target", target);
        }
        if (className != null) {
            writer.writeMappedAttribute("class", className);
        }
        if (title != null) {
            writer.writeMappedAttribute("title", title);
        }
        if (alt != null) {
            writer.writeMappedAttribute("alt", alt);
        }
        if (coordSize != null) {
            writer.writeMappedAttribute("coordsize", coordSize);
        }
        if (coordOrigin != null) {
            writer.writeMappedAttribute("coordorigin", coordOrigin);
        }
        if (wrapCoords != null) {
            writer.writeMappedAttribute("wrapcoords", wrapCoords);
        }
        if (print != 0) {
            // Flag values go back through the same converter that parsed them, here
            // BoolAttrConverter.
            writer.writeMappedAttribute("print", BoolAttrConverter.format(print));
        }
        if (spid != null) {
            writer.writeMappedAttribute("o:spid", spid);
        }
        if (oned != 0) {
            writer.writeMappedAttribute("o:oned", IntAttrConverter.format(oned));
        }
        if (regroupId != 0) {
            writer.writeMappedAttribute("o:regroupid", XmlConvert.toString(regroupId));
        }
        if (doubleClickNotify != 0) {
            writer.writeMappedAttribute("o:doubleclicknotify", IntAttrConverter.format(doubleClickNotify));
        }
        if (button != 0) {
            writer.writeMappedAttribute("o:button", IntAttrConverter.format(button));
        }
        if (userHidden != 0) {
            writer.writeMappedAttribute("o:userhidden", IntAttrConverter.format(userHidden));
        }
        if (bullet != 0) {
            writer.writeMappedAttribute("o:bullet", IntAttrConverter.format(bullet));
        }
        if (hr != 0) {
            writer.writeMappedAttribute("o:hr", IntAttrConverter.format(hr));
        }
        if (hrStd != 0) {
            writer.writeMappedAttribute("o:hrstd", IntAttrConverter.format(hrStd));
        }
        if (hrNoShade != 0) {
            writer.writeMappedAttribute("o:hrnoshade", IntAttrConverter.format(hrNoShade));
        }
        // Because the test is NaN rather than zero, a hrPct of 0 is still written.
        if (!FloatHelper.isNaN(hrPct)) {
            writer.writeMappedAttribute("o:hrpct", XmlConvert.toString(hrPct));
        }
        if (hrAlign != 0) {
            writer.writeMappedAttribute("o:hralign", AlignConverter.format(hrAlign));
        }
        if (allowInCell != 0) {
            writer.writeMappedAttribute("o:allowincell", IntAttrConverter.format(allowInCell));
        }
        if (allowOverlap != 0) {
            writer.writeMappedAttribute("o:allowoverlap", IntAttrConverter.format(allowOverlap));
        }
        if (userDrawn != 0) {
            writer.writeMappedAttribute("o:userdrawn", IntAttrConverter.format(userDrawn));
        }
        if (borderTopColor != null) {
            writer.writeMappedAttribute("o:bordertopcolor", borderTopColor);
        }
        if (borderLeftColor != null) {
            writer.writeMappedAttribute("o:borderleftcolor", borderLeftColor);
        }
        if (borderBottomColor != null) {
            writer.writeMappedAttribute("o:borderbottomcolor", borderBottomColor);
        }
        if (borderRightColor != null) {
            writer.writeMappedAttribute("o:borderrightcolor", borderRightColor);
        }
        if (dgmLayout != 0) {
            writer.writeMappedAttribute("o:dgmlayout", XmlConvert.toString(dgmLayout));
        }
        if (dgmNodeKind != 0) {
            writer.writeMappedAttribute("o:dgmnodekind", XmlConvert.toString(dgmNodeKind));
        }
        if (dgmLayoutMru != 0) {
            writer.writeMappedAttribute("o:dgmlayoutmru", XmlConvert.toString(dgmLayoutMru));
        }
        if (insetMode != 0) {
            writer.writeMappedAttribute("o:insetmode", InsetModeConverter.format(insetMode));
        }
        if (chromaKey != null) {
            writer.writeMappedAttribute("chromakey", chromaKey);
        }
        if (filled != 0) {
            writer.writeMappedAttribute("filled", BoolAttrConverter.format(filled));
        }
        if (fillColor != null) {
            writer.writeMappedAttribute("fillcolor", fillColor);
        }
        if (opacity != null) {
            writer.writeMappedAttribute("opacity", opacity);
        }
        if (stroked != 0) {
            writer.writeMappedAttribute("stroked", BoolAttrConverter.format(stroked));
        }
        if (strokeColor != null) {
            writer.writeMappedAttribute("strokecolor", strokeColor);
        }
        if (strokeWeight != null) {
            writer.writeMappedAttribute("strokeweight", strokeWeight);
        }
        if (insetPen != 0) {
            writer.writeMappedAttribute("insetpen", BoolAttrConverter.format(insetPen));
        }
        // As with hrPct, an spt of 0 is emitted; only NaN suppresses it.
        if (!FloatHelper.isNaN(spt)) {
            writer.writeMappedAttribute("o:spt", XmlConvert.toString(spt));
        }
        if (connectorType != 0) {
            writer.writeMappedAttribute("o:connectortype", ConnectorTypeConverter.format(connectorType));
        }
        if (bwMode != 0) {
            writer.writeMappedAttribute("o:bwmode", BlackWhiteMode.formatMode(bwMode));
        }
        if (bwPure != 0) {
            writer.writeMappedAttribute("o:bwpure", BlackWhiteMode.formatMode(bwPure));
        }
        if (bwNormal != 0) {
            writer.writeMappedAttribute("o:bwnormal", BlackWhiteMode.formatMode(bwNormal));
        }
        if (forceDash != 0) {
            writer.writeMappedAttribute("o:forcedash", IntAttrConverter.format(forceDash));
        }
        if (oleIcon != 0) {
            writer.writeMappedAttribute("o:oleicon", IntAttrConverter.format(oleIcon));
        }
        if (ole != 0) {
            writer.writeMappedAttribute("o:ole", OleConverter.format(ole));
        }
        if (preferRelative != 0) {
            writer.writeMappedAttribute("o:preferrelative", IntAttrConverter.format(preferRelative));
        }
        if (clipToWrap != 0) {
            writer.writeMappedAttribute("o:cliptowrap", IntAttrConverter.format(clipToWrap));
        }
        if (clip != 0) {
            writer.writeMappedAttribute("o:clip", IntAttrConverter.format(clip));
        }
        if (adj != null) {
            writer.writeMappedAttribute("adj", adj);
        }
        if (pathData != null) {
            writer.writeMappedAttribute("path", pathData);
        }
        if (master != null) {
            writer.writeMappedAttribute("o:master", master);
        }
        // Children are written in list order: parse order first, then any entries appended through
        // findItem or getItems.
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                // Prefix per element: v for path through imagedata, o for skew through
                // signatureline, wvml for wrap, anchorlock and the four borders, x for ClientData,
                // and ppt for textdata and recolorinfo. The write method name differs by child
                // type, so each case casts to the exact class.
                switch (NAMES.indexOf(item.getName())) {
                    case 54:
                        ((VmlShape9) item.getValue()).writeElement("v", writer, item.getName());
                        break;
                    case 56:
                        ((FormulaList) item.getValue()).writeTo("v", writer, item.getName());
                        break;
                    case 57:
                        ((ItemListElement) item.getValue()).writeElement("v", writer, item.getName());
                        break;
                    case 58:
                        ((VmlShape7) item.getValue()).writeElement("v", writer, item.getName());
                        break;
                    case 59:
                        ((VmlStroke) item.getValue()).writeTo("v", writer, item.getName());
                        break;
                    case 60:
                        ((FillOptions) item.getValue()).write("v", writer, item.getName());
                        break;
                    case 61:
                        ((VmlTextBox) item.getValue()).writeElement("v", writer, item.getName());
                        break;
                    case 62:
                        ((ShapeData) item.getValue()).writeElement("v", writer, item.getName());
                        break;
                    case 63:
                        ((VmlShape13) item.getValue()).writeElement("v", writer, item.getName());
                        break;
                    case 64:
                        ((VmlExtension) item.getValue()).writeTo("o", writer, item.getName());
                        break;
                    case 65:
                        ((ExtrusionProperties) item.getValue()).writeElement("o", writer, item.getName());
                        break;
                    case 66:
                        ((ShapeTypeProperties) item.getValue()).writeElement("o", writer, item.getName());
                        break;
                    case 67:
                        ((VmlShapeElement) item.getValue()).writeElement("o", writer, item.getName());
                        break;
                    case 68:
                        ((VmlValue) item.getValue()).writeElement("o", writer, item.getName());
                        break;
                    case 69:
                        ((VmlSignatureLine) item.getValue()).writeXml("o", writer, item.getName());
                        break;
                    case 70:
                        ((HeaderFooter2) item.getValue()).writeElement("wvml", writer, item.getName());
                        break;
                    case 71:
                        ((VmlAnchorLock) item.getValue()).writeElement("wvml", writer, item.getName());
                        break;
                    case 72:
                        ((VmlBorder) item.getValue()).writeXml("wvml", writer, item.getName());
                        break;
                    case 73:
                        ((VmlBorder) item.getValue()).writeXml("wvml", writer, item.getName());
                        break;
                    case 74:
                        ((VmlBorder) item.getValue()).writeXml("wvml", writer, item.getName());
                        break;
                    case 75:
                        ((VmlBorder) item.getValue()).writeXml("wvml", writer, item.getName());
                        break;
                    case 76:
                        ((VmlClientData) item.getValue()).writeElement("x", writer, item.getName());
                        break;
                    case 77:
                        ((IdAttribute) item.getValue()).writeElement("ppt", writer, item.getName());
                        break;
                    case 78:
                        ((RecolorInfo) item.getValue()).writeElement("ppt", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Runs whether or not a child's write throws, disposing the iterator only when it
            // implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Written after all other children, whatever its position in the input was.
        if (complexElement != null) {
            complexElement.writeElement("o", writer, "complex");
        }
        // Closes the element opened at the top. Every path through the method reaches it unless a
        // write throws first.
        writer.writeEndElement();
    }

    @Override
    public NamedObject findItem(String name) {
        NamedObject item;
        switch (NAMES.indexOf(name)) {
            case 54:
                item = new NamedObject("path", new VmlShape9());
                break;
            case 56:
                item = new NamedObject("formulas", new FormulaList());
                break;
            case 57:
                item = new NamedObject("handles", new ItemListElement());
                break;
            case 58:
                item = new NamedObject("fill", new VmlShape7());
                break;
            case 59:
                item = new NamedObject("stroke", new VmlStroke());
                break;
            case 60:
                item = new NamedObject("shadow", new FillOptions());
                break;
            case 61:
                item = new NamedObject("textbox", new VmlTextBox());
                break;
            case 62:
                item = new NamedObject("textpath", new ShapeData());
                break;
            case 63:
                item = new NamedObject("imagedata", new VmlShape13());
                break;
            case 64:
                item = new NamedObject("skew", new VmlExtension());
                break;
            case 65:
                item = new NamedObject("extrusion", new ExtrusionProperties());
                break;
            case 66:
                item = new NamedObject("callout", new ShapeTypeProperties());
                break;
            case 67:
                item = new NamedObject("lock", new VmlShapeElement());
                break;
            case 68:
                item = new NamedObject("clippath", new VmlValue());
                break;
            case 69:
                item = new NamedObject("signatureline", new VmlSignatureLine());
                break;
            case 70:
                item = new NamedObject("wrap", new HeaderFooter2());
                break;
            case 71:
                item = new NamedObject("anchorlock", new VmlAnchorLock());
                break;
            case 72:
                item = new NamedObject("bordertop", new VmlBorder());
                break;
            case 73:
                item = new NamedObject("borderbottom", new VmlBorder());
                break;
            case 74:
                item = new NamedObject("borderleft", new VmlBorder());
                break;
            case 75:
                item = new NamedObject("borderright", new VmlBorder());
                break;
            case 76:
                item = new NamedObject("ClientData", new VmlClientData());
                break;
            case 77:
                item = new NamedObject("textdata", new IdAttribute());
                break;
            case 78:
                item = new NamedObject("recolorinfo", new RecolorInfo());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        // Reached only after a matching case, so a call that throws leaves the list unchanged.
        children.addItem(item);
        return item;
    }

    @Override
    public String getTitle() {
        // Returns the id attribute text, or null if it was never set.
        return id;
    }

    @Override
    public void setTitle(String title) {
        // Replaces id. Passing null removes the id attribute from output.
        this.id = title;
    }

    @Override
    public String getSubtitle() {
        // Returns the style attribute exactly as read, without parsing its declarations.
        return style;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.style = subtitle;
    }

    @Override
    public String getLabel() {
        // Returns coordSize, the coordsize attribute text.
        return coordSize;
    }

    public void setCoordSize(String coordSize) {
        this.coordSize = coordSize;
    }

    @Override
    public String getCaption() {
        // Returns coordOrigin, the coordorigin attribute text.
        return coordOrigin;
    }

    @Override
    public void setCaption(String caption) {
        // Stores into spid, which writeElement emits as o:spid.
        this.spid = caption;
    }

    public void setOned(int oned) {
        // Any nonzero value is written through IntAttrConverter.format, and 0 drops o:oned.
        this.oned = oned;
    }

    @Override
    public int getOffset() {
        // Returns dgmLayout, 0 when o:dgmlayout was absent.
        return dgmLayout;
    }

    @Override
    public void setOffset(int offset) {
        // Sets dgmLayout. A value of 0 drops o:dgmlayout from output.
        this.dgmLayout = offset;
    }

    @Override
    public int getSpacing() {
        return dgmNodeKind;
    }

    @Override
    public void setSpacing(int spacing) {
        // Sets dgmNodeKind, written as o:dgmnodekind unless 0.
        this.dgmNodeKind = spacing;
    }

    @Override
    public int getIndex() {
        // Returns the filled flag as held after BoolAttrConverter parsing, 0 when unset.
        return filled;
    }

    @Override
    public void setIndex(int index) {
        // The value is later formatted by BoolAttrConverter.format, and 0 suppresses the filled
        // attribute.
        this.filled = index;
    }

    @Override
    public String getKind() {
        return fillColor;
    }

    @Override
    public void setKind(String kind) {
        // Sets fillColor, which is written verbatim as fillcolor.
        this.fillColor = kind;
    }

    @Override
    public int getRank() {
        return stroked;
    }

    @Override
    public void setRank(int rank) {
        // Sets the stroked flag, formatted by BoolAttrConverter, with 0 meaning omitted.
        this.stroked = rank;
    }

    @Override
    public String getNote() {
        // Returns strokeColor, the strokecolor attribute text.
        return strokeColor;
    }

    @Override
    public void setAlias(String alias) {
        // Replaces strokeColor. Null removes strokecolor from output.
        this.strokeColor = alias;
    }

    @Override
    public String getHint() {
        // Returns strokeWeight as the raw attribute text.
        return strokeWeight;
    }

    @Override
    public void setPrefix(String prefix) {
        // Sets strokeWeight, emitted as the strokeweight attribute.
        this.strokeWeight = prefix;
    }

    @Override
    public float getRatio() {
        // Returns NaN when o:spt was absent. Callers must test with isNaN, since NaN compares
        // unequal even to itself.
        return spt;
    }

    @Override
    public void setRatio(float ratio) {
        // Passing NaN removes o:spt from output, while 0 is still written.
        this.spt = ratio;
    }

    @Override
    public void setMargin(int margin) {
        // Sets connectorType, formatted by ConnectorTypeConverter and omitted when 0.
        this.connectorType = margin;
    }

    @Override
    public void setWeight(int weight) {
        // Sets preferRelative, written as o:preferrelative unless 0.
        this.preferRelative = weight;
    }

    @Override
    public String getUnit() {
        // Returns adj as the unsplit attribute text.
        return adj;
    }

    @Override
    public void setNote(String note) {
        // Replaces adj, which is written verbatim.
        this.adj = note;
    }

    @Override
    public String getColor() {
        // Returns pathData, the path attribute, not the path child element.
        return pathData;
    }

    @Override
    public void setHint(String hint) {
        // Replaces pathData. Null drops the path attribute.
        this.pathData = hint;
    }

    @Override
    public List<NamedObject> getItems() {
        // Returns the live children list itself, so entries added there are written by
        // writeElement just like findItem results. The complex element is not included.
        return children;
    }
}
