/*
 * Reads one VML shape element from an XML reader into typed fields and an ordered child list, and
 * writes the shape back out as XML. The constructor first maps each attribute through the shared
 * name table onto a field. It then walks the element's content, building one child object per
 * recognised element name, storing it with that name in the children list, and skipping everything
 * else. writeElement emits the set fields as attributes in a fixed order, then each child in list
 * order with a prefix string chosen by its kind; findItem adds empty children by name, and the
 * accessor overrides expose several fields under the base class's generic property names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * The base class's generic getters and setters are served by attribute fields of this shape; each
 * override below states which attribute it reaches, and a value set through one is emitted by
 * writeElement under that attribute's name.
 */
public class VmlShape11 extends ChartElementBase {

    /**
     * String attributes keep the raw attribute text with no parsing; null means the attribute was
     * absent, and writeElement then omits it.
     */
    private String id;
    private String style;
    private String href;
    private String target;
    private String cssClass;
    private String title;
    private String alt;
    private String coordSize;
    private String coordOrigin;
    private String wrapCoords;
    /**
     * Integer-coded attributes hold whatever their converter returned; 0 is both the value
     * resetFields assigns and the value writeElement treats as unset, so an attribute that parses
     * to 0 is not written back.
     */
    private int print;
    private String spid;
    private int oned;
    private int regroupId;
    private int doubleClickNotify;
    private int button;
    private int userHidden;
    private int bullet;
    private int hr;
    private int hrStd;
    private int hrNoShade;
    /**
     * NaN marks hrPct as unset; writeElement tests it with isNaN, because NaN compares unequal to
     * everything, including itself.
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
    private int dgmLayout;
    private int dgmNodeKind;
    private int dgmLayoutMru;
    private int insetMode;
    private String chromaKey;
    private int filled;
    private String fillColor;
    private String opacity;
    private int stroked;
    private String strokeColor;
    private String strokeWeight;
    private int insetPen;
    /**
     * Like hrPct, spt uses NaN as its unset value, so that 0 remains a value that can be read and
     * written back.
     */
    private float spt;
    private int connectorType;
    private int bwMode;
    private int bwPure;
    private int bwNormal;
    private int forceDash;
    private int oleIcon;
    private int ole;
    private int preferRelative;
    private int clipToWrap;
    private int clip;
    /**
     * Child elements in the order they were read or added, each paired with its element name; that
     * name later selects both the cast and the prefix in writeElement, so it must be one of the
     * names at positions 53 to 76 of knownNames, or the child produces no output.
     */
    private List<NamedObject> children;
    /**
     * Static and shared by every instance, so the lookup table is built once; all three switches
     * in this class depend on its positions.
     */
    private final static NameTable knownNames;

    static {
        // Positions 0 to 52 are attribute names and 53 to 76 child element names, and the case
        // labels are these positions: for example "o:spt" sits at 42 and "textbox" at 59, so
        // inserting or removing a name shifts every later case and requires renumbering all
        // switches together.
        knownNames = new NameTable("id", "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin", "wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden", "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell", "o:allowoverlap", "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor", "opacity", "stroked", "strokecolor", "strokeweight", "insetpen", "o:spt", "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "path", "formulas", "handles", "fill", "stroke", "shadow", "textbox", "textpath", "imagedata", "skew", "extrusion", "callout", "lock", "clippath", "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft", "borderright", "ClientData", "textdata", "recolorinfo");
    }

    /**
     * Expects the reader on the shape's start tag. Fields are reset first so the child list exists
     * before any child is appended and unread attributes keep their unset values. On return the
     * reader stands on this element's end tag, on the start tag itself if the element is empty, or
     * at the end of input if the closing tag never appears.
     */
    public VmlShape11(XmlReader2 reader) {
        resetFields();

        // The handler returns true for each name it stores and false for every other name,
        // including the child element names at positions 53 to 76, which are never attributes
        // here.
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Case numbers are positions in knownNames; for example the "o:hrpct" attribute
                // looks up to 21 and is stored in hrPct.
                switch (knownNames.indexOf(name)) {
                    case 0: {
                        id = value;
                        return true;
                    }
                    case 1: {
                        style = value;
                        return true;
                    }
                    case 2: {
                        href = value;
                        return true;
                    }
                    case 3: {
                        target = value;
                        return true;
                    }
                    case 4: {
                        cssClass = value;
                        return true;
                    }
                    case 5: {
                        title = value;
                        return true;
                    }
                    case 6: {
                        alt = value;
                        return true;
                    }
                    case 7: {
                        coordSize = value;
                        return true;
                    }
                    case 8: {
                        coordOrigin = value;
                        return true;
                    }
                    case 9: {
                        wrapCoords = value;
                        return true;
                    }
                    case 10: {
                        // print, filled, stroked and insetPen share BoolAttrConverter, and
                        // writeElement formats them back with the same converter.
                        print = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 11: {
                        spid = value;
                        return true;
                    }
                    case 12: {
                        oned = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 13: {
                        // regroupId and the three diagram fields are plain integers read by
                        // XmlConvert.toInt32 and written by XmlConvert.toString, so "3" reads as 3
                        // and is written back as "3", while "0" reads as 0 and is then omitted.
                        regroupId = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 14: {
                        doubleClickNotify = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 15: {
                        button = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 16: {
                        userHidden = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 17: {
                        bullet = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 18: {
                        hr = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 19: {
                        hrStd = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 20: {
                        hrNoShade = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 21: {
                        // Parsed as a double and narrowed to float, so "50.5" becomes 50.5f;
                        // digits beyond float precision are lost before the value is written back.
                        hrPct = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 22: {
                        hrAlign = AlignConverter.parse(value);
                        return true;
                    }
                    case 23: {
                        allowInCell = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 24: {
                        allowOverlap = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 25: {
                        userDrawn = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 26: {
                        borderTopColor = value;
                        return true;
                    }
                    case 27: {
                        borderLeftColor = value;
                        return true;
                    }
                    case 28: {
                        borderBottomColor = value;
                        return true;
                    }
                    case 29: {
                        borderRightColor = value;
                        return true;
                    }
                    case 30: {
                        dgmLayout = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 31: {
                        dgmNodeKind = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 32: {
                        dgmLayoutMru = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 33: {
                        insetMode = InsetModeConverter.parse(value);
                        return true;
                    }
                    case 34: {
                        chromaKey = value;
                        return true;
                    }
                    case 35: {
                        filled = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 36: {
                        fillColor = value;
                        return true;
                    }
                    case 37: {
                        opacity = value;
                        return true;
                    }
                    case 38: {
                        stroked = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 39: {
                        strokeColor = value;
                        return true;
                    }
                    case 40: {
                        strokeWeight = value;
                        return true;
                    }
                    case 41: {
                        insetPen = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 42: {
                        // Same double-to-float path as hrPct; a parsed value replaces the NaN set
                        // by resetFields, so the attribute is written again even when its value is
                        // 0.
                        spt = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 43: {
                        connectorType = ConnectorTypeConverter.parse(value);
                        return true;
                    }
                    case 44: {
                        // The three black-and-white attributes share one parser and one formatter,
                        // so each holds a code from the same set of values.
                        bwMode = BlackWhiteMode.parseMode(value);
                        return true;
                    }
                    case 45: {
                        bwPure = BlackWhiteMode.parseMode(value);
                        return true;
                    }
                    case 46: {
                        bwNormal = BlackWhiteMode.parseMode(value);
                        return true;
                    }
                    case 47: {
                        forceDash = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 48: {
                        oleIcon = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 49: {
                        ole = OleConverter.parse(value);
                        return true;
                    }
                    case 50: {
                        preferRelative = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 51: {
                        clipToWrap = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 52: {
                        clip = IntAttrConverter.parse(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content and no end tag, so reading further here would consume
        // the parent's following nodes as if they belonged to this shape.
        if (reader.isEmptyElement()) {
            return;
        }

        // Saved before the loop moves the reader, since the end-tag test needs the root's name
        // once the reader no longer stands on the start tag.
        String rootName = reader.getName();
        // Starts false so the first pass calls read and moves off the start tag, where the
        // attributes were just taken.
        boolean keepCurrent = false;

        // keepCurrent: the reader already stands on the next node, so no read is needed
        while (keepCurrent && !reader.isEof() || reader.read()) {
            // node type 15 with the root's name closes this element
            if (reader.getNodeType() == 15 && StringHelper.areEqual(reader.getName(), rootName)) {
                break;
            }

            // Cleared on each pass so the next iteration reads again unless a case below sets it.
            keepCurrent = false;

            // Only element starts are dispatched; text, whitespace, comments and other node types
            // fall through, and the next pass simply reads past them.
            if (reader.getNodeType() == 1) {
                switch (knownNames.indexOf(reader.getName())) {
                    // Each child case hands the reader to the child's constructor, which reads
                    // that child's content, then stores the child under its fixed name; with
                    // keepCurrent false, the loop head then advances one node beyond where the
                    // child stopped.
                    case 53: {
                        VmlShape9 pathElement = new VmlShape9(reader);
                        children.addItem(new NamedObject("path", pathElement));
                        continue;
                    }
                    case 54: {
                        FormulaList formulas = new FormulaList(reader);
                        children.addItem(new NamedObject("formulas", formulas));
                        continue;
                    }
                    case 55: {
                        ItemListElement handles = new ItemListElement(reader);
                        children.addItem(new NamedObject("handles", handles));
                        continue;
                    }
                    case 56: {
                        VmlShape7 fill = new VmlShape7(reader);
                        children.addItem(new NamedObject("fill", fill));
                        continue;
                    }
                    case 57: {
                        VmlStroke stroke = new VmlStroke(reader);
                        children.addItem(new NamedObject("stroke", stroke));
                        continue;
                    }
                    case 58: {
                        FillOptions shadow = new FillOptions(reader);
                        children.addItem(new NamedObject("shadow", shadow));
                        continue;
                    }
                    case 59: {
                        VmlTextBox textbox = new VmlTextBox(reader);
                        children.addItem(new NamedObject("textbox", textbox));
                        // The textbox child leaves the reader already on the following node, so an
                        // extra read here would pass over that node, possibly this element's end
                        // tag, and the loop would run on into the parent's content.
                        keepCurrent = true;
                        continue;
                    }
                    case 60: {
                        ShapeData textpath = new ShapeData(reader);
                        children.addItem(new NamedObject("textpath", textpath));
                        continue;
                    }
                    case 61: {
                        VmlShape13 imagedata = new VmlShape13(reader);
                        children.addItem(new NamedObject("imagedata", imagedata));
                        continue;
                    }
                    case 62: {
                        VmlExtension skew = new VmlExtension(reader);
                        children.addItem(new NamedObject("skew", skew));
                        continue;
                    }
                    case 63: {
                        ExtrusionProperties extrusion = new ExtrusionProperties(reader);
                        children.addItem(new NamedObject("extrusion", extrusion));
                        continue;
                    }
                    case 64: {
                        ShapeTypeProperties callout = new ShapeTypeProperties(reader);
                        children.addItem(new NamedObject("callout", callout));
                        continue;
                    }
                    case 65: {
                        VmlShapeElement lock = new VmlShapeElement(reader);
                        children.addItem(new NamedObject("lock", lock));
                        continue;
                    }
                    case 66: {
                        VmlValue clippath = new VmlValue(reader);
                        children.addItem(new NamedObject("clippath", clippath));
                        continue;
                    }
                    case 67: {
                        VmlSignatureLine signatureline = new VmlSignatureLine(reader);
                        children.addItem(new NamedObject("signatureline", signatureline));
                        continue;
                    }
                    case 68: {
                        HeaderFooter2 wrap = new HeaderFooter2(reader);
                        children.addItem(new NamedObject("wrap", wrap));
                        continue;
                    }
                    case 69: {
                        VmlAnchorLock anchorlock = new VmlAnchorLock(reader);
                        children.addItem(new NamedObject("anchorlock", anchorlock));
                        continue;
                    }
                    case 70: {
                        VmlBorder borderTop = new VmlBorder(reader);
                        children.addItem(new NamedObject("bordertop", borderTop));
                        continue;
                    }
                    case 71: {
                        VmlBorder borderBottom = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderbottom", borderBottom));
                        continue;
                    }
                    case 72: {
                        VmlBorder borderLeft = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderleft", borderLeft));
                        continue;
                    }
                    case 73: {
                        VmlBorder borderRight = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderright", borderRight));
                        continue;
                    }
                    case 74: {
                        VmlClientData clientData = new VmlClientData(reader);
                        children.addItem(new NamedObject("ClientData", clientData));
                        // Handled like textbox: the reader already stands on the following node,
                        // so the next pass must examine it without reading.
                        keepCurrent = true;
                        continue;
                    }
                    case 75: {
                        IdAttribute textdata = new IdAttribute(reader);
                        children.addItem(new NamedObject("textdata", textdata));
                        continue;
                    }
                    case 76: {
                        RecolorInfo recolorinfo = new RecolorInfo(reader);
                        children.addItem(new NamedObject("recolorinfo", recolorinfo));
                        continue;
                    }
                    default: {
                        // An element not in the table is skipped together with its subtree, which
                        // leaves the reader on the next node, hence keepCurrent; its content is
                        // discarded and does not appear when the shape is written.
                        reader.skip();
                        keepCurrent = true;
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Builds an empty shape with every field unset and no children, for filling in code through
     * the setters, findItem or getItems.
     */
    public VmlShape11() {
        resetFields();
    }

    /**
     * Only the numeric fields and the child list are set; String fields are not touched and stay
     * null from their declarations, which works because this runs only from the constructors,
     * before anything else writes the fields.
     */
    private void resetFields() {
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
        // A fresh list on each construction, so instances never share children.
        children = new List<NamedObject>();
    }

    /**
     * Writes the start tag, then every set attribute in the fixed order below regardless of the
     * order they were read in, then the children, then the end tag; attributes must all be written
     * before the first child element starts, since an attribute cannot be added to a start tag
     * once child content has begun.
     */
    @Override
    public void writeElement(String name, TransitionalUriWriter writer, String prefix) {
        writer.writeStartElement(name, prefix, null);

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
        if (cssClass != null) {
            writer.writeMappedAttribute("class", cssClass);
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
        // Zero means unset for every integer field below, so for example a print value of 0
        // produces no attribute at all.
        if (print != 0) {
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
        // The NaN tests for hrPct and spt mirror the null and zero tests of the other fields: an
        // unset value writes nothing.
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

        // Children are written in list order, which is document order for a parsed shape, followed
        // by any items added later with findItem.
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                // The stored name selects both the cast and the prefix string passed to the child:
                // "v" for positions 53 to 61, "o" for 62 to 67, "wvml" for 68 to 73, "x" for 74
                // and "ppt" for 75 and 76. The cast must match the type the constructor and
                // findItem create for that name, and the write method's name differs between child
                // classes.
                switch (knownNames.indexOf(item.getName())) {
                    case 53: {
                        ((VmlShape9) item.getValue()).writeElement("v", writer, item.getName());
                        continue;
                    }
                    case 54: {
                        ((FormulaList) item.getValue()).writeTo("v", writer, item.getName());
                        continue;
                    }
                    case 55: {
                        ((ItemListElement) item.getValue()).writeElement("v", writer, item.getName());
                        continue;
                    }
                    case 56: {
                        ((VmlShape7) item.getValue()).writeElement("v", writer, item.getName());
                        continue;
                    }
                    case 57: {
                        ((VmlStroke) item.getValue()).writeTo("v", writer, item.getName());
                        continue;
                    }
                    case 58: {
                        ((FillOptions) item.getValue()).write("v", writer, item.getName());
                        continue;
                    }
                    case 59: {
                        ((VmlTextBox) item.getValue()).writeElement("v", writer, item.getName());
                        continue;
                    }
                    case 60: {
                        ((ShapeData) item.getValue()).writeElement("v", writer, item.getName());
                        continue;
                    }
                    case 61: {
                        ((VmlShape13) item.getValue()).writeElement("v", writer, item.getName());
                        continue;
                    }
                    case 62: {
                        ((VmlExtension) item.getValue()).writeTo("o", writer, item.getName());
                        continue;
                    }
                    case 63: {
                        ((ExtrusionProperties) item.getValue()).writeElement("o", writer, item.getName());
                        continue;
                    }
                    case 64: {
                        ((ShapeTypeProperties) item.getValue()).writeElement("o", writer, item.getName());
                        continue;
                    }
                    case 65: {
                        ((VmlShapeElement) item.getValue()).writeElement("o", writer, item.getName());
                        continue;
                    }
                    case 66: {
                        ((VmlValue) item.getValue()).writeElement("o", writer, item.getName());
                        continue;
                    }
                    case 67: {
                        ((VmlSignatureLine) item.getValue()).writeXml("o", writer, item.getName());
                        continue;
                    }
                    case 68: {
                        ((HeaderFooter2) item.getValue()).writeElement("wvml", writer, item.getName());
                        continue;
                    }
                    case 69: {
                        ((VmlAnchorLock) item.getValue()).writeElement("wvml", writer, item.getName());
                        continue;
                    }
                    case 70: {
                        ((VmlBorder) item.getValue()).writeXml("wvml", writer, item.getName());
                        continue;
                    }
                    case 71: {
                        ((VmlBorder) item.getValue()).writeXml("wvml", writer, item.getName());
                        continue;
                    }
                    case 72: {
                        ((VmlBorder) item.getValue()).writeXml("wvml", writer, item.getName());
                        continue;
                    }
                    case 73: {
                        ((VmlBorder) item.getValue()).writeXml("wvml", writer, item.getName());
                        continue;
                    }
                    case 74: {
                        ((VmlClientData) item.getValue()).writeElement("x", writer, item.getName());
                        continue;
                    }
                    case 75: {
                        ((IdAttribute) item.getValue()).writeElement("ppt", writer, item.getName());
                        continue;
                    }
                    case 76: {
                        ((RecolorInfo) item.getValue()).writeElement("ppt", writer, item.getName());
                        continue;
                    }
                    default: {
                        // Names that are not child element names write nothing, so such items stay
                        // in the list but never reach the output.
                        continue;
                    }
                }
            }
        } finally {
            // Runs even when a child's write throws, disposing the iterator only when it
            // implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Closes the start tag written at the top of this method, after all attributes and
        // children.
        writer.writeEndElement();
    }

    /**
     * Creates an empty child for a known child element name, appends it and returns it so the
     * caller can fill it in. Each call adds a new entry even if one with that name exists, so
     * calling findItem("fill") twice leaves two fill children, and both are written.
     */
    @Override
    public NamedObject findItem(String name) {
        NamedObject item;

        switch (knownNames.indexOf(name)) {
            case 53: {
                item = new NamedObject("path", new VmlShape9());
                break;
            }
            case 54: {
                item = new NamedObject("formulas", new FormulaList());
                break;
            }
            case 55: {
                item = new NamedObject("handles", new ItemListElement());
                break;
            }
            case 56: {
                item = new NamedObject("fill", new VmlShape7());
                break;
            }
            case 57: {
                item = new NamedObject("stroke", new VmlStroke());
                break;
            }
            case 58: {
                item = new NamedObject("shadow", new FillOptions());
                break;
            }
            case 59: {
                item = new NamedObject("textbox", new VmlTextBox());
                break;
            }
            case 60: {
                item = new NamedObject("textpath", new ShapeData());
                break;
            }
            case 61: {
                item = new NamedObject("imagedata", new VmlShape13());
                break;
            }
            case 62: {
                item = new NamedObject("skew", new VmlExtension());
                break;
            }
            case 63: {
                item = new NamedObject("extrusion", new ExtrusionProperties());
                break;
            }
            case 64: {
                item = new NamedObject("callout", new ShapeTypeProperties());
                break;
            }
            case 65: {
                item = new NamedObject("lock", new VmlShapeElement());
                break;
            }
            case 66: {
                item = new NamedObject("clippath", new VmlValue());
                break;
            }
            case 67: {
                item = new NamedObject("signatureline", new VmlSignatureLine());
                break;
            }
            case 68: {
                item = new NamedObject("wrap", new HeaderFooter2());
                break;
            }
            case 69: {
                item = new NamedObject("anchorlock", new VmlAnchorLock());
                break;
            }
            case 70: {
                item = new NamedObject("bordertop", new VmlBorder());
                break;
            }
            case 71: {
                item = new NamedObject("borderbottom", new VmlBorder());
                break;
            }
            case 72: {
                item = new NamedObject("borderleft", new VmlBorder());
                break;
            }
            case 73: {
                item = new NamedObject("borderright", new VmlBorder());
                break;
            }
            case 74: {
                item = new NamedObject("ClientData", new VmlClientData());
                break;
            }
            case 75: {
                item = new NamedObject("textdata", new IdAttribute());
                break;
            }
            case 76: {
                item = new NamedObject("recolorinfo", new RecolorInfo());
                break;
            }
            default:
                // Any name that is not a child element name throws, including attribute names:
                // findItem("id") fails with the message "Wrong element: id".
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }

        // Appended at the end, so the new child is written after every existing child.
        children.addItem(item);
        return item;
    }

    /**
     * Returns the raw id attribute text, or null when none was read or set.
     */
    @Override
    public String getTitle() {
        return id;
    }

    /**
     * Replaces the id attribute; null removes it from the output.
     */
    @Override
    public void setTitle(String value) {
        id = value;
    }

    /**
     * Exposes the style attribute text unchanged, with no parsing of its contents.
     */
    @Override
    public String getSubtitle() {
        return style;
    }

    @Override
    public void setSubtitle(String value) {
        style = value;
    }

    /**
     * Returns the coordsize attribute text as read; there is no matching setter in this class.
     */
    @Override
    public String getLabel() {
        return coordSize;
    }

    /**
     * Returns the coordorigin attribute text as read.
     */
    @Override
    public String getCaption() {
        return coordOrigin;
    }

    /**
     * Stores the value as the o:spid attribute, which getCaption does not return.
     */
    @Override
    public void setCaption(String value) {
        spid = value;
    }

    /**
     * Returns o:dgmlayout as parsed by XmlConvert.toInt32, or 0 when unset.
     */
    @Override
    public int getOffset() {
        return dgmLayout;
    }

    /**
     * Stores o:dgmlayout; setting 0 makes writeElement omit the attribute.
     */
    @Override
    public void setOffset(int value) {
        dgmLayout = value;
    }

    /**
     * Returns o:dgmnodekind, 0 when unset.
     */
    @Override
    public int getSpacing() {
        return dgmNodeKind;
    }

    /**
     * Stores o:dgmnodekind; 0 again means the attribute is not written.
     */
    @Override
    public void setSpacing(int value) {
        dgmNodeKind = value;
    }

    /**
     * Returns the filled attribute's BoolAttrConverter code, 0 when unset.
     */
    @Override
    public int getIndex() {
        return filled;
    }

    /**
     * Stores a filled code, which writeElement formats with BoolAttrConverter when it is nonzero.
     */
    @Override
    public void setIndex(int value) {
        filled = value;
    }

    /**
     * Returns the fillcolor attribute text unchanged.
     */
    @Override
    public String getKind() {
        return fillColor;
    }

    /**
     * Stores the fillcolor text; null omits the attribute.
     */
    @Override
    public void setKind(String value) {
        this.fillColor = value;
    }

    /**
     * Returns the stroked attribute's BoolAttrConverter code, 0 when unset.
     */
    @Override
    public int getRank() {
        return stroked;
    }

    /**
     * Stores a stroked code; 0 means the attribute is not written.
     */
    @Override
    public void setRank(int value) {
        stroked = value;
    }

    /**
     * Returns the strokecolor attribute text, the same field setAlias writes.
     */
    @Override
    public String getNote() {
        return strokeColor;
    }

    /**
     * Stores the strokecolor attribute text that getNote returns.
     */
    @Override
    public void setAlias(String value) {
        strokeColor = value;
    }

    /**
     * Returns the strokeweight attribute text, the same field setPrefix writes.
     */
    @Override
    public String getHint() {
        return strokeWeight;
    }

    /**
     * Stores the strokeweight attribute text that getHint returns.
     */
    @Override
    public void setPrefix(String value) {
        strokeWeight = value;
    }

    /**
     * Returns o:spt, or NaN when the attribute was never read or set.
     */
    @Override
    public float getRatio() {
        return spt;
    }

    /**
     * Stores o:spt; passing NaN makes writeElement omit the attribute.
     */
    @Override
    public void setRatio(float value) {
        spt = value;
    }

    /**
     * Stores o:connectortype as a ConnectorTypeConverter code; 0 omits it.
     */
    @Override
    public void setMargin(int value) {
        connectorType = value;
    }

    /**
     * Stores o:preferrelative as an IntAttrConverter code; 0 omits it.
     */
    @Override
    public void setWeight(int value) {
        preferRelative = value;
    }

    /**
     * Returns the children field itself, so items added or removed through it change what
     * writeElement emits and what later findItem calls append to.
     */
    @Override
    public List<NamedObject> getItems() {
        return children;
    }
}
