/*
 * Reads one VML shape element from an XML reader into fields and an ordered list of named child
 * objects, then writes it back out. One name table drives everything: positions 0 to 54 are
 * attribute names routed to fields in the constructor, and positions 55 to 78 are child element
 * names, each paired with one child type. The constructor parses children by that table,
 * writeContent casts and writes them by it, and findItem creates new empty ones by it. Integer
 * fields use 0 and float fields NaN as an unset marker, and the writer skips fields holding that
 * marker or null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * String attributes are kept exactly as read, with null meaning absent. Integer attributes hold
 * converter-coded values, with 0 meaning absent. The two float attributes use NaN for absent. The
 * overridden accessors below map the base class's generic property names onto a handful of these
 * fields.
 */
public class VmlShape12 extends ChartElementBase {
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
     * Holds the value produced by BoolAttrConverter.parse, and writeContent turns it back into
     * text with BoolAttrConverter.format. The filled, stroked and insetPen fields follow the same
     * pairing.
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
     * Starts as NaN rather than 0, so a percentage that was actually read as 0 still counts as
     * present and is written back.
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
     * Shares the NaN-for-unset rule with hrPct. It is parsed as a double, then narrowed to float.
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
    private String from;
    private String to;
    /**
     * Child elements in document order, each stored under its table name. A repeated element is
     * appended again rather than replacing the earlier one, and writeContent emits the list in
     * this same order.
     */
    private List<NamedObject> children;
    /**
     * The switch statements in this class use hard-coded positions into this table. Inserting,
     * removing or reordering a name shifts every later index and breaks attribute parsing, child
     * parsing, writing and findItem together. For example, "o:spid" sits at 11 and "path" at 55.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("id", "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin", "wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden", "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell", "o:allowoverlap", "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor", "opacity", "stroked", "strokecolor", "strokeweight", "insetpen", "o:spt", "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "from", "to", "path", "formulas", "handles", "fill", "stroke", "shadow", "textbox", "textpath", "imagedata", "skew", "extrusion", "callout", "lock", "clippath", "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft", "borderright", "ClientData", "textdata", "recolorinfo");

    /**
     * Parses the element the reader is positioned on. Its attributes are read first, then, unless
     * the element is empty, its child elements until the matching closing node. Each child is
     * consumed by its own constructor from the same reader.
     */
    public VmlShape12(final XmlReader2 reader) {
        // This must run before readAttributes. Running it afterwards would reset every parsed
        // integer and float back to its default, and would replace the children list.
        this.initDefaults();
        // The handler returns true when it stored the attribute and false when the name is not one
        // of the first 55 table entries.
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // indexOf gives the table position. For example, "o:oned" gives 12 and sets oned
                // through IntAttrConverter. A child name used as an attribute, such as "path",
                // gives 55, matches no case here and reaches default.
                switch (VmlShape12.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        VmlShape12.this.id = value;
                        return true;
                    }
                    case 1: {
                        VmlShape12.this.style = value;
                        return true;
                    }
                    case 2: {
                        VmlShape12.this.href = value;
                        return true;
                    }
                    case 3: {
                        VmlShape12.this.target = value;
                        return true;
                    }
                    case 4: {
                        VmlShape12.this.cssClass = value;
                        return true;
                    }
                    case 5: {
                        VmlShape12.this.title = value;
                        return true;
                    }
                    case 6: {
                        VmlShape12.this.alt = value;
                        return true;
                    }
                    case 7: {
                        VmlShape12.this.coordSize = value;
                        return true;
                    }
                    case 8: {
                        VmlShape12.this.coordOrigin = value;
                        return true;
                    }
                    case 9: {
                        VmlShape12.this.wrapCoords = value;
                        return true;
                    }
                    case 10: {
                        VmlShape12.this.print = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 11: {
                        VmlShape12.this.spid = value;
                        return true;
                    }
                    case 12: {
                        VmlShape12.this.oned = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 13: {
                        // Parsed as a plain integer. An explicit value of 0 matches the unset
                        // default, so writeContent drops it. The three dgm attributes behave the
                        // same way.
                        VmlShape12.this.regroupId = XmlConvert.parseInt(value);
                        return true;
                    }
                    case 14: {
                        VmlShape12.this.doubleClickNotify = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 15: {
                        VmlShape12.this.button = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 16: {
                        VmlShape12.this.userHidden = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 17: {
                        VmlShape12.this.bullet = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 18: {
                        VmlShape12.this.hr = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 19: {
                        VmlShape12.this.hrStd = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 20: {
                        VmlShape12.this.hrNoShade = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 21: {
                        // OoxmlHelper returns a double, which is narrowed to float here. Any
                        // precision beyond float is lost before the value is written again.
                        VmlShape12.this.hrPct = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 22: {
                        VmlShape12.this.hrAlign = AlignConverter.parse(value);
                        return true;
                    }
                    case 23: {
                        VmlShape12.this.allowInCell = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 24: {
                        VmlShape12.this.allowOverlap = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 25: {
                        VmlShape12.this.userDrawn = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 26: {
                        VmlShape12.this.borderTopColor = value;
                        return true;
                    }
                    case 27: {
                        VmlShape12.this.borderLeftColor = value;
                        return true;
                    }
                    case 28: {
                        VmlShape12.this.borderBottomColor = value;
                        return true;
                    }
                    case 29: {
                        VmlShape12.this.borderRightColor = value;
                        return true;
                    }
                    case 30: {
                        VmlShape12.this.dgmLayout = XmlConvert.parseInt(value);
                        return true;
                    }
                    case 31: {
                        VmlShape12.this.dgmNodeKind = XmlConvert.parseInt(value);
                        return true;
                    }
                    case 32: {
                        VmlShape12.this.dgmLayoutMru = XmlConvert.parseInt(value);
                        return true;
                    }
                    case 33: {
                        VmlShape12.this.insetMode = InsetModeConverter.parse(value);
                        return true;
                    }
                    case 34: {
                        VmlShape12.this.chromaKey = value;
                        return true;
                    }
                    case 35: {
                        VmlShape12.this.filled = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 36: {
                        VmlShape12.this.fillColor = value;
                        return true;
                    }
                    case 37: {
                        VmlShape12.this.opacity = value;
                        return true;
                    }
                    case 38: {
                        VmlShape12.this.stroked = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 39: {
                        VmlShape12.this.strokeColor = value;
                        return true;
                    }
                    case 40: {
                        VmlShape12.this.strokeWeight = value;
                        return true;
                    }
                    case 41: {
                        VmlShape12.this.insetPen = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 42: {
                        VmlShape12.this.spt = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 43: {
                        VmlShape12.this.connectorType = ConnectorTypeConverter.parse(value);
                        return true;
                    }
                    case 44: {
                        // The bwMode, bwPure and bwNormal attributes all go through the same
                        // BlackWhiteMode parser and the same formatter on output.
                        VmlShape12.this.bwMode = BlackWhiteMode.parseMode(value);
                        return true;
                    }
                    case 45: {
                        VmlShape12.this.bwPure = BlackWhiteMode.parseMode(value);
                        return true;
                    }
                    case 46: {
                        VmlShape12.this.bwNormal = BlackWhiteMode.parseMode(value);
                        return true;
                    }
                    case 47: {
                        VmlShape12.this.forceDash = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 48: {
                        VmlShape12.this.oleIcon = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 49: {
                        VmlShape12.this.ole = OleConverter.parse(value);
                        return true;
                    }
                    case 50: {
                        VmlShape12.this.preferRelative = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 51: {
                        VmlShape12.this.clipToWrap = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 52: {
                        VmlShape12.this.clip = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 53: {
                        VmlShape12.this.from = value;
                        return true;
                    }
                    case 54: {
                        VmlShape12.this.to = value;
                        return true;
                    }
                    // Any name not in positions 0 to 54 is left unhandled here, and this handler
                    // does not store it.
                    default: {
                        return false;
                    }
                }
            }
        });
        // A self-closing element has no children, so parsing stops after the attributes and the
        // children list stays empty.
        if (reader.isEmptyElement()) {
            return;
        }
        // Captured before the loop because the reader moves on through the children. It is the
        // name used to recognise this shape's own closing node.
        final String elemName = reader.getName();
        boolean skipNext = false;
        // when skipNext is set, the reader already sits on the next node and is not advanced again
        while ((skipNext && !reader.isEndOfElement()) || reader.hasMoreContent()) {
            // A node of type 15 carrying the shape's own element name ends the loop.
            if (reader.getNodeType() == 15 && StringHelper.areEqual(reader.getName(), elemName)) {
                break;
            }
            // Cleared once per pass, so only the case just handled can ask the loop to skip
            // advancing.
            skipNext = false;
            // Only nodes of type 1 are dispatched. Every other node type is passed over, and the
            // loop condition moves the reader on.
            if (reader.getNodeType() != 1) {
                continue;
            }
            // Child element names are looked up in the same table as attributes. An element whose
            // name matches an attribute entry (0 to 54) has no case here and falls to default,
            // where it is skipped.
            switch (VmlShape12.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                case 55: {
                    // The stored name must be the exact table entry, because writeContent and
                    // later indexOf calls switch on it to choose both the cast type and the
                    // namespace prefix.
                    final VmlShape9 vmlPath = new VmlShape9(reader);
                    this.children.addItem(new NamedObject("path", vmlPath));
                    continue;
                }
                case 56: {
                    final FormulaList formulas = new FormulaList(reader);
                    this.children.addItem(new NamedObject("formulas", formulas));
                    continue;
                }
                case 57: {
                    final ItemListElement handles = new ItemListElement(reader);
                    this.children.addItem(new NamedObject("handles", handles));
                    continue;
                }
                case 58: {
                    final VmlShape7 fill = new VmlShape7(reader);
                    this.children.addItem(new NamedObject("fill", fill));
                    continue;
                }
                case 59: {
                    final VmlStroke stroke = new VmlStroke(reader);
                    this.children.addItem(new NamedObject("stroke", stroke));
                    continue;
                }
                case 60: {
                    final FillOptions shadow = new FillOptions(reader);
                    this.children.addItem(new NamedObject("shadow", shadow));
                    continue;
                }
                case 61: {
                    final VmlTextBox textbox = new VmlTextBox(reader);
                    this.children.addItem(new NamedObject("textbox", textbox));
                    // The textbox and ClientData constructors leave the reader already on the
                    // following node. Setting skipNext stops the loop condition from advancing
                    // past that node unread.
                    skipNext = true;
                    continue;
                }
                case 62: {
                    // The "textpath" element is read into a ShapeData, and the same pairing is
                    // used when writing and in findItem.
                    final ShapeData textPath = new ShapeData(reader);
                    this.children.addItem(new NamedObject("textpath", textPath));
                    continue;
                }
                case 63: {
                    final VmlShape13 imageData = new VmlShape13(reader);
                    this.children.addItem(new NamedObject("imagedata", imageData));
                    continue;
                }
                case 64: {
                    final VmlExtension skew = new VmlExtension(reader);
                    this.children.addItem(new NamedObject("skew", skew));
                    continue;
                }
                case 65: {
                    final ExtrusionProperties extrusion = new ExtrusionProperties(reader);
                    this.children.addItem(new NamedObject("extrusion", extrusion));
                    continue;
                }
                case 66: {
                    final ShapeTypeProperties callout = new ShapeTypeProperties(reader);
                    this.children.addItem(new NamedObject("callout", callout));
                    continue;
                }
                case 67: {
                    final VmlShapeElement lock = new VmlShapeElement(reader);
                    this.children.addItem(new NamedObject("lock", lock));
                    continue;
                }
                case 68: {
                    final VmlValue clipPath = new VmlValue(reader);
                    this.children.addItem(new NamedObject("clippath", clipPath));
                    continue;
                }
                case 69: {
                    final VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
                    this.children.addItem(new NamedObject("signatureline", signatureLine));
                    continue;
                }
                case 70: {
                    final HeaderFooter2 wrap = new HeaderFooter2(reader);
                    this.children.addItem(new NamedObject("wrap", wrap));
                    continue;
                }
                case 71: {
                    final VmlAnchorLock anchorLock = new VmlAnchorLock(reader);
                    this.children.addItem(new NamedObject("anchorlock", anchorLock));
                    continue;
                }
                case 72: {
                    // All four border elements use VmlBorder. Only the stored name tells them
                    // apart, and that name is reused as the output element name.
                    final VmlBorder borderTop = new VmlBorder(reader);
                    this.children.addItem(new NamedObject("bordertop", borderTop));
                    continue;
                }
                case 73: {
                    final VmlBorder borderBottom = new VmlBorder(reader);
                    this.children.addItem(new NamedObject("borderbottom", borderBottom));
                    continue;
                }
                case 74: {
                    final VmlBorder borderLeft = new VmlBorder(reader);
                    this.children.addItem(new NamedObject("borderleft", borderLeft));
                    continue;
                }
                case 75: {
                    final VmlBorder borderRight = new VmlBorder(reader);
                    this.children.addItem(new NamedObject("borderright", borderRight));
                    continue;
                }
                case 76: {
                    // The NamedObject name is "ClientData" with a capital C, matching table entry
                    // 76. The lookup compares names exactly as stored.
                    final VmlClientData clientData = new VmlClientData(reader);
                    this.children.addItem(new NamedObject("ClientData", clientData));
                    skipNext = true;
                    continue;
                }
                case 77: {
                    final IdAttribute textData = new IdAttribute(reader);
                    this.children.addItem(new NamedObject("textdata", textData));
                    continue;
                }
                case 78: {
                    final RecolorInfo recolorInfo = new RecolorInfo(reader);
                    this.children.addItem(new NamedObject("recolorinfo", recolorInfo));
                    continue;
                }
                default: {
                    // Elements with no case here are skipped whole and not stored, so they are
                    // absent when the shape is written out again.
                    reader.skipElement();
                    skipNext = true;
                    continue;
                }
            }
        }
    }

    /**
     * Builds an empty shape with every field unset and no children, for construction in code.
     * Children can then be added through findItem.
     */
    public VmlShape12() {
        this.initDefaults();
    }

    /**
     * Shared by both constructors. It sets every integer field to 0 and both float fields to NaN,
     * matching the tests writeContent uses to decide whether to emit an attribute. It also gives
     * the shape a fresh, empty children list.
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
        // NaN, not 0, marks hrPct as unset. The writer checks it with FloatHelper.isNaN.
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
        // A new list on every call. Calling this on a populated shape would drop all of its
        // children.
        this.children = new List<NamedObject>();
    }

    /**
     * Writes the element under the namespace and name given by the caller, not a fixed name.
     * Attributes follow the table's order regardless of their order in the input, then children
     * follow in list order, and the element is closed last.
     */
    @Override
    public void writeContent(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(ns, name, (String) null);
        // String attributes are emitted only when non-null. An empty string is still written.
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
        if (this.cssClass != null) {
            writer.writeMappedAttribute("class", this.cssClass);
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
        // Integer attributes are emitted only when nonzero. For example, print parsed to 0 is left
        // out, so reading and rewriting can drop attributes whose value converts to 0.
        if (this.print != 0) {
            writer.writeMappedAttribute("print", BoolAttrConverter.format(this.print));
        }
        if (this.spid != null) {
            writer.writeMappedAttribute("o:spid", this.spid);
        }
        if (this.oned != 0) {
            writer.writeMappedAttribute("o:oned", IntAttrConverter.format(this.oned));
        }
        if (this.regroupId != 0) {
            writer.writeMappedAttribute("o:regroupid", XmlConvert.formatInt(this.regroupId));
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
        // Float attributes are emitted only when not NaN. Unlike the integer fields, a stored 0 is
        // written.
        if (!FloatHelper.isNaN(this.hrPct)) {
            writer.writeMappedAttribute("o:hrpct", XmlConvert.formatFloat(this.hrPct));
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
            writer.writeMappedAttribute("o:dgmlayout", XmlConvert.formatInt(this.dgmLayout));
        }
        if (this.dgmNodeKind != 0) {
            writer.writeMappedAttribute("o:dgmnodekind", XmlConvert.formatInt(this.dgmNodeKind));
        }
        if (this.dgmLayoutMru != 0) {
            writer.writeMappedAttribute("o:dgmlayoutmru", XmlConvert.formatInt(this.dgmLayoutMru));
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
        if (!FloatHelper.isNaN(this.spt)) {
            writer.writeMappedAttribute("o:spt", XmlConvert.formatFloat(this.spt));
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
        if (this.from != null) {
            writer.writeMappedAttribute("from", this.from);
        }
        if (this.to != null) {
            writer.writeMappedAttribute("to", this.to);
        }
        // Iterates the live list returned by getItems, so anything added or removed through that
        // list or findItem is reflected here.
        final Iterator<NamedObject> iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject child = iterator.next();
                // The cast in each case trusts the name-to-type pairing set up by the constructor
                // and findItem. A NamedObject added through getItems with a known name but a
                // different value type would fail with ClassCastException. Each child type has its
                // own write method name, so the calls differ.
                switch (VmlShape12.ATTRIBUTE_NAMES.indexOf(child.getName())) {
                    // Entries 55 to 63 (path through imagedata) are written with the "v" prefix.
                    case 55: {
                        ((VmlShape9) child.getValue()).writeTo("v", writer, child.getName());
                        continue;
                    }
                    case 56: {
                        ((FormulaList) child.getValue()).writeTo("v", writer, child.getName());
                        continue;
                    }
                    case 57: {
                        ((ItemListElement) child.getValue()).writeTo("v", writer, child.getName());
                        continue;
                    }
                    case 58: {
                        ((VmlShape7) child.getValue()).writeElement("v", writer, child.getName());
                        continue;
                    }
                    case 59: {
                        ((VmlStroke) child.getValue()).writeTo("v", writer, child.getName());
                        continue;
                    }
                    case 60: {
                        ((FillOptions) child.getValue()).write("v", writer, child.getName());
                        continue;
                    }
                    case 61: {
                        ((VmlTextBox) child.getValue()).writeTo("v", writer, child.getName());
                        continue;
                    }
                    case 62: {
                        ((ShapeData) child.getValue()).writeTo("v", writer, child.getName());
                        continue;
                    }
                    case 63: {
                        ((VmlShape13) child.getValue()).writeElement("v", writer, child.getName());
                        continue;
                    }
                    // Entries 64 to 69 (skew through signatureline) are written with the "o"
                    // prefix.
                    case 64: {
                        ((VmlExtension) child.getValue()).writeTo("o", writer, child.getName());
                        continue;
                    }
                    case 65: {
                        ((ExtrusionProperties) child.getValue()).writeElement("o", writer, child.getName());
                        continue;
                    }
                    case 66: {
                        ((ShapeTypeProperties) child.getValue()).writeTo("o", writer, child.getName());
                        continue;
                    }
                    case 67: {
                        ((VmlShapeElement) child.getValue()).writeTo("o", writer, child.getName());
                        continue;
                    }
                    case 68: {
                        ((VmlValue) child.getValue()).writeTo("o", writer, child.getName());
                        continue;
                    }
                    case 69: {
                        ((VmlSignatureLine) child.getValue()).writeXml("o", writer, child.getName());
                        continue;
                    }
                    // Entries 70 to 75 (wrap, anchorlock and the four borders) are written with
                    // the "wvml" prefix.
                    case 70: {
                        ((HeaderFooter2) child.getValue()).writeTo("wvml", writer, child.getName());
                        continue;
                    }
                    case 71: {
                        ((VmlAnchorLock) child.getValue()).writeTo("wvml", writer, child.getName());
                        continue;
                    }
                    case 72: {
                        ((VmlBorder) child.getValue()).writeXml("wvml", writer, child.getName());
                        continue;
                    }
                    case 73: {
                        ((VmlBorder) child.getValue()).writeXml("wvml", writer, child.getName());
                        continue;
                    }
                    case 74: {
                        ((VmlBorder) child.getValue()).writeXml("wvml", writer, child.getName());
                        continue;
                    }
                    case 75: {
                        ((VmlBorder) child.getValue()).writeXml("wvml", writer, child.getName());
                        continue;
                    }
                    // ClientData, entry 76, is the only child written with the "x" prefix.
                    case 76: {
                        ((VmlClientData) child.getValue()).writeTo("x", writer, child.getName());
                        continue;
                    }
                    // Entries 77 and 78 (textdata and recolorinfo) are written with the "ppt"
                    // prefix.
                    case 77: {
                        ((IdAttribute) child.getValue()).writeTo("ppt", writer, child.getName());
                        continue;
                    }
                    case 78: {
                        ((RecolorInfo) child.getValue()).writeTo("ppt", writer, child.getName());
                        continue;
                    }
                    // Children whose stored name falls outside 55 to 78, including attribute names
                    // or unknown names, are skipped without output or error.
                    default: {
                        continue;
                    }
                }
            }
        } finally {
            // Runs in finally, so the iterator is disposed even if a child's write throws. The
            // dispose call happens only when the iterator implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }
        // Closes the element opened at the start, after every attribute and child has been
        // written.
        writer.writeEndElement();
    }

    /**
     * Despite its name, this never looks for an existing child. Each call builds a new, empty
     * child of the type paired with the name, appends it to children and returns it. Calling it
     * twice with "fill" adds two fill children, and both are written. Any name outside positions
     * 55 to 78, including attribute names such as "id", throws Exception with the message "Wrong
     * element: " followed by the name, and nothing is appended.
     */
    @Override
    public NamedObject findItem(final String name) {
        NamedObject item;
        switch (VmlShape12.ATTRIBUTE_NAMES.indexOf(name)) {
            case 55: {
                item = new NamedObject("path", (Object) new VmlShape9());
                break;
            }
            case 56: {
                item = new NamedObject("formulas", (Object) new FormulaList());
                break;
            }
            case 57: {
                item = new NamedObject("handles", (Object) new ItemListElement());
                break;
            }
            case 58: {
                item = new NamedObject("fill", (Object) new VmlShape7());
                break;
            }
            case 59: {
                item = new NamedObject("stroke", (Object) new VmlStroke());
                break;
            }
            case 60: {
                item = new NamedObject("shadow", (Object) new FillOptions());
                break;
            }
            case 61: {
                item = new NamedObject("textbox", (Object) new VmlTextBox());
                break;
            }
            case 62: {
                item = new NamedObject("textpath", (Object) new ShapeData());
                break;
            }
            case 63: {
                item = new NamedObject("imagedata", (Object) new VmlShape13());
                break;
            }
            case 64: {
                item = new NamedObject("skew", (Object) new VmlExtension());
                break;
            }
            case 65: {
                item = new NamedObject("extrusion", (Object) new ExtrusionProperties());
                break;
            }
            case 66: {
                item = new NamedObject("callout", (Object) new ShapeTypeProperties());
                break;
            }
            case 67: {
                item = new NamedObject("lock", (Object) new VmlShapeElement());
                break;
            }
            case 68: {
                item = new NamedObject("clippath", (Object) new VmlValue());
                break;
            }
            case 69: {
                item = new NamedObject("signatureline", (Object) new VmlSignatureLine());
                break;
            }
            case 70: {
                item = new NamedObject("wrap", (Object) new HeaderFooter2());
                break;
            }
            case 71: {
                item = new NamedObject("anchorlock", (Object) new VmlAnchorLock());
                break;
            }
            case 72: {
                item = new NamedObject("bordertop", (Object) new VmlBorder());
                break;
            }
            case 73: {
                item = new NamedObject("borderbottom", (Object) new VmlBorder());
                break;
            }
            case 74: {
                item = new NamedObject("borderleft", (Object) new VmlBorder());
                break;
            }
            case 75: {
                item = new NamedObject("borderright", (Object) new VmlBorder());
                break;
            }
            case 76: {
                item = new NamedObject("ClientData", (Object) new VmlClientData());
                break;
            }
            case 77: {
                item = new NamedObject("textdata", (Object) new IdAttribute());
                break;
            }
            case 78: {
                item = new NamedObject("recolorinfo", (Object) new RecolorInfo());
                break;
            }
            default: {
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
            }
        }
        // The append happens only after a case matched, because the default branch throws before
        // reaching this line.
        this.children.addItem(item);
        return item;
    }

    /**
     * The title maps to the id attribute, and setTitle below writes the same field.
     */
    @Override
    public String getTitle() {
        return this.id;
    }

    @Override
    public void setTitle(final String value) {
        this.id = value;
    }

    /**
     * The subtitle maps to the style attribute in both directions.
     */
    @Override
    public String getSubtitle() {
        return this.style;
    }

    @Override
    public void setSubtitle(final String value) {
        this.style = value;
    }

    /**
     * Returns the coordsize string. No matching setter is defined in this class.
     */
    @Override
    public String getLabel() {
        return this.coordSize;
    }

    /**
     * Returns coordOrigin. The setCaption method below writes spid instead, so a value set through
     * it is not what getCaption returns.
     */
    @Override
    public String getCaption() {
        return this.coordOrigin;
    }

    @Override
    public void setCaption(final String value) {
        this.spid = value;
    }

    /**
     * The offset maps to dgmLayout. A value of 0 is treated as unset and is not written out.
     */
    @Override
    public int getOffset() {
        return this.dgmLayout;
    }

    @Override
    public void setOffset(final int value) {
        this.dgmLayout = value;
    }

    /**
     * The spacing maps to dgmNodeKind. A value of 0 is treated as unset and is not written out.
     */
    @Override
    public int getSpacing() {
        return this.dgmNodeKind;
    }

    @Override
    public void setSpacing(final int value) {
        this.dgmNodeKind = value;
    }

    /**
     * Exposes filled as its converter-coded int. Setting 0 makes writeContent omit the filled
     * attribute.
     */
    @Override
    public int getIndex() {
        return this.filled;
    }

    @Override
    public void setIndex(final int value) {
        this.filled = value;
    }

    /**
     * The kind maps to the fillcolor string, with null meaning the attribute is left out.
     */
    @Override
    public String getKind() {
        return this.fillColor;
    }

    @Override
    public void setKind(final String value) {
        this.fillColor = value;
    }

    /**
     * Exposes stroked as its converter-coded int, with 0 omitted on write.
     */
    @Override
    public int getRank() {
        return this.stroked;
    }

    @Override
    public void setRank(final int value) {
        this.stroked = value;
    }

    /**
     * Returns strokeColor, which setAlias below writes. The getAlias method further down reads
     * from instead.
     */
    @Override
    public String getNote() {
        return this.strokeColor;
    }

    @Override
    public void setAlias(final String value) {
        this.strokeColor = value;
    }

    /**
     * Returns strokeWeight, the same field that setPrefix writes.
     */
    @Override
    public String getHint() {
        return this.strokeWeight;
    }

    @Override
    public void setPrefix(final String value) {
        this.strokeWeight = value;
    }

    /**
     * Returns spt, which is NaN when the attribute was absent. A caller comparing it with == will
     * never match NaN.
     */
    @Override
    public float getRatio() {
        return this.spt;
    }

    @Override
    public void setRatio(final float value) {
        this.spt = value;
    }

    /**
     * Stores a ConnectorTypeConverter-coded value. Setting 0 removes o:connectortype from the
     * output.
     */
    @Override
    public void setMargin(final int value) {
        this.connectorType = value;
    }

    /**
     * Stores an IntAttrConverter-coded value in preferRelative. Setting 0 removes o:preferrelative
     * from the output.
     */
    @Override
    public void setWeight(final int value) {
        this.preferRelative = value;
    }

    /**
     * Returns the from attribute, the same field that setSuffix writes.
     */
    @Override
    public String getAlias() {
        return this.from;
    }

    @Override
    public void setSuffix(final String value) {
        this.from = value;
    }

    /**
     * The description maps to the to attribute in both directions.
     */
    @Override
    public String getDescription() {
        return this.to;
    }

    @Override
    public void setDescription(final String value) {
        this.to = value;
    }

    /**
     * Returns the list itself, so changes made by callers change what writeContent emits. Entries
     * must follow the name-to-type pairing that writeContent casts by.
     */
    @Override
    public List<NamedObject> getItems() {
        return this.children;
    }

}
