/*
 * Maps one VML shape element between an XML reader and a writer, keeping each attribute in its own
 * field and each child element as an ordered name/object pair. The reading constructor first
 * resets the fields. It then routes every attribute and every child start tag through the index
 * that ELEMENT_NAMES gives its name, parsing typed values with small converters and handing each
 * known child to its own class to consume. writeElement walks the same fields in table order,
 * skipping unset ones, and then replays the children in stored order with a namespace prefix
 * chosen by their index. findItem appends new empty children, and the remaining overrides get or
 * set single fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Extends ChartElementBase and overrides writeElement, findItem, getItems and the named accessors.
 * The fields below are the whole state, so a new attribute needs a field, an ELEMENT_NAMES entry,
 * a case in the constructor and a test in writeElement. A typed (non-string) attribute also needs
 * an unset mark in initFields.
 */
public class VmlShape6 extends ChartElementBase {
    /**
     * String attributes keep the raw text as read; null means absent, and writeElement emits only
     * non-null ones.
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
     * Integer attributes hold converter results with 0 as the unset mark. initFields sets 0 and
     * writeElement writes the attribute only when the value differs from 0, so an input that
     * parses to 0 is dropped on output.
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
     * NaN marks an absent o:hrpct. writeElement tests isNaN instead of comparing with 0, so a
     * stored 0.0 is still written.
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
     * Same NaN convention as hrPct, for o:spt; getRatio returns the field raw, so callers may
     * receive NaN.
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
    private String control1;
    private String control2;
    private String to;
    /**
     * Ordered child list. Each entry's name must be one of the strings at indexes 57 to 80 of
     * ELEMENT_NAMES, because writeElement looks the name up again to pick the cast and the prefix.
     */
    private List<NamedObject> children;
    /**
     * Single lookup table for three dispatches. Positions 0 to 56 are attribute names, listed with
     * their "o:" prefix where they have one, and positions 57 to 80 are child element names. The
     * case numbers in the constructor, writeElement and findItem are these positions, so inserting
     * or reordering a name shifts every later case and must be mirrored in all three switches.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable("id",
            "style",
            "href",
            "target",
            "class",
            "title",
            "alt",
            "coordsize",
            "coordorigin",
            "wrapcoords",
            "print",
            "o:spid",
            "o:oned",
            "o:regroupid",
            "o:doubleclicknotify",
            "o:button",
            "o:userhidden",
            "o:bullet",
            "o:hr",
            "o:hrstd",
            "o:hrnoshade",
            "o:hrpct",
            "o:hralign",
            "o:allowincell",
            "o:allowoverlap",
            "o:userdrawn",
            "o:bordertopcolor",
            "o:borderleftcolor",
            "o:borderbottomcolor",
            "o:borderrightcolor",
            "o:dgmlayout",
            "o:dgmnodekind",
            "o:dgmlayoutmru",
            "o:insetmode",
            "chromakey",
            "filled",
            "fillcolor",
            "opacity",
            "stroked",
            "strokecolor",
            "strokeweight",
            "insetpen",
            "o:spt",
            "o:connectortype",
            "o:bwmode",
            "o:bwpure",
            "o:bwnormal",
            "o:forcedash",
            "o:oleicon",
            "o:ole",
            "o:preferrelative",
            "o:cliptowrap",
            "o:clip",
            "from",
            "control1",
            "control2",
            "to",
            "path",
            "formulas",
            "handles",
            "fill",
            "stroke",
            "shadow",
            "textbox",
            "textpath",
            "imagedata",
            "skew",
            "extrusion",
            "callout",
            "lock",
            "clippath",
            "signatureline",
            "wrap",
            "anchorlock",
            "bordertop",
            "borderbottom",
            "borderleft",
            "borderright",
            "ClientData",
            "textdata",
            "recolorinfo");

    /**
     * Precondition: the reader stands on this shape's start element. Attributes are read first;
     * then, unless the element is empty, children are consumed until the matching end tag. The
     * reader is left on that end tag, so the caller's next read moves past it.
     */
    public VmlShape6(XmlReader2 reader) {
        // Must run before readAttributes so the NaN and 0 marks and the children list exist. The
        // attribute handler then overwrites only what the element carries.
        initFields();
        // readAttributes calls the handler with each attribute's name and text. The handler
        // returns true when it stored the value and false otherwise.
        readAttributes(reader,
                new OoxmlHelper.AttributeHandler() {
                    @Override
                    public boolean handle(String attribute,
                            String value) {
                        // Looks up the attribute's full name, so prefixed ones must arrive as
                        // written in the table; for example "o:spid" gives 11 and is stored into
                        // spid. Any index outside 0 to 56 reaches default.
                        switch (ELEMENT_NAMES.indexOf(attribute)) {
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
                                // BoolAttrConverter turns the text into an int code. Only a
                                // nonzero code is written back, through BoolAttrConverter.format.
                                print = BoolAttrConverter.parse(value);
                                return true;
                            }

                            case 11: {
                                spid = value;
                                return true;
                            }

                            case 12: {
                                // oned and most o: flags use IntAttrConverter. writeElement
                                // formats them with IntAttrConverter.format, so parse and format
                                // must stay paired per field.
                                oned = IntAttrConverter.parse(value);
                                return true;
                            }

                            case 13: {
                                // regroupid is a plain integer read through XmlConvert rather than
                                // a converter code. For example, text "3" stores 3 and is written
                                // back through XmlConvert.format, while "0" stores 0 and is
                                // omitted on output.
                                regroupId = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parseInt(value);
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
                                // Parsed as a double and narrowed to float, so precision beyond
                                // float is lost on output. Any parsed number, including 0,
                                // replaces the NaN and will be written.
                                hrPct = (float) (OoxmlHelper.parseDouble(value));
                                return true;
                            }

                            case 22: {
                                // Alignment goes through AlignConverter, which writeElement
                                // reverses with AlignConverter.format.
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
                                // The three o:dgm attributes are plain integers like regroupid.
                                // dgmLayout and dgmNodeKind are also exposed through
                                // getOffset/setOffset and getSpacing/setSpacing.
                                dgmLayout = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parseInt(value);
                                return true;
                            }

                            case 31: {
                                dgmNodeKind = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parseInt(value);
                                return true;
                            }

                            case 32: {
                                dgmLayoutMru = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parseInt(value);
                                return true;
                            }

                            case 33: {
                                // InsetModeConverter code, written back by
                                // InsetModeConverter.format when nonzero.
                                insetMode = InsetModeConverter.parse(value);
                                return true;
                            }

                            case 34: {
                                chromaKey = value;
                                return true;
                            }

                            case 35: {
                                // filled and stroked share BoolAttrConverter with print and
                                // insetpen. getIndex and getRank return these codes unconverted.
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
                                // Same double-to-float narrowing as o:hrpct; the result is also
                                // what getRatio returns.
                                spt = (float) (OoxmlHelper.parseDouble(value));
                                return true;
                            }

                            case 43: {
                                // ConnectorTypeConverter code. setMargin writes this field
                                // directly, without going through the converter.
                                connectorType = ConnectorTypeConverter.parse(value);
                                return true;
                            }

                            case 44: {
                                // All three black-and-white attributes use BlackWhiteMode, so
                                // bwMode, bwPure and bwNormal share one code space.
                                bwMode = BlackWhiteMode.parse(value);
                                return true;
                            }

                            case 45: {
                                bwPure = BlackWhiteMode.parse(value);
                                return true;
                            }

                            case 46: {
                                bwNormal = BlackWhiteMode.parse(value);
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
                                // o:ole uses OleConverter, unlike o:oleicon just above, which uses
                                // IntAttrConverter.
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

                            case 53: {
                                // from, control1, control2 and to keep raw text. from and to are
                                // also reachable through getAlias/setSuffix and
                                // getDescription/setDescription.
                                from = value;
                                return true;
                            }

                            case 54: {
                                control1 = value;
                                return true;
                            }

                            case 55: {
                                control2 = value;
                                return true;
                            }

                            case 56: {
                                to = value;
                                return true;
                            }

                            // Returning false reports the attribute as not handled. This covers
                            // child element names at 57 to 80 as well as any name not in the
                            // table.
                            default: {
                                return false;
                            }
                        }
                    }
                });
        // An empty element has no children and no separate end tag, so the reader stays on the
        // start element. The loop below must not run here, or it would read into the parent's
        // content.
        if (reader.isEmptyElement()) {
            return;
        }

        // skipRead: the reader already stands on the next node, so no read is needed
        boolean skipRead = false;
        // Local name of this shape's own element, captured before reading children so the loop can
        // recognise its closing tag.
        String name = reader.getLocalName();
        // node type 1 is an element start, 15 an element end
        while ((skipRead && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.areEqual(reader.getLocalName(), name))) {
            // Cleared on each pass so that, after an ordinary child, the next loop test calls
            // read(). Trace: after reader.skip() past an unknown child, skipRead is true and the
            // test checks the current node without reading. If that node is this shape's end tag,
            // the loop stops with the reader on it.
            skipRead = false;
            // Only element starts are dispatched. Text, whitespace, comments and foreign end tags
            // fall through, and the next test reads on.
            if (reader.getNodeType() == 1) {
                // Child lookup uses the local name without prefix, unlike the attribute lookup, so
                // a "v:fill" element resolves to 60 via "fill". Names at indexes 0 to 56 have no
                // case here and are skipped like unknown elements.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 57: {
                        // Each child class is built from the reader at its start element. The
                        // literal passed to NamedObject must equal the table entry so that
                        // writeElement dispatches the child back to the same case.
                        VmlShape9 shape = new VmlShape9(reader);
                        children.addItem(new NamedObject("path", shape));
                        break;
                    }
                    case 58: {
                        FormulaList shape = new FormulaList(reader);
                        children.addItem(new NamedObject("formulas", shape));
                        break;
                    }
                    case 59: {
                        ItemListElement shape = new ItemListElement(reader);
                        children.addItem(new NamedObject("handles", shape));
                        break;
                    }
                    case 60: {
                        VmlShape7 shape = new VmlShape7(reader);
                        children.addItem(new NamedObject("fill", shape));
                        break;
                    }
                    case 61: {
                        VmlStroke shape = new VmlStroke(reader);
                        children.addItem(new NamedObject("stroke", shape));
                        break;
                    }
                    case 62: {
                        FillOptions shape = new FillOptions(reader);
                        children.addItem(new NamedObject("shadow", shape));
                        break;
                    }
                    case 63: {
                        VmlTextBox shape = new VmlTextBox(reader);
                        children.addItem(new NamedObject("textbox", shape));
                        // textbox and ClientData are the only cases that set skipRead, so no
                        // read() follows them; every other case is followed by read(). The choice
                        // for each case must match where that child's parser leaves the reader.
                        skipRead = true;
                        break;
                    }
                    case 64: {
                        ShapeData shape = new ShapeData(reader);
                        children.addItem(new NamedObject("textpath", shape));
                        break;
                    }
                    case 65: {
                        VmlShape13 shape = new VmlShape13(reader);
                        children.addItem(new NamedObject("imagedata", shape));
                        break;
                    }
                    case 66: {
                        VmlExtension shape = new VmlExtension(reader);
                        children.addItem(new NamedObject("skew", shape));
                        break;
                    }
                    case 67: {
                        ExtrusionProperties shape = new ExtrusionProperties(reader);
                        children.addItem(new NamedObject("extrusion", shape));
                        break;
                    }
                    case 68: {
                        ShapeTypeProperties shape = new ShapeTypeProperties(reader);
                        children.addItem(new NamedObject("callout", shape));
                        break;
                    }
                    case 69: {
                        VmlShapeElement shape = new VmlShapeElement(reader);
                        children.addItem(new NamedObject("lock", shape));
                        break;
                    }
                    case 70: {
                        VmlValue shape = new VmlValue(reader);
                        children.addItem(new NamedObject("clippath", shape));
                        break;
                    }
                    case 71: {
                        VmlSignatureLine shape = new VmlSignatureLine(reader);
                        children.addItem(new NamedObject("signatureline", shape));
                        break;
                    }
                    case 72: {
                        HeaderFooter2 shape = new HeaderFooter2(reader);
                        children.addItem(new NamedObject("wrap", shape));
                        break;
                    }
                    case 73: {
                        VmlAnchorLock shape = new VmlAnchorLock(reader);
                        children.addItem(new NamedObject("anchorlock", shape));
                        break;
                    }
                    case 74: {
                        // The four border cases build the same VmlBorder type. Only the stored
                        // name tells them apart, and that name alone decides which border element
                        // writeElement emits.
                        VmlBorder childElement = new VmlBorder(reader);
                        children.addItem(new NamedObject("bordertop", childElement));
                        break;
                    }
                    case 75: {
                        VmlBorder childElement = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderbottom", childElement));
                        break;
                    }
                    case 76: {
                        VmlBorder childElement = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderleft", childElement));
                        break;
                    }
                    case 77: {
                        VmlBorder childElement = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderright", childElement));
                        break;
                    }
                    case 78: {
                        VmlClientData shape = new VmlClientData(reader);
                        // Stored as "ClientData" with that capitalisation, matching table entry
                        // 78.
                        children.addItem(new NamedObject("ClientData", shape));
                        skipRead = true;
                        break;
                    }
                    case 79: {
                        IdAttribute shape = new IdAttribute(reader);
                        children.addItem(new NamedObject("textdata", shape));
                        break;
                    }
                    case 80: {
                        RecolorInfo shape = new RecolorInfo(reader);
                        children.addItem(new NamedObject("recolorinfo", shape));
                        break;
                    }
                    default: {
                        // Unknown or unhandled elements are skipped whole. reader.skip() leaves
                        // the reader on the following node, which is why skipRead is set.
                        reader.skip();
                        skipRead = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds an empty shape with the same unset marks as a parsed one that carries no attributes.
     * findItem builds its children the same way, through their no-argument constructors.
     */
    public VmlShape6() {
        initFields();
    }

    /**
     * Shared by both constructors; sets the unset marks that writeElement tests: 0 for ints and
     * NaN for the two floats. String fields keep their null default. children gets a fresh empty
     * list, so each instance has its own list.
     */
    private void initFields() {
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
        // NaN rather than 0 because writeElement checks isNaN for this field.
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
        this.children = new List<NamedObject>();
    }

    /**
     * Writes one start tag named by tagName in targetNamespace, then every set attribute in
     * ELEMENT_NAMES order, then the children in list order, then the end tag. Nothing is written
     * for an unset field, so an element parsed without attributes comes back as a bare tag with
     * its children.
     */
    @Override
    public void writeElement(String tagName,
            TransitionalUriWriter writer,
            String targetNamespace) {
        writer.writeStartElement(tagName, targetNamespace, null);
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
        // Zero means unset here. An input whose BoolAttrConverter code is 0 is not written, so
        // that attribute disappears from the output.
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
            // XmlConvert.format mirrors the XmlConvert.parseInt used on input; for example
            // regroupId 7 is written as o:regroupid="7".
            writer.writeMappedAttribute("o:regroupid", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.format(this.regroupId));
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
        // NaN test instead of a zero test, so an explicit 0 percent is kept.
        if (!com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(this.hrPct)) {
            writer.writeMappedAttribute("o:hrpct", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.format(this.hrPct));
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
            writer.writeMappedAttribute("o:dgmlayout", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.format(this.dgmLayout));
        }
        if (this.dgmNodeKind != 0) {
            writer.writeMappedAttribute("o:dgmnodekind", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.format(this.dgmNodeKind));
        }
        if (this.dgmLayoutMru != 0) {
            writer.writeMappedAttribute("o:dgmlayoutmru", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.format(this.dgmLayoutMru));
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
        // Same NaN test for o:spt. A value set through setRatio is written unless it is NaN.
        if (!com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(this.spt)) {
            writer.writeMappedAttribute("o:spt", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.format(this.spt));
        }
        if (this.connectorType != 0) {
            writer.writeMappedAttribute("o:connectortype", ConnectorTypeConverter.format(this.connectorType));
        }
        if (this.bwMode != 0) {
            writer.writeMappedAttribute("o:bwmode", BlackWhiteMode.format(this.bwMode));
        }
        if (this.bwPure != 0) {
            writer.writeMappedAttribute("o:bwpure", BlackWhiteMode.format(this.bwPure));
        }
        if (this.bwNormal != 0) {
            writer.writeMappedAttribute("o:bwnormal", BlackWhiteMode.format(this.bwNormal));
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
        if (this.control1 != null) {
            writer.writeMappedAttribute("control1", this.control1);
        }
        if (this.control2 != null) {
            writer.writeMappedAttribute("control2", this.control2);
        }
        if (this.to != null) {
            writer.writeMappedAttribute("to", this.to);
        }
        // Children are written after all attributes and in insertion order. Parsed order is
        // reproduced, and items appended by findItem come last.
        Iterator<NamedObject> item = this.children.iterator();
        try {
            while (item.hasNext()) {
                NamedObject child = item.next();
                // The stored name is looked up again to pick the cast and the prefix: 57 to 65 use
                // "v", 66 to 71 "o", 72 to 77 "wvml", 78 "x", and 79 and 80 "ppt". There is no
                // default, so a child whose name matches no case produces no output. A value of a
                // different type than its case expects makes the cast throw ClassCastException.
                switch (ELEMENT_NAMES.indexOf(child.getName())) {
                    case 57: {
                        ((VmlShape9) (child.getValue())).writeElement("v", writer, child.getName());
                        break;
                    }
                    // FormulaList, VmlStroke and VmlExtension use writeTo, FillOptions uses write,
                    // and VmlSignatureLine uses writeXml. Every call passes the prefix first and
                    // the child's name third.
                    case 58: {
                        ((FormulaList) (child.getValue())).writeTo("v", writer, child.getName());
                        break;
                    }
                    case 59: {
                        ((ItemListElement) (child.getValue())).writeElement("v", writer, child.getName());
                        break;
                    }
                    case 60: {
                        ((VmlShape7) (child.getValue())).writeElement("v", writer, child.getName());
                        break;
                    }
                    case 61: {
                        ((VmlStroke) (child.getValue())).writeTo("v", writer, child.getName());
                        break;
                    }
                    case 62: {
                        ((FillOptions) (child.getValue())).write("v", writer, child.getName());
                        break;
                    }
                    case 63: {
                        ((VmlTextBox) (child.getValue())).writeElement("v", writer, child.getName());
                        break;
                    }
                    case 64: {
                        ((ShapeData) (child.getValue())).writeElement("v", writer, child.getName());
                        break;
                    }
                    case 65: {
                        ((VmlShape13) (child.getValue())).writeElement("v", writer, child.getName());
                        break;
                    }
                    case 66: {
                        ((VmlExtension) (child.getValue())).writeTo("o", writer, child.getName());
                        break;
                    }
                    case 67: {
                        ((ExtrusionProperties) (child.getValue())).writeElement("o", writer, child.getName());
                        break;
                    }
                    case 68: {
                        ((ShapeTypeProperties) (child.getValue())).writeElement("o", writer, child.getName());
                        break;
                    }
                    case 69: {
                        ((VmlShapeElement) (child.getValue())).writeElement("o", writer, child.getName());
                        break;
                    }
                    case 70: {
                        ((VmlValue) (child.getValue())).writeElement("o", writer, child.getName());
                        break;
                    }
                    case 71: {
                        ((VmlSignatureLine) (child.getValue())).writeXml("o", writer, child.getName());
                        break;
                    }
                    // The wrap, anchorlock and four border cases all use "wvml". Each border
                    // passes its own name, such as "bordertop", as the third argument.
                    case 72: {
                        ((HeaderFooter2) (child.getValue())).writeElement("wvml", writer, child.getName());
                        break;
                    }
                    case 73: {
                        ((VmlAnchorLock) (child.getValue())).writeElement("wvml", writer, child.getName());
                        break;
                    }
                    case 74: {
                        ((VmlBorder) (child.getValue())).writeElement("wvml", writer, child.getName());
                        break;
                    }
                    case 75: {
                        ((VmlBorder) (child.getValue())).writeElement("wvml", writer, child.getName());
                        break;
                    }
                    case 76: {
                        ((VmlBorder) (child.getValue())).writeElement("wvml", writer, child.getName());
                        break;
                    }
                    case 77: {
                        ((VmlBorder) (child.getValue())).writeElement("wvml", writer, child.getName());
                        break;
                    }
                    case 78: {
                        ((VmlClientData) (child.getValue())).writeElement("x", writer, child.getName());
                        break;
                    }
                    case 79: {
                        ((IdAttribute) (child.getValue())).writeElement("ppt", writer, child.getName());
                        break;
                    }
                    case 80: {
                        ((RecolorInfo) (child.getValue())).writeElement("ppt", writer, child.getName());
                        break;
                    }
                }
            }
        } finally {
            // Runs in finally so the iterator is disposed even when a child write throws. It is
            // disposed only when it implements IDisposable.
            if (ObjectCasts.isDisposable(item, IDisposable.class)) {
                ((IDisposable) item).dispose();
            }
        }
        // Closes the element opened at the start, after all children.
        writer.writeEndElement();
    }

    /**
     * Despite its name this never searches. For a known child name it creates an empty child of
     * the matching type, appends it and returns it. Two calls with "fill" therefore leave two fill
     * children, and both are written. Attribute names and unknown names throw.
     */
    @Override
    public NamedObject findItem(String name) {
        // Uses the same table and case numbers as the constructor, so the literal stored in each
        // case must match the table entry, for example "recolorinfo" at 80.
        switch (ELEMENT_NAMES.indexOf(name)) {
            case 57: {
                NamedObject itemAttr = new NamedObject("path", new VmlShape9());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 58: {
                NamedObject itemAttr = new NamedObject("formulas", new FormulaList());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 59: {
                NamedObject itemAttr = new NamedObject("handles", new ItemListElement());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 60: {
                NamedObject itemAttr = new NamedObject("fill", new VmlShape7());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 61: {
                NamedObject itemAttr = new NamedObject("stroke", new VmlStroke());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 62: {
                NamedObject itemAttr = new NamedObject("shadow", new FillOptions());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 63: {
                NamedObject itemAttr = new NamedObject("textbox", new VmlTextBox());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 64: {
                NamedObject itemAttr = new NamedObject("textpath", new ShapeData());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 65: {
                NamedObject itemAttr = new NamedObject("imagedata", new VmlShape13());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 66: {
                NamedObject itemAttr = new NamedObject("skew", new VmlExtension());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 67: {
                NamedObject itemAttr = new NamedObject("extrusion", new ExtrusionProperties());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 68: {
                NamedObject itemAttr = new NamedObject("callout", new ShapeTypeProperties());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 69: {
                NamedObject itemAttr = new NamedObject("lock", new VmlShapeElement());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 70: {
                NamedObject itemAttr = new NamedObject("clippath", new VmlValue());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 71: {
                NamedObject itemAttr = new NamedObject("signatureline", new VmlSignatureLine());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 72: {
                NamedObject itemAttr = new NamedObject("wrap", new HeaderFooter2());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 73: {
                NamedObject itemAttr = new NamedObject("anchorlock", new VmlAnchorLock());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 74: {
                NamedObject itemAttr = new NamedObject("bordertop", new VmlBorder());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 75: {
                NamedObject itemAttr = new NamedObject("borderbottom", new VmlBorder());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 76: {
                NamedObject itemAttr = new NamedObject("borderleft", new VmlBorder());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 77: {
                NamedObject itemAttr = new NamedObject("borderright", new VmlBorder());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 78: {
                NamedObject itemAttr = new NamedObject("ClientData", new VmlClientData());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 79: {
                NamedObject itemAttr = new NamedObject("textdata", new IdAttribute());
                this.children.addItem(itemAttr);
                return itemAttr;
            }
            case 80: {
                NamedObject itemAttr = new NamedObject("recolorinfo", new RecolorInfo());
                this.children.addItem(itemAttr);
                return itemAttr;
            }

            default: {
                // The message is "Wrong element: " followed by the name, for example "Wrong
                // element: style" when an attribute name is passed.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.concat(new String[]{"Wrong element: ", name}));
            }
        }
    }

    /**
     * Title maps to the id attribute; setTitle writes the same field, so the pair round-trips.
     */
    @Override
    public String getTitle() {
        return this.id;
    }

    @Override
    public void setTitle(String value) {
        this.id = value;
    }

    /**
     * Subtitle maps to the style attribute in both directions.
     */
    @Override
    public String getSubtitle() {
        return this.style;
    }

    @Override
    public void setSubtitle(String value) {
        this.style = value;
    }

    /**
     * Returns the coordsize text as read, or null when it was absent.
     */
    @Override
    public String getLabel() {
        return this.coordSize;
    }

    /**
     * getCaption reads coordOrigin, while setCaption below writes spid. A value set through
     * setCaption is not returned by getCaption.
     */
    @Override
    public String getCaption() {
        return this.coordOrigin;
    }

    /**
     * Writes o:spid; none of the getters in this class returns spid.
     */
    @Override
    public void setCaption(String value) {
        this.spid = value;
    }

    /**
     * Offset and spacing expose the raw o:dgmlayout and o:dgmnodekind integers; setting 0 removes
     * the attribute from output.
     */
    @Override
    public int getOffset() {
        return this.dgmLayout;
    }

    @Override
    public void setOffset(int value) {
        this.dgmLayout = value;
    }

    @Override
    public int getSpacing() {
        return this.dgmNodeKind;
    }

    @Override
    public void setSpacing(int value) {
        this.dgmNodeKind = value;
    }

    /**
     * Returns the BoolAttrConverter code for filled, not a boolean; 0 means unset.
     */
    @Override
    public int getIndex() {
        return this.filled;
    }

    @Override
    public void setIndex(int value) {
        this.filled = value;
    }

    /**
     * Kind maps to fillcolor as raw text; setting null removes the attribute from output.
     */
    @Override
    public String getKind() {
        return this.fillColor;
    }

    @Override
    public void setKind(String value) {
        this.fillColor = value;
    }

    /**
     * Rank is the stroked code, with the same convention as getIndex.
     */
    @Override
    public int getRank() {
        return this.stroked;
    }

    @Override
    public void setRank(int value) {
        this.stroked = value;
    }

    /**
     * getNote returns strokecolor, which setAlias below writes.
     */
    @Override
    public String getNote() {
        return this.strokeColor;
    }

    /**
     * Writes strokeColor, whereas getAlias reads from. The getter for this value is getNote.
     */
    @Override
    public void setAlias(String value) {
        this.strokeColor = value;
    }

    /**
     * getHint returns strokeweight, which setPrefix below writes.
     */
    @Override
    public String getHint() {
        return this.strokeWeight;
    }

    @Override
    public void setPrefix(String value) {
        this.strokeWeight = value;
    }

    /**
     * Returns NaN when o:spt was absent and never set.
     */
    @Override
    public float getRatio() {
        return this.spt;
    }

    @Override
    public void setRatio(float value) {
        this.spt = value;
    }

    /**
     * Stores a connector-type code without conversion; writeElement later passes it to
     * ConnectorTypeConverter.format, and 0 suppresses the attribute.
     */
    @Override
    public void setMargin(int value) {
        this.connectorType = value;
    }

    /**
     * Sets preferRelative, which writeElement formats with IntAttrConverter; 0 suppresses the
     * attribute.
     */
    @Override
    public void setWeight(int value) {
        this.preferRelative = value;
    }

    /**
     * getAlias returns from, which setSuffix below writes.
     */
    @Override
    public String getAlias() {
        return this.from;
    }

    @Override
    public void setSuffix(String value) {
        this.from = value;
    }

    /**
     * Description maps to the to attribute in both directions.
     */
    @Override
    public String getDescription() {
        return this.to;
    }

    @Override
    public void setDescription(String value) {
        this.to = value;
    }

    /**
     * Returns the children field itself, so callers that add or remove entries change what
     * writeElement emits. An added entry is written only if its name sits at 57 to 80 in
     * ELEMENT_NAMES.
     */
    @Override
    public List<NamedObject> getItems() {
        return this.children;
    }
}
