/*
 * Parses, stores and writes back one VML shape element: its attributes go into string, int and
 * float fields, and its sub-elements go into an ordered list of named child objects. The reader
 * constructor first fills the attribute fields through a handler keyed by ATTRIBUTE_NAMES. It then
 * walks the child nodes up to the end tag that matches the start tag, building one typed child per
 * known element name, and findItem adds empty children on demand. writeAttributes rebuilds the
 * element: the start tag, each attribute that is set, each child under a namespace prefix picked
 * by its name, then the end tag. One shared name table ties parsing, lookup and writing together,
 * with positions 0 to 62 for attributes and 63 to 86 for child elements.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

import java.util.Iterator;

/**
 * Extends ChartElementBase and overrides several of its accessors so that they read or write
 * particular VML attribute fields; which field each accessor reaches is fixed by the bodies below,
 * not by the accessor names, so check the body before relying on one.
 */
public class VmlShape4 extends ChartElementBase {
    /**
     * String fields keep the attribute text exactly as read, with no parsing or validation; null
     * means the attribute was absent, and writeAttributes emits a string attribute only when its
     * field is non-null.
     */
    private String id;
    private String style;
    private String href;
    private String target;
    private String cssClass;
    private String title;
    private String alt;

    /**
     * Returns the id attribute text, which is either the value parsed from "id" or whatever
     * setTitle stored last; null when neither happened.
     */
    @Override
    public String getTitle() {
        return this.id;
    }

    /**
     * Overwrites the id attribute; passing null drops "id" from the next writeAttributes output
     * because that method skips null strings.
     */
    @Override
    public void setTitle(String value) {
        this.id = value;
    }

    /**
     * Returns the raw style attribute string; nothing here splits it into declarations, so callers
     * get the full text as read.
     */
    @Override
    public String getSubtitle() {
        return this.style;
    }

    /**
     * Overwrites the style text that writeAttributes emits as the "style" attribute; null removes
     * it from the output.
     */
    @Override
    public void setSubtitle(String value) {
        this.style = value;
    }
    /**
     * Unparsed coordsize text, for example "21600,21600" stays a single string rather than two
     * numbers.
     */
    private String coordSize;

    /**
     * Returns the coordsize text; no override in this class writes the field, so within this file
     * it changes only through parsing.
     */
    @Override
    public String getLabel() {
        return this.coordSize;
    }
    /**
     * Unparsed coordorigin text, kept as one string in the same way as coordSize.
     */
    private String coordOrigin;

    /**
     * Returns the coordorigin attribute text, or null when the parsed element had no such
     * attribute.
     */
    @Override
    public String getCaption() {
        return this.coordOrigin;
    }

    /**
     * Stores the value in the spid field, which writeAttributes emits under the name "o:spid";
     * null leaves that attribute out.
     */
    @Override
    public void setCaption(String value) {
        this.spid = value;
    }
    private String wrapCoords;
    /**
     * Int fields hold converter codes, and 0 doubles as "absent": initFields sets them to 0 and
     * writeAttributes skips every int field equal to 0, so a parsed value whose code is 0 is not
     * written back.
     */
    private int print;
    private String spid;
    private int oned;
    /**
     * Parsed with XmlConvert.toInt32 and written with XmlConvert.toString as a plain number,
     * unlike the flag-style fields that go through IntAttrConverter.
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
     * Uses NaN rather than 0 to mean absent, because 0.0 is a real percentage; initFields sets NaN
     * and writeAttributes writes "o:hrpct" only when the value is not NaN.
     */
    private float hrPct;
    /**
     * Holds an AlignConverter code; the same converter parses it on read and formats it on write,
     * so both directions must agree on the codes.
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
     * Plain integer read with XmlConvert.toInt32; it is exposed through getOffset and setOffset.
     */
    private int dgmLayout;

    /**
     * Returns the o:dgmlayout number; 0 means it was not set, since writeAttributes skips a 0
     * value.
     */
    @Override
    public int getOffset() {
        return this.dgmLayout;
    }

    /**
     * Overwrites o:dgmlayout; setting 0 removes the attribute from the written output.
     */
    @Override
    public void setOffset(int value) {
        this.dgmLayout = value;
    }
    private int dgmNodeKind;

    /**
     * Returns the o:dgmnodekind number, with 0 standing for absent as with the other int fields.
     */
    @Override
    public int getSpacing() {
        return this.dgmNodeKind;
    }

    /**
     * Overwrites o:dgmnodekind; 0 makes writeAttributes omit it.
     */
    @Override
    public void setSpacing(int value) {
        this.dgmNodeKind = value;
    }
    private int dgmLayoutMru;
    private int insetMode;
    private String chromaKey;
    /**
     * BoolAttrConverter code for the "filled" attribute, shared with print, stroked, insetPen,
     * grayscale and bilevel.
     */
    private int filled;

    /**
     * Returns the BoolAttrConverter code of "filled" as a raw int, not a boolean; 0 means the
     * attribute is absent.
     */
    @Override
    public int getIndex() {
        return this.filled;
    }

    /**
     * Stores a raw code that BoolAttrConverter.format must accept when the element is written; 0
     * drops "filled" from the output.
     */
    @Override
    public void setIndex(int value) {
        this.filled = value;
    }
    private String fillColor;

    /**
     * Returns the fillcolor attribute text, unparsed, so named and numeric colour forms come back
     * exactly as read.
     */
    @Override
    public String getKind() {
        return this.fillColor;
    }

    /**
     * Overwrites the fillcolor text; null removes "fillcolor" on write.
     */
    @Override
    public void setKind(String value) {
        this.fillColor = value;
    }
    /**
     * Opacity is kept as text, so any unit or fraction form in the source is preserved verbatim on
     * write.
     */
    private String opacity;
    private int stroked;

    /**
     * Returns the BoolAttrConverter code of the "stroked" attribute; 0 means absent.
     */
    @Override
    public int getRank() {
        return this.stroked;
    }

    /**
     * Overwrites the stroked code; writeAttributes formats it through BoolAttrConverter unless it
     * is 0.
     */
    @Override
    public void setRank(int value) {
        this.stroked = value;
    }
    private String strokeColor;

    /**
     * Returns the strokecolor attribute text; setAlias writes the same field.
     */
    @Override
    public String getNote() {
        return this.strokeColor;
    }

    /**
     * Stores the value as the strokecolor attribute, the same field getNote returns.
     */
    @Override
    public void setAlias(String value) {
        this.strokeColor = value;
    }
    private String strokeWeight;

    /**
     * Returns the strokeweight attribute text; setPrefix writes the same field.
     */
    @Override
    public String getHint() {
        return this.strokeWeight;
    }

    /**
     * Stores the value as the strokeweight attribute text, emitted as "strokeweight" when
     * non-null.
     */
    @Override
    public void setPrefix(String value) {
        this.strokeWeight = value;
    }
    private int insetPen;
    /**
     * Uses NaN for absent like hrPct; parsed from double and narrowed to float.
     */
    private float spt;

    /**
     * Returns the o:spt number, or NaN when it was never parsed or set.
     */
    @Override
    public float getRatio() {
        return this.spt;
    }

    /**
     * Overwrites o:spt; passing Float.NaN removes the attribute from the written output.
     */
    @Override
    public void setRatio(float value) {
        this.spt = value;
    }
    /**
     * ConnectorTypeConverter code; in this class only parsing and setMargin change it, and 0 means
     * absent.
     */
    private int connectorType;

    /**
     * Stores the value as the o:connectortype code, which writeAttributes formats through
     * ConnectorTypeConverter unless it is 0.
     */
    @Override
    public void setMargin(int value) {
        this.connectorType = value;
    }
    /**
     * The three black-and-white fields bwMode, bwPure and bwNormal all use
     * BlackWhiteMode.parseMode on read and formatMode on write.
     */
    private int bwMode;
    private int bwPure;
    private int bwNormal;
    private int forceDash;
    private int oleIcon;
    /**
     * Holds an OleConverter code rather than an IntAttrConverter one, unlike the neighbouring o:
     * flags.
     */
    private int ole;
    private int preferRelative;

    /**
     * Stores the value as the o:preferrelative flag code; a value of 0 leaves that attribute out
     * on write.
     */
    @Override
    public void setWeight(int value) {
        this.preferRelative = value;
    }
    private int clipToWrap;
    private int clip;
    /**
     * Image source text, followed by the crop, gain, black level and gamma strings, all kept
     * unparsed.
     */
    private String src;
    private String cropLeft;
    private String cropTop;
    private String cropRight;
    private String cropBottom;
    private String gain;
    private String blackLevel;
    private String gamma;
    private int grayscale;
    private int bilevel;
    /**
     * Ordered child elements as name and object pairs; the name picks both the Java type used when
     * casting and the namespace prefix used on write, and insertion order is output order.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<NamedObject> children;
    /**
     * Shared name table: entries 0 to 62 are attribute names and entries 63 to 86 are child
     * element names, so indexOf("o:spid") gives 11 and indexOf("fill") gives 66; every switch in
     * the class depends on these positions, so inserting a name shifts all later case numbers.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ATTRIBUTE_NAMES = new
                                                                                                                  com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
                                                                                                                          "id",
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
                                                                                                                          "src",
                                                                                                                          "cropleft",
                                                                                                                          "croptop",
                                                                                                                          "cropright",
                                                                                                                          "cropbottom",
                                                                                                                          "gain",
                                                                                                                          "blacklevel",
                                                                                                                          "gamma",
                                                                                                                          "grayscale",
                                                                                                                          "bilevel",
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
     * Builds the shape from a reader positioned on its start tag: attributes first, then the child
     * elements until the matching end tag.
     */
    public VmlShape4(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader) {
        // Runs before parsing so the NaN and 0 defaults and the empty children list exist before
        // the handler or child loop overwrites or appends.
        initFields();
        // Receives each attribute as a name and value pair and stores it in the field chosen by
        // its position in ATTRIBUTE_NAMES.
        OoxmlHelper.AttributeHandler attributeHandler = new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Looks the name up in the shared table, so "o:hrpct" maps to 21 and goes to
                // hrPct; a prefixed name must match the table text exactly, prefix included.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        id = value;
                        break;
                    }

                    case 1: {
                        style = value;
                        break;
                    }

                    case 2: {
                        href = value;
                        break;
                    }

                    case 3: {
                        target = value;
                        break;
                    }

                    case 4: {
                        cssClass = value;
                        break;
                    }

                    case 5: {
                        title = value;
                        break;
                    }

                    case 6: {
                        alt = value;
                        break;
                    }

                    case 7: {
                        coordSize = value;
                        break;
                    }

                    case 8: {
                        coordOrigin = value;
                        break;
                    }

                    case 9: {
                        wrapCoords = value;
                        break;
                    }

                    case 10: {
                        // Converts the text through BoolAttrConverter into an int code rather than
                        // a Java boolean, matching how it is formatted on write.
                        print = BoolAttrConverter.parse(value);
                        break;
                    }

                    case 11: {
                        spid = value;
                        break;
                    }

                    case 12: {
                        oned = IntAttrConverter.parse(value);
                        break;
                    }

                    case 13: {
                        // Read as a plain integer, so the text must be a number XmlConvert.toInt32
                        // accepts.
                        regroupId = XmlConvert.toInt32(value);
                        break;
                    }

                    case 14: {
                        doubleClickNotify = IntAttrConverter.parse(value);
                        break;
                    }

                    case 15: {
                        button = IntAttrConverter.parse(value);
                        break;
                    }

                    case 16: {
                        userHidden = IntAttrConverter.parse(value);
                        break;
                    }

                    case 17: {
                        bullet = IntAttrConverter.parse(value);
                        break;
                    }

                    case 18: {
                        hr = IntAttrConverter.parse(value);
                        break;
                    }

                    case 19: {
                        hrStd = IntAttrConverter.parse(value);
                        break;
                    }

                    case 20: {
                        hrNoShade = IntAttrConverter.parse(value);
                        break;
                    }

                    case 21: {
                        // Parses as double and narrows to float, so a value such as "33.3" is
                        // stored as the nearest float and may print with different digits when
                        // written.
                        hrPct = (float) OoxmlHelper.parseDouble(value);
                        break;
                    }

                    case 22: {
                        // The AlignConverter code stored here is formatted by the same converter
                        // on write.
                        hrAlign = AlignConverter.parse(value);
                        break;
                    }

                    case 23: {
                        allowInCell = IntAttrConverter.parse(value);
                        break;
                    }

                    case 24: {
                        allowOverlap = IntAttrConverter.parse(value);
                        break;
                    }

                    case 25: {
                        userDrawn = IntAttrConverter.parse(value);
                        break;
                    }

                    case 26: {
                        borderTopColor = value;
                        break;
                    }

                    case 27: {
                        borderLeftColor = value;
                        break;
                    }

                    case 28: {
                        borderBottomColor = value;
                        break;
                    }

                    case 29: {
                        borderRightColor = value;
                        break;
                    }

                    case 30: {
                        // The three dgm fields are plain integers read with XmlConvert.toInt32,
                        // like regroupId.
                        dgmLayout = XmlConvert.toInt32(value);
                        break;
                    }

                    case 31: {
                        dgmNodeKind = XmlConvert.toInt32(value);
                        break;
                    }

                    case 32: {
                        dgmLayoutMru = XmlConvert.toInt32(value);
                        break;
                    }

                    case 33: {
                        // Stores an InsetModeConverter code; 0 is the unset default from
                        // initFields.
                        insetMode = InsetModeConverter.parse(value);
                        break;
                    }

                    case 34: {
                        chromaKey = value;
                        break;
                    }

                    case 35: {
                        filled = BoolAttrConverter.parse(value);
                        break;
                    }

                    case 36: {
                        fillColor = value;
                        break;
                    }

                    case 37: {
                        opacity = value;
                        break;
                    }

                    case 38: {
                        stroked = BoolAttrConverter.parse(value);
                        break;
                    }

                    case 39: {
                        strokeColor = value;
                        break;
                    }

                    case 40: {
                        strokeWeight = value;
                        break;
                    }

                    case 41: {
                        insetPen = BoolAttrConverter.parse(value);
                        break;
                    }

                    case 42: {
                        spt = (float) OoxmlHelper.parseDouble(value);
                        break;
                    }

                    case 43: {
                        // Stores a ConnectorTypeConverter code, the same field setMargin writes.
                        connectorType = ConnectorTypeConverter.parse(value);
                        break;
                    }

                    case 44: {
                        // The bwMode, bwPure and bwNormal cases use the same BlackWhiteMode
                        // parser, so their codes share one range.
                        bwMode = BlackWhiteMode.parseMode(value);
                        break;
                    }

                    case 45: {
                        bwPure = BlackWhiteMode.parseMode(value);
                        break;
                    }

                    case 46: {
                        bwNormal = BlackWhiteMode.parseMode(value);
                        break;
                    }

                    case 47: {
                        forceDash = IntAttrConverter.parse(value);
                        break;
                    }

                    case 48: {
                        oleIcon = IntAttrConverter.parse(value);
                        break;
                    }

                    case 49: {
                        // Uses OleConverter, not IntAttrConverter, so this code must be formatted
                        // back with OleConverter.
                        ole = OleConverter.parse(value);
                        break;
                    }

                    case 50: {
                        preferRelative = IntAttrConverter.parse(value);
                        break;
                    }

                    case 51: {
                        clipToWrap = IntAttrConverter.parse(value);
                        break;
                    }

                    case 52: {
                        clip = IntAttrConverter.parse(value);
                        break;
                    }

                    case 53: {
                        src = value;
                        break;
                    }

                    case 54: {
                        cropLeft = value;
                        break;
                    }

                    case 55: {
                        cropTop = value;
                        break;
                    }

                    case 56: {
                        cropRight = value;
                        break;
                    }

                    case 57: {
                        cropBottom = value;
                        break;
                    }

                    case 58: {
                        gain = value;
                        break;
                    }

                    case 59: {
                        blackLevel = value;
                        break;
                    }

                    case 60: {
                        gamma = value;
                        break;
                    }

                    case 61: {
                        grayscale = BoolAttrConverter.parse(value);
                        break;
                    }

                    case 62: {
                        // Index 62 is the last attribute name; the table entries after it are
                        // child element names and fall to default here.
                        bilevel = BoolAttrConverter.parse(value);
                        break;
                    }

                    // Returns false for any name outside positions 0 to 62, including child
                    // element names such as "fill", leaving readAttributes to decide what to do
                    // with it.
                    default: {
                        return false;
                    }

                }
                // Reports the attribute as consumed once a case has stored it.
                return true;
            }

        };
        // Must finish before the isEmptyElement check and the child loop, because the reader is
        // still on the start tag while attributes are read.
        readAttributes(reader, attributeHandler);
        // A self-closing shape has no end tag, so looping would read past it into the following
        // nodes; returning here keeps the reader on this element.
        if (reader.isEmptyElement()) {
            return;
        }
        // Saved so the loop can stop at the end tag with this same local name.
        String startName = reader.getLocalName();
        // Set when the reader already stands on the next unread node, so the loop condition must
        // not call read again and skip that node.
        boolean skipRead = false;
        // Reads child elements until the end element matching the start element.
        while (((skipRead && !reader.isEof()) || reader.read())
               && (reader.getNodeType()
                   != 15 /*XmlNodeType_EndElement*/
                   ||
                   !StringHelper.equals(reader.getLocalName(), startName))) {
            // Cleared each pass so only the branch that just moved the reader can request another
            // pass without reading.
            skipRead = false;
            // Only element nodes are dispatched; text, whitespace and comments between children
            // are passed over by the next read.
            if (reader.getNodeType()
                == 1 /*XmlNodeType_Element*/
            ) {
                // Same table as the attributes, so child names resolve to 63 to 86 while an
                // element whose name is an attribute name falls to default and is skipped.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 63: {
                        // Each child constructor gets the same reader and consumes its own element
                        // from it; the pair is appended in document order.
                        VmlShape9 pathElement = new VmlShape9((reader));
                        children.addItem(new NamedObject("path", pathElement));
                        break;
                    }

                    case 64: {
                        // Stored under "formulas", which writeAttributes later maps back to
                        // FormulaList.writeTo with prefix "v".
                        FormulaList formulasElement = new FormulaList((reader));
                        children.addItem(new NamedObject("formulas", formulasElement));
                        break;
                    }

                    case 65: {
                        // Stored under "handles"; on write this name selects ItemListElement and
                        // prefix "v".
                        ItemListElement handlesElement = new ItemListElement((reader));
                        children.addItem(new NamedObject("handles", handlesElement));
                        break;
                    }

                    case 66: {
                        VmlShape7 fillElement = new VmlShape7((reader));
                        children.addItem(new NamedObject("fill", fillElement));
                        break;
                    }

                    case 67: {
                        // Stored under "stroke"; on write VmlStroke.writeTo is called with prefix
                        // "v".
                        VmlStroke strokeElement = new VmlStroke((reader));
                        children.addItem(new NamedObject("stroke", strokeElement));
                        break;
                    }

                    case 68: {
                        // A shadow child is built as FillOptions and stored under "shadow", which
                        // on write calls its write method with prefix "v".
                        FillOptions shadowElement = new FillOptions((reader));
                        children.addItem(new NamedObject("shadow", shadowElement));
                        break;
                    }

                    case 69: {
                        // Unlike most children, the textbox case sets skipRead, so the loop
                        // inspects the reader's current node next instead of reading once more
                        // first.
                        VmlTextBox textboxElement = new VmlTextBox((reader));
                        children.addItem(new NamedObject("textbox", textboxElement));
                        skipRead = true;
                        break;
                    }

                    case 70: {
                        // The textpath child is built as ShapeData and keyed "textpath" for the
                        // write step.
                        ShapeData textpathElement = new ShapeData((reader));
                        children.addItem(new NamedObject("textpath", textpathElement));
                        break;
                    }

                    case 71: {
                        VmlShape13 imagedataElement = new VmlShape13((reader));
                        children.addItem(new NamedObject("imagedata", imagedataElement));
                        break;
                    }

                    case 72: {
                        // The skew child is a VmlExtension; the "skew" key selects prefix "o" when
                        // written.
                        VmlExtension skewElement = new VmlExtension((reader));
                        children.addItem(new NamedObject("skew", skewElement));
                        break;
                    }

                    case 73: {
                        ExtrusionProperties extrusionElement = new ExtrusionProperties((reader));
                        children.addItem(new NamedObject("extrusion", extrusionElement));
                        break;
                    }

                    case 74: {
                        // Callout children are ShapeTypeProperties objects; the "callout" key
                        // routes them to prefix "o" on write.
                        ShapeTypeProperties calloutElement = new ShapeTypeProperties((reader));
                        children.addItem(new NamedObject("callout", calloutElement));
                        break;
                    }

                    case 75: {
                        VmlShapeElement lockElement = new VmlShapeElement((reader));
                        children.addItem(new NamedObject("lock", lockElement));
                        break;
                    }

                    case 76: {
                        // The clippath child is a VmlValue keyed "clippath", written with prefix
                        // "o".
                        VmlValue clippathElement = new VmlValue((reader));
                        children.addItem(new NamedObject("clippath", clippathElement));
                        break;
                    }

                    case 77: {
                        VmlSignatureLine signaturelineElement = new VmlSignatureLine((reader));
                        children.addItem(new NamedObject("signatureline", signaturelineElement));
                        break;
                    }

                    case 78: {
                        // The wrap child is built as HeaderFooter2 and written under prefix "wvml"
                        // by the "wrap" key.
                        HeaderFooter2 wrapElement = new HeaderFooter2((reader));
                        children.addItem(new NamedObject("wrap", wrapElement));
                        break;
                    }

                    case 79: {
                        VmlAnchorLock anchorlockElement = new VmlAnchorLock((reader));
                        children.addItem(new NamedObject("anchorlock", anchorlockElement));
                        break;
                    }

                    case 80: {
                        // The four border cases build the same VmlBorder type; only the stored
                        // name tells them apart, and that name later picks the element name
                        // written out.
                        VmlBorder borderElement = new VmlBorder((reader));
                        children.addItem(new NamedObject("bordertop", borderElement));
                        break;
                    }

                    case 81: {
                        VmlBorder borderElement = new VmlBorder((reader));
                        children.addItem(new NamedObject("borderbottom", borderElement));
                        break;
                    }

                    case 82: {
                        VmlBorder borderElement = new VmlBorder((reader));
                        children.addItem(new NamedObject("borderleft", borderElement));
                        break;
                    }

                    case 83: {
                        VmlBorder borderElement = new VmlBorder((reader));
                        children.addItem(new NamedObject("borderright", borderElement));
                        break;
                    }

                    case 84: {
                        // Keyed with a capital C, "ClientData", which must match the table exactly
                        // for lookup on write.
                        VmlClientData clientDataElement = new VmlClientData((reader));
                        children.addItem(new NamedObject("ClientData", clientDataElement));
                        // Like textbox, sets skipRead so the next pass begins at the reader's
                        // current node without calling read.
                        skipRead = true;
                        break;
                    }

                    case 85: {
                        // The textdata child is an IdAttribute keyed "textdata", written with
                        // prefix "ppt".
                        IdAttribute textdataElement = new IdAttribute((reader));
                        children.addItem(new NamedObject("textdata", textdataElement));
                        break;
                    }

                    case 86: {
                        // Last known child name, index 86, built as RecolorInfo and written with
                        // prefix "ppt".
                        RecolorInfo recolorinfoElement = new RecolorInfo((reader));
                        children.addItem(new NamedObject("recolorinfo", recolorinfoElement));
                        break;
                    }

                    default: {
                        // Unknown elements are skipped whole, and skipRead stops the loop from
                        // reading past the node that skip moved to.
                        reader.skip();
                        skipRead = true;
                        break;
                    }

                }
            }
        }
    }

    /**
     * Creates an empty shape with default fields, for building one in code and filling it through
     * setters and findItem.
     */
    public VmlShape4() {
        initFields();
    }

    /**
     * Sets every int field to 0 and both float fields to NaN so that writeAttributes treats each
     * one as absent, and creates the empty children list.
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
        // NaN is the absent marker for floats, since 0.0 would be a valid percentage.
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
        // Same NaN marker for o:spt, tested with FloatHelper.isNaN on write.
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
        this.grayscale = 0;
        this.bilevel = 0;
        // Allocates a fresh list, so any children added earlier would be dropped if this method
        // ran again on the same object.
        children = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<>();
    }

    /**
     * Writes the whole element, not only its attributes: start tag, attributes in table order,
     * child elements in insertion order, then the end tag.
     */
    @Override
    public void writeAttributes(String pfx, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName) {
        // Passes null as the namespace argument, leaving the writer to resolve pfx; the start tag
        // must be open before any attribute is written.
        writer.writeStartElement(pfx, localName, null);
        // Attribute order follows the field order below, so moving a block changes the attribute
        // order in the output.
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
        // Int fields are written only when nonzero, matching the 0 defaults from initFields.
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
            // Formatted with XmlConvert.toString, mirroring the toInt32 used when parsing.
            writer.writeMappedAttribute("o:regroupid", XmlConvert.toString(this.regroupId));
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
        // Floats are written only when not NaN, so 0.0 is still emitted.
        if (!com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(this.hrPct)) {
            writer.writeMappedAttribute("o:hrpct", XmlConvert.toString(this.hrPct));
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
            // dgm fields are written as plain integers with XmlConvert, matching how they are
            // parsed.
            writer.writeMappedAttribute("o:dgmlayout", XmlConvert.toString(this.dgmLayout));
        }
        if (this.dgmNodeKind != 0) {
            writer.writeMappedAttribute("o:dgmnodekind", XmlConvert.toString(this.dgmNodeKind));
        }
        if (this.dgmLayoutMru != 0) {
            writer.writeMappedAttribute("o:dgmlayoutmru", XmlConvert.toString(this.dgmLayoutMru));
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
        if (!com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(this.spt)) {
            // The float goes through XmlConvert.toString, so its text form can differ from the
            // original attribute text.
            writer.writeMappedAttribute("o:spt", XmlConvert.toString(this.spt));
        }
        if (this.connectorType != 0) {
            // Formats the code back with ConnectorTypeConverter, the same converter used when
            // parsing.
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
            // Written with OleConverter.format to match the OleConverter.parse used on read.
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
        if (this.src != null) {
            writer.writeMappedAttribute("src", this.src);
        }
        if (this.cropLeft != null) {
            writer.writeMappedAttribute("cropleft", this.cropLeft);
        }
        if (this.cropTop != null) {
            writer.writeMappedAttribute("croptop", this.cropTop);
        }
        if (this.cropRight != null) {
            writer.writeMappedAttribute("cropright", this.cropRight);
        }
        if (this.cropBottom != null) {
            writer.writeMappedAttribute("cropbottom", this.cropBottom);
        }
        if (this.gain != null) {
            writer.writeMappedAttribute("gain", this.gain);
        }
        if (this.blackLevel != null) {
            writer.writeMappedAttribute("blacklevel", this.blackLevel);
        }
        if (this.gamma != null) {
            writer.writeMappedAttribute("gamma", this.gamma);
        }
        if (this.grayscale != 0) {
            writer.writeMappedAttribute("grayscale", BoolAttrConverter.format(this.grayscale));
        }
        if (this.bilevel != 0) {
            writer.writeMappedAttribute("bilevel", BoolAttrConverter.format(this.bilevel));
        }
        // Children are written after every attribute, because attributes must precede child
        // content inside the open start tag.
        Iterator generator = this.children.iterator();
        try {
            while (generator.hasNext()) {
                // The cast assumes the list holds only NamedObject entries, which both the
                // constructor and findItem guarantee.
                NamedObject child = (NamedObject) generator.next();
                // Dispatches on the stored child name; there is no default branch, so a child
                // whose name is outside 63 to 86 is silently not written.
                switch (ATTRIBUTE_NAMES.indexOf(child.getName())) {
                    // Cases 63 to 71 (path through imagedata) are written with prefix "v".
                    case 63: {
                        ((VmlShape9) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    }

                    // FormulaList uses a writeTo method, not writeElement; each child type's write
                    // method name has to match its own class.
                    case 64: {
                        ((FormulaList) child.getValue()).writeTo("v", writer, child.getName());
                        break;
                    }

                    case 65: {
                        ((ItemListElement) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    }

                    case 66: {
                        ((VmlShape7) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    }

                    case 67: {
                        ((VmlStroke) child.getValue()).writeTo("v", writer, child.getName());
                        break;
                    }

                    // FillOptions is written through its write method; the stored name "shadow"
                    // becomes the element name.
                    case 68: {
                        ((FillOptions) child.getValue()).write("v", writer, child.getName());
                        break;
                    }

                    // The textbox child keeps prefix "v" like the rest of this group.
                    case 69: {
                        ((VmlTextBox) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    }

                    case 70: {
                        ((ShapeData) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    }

                    case 71: {
                        ((VmlShape13) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    }

                    // Cases 72 to 77 (skew through signatureline) use prefix "o".
                    case 72: {
                        ((VmlExtension) child.getValue()).writeTo("o", writer, child.getName());
                        break;
                    }

                    case 73: {
                        ((ExtrusionProperties) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    }

                    case 74: {
                        ((ShapeTypeProperties) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    }

                    case 75: {
                        ((VmlShapeElement) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    }

                    case 76: {
                        ((VmlValue) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    }

                    // VmlSignatureLine is written through writeXml rather than writeElement.
                    case 77: {
                        ((VmlSignatureLine) child.getValue()).writeXml("o", writer, child.getName());
                        break;
                    }

                    // Cases 78 to 83 (wrap, anchorlock and the four borders) use prefix "wvml".
                    case 78: {
                        ((HeaderFooter2) child.getValue()).writeElement("wvml", writer, child.getName());
                        break;
                    }

                    case 79: {
                        ((VmlAnchorLock) child.getValue()).writeElement("wvml", writer, child.getName());
                        break;
                    }

                    // The same VmlBorder writer serves all four border cases; child.getName
                    // supplies "bordertop", "borderbottom", "borderleft" or "borderright" as the
                    // element name.
                    case 80: {
                        ((VmlBorder) child.getValue()).writeXml("wvml", writer, child.getName());
                        break;
                    }

                    case 81: {
                        ((VmlBorder) child.getValue()).writeXml("wvml", writer, child.getName());
                        break;
                    }

                    case 82: {
                        ((VmlBorder) child.getValue()).writeXml("wvml", writer, child.getName());
                        break;
                    }

                    case 83: {
                        ((VmlBorder) child.getValue()).writeXml("wvml", writer, child.getName());
                        break;
                    }

                    // ClientData is the one child written with prefix "x".
                    case 84: {
                        ((VmlClientData) child.getValue()).writeElement("x", writer, child.getName());
                        break;
                    }

                    // Cases 85 and 86 (textdata and recolorinfo) use prefix "ppt".
                    case 85: {
                        ((IdAttribute) child.getValue()).writeElement("ppt", writer, child.getName());
                        break;
                    }

                    case 86: {
                        ((RecolorInfo) child.getValue()).writeElement("ppt", writer, child.getName());
                        break;
                    }

                }
            }
        } finally {
            // Runs even if a child write throws, disposing the iterator when it implements
            // IDisposable.
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(generator,
                    com.belvovio.parser.internal.c.a.s.ms.System.IDisposable.class)) {
                ((com.belvovio.parser.internal.c.a.s.ms.System.IDisposable) generator).dispose();
            }
        }
        // Closes this shape's element only after all children, so children nest inside it.
        writer.writeEndElement();
    }

    /**
     * Creates a new empty child for a known element name, appends it to children and returns it;
     * each call appends another entry, so calling twice with "fill" gives two fill children.
     */
    @Override
    public NamedObject findItem(String name) {
        NamedObject element;
        // The same table lookup as parsing, so only names 63 to 86 are accepted here.
        switch (ATTRIBUTE_NAMES.indexOf(name)) {
            case 63:
                element = new NamedObject("path", new VmlShape9());
                break;
            case 64:
                element = new NamedObject("formulas", new FormulaList());
                break;
            case 65:
                element = new NamedObject("handles", new ItemListElement());
                break;
            case 66:
                element = new NamedObject("fill", new VmlShape7());
                break;
            case 67:
                element = new NamedObject("stroke", new VmlStroke());
                break;
            case 68:
                element = new NamedObject("shadow", new FillOptions());
                break;
            case 69:
                element = new NamedObject("textbox", new VmlTextBox());
                break;
            case 70:
                element = new NamedObject("textpath", new ShapeData());
                break;
            case 71:
                element = new NamedObject("imagedata", new VmlShape13());
                break;
            case 72:
                element = new NamedObject("skew", new VmlExtension());
                break;
            case 73:
                element = new NamedObject("extrusion", new ExtrusionProperties());
                break;
            case 74:
                element = new NamedObject("callout", new ShapeTypeProperties());
                break;
            case 75:
                element = new NamedObject("lock", new VmlShapeElement());
                break;
            case 76:
                element = new NamedObject("clippath", new VmlValue());
                break;
            case 77:
                element = new NamedObject("signatureline", new VmlSignatureLine());
                break;
            case 78:
                element = new NamedObject("wrap", new HeaderFooter2());
                break;
            case 79:
                element = new NamedObject("anchorlock", new VmlAnchorLock());
                break;
            // The four border names all create a VmlBorder; the stored name alone keeps them
            // apart.
            case 80:
                element = new NamedObject("bordertop", new VmlBorder());
                break;
            case 81:
                element = new NamedObject("borderbottom", new VmlBorder());
                break;
            case 82:
                element = new NamedObject("borderleft", new VmlBorder());
                break;
            case 83:
                element = new NamedObject("borderright", new VmlBorder());
                break;
            case 84:
                element = new NamedObject("ClientData", new VmlClientData());
                break;
            case 85:
                element = new NamedObject("textdata", new IdAttribute());
                break;
            case 86:
                element = new NamedObject("recolorinfo", new RecolorInfo());
                break;
            default:
                // Any name that is not a child element name throws, including attribute names such
                // as "id", which map to an index below 63.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ",
                        name}));
        }
        // Appending puts the new child last, so it is written after all existing children.
        children.addItem(element);
        return element;
    }

    /**
     * Returns the list field itself, so callers that add or remove entries change what
     * writeAttributes outputs.
     */
    @Override
    public com.belvovio.parser.internal.drawing5.Collections.Generic.List<NamedObject> getItems() {
        return this.children;
    }
}
