/*
 * Reads one VML shape element from an XmlReader2 into typed fields and a list of named children,
 * and writes it back out through a TransitionalUriWriter. The shared attributeNames table maps
 * each name to a position. Positions 0–53 are attributes, which a callback in the reading
 * constructor parses into fields. Positions 54–78 are child elements; each is parsed by its own
 * class and kept in children under its element name, in document order. writeTo emits the
 * attributes that are set in a fixed order, then replays the children, choosing each child's type
 * and namespace prefix from its stored name. findItem appends new empty children by name, and the
 * remaining overrides expose selected fields under the base class's generic accessor names.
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

public class VmlShape8 extends ChartElementBase {
    /**
     * String attributes stay null until they are read or set, and writeTo omits any that are null.
     */
    private String id;
    private String style;
    private String href;
    private String target;
    private String className;
    private String title;
    private String alt;
    private String coordSize;
    private String coordOrigin;
    private String wrapCoords;
    /**
     * Integer attributes use 0 to mean "not present": initDefaults sets them to 0, and writeTo
     * writes one only when it is non-zero, so a value whose converter yields 0 is not written.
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
     * NaN marks hrPct as absent; writeTo tests it with FloatHelper.isNaN because NaN never equals
     * itself, so a plain comparison would not work.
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
     * Follows the same NaN-as-absent rule as hrPct.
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
    private String points;
    /**
     * Holds child elements in the order they were read or added through findItem; each entry's
     * name is both the output element name and the key writeTo uses to recover the value's type.
     */
    private List<NamedObject> children;
    /**
     * Shared by attribute parsing, child parsing, writeTo and findItem; every switch on it depends
     * on each name's position in the array built in the static block.
     */
    private static final NameTable attributeNames;

    /**
     * Parses the element the reader stands on: first its attributes, then, unless the element is
     * empty, every child up to its end node. Each recognised child is constructed from the reader
     * and consumes its own subtree.
     */
    public VmlShape8(XmlReader2 reader) {
        // Must run before reading, so that children exists for the loop below and absent
        // attributes keep their 0/NaN markers.
        this.initDefaults();
        // readAttributes calls back once per attribute; the handler fills the matching field and
        // returns true, or returns false for a name it does not handle.
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only indices 0–53 are attributes here; a child-element name such as "path"
                // (index 54) reaching this switch falls to default and returns false.
                switch (VmlShape8.attributeNames.indexOf(name)) {
                    case 0:
                        VmlShape8.this.id = value;
                        return true;
                    case 1:
                        VmlShape8.this.style = value;
                        return true;
                    case 2:
                        VmlShape8.this.href = value;
                        return true;
                    case 3:
                        VmlShape8.this.target = value;
                        return true;
                    case 4:
                        VmlShape8.this.className = value;
                        return true;
                    case 5:
                        VmlShape8.this.title = value;
                        return true;
                    case 6:
                        VmlShape8.this.alt = value;
                        return true;
                    case 7:
                        VmlShape8.this.coordSize = value;
                        return true;
                    case 8:
                        VmlShape8.this.coordOrigin = value;
                        return true;
                    case 9:
                        VmlShape8.this.wrapCoords = value;
                        return true;
                    case 10:
                        // print, filled, stroked and insetpen go through BoolAttrConverter, while
                        // most o: flags use IntAttrConverter; writeTo formats each field with the
                        // same converter it was parsed with.
                        VmlShape8.this.print = BoolAttrConverter.parse(value);
                        return true;
                    case 11:
                        VmlShape8.this.spid = value;
                        return true;
                    case 12:
                        VmlShape8.this.oned = IntAttrConverter.parse(value);
                        return true;
                    case 13:
                        // o:regroupid and the three o:dgm attributes are plain integers parsed
                        // with XmlConvert, not converter codes.
                        VmlShape8.this.regroupId = XmlConvert.parseInt(value);
                        return true;
                    case 14:
                        VmlShape8.this.doubleClickNotify = IntAttrConverter.parse(value);
                        return true;
                    case 15:
                        VmlShape8.this.button = IntAttrConverter.parse(value);
                        return true;
                    case 16:
                        VmlShape8.this.userHidden = IntAttrConverter.parse(value);
                        return true;
                    case 17:
                        VmlShape8.this.bullet = IntAttrConverter.parse(value);
                        return true;
                    case 18:
                        VmlShape8.this.hr = IntAttrConverter.parse(value);
                        return true;
                    case 19:
                        VmlShape8.this.hrStd = IntAttrConverter.parse(value);
                        return true;
                    case 20:
                        VmlShape8.this.hrNoShade = IntAttrConverter.parse(value);
                        return true;
                    case 21:
                        // Parsed as a double and then narrowed to float; for example, "33.3"
                        // becomes 33.3f, and writeTo later formats that float value.
                        VmlShape8.this.hrPct = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    case 22:
                        // hralign, insetmode, connectortype and ole each have their own converter,
                        // and writeTo formats each one back with the same class.
                        VmlShape8.this.hrAlign = AlignConverter.parse(value);
                        return true;
                    case 23:
                        VmlShape8.this.allowInCell = IntAttrConverter.parse(value);
                        return true;
                    case 24:
                        VmlShape8.this.allowOverlap = IntAttrConverter.parse(value);
                        return true;
                    case 25:
                        VmlShape8.this.userDrawn = IntAttrConverter.parse(value);
                        return true;
                    case 26:
                        VmlShape8.this.borderTopColor = value;
                        return true;
                    case 27:
                        VmlShape8.this.borderLeftColor = value;
                        return true;
                    case 28:
                        VmlShape8.this.borderBottomColor = value;
                        return true;
                    case 29:
                        VmlShape8.this.borderRightColor = value;
                        return true;
                    case 30:
                        VmlShape8.this.dgmLayout = XmlConvert.parseInt(value);
                        return true;
                    case 31:
                        VmlShape8.this.dgmNodeKind = XmlConvert.parseInt(value);
                        return true;
                    case 32:
                        VmlShape8.this.dgmLayoutMru = XmlConvert.parseInt(value);
                        return true;
                    case 33:
                        VmlShape8.this.insetMode = InsetModeConverter.parse(value);
                        return true;
                    case 34:
                        VmlShape8.this.chromaKey = value;
                        return true;
                    case 35:
                        VmlShape8.this.filled = BoolAttrConverter.parse(value);
                        return true;
                    case 36:
                        VmlShape8.this.fillColor = value;
                        return true;
                    case 37:
                        VmlShape8.this.opacity = value;
                        return true;
                    case 38:
                        VmlShape8.this.stroked = BoolAttrConverter.parse(value);
                        return true;
                    case 39:
                        VmlShape8.this.strokeColor = value;
                        return true;
                    case 40:
                        VmlShape8.this.strokeWeight = value;
                        return true;
                    case 41:
                        VmlShape8.this.insetPen = BoolAttrConverter.parse(value);
                        return true;
                    case 42:
                        VmlShape8.this.spt = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    case 43:
                        VmlShape8.this.connectorType = ConnectorTypeConverter.parse(value);
                        return true;
                    case 44:
                        // The three black-and-white attributes share one parser, so they all hold
                        // codes from the same set.
                        VmlShape8.this.bwMode = BlackWhiteMode.parseMode(value);
                        return true;
                    case 45:
                        VmlShape8.this.bwPure = BlackWhiteMode.parseMode(value);
                        return true;
                    case 46:
                        VmlShape8.this.bwNormal = BlackWhiteMode.parseMode(value);
                        return true;
                    case 47:
                        VmlShape8.this.forceDash = IntAttrConverter.parse(value);
                        return true;
                    case 48:
                        VmlShape8.this.oleIcon = IntAttrConverter.parse(value);
                        return true;
                    case 49:
                        VmlShape8.this.ole = OleConverter.parse(value);
                        return true;
                    case 50:
                        VmlShape8.this.preferRelative = IntAttrConverter.parse(value);
                        return true;
                    case 51:
                        VmlShape8.this.clipToWrap = IntAttrConverter.parse(value);
                        return true;
                    case 52:
                        VmlShape8.this.clip = IntAttrConverter.parse(value);
                        return true;
                    case 53:
                        VmlShape8.this.points = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no children and no end node, so the loop is skipped and children
        // stays empty.
        if (!reader.isEmptyElement()) {
            // Kept so the loop can recognise this element's own end node.
            String parentName = reader.getLocalName();
            // set when the reader already stands on the next node, so no read is needed
            boolean wasReadInInnerHandler = false;

            // The reader advances only when the previous step did not already move it; after a
            // child that reads ahead, another read() would skip a node. If the flag is set but the
            // reader is at end of file, read() is called and ends the loop when it returns false.
            while ((wasReadInInnerHandler && !reader.isEof()) || reader.read()) {
                // A type-15 node carrying the parent's local name ends parsing and leaves the
                // reader on it for the caller.
                if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), parentName)) {
                    break;
                }

                // Cleared only after the end check, so a read-ahead that lands on the parent's end
                // node still stops the loop.
                wasReadInInnerHandler = false;
                // Only type-1 nodes are dispatched; any other node is passed over by the next
                // read().
                if (reader.getNodeType() == 1) {
                    // Child names share the table with attributes, so a child whose local name
                    // matches an attribute name (index below 54) falls to default and is skipped.
                    switch (attributeNames.indexOf(reader.getLocalName())) {
                        case 54:
                            VmlShape9 pathShape = new VmlShape9(reader);
                            // Each child is stored under its literal element name, which writeTo
                            // and findItem map back to the same index.
                            this.children.addItem(new NamedObject("path", pathShape));
                            break;
                        case 55:
                            FormulaList formulaList = new FormulaList(reader);
                            this.children.addItem(new NamedObject("formulas", formulaList));
                            break;
                        case 56:
                            ItemListElement handleList = new ItemListElement(reader);
                            this.children.addItem(new NamedObject("handles", handleList));
                            break;
                        case 57:
                            VmlShape7 shape7 = new VmlShape7(reader);
                            this.children.addItem(new NamedObject("fill", shape7));
                            break;
                        case 58:
                            VmlStroke stroke = new VmlStroke(reader);
                            this.children.addItem(new NamedObject("stroke", stroke));
                            break;
                        case 59:
                            FillOptions shadow = new FillOptions(reader);
                            this.children.addItem(new NamedObject("shadow", shadow));
                            break;
                        case 60:
                            VmlTextBox textBox = new VmlTextBox(reader);
                            this.children.addItem(new NamedObject("textbox", textBox));
                            // VmlTextBox leaves the reader on the following node, so the loop must
                            // not read again before examining it.
                            wasReadInInnerHandler = true;
                            break;
                        case 61:
                            ShapeData textPath = new ShapeData(reader);
                            this.children.addItem(new NamedObject("textpath", textPath));
                            break;
                        case 62:
                            VmlShape13 shape13 = new VmlShape13(reader);
                            this.children.addItem(new NamedObject("imagedata", shape13));
                            break;
                        case 63:
                            VmlExtension skew = new VmlExtension(reader);
                            this.children.addItem(new NamedObject("skew", skew));
                            break;
                        case 64:
                            ExtrusionProperties extrusion = new ExtrusionProperties(reader);
                            this.children.addItem(new NamedObject("extrusion", extrusion));
                            break;
                        case 65:
                            ShapeTypeProperties callout = new ShapeTypeProperties(reader);
                            this.children.addItem(new NamedObject("callout", callout));
                            break;
                        case 66:
                            VmlShapeElement shapeElement = new VmlShapeElement(reader);
                            this.children.addItem(new NamedObject("lock", shapeElement));
                            break;
                        case 67:
                            VmlValue value = new VmlValue(reader);
                            this.children.addItem(new NamedObject("clippath", value));
                            break;
                        case 68:
                            VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
                            this.children.addItem(new NamedObject("signatureline", signatureLine));
                            break;
                        case 69:
                            HeaderFooter2 headerFooter2 = new HeaderFooter2(reader);
                            this.children.addItem(new NamedObject("wrap", headerFooter2));
                            break;
                        case 70:
                            VmlAnchorLock vmlAnchorLock = new VmlAnchorLock(reader);
                            this.children.addItem(new NamedObject("anchorlock", vmlAnchorLock));
                            break;
                        case 71:
                            VmlBorder bordertop = new VmlBorder(reader);
                            this.children.addItem(new NamedObject("bordertop", bordertop));
                            break;
                        case 72:
                            VmlBorder borderbottom = new VmlBorder(reader);
                            this.children.addItem(new NamedObject("borderbottom", borderbottom));
                            break;
                        case 73:
                            VmlBorder borderleft = new VmlBorder(reader);
                            this.children.addItem(new NamedObject("borderleft", borderleft));
                            break;
                        case 74:
                            VmlBorder borderright = new VmlBorder(reader);
                            this.children.addItem(new NamedObject("borderright", borderright));
                            break;
                        case 75:
                            VmlClientData clientData = new VmlClientData(reader);
                            this.children.addItem(new NamedObject("ClientData", clientData));
                            // VmlClientData reads ahead in the same way as the textbox.
                            wasReadInInnerHandler = true;
                            break;
                        case 76:
                            IdAttribute idAttribute = new IdAttribute(reader);
                            this.children.addItem(new NamedObject("textdata", idAttribute));
                            break;
                        case 77:
                            RecolorInfo recolorInfo = new RecolorInfo(reader);
                            this.children.addItem(new NamedObject("recolorinfo", recolorInfo));
                            break;
                        case 78:
                            AnnotationElement annotationElement = new AnnotationElement(reader);
                            this.children.addItem(new NamedObject("ink", annotationElement));
                            break;
                        default:
                            // An unrecognised child is passed over whole; skip() moves past its
                            // subtree, so the next iteration examines the new position without
                            // calling read().
                            reader.skip();
                            wasReadInInnerHandler = true;
                    }
                }
            }
        }
    }

    /**
     * Builds an empty shape for code that fills it through setters and findItem before calling
     * writeTo.
     */
    public VmlShape8() {
        this.initDefaults();
    }

    /**
     * Resets each numeric field to its absent marker and gives children a fresh list; string
     * fields are not touched, so they are null when this is called from a constructor.
     */
    private void initDefaults() {
        this.print = 0;
        this.oned = 0;
        this.regroupId = 0;
        this.doubleClickNotify = 0;
        this.button = 0;
        this.userHidden = 0;
        this.bullet = 0;
        this.hr = 0;
        this.hrStd = 0;
        this.hrNoShade = 0;
        this.hrPct = Float.NaN;
        this.hrAlign = 0;
        this.allowInCell = 0;
        this.allowOverlap = 0;
        this.userDrawn = 0;
        this.dgmLayout = 0;
        this.dgmNodeKind = 0;
        this.dgmLayoutMru = 0;
        this.insetMode = 0;
        this.filled = 0;
        this.stroked = 0;
        this.insetPen = 0;
        this.spt = Float.NaN;
        this.connectorType = 0;
        this.bwMode = 0;
        this.bwPure = 0;
        this.bwNormal = 0;
        this.forceDash = 0;
        this.oleIcon = 0;
        this.ole = 0;
        this.preferRelative = 0;
        this.clipToWrap = 0;
        this.clip = 0;
        // A new list on each call, so both constructors start with no children.
        this.children = new List<>();
    }

    /**
     * Writes the start element under the caller's prefix and name, then every set attribute in
     * table order (id first, points last), then the children, then the end element. Child prefixes
     * are fixed per child type and do not follow the caller's prefix.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.id != null) {
            writer.writeMappedAttribute("id", this.id);
        }

        if (this.style != null) {
            writer.writeMappedAttribute("style", this.style);
        }

        if (this.href != null) {
            writer.writeMappedAttribute("href", this.href);
        }

        if (this.target != null) {
            writer.writeMappedAttribute("target", this.target);
        }

        if (this.className != null) {
            writer.writeMappedAttribute("class", this.className);
        }

        if (this.title != null) {
            writer.writeMappedAttribute("title", this.title);
        }

        if (this.alt != null) {
            writer.writeMappedAttribute("alt", this.alt);
        }

        if (this.coordSize != null) {
            writer.writeMappedAttribute("coordsize", this.coordSize);
        }

        if (this.coordOrigin != null) {
            writer.writeMappedAttribute("coordorigin", this.coordOrigin);
        }

        if (this.wrapCoords != null) {
            writer.writeMappedAttribute("wrapcoords", this.wrapCoords);
        }

        // Zero means unset, so a print value parsed to 0 is not written.
        if (this.print != 0) {
            writer.writeMappedAttribute("print", BoolAttrConverter.format(this.print));
        }

        if (this.spid != null) {
            // Prefixed attributes are written with the prefix inside the name string, for example
            // "o:spid".
            writer.writeMappedAttribute("o:spid", this.spid);
        }

        if (this.oned != 0) {
            writer.writeMappedAttribute("o:oned", IntAttrConverter.format(this.oned));
        }

        if (this.regroupId != 0) {
            writer.writeMappedAttribute("o:regroupid", XmlConvert.format(this.regroupId));
        }

        if (this.doubleClickNotify != 0) {
            writer.writeMappedAttribute("o:doubleclicknotify", IntAttrConverter.format(this.doubleClickNotify));
        }

        if (this.button != 0) {
            writer.writeMappedAttribute("o:button", IntAttrConverter.format(this.button));
        }

        if (this.userHidden != 0) {
            writer.writeMappedAttribute("o:userhidden", IntAttrConverter.format(this.userHidden));
        }

        if (this.bullet != 0) {
            writer.writeMappedAttribute("o:bullet", IntAttrConverter.format(this.bullet));
        }

        if (this.hr != 0) {
            writer.writeMappedAttribute("o:hr", IntAttrConverter.format(this.hr));
        }

        if (this.hrStd != 0) {
            writer.writeMappedAttribute("o:hrstd", IntAttrConverter.format(this.hrStd));
        }

        if (this.hrNoShade != 0) {
            writer.writeMappedAttribute("o:hrnoshade", IntAttrConverter.format(this.hrNoShade));
        }

        // Written only after a value has been parsed or set, since initDefaults leaves hrPct as
        // NaN.
        if (!FloatHelper.isNaN(this.hrPct)) {
            writer.writeMappedAttribute("o:hrpct", XmlConvert.format(this.hrPct));
        }

        if (this.hrAlign != 0) {
            writer.writeMappedAttribute("o:hralign", AlignConverter.format(this.hrAlign));
        }

        if (this.allowInCell != 0) {
            writer.writeMappedAttribute("o:allowincell", IntAttrConverter.format(this.allowInCell));
        }

        if (this.allowOverlap != 0) {
            writer.writeMappedAttribute("o:allowoverlap", IntAttrConverter.format(this.allowOverlap));
        }

        if (this.userDrawn != 0) {
            writer.writeMappedAttribute("o:userdrawn", IntAttrConverter.format(this.userDrawn));
        }

        if (this.borderTopColor != null) {
            writer.writeMappedAttribute("o:bordertopcolor", this.borderTopColor);
        }

        if (this.borderLeftColor != null) {
            writer.writeMappedAttribute("o:borderleftcolor", this.borderLeftColor);
        }

        if (this.borderBottomColor != null) {
            writer.writeMappedAttribute("o:borderbottomcolor", this.borderBottomColor);
        }

        if (this.borderRightColor != null) {
            writer.writeMappedAttribute("o:borderrightcolor", this.borderRightColor);
        }

        if (this.dgmLayout != 0) {
            writer.writeMappedAttribute("o:dgmlayout", XmlConvert.format(this.dgmLayout));
        }

        if (this.dgmNodeKind != 0) {
            writer.writeMappedAttribute("o:dgmnodekind", XmlConvert.format(this.dgmNodeKind));
        }

        if (this.dgmLayoutMru != 0) {
            writer.writeMappedAttribute("o:dgmlayoutmru", XmlConvert.format(this.dgmLayoutMru));
        }

        if (this.insetMode != 0) {
            writer.writeMappedAttribute("o:insetmode", InsetModeConverter.format(this.insetMode));
        }

        if (this.chromaKey != null) {
            writer.writeMappedAttribute("chromakey", this.chromaKey);
        }

        if (this.filled != 0) {
            writer.writeMappedAttribute("filled", BoolAttrConverter.format(this.filled));
        }

        if (this.fillColor != null) {
            writer.writeMappedAttribute("fillcolor", this.fillColor);
        }

        if (this.opacity != null) {
            writer.writeMappedAttribute("opacity", this.opacity);
        }

        if (this.stroked != 0) {
            writer.writeMappedAttribute("stroked", BoolAttrConverter.format(this.stroked));
        }

        if (this.strokeColor != null) {
            writer.writeMappedAttribute("strokecolor", this.strokeColor);
        }

        if (this.strokeWeight != null) {
            writer.writeMappedAttribute("strokeweight", this.strokeWeight);
        }

        if (this.insetPen != 0) {
            writer.writeMappedAttribute("insetpen", BoolAttrConverter.format(this.insetPen));
        }

        // Because only NaN counts as absent here, an o:spt of 0 is still written, unlike the
        // integer fields, where 0 means unset.
        if (!FloatHelper.isNaN(this.spt)) {
            writer.writeMappedAttribute("o:spt", XmlConvert.format(this.spt));
        }

        if (this.connectorType != 0) {
            writer.writeMappedAttribute("o:connectortype", ConnectorTypeConverter.format(this.connectorType));
        }

        if (this.bwMode != 0) {
            writer.writeMappedAttribute("o:bwmode", BlackWhiteMode.formatMode(this.bwMode));
        }

        if (this.bwPure != 0) {
            writer.writeMappedAttribute("o:bwpure", BlackWhiteMode.formatMode(this.bwPure));
        }

        if (this.bwNormal != 0) {
            writer.writeMappedAttribute("o:bwnormal", BlackWhiteMode.formatMode(this.bwNormal));
        }

        if (this.forceDash != 0) {
            writer.writeMappedAttribute("o:forcedash", IntAttrConverter.format(this.forceDash));
        }

        if (this.oleIcon != 0) {
            writer.writeMappedAttribute("o:oleicon", IntAttrConverter.format(this.oleIcon));
        }

        if (this.ole != 0) {
            writer.writeMappedAttribute("o:ole", OleConverter.format(this.ole));
        }

        if (this.preferRelative != 0) {
            writer.writeMappedAttribute("o:preferrelative", IntAttrConverter.format(this.preferRelative));
        }

        if (this.clipToWrap != 0) {
            writer.writeMappedAttribute("o:cliptowrap", IntAttrConverter.format(this.clipToWrap));
        }

        if (this.clip != 0) {
            writer.writeMappedAttribute("o:clip", IntAttrConverter.format(this.clip));
        }

        if (this.points != null) {
            writer.writeMappedAttribute("points", this.points);
        }

        // Children are written in list order: document order for a shape that was read, followed
        // by any findItem additions.
        Iterator iterator = this.children.iterator();

        try {
            while (iterator.hasNext()) {
                NamedObject element = (NamedObject) iterator.next();
                // The stored name picks the cast, so each name must be paired with the type listed
                // here, as the reading constructor and findItem do. A name outside 54–78 matches
                // no case and writes nothing.
                switch (attributeNames.indexOf(element.getName())) {
                    // Cases 54–62 use the v prefix, 63–68 and 78 use o, 69–74 use wvml, 75 uses x,
                    // and 76–77 use ppt.
                    case 54:
                        ((VmlShape9) element.getValue()).writeTo("v", writer, element.getName());
                        break;
                    case 55:
                        ((FormulaList) element.getValue()).writeTo("v", writer, element.getName());
                        break;
                    case 56:
                        ((ItemListElement) element.getValue()).writeTo("v", writer, element.getName());
                        break;
                    // VmlShape7, VmlShape13 and ExtrusionProperties are written with writeElement,
                    // FillOptions and AnnotationElement with write, VmlSignatureLine and VmlBorder
                    // with writeXml, and the rest with writeTo.
                    case 57:
                        ((VmlShape7) element.getValue()).writeElement("v", writer, element.getName());
                        break;
                    case 58:
                        ((VmlStroke) element.getValue()).writeTo("v", writer, element.getName());
                        break;
                    case 59:
                        ((FillOptions) element.getValue()).write("v", writer, element.getName());
                        break;
                    case 60:
                        ((VmlTextBox) element.getValue()).writeTo("v", writer, element.getName());
                        break;
                    case 61:
                        ((ShapeData) element.getValue()).writeTo("v", writer, element.getName());
                        break;
                    case 62:
                        ((VmlShape13) element.getValue()).writeElement("v", writer, element.getName());
                        break;
                    case 63:
                        ((VmlExtension) element.getValue()).writeTo("o", writer, element.getName());
                        break;
                    case 64:
                        ((ExtrusionProperties) element.getValue()).writeElement("o", writer, element.getName());
                        break;
                    case 65:
                        ((ShapeTypeProperties) element.getValue()).writeTo("o", writer, element.getName());
                        break;
                    case 66:
                        ((VmlShapeElement) element.getValue()).writeTo("o", writer, element.getName());
                        break;
                    case 67:
                        ((VmlValue) element.getValue()).writeTo("o", writer, element.getName());
                        break;
                    case 68:
                        ((VmlSignatureLine) element.getValue()).writeXml("o", writer, element.getName());
                        break;
                    case 69:
                        ((HeaderFooter2) element.getValue()).writeTo("wvml", writer, element.getName());
                        break;
                    case 70:
                        ((VmlAnchorLock) element.getValue()).writeTo("wvml", writer, element.getName());
                        break;
                    // The four border names share VmlBorder; the element name passed through keeps
                    // them distinct in the output.
                    case 71:
                        ((VmlBorder) element.getValue()).writeXml("wvml", writer, element.getName());
                        break;
                    case 72:
                        ((VmlBorder) element.getValue()).writeXml("wvml", writer, element.getName());
                        break;
                    case 73:
                        ((VmlBorder) element.getValue()).writeXml("wvml", writer, element.getName());
                        break;
                    case 74:
                        ((VmlBorder) element.getValue()).writeXml("wvml", writer, element.getName());
                        break;
                    case 75:
                        ((VmlClientData) element.getValue()).writeTo("x", writer, element.getName());
                        break;
                    case 76:
                        ((IdAttribute) element.getValue()).writeTo("ppt", writer, element.getName());
                        break;
                    case 77:
                        ((RecolorInfo) element.getValue()).writeTo("ppt", writer, element.getName());
                        break;
                    case 78:
                        ((AnnotationElement) element.getValue()).write("o", writer, element.getName());
                }
            }
        } finally {
            // Runs even if a child's write throws; the iterator is disposed only when it
            // implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        // Closed after the children so they nest inside this shape.
        writer.writeEndElement();
    }

    /**
     * For any known child name, creates a new empty child, appends it and returns it. An existing
     * child with the same name is neither found nor replaced, so two calls with "fill" give two
     * fill entries.
     */
    @Override
    public NamedObject findItem(String name) {
        NamedObject element;
        switch (attributeNames.indexOf(name)) {
            case 54:
                element = new NamedObject("path", new VmlShape9());
                break;
            case 55:
                element = new NamedObject("formulas", new FormulaList());
                break;
            case 56:
                element = new NamedObject("handles", new ItemListElement());
                break;
            case 57:
                element = new NamedObject("fill", new VmlShape7());
                break;
            case 58:
                element = new NamedObject("stroke", new VmlStroke());
                break;
            case 59:
                element = new NamedObject("shadow", new FillOptions());
                break;
            case 60:
                element = new NamedObject("textbox", new VmlTextBox());
                break;
            case 61:
                element = new NamedObject("textpath", new ShapeData());
                break;
            case 62:
                element = new NamedObject("imagedata", new VmlShape13());
                break;
            case 63:
                element = new NamedObject("skew", new VmlExtension());
                break;
            case 64:
                element = new NamedObject("extrusion", new ExtrusionProperties());
                break;
            case 65:
                element = new NamedObject("callout", new ShapeTypeProperties());
                break;
            case 66:
                element = new NamedObject("lock", new VmlShapeElement());
                break;
            case 67:
                element = new NamedObject("clippath", new VmlValue());
                break;
            case 68:
                element = new NamedObject("signatureline", new VmlSignatureLine());
                break;
            case 69:
                element = new NamedObject("wrap", new HeaderFooter2());
                break;
            case 70:
                element = new NamedObject("anchorlock", new VmlAnchorLock());
                break;
            case 71:
                element = new NamedObject("bordertop", new VmlBorder());
                break;
            case 72:
                element = new NamedObject("borderbottom", new VmlBorder());
                break;
            case 73:
                element = new NamedObject("borderleft", new VmlBorder());
                break;
            case 74:
                element = new NamedObject("borderright", new VmlBorder());
                break;
            case 75:
                element = new NamedObject("ClientData", new VmlClientData());
                break;
            case 76:
                element = new NamedObject("textdata", new IdAttribute());
                break;
            case 77:
                element = new NamedObject("recolorinfo", new RecolorInfo());
                break;
            case 78:
                element = new NamedObject("ink", new AnnotationElement());
                break;
            default:
                // Names outside 54–78, including attribute names such as "id", throw with the name
                // in the message and leave children unchanged.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }

        // Appended after any children read from XML, so writeTo emits it last.
        this.children.addItem(element);
        return element;
    }

    /**
     * getTitle and setTitle read and write id, which is output as the id attribute.
     */
    @Override
    public String getTitle() {
        return this.id;
    }

    @Override
    public void setTitle(String id) {
        this.id = id;
    }

    /**
     * Subtitle is the style attribute, kept as the raw string.
     */
    @Override
    public String getSubtitle() {
        return this.style;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.style = subtitle;
    }

    /**
     * Returns coordsize as read, or null when it is absent.
     */
    @Override
    public String getLabel() {
        return this.coordSize;
    }

    @Override
    public String getCaption() {
        // Returns coordorigin as read, or null when it is absent.
        return this.coordOrigin;
    }

    @Override
    public void setCaption(String caption) {
        this.spid = caption;
    }

    /**
     * Offset and spacing map to the o:dgmlayout and o:dgmnodekind integers; setting either to 0
     * removes that attribute from the output.
     */
    @Override
    public int getOffset() {
        return this.dgmLayout;
    }

    @Override
    public void setOffset(int offset) {
        this.dgmLayout = offset;
    }

    @Override
    public int getSpacing() {
        return this.dgmNodeKind;
    }

    @Override
    public void setSpacing(int spacing) {
        this.dgmNodeKind = spacing;
    }

    /**
     * Index holds filled as a BoolAttrConverter code and rank holds stroked; for both, 0 means
     * unset and is not written.
     */
    @Override
    public int getIndex() {
        return this.filled;
    }

    @Override
    public void setIndex(int index) {
        this.filled = index;
    }

    /**
     * Kind is the raw fillcolor string; setting it to null omits fillcolor.
     */
    @Override
    public String getKind() {
        return this.fillColor;
    }

    @Override
    public void setKind(String kind) {
        this.fillColor = kind;
    }

    @Override
    public int getRank() {
        return this.stroked;
    }

    @Override
    public void setRank(int rank) {
        this.stroked = rank;
    }

    @Override
    public String getNote() {
        // getNote and setAlias both use the strokecolor string.
        return this.strokeColor;
    }

    @Override
    public void setAlias(String alias) {
        this.strokeColor = alias;
    }

    @Override
    public String getHint() {
        // getHint and setPrefix both use the strokeweight string.
        return this.strokeWeight;
    }

    @Override
    public void setPrefix(String prefix) {
        this.strokeWeight = prefix;
    }

    @Override
    public float getRatio() {
        // Returns o:spt, or NaN when it is absent; setRatio(Float.NaN) removes o:spt from the
        // output.
        return this.spt;
    }

    @Override
    public void setRatio(float ratio) {
        this.spt = ratio;
    }

    @Override
    public void setMargin(int margin) {
        // Expects a ConnectorTypeConverter code, since writeTo formats connectorType with that
        // converter; 0 omits the attribute.
        this.connectorType = margin;
    }

    @Override
    public void setWeight(int weight) {
        // Stored as preferRelative and formatted with IntAttrConverter on output; 0 omits it.
        this.preferRelative = weight;
    }

    @Override
    public List<NamedObject> getItems() {
        // Returns the list itself rather than a copy, so adding or removing entries changes what
        // writeTo emits.
        return this.children;
    }

    static {
        // Order matters: every switch in the class uses positions in this array, with attributes
        // at 0–53 and child elements at 54–78, so inserting a name here shifts all later cases.
        attributeNames = new NameTable(new String[]{"id", "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin", "wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden", "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell", "o:allowoverlap", "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor", "opacity", "stroked", "strokecolor", "strokeweight", "insetpen", "o:spt", "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "points", "path", "formulas", "handles", "fill", "stroke", "shadow", "textbox", "textpath", "imagedata", "skew", "extrusion", "callout", "lock", "clippath", "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft", "borderright", "ClientData", "textdata", "recolorinfo", "ink"});
    }
}
