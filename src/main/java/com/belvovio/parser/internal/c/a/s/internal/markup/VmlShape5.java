/*
 * Reads one VML shape element from an XML reader into typed fields and an ordered list of named
 * child objects, and writes it back out with the same structure. The reader-taking constructor
 * first routes each attribute through a shared name table to a field. It then walks the child
 * elements until the end tag with the shape's own name, building one wrapped child per recognised
 * name and skipping the rest. writeElement emits every set attribute in a fixed order, then each
 * child in list order, picking a namespace prefix from the child's name. findItem and the accessor
 * overrides let callers add empty children and read or change selected fields between reading and
 * writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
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
 * Each attribute has its own "not set" marker, and writeElement leaves out any field holding it.
 * String fields use null, int fields use 0 and the two float fields use NaN. As a result, an
 * attribute whose converted value is 0 is read but is not written back.
 */
public class VmlShape5 extends ChartElementBase {
    /**
     * Raw attribute strings, stored exactly as read and written back unchanged. A field stays null
     * when its attribute never appeared.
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
     * Converted attribute values, each held as an int produced by the converter named in the
     * matching constructor case. 0 is the "not set" marker here, so it doubles as "absent" for
     * writing.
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
     * Parsed as a double and narrowed to float, so precision beyond float is lost on a round trip.
     * initFields sets it to NaN to mark it absent.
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
     * Same NaN-means-absent rule as hrPct; getRatio and setRatio read and write this field
     * directly.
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
    private String arcSize;
    /**
     * Holds name/value pairs in document order for children that were read, followed by those
     * added through findItem in call order. writeElement emits them in exactly this order, and
     * duplicates of a name are allowed and each is kept.
     */
    private List<NamedObject> children;

    /**
     * Indices 0–53 are attribute names and 54–77 are child element names. The case numbers in the
     * constructor, writeElement and findItem all depend on these positions, so inserting or
     * reordering an entry means renumbering all three switches. Because one table serves both
     * roles, an attribute named like a child element (for example "path", index 54) reaches the
     * default branch of the attribute handler and is reported as unhandled.
     */
    private static final NameTable attributeNames = new NameTable(new String[] {
            "id", "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin", "wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden", "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell",
            "o:allowoverlap", "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor", "opacity", "stroked", "strokecolor", "strokeweight", "insetpen",
            "o:spt", "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "arcsize",
            "path", "formulas", "handles", "fill", "stroke", "shadow", "textbox", "textpath", "imagedata", "skew", "extrusion", "callout", "lock", "clippath", "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft", "borderright", "ClientData", "textdata", "recolorinfo",
    });

    /**
     * Builds the shape from the element the reader currently stands on. initFields runs first so
     * the NaN markers and the empty child list exist before any attribute or child overrides or
     * fills them.
     */
    public VmlShape5(XmlReader2 reader) {
        initFields();

        // Called once per attribute with its name and value. It returns true after storing the
        // value, and false for any name whose table index is not in 0–53, including names not in
        // the table at all.
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: /* id */
                        id = value;
                        return true;
                    case 1: /* style */
                        style = value;
                        return true;
                    case 2: /* href */
                        href = value;
                        return true;
                    case 3: /* target */
                        target = value;
                        return true;
                    case 4: /* class */
                        cssClass = value;
                        return true;
                    case 5: /* title */
                        // The qualified form makes it explicit that the assignment goes to the
                        // enclosing shape's field from inside the anonymous handler.
                        VmlShape5.this.title = value;
                        return true;
                    case 6: /* alt */
                        alt = value;
                        return true;
                    case 7: /* coordsize */
                        coordSize = value;
                        return true;
                    case 8: /* coordorigin */
                        coordOrigin = value;
                        return true;
                    case 9: /* wrapcoords */
                        wrapCoords = value;
                        return true;
                    case 10: /* print */
                        // print, filled, stroked and insetPen all go through BoolAttrConverter and
                        // are written back with its format method, so each parse/format pair stays
                        // symmetric.
                        print = BoolAttrConverter.parse(value);
                        return true;
                    case 11: /* o:spid */
                        spid = value;
                        return true;
                    case 12: /* o:oned */
                        oned = IntAttrConverter.parse(value);
                        return true;
                    case 13: /* o:regroupid */
                        // regroupid and the three dgm* attributes use XmlConvert.parseInt instead
                        // of IntAttrConverter, matching the XmlConvert.formatInt calls used to
                        // write them.
                        regroupId = XmlConvert.parseInt(value);
                        return true;
                    case 14: /* o:doubleclicknotify */
                        doubleClickNotify = IntAttrConverter.parse(value);
                        return true;
                    case 15: /* o:button */
                        button = IntAttrConverter.parse(value);
                        return true;
                    case 16: /* o:userhidden */
                        userHidden = IntAttrConverter.parse(value);
                        return true;
                    case 17: /* o:bullet */
                        bullet = IntAttrConverter.parse(value);
                        return true;
                    case 18: /* o:hr */
                        hr = IntAttrConverter.parse(value);
                        return true;
                    case 19: /* o:hrstd */
                        hrStd = IntAttrConverter.parse(value);
                        return true;
                    case 20: /* o:hrnoshade */
                        hrNoShade = IntAttrConverter.parse(value);
                        return true;
                    case 21: /* o:hrpct */
                        // For example, "50" becomes 50.0f here and is written back with
                        // XmlConvert.formatFloat.
                        hrPct = (float)OoxmlHelper.parseDouble(value);
                        return true;
                    case 22: /* o:hralign */
                        hrAlign = AlignConverter.parse(value);
                        return true;
                    case 23: /* o:allowincell */
                        allowInCell = IntAttrConverter.parse(value);
                        return true;
                    case 24: /* o:allowoverlap */
                        allowOverlap = IntAttrConverter.parse(value);
                        return true;
                    case 25: /* o:userdrawn */
                        userDrawn = IntAttrConverter.parse(value);
                        return true;
                    case 26: /* o:bordertopcolor */
                        borderTopColor = value;
                        return true;
                    case 27: /* o:borderleftcolor */
                        borderLeftColor = value;
                        return true;
                    case 28: /* o:borderbottomcolor */
                        borderBottomColor = value;
                        return true;
                    case 29: /* o:borderrightcolor */
                        borderRightColor = value;
                        return true;
                    case 30: /* o:dgmlayout */
                        dgmLayout = XmlConvert.parseInt(value);
                        return true;
                    case 31: /* o:dgmnodekind */
                        dgmNodeKind = XmlConvert.parseInt(value);
                        return true;
                    case 32: /* o:dgmlayoutmru */
                        dgmLayoutMru = XmlConvert.parseInt(value);
                        return true;
                    case 33: /* o:insetmode */
                        insetMode = InsetModeConverter.parse(value);
                        return true;
                    case 34: /* chromakey */
                        chromaKey = value;
                        return true;
                    case 35: /* filled */
                        filled = BoolAttrConverter.parse(value);
                        return true;
                    case 36: /* fillcolor */
                        fillColor = value;
                        return true;
                    case 37: /* opacity */
                        opacity = value;
                        return true;
                    case 38: /* stroked */
                        stroked = BoolAttrConverter.parse(value);
                        return true;
                    case 39: /* strokecolor */
                        strokeColor = value;
                        return true;
                    case 40: /* strokeweight */
                        strokeWeight = value;
                        return true;
                    case 41: /* insetpen */
                        insetPen = BoolAttrConverter.parse(value);
                        return true;
                    case 42: /* o:spt */
                        spt = (float)OoxmlHelper.parseDouble(value);
                        return true;
                    case 43: /* o:connectortype */
                        connectorType = ConnectorTypeConverter.parse(value);
                        return true;
                    case 44: /* o:bwmode */
                        // bwmode, bwpure and bwnormal share one parser, and writeElement uses the
                        // matching formatMode for each of them.
                        bwMode = BlackWhiteMode.parseMode(value);
                        return true;
                    case 45: /* o:bwpure */
                        bwPure = BlackWhiteMode.parseMode(value);
                        return true;
                    case 46: /* o:bwnormal */
                        bwNormal = BlackWhiteMode.parseMode(value);
                        return true;
                    case 47: /* o:forcedash */
                        forceDash = IntAttrConverter.parse(value);
                        return true;
                    case 48: /* o:oleicon */
                        oleIcon = IntAttrConverter.parse(value);
                        return true;
                    case 49: /* o:ole */
                        ole = OleConverter.parse(value);
                        return true;
                    case 50: /* o:preferrelative */
                        preferRelative = IntAttrConverter.parse(value);
                        return true;
                    case 51: /* o:cliptowrap */
                        clipToWrap = IntAttrConverter.parse(value);
                        return true;
                    case 52: /* o:clip */
                        clip = IntAttrConverter.parse(value);
                        return true;
                    case 53: /* arcsize */
                        arcSize = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing shape has no children and no end tag. Returning here stops the loop below
        // from taking the following sibling nodes as this shape's children.
        if (reader.isEmptyElement()) {
            return;
        }

        // Captured before the loop because the reader's name changes as it moves. The loop ends at
        // the first end element carrying this name.
        final String endName = reader.getName();
        boolean skipRead = false;
        // Node type 1 is an element, 15 an end element; skipRead means the reader already stands on the next node
        while (((skipRead && !reader.isEof()) || reader.hasNextNode()) && (reader.getNodeType() != 15 || !StringHelper.isEqual(reader.getName(), endName))) {
            // Cleared on each pass so that only the iteration right after a textbox, a ClientData
            // or a skipped element avoids advancing the reader.
            skipRead = false;
            // Text, whitespace and end tags of child elements are passed over. Only element starts
            // can produce children.
            if (reader.getNodeType() == 1) {
                NamedObject item;
                // Child names use the same table as attributes. An element whose name matches an
                // attribute entry (0–53) falls to the default branch and is skipped.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 54: /* path */
                        item = new NamedObject("path", new VmlShape9(reader));
                        break;
                    case 55: /* formulas */
                        item = new NamedObject("formulas", new FormulaList(reader));
                        break;
                    case 56: /* handles */
                        item = new NamedObject("handles", new ItemListElement(reader));
                        break;
                    case 57: /* fill */
                        item = new NamedObject("fill", new VmlShape7(reader));
                        break;
                    case 58: /* stroke */
                        item = new NamedObject("stroke", new VmlStroke(reader));
                        break;
                    case 59: /* shadow */
                        item = new NamedObject("shadow", new FillOptions(reader));
                        break;
                    case 60: /* textbox */
                        item = new NamedObject("textbox", new VmlTextBox(reader));
                        // Set after textbox and ClientData so the loop does not advance again
                        // after their constructors. Without it, the node that follows them would
                        // be passed over unseen.
                        skipRead = true;
                        break;
                    case 61: /* textpath */
                        item = new NamedObject("textpath", new ShapeData(reader));
                        break;
                    case 62: /* imagedata */
                        item = new NamedObject("imagedata", new VmlShape13(reader));
                        break;
                    case 63: /* skew */
                        item = new NamedObject("skew", new VmlExtension(reader));
                        break;
                    case 64: /* extrusion */
                        item = new NamedObject("extrusion", new ExtrusionProperties(reader));
                        break;
                    case 65: /* callout */
                        item = new NamedObject("callout", new ShapeTypeProperties(reader));
                        break;
                    case 66: /* lock */
                        item = new NamedObject("lock", new VmlShapeElement(reader));
                        break;
                    case 67: /* clippath */
                        item = new NamedObject("clippath", new VmlValue(reader));
                        break;
                    case 68: /* signatureline */
                        item = new NamedObject("signatureline", new VmlSignatureLine(reader));
                        break;
                    case 69: /* wrap */
                        item = new NamedObject("wrap", new HeaderFooter2(reader));
                        break;
                    case 70: /* anchorlock */
                        item = new NamedObject("anchorlock", new VmlAnchorLock(reader));
                        break;
                    case 71: /* bordertop */
                        item = new NamedObject("bordertop", new VmlBorder(reader));
                        break;
                    case 72: /* borderbottom */
                        item = new NamedObject("borderbottom", new VmlBorder(reader));
                        break;
                    case 73: /* borderleft */
                        item = new NamedObject("borderleft", new VmlBorder(reader));
                        break;
                    case 74: /* borderright */
                        item = new NamedObject("borderright", new VmlBorder(reader));
                        break;
                    case 75: /* ClientData */
                        item = new NamedObject("ClientData", new VmlClientData(reader));
                        skipRead = true;
                        break;
                    case 76: /* textdata */
                        item = new NamedObject("textdata", new IdAttribute(reader));
                        break;
                    case 77: /* recolorinfo */
                        item = new NamedObject("recolorinfo", new RecolorInfo(reader));
                        break;
                    default:
                        // Skipping moves past the whole unknown subtree, so its descendants are
                        // not mistaken for shape children. The continue bypasses addItem because
                        // item was never assigned. Unknown elements are therefore dropped and do
                        // not appear when the shape is written.
                        reader.skip();
                        skipRead = true;
                        continue;
                }

                // Appended in document order, so two fill elements, for example, give two separate
                // entries.
                children.addItem(item);
            }
        }
    }

    /**
     * Creates an empty shape with every field at its "not set" marker and no children, ready to be
     * filled through findItem and the setters.
     */
    public VmlShape5() {
        initFields();
    }

    /**
     * Only the NaN floats and the new list differ from Java's defaults, yet both constructors rely
     * on this method before anything else so that children is never null. String fields remain
     * null by default.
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

    /**
     * The caller chooses the prefix and name of the shape element itself. All attributes are
     * written before any child so that they belong to the start tag.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter xmlwrt, String name) {
        xmlwrt.writeStartElement(prefix, name, null);
        if (id != null) {
            xmlwrt.writeMappedAttribute("id", id);
        }
        if (style != null) {
            xmlwrt.writeMappedAttribute("style", style);
        }
        if (href != null) {
            xmlwrt.writeMappedAttribute("href", href);
        }
        if (target != null) {
            xmlwrt.writeMappedAttribute("target", target);
        }
        if (cssClass != null) {
            xmlwrt.writeMappedAttribute("class", cssClass);
        }
        if (title != null) {
            xmlwrt.writeMappedAttribute("title", title);
        }
        if (alt != null) {
            xmlwrt.writeMappedAttribute("alt", alt);
        }
        if (coordSize != null) {
            xmlwrt.writeMappedAttribute("coordsize", coordSize);
        }
        if (coordOrigin != null) {
            xmlwrt.writeMappedAttribute("coordorigin", coordOrigin);
        }
        if (wrapCoords != null) {
            xmlwrt.writeMappedAttribute("wrapcoords", wrapCoords);
        }
        // Shows the int marker rule in action: a print value that converted to 0, or was never
        // set, produces no attribute.
        if (print != 0) {
            xmlwrt.writeMappedAttribute("print", BoolAttrConverter.format(print));
        }
        if (spid != null) {
            xmlwrt.writeMappedAttribute("o:spid", spid);
        }
        if (oned != 0) {
            xmlwrt.writeMappedAttribute("o:oned", IntAttrConverter.format(oned));
        }
        if (regroupId != 0) {
            xmlwrt.writeMappedAttribute("o:regroupid", XmlConvert.formatInt(regroupId));
        }
        if (doubleClickNotify != 0) {
            xmlwrt.writeMappedAttribute("o:doubleclicknotify", IntAttrConverter.format(doubleClickNotify));
        }
        if (button != 0) {
            xmlwrt.writeMappedAttribute("o:button", IntAttrConverter.format(button));
        }
        if (userHidden != 0) {
            xmlwrt.writeMappedAttribute("o:userhidden", IntAttrConverter.format(userHidden));
        }
        if (bullet != 0) {
            xmlwrt.writeMappedAttribute("o:bullet", IntAttrConverter.format(bullet));
        }
        if (hr != 0) {
            xmlwrt.writeMappedAttribute("o:hr", IntAttrConverter.format(hr));
        }
        if (hrStd != 0) {
            xmlwrt.writeMappedAttribute("o:hrstd", IntAttrConverter.format(hrStd));
        }
        if (hrNoShade != 0) {
            xmlwrt.writeMappedAttribute("o:hrnoshade", IntAttrConverter.format(hrNoShade));
        }
        // The check uses FloatHelper.isNaN because NaN is unequal even to itself, so a plain
        // comparison could never detect the marker.
        if (!FloatHelper.isNaN(hrPct)) {
            xmlwrt.writeMappedAttribute("o:hrpct", XmlConvert.formatFloat(hrPct));
        }
        if (hrAlign != 0) {
            xmlwrt.writeMappedAttribute("o:hralign", AlignConverter.format(hrAlign));
        }
        if (allowInCell != 0) {
            xmlwrt.writeMappedAttribute("o:allowincell", IntAttrConverter.format(allowInCell));
        }
        if (allowOverlap != 0) {
            xmlwrt.writeMappedAttribute("o:allowoverlap", IntAttrConverter.format(allowOverlap));
        }
        if (userDrawn != 0) {
            xmlwrt.writeMappedAttribute("o:userdrawn", IntAttrConverter.format(userDrawn));
        }
        if (borderTopColor != null) {
            xmlwrt.writeMappedAttribute("o:bordertopcolor", borderTopColor);
        }
        if (borderLeftColor != null) {
            xmlwrt.writeMappedAttribute("o:borderleftcolor", borderLeftColor);
        }
        if (borderBottomColor != null) {
            xmlwrt.writeMappedAttribute("o:borderbottomcolor", borderBottomColor);
        }
        if (borderRightColor != null) {
            xmlwrt.writeMappedAttribute("o:borderrightcolor", borderRightColor);
        }
        if (dgmLayout != 0) {
            xmlwrt.writeMappedAttribute("o:dgmlayout", XmlConvert.formatInt(dgmLayout));
        }
        if (dgmNodeKind != 0) {
            xmlwrt.writeMappedAttribute("o:dgmnodekind", XmlConvert.formatInt(dgmNodeKind));
        }
        if (dgmLayoutMru != 0) {
            xmlwrt.writeMappedAttribute("o:dgmlayoutmru", XmlConvert.formatInt(dgmLayoutMru));
        }
        if (insetMode != 0) {
            xmlwrt.writeMappedAttribute("o:insetmode", InsetModeConverter.format(insetMode));
        }
        if (chromaKey != null) {
            xmlwrt.writeMappedAttribute("chromakey", chromaKey);
        }
        if (filled != 0) {
            xmlwrt.writeMappedAttribute("filled", BoolAttrConverter.format(filled));
        }
        if (fillColor != null) {
            xmlwrt.writeMappedAttribute("fillcolor", fillColor);
        }
        if (opacity != null) {
            xmlwrt.writeMappedAttribute("opacity", opacity);
        }
        if (stroked != 0) {
            xmlwrt.writeMappedAttribute("stroked", BoolAttrConverter.format(stroked));
        }
        if (strokeColor != null) {
            xmlwrt.writeMappedAttribute("strokecolor", strokeColor);
        }
        if (strokeWeight != null) {
            xmlwrt.writeMappedAttribute("strokeweight", strokeWeight);
        }
        if (insetPen != 0) {
            xmlwrt.writeMappedAttribute("insetpen", BoolAttrConverter.format(insetPen));
        }
        if (!FloatHelper.isNaN(spt)) {
            xmlwrt.writeMappedAttribute("o:spt", XmlConvert.formatFloat(spt));
        }
        if (connectorType != 0) {
            xmlwrt.writeMappedAttribute("o:connectortype", ConnectorTypeConverter.format(connectorType));
        }
        if (bwMode != 0) {
            xmlwrt.writeMappedAttribute("o:bwmode", BlackWhiteMode.formatMode(bwMode));
        }
        if (bwPure != 0) {
            xmlwrt.writeMappedAttribute("o:bwpure", BlackWhiteMode.formatMode(bwPure));
        }
        if (bwNormal != 0) {
            xmlwrt.writeMappedAttribute("o:bwnormal", BlackWhiteMode.formatMode(bwNormal));
        }
        if (forceDash != 0) {
            xmlwrt.writeMappedAttribute("o:forcedash", IntAttrConverter.format(forceDash));
        }
        if (oleIcon != 0) {
            xmlwrt.writeMappedAttribute("o:oleicon", IntAttrConverter.format(oleIcon));
        }
        if (ole != 0) {
            xmlwrt.writeMappedAttribute("o:ole", OleConverter.format(ole));
        }
        if (preferRelative != 0) {
            xmlwrt.writeMappedAttribute("o:preferrelative", IntAttrConverter.format(preferRelative));
        }
        if (clipToWrap != 0) {
            xmlwrt.writeMappedAttribute("o:cliptowrap", IntAttrConverter.format(clipToWrap));
        }
        if (clip != 0) {
            xmlwrt.writeMappedAttribute("o:clip", IntAttrConverter.format(clip));
        }
        if (arcSize != null) {
            xmlwrt.writeMappedAttribute("arcsize", arcSize);
        }

        // Children are written in list order, and their prefixes do not follow the shape's own
        // prefix. Indices 54–62 use "v", 63–68 use "o", 69–74 use "wvml", 75 uses "x" and 76–77
        // use "ppt".
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                // The value in a NamedObject is untyped, so the name decides the cast. Each cast
                // must match the type that the constructor and findItem create for the same index,
                // or a ClassCastException results. An entry whose name is outside 54–77 matches no
                // case and writes nothing.
                switch (attributeNames.indexOf(item.getName())) {
                    case 54: /* path */
                        ((VmlShape9)item.getValue()).writeElement("v", xmlwrt, item.getName());
                        break;
                    // The write method's name differs by child class (writeElement, writeTo,
                    // write, writeXml), so each call must match the class being cast to.
                    case 55: /* formulas */
                        ((FormulaList)item.getValue()).writeTo("v", xmlwrt, item.getName());
                        break;
                    case 56: /* handles */
                        ((ItemListElement)item.getValue()).writeElement("v", xmlwrt, item.getName());
                        break;
                    case 57: /* fill */
                        ((VmlShape7)item.getValue()).writeElement("v", xmlwrt, item.getName());
                        break;
                    case 58: /* stroke */
                        ((VmlStroke)item.getValue()).writeTo("v", xmlwrt, item.getName());
                        break;
                    case 59: /* shadow */
                        ((FillOptions)item.getValue()).write("v", xmlwrt, item.getName());
                        break;
                    case 60: /* textbox */
                        ((VmlTextBox)item.getValue()).writeElement("v", xmlwrt, item.getName());
                        break;
                    case 61: /* textpath */
                        ((ShapeData)item.getValue()).writeElement("v", xmlwrt, item.getName());
                        break;
                    case 62: /* imagedata */
                        ((VmlShape13)item.getValue()).writeElement("v", xmlwrt, item.getName());
                        break;
                    case 63: /* skew */
                        ((VmlExtension)item.getValue()).writeTo("o", xmlwrt, item.getName());
                        break;
                    case 64: /* extrusion */
                        ((ExtrusionProperties)item.getValue()).writeElement("o", xmlwrt, item.getName());
                        break;
                    case 65: /* callout */
                        ((ShapeTypeProperties)item.getValue()).writeElement("o", xmlwrt, item.getName());
                        break;
                    case 66: /* lock */
                        ((VmlShapeElement)item.getValue()).writeElement("o", xmlwrt, item.getName());
                        break;
                    case 67: /* clippath */
                        ((VmlValue)item.getValue()).writeElement("o", xmlwrt, item.getName());
                        break;
                    case 68: /* signatureline */
                        ((VmlSignatureLine)item.getValue()).writeXml("o", xmlwrt, item.getName());
                        break;
                    case 69: /* wrap */
                        ((HeaderFooter2)item.getValue()).writeElement("wvml", xmlwrt, item.getName());
                        break;
                    case 70: /* anchorlock */
                        ((VmlAnchorLock)item.getValue()).writeElement("wvml", xmlwrt, item.getName());
                        break;
                    // All four border entries hold a VmlBorder and differ only by name. The
                    // element name comes from item.getName(), which keeps top, bottom, left and
                    // right apart on output.
                    case 71: /* bordertop */
                        ((VmlBorder)item.getValue()).writeXml("wvml", xmlwrt, item.getName());
                        break;
                    case 72: /* borderbottom */
                        ((VmlBorder)item.getValue()).writeXml("wvml", xmlwrt, item.getName());
                        break;
                    case 73: /* borderleft */
                        ((VmlBorder)item.getValue()).writeXml("wvml", xmlwrt, item.getName());
                        break;
                    case 74: /* borderright */
                        ((VmlBorder)item.getValue()).writeXml("wvml", xmlwrt, item.getName());
                        break;
                    case 75: /* ClientData */
                        ((VmlClientData)item.getValue()).writeElement("x", xmlwrt, item.getName());
                        break;
                    case 76: /* textdata */
                        ((IdAttribute)item.getValue()).writeElement("ppt", xmlwrt, item.getName());
                        break;
                    case 77: /* recolorinfo */
                        ((RecolorInfo)item.getValue()).writeElement("ppt", xmlwrt, item.getName());
                        break;
                }
            }
        } finally {
            // Runs even when a child's write throws, so a disposable iterator is always released.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Closes the element opened at the top of this method, after every attribute and child has
        // been written.
        xmlwrt.writeEndElement();
    }

    /**
     * Despite its name, this never searches existing children. Each call builds a fresh empty
     * child for the name, appends it and returns it, so calling it twice with "fill" yields two
     * fill entries, both of which get written. Attribute names (0–53) and unknown names throw.
     */
    @Override
    public NamedObject findItem(String name) {
        NamedObject item;
        switch (attributeNames.indexOf(name)) {
            case 54: /* path */
                item = new NamedObject("path", new VmlShape9());
                break;
            case 55: /* formulas */
                item = new NamedObject("formulas", new FormulaList());
                break;
            case 56: /* handles */
                item = new NamedObject("handles", new ItemListElement());
                break;
            case 57: /* fill */
                item = new NamedObject("fill", new VmlShape7());
                break;
            case 58: /* stroke */
                item = new NamedObject("stroke", new VmlStroke());
                break;
            case 59: /* shadow */
                item = new NamedObject("shadow", new FillOptions());
                break;
            case 60: /* textbox */
                item = new NamedObject("textbox", new VmlTextBox());
                break;
            case 61: /* textpath */
                item = new NamedObject("textpath", new ShapeData());
                break;
            case 62: /* imagedata */
                item = new NamedObject("imagedata", new VmlShape13());
                break;
            case 63: /* skew */
                item = new NamedObject("skew", new VmlExtension());
                break;
            case 64: /* extrusion */
                item = new NamedObject("extrusion", new ExtrusionProperties());
                break;
            case 65: /* callout */
                item = new NamedObject("callout", new ShapeTypeProperties());
                break;
            case 66: /* lock */
                item = new NamedObject("lock", new VmlShapeElement());
                break;
            case 67: /* clippath */
                item = new NamedObject("clippath", new VmlValue());
                break;
            case 68: /* signatureline */
                item = new NamedObject("signatureline", new VmlSignatureLine());
                break;
            case 69: /* wrap */
                item = new NamedObject("wrap", new HeaderFooter2());
                break;
            case 70: /* anchorlock */
                item = new NamedObject("anchorlock", new VmlAnchorLock());
                break;
            case 71: /* bordertop */
                item = new NamedObject("bordertop", new VmlBorder());
                break;
            case 72: /* borderbottom */
                item = new NamedObject("borderbottom", new VmlBorder());
                break;
            case 73: /* borderleft */
                item = new NamedObject("borderleft", new VmlBorder());
                break;
            case 74: /* borderright */
                item = new NamedObject("borderright", new VmlBorder());
                break;
            case 75: /* ClientData */
                item = new NamedObject("ClientData", new VmlClientData());
                break;
            case 76: /* textdata */
                item = new NamedObject("textdata", new IdAttribute());
                break;
            case 77: /* recolorinfo */
                item = new NamedObject("recolorinfo", new RecolorInfo());
                break;
            default:
                // The message is "Wrong element: " followed by the requested name. For example,
                // findItem("id") fails here because "id" sits at index 0.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] {
                        "Wrong element: ",
                        name
                }));
        }
        // Added at the end of the list, so it is written after every child that was read from
        // input.
        children.addItem(item);
        return item;
    }

    /**
     * getTitle and setTitle read and write the id attribute.
     */
    @Override
    public String getTitle() {
        return id;
    }

    @Override
    public void setTitle(String value) {
        id = value;
    }

    /**
     * getSubtitle and setSubtitle read and write the raw style string.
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
     * Returns coordSize, which has no setter here.
     */
    @Override
    public String getLabel() {
        return coordSize;
    }

    /**
     * getCaption returns coordOrigin, but setCaption writes spid. A value passed to setCaption is
     * therefore not what getCaption returns.
     */
    @Override
    public String getCaption() {
        return coordOrigin;
    }

    @Override
    public void setCaption(String value) {
        spid = value;
    }

    /**
     * getOffset and setOffset read and write dgmLayout. Setting 0 removes o:dgmlayout from the
     * output.
     */
    @Override
    public int getOffset() {
        return dgmLayout;
    }

    @Override
    public void setOffset(int value) {
        dgmLayout = value;
    }

    /**
     * getSpacing and setSpacing read and write dgmNodeKind. Setting 0 removes o:dgmnodekind from
     * the output.
     */
    @Override
    public int getSpacing() {
        return dgmNodeKind;
    }

    @Override
    public void setSpacing(int value) {
        dgmNodeKind = value;
    }

    /**
     * getIndex and setIndex expose the BoolAttrConverter-coded filled value. 0 means the attribute
     * is not written.
     */
    @Override
    public int getIndex() {
        return filled;
    }

    @Override
    public void setIndex(int value) {
        filled = value;
    }

    /**
     * getKind and setKind read and write the raw fillcolor string.
     */
    @Override
    public String getKind() {
        return fillColor;
    }

    @Override
    public void setKind(String value) {
        fillColor = value;
    }

    /**
     * getRank and setRank expose the BoolAttrConverter-coded stroked value, with the same
     * 0-means-absent rule as filled.
     */
    @Override
    public int getRank() {
        return stroked;
    }

    @Override
    public void setRank(int value) {
        stroked = value;
    }

    /**
     * getNote and setAlias form the read/write pair for strokeColor.
     */
    @Override
    public String getNote() {
        return strokeColor;
    }

    @Override
    public void setAlias(String value) {
        strokeColor = value;
    }

    /**
     * getHint and setPrefix form the read/write pair for strokeWeight.
     */
    @Override
    public String getHint() {
        return strokeWeight;
    }

    @Override
    public void setPrefix(String value) {
        strokeWeight = value;
    }

    /**
     * Returns NaN when o:spt was never set.
     */
    @Override
    public float getRatio() {
        return spt;
    }

    /**
     * Passing NaN clears the value, so o:spt is then left out on write.
     */
    @Override
    public void setRatio(float value) {
        spt = value;
    }

    /**
     * Writes connectorType, which has no getter here. 0 drops o:connectortype from the output.
     */
    @Override
    public void setMargin(int margin) {
        connectorType = margin;
    }

    /**
     * Writes preferRelative. 0 drops o:preferrelative from the output.
     */
    @Override
    public void setWeight(int weight) {
        preferRelative = weight;
    }

    /**
     * Returns the list field itself, so adding, removing or reordering through it directly changes
     * what writeElement emits.
     */
    @Override
    public List<NamedObject> getItems() {
        return children;
    }
}
