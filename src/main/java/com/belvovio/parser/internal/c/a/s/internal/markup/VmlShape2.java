/*
 * Parses a VML shape element from an XmlReader2 into typed fields and an ordered list of named
 * child elements, and writes the same structure back through a TransitionalUriWriter. One
 * NameTable maps each attribute name and each child-element name to an index. The reading
 * constructor, writeTo and createChild all switch on those indices, so the table's order is shared
 * state that all three depend on. Reading runs initFields, then the attribute handler, then a loop
 * that builds one child object for each recognised child element and skips the rest. Writing emits
 * only attributes that differ from their unset defaults, then each child in list order with a
 * namespace prefix chosen by its name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Element with VML shape attributes and child elements.
 */
public class VmlShape2 extends ChartElementBase {
    /**
     * String attributes are kept exactly as read. Null means the attribute was absent, and writeTo
     * omits any string field that is still null.
     */
    private String elementId;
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
     * Integer attributes hold converter results, and 0 is their unset value. Because writeTo skips
     * a field equal to 0, an attribute that parses to 0 is read but not written back. For example,
     * o:regroupid="0" becomes 0 here and disappears from the output.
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
     * Float attributes use NaN as their unset value instead of 0, so a parsed 0 is still written.
     * For example, o:hrpct="0" is stored as 0.0f, which is not NaN, so writeTo emits it.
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
     * Children are stored as (name, object) pairs in the order they were read or created. writeTo
     * emits them in that same order, and the stored name selects both the cast and the prefix.
     */
    private List<NamedObject> children;
    /**
     * Indices 0–52 are attribute names and 53–76 are child-element names, and the trailing numbers
     * mark each position. Every case label in this class is one of these positions. Inserting,
     * removing or reordering a name shifts the later indices, and all three switches would then
     * map names to the wrong fields or classes.
     */
    private static final NameTable attributeNames = new NameTable(
            "id", //0
            "style", //1
            "href", //2
            "target", //3
            "class", //4
            "title", //5
            "alt", //6
            "coordsize", //7
            "coordorigin", //8
            "wrapcoords", //9
            "print", //10
            "o:spid", //11
            "o:oned", //12
            "o:regroupid", //13
            "o:doubleclicknotify", //14
            "o:button", //15
            "o:userhidden", //16
            "o:bullet", //17
            "o:hr", //18
            "o:hrstd", //19
            "o:hrnoshade", //20
            "o:hrpct", //21
            "o:hralign", //22
            "o:allowincell", //23
            "o:allowoverlap", //24
            "o:userdrawn", //25
            "o:bordertopcolor", //26
            "o:borderleftcolor", //27
            "o:borderbottomcolor", //28
            "o:borderrightcolor", //29
            "o:dgmlayout", //30
            "o:dgmnodekind", //31
            "o:dgmlayoutmru", //32
            "o:insetmode", //33
            "chromakey", //34
            "filled", //35
            "fillcolor", //36
            "opacity", //37
            "stroked", //38
            "strokecolor", //39
            "strokeweight", //40
            "insetpen", //41
            "o:spt", //42
            "o:connectortype", //43
            "o:bwmode", //44
            "o:bwpure", //45
            "o:bwnormal", //46
            "o:forcedash", //47
            "o:oleicon", //48
            "o:ole", //49
            "o:preferrelative", //50
            "o:cliptowrap", //51
            "o:clip", //52
            "path", //53
            "formulas", //54
            "handles", //55
            "fill", //56
            "stroke", //57
            "shadow", //58
            "textbox", //59
            "textpath", //60
            "imagedata", //61
            "skew", //62
            "extrusion", //63
            "callout", //64
            "lock", //65
            "clippath", //66
            "signatureline", //67
            "wrap", //68
            "anchorlock", //69
            "bordertop", //70
            "borderbottom", //71
            "borderleft", //72
            "borderright", //73
            "ClientData", //74
            "textdata", //75
            "recolorinfo" //76
    );

    /**
     * Expects the reader to be positioned on the shape's start element. The element's own name,
     * read at this point, is later used to recognise the matching end tag.
     */
    public VmlShape2(XmlReader2 xmlReader) {
        // Must run before readAttributes. Otherwise the defaults would overwrite parsed values,
        // and children would still be null when the loop calls addItem.
        initFields();
        // The handler receives each attribute name and value. It returns true when it stored the
        // value and false when the name is not one of the 53 attribute names.
        readAttributes(xmlReader, new OoxmlHelper.AttributeHandler() {

            @Override
            public boolean handle(String attrName, String attrValue) {

                // Matching goes through the shared table. An attribute spelled exactly as in the
                // table, for example "o:spid", maps to index 11 and lands in spid.
                switch (VmlShape2.attributeNames.indexOf(attrName)) {
                    case 0:
                        elementId = attrValue;
                        return true;
                    case 1:
                        style = attrValue;
                        return true;
                    case 2:
                        href = attrValue;
                        return true;
                    case 3:
                        target = attrValue;
                        return true;
                    case 4:
                        cssClass = attrValue;
                        return true;
                    case 5:
                        title = attrValue;
                        return true;
                    case 6:
                        alt = attrValue;
                        return true;
                    case 7:
                        coordSize = attrValue;
                        return true;
                    case 8:
                        coordOrigin = attrValue;
                        return true;
                    case 9:
                        wrapCoords = attrValue;
                        return true;
                    case 10:
                        // print, filled, stroked and insetpen go through BoolAttrConverter, while
                        // most o: flags go through IntAttrConverter. writeTo formats each field
                        // back with the same converter it was parsed with.
                        print = BoolAttrConverter.parse(attrValue);
                        return true;
                    case 11:
                        spid = attrValue;
                        return true;
                    case 12:
                        oned = IntAttrConverter.parse(attrValue);
                        return true;
                    case 13:
                        // o:regroupid and the three o:dgm attributes are read as plain integers
                        // with XmlConvert and written back with XmlConvert.formatInt.
                        regroupId = XmlConvert.parseInt(attrValue);
                        return true;
                    case 14:
                        doubleClickNotify = IntAttrConverter.parse(attrValue);
                        return true;
                    case 15:
                        button = IntAttrConverter.parse(attrValue);
                        return true;
                    case 16:
                        userHidden = IntAttrConverter.parse(attrValue);
                        return true;
                    case 17:
                        bullet = IntAttrConverter.parse(attrValue);
                        return true;
                    case 18:
                        hr = IntAttrConverter.parse(attrValue);
                        return true;
                    case 19:
                        hrStd = IntAttrConverter.parse(attrValue);
                        return true;
                    case 20:
                        hrNoShade = IntAttrConverter.parse(attrValue);
                        return true;
                    case 21:
                        // The value is parsed as a double and narrowed to float. NaN stays the
                        // marker for "not read" only if the attribute never appears.
                        hrPct = (float) OoxmlHelper.parseDouble(attrValue);
                        return true;
                    case 22:
                        // The alignment keyword is turned into an int code here, and writeTo turns
                        // a non-zero code back into text with AlignConverter.format.
                        hrAlign = AlignConverter.parse(attrValue);
                        return true;
                    case 23:
                        allowInCell = IntAttrConverter.parse(attrValue);
                        return true;
                    case 24:
                        allowOverlap = IntAttrConverter.parse(attrValue);
                        return true;
                    case 25:
                        userDrawn = IntAttrConverter.parse(attrValue);
                        return true;
                    case 26:
                        borderTopColor = attrValue;
                        return true;
                    case 27:
                        borderLeftColor = attrValue;
                        return true;
                    case 28:
                        borderBottomColor = attrValue;
                        return true;
                    case 29:
                        borderRightColor = attrValue;
                        return true;
                    case 30:
                        dgmLayout = XmlConvert.parseInt(attrValue);
                        return true;
                    case 31:
                        dgmNodeKind = XmlConvert.parseInt(attrValue);
                        return true;
                    case 32:
                        dgmLayoutMru = XmlConvert.parseInt(attrValue);
                        return true;
                    case 33:
                        // o:insetmode is stored as an InsetModeConverter code, and writeTo formats
                        // it back only when the code is non-zero.
                        insetMode = InsetModeConverter.parse(attrValue);
                        return true;
                    case 34:
                        chromaKey = attrValue;
                        return true;
                    case 35:
                        filled = BoolAttrConverter.parse(attrValue);
                        return true;
                    case 36:
                        fillColor = attrValue;
                        return true;
                    case 37:
                        opacity = attrValue;
                        return true;
                    case 38:
                        stroked = BoolAttrConverter.parse(attrValue);
                        return true;
                    case 39:
                        strokeColor = attrValue;
                        return true;
                    case 40:
                        strokeWeight = attrValue;
                        return true;
                    case 41:
                        insetPen = BoolAttrConverter.parse(attrValue);
                        return true;
                    case 42:
                        // o:spt is parsed like o:hrpct. getSpt and setSpt expose it, and NaN means
                        // unset.
                        spt = (float) OoxmlHelper.parseDouble(attrValue);
                        return true;
                    case 43:
                        connectorType = ConnectorTypeConverter.parse(attrValue);
                        return true;
                    case 44:
                        // o:bwmode, o:bwpure and o:bwnormal share one parser and one formatter, so
                        // they accept the same set of values.
                        bwMode = BlackWhiteMode.parseMode(attrValue);
                        return true;
                    case 45:
                        bwPure = BlackWhiteMode.parseMode(attrValue);
                        return true;
                    case 46:
                        bwNormal = BlackWhiteMode.parseMode(attrValue);
                        return true;
                    case 47:
                        forceDash = IntAttrConverter.parse(attrValue);
                        return true;
                    case 48:
                        oleIcon = IntAttrConverter.parse(attrValue);
                        return true;
                    case 49:
                        // o:ole has its own converter, unlike the other o: flags, and is formatted
                        // back with OleConverter.
                        ole = OleConverter.parse(attrValue);
                        return true;
                    case 50:
                        preferRelative = IntAttrConverter.parse(attrValue);
                        return true;
                    case 51:
                        clipToWrap = IntAttrConverter.parse(attrValue);
                        return true;
                    case 52:
                        clip = IntAttrConverter.parse(attrValue);
                        return true;
                }
                // Reached for names that are not in the table, and also for names at indices
                // 53–76. Those are child-element names, not attributes, so they are not stored as
                // fields.
                return false;
            }
        });
        // A self-closing element has no children and no end tag, so after its attributes are read
        // the children list stays empty.
        if (xmlReader.isEmptyElement())
            return;

        // The end tag is matched against this name, so the loop stops at this shape's own closing
        // tag.
        String elementName = xmlReader.getName();
        // after a child consumed its own element the reader already stands on the next node
        for (boolean isRead = false; isRead && !xmlReader.isEof() || xmlReader.hasMore(); ) {
            // Resetting on every pass means a skipped node, such as text or a comment, leaves
            // isRead false, so the next condition calls hasMore to move on. If the flag stayed
            // true, the loop would re-examine the same non-element node forever.
            isRead = false;
            // node type 15: end element
            if ((xmlReader.getNodeType() == 15
                    && StringExtensions.isEqual(xmlReader.getName(), elementName)))
                break;
            // node type 1: element
            if (xmlReader.getNodeType() != 1)
                continue;

            // Child elements are looked up in the same table as attributes. Only names at indices
            // 53–76 have cases, and every other name falls to the default branch.
            switch (attributeNames.indexOf(xmlReader.getName())) {
                case 53: {
                    // Each child class reads its own element from the shared reader. The shape
                    // keeps the returned object under the literal table name.
                    VmlShape9 element = new VmlShape9(xmlReader);
                    children.addItem(new NamedObject("path", element));
                    continue;
                }
                case 54: {
                    FormulaList element = new FormulaList(xmlReader);
                    children.addItem(new NamedObject("formulas", element));
                    continue;
                }
                case 55: {
                    ItemListElement element = new ItemListElement(xmlReader);
                    children.addItem(new NamedObject("handles", element));
                    continue;
                }
                case 56: {
                    VmlShape7 element = new VmlShape7(xmlReader);
                    children.addItem(new NamedObject("fill", element));
                    continue;
                }
                case 57: {
                    VmlStroke element = new VmlStroke(xmlReader);
                    children.addItem(new NamedObject("stroke", element));
                    continue;
                }
                case 58: {
                    FillOptions element = new FillOptions(xmlReader);
                    children.addItem(new NamedObject("shadow", element));
                    continue;
                }
                case 59: {
                    // Only textbox, ClientData and skipped elements set isRead. For them the next
                    // loop test takes the first branch and does not call hasMore before checking
                    // the current node. All other children leave it false, so hasMore runs first.
                    VmlTextBox element = new VmlTextBox(xmlReader);
                    children.addItem(new NamedObject("textbox", element));
                    isRead = true;
                    continue;
                }
                case 60: {
                    ShapeData element = new ShapeData(xmlReader);
                    children.addItem(new NamedObject("textpath", element));
                    continue;
                }
                case 61: {
                    VmlShape13 element = new VmlShape13(xmlReader);
                    children.addItem(new NamedObject("imagedata", element));
                    continue;
                }
                case 62: {
                    VmlExtension element = new VmlExtension(xmlReader);
                    children.addItem(new NamedObject("skew", element));
                    continue;
                }
                case 63: {
                    ExtrusionProperties element = new ExtrusionProperties(xmlReader);
                    children.addItem(new NamedObject("extrusion", element));
                    continue;
                }
                case 64: {
                    ShapeTypeProperties element = new ShapeTypeProperties(xmlReader);
                    children.addItem(new NamedObject("callout", element));
                    continue;
                }
                case 65: {
                    VmlShapeElement element = new VmlShapeElement(xmlReader);
                    children.addItem(new NamedObject("lock", element));
                    continue;
                }
                case 66: {
                    VmlValue element = new VmlValue(xmlReader);
                    children.addItem(new NamedObject("clippath", element));
                    continue;
                }
                case 67: {
                    VmlSignatureLine element = new VmlSignatureLine(xmlReader);
                    children.addItem(new NamedObject("signatureline", element));
                    continue;
                }
                case 68: {
                    HeaderFooter2 element = new HeaderFooter2(xmlReader);
                    children.addItem(new NamedObject("wrap", element));
                    continue;
                }
                case 69: {
                    VmlAnchorLock element = new VmlAnchorLock(xmlReader);
                    children.addItem(new NamedObject("anchorlock", element));
                    continue;
                }
                case 70: {
                    VmlBorder element = new VmlBorder(xmlReader);
                    children.addItem(new NamedObject("bordertop", element));
                    continue;
                }
                case 71: {
                    // One class, VmlBorder, serves all four border elements. Only the stored name
                    // tells them apart, and writeTo depends on that name to restore the right
                    // local name.
                    VmlBorder element = new VmlBorder(xmlReader);
                    children.addItem(new NamedObject("borderbottom", element));
                    continue;
                }
                case 72: {
                    VmlBorder element = new VmlBorder(xmlReader);
                    children.addItem(new NamedObject("borderleft", element));
                    continue;
                }
                case 73: {
                    VmlBorder element = new VmlBorder(xmlReader);
                    children.addItem(new NamedObject("borderright", element));
                    continue;
                }
                case 74: {
                    // Like textbox, this child sets isRead so the node it leaves the reader on is
                    // examined without another hasMore call.
                    VmlClientData element = new VmlClientData(xmlReader);
                    children.addItem(new NamedObject("ClientData", element));
                    isRead = true;
                    continue;
                }
                case 75: {
                    IdAttribute element = new IdAttribute(xmlReader);
                    children.addItem(new NamedObject("textdata", element));
                    continue;
                }
                case 76: {
                    RecolorInfo element = new RecolorInfo(xmlReader);
                    children.addItem(new NamedObject("recolorinfo", element));
                    continue;
                }
                default: {
                    // Unknown child elements are skipped and not kept in children, so they are
                    // absent from anything writeTo later produces. isRead is set because skip has
                    // already moved the reader.
                    xmlReader.skip();
                    isRead = true;
                    continue;
                }
            }

        }

    }

    /**
     * Builds an empty shape with every field unset, for filling through setters and createChild
     * instead of from a reader.
     */
    public VmlShape2() {
        initFields();
    }

    /**
     * Sets integer fields to 0, the float fields to NaN and children to a new empty list, the
     * unset states that writeTo tests for. String fields are not touched here, so they stay null
     * until assigned.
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
        // NaN rather than 0, so that writeTo's isNaN check can tell an unset o:hrpct apart from a
        // real 0.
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
        children = new List<>();
    }

    /**
     * Writes this element to the specified writer
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter output, String localName)
    {
        // Attributes follow the start element and come before any child element, because once a
        // child starts, later attributes can no longer attach to this element.
        output.writeStartElement(prefix, localName, null);
        if (elementId != null) output.writeMappedAttribute("id", elementId);
        if (style != null) output.writeMappedAttribute("style", style);
        if (href != null) output.writeMappedAttribute("href", href);
        if (target != null) output.writeMappedAttribute("target", target);
        if (cssClass != null) output.writeMappedAttribute("class", cssClass);
        if (title != null) output.writeMappedAttribute("title", title);
        if (alt != null) output.writeMappedAttribute("alt", alt);
        if (coordSize != null) output.writeMappedAttribute("coordsize", coordSize);
        if (coordOrigin != null) output.writeMappedAttribute("coordorigin", coordOrigin);
        if (wrapCoords != null) output.writeMappedAttribute("wrapcoords", wrapCoords);
        // Each attribute is written under the same name used in the table, so a shape that is read
        // and then written keeps its attribute names. The order follows this method, not the
        // input.
        if (print != 0) output.writeMappedAttribute("print", BoolAttrConverter.format(print));
        if (spid != null) output.writeMappedAttribute("o:spid", spid);
        if (oned != 0) output.writeMappedAttribute("o:oned", IntAttrConverter.format(oned));
        if (regroupId != 0) output.writeMappedAttribute("o:regroupid", XmlConvert.formatInt(regroupId));
        if (doubleClickNotify != 0)
            output.writeMappedAttribute("o:doubleclicknotify", IntAttrConverter.format(doubleClickNotify));
        if (button != 0) output.writeMappedAttribute("o:button", IntAttrConverter.format(button));
        if (userHidden != 0) output.writeMappedAttribute("o:userhidden", IntAttrConverter.format(userHidden));
        if (bullet != 0) output.writeMappedAttribute("o:bullet", IntAttrConverter.format(bullet));
        if (hr != 0) output.writeMappedAttribute("o:hr", IntAttrConverter.format(hr));
        if (hrStd != 0) output.writeMappedAttribute("o:hrstd", IntAttrConverter.format(hrStd));
        if (hrNoShade != 0) output.writeMappedAttribute("o:hrnoshade", IntAttrConverter.format(hrNoShade));
        // The float fields are written only when they hold a number. For example, spt set to
        // 202.0f is emitted via XmlConvert.formatFloat, while NaN produces no attribute.
        if (!FloatHelper.isNaN(hrPct)) output.writeMappedAttribute("o:hrpct", XmlConvert.formatFloat(hrPct));
        if (hrAlign != 0) output.writeMappedAttribute("o:hralign", AlignConverter.format(hrAlign));
        if (allowInCell != 0) output.writeMappedAttribute("o:allowincell", IntAttrConverter.format(allowInCell));
        if (allowOverlap != 0) output.writeMappedAttribute("o:allowoverlap", IntAttrConverter.format(allowOverlap));
        if (userDrawn != 0) output.writeMappedAttribute("o:userdrawn", IntAttrConverter.format(userDrawn));
        if (borderTopColor != null) output.writeMappedAttribute("o:bordertopcolor", borderTopColor);
        if (borderLeftColor != null) output.writeMappedAttribute("o:borderleftcolor", borderLeftColor);
        if (borderBottomColor != null) output.writeMappedAttribute("o:borderbottomcolor", borderBottomColor);
        if (borderRightColor != null) output.writeMappedAttribute("o:borderrightcolor", borderRightColor);
        if (dgmLayout != 0) output.writeMappedAttribute("o:dgmlayout", XmlConvert.formatInt(dgmLayout));
        if (dgmNodeKind != 0) output.writeMappedAttribute("o:dgmnodekind", XmlConvert.formatInt(dgmNodeKind));
        if (dgmLayoutMru != 0) output.writeMappedAttribute("o:dgmlayoutmru", XmlConvert.formatInt(dgmLayoutMru));
        if (insetMode != 0) output.writeMappedAttribute("o:insetmode", InsetModeConverter.format(insetMode));
        if (chromaKey != null) output.writeMappedAttribute("chromakey", chromaKey);
        if (filled != 0) output.writeMappedAttribute("filled", BoolAttrConverter.format(filled));
        if (fillColor != null) output.writeMappedAttribute("fillcolor", fillColor);
        if (opacity != null) output.writeMappedAttribute("opacity", opacity);
        if (stroked != 0) output.writeMappedAttribute("stroked", BoolAttrConverter.format(stroked));
        if (strokeColor != null) output.writeMappedAttribute("strokecolor", strokeColor);
        if (strokeWeight != null) output.writeMappedAttribute("strokeweight", strokeWeight);
        if (insetPen != 0) output.writeMappedAttribute("insetpen", BoolAttrConverter.format(insetPen));
        if (!FloatHelper.isNaN(spt)) output.writeMappedAttribute("o:spt", XmlConvert.formatFloat(spt));
        if (connectorType != 0)
            output.writeMappedAttribute("o:connectortype", ConnectorTypeConverter.format(connectorType));
        if (bwMode != 0) output.writeMappedAttribute("o:bwmode", BlackWhiteMode.formatMode(bwMode));
        if (bwPure != 0) output.writeMappedAttribute("o:bwpure", BlackWhiteMode.formatMode(bwPure));
        if (bwNormal != 0) output.writeMappedAttribute("o:bwnormal", BlackWhiteMode.formatMode(bwNormal));
        if (forceDash != 0) output.writeMappedAttribute("o:forcedash", IntAttrConverter.format(forceDash));
        if (oleIcon != 0) output.writeMappedAttribute("o:oleicon", IntAttrConverter.format(oleIcon));
        if (ole != 0) output.writeMappedAttribute("o:ole", OleConverter.format(ole));
        if (preferRelative != 0) output.writeMappedAttribute("o:preferrelative", IntAttrConverter.format(preferRelative));
        if (clipToWrap != 0) output.writeMappedAttribute("o:cliptowrap", IntAttrConverter.format(clipToWrap));
        if (clip != 0) output.writeMappedAttribute("o:clip", IntAttrConverter.format(clip));
        // Children are written after all attributes, in list order. Duplicate names, for example
        // two "fill" entries from createChild, are both written.
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject obj = (NamedObject) iterator.next();

                // The stored name picks both the class to cast to and the prefix. A name with no
                // matching case writes nothing and the loop moves to the next entry.
                switch (attributeNames.indexOf(obj.getName())) {
                    case 53: {
                        ((VmlShape9) obj.getValue()).writeTo("v", output, obj.getName());
                        continue;
                    }
                    case 54: {
                        ((FormulaList) obj.getValue()).writeTo("v", output, obj.getName());
                        continue;
                    }
                    case 55: {
                        ((ItemListElement) obj.getValue()).writeTo("v", output, obj.getName());
                        continue;
                    }
                    case 56: {
                        ((VmlShape7) obj.getValue()).writeTo("v", output, obj.getName());
                        continue;
                    }
                    case 57: {
                        ((VmlStroke) obj.getValue()).writeTo("v", output, obj.getName());
                        continue;
                    }
                    case 58: {
                        ((FillOptions) obj.getValue()).writeTo("v", output, obj.getName());
                        continue;
                    }
                    case 59: {
                        ((VmlTextBox) obj.getValue()).writeTo("v", output, obj.getName());
                        continue;
                    }
                    case 60: {
                        ((ShapeData) obj.getValue()).writeTo("v", output, obj.getName());
                        continue;
                    }
                    case 61: {
                        ((VmlShape13) obj.getValue()).writeTo("v", output, obj.getName());
                        continue;
                    }
                    case 62: {
                        ((VmlExtension) obj.getValue()).writeTo("o", output, obj.getName());
                        continue;
                    }
                    case 63: {
                        ((ExtrusionProperties) obj.getValue()).writeTo("o", output, obj.getName());
                        continue;
                    }
                    case 64: {
                        ((ShapeTypeProperties) obj.getValue()).writeTo("o", output, obj.getName());
                        continue;
                    }
                    case 65: {
                        ((VmlShapeElement) obj.getValue()).writeTo("o", output, obj.getName());
                        continue;
                    }
                    case 66: {
                        ((VmlValue) obj.getValue()).writeTo("o", output, obj.getName());
                        continue;
                    }
                    case 67: {
                        ((VmlSignatureLine) obj.getValue()).writeTo("o", output, obj.getName());
                        continue;
                    }
                    case 68: {
                        ((HeaderFooter2) obj.getValue()).writeTo("wvml", output, obj.getName());
                        continue;
                    }
                    case 69: {
                        ((VmlAnchorLock) obj.getValue()).writeTo("wvml", output, obj.getName());
                        continue;
                    }
                    case 70: {
                        ((VmlBorder) obj.getValue()).writeTo("wvml", output, obj.getName());
                        continue;
                    }
                    case 71: {
                        ((VmlBorder) obj.getValue()).writeTo("wvml", output, obj.getName());
                        continue;
                    }
                    case 72: {
                        ((VmlBorder) obj.getValue()).writeTo("wvml", output, obj.getName());
                        continue;
                    }
                    case 73: {
                        ((VmlBorder) obj.getValue()).writeTo("wvml", output, obj.getName());
                        continue;
                    }
                    case 74: {
                        ((VmlClientData) obj.getValue()).writeTo("x", output, obj.getName());
                        continue;
                    }
                    case 75: {
                        ((IdAttribute) obj.getValue()).writeTo("ppt", output, obj.getName());
                        continue;
                    }
                    case 76: {
                        ((RecolorInfo) obj.getValue()).writeTo("ppt", output, obj.getName());
                        continue;
                    }
                }
            }
        } finally {
            // Runs whether or not a child's writeTo throws. It disposes the iterator only when it
            // implements IDisposable.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Closes the element opened at the start, after every child has been written inside it.
        output.writeEndElement();
    }


    /**
     * Makes an empty child for a known element name, appends it to children and returns the pair
     * so the caller can fill it in. It is the building counterpart of the reading loop and uses
     * the same name-to-class mapping.
     */
    @Override
    public NamedObject createChild(String name) {
        NamedObject newChild;
        switch (attributeNames.indexOf(name)) {
            case 53: {
                newChild = new NamedObject("path", new VmlShape9());
                break;
            }
            case 54: {
                newChild = new NamedObject("formulas", new FormulaList());
                break;
            }
            case 55: {
                newChild = new NamedObject("handles", new ItemListElement());
                break;
            }
            case 56: {
                newChild = new NamedObject("fill", new VmlShape7());
                break;
            }
            case 57: {
                newChild = new NamedObject("stroke", new VmlStroke());
                break;
            }
            case 58: {
                newChild = new NamedObject("shadow", new FillOptions());
                break;
            }
            case 59: {
                newChild = new NamedObject("textbox", new VmlTextBox());
                break;
            }
            case 60: {
                newChild = new NamedObject("textpath", new ShapeData());
                break;
            }
            case 61: {
                newChild = new NamedObject("imagedata", new VmlShape13());
                break;
            }
            case 62: {
                newChild = new NamedObject("skew", new VmlExtension());
                break;
            }
            case 63: {
                newChild = new NamedObject("extrusion", new ExtrusionProperties());
                break;
            }
            case 64: {
                newChild = new NamedObject("callout", new ShapeTypeProperties());
                break;
            }
            case 65: {
                newChild = new NamedObject("lock", new VmlShapeElement());
                break;
            }
            case 66: {
                newChild = new NamedObject("clippath", new VmlValue());
                break;
            }
            case 67: {
                newChild = new NamedObject("signatureline", new VmlSignatureLine());
                break;
            }
            case 68: {
                newChild = new NamedObject("wrap", new HeaderFooter2());
                break;
            }
            case 69: {
                newChild = new NamedObject("anchorlock", new VmlAnchorLock());
                break;
            }
            case 70: {
                newChild = new NamedObject("bordertop", new VmlBorder());
                break;
            }
            case 71: {
                newChild = new NamedObject("borderbottom", new VmlBorder());
                break;
            }
            case 72: {
                newChild = new NamedObject("borderleft", new VmlBorder());
                break;
            }
            case 73: {
                newChild = new NamedObject("borderright", new VmlBorder());
                break;
            }
            case 74: {
                newChild = new NamedObject("ClientData", new VmlClientData());
                break;
            }
            case 75: {
                newChild = new NamedObject("textdata", new IdAttribute());
                break;
            }
            case 76: {
                newChild = new NamedObject("recolorinfo", new RecolorInfo());
                break;
            }
            default:
                // Names outside indices 53–76 are rejected, including attribute names. For
                // example, "style" maps to index 1, falls to the default branch and throws "Wrong
                // element: style".
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                        StringExtensions.concat(new String[]{"Wrong element: ", name}));
        }
        // Each call appends a new entry without checking for an existing one. Two calls with
        // "bordertop" give two VmlBorder children, and writeTo emits both.
        children.addItem(newChild);
        return newChild;
    }

    @Override
    public String getElementId() {
        return elementId;
    }

    @Override
    public void setElementId(String value) {
        elementId = value;
    }

    @Override
    public String getStyle() {
        return style;
    }

    @Override
    public void setStyle(String value) {
        style = value;
    }

    @Override
    public String getCoordSize() {
        return coordSize;
    }

    @Override
    public String getCoordOrigin() {
        return coordOrigin;
    }

    @Override
    public void setSpid(String value) {
        spid = value;
    }

    /**
     * Returns 0 when o:dgmlayout was never read or set. Setting 0 makes writeTo drop the
     * attribute.
     */
    @Override
    public int getDgmLayout() {
        return dgmLayout;
    }

    @Override
    public void setDgmLayout(int value) {
        dgmLayout = value;
    }

    @Override
    public int getDgmNodeKind() {
        return dgmNodeKind;
    }

    @Override
    public void setDgmNodeKind(int value) {
        dgmNodeKind = value;
    }

    /**
     * Holds the BoolAttrConverter code for "filled". A value of 0 is treated as unset and is not
     * written.
     */
    @Override
    public int getFilled() {
        return filled;
    }

    @Override
    public void setFilled(int value) {
        filled = value;
    }

    @Override
    public String getFillColor() {
        return fillColor;
    }

    @Override
    public void setFillColor(String value) {
        fillColor = value;
    }

    @Override
    public int getStroked() {
        return stroked;
    }

    @Override
    public void setStroked(int value) {
        stroked = value;
    }

    @Override
    public String getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setStrokeColor(String value) {
        strokeColor = value;
    }

    @Override
    public String getStrokeWeight() {
        return strokeWeight;
    }

    @Override
    public void setStrokeWeight(String value) {
        strokeWeight = value;
    }

    /**
     * Returns NaN when o:spt is unset. Callers should test with isNaN rather than comparing to 0.
     */
    @Override
    public float getSpt() {
        return spt;
    }

    @Override
    public void setSpt(float value) {
        spt = value;
    }

    /**
     * Takes a ConnectorTypeConverter code. Passing 0 removes o:connectortype from the output.
     */
    @Override
    public void setConnectorType(int value) {
        connectorType = value;
    }

    @Override
    public void setPreferRelative(int value) {
        preferRelative = value;
    }

    /**
     * Returns the field itself, not a copy. Entries a caller adds or removes here are what writeTo
     * iterates over, and names without a matching case are not written.
     */
    @Override
    public List<NamedObject> getChildren() {
        return children;
    }
}
