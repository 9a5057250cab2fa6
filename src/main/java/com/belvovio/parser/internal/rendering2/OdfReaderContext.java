/*
 * Holds the shared state for importing an OpenDocument text package into a Document, and provides
 * the attribute and element readers that the format's importers call back into. The constructor
 * opens the package, resets the document and verifies any signature entry. load() then runs
 * GeometryUtils.load, decrypts encrypted entries with the load-options password, and hands the
 * context to the script, settings, metadata and styles loaders in that order. Most read methods
 * expect xmlReader to sit on the current attribute or element and dispatch on its local name
 * through the attributeNames table. They write into attribute bags or into fields such as
 * styleName, width, height, href, target, scale and zoom, which later steps read back.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.rendering2.internal.LineReader;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StringCache;
import com.belvovio.parser.internal.rendering2.internal.StringUtil;
import com.belvovio.parser.internal.rendering2.ref.RefDouble;
import com.belvovio.parser.internal.rendering2.ref.RefInt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance is passed to every importer, so its fields are mutable state shared among them for
 * the whole import.
 */
final class OdfReaderContext implements DocumentTask {
    //region Fields
    // Package components
    private Document document;
    /**
     * Opened in the constructor. decryptSignatures replaces the streams of encrypted entries in
     * place, so later loaders read plain bytes through it.
     */
    private OdtPackage odtPackage;
    /**
     * Set from outside through setXmlReader; every read method takes names and values from
     * whichever node this reader currently sits on.
     */
    private XmlElementReader xmlReader;

    // Style registry
    private StyleRegistry pageCollection;

    /**
     * Built with this context in resetState, so a reset gives it a fresh collection tied to the
     * same context.
     */
    private FrameCollection frameCollection;

    private StyleMap styleMap;

    /**
     * Last referenced style name, unescaped by readStyleNameRef and held for the caller to pick up
     * after the attribute walk.
     */
    private String styleName;

    private boolean outlineFlag;
    private boolean useStylesByName;
    /**
     * Both outline counters start at -1 after resetState rather than 0.
     */
    private int outlineIndex;
    private int outlineLevel;

    private String mediaType;

    private StringCache<byte[]> stringCache;

    private ElementStack<Section> elementStack;

    private boolean pendingBreak;
    private boolean inFrame;
    private boolean ignoreText;

    /**
     * Paragraphs created during the import. resolveParent and appendShape use the last entry as
     * the home for shapes read outside a paragraph, so an empty list means no such paragraph has
     * been tracked yet.
     */
    private ArrayList<Paragraph> paragraphs;

    private FieldInfo2 fieldInfo;

    private boolean firstInSection;
    private boolean hasHyperlink;

    private boolean hasFooter;

    // Size of the current shape
    private double height, width;

    // Link URL
    private String href;

    // Link target attribute
    private String target;

    private FrameRef frameRef;

    private Map<String, String> hrefMap;
    /**
     * When set, importElement returns false for custom-shape, polyline and polygon and leaves them
     * to its caller.
     */
    private boolean inNote;

    private int sectionIndex;

    /**
     * True from construction; importers read and change it through isFirstPass and setFirstPass.
     */
    private boolean firstPass;

    /**
     * Not set in the constructor. hasEncryptedSignature and decryptSignatures iterate it, so
     * setSignatures must run before load reaches the encryption check.
     */
    private ArrayList<EmbeddedFile> signatures;

    private boolean listItem;

    private ImageCache<ChangedRegion> imageCache;
    /**
     * Starts at 1.0; readImageBounds overwrites it with the factor from
     * StyleConverter.getScaleFactor for each image it sizes.
     */
    private double scale;
    /**
     * readImageBounds sets scaledDown when it widens the image to the frame ratio and scaledUp
     * when it divides the height; both are cleared at the start of each call.
     */
    private boolean scaledDown;
    private boolean scaledUp;

    /**
     * Right and bottom edges, that is the third and fourth numbers of the last bounds string
     * parsed, kept for the caller after readImageBounds returns.
     */
    private int boundsRight;

    private int boundsBottom;

    // Zoom factor used to scale images
    private double zoom;

    // Allows to control importing by setting various options
    private LoadOptions loadOptions;

    private IdSet<String> warnings;

    // Delimiters used to split draw:transform values
    private static char[] formulaDelims = new char[]{'(', ')', '|'};

    /**
     * Two style maps; getStylesMap returns stylesByName while useStylesByName is set and
     * stylesByNameAlt otherwise, so flipping the flag switches which map later lookups fill and
     * read.
     */
    private HashMap<String, ChangedRegion> stylesByName = new HashMap<String, ChangedRegion>();
    private HashMap<String, ChangedRegion> stylesByNameAlt = new HashMap<String, ChangedRegion>();

    /**
     * Every switch in this class dispatches on a name's position in this table, so the entries
     * must keep their order; inserting or moving one shifts every case number after it.
     */
    private static final NameIndex attributeNames;

    //endregion
    //region Constructors

    static {
        // Positions used by the switches: 0-4 borders, 5-9 padding, 10-15 transform functions,
        // 16-17 anchor types, 18-35 frame attributes, 36-39 container children, 40-57 drawing
        // elements, 58-64 link attributes, 65-67 package media types.
        attributeNames = new NameIndex("border", "border-top", "border-bottom", "border-left", "border-right",
                "padding", "padding-top", "padding-bottom", "padding-left", "padding-right", "translate", "rotate",
                "matrix", "scale", "skewX", "skewY", "as-char", "page", "z-index", "transform", "caption-id",
                "class-names", "layer", "name", "style-name", "text-style-name", "height", "width", "x", "y",
                "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "id", "glue-point",
                "event-listeners", "list", "p", "g", "a", "frame", "control", "line", "connector", "rect", "circle",
                "ellipse", "custom-shape", "polyline", "polygon", "path", "caption", "regular-polygon", "page-thumbnail",
                "measure", "scene", "href", "target-frame-name", "server-map", "title", "actuate", "show", "type",
                "application/vnd.oasis.opendocument.text", "application/vnd.oasis.opendocument.text-master",
                "application/vnd.oasis.opendocument.text-template");
    }

    /**
     * The document must be assigned before resetState, which writes its settings, clears its
     * sections and sets a style default. The signature check runs last, on the package opened
     * first.
     */
    OdfReaderContext(ResourceStream stream, LoadOptions loadOptions, Document document) throws Exception {
        this.odtPackage = new OdtPackage(stream);
        this.stringCache = new StringCache<byte[]>();
        this.elementStack = new ElementStack<Section>();
        this.firstPass = true;
        this.imageCache = new ImageCache<ChangedRegion>();
        // scale and zoom begin neutral at 1.0; readImageBounds replaces them per image.
        this.scale = zoom = 1.0;
        this.warnings = new IdSet<String>();
        this.hrefMap = new HashMap<String, String>();
        this.loadOptions = loadOptions;
        this.document = document;
        resetState();

        // Verify the digital signatures when the package contains them
        XmlEntry entry = odtPackage.getEntry("/META-INF/documentsignatures.xml");
        if (entry != null) {
            ByteArrayStream stream1 = entry.getStream();
            ManifestResolver resolver = new ManifestResolver(odtPackage);
            // Verification results go into the document's digital signature collection, with the
            // load options' warning callback passed along for reporting.
            SignatureVerifier.verify(stream1, resolver, this.document.getDigitalSignatures(),
                    loadOptions.getWarningCallback());
        }
    }

    /**
     * Creates a fresh paragraph list, style registry, frame collection and style map, resets the
     * section and outline counters and the shape size, and puts the document's settings and
     * sections into their starting state.
     */
    private void resetState() {
        paragraphs = new ArrayList<Paragraph>();
        pageCollection = new StyleRegistry();
        frameCollection = new FrameCollection(this);
        styleMap = new StyleMap();
        sectionIndex = 0;
        outlineIndex = -1;
        outlineLevel = -1;

        // NaN marks the size as unknown. In readImageBounds a NaN ratio makes both aspect
        // comparisons false, so bounds read before any size is known get no aspect adjustment.
        width = height = Double.NaN;

        document.getDocumentSettings().lengthTwips = 1134; // 2cm
        document.getDocumentSettings().setEnabled(false);

        // Any sections already in the document are removed, so the import builds the body from
        // nothing.
        document.getSections().clear();
        document.getStyles().getDefaults().setAttr(1470, Boolean.FALSE);

        pageCollection.clear();
        frameCollection.clear();
    }

    //endregion
    //region DocumentTask implementation

    @Override
    public final void load() throws Exception {
        // The order matters: encrypted entries must be decrypted before the script, settings,
        // metadata and styles loaders open them.
        GeometryUtils.load(this);

        // Encrypted package entries are decrypted with the password from the load options
        if (this.hasEncryptedSignature()) {
            // A missing or blank password fails at once with IncorrectPasswordException instead of
            // attempting decryption.
            if (!StringUtil.hasText(this.loadOptions.getPassword()))
                throw new IncorrectPasswordException("The document password is not set.");
            this.decryptSignatures(this.loadOptions.getPassword());
        }

        ScriptLoader.load(this);

        SettingsLoader.load(this);

        MetadataReader.load(this);

        StylesLoader.load(this);
    }

    @Override
    public final boolean isEncrypted() {
        // Reports no encryption at task level; encrypted entries are handled inside load with the
        // load-options password.
        return false;
    }

    @Override
    public final ResourceStream getContentStream() {
        return null;
    }
    //endregion
    //region Internal methods

    final void warnImportAttribute(int warningType, String tagName, String attributeName, String attributeValue) {
        // Sends a type 256 warning whose message names the rejected value, then the element, then
        // the attribute.
        this.warn(256, MessageFormatter.format(
                "Import of '{0}' value for '{1}' -> '{2}' attribute is not supported for this format by Aspose.Words",
                attributeValue, tagName, attributeName));
    }

    final void warnImportElement(int warningType, boolean IsElement, String tagName, String attributeName) {
        // The message ends with "element" or "attribute" according to the flag.
        this.warn(warningType, MessageFormatter.format(
                "Import of '{0}'->'{1}' {2} is not supported for this format by Aspose.Words",
                tagName, attributeName, IsElement ? ("element") : ("attribute")));
    }

    final void warnUnsupportedTag(int warningType, boolean isElement, String tagName) {
        // Uses the qualified name of whatever node the XML reader is on, so it must be called
        // while the reader still sits on the offending attribute or child; tagName names the
        // enclosing element.
        this.warnImportElement(warningType, isElement, tagName,
                MessageFormatter.format("{0}:{1}", xmlReader.getPrefix(), xmlReader.getLocalName()));
    }

    final void warn(int warningType, String message) {
        IWarningCallback warningCallback = null;
        // Without load options or a callback the warning is dropped and nothing is thrown.
        if (loadOptions != null) {
            warningCallback = loadOptions.getWarningCallback();
        }
        if (warningCallback != null) {
            warningCallback.warning(new WarningInfo(warningType, 15, message));
        }
    }

    final void warnUnexpectedTag(String elementName, String attributeName) {
        // The message names the offending attribute first and the element second, the reverse of
        // the parameter order.
        this.warn(16777216, MessageFormatter.format("Tag or attribute with name '{0}' is unexpected for '{1}' element.", attributeName, elementName));
    }

    /**
     * Reads the break-before and break-after attributes of a paragraph.
     */
    static boolean readBreakAttributes(XmlElementReader reader, ParagraphAttributesHolder holder, ParagraphProperties properties) {
        // Returns true for either break attribute whatever its value, so the caller treats it as
        // consumed. For break-before, "page" sets the page flag on both properties and holder,
        // "auto" clears both, and other values leave them as they were. The column flag is set
        // from the comparison each time, so "page" clears a column break.
        String attrName = reader.getLocalName();
        String value = reader.getValue();
        boolean hasBreak = false;
        if ("break-before".equals(attrName)) {
            hasBreak = true;
            if ("page".equals(value)) {
                properties.setAttr(1060, true);
                holder.setPageBreakBefore(true);
            }
            if ("auto".equals(value)) {
                properties.setAttr(1060, false);
                holder.setPageBreakBefore(false);
            }
            holder.setColumnBreakBefore("column".equals(value));
        } else if ("break-after".equals(attrName)) {
            hasBreak = true;
            // After-breaks are plain assignments, so "auto" or any other value clears both the
            // page and the column flag.
            holder.setPageBreakAfter("page".equals(value));
            holder.setColumnBreakAfter("column".equals(value));
        }
        return hasBreak;
    }

    /**
     * Attributes that control borders.
     */
    static boolean readBorderAttributes(XmlElementReader reader, BorderSet2 borders) {
        String value = reader.getValue();
        // Cases are positions in attributeNames: 0 is the "border" shorthand, which parses the
        // same text for all four sides, and 1-4 each set one side. Each side gets
        // BorderValue.parse applied to its current value and the text; any other name returns
        // false.
        switch (attributeNames.indexOf(reader.getLocalName())) {
            case 0:
                borders.setLeft(BorderValue.parse(borders.getLeft(), value));
                borders.setTop(BorderValue.parse(borders.getTop(), value));
                borders.setRight(BorderValue.parse(borders.getRight(), value));
                borders.setBottom(BorderValue.parse(borders.getBottom(), value));
                return true;
            case 1:
                borders.setTop(BorderValue.parse(borders.getTop(), value));
                return true;
            case 2:
                borders.setBottom(BorderValue.parse(borders.getBottom(), value));
                return true;
            case 3:
                borders.setLeft(BorderValue.parse(borders.getLeft(), value));
                return true;
            case 4:
                borders.setRight(BorderValue.parse(borders.getRight(), value));
                return true;
            default:
                return false;
        }
    }

    /**
     * Works like readBorderAttributes for padding: "padding" (index 5) gives all four sides the
     * same parsed length, 6-9 set one side each, and any other name returns false so the caller
     * can try other readers.
     */
    static boolean readBoundsAttributes(XmlElementReader reader, BoundsRect rect) {
        String value = reader.getValue();
        switch (attributeNames.indexOf(reader.getLocalName())) {
            case 5: // padding
                rect.setLeft(LengthParser.parseLength(value));
                rect.setTop(LengthParser.parseLength(value));
                rect.setRight(LengthParser.parseLength(value));
                rect.setBottom(LengthParser.parseLength(value));
                return true;
            case 6:
                rect.setTop(LengthParser.parseLength(value));
                return true;
            case 7:
                rect.setBottom(LengthParser.parseLength(value));
                return true;
            case 8:
                rect.setLeft(LengthParser.parseLength(value));
                return true;
            case 9:
                rect.setRight(LengthParser.parseLength(value));
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads the size and position attributes of a shape element.
     */
    private boolean readShapeAttributes(XmlElementReader reader, ShapeAttrs attrs) {
        // Tries size first, then position; true if either consumed the attribute.
        if (!readSize(reader, attrs) && !readXy(reader, attrs)) {
            return false;
        }
        return true;
    }

    /**
     * x and y land in 4129 and 4130, which readTransform later takes as its starting position.
     */
    private static boolean readXy(XmlElementReader reader, ShapeAttrs attrs) {
        if ("x".equals(reader.getLocalName())) {
            attrs.setAttr(4129, LengthParser.parseCoordinate(reader.getValue()));
            return true;
        }
        if ("y".equals(reader.getLocalName())) {
            attrs.setAttr(4130, LengthParser.parseCoordinate(reader.getValue()));
            return true;
        }
        return false;
    }

    /**
     * Example "rotate (0.5) translate(1cm 2cm)": spaces go and units gain a bar, giving
     * "rotate(0.5)translate(1cm|2cm|)", which splits into rotate, 0.5, translate, 1cm and 2cm.
     * Starting from x = y = 0, translate adds the parsed 1cm and 2cm, and rotate subtracts 0.5 ×
     * 180 / π ≈ 28.65 degrees. An empty or blank value changes nothing.
     */
    private void readTransform(ShapeAttrs attrs, String transform, String elementName) {
        if (!StringUtil.hasText(transform))
            return;

        // Spaces are removed, units are followed by '|' so values can be split on (, ) and |
        String temp = transform.replace(" ", "").replace("cm", "cm|")
                .replace("mm", "mm|").replace("in", "in|").replace("pt", "pt|").replace("pc", "pc|").replace("px", "px|");
        String[] values = MessageFormatter.splitAny(temp, formulaDelims);

        // Start from the position and rotation already set
        Object objLeft = attrs.getAttr(4129);
        Object objTop = attrs.getAttr(4130);
        Object objRotation = attrs.getAttr(4);

        double x = (objLeft == null) ? 0 : (double) objLeft;
        double y = (objTop == null) ? 0 : (double) objTop;
        // Stored rotation holds 0x10000 units per degree, so 5898240 reads back as 90.
        double rotation = (objRotation == null) ? 0 : ((double) (int) objRotation) / 0x10000;

        // A token handler consumes its arguments by advancing the index; the wrappers carry index,
        // position and rotation in and out. The loop's own increment then steps past the last
        // consumed argument: rotate at 0 consumes 1, i returns as 1, and the next pass starts at
        // 2.
        for (int i = 0; i < values.length; i++) {
            RefInt ri = new RefInt(i);
            RefDouble rx = new RefDouble(x);
            RefDouble ry = new RefDouble(y);
            RefDouble rr = new RefDouble(rotation);

            applyTransformToken(elementName, values, ri, rx, ry, rr);

            i = ri.get();
            x = rx.get();
            y = ry.get();
            rotation = rr.get();
        }
        // Written back even when no token matched, so both coordinates end up stored as doubles
        // and the rotation as NodeUtils.toFixedAngle of the degree total.
        attrs.setAttr(4129, x);
        attrs.setAttr(4130, y);
        attrs.setAttr(4, NodeUtils.toFixedAngle(rotation));
    }

    private void applyTransformToken(
            String elementName, String[] values, RefInt idx, RefDouble x, RefDouble y, RefDouble rotation) {
        String tag = values[idx.get()];
        // Empty tokens are ignored.
        if (!StringUtil.hasText(tag))
            return;

        switch (attributeNames.indexOf(tag)) {
            // translate takes the next two tokens as x and y offsets added to the running
            // position, moving the index onto each.
            case 10: {
                x.set(x.get() + LengthParser.parseCoordinate(values[idx.set(idx.get() + 1)]));
                y.set(y.get() + LengthParser.parseCoordinate(values[idx.set(idx.get() + 1)]));
                return;
            }
            case 11: {
                // Radians to degrees, in the opposite direction
                double angle = 180 * NumberFormatter.parseDouble(values[idx.set(idx.get() + 1)]) / Math.PI;
                // For example rotate(1.5708), about π/2, subtracts 90 from the total.
                rotation.set(rotation.get() + -angle);
                return;
            }
            case 12:
            case 13:
            case 14:
            case 15:
                // These four functions are only reported. Their numeric arguments stay in the
                // token list, and the loop then passes over them without effect because they match
                // none of the names.
                this.warn(256, MessageFormatter.format(
                        "Import of '{0}' transformation for '{1}' -> 'draw:transform' attribute is not supported for this format by Aspose.Words",
                        tag, elementName));
                return;
        }
    }

    /**
     * Reads attributes related to element size.
     */
    private boolean readSize(XmlElementReader reader, ShapeAttrs attrs) {
        // Besides setting the attribute, the value is kept in the width and height fields, which
        // readImageBounds divides to get the frame ratio, so size attributes must be read before
        // the image bounds.
        if ("width".equals(reader.getLocalName())) {
            width = LengthParser.parseCoordinate(reader.getValue());
            attrs.setAttr(4131, width);
            return true;
        }
        if ("height".equals(reader.getLocalName())) {
            height = LengthParser.parseCoordinate(reader.getValue());
            attrs.setAttr(4132, height);
            return true;
        }
        return false;
    }

    final boolean readAnchorType(OdfReaderContext reader, ShapeAttrs attrs, String elementName) {
        // Reads from the context's own reader. "as-char" and "page" each set one attribute,
        // anything else is reported, and in all three cases the attribute counts as consumed.
        XmlElementReader r = reader.xmlReader;
        if (!"anchor-type".equals(r.getLocalName()))
            return false;
        switch (attributeNames.indexOf(r.getValue())) {
            case 16: // as-char
                attrs.setAttr(4097, 0);
                break;
            case 17: // page
                attrs.setAttr(914, 1);
                break;
            default:
                this.warnImportAttribute(256, elementName, "text:anchor-type", r.getValue());
                break;
        }
        return true;
    }

    final void readAttributes(XmlElementReader reader, ShapeAttrs attrs, String elementName) {
        // Walks every attribute of the current element, ignoring ones no reader recognises, then
        // moves back to the element so the caller can go on to its children.
        while (reader.moveToNextAttribute()) {
            this.readAttribute(this, attrs, elementName);
        }
        reader.moveToElement();
    }

    private boolean readAttribute(OdfReaderContext reader, ShapeAttrs attrs, String elementName) {
        XmlElementReader r = reader.xmlReader;
        // The first reader that recognises the name wins: style-name reference, then size and
        // position, then anchor type.
        if (reader.readStyleNameRef(r)) return true;
        if (reader.readShapeAttributes(r, attrs)) return true;
        if (this.readAnchorType(reader, attrs, elementName)) return true;
        return false;
    }

    final boolean readFrameAttribute(OdfReaderContext reader, ShapeAttrs attrs, String elementName) {
        XmlElementReader r = reader.xmlReader;
        // z-index stores the integer value. transform starts from the x, y and rotation already
        // read, and an x or y read after it replaces the translated position.
        switch (attributeNames.indexOf(r.getLocalName())) {
            case 18 /* z-index */:
                attrs.setAttr(4154, r.getIntValue());
                return true;
            case 19 /* transform */:
                this.readTransform(attrs, r.getValue(), elementName);
                return true;
            case 20 /* caption-id */:
            case 21 /* class-names */:
            case 22 /* layer */:
            case 23 /* name */:
            case 24 /* style-name */:
            case 25 /* text-style-name */:
            case 26 /* height */:
            case 27 /* width */:
            case 28 /* x */:
            case 29 /* y */:
            case 30 /* end-cell-address */:
            case 31 /* end-x */:
            case 32 /* end-y */:
            case 33 /* table-background */:
            case 34 /* anchor-page-number */:
            case 35 /* id */:
                // These attributes are reported and return true, so no other reader handles them.
                // That list includes height, width, x and y, so if this reader runs before
                // readShapeAttributes those four are warned about instead of read.
                reader.warnUnsupportedTag(256, false, elementName);
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads the child elements of a drawing element.
     */
    final void readContainerAttributes(OdfReaderContext reader, String elementName, ShapeAttrs attrs) {
        XmlElementReader r = reader.xmlReader;
        // desc and title go into the attribute bag, glue-point, event-listeners, list and p
        // children are reported with type 1, and any other child is skipped whole.
        while (r.moveToNextChild(elementName)) {
            if (readDescAndTitle(attrs))
                continue;
            switch (attributeNames.indexOf(r.getLocalName())) {
                case 36 /* glue-point */:
                case 37 /* event-listeners */:
                case 38 /* list */:
                case 39 /* p */:
                    reader.warnUnsupportedTag(1, true, elementName);
                    break;
                default:
                    reader.xmlReader.skip();
                    break;
            }
        }
    }

    /**
     * Parses attributes that get name and display name of a style.
     */
    static boolean readStyleName(XmlElementReader reader, AttributeBase style) {
        if ("name".equals(reader.getLocalName())) {
            // The name is unescaped through StyleConverter; the display name is kept as written.
            style.setName(StyleConverter.unescapeIdentifier(reader.getValue()));
            return true;
        }
        if ("display-name".equals(reader.getLocalName())) {
            style.setDisplayName(reader.getValue());
            return true;
        }
        return false;
    }

    /**
     * Parses attributes that refer style by name.
     */
    final boolean readStyleNameRef(XmlElementReader reader) {
        // The presentation prefix is excluded so that a presentation style-name does not replace
        // the name held in styleName.
        if ("style-name".equals(reader.getLocalName()) && !"presentation".equals(reader.getPrefix())) {
            styleName = StyleConverter.unescapeIdentifier(reader.getValue());
            return true;
        }
        return false;
    }

    /**
     * Reads the margin attributes.
     */
    static boolean readMarginAttribute(XmlElementReader reader, CellBorders margins) {
        VerticalMargins vertical = margins.getVerticalMargins();
        HorizontalMargins horizontal = margins.getHorizontalMargins();
        // Single-side attributes are tried first. The "margin" shorthand then sets all four sides
        // to one length, so margin="0.2cm" gives top, bottom, left and right the same parsed
        // 0.2cm.
        if (readVerticalMargins(reader, vertical) || readHorizontalMargins(reader, horizontal))
            return true;

        if ("margin".equals(reader.getLocalName())) {
            double width = LengthParser.parseLength(reader.getValue());
            vertical.setTop(width);
            vertical.setBottom(width);
            horizontal.setLeft(width);
            horizontal.setRight(width);
            return true;
        }
        return false;
    }

    /**
     * Reads all the elements that represent drawable objects in OpenDocument.
     */
    static boolean importElement(OdfReaderContext reader, CompositeNode node, RunAttributes attrs, Style rs, String elementName)
            throws Exception {
        // Dispatches on the local name after resolveParent may have swapped the target for a
        // paragraph. True means the element was consumed, including ones only reported as
        // unsupported. False comes back for unknown names, for an "a" outside the draw namespace,
        // and for custom-shape, polyline or polygon inside a note.
        XmlElementReader r = reader.xmlReader;
        String name = r.getLocalName();
        node = resolveParent(reader, node);

        switch (attributeNames.indexOf(name)) {
            case 40 /* g */:
                TextBoxImporter.read(reader, node, attrs);
                return true;
            case 41 /* a */:
                return importDrawElement(reader, node);
            case 42 /* frame */:
                ShapeWriter2.read(reader, node, attrs);
                return true;
            case 43 /* control */:
                FrameImporter.read(reader, node, attrs, rs);
                return true;
            case 44 /* line */:
                GeometryUtils.importShape(reader, node, attrs, name);
                return true;
            case 45 /* connector */:
                ControlImporter.read(reader, node, attrs);
                return true;
            case 46 /* rect */:
                LineImporter.read(reader, node, attrs);
                return true;
            case 47 /* circle */:
            case 48 /* ellipse */:
                ConnectorImporter.read(reader, node, attrs, name);
                return true;
            case 49 /* custom-shape */:
            case 50 /* polyline */:
            case 51 /* polygon */:
                if (reader.inNote)
                    return false;

                EnhancedGeometryReader geometryReader = new EnhancedGeometryReader(reader);
                geometryReader.read(node, attrs, name);
                return true;

            case 52 /* path */:
                CustomShapeImporter shapeImporter = new CustomShapeImporter(reader);
                shapeImporter.read(node, attrs);
                return true;
            case 53 /* caption */:
                MeasureImporter.read(reader, node, attrs);
                return true;
            case 54 /* regular-polygon */:
            case 55 /* page-thumbnail */:
            case 56 /* measure */:
            case 57 /* scene */:
                reader.warnUnsupportedTag(1, true, elementName);
                return true;
        }

        return false;
    }

    private static CompositeNode resolveParent(OdfReaderContext reader, CompositeNode node) {
        XmlElementReader r = reader.xmlReader;
        // When we read a shape within a section level element (not within a paragraph),
        // we have to create a paragraph to accommodate that shape.
        Body body = NodeUtils.as(node, Body.class);
        // Only drawing elements read directly under a Body are redirected. They go to the last
        // tracked paragraph, or, when none is tracked, to the body's last paragraph, which is
        // created and tracked only if the body has none.
        if (body != null && isDrawElement(r)) {
            ArrayList<Paragraph> paragraphs = reader.paragraphs;
            if (paragraphs.size() == 0) {
                if (body.getLastParagraph() == null) {
                    body.appendChild(new Paragraph(reader.document));
                    paragraphs.add(body.getLastParagraph());
                }

                return body.getLastParagraph();
            } else
                return paragraphs.get(paragraphs.size() - 1);
        } else
            return node;
    }

    private static boolean isDrawElement(XmlElementReader reader) {
        String local = reader.getLocalName();
        // Indexes 40 and 44-57 count as drawing elements in any namespace, while "a" counts only
        // with the draw prefix. "frame" and "control" (42 and 43) are not in the list, so
        // resolveParent leaves their target unchanged.
        switch (attributeNames.indexOf(local)) {
            case 40: // g
            case 44: // line
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57: // scene
                return true;
            case 41: // a, only in the draw namespace
                return "draw".equals(reader.getPrefix());
        }
        return false;
    }

    final boolean readDescAndTitle(ShapeAttrs attrs) {
        XmlElementReader r = this.xmlReader;
        // Reads the child's text into the attribute bag and returns true, so the container loop
        // moves on to the next child.
        if ("desc".equals(r.getLocalName())) {
            attrs.setAttr(897, r.readText());
            return true;
        } else if ("title".equals(r.getLocalName())) {
            attrs.setAttr(4157, r.readText());
            return true;
        }
        return false;
    }

    /**
     * Resolve an element whose prefix equals "draw".
     */
    private static boolean importDrawElement(OdfReaderContext reader, CompositeNode node) throws Exception {
        // A non-draw "a" returns false so the caller can handle it.
        if (!"draw".equals(reader.xmlReader.getPrefix()))
            return false;

        // The link applies only to the content of this draw:a element
        readHrefAndTarget(reader);
        importDrawLinks(reader, node);
        reader.href = null;
        reader.target = null;
        return true;
    }

    /**
     * Reads children until the end of the draw:a element. Frames are read with null run
     * attributes; the other drawing elements are reported with type 1 and anything else is
     * skipped.
     */
    private static void importDrawLinks(OdfReaderContext reader, CompositeNode node) throws Exception {
        XmlElementReader r = reader.xmlReader;
        // Only frames are imported from the content of a draw:a element
        while (r.moveToNextChild("a")) {
            switch (attributeNames.indexOf(r.getLocalName())) {
                case 40: // g
                case 43: // control
                case 44: // line, and all elements up to 57
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    reader.warnUnsupportedTag(1, true, "draw:a");
                    break;
                case 42: // frame
                    ShapeWriter2.read(reader, node, null);
                    break;
                default:
                    r.skip();
                    break;
            }
        }
    }

    private static void readHrefAndTarget(OdfReaderContext reader) {
        XmlElementReader r = reader.xmlReader;
        // Link attributes of the draw:a element

        String href = "";
        // Both start as empty strings, so after the call href and target are non-null even when
        // the element has neither attribute. href goes through StyleConverter.encodePath. Known
        // but unsupported link attributes are reported with type 256 and any other attribute with
        // type 16777216.
        String target = "";
        while (r.moveToNextAttribute()) {
            switch (attributeNames.indexOf(r.getLocalName())) {
                case 23 /* name */:
                case 35 /* id */:
                case 60 /* server-map */:
                case 61 /* title */:
                case 62 /* actuate */:
                case 63 /* show */:
                case 64 /* type */:
                    reader.warnUnsupportedTag(256, false, "draw:a");
                    break;
                case 58 /* href */:
                    href = StyleConverter.encodePath(r.getValue());
                    break;
                case 59 /* target-frame-name */:
                    target = r.getValue();
                    break;
                default:
                    reader.warnUnsupportedTag(16777216, false, "draw:a");
                    break;
            }
        }
        reader.href = href;
        reader.target = target;
    }

    /**
     * Reads the image bounds and computes the scale and crop values.
     */
    final void readImageBounds(String bounds, boolean expand, boolean crop, ShapeAttrs attrs) {
        // Bounds are space-separated integers read as left, top, right and bottom. With a frame of
        // width 2 and height 1, "0 0 100 100" has ratio 1 < 2, so with expand the width becomes
        // 200 and zoom 2. "0 0 400 100" has ratio 4 > 2, so with crop the height becomes 50 and
        // zoom 2. The adjusted size is then scaled and stored with left and top.
        this.scaledDown = false;
        this.scaledUp = false;
        zoom = 1.0;

        // An empty or unparsable string returns after the flags and zoom are reset, leaving scale,
        // the stored edges and the attributes as they were.
        if (!StringUtil.hasText(bounds))
            return;
        int[] ints = parseBounds(bounds);
        if (ints == null)
            return;
        int curWidth = ints[2] - ints[0];
        int curHeight = ints[3] - ints[1];

        boundsRight = ints[2];
        boundsBottom = ints[3];

        // A height of zero or less skips the aspect adjustment entirely.
        if (curHeight > 0) {
            double curRatio = (double) curWidth / curHeight;
            double frameRatio = width / height;
            if (expand && curRatio < frameRatio) {
                curWidth = (int) (curWidth * frameRatio);
                zoom = frameRatio;
                this.scaledDown = true;
            }
            if (crop && curRatio > frameRatio) {
                curHeight = (int) (curHeight / frameRatio);
                zoom = frameRatio;
                this.scaledUp = true;
            }
        }
        double scale = StyleConverter.getScaleFactor(curWidth, curHeight);
        this.scale = scale;
        int iWidth = StyleConverter.scaleToInt(curWidth, scale);
        int iHeight = StyleConverter.scaleToInt(curHeight, scale);

        attrs.setAttr(4125, ints[0]);
        attrs.setAttr(4126, ints[1]);
        attrs.setAttr(4127, iWidth);
        attrs.setAttr(4128, iHeight);
    }

    private static int[] parseBounds(String value) {
        // Missing values stay 0 and tokens after the fourth are ignored, so "10 20" gives {10, 20,
        // 0, 0}; a token that fails to parse makes the whole result null.
        String[] stringValues = MessageFormatter.splitBy(MessageFormatter.trim(value), ' ');
        int[] ints = new int[4];
        for (int i = 0; i < stringValues.length && i < 4; i++) {
            int num = NumberFormatter.tryParseInt(stringValues[i]);
            if (num == Integer.MIN_VALUE)
                return null;
            ints[i] = num;
        }
        return ints;
    }

    static boolean importShapeChild(OdfReaderContext reader, Shape shape) throws Exception {
        XmlElementReader r = reader.xmlReader;
        String name = r.getLocalName();
        // "p" goes to the text importer and "list" to AnnotationFieldImporter; true means the
        // child was consumed.
        if ("p".equals(name)) {
            OdtTextImporter.read(reader, name, shape);
            return true;
        } else if ("list".equals(name)) {
            AnnotationFieldImporter.read(reader, shape, null);
            return true;
        }
        return false;
    }

    static boolean importImageChild(OdfReaderContext reader, Shape shape) throws Exception {
        XmlElementReader r = reader.xmlReader;

        String name = r.getLocalName();
        String prefix = r.getPrefix();
        if ("image".equals(name)) {
            // Passes the qualified name, such as draw:image, on to ShapeContentLoader.
            ShapeContentLoader.read(reader, shape, MessageFormatter.format("{0}:{1}", prefix, name), true);
            return true;
        }
        return false;
    }


    /**
     * Attributes that control horizontal cell margins.
     *
     * @param reader  Reader positioned on the attribute.
     * @param margins Target left and right margins.
     * @return True if the current element contains cell margin attributes that have been processed.
     */
    private static boolean readHorizontalMargins(XmlElementReader reader, HorizontalMargins margins) {
        if ("margin-left".equals(reader.getLocalName())) {
            margins.setLeft(LengthParser.parseLength(reader.getValue()));
            return true;
        } else if ("margin-right".equals(reader.getLocalName())) {
            margins.setRight(LengthParser.parseLength(reader.getValue()));
            return true;
        }
        return false;
    }

    /**
     * Attributes that control vertical cell margins.
     *
     * @param reader  Reader positioned on the attribute.
     * @param margins Target top, bottom vertical margins.
     * @return True if the current element contains cell margin attributes that have been processed.
     */
    private static boolean readVerticalMargins(XmlElementReader reader, VerticalMargins margins) {
        if ("margin-top".equals(reader.getLocalName())) {
            margins.setTop(LengthParser.parseLength(reader.getValue()));
            return true;
        } else if ("margin-bottom".equals(reader.getLocalName())) {
            margins.setBottom(LengthParser.parseLength(reader.getValue()));
            return true;
        }
        return false;
    }

    /**
     * Converts relative font sizes of styles into absolute ones.
     */
    final void applyCellWidths(boolean scaled, boolean imagesRow) {
        // For each style in the chosen list, a percentage font size that is not zero or below
        // becomes an absolute one when attribute 190 is not yet set. For example, 150% over an
        // inherited 24 stores FloatUtil.round(36.0). Styles that are not StyleContext instances
        // are left alone, and the count is re-read on each pass.
        for (int i = 0; i < getCellCount(scaled, imagesRow); i++) {
            AttributeBase element = getCell(scaled, imagesRow, i);
            StyleContext cellStyle = NodeUtils.as(element, StyleContext.class);
            if (cellStyle != null) {
                RunAttributes attrs = cellStyle.getRunAttributes();
                if (!(cellStyle.getFontSizePercent() <= 0.0) && attrs != null && !attrs.hasAttr(190)) {
                    attrs.setAttr(190, FloatUtil.round(resolveFontSize(cellStyle) * cellStyle.getFontSizePercent() / 100.0));
                }
            }
        }
    }

    private int getCellCount(boolean scaled, boolean imagesRow) {
        // The list depends on the flags: unscaled uses the plain styles, scaled with imagesRow
        // uses the styles' automatic styles, and otherwise the automatic styles. getCell picks
        // from the same list, so the count and the index stay in step.
        int count = pageCollection.getAutoStyleCount();
        if (!scaled)
            count = pageCollection.getStyleCount();
        else if (imagesRow)
            count = pageCollection.getStylesAutoStyleCount();
        return count;
    }

    private AttributeBase getCell(boolean scaled, boolean imagesRow, int i) {
        AttributeBase cell;
        if (!scaled)
            cell = pageCollection.getStyle(i);
        else if (imagesRow)
            cell = pageCollection.getStylesAutoStyle(i);
        else
            cell = pageCollection.getAutoStyle(i);
        return cell;
    }

    private int resolveFontSize(StyleContext style) {
        // Walks up the parent chain until a parent carries attribute 190 and returns that size. A
        // parent that cannot be found yields 20, and reaching "Standard" ends the walk so a cycle
        // through it cannot loop forever. A parent with an empty name also stops the walk, and 20
        // is returned when no size was found.
        int size = -1;
        String parentStyleName = style.getParentStyleName();
        while (true) {
            StyleContext parentStyle = (StyleContext) pageCollection.findStyle(parentStyleName, style.getFamily());
            if (parentStyle == null) {
                return 20;
            }
            RunAttributes attrs = parentStyle.getRunAttributes();
            if (attrs != null && attrs.hasAttr(190)) {
                size = attrs.getSize();
                parentStyleName = null;
            } else {
                // Protect from circle dependencies
                if ("Standard".equals(parentStyleName)) {
                    parentStyleName = null;
                } else {
                    parentStyleName = parentStyle.getParentStyleName();
                }
            }
            if (!StringUtil.hasText(parentStyle.getName()) || size != -1) {
                break;
            }
        }
        if (size == -1)
            return 20;
        return size;
    }

    static void applyFontScale(Inline inline, Style style) {
        if (style != null) {
            inline.getFont().setFontScale(style.getStyleIndex());
        }
    }

    static boolean hasDocumentSignatures(ResourceStream stream) throws Exception {
        // Looks only at the root's direct children; the first Signature child gives true and other
        // children are skipped whole.
        XmlElementReader r = new XmlElementReader(stream);
        while (r.moveToNextChild("document-signatures")) {
            if ("Signature".equals(r.getLocalName()))
                return true;
            r.skip();
        }
        return false;
    }

    /**
     * Check if there is encrypt data.
     */
    static boolean hasEncryptionData(ResourceStream stream) throws Exception {
        // Looks one level into each manifest file-entry and returns true at the first
        // encryption-data child; other root children are skipped.
        XmlElementReader r = new XmlElementReader(stream);
        while (r.moveToNextChild("manifest")) {
            if ("file-entry".equals(r.getLocalName())) {
                while (r.moveToNextChild("file-entry")) {
                    if ("encryption-data".equals(r.getLocalName()))
                        return true;
                    r.skip();
                }
            } else
                r.skip();
        }
        return false;
    }

    /**
     * Reads the type of the package from the META-INF/manifest.xml file.
     */
    static int readMediaType(ResourceStream stream) throws Exception {
        // Only the entry whose full-path is "/" decides the result, through mapMediaType. A
        // manifest without such an entry yields 0xff, the same value as an unknown type.
        XmlElementReader r = new XmlElementReader(stream);
        while (r.moveToNextChild("manifest")) {
            if ("file-entry".equals(r.getLocalName())) {
                String mediaType = "";
                String path = "";
                // Read path and media type of the entry
                while (r.moveToNextAttribute()) {
                    if ("full-path".equals(r.getLocalName())) {
                        path = r.getValue();
                    }
                    if ("media-type".equals(r.getLocalName())) {
                        mediaType = r.getValue();
                    }
                }
                // The root entry gives the document type
                if ("/".equals(path))
                    return mapMediaType(mediaType);
            } else
                r.skip();
        }
        return 0xff;
    }

    // Maps the first line of the stream to a document type
    static int readFirstLineType(ResourceStream stream) throws Exception {
        // Reads just one line, so the type string must be alone on the first line of the stream.
        String line = new LineReader(stream).readLine();
        return mapMediaType(line);
    }

    private static int mapMediaType(String line) {
        // Text and master documents share 0x3c, a template gives 0x3d, and any other string gives
        // 0xff.
        switch (attributeNames.indexOf(line)) {
            case 65: // text
            case 66: // text-master
                return 0x3c;
            case 67: // text-template
                return 0x3d;
            default:
                return 0xff;
        }
    }

    final void appendShape(CompositeNode node, Shape shape) {
        // A shape that already has a parent stays where it is. With tracked paragraphs, the shape
        // joins the last one unless that paragraph already ends in a shape; then it gets a new
        // tracked paragraph that is not attached to node here. Without tracked paragraphs, a node
        // that is not a Body takes the shape directly.
        if (shape.getParentNode() != null)
            return;

        if (this.paragraphs.size() > 0) {
            // Start a new paragraph when the last one already contains a shape
            Paragraph parent = this.paragraphs.get(this.paragraphs.size() - 1);
            if (parent.getLastNode() instanceof Shape) {
                Paragraph p = new Paragraph(document);
                p.appendChild(shape);
                this.paragraphs.add(p);
                return;
            }

            this.paragraphs.get(this.paragraphs.size() - 1).appendChild(shape);
            return;
        }

        if (node != null && !(node instanceof Body)) {
            node.appendChild(shape);
            return;
        }

        // A Body or null node gets a new tracked paragraph holding the shape, attached to the node
        // only when the node is non-null.
        Paragraph p = new Paragraph(this.document);
        p.appendChild(shape);
        this.paragraphs.add(p);

        if (node != null) {
            node.appendChild(this.paragraphs.get(this.paragraphs.size() - 1));
        }
    }

    static boolean isGluePointOrListeners(String name) {
        // True only for the two container children that readContainerAttributes reports as
        // unsupported.
        if (!"glue-point".equals(name) && !"event-listeners".equals(name))
            return false;

        return true;
    }

    /**
     * Checks current element attributes for version, transformation and produce
     * message if at least one exists
     */
    static void checkVersionAttributes(OdfReaderContext reader, String elementName) {
        XmlElementReader r = reader.xmlReader;
        // Reports each version or transformation attribute separately with type 65536, and leaves
        // the reader on the element's last attribute.
        while (r.moveToNextAttribute()) {
            if ("version".equals(r.getLocalName()) || "transformation".equals(r.getLocalName())) {
                reader.warnUnsupportedTag(65536, false, elementName);
            }
        }
    }

    /**
     * Builds the warning message about unsupported import
     */
    static String unsupportedImportMessage(String element) {
        return MessageFormatter.format("Import of {0} is not supported for this format by Aspose.Words", element);
    }

    //endregion

    //region Private methods

    private void decryptSignatures(String password) throws Exception {
        // Each encrypted file entry is decrypted with its own encryption data and read back to its
        // recorded size. A failure while reading is reported as a wrong password. The entry's
        // stream is then replaced, so later loaders see plain bytes; entries that are not
        // encrypted are untouched.
        for (EmbeddedFile signature : this.signatures) {
            if (signature.isFileEntry() && signature.isEncrypted()) {
                // Decrypt the package entry
                XmlEntry source = this.odtPackage.getEntry(signature.getFullPath());
                ByteArrayStream decryptedStream = GeometryUtils.decrypt(source.getStream().toByteArray(), password, signature.getEncryptionData());
                byte[] buffer;
                try {
                    buffer = NodeUtils.readBytes(decryptedStream, signature.getSize(), 0);
                } catch (Exception ex) {
                    throw new IncorrectPasswordException("The document password is incorrect.");
                }
                source.setStream(new ByteArrayStream(buffer));
            }
        }
    }

    private boolean hasEncryptedSignature() {
        // True as soon as one file entry is marked encrypted; this decides whether load needs a
        // password.
        for (EmbeddedFile signature : this.signatures) {
            if (signature.isFileEntry() && signature.isEncrypted())
                return true;
        }
        return false;
    }

    //endregion

    //region Properties

    final Document getDocument() {
        return document;
    }

    final OdtPackage getPackage() {
        return odtPackage;
    }

    final XmlElementReader getXmlReader() {
        return xmlReader;
    }

    /**
     * All read methods use whichever reader is set here, so a new reader takes effect on the next
     * read.
     */
    final void setXmlReader(XmlElementReader valueXmlReader) {
        xmlReader = valueXmlReader;
    }

    final StyleRegistry getPageCollection() {
        return pageCollection;
    }

    final FrameCollection getFrameCollection() {
        return frameCollection;
    }

    final StyleMap getStyleMap() {
        return styleMap;
    }

    final String getStyleName() {
        return styleName;
    }

    final void setStyleName(String valueStyleName) {
        styleName = valueStyleName;
    }

    final boolean isOutlineFlag() {
        return outlineFlag;
    }

    final void setOutlineFlag(boolean valueOutlineFlag) {
        outlineFlag = valueOutlineFlag;
    }

    final boolean isUseStylesByName() {
        return useStylesByName;
    }

    final void setUseStylesByName(boolean valueUseStylesByName) {
        useStylesByName = valueUseStylesByName;
    }

    final int getOutlineIndex() {
        return outlineIndex;
    }

    final void setOutlineIndex(int valueOutlineIndex) {
        outlineIndex = valueOutlineIndex;
    }

    final int getOutlineLevel() {
        return outlineLevel;
    }

    final void setOutlineLevel(int value) {
        outlineLevel = value;
    }

    final String getMediaType() {
        return mediaType;
    }

    final void setMediaType(String valueMediaType) {
        mediaType = valueMediaType;
    }

    final StringCache<byte[]> getStringCache() {
        return stringCache;
    }

    final ElementStack<Section> getElementStack() {
        return elementStack;
    }

    final boolean isPendingBreak() {
        return pendingBreak;
    }

    final void setPendingBreak(boolean value) {
        pendingBreak = value;
    }

    final boolean isInFrame() {
        return inFrame;
    }

    final void setInFrame(boolean value) {
        inFrame = value;
    }

    final boolean isIgnoreText() {
        return ignoreText;
    }

    final void setIgnoreText(boolean value) {
        ignoreText = value;
    }

    final ArrayList<Paragraph> getParagraphs() {
        return paragraphs;
    }

    final FieldInfo2 getFieldInfo() {
        return fieldInfo;
    }

    final void setFieldInfo(FieldInfo2 value) {
        fieldInfo = value;
    }

    final boolean isFirstInSection() {
        return firstInSection;
    }

    final void setFirstInSection(boolean valueFirstInSection) {
        firstInSection = valueFirstInSection;
    }

    final boolean hasHyperlink() {
        return hasHyperlink;
    }

    final void setHasHyperlink(boolean value) {
        hasHyperlink = value;
    }

    final boolean hasFooter() {
        return hasFooter;
    }

    final void markFooter(boolean value) {
        hasFooter = true;
    }

    final String getHRef() {
        return href;
    }

    final void setHRef(String value) {
        href = value;
    }

    final String getTarget() {
        return target;
    }

    final void setTarget(String value) {
        target = value;
    }

    final FrameRef getFrameRef() {
        return frameRef;
    }

    final void setFrameRef(FrameRef valueFrameRef) {
        frameRef = valueFrameRef;
    }

    final Map<String, String> getHrefMap() {
        return hrefMap;
    }

    final boolean isInNote() {
        return inNote;
    }

    final void setInNote(boolean value) {
        inNote = value;
    }

    final int getSectionIndex() {
        return sectionIndex;
    }

    final void setSectionIndex(int value) {
        sectionIndex = value;
    }

    final boolean isFirstPass() {
        return firstPass;
    }

    final void setFirstPass(boolean value) {
        firstPass = value;
    }

    final ArrayList<EmbeddedFile> getSignatures() {
        return signatures;
    }

    final void setSignatures(ArrayList<EmbeddedFile> valueSignatures) {
        signatures = valueSignatures;
    }

    final boolean isListItem() {
        return listItem;
    }

    final void setListItem(boolean value) {
        listItem = value;
    }

    final Map<String, ChangedRegion> getStylesMap() {
        return useStylesByName ? stylesByName : stylesByNameAlt;
    }

    final ImageCache<ChangedRegion> getImageCache() {
        return imageCache;
    }

    final double getScale() {
        return scale;
    }

    final void setScale(double valueScale) {
        scale = valueScale;
    }

    final boolean isScaledDown() {
        return scaledDown;
    }

    final boolean isScaledUp() {
        return scaledUp;
    }

    final int getBoundsRight() {
        return boundsRight;
    }

    final int getBoundsBottom() {
        return boundsBottom;
    }

    final double getZoom() {
        return zoom;
    }

    final LoadOptions getLoadOptions() {
        return loadOptions;
    }

    final IdSet<String> getWarnings() {
        return warnings;
    }
    //endregion
}
