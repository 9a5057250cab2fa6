/*
 * Parses one VML shape element from an XML reader into typed attribute fields and an ordered list
 * of named child objects, and writes the same content back out. The reader constructor first
 * resets defaults. It then maps each attribute through the shared name table to a field, and walks
 * child elements until the shape's own end tag, building one child object per recognised name and
 * skipping the rest. write emits only attributes that differ from their unset value, then replays
 * the children in stored order with a namespace prefix chosen from each child's name. findItem and
 * addChild append to the same list that the constructor fills and write reads, and the accessor
 * overrides expose selected fields under generic names.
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

/// <summary>
/// shape (Shape)
/// </summary>
public class VmlShape extends ChartElementBase {
    // Attributes.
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
     * Stored as the int produced by BoolAttrConverter, like filled, stroked and insetPen. 0 means
     * unset, so a value that converts to 0 is left out by write.
     */
    private int print;
    private String spid;
    private int oned;
    /**
     * Plain integer from XmlConvert.toInt32. Because 0 is also the unset value, o:regroupid="0"
     * reads in as 0 and is not written back.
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
     * Unset is NaN rather than 0, so any parsed number, including 0, is written back by write.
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
     * Same NaN convention as hrPct: parsed as a double, narrowed to float, and exposed through
     * getRatio and setRatio.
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
    private String type;
    private String adj;
    private String path;
    /**
     * Stays null unless an o:gfxdata attribute was seen. write emits the attribute only when this
     * is non-null, using toAttributeValue.
     */
    private BinaryData gfxData;
    private String equationXml;
    // Child elements.
    private List<NamedObject> children;

    /**
     * One table serves both attributes and child elements. Positions 0 to 57 are attribute names
     * and 58 to 82 are element names, and the switches in the constructor, write and findItem use
     * these positions as case labels, so inserting or reordering a name shifts every later case.
     * The path element has no entry of its own and shares position 55 with the path attribute.
     * Attribute entries carry prefixes such as o:, so they only match names given with that
     * prefix, while element lookups use local names.
     */
    private static final NameTable attributeNames =
            new NameTable(
                    // Simple attributes
                    "id", "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin",
                    "wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden",
                    "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell", "o:allowoverlap",
                    "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor",
                    "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor",
                    "opacity", "stroked", "strokecolor", "strokeweight", "insetpen", "o:spt", "o:connectortype", "o:bwmode",
                    "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip",
                    "type", "adj", "path", "o:gfxdata", "equationxml",
                    // Elements
                    "formulas", "handles", "fill", "stroke", "shadow", "textbox", "textpath",
                    "imagedata", "skew", "extrusion", "callout", "lock", "clippath", "signatureline",
                    "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft", "borderright",
                    "ClientData", "textdata", "recolorinfo", "ink", "iscomment");

    /**
     * Expects the reader on the shape's start tag. On return the reader is on the start tag itself
     * for an empty element, otherwise on the matching end tag, or at end of input.
     */
    public VmlShape(XmlReader2 reader) {
        // Must run before attributes are read: it overwrites the numeric fields and creates the
        // children list the loop below appends to, so calling it later would discard parsed
        // values.
        resetDefaults();

        // Each attribute name is looked up by its table position. Returning true marks it handled
        // and false reports it to readAttributes as unhandled.
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Element positions 58 to 82 fall into the default branch here too, so an
                // attribute spelled like an element name is reported as unhandled.
                switch (attributeNames.indexOf(name)) {
                    // Simple attributes.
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
                        cssClass = value;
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
                        // BoolAttrConverter gives an int in which 0 stands for unset, matching the
                        // test write uses before emitting print.
                        print = BoolAttrConverter.parse(value);
                        return true;
                    case 11:
                        spid = value;
                        return true;
                    case 12:
                        oned = IntAttrConverter.parse(value);
                        return true;
                    case 13:
                        // Parsed as a raw integer, unlike the flag-like attributes around it that
                        // go through IntAttrConverter.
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
                        // A parsed value replaces the NaN default, which is what makes write emit
                        // o:hrpct again.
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
                        // The three dgm attributes are plain integers. A parsed 0 is
                        // indistinguishable from unset and is dropped on write.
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
                        spt = (float) OoxmlHelper.parseDouble(value);
                        return true;
                    case 43:
                        connectorType = ConnectorTypeConverter.parse(value);
                        return true;
                    case 44:
                        // bwMode, bwPure and bwNormal share BlackWhiteMode for parsing here and
                        // formatting in write, so their int values follow the same encoding.
                        bwMode = BlackWhiteMode.parse(value);
                        return true;
                    case 45:
                        bwPure = BlackWhiteMode.parse(value);
                        return true;
                    case 46:
                        bwNormal = BlackWhiteMode.parse(value);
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
                        type = value;
                        return true;
                    case 54:
                        adj = value;
                        return true;
                    case 55:
                        path = value;
                        return true;
                    case 56:
                        gfxData = new BinaryData();
                        return true;
                    case 57:
                        equationXml = value;
                        return true;
                    // Unknown names and every element name land here and are not stored on the
                    // shape.
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content and no end tag. Reading on would consume nodes belonging
        // to the parent, so parsing stops after the attributes.
        if (reader.isEmptyElement()) {
            return;
        }

        // Remembered so the loop can recognise the end tag that closes this shape.
        String endName = reader.getLocalName();
        // Set when a child reader already moved to the next node.
        boolean readNext = false;

        // Evaluates as (readNext && !reader.isEOF()) || reader.read(). When the previous branch
        // left the reader already on the next node, that node is processed without another read.
        // Otherwise read() advances and ends the loop at end of input. Example: after
        // reader.skip() on an unknown element the reader is on the following sibling, and a read()
        // here would step over it.
        while (readNext && !reader.isEOF() || reader.read()) {
            // 15 is the end element node type.
            if (reader.getNodeType() == 15 && StringHelper.areEqual(reader.getLocalName(), endName))
                break;

            // Cleared before each dispatch so that only the branches that leave the reader
            // positioned on the next node set it again.
            readNext = false;

            // 1 is the element node type.
            if (reader.getNodeType() == 1) {
                // Child elements are matched by local name against the same table. Each recognised
                // one is parsed by its own class from the current reader position and appended
                // with its name in document order, so repeated elements are all kept.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    // The path element reuses position 55, the index of the path attribute, so
                    // both attribute and element are handled under one number.
                    case 55: {
                        // path
                        VmlPath pathElement = new VmlPath(reader);
                        children.addItem(new NamedObject("path", pathElement));
                        break;
                    }
                    case 58: {
                        // formulas (Formulas)
                        FormulaList formulas = new FormulaList(reader);
                        children.addItem(new NamedObject("formulas", formulas));
                        break;
                    }
                    case 59: {
                        // handles (Handles)
                        ItemListElement handles = new ItemListElement(reader);
                        children.addItem(new NamedObject("handles", handles));
                        break;
                    }
                    case 60: {
                        // Fill Style
                        VmlFill fill = new VmlFill(reader);
                        children.addItem(new NamedObject("fill", fill));
                        break;
                    }
                    case 61: {
                        // Stroke Style
                        VmlStroke stroke = new VmlStroke(reader);
                        children.addItem(new NamedObject("stroke", stroke));
                        break;
                    }
                    case 62: {
                        // Shadow
                        FillOptions shadow = new FillOptions(reader);
                        children.addItem(new NamedObject("shadow", shadow));
                        break;
                    }
                    case 63: {
                        // textbox (Text Box)
                        VmlTextBox textBox = new VmlTextBox(reader);
                        children.addItem(new NamedObject("textbox", textBox));
                        // The loop treats VmlTextBox as having moved past its element onto the
                        // next node, so no further read happens for this iteration. If that
                        // reading behaviour changes, this flag must change with it, or a node is
                        // lost or processed twice.
                        readNext = true;
                        break;
                    }
                    case 64: {
                        ShapeData textPath = new ShapeData(reader);
                        children.addItem(new NamedObject("textpath", textPath));
                        break;
                    }
                    case 65: {
                        // imagedata (Image Data)
                        VmlImageData imageData = new VmlImageData(reader);
                        children.addItem(new NamedObject("imagedata", imageData));
                        break;
                    }
                    case 66: {
                        // Skew
                        VmlExtension skew = new VmlExtension(reader);
                        children.addItem(new NamedObject("skew", skew));
                        break;
                    }
                    case 67: {
                        // extrusion (Extrusion)
                        ExtrusionProperties extrusion = new ExtrusionProperties(reader);
                        children.addItem(new NamedObject("extrusion", extrusion));
                        break;
                    }
                    case 68: {
                        // callout (Callout)
                        ShapeTypeProperties callout = new ShapeTypeProperties(reader);
                        children.addItem(new NamedObject("callout", callout));
                        break;
                    }
                    case 69: {
                        // Locks
                        VmlShapeElement lock = new VmlShapeElement(reader);
                        children.addItem(new NamedObject("lock", lock));
                        break;
                    }
                    case 70: {
                        // Clip path
                        VmlValue clipPath = new VmlValue(reader);
                        children.addItem(new NamedObject("clippath", clipPath));
                        break;
                    }
                    case 71: {
                        // Signature Line
                        VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
                        children.addItem(new NamedObject("signatureline", signatureLine));
                        break;
                    }
                    case 72: {
                        // WordProcessing Wrapping
                        VmlWrap wrap = new VmlWrap(reader);
                        children.addItem(new NamedObject("wrap", wrap));
                        break;
                    }
                    case 73: {
                        // WordProcessing Anchor Lock
                        VmlAnchorLock anchorLock = new VmlAnchorLock(reader);
                        children.addItem(new NamedObject("anchorlock", anchorLock));
                        break;
                    }
                    case 74: {
                        // WordProcessing Top Border
                        VmlBorder border = new VmlBorder(reader);
                        children.addItem(new NamedObject("bordertop", border));
                        break;
                    }
                    case 75: {
                        // WordProcessing Bottom Border
                        VmlBorder border = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderbottom", border));
                        break;
                    }
                    case 76: {
                        // WordProcessing Left Border
                        VmlBorder border = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderleft", border));
                        break;
                    }
                    case 77: {
                        // WordProcessing Right Border
                        VmlBorder border = new VmlBorder(reader);
                        children.addItem(new NamedObject("borderright", border));
                        break;
                    }
                    case 78: {
                        VmlClientData clientData = new VmlClientData(reader);
                        children.addItem(new NamedObject("ClientData", clientData));
                        // Same rule as the text box: VmlClientData is taken to leave the reader on
                        // the following node.
                        readNext = true;
                        break;
                    }
                    case 79: {
                        IdAttribute textData = new IdAttribute(reader);
                        children.addItem(new NamedObject("textdata", textData));
                        break;
                    }
                    case 80: {
                        RecolorInfo recolorInfo = new RecolorInfo(reader);
                        children.addItem(new NamedObject("recolorinfo", recolorInfo));
                        break;
                    }
                    case 81: {
                        // OfficeDrawing Annotation
                        AnnotationElement ink = new AnnotationElement(reader);
                        children.addItem(new NamedObject("ink", ink));
                        break;
                    }
                    case 82: {
                        VmlIsComment isComment = new VmlIsComment(reader);
                        children.addItem(new NamedObject("iscomment", isComment));
                        break;
                    }
                    // Unrecognised elements are not stored, so they vanish from the output of
                    // write.
                    default: {
                        // Skip elements that are not handled here.
                        reader.skip();

                        // After skip() the reader is treated as already on the next node, which
                        // the loop condition then uses without reading again.
                        readNext = true;
                        break;
                    }

                }
            }
        }
    }

    /**
     * Builds a shape with every attribute unset and no children. It can then be filled through
     * setters, findItem and addChild before write.
     */
    public VmlShape() {
        resetDefaults();
    }

    /**
     * Only numeric fields and the list are set here. String fields and gfxData keep Java's default
     * null, which is the unset value write checks for. Both constructors call this first.
     */
    private void resetDefaults() {
        // Attributes; zero and NaN mean the attribute is not set.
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
        // NaN marks hrPct as unset, and write tests it with FloatHelper.isNaN.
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
        // A new list on every call. This instance is the one getItems returns and write iterates.
        children = new List<>();
    }

    /*
     * nsPrefix The namespace prefix.
     * writer   The XML writer.
     * name     The XML name.
     */
    @Override
    public void write(String nsPrefix, final TransitionalUriWriter writer, String name) {
        // The caller chooses prefix and element name. The third argument passes no namespace URI.
        writer.writeStartElement(nsPrefix, name, null);

        // Attributes
        if (id != null)
            writer.writeAttributeString("id", id);
        // Attributes are written in table order whatever their input order, each only when set:
        // strings when non-null, ints when non-zero, floats when not NaN.
        if (style != null)
            writer.writeAttributeString("style", style);
        if (href != null)
            writer.writeAttributeString("href", href);
        if (target != null)
            writer.writeAttributeString("target", target);
        if (cssClass != null)
            writer.writeAttributeString("class", cssClass);
        if (title != null)
            writer.writeAttributeString("title", title);
        if (alt != null)
            writer.writeAttributeString("alt", alt);
        if (coordSize != null)
            writer.writeAttributeString("coordsize", coordSize);
        if (coordOrigin != null)
            writer.writeAttributeString("coordorigin", coordOrigin);
        if (wrapCoords != null)
            writer.writeAttributeString("wrapcoords", wrapCoords);
        // Formatted with the same converter that parsed it, so the stored int must be one that
        // BoolAttrConverter produced.
        if (print != 0)
            writer.writeAttributeString("print", BoolAttrConverter.format(print));
        if (spid != null)
            writer.writeAttributeString("o:spid", spid);
        if (oned != 0)
            writer.writeAttributeString("o:oned", IntAttrConverter.format(oned));
        if (regroupId != 0)
            writer.writeAttributeString("o:regroupid", XmlConvert.toString(regroupId));
        if (doubleClickNotify != 0)
            writer.writeAttributeString("o:doubleclicknotify", IntAttrConverter.format(doubleClickNotify));
        if (button != 0)
            writer.writeAttributeString("o:button", IntAttrConverter.format(button));
        if (userHidden != 0)
            writer.writeAttributeString("o:userhidden", IntAttrConverter.format(userHidden));
        if (bullet != 0)
            writer.writeAttributeString("o:bullet", IntAttrConverter.format(bullet));
        if (hr != 0)
            writer.writeAttributeString("o:hr", IntAttrConverter.format(hr));
        if (hrStd != 0)
            writer.writeAttributeString("o:hrstd", IntAttrConverter.format(hrStd));
        if (hrNoShade != 0)
            writer.writeAttributeString("o:hrnoshade", IntAttrConverter.format(hrNoShade));
        // The float is converted with XmlConvert.toString, so the written text follows that
        // conversion rather than the text that was read in.
        if (!FloatHelper.isNaN(hrPct))
            writer.writeAttributeString("o:hrpct", XmlConvert.toString(hrPct));
        if (hrAlign != 0)
            writer.writeAttributeString("o:hralign", AlignConverter.format(hrAlign));
        if (allowInCell != 0)
            writer.writeAttributeString("o:allowincell", IntAttrConverter.format(allowInCell));
        if (allowOverlap != 0)
            writer.writeAttributeString("o:allowoverlap", IntAttrConverter.format(allowOverlap));
        if (userDrawn != 0)
            writer.writeAttributeString("o:userdrawn", IntAttrConverter.format(userDrawn));
        if (borderTopColor != null)
            writer.writeAttributeString("o:bordertopcolor", borderTopColor);
        if (borderLeftColor != null)
            writer.writeAttributeString("o:borderleftcolor", borderLeftColor);
        if (borderBottomColor != null)
            writer.writeAttributeString("o:borderbottomcolor", borderBottomColor);
        if (borderRightColor != null)
            writer.writeAttributeString("o:borderrightcolor", borderRightColor);
        if (dgmLayout != 0)
            writer.writeAttributeString("o:dgmlayout", XmlConvert.toString(dgmLayout));
        if (dgmNodeKind != 0)
            writer.writeAttributeString("o:dgmnodekind", XmlConvert.toString(dgmNodeKind));
        if (dgmLayoutMru != 0)
            writer.writeAttributeString("o:dgmlayoutmru", XmlConvert.toString(dgmLayoutMru));
        if (insetMode != 0)
            writer.writeAttributeString("o:insetmode", InsetModeConverter.format(insetMode));
        if (chromaKey != null)
            writer.writeAttributeString("chromakey", chromaKey);
        if (filled != 0)
            writer.writeAttributeString("filled", BoolAttrConverter.format(filled));
        if (fillColor != null)
            writer.writeAttributeString("fillcolor", fillColor);
        if (opacity != null)
            writer.writeAttributeString("opacity", opacity);
        if (stroked != 0)
            writer.writeAttributeString("stroked", BoolAttrConverter.format(stroked));
        if (strokeColor != null)
            writer.writeAttributeString("strokecolor", strokeColor);
        if (strokeWeight != null)
            writer.writeAttributeString("strokeweight", strokeWeight);
        if (insetPen != 0)
            writer.writeAttributeString("insetpen", BoolAttrConverter.format(insetPen));
        if (!FloatHelper.isNaN(spt))
            writer.writeAttributeString("o:spt", XmlConvert.toString(spt));
        if (connectorType != 0)
            writer.writeAttributeString("o:connectortype", ConnectorTypeConverter.format(connectorType));
        if (bwMode != 0)
            writer.writeAttributeString("o:bwmode", BlackWhiteMode.format(bwMode));
        if (bwPure != 0)
            writer.writeAttributeString("o:bwpure", BlackWhiteMode.format(bwPure));
        if (bwNormal != 0)
            writer.writeAttributeString("o:bwnormal", BlackWhiteMode.format(bwNormal));
        if (forceDash != 0)
            writer.writeAttributeString("o:forcedash", IntAttrConverter.format(forceDash));
        if (oleIcon != 0)
            writer.writeAttributeString("o:oleicon", IntAttrConverter.format(oleIcon));
        if (ole != 0)
            writer.writeAttributeString("o:ole", OleConverter.format(ole));
        if (preferRelative != 0)
            writer.writeAttributeString("o:preferrelative", IntAttrConverter.format(preferRelative));
        if (clipToWrap != 0)
            writer.writeAttributeString("o:cliptowrap", IntAttrConverter.format(clipToWrap));
        if (clip != 0)
            writer.writeAttributeString("o:clip", IntAttrConverter.format(clip));
        if (type != null)
            writer.writeAttributeString("type", type);
        if (adj != null)
            writer.writeAttributeString("adj", adj);
        if (path != null)
            writer.writeAttributeString("path", path);
        // The attribute text comes entirely from gfxData.toAttributeValue.
        if (gfxData != null)
            writer.writeAttributeString("o:gfxdata", gfxData.toAttributeValue());
        if (equationXml != null)
            writer.writeAttributeString("equationxml", equationXml);


        // Children
        // Elements.
        Iterator<NamedObject> iterator = children.iterator();
        // Disposal sits in finally so it happens even if a child write throws. It only applies
        // when the iterator implements IDisposable.
        try {
            while (iterator.hasNext()) {
                NamedObject item = iterator.next();
                // The stored name picks both the cast and the namespace prefix. The prefixes are:
                // v for path, formulas, handles, fill, stroke, shadow, textbox, textpath and
                // imagedata; o for skew through signatureline and for ink; wvml for wrap,
                // anchorlock and the four borders; x for ClientData; and ppt for textdata,
                // recolorinfo and iscomment. A name matching no case, which addChild allows,
                // produces no output.
                switch (attributeNames.indexOf(item.getName())) {
                    // The stored value's class must match its name. A child named path holding any
                    // other type makes this cast throw ClassCastException.
                    case 55: {
                        ((VmlPath) item.getValue()).write("v", writer, item.getName());
                        break;
                    }
                    case 58: {
                        ((FormulaList) item.getValue()).write("v", writer, item.getName());
                        break;
                    }
                    case 59: {
                        ((ItemListElement) item.getValue()).write("v", writer, item.getName());
                        break;
                    }
                    case 60: {
                        ((VmlFill) item.getValue()).write("v", writer, item.getName());
                        break;
                    }
                    case 61: {
                        ((VmlStroke) item.getValue()).write("v", writer, item.getName());
                        break;
                    }
                    case 62: {
                        ((FillOptions) item.getValue()).write("v", writer, item.getName());
                        break;
                    }
                    case 63: {
                        ((VmlTextBox) item.getValue()).write("v", writer, item.getName());
                        break;
                    }
                    case 64: {
                        ((ShapeData) item.getValue()).write("v", writer, item.getName());
                        break;
                    }
                    case 65: {
                        ((VmlImageData) item.getValue()).write("v", writer, item.getName());
                        break;
                    }
                    case 66: {
                        ((VmlExtension) item.getValue()).write("o", writer, item.getName());
                        break;
                    }
                    case 67: {
                        ((ExtrusionProperties) item.getValue()).write("o", writer, item.getName());
                        break;
                    }
                    case 68: {
                        ((ShapeTypeProperties) item.getValue()).write("o", writer, item.getName());
                        break;
                    }
                    case 69: {
                        ((VmlShapeElement) item.getValue()).write("o", writer, item.getName());
                        break;
                    }
                    case 70: {
                        ((VmlValue) item.getValue()).write("o", writer, item.getName());
                        break;
                    }
                    case 71: {
                        ((VmlSignatureLine) item.getValue()).write("o", writer, item.getName());
                        break;
                    }
                    case 72: {
                        ((VmlWrap) item.getValue()).write("wvml", writer, item.getName());
                        break;
                    }
                    case 73: {
                        ((VmlAnchorLock) item.getValue()).write("wvml", writer, item.getName());
                        break;
                    }
                    case 74: {
                        ((VmlBorder) item.getValue()).write("wvml", writer, item.getName());
                        break;
                    }
                    case 75: {
                        ((VmlBorder) item.getValue()).write("wvml", writer, item.getName());
                        break;
                    }
                    case 76: {
                        ((VmlBorder) item.getValue()).write("wvml", writer, item.getName());
                        break;
                    }
                    case 77: {
                        ((VmlBorder) item.getValue()).write("wvml", writer, item.getName());
                        break;
                    }
                    case 78: {
                        ((VmlClientData) item.getValue()).write("x", writer, item.getName());
                        break;
                    }
                    case 79: {
                        ((IdAttribute) item.getValue()).write("ppt", writer, item.getName());
                        break;
                    }
                    case 80: {
                        ((RecolorInfo) item.getValue()).write("ppt", writer, item.getName());
                        break;
                    }
                    case 81: {
                        ((AnnotationElement) item.getValue()).write("o", writer, item.getName());
                        break;
                    }
                    case 82: {
                        ((VmlIsComment) item.getValue()).write("ppt", writer, item.getName());
                        break;
                    }
                }
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Closes the element opened at the start only after all children, so child output nests
        // inside the shape.
        writer.writeEndElement();

    }

    /**
     * Creates an empty child for an element name, appends it to children and returns it, so the
     * caller can fill it and have write emit it in order. Example: findItem("fill") finds position
     * 60, wraps a new VmlFill under the name fill and adds it at the end of the list. Each call
     * appends a new entry, so asking twice for the same name gives two children.
     */
    @Override
    public NamedObject findItem(String name) {
        NamedObject item;

        switch (attributeNames.indexOf(name)) {
            case 55: {
                item = new NamedObject("path", new VmlPath());
                break;
            }
            case 58: {
                item = new NamedObject("formulas", new FormulaList());
                break;
            }
            case 59: {
                item = new NamedObject("handles", new ItemListElement());
                break;
            }
            case 60: {
                item = new NamedObject("fill", new VmlFill());
                break;
            }
            case 61: {
                item = new NamedObject("stroke", new VmlStroke());
                break;
            }
            case 62: {
                item = new NamedObject("shadow", new FillOptions());
                break;
            }
            case 63: {
                item = new NamedObject("textbox", new VmlTextBox());
                break;
            }
            case 64: {
                item = new NamedObject("textpath", new ShapeData());
                break;
            }
            case 65: {
                item = new NamedObject("imagedata", new VmlImageData());
                break;
            }
            case 66: {
                item = new NamedObject("skew", new VmlExtension());
                break;
            }
            case 67: {
                item = new NamedObject("extrusion", new ExtrusionProperties());
                break;
            }
            case 68: {
                item = new NamedObject("callout", new ShapeTypeProperties());
                break;
            }
            case 69: {
                item = new NamedObject("lock", new VmlShapeElement());
                break;
            }
            case 70: {
                item = new NamedObject("clippath", new VmlValue());
                break;
            }
            case 71: {
                item = new NamedObject("signatureline", new VmlSignatureLine());
                break;
            }
            case 72: {
                item = new NamedObject("wrap", new VmlWrap());
                break;
            }
            case 73: {
                item = new NamedObject("anchorlock", new VmlAnchorLock());
                break;
            }
            case 74: {
                item = new NamedObject("bordertop", new VmlBorder());
                break;
            }
            case 75: {
                item = new NamedObject("borderbottom", new VmlBorder());
                break;
            }
            case 76: {
                item = new NamedObject("borderleft", new VmlBorder());
                break;
            }
            case 77: {
                item = new NamedObject("borderright", new VmlBorder());
                break;
            }
            case 78: {
                item = new NamedObject("ClientData", new VmlClientData());
                break;
            }
            case 79: {
                item = new NamedObject("textdata", new IdAttribute());
                break;
            }
            case 80: {
                item = new NamedObject("recolorinfo", new RecolorInfo());
                break;
            }
            case 81: {
                item = new NamedObject("ink", new AnnotationElement());
                break;
            }
            case 82: {
                item = new NamedObject("iscomment", new VmlIsComment());
                break;
            }
            default:
                // Unknown names and attribute-only names such as id reach here and throw rather
                // than returning null. Only path, among the attribute positions, produces a child.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                        StringHelper.concat(new String[]{"Wrong element: ", name}));
        }

        children.addItem(item);
        return item;
    }

    /**
     * Appends without checking the name. Only names handled in write's switch are ever output, and
     * the value must be of the class that switch casts to.
     */
    public final void addChild(NamedObject item) {
        children.addItem(item);
    }

    /**
     * The generic title maps to the id attribute, and the subtitle below maps to style.
     */
    @Override
    public String getTitle() {
        return id;
    }
    @Override
    public void setTitle(String value) {
        id = value;
    }

    @Override
    public String getSubtitle() {
        return style;
    }
    @Override
    public void setSubtitle(String value) {
        style = value;
    }

    /**
     * The label reads coordSize, and the caption getter reads coordOrigin.
     */
    @Override
    public String getLabel() {
        return coordSize;
    }

    @Override
    public String getCaption() {
        return coordOrigin;
    }
    public String getSpid() {
        return spid;
    }

    /**
     * Stores into spid, not coordOrigin, so a value set here is read back through getSpid rather
     * than getCaption.
     */
    @Override
    public void setCaption(String value) {
        spid = value;
    }

    /**
     * The offset maps to dgmLayout and the spacing below to dgmNodeKind. Both are written as plain
     * integers, and 0 leaves the attribute out.
     */
    @Override
    public int getOffset() {
        return dgmLayout;
    }
    @Override
    public void setOffset(int value) {
        dgmLayout = value;
    }

    @Override
    public int getSpacing() {
        return dgmNodeKind;
    }
    @Override
    public void setSpacing(int value) {
        dgmNodeKind = value;
    }

    /**
     * The index holds the filled flag and the rank below holds stroked. Both are
     * BoolAttrConverter-encoded ints, where 0 means unset.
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
     * The kind maps to fillColor, written as the fillcolor attribute when non-null.
     */
    @Override
    public String getKind() {
        return fillColor;
    }
    @Override
    public void setKind(String value) {
        fillColor = value;
    }

    @Override
    public int getRank() {
        return stroked;
    }
    @Override
    public void setRank(int value) {
        stroked = value;
    }

    /**
     * getNote reads strokeColor, which setAlias writes. setNote writes adj, which getUnit reads.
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
     * getHint reads strokeWeight, which setPrefix writes. setHint writes path, which getColor
     * reads.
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
     * Returns NaN while o:spt is unset, so callers comparing numbers must test with isNaN first.
     */
    @Override
    public float getRatio() {
        return spt;
    }
    @Override
    public void setRatio(float value) {
        spt = value;
    }

    /**
     * The value is later formatted by ConnectorTypeConverter, and 0 leaves o:connectortype out.
     */
    @Override
    public void setMargin(int value) {
        connectorType = value;
    }

    /**
     * Sets preferRelative. 0 means unset, and other values go through IntAttrConverter.format in
     * write.
     */
    @Override
    public void setWeight(int value) {
        preferRelative = value;
    }

    @Override
    public String getFormat() {
        return type;
    }
    /**
     * Sets the type attribute. Null removes it from the output of write.
     */
    @Override
    public void setFormat(String value) {
        type = value;
    }

    @Override
    public String getUnit() {
        return adj;
    }
    @Override
    public void setNote(String value) {
        adj = value;
    }

    @Override
    public String getColor() {
        return path;
    }
    @Override
    public void setHint(String value) {
        path = value;
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it appear in the next
     * write.
     */
    @Override
    public List<NamedObject> getItems() {
        return children;
    }
}
