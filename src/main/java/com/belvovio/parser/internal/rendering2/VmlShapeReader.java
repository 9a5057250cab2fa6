/*
 * Reads VML shape markup from an XML attribute reader and turns it into document shape objects.
 * readShapes walks the children of a container element and passes each one to readShapeElement,
 * which picks a shape kind from the element name and calls readShapeBody to fill it in.
 * readShapeBody works in a fixed order: it copies the element's attributes, including the inline
 * style, into numbered shape attributes; it resolves line bounds, the shapetype template and the
 * ids; it hands each child element (stroke, image data, path, formulas, handles, textbox and
 * others) to its own reader, recursing for nested shapes. Each switch looks names up through the
 * single attributeNames table, and image references the reader has collected are loaded by
 * resolvePendingImages after each element and each body.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MatchCollection;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// VML shape element reader
final class VmlShapeReader extends VmlAttributeReaderBase implements ShapeReader {

    /**
     * Separators for setPolygonPoints, so a connectlocs list may use commas, semicolons or both
     * between its numbers.
     */
    private static char[] listSeparators = new char[] { ',', ';' };
    /**
     * Each switch in this class looks a name up with indexOf, and its case labels are positions in
     * this list. Inserting, removing or reordering an entry shifts every later case number
     * throughout the class. Names are matched as written, so "imagedata" and "imageData" both have
     * entries (75 and 76) and share one case. parseOperand lowercases its input before the lookup.
     */
    private static final NameIndex attributeNames = new NameIndex
        (
            "dxaOrig", "dyaOrig", "binData", "background", "bgcolor",
            "shapetype", "group", "shape", "polyline", "image",
            "rect", "roundrect", "line", "oval", "scriptAnchor",
            "arc", "curve", "ocx", "control", "OLEObject",
            "language", "args", "scriptText", "id", "spid",
            "spt", "type", "editas", "alt", "style",
            "ole", "bordertopcolor", "borderleftcolor", "borderbottomcolor", "borderrightcolor",
            "allowincell", "allowoverlap", "coordorigin", "coordsize", "adj",
            "path", "points", "preferrelative", "fill", "filled",
            "fillcolor", "dgmlayout", "dgmnodekind", "connectortype", "stroked",
            "strokecolor", "strokeweight", "insetpen", "href", "target",
            "title", "bullet", "button", "oleicon", "bwmode",
            "bwpure", "bwnormal", "hr", "hrstd", "hrnoshade",
            "hrpct", "hralign", "from", "to", "arcsize",
            "wrapcoords", "equationxml", "gfxdata", "ink", "stroke",
            "imagedata", "imageData", "signatureline", "shadow", "extrusion",
            "formulas", "textpath", "handles", "lock", "textbox",
            "diagram", "callout", "wrap", "anchorlock", "bordertop",
            "borderleft", "borderbottom", "borderright", "addlxml", "allowcomments",
            "ext", "issignatureline", "provid", "showsigndate", "signinginstructions",
            "signinginstructionsset", "sigprovurl", "suggestedsigner", "suggestedsigner2", "suggestedsigneremail",
            "text-align", "top", "margin-top", "left", "margin-left",
            "width", "height", "rotation", "flip", "visibility",
            "z-index", "mso-wrap-edited", "mso-wrap-distance-left", "mso-wrap-distance-top", "mso-wrap-distance-right",
            "mso-wrap-distance-bottom", "mso-position-horizontal", "mso-position-horizontal-relative",
            "mso-position-vertical",
            "mso-position-vertical-relative", "mso-wrap-style", "position", "v-text-anchor", "mso-left-percent",
            "mso-top-percent", "mso-width-percent", "mso-height-percent", "mso-width-relative", "mso-height-relative",
            "i", "annotation", "src", "joinstyle", "dashstyle",
            "linestyle", "endcap", "startarrow", "startarrowwidth", "startarrowlength",
            "endarrow", "endarrowwidth", "endarrowlength", "opacity", "color",
            "color2", "filltype", "on", "pict", "croptop",
            "cropbottom", "cropleft", "cropright", "chromakey", "gain",
            "blacklevel", "gamma", "grayscale", "bilevel", "embosscolor",
            "recolortarget", "f", "xcenter", "ycenter", "xlimo",
            "ylimo", "linedrawn", "pixellinewidth", "pixelwidth", "pixelheight",
            "emuwidth", "emuheight", "emuwidth2", "emuheight2", "arrowok",
            "fillok", "strokeok", "shadowok", "extrusionok", "gradientshapeok",
            "textpathok", "limo", "connecttype", "connectlocs", "connectangles",
            "textboxrect", "v", "fitshape", "trim", "fitpath",
            "xscale", "string", "font-family", "font-size", "font-style",
            "font-weight", "font-variant", "text-decoration", "mso-text-shadow", "v-text-align",
            "v-text-spacing-mode", "v-text-spacing", "v-text-kern", "v-text-reverse", "v-same-letter-heights",
            "v-rotate-letters", "underline", "line-through", "h", "switch",
            "polar", "map", "radiusrange", "xrange", "yrange",
            "topLeft", "bottomRight", "center", "aspectratio", "verticies",
            "text", "grouping", "inset", "layout-flow", "mso-layout-flow-alt",
            "mso-fit-shape-to-text", "mso-next-textbox", "gap", "angle", "drop",
            "distance", "length", "accentbar", "textborder", "minusx",
            "minusy", "dropauto", "lengthspecified", "side", "anchorx",
            "anchory"
       );

    /**
     * Reads the container's dxaOrig and dyaOrig attributes as scales, then turns each child
     * element into a shape through readShapeElement. A null result (shapetype, arc, curve,
     * binData, OLEObject or an unknown element) is dropped, and a shape already in the list is not
     * added a second time. The first shape's size is then snapped to the grid the scales define.
     */
    @Override
    public final ArrayList<ShapeBase> readShapes(ReaderContext context) throws Exception
    {
        XmlAttributeReader reader = context.getReader();
        ArrayList children = new ArrayList();
        int scaleX = 0;
        int scaleY = 0;
        while (reader.hasNextAttribute())
        {
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                // Indices 0 and 1 are dxaOrig and dyaOrig. A missing or zero value leaves the
                // scale at 0, which turns snapping off for that direction.
                case 0: scaleX = reader.readInt(); break;
                case 1: scaleY = reader.readInt(); break;
            }
        }

        // The element name is captured after the attributes, and nextElementIs uses it to bound
        // the child loop to this element.
        reader.skipToContent();
        String elementName = reader.getLocalName();
        while (reader.nextElementIs(elementName))
        {
            ShapeBase shape;
            if ((shape = readShapeElement(context)) != null && !children.contains(shape))
                ListHelper.add(children, shape);
        }

        // Snap the first shape's size to the original twip grid when it drifted by rounding
        if (children.size() > 0)
        {
            ShapeBase shape;
            double defaultWidth;
            double tmp;
            double delta;
            double defaultHeight;
            shape = ((ShapeBase)children.get(0));
            // Worked example with scaleX 30000 and width 50: 20 * 50 / 30000 * 1000 = 33.33, which
            // rounds to 33; mapped back, 33 * 30000 / 1000 / 20 = 49.5. The delta is 0.5, so the
            // width becomes 49.5. With scaleX 1000 and width 100.004, the round trip gives 100.0
            // and a delta of 0.004, so the width is left alone.
            if (scaleX > 0)
            {
                defaultWidth = MathUtils.roundDouble(20.0 * shape.getWidth() / scaleX * 1000);
                tmp = defaultWidth * scaleX / 1000 / 20;
                delta = Math.abs(tmp - shape.getWidth());
                // The 0.1 threshold stops tiny floating-point differences from rewriting a size
                // that already sits on the grid.
                if (delta > 0.1)
                    shape.setWidth(tmp);
            }
            // The height is snapped with the same round trip as the width, using scaleY.
            if (scaleY > 0)
            {
                defaultHeight = MathUtils.roundDouble(20.0 * shape.getHeight() / scaleY * 1000);
                tmp = defaultHeight * scaleY / 1000 / 20;
                delta = Math.abs(tmp - shape.getHeight());
                if (delta > 0.1)
                    shape.setHeight(tmp);
            }
        }
        return children;
    }

    /**
     * Reads a full element body into a temporary Shape that is never added to the document and
     * returns only that shape's attribute container. Shapetype definitions use this, so they
     * become reusable attribute templates instead of visible shapes.
     */
    static ShapeDefaults readShapeProperties(ReaderContext context) throws Exception
    {
        context.getReader().getLocalName();
        Shape container = new Shape(context.getDocument());
        readShapeBody(context, container);
        return container.getAttrs();
    }

    /**
     * Creates a kind-1 shape and adds it to the document before any children are read. It then
     * fills the shape from the children of bgPict: a w-prefixed background element supplies fill
     * attributes, a v-prefixed one supplies a full shape body, a binData node is skipped whole and
     * anything else is skipped.
     */
    static void readBackground(ReaderContext context) throws Exception
    {
        Shape target = new Shape(context.getDocument(), 1);
        context.getDocument().addShape(target);
        XmlAttributeReader reader = context.getReader();
        while (reader.nextElementIs("bgPict"))
        {
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 3:
                    // The same local name "background" is used in two prefixes with different
                    // content, so the prefix decides which reader runs.
                    if ("w".equals(reader.getPrefix()))
                        readFillAttributes(context, target);
                    else if ("v".equals(reader.getPrefix()))
                        readShapeBody(context, target);
                    break;
                case 2:
                    context.skipNode();
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * The background attribute is loaded as bytes into key 4110. bgcolor is parsed into key 385
     * unless it equals "white" exactly, so a value spelled "White" would still be stored. Other
     * attributes are ignored without a warning.
     */
    private static void readFillAttributes(ReaderContext context, ShapeBase shape) throws Exception
    {
        String value;
        XmlAttributeReader reader = context.getReader();
        while (reader.hasNextAttribute())
        {
            value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 3:
                    shape.setShapeAttr(4110, context.loadBytes(value));
                    break;
                case 4:
                    if (!"white".equals(value))
                        shape.setShapeAttr(385, ColorParser.parseColor(value));
                    break;

            }
        }
    }

    /**
     * Maps the element's local name to a new shape and fills it. The result is null for shapetype,
     * arc, curve, binData and OLEObject elements and for any unknown element, so callers must
     * check for null.
     */
    static ShapeBase readShapeElement(ReaderContext context) throws Exception
    {
        ShapeBase result = null;
        ShapeDefaults defaultsContainer;
        String id;
        XmlAttributeReader reader = context.getReader();
        int nameIndex = attributeNames.indexOf(reader.getLocalName());
        switch (nameIndex)
        {
            // group builds a GroupShape. roundrect, line, oval and rect get kinds 2, 20, 3 and 1,
            // while shape, polyline and image use the default constructor. Kind 20 matters later,
            // because readShapeBody only honours from and to on kind 20.
            case 6:
                result = new GroupShape(context.getDocument());
                readShapeBody(context, result);
                break;
            case 11:
                result = new Shape(context.getDocument(), 2);
                readShapeBody(context, result);
                break;
            case 12:
                result = new Shape(context.getDocument(), 20);
                readShapeBody(context, result);
                break;
            case 13:
                result = new Shape(context.getDocument(), 3);
                readShapeBody(context, result);
                break;
            case 7:
            case 8:
            case 9:
                result = new Shape(context.getDocument());
                readShapeBody(context, result);
                break;
            case 10:
                result = new Shape(context.getDocument(), 1);
                readShapeBody(context, result);
                break;
            case 14:
                result = readScriptAnchorShape(context);
                break;
            case 5:
                // The id is fetched directly before readShapeProperties walks the element. The
                // resulting template is registered under that id, which may be null, and no shape
                // is returned.
                id = reader.getAttributeOr("id", null);
                defaultsContainer = readShapeProperties(context);
                // The template's type code is reconciled with the registry before registration,
                // because readShapeBody later copies that code straight onto shapes that reference
                // this shapetype.
                reconcileImageData(defaultsContainer);
                context.registerShapeType(id, defaultsContainer);
                break;
            case 15:
            case 16:
                reader.skipElement();
                break;
            case 2:
                context.skipNode();
                break;
            case 17:
                // ocx and control elements produce shapes through OleObjectImporter. OLEObject
                // only records properties, so the result stays null.
                result = OleObjectImporter.readOleObjectData(context);
                break;
            case 18:
                result = OleObjectImporter.readOleShape(context);
                break;
            case 19:
                OleObjectImporter.readOleObjectProperties(context);
                break;
            default:
                reader.skipElement();
                break;
        }

        // Runs after every element, whatever its kind, so image references collected while reading
        // this element are loaded before the next sibling is read.
        resolvePendingImages(context);
        return result;
    }

    /**
     * If the template's type code (key 4155) matches a definition in ShapeTypeRegistry, and both
     * that definition and the template carry point arrays (key 325) of different lengths, the code
     * is removed. readShapeBody then finds no direct 4155 on the template and takes its merge
     * branch instead of copying the code. When either array is missing or the lengths match, the
     * code stays.
     */
    private static void reconcileImageData(ShapeDefaults defaultsContainer)
    {
        Object type = defaultsContainer.get(4155);
        ShapeDefaults definition = null;
        if (type != null)
            definition = ShapeTypeRegistry.findByType((Integer) type);

        if (definition == null)
            return;

        PathPoint[] pointsA = (PathPoint[])definition.getAttr(325);
        PathPoint[] pointsB = (PathPoint[])defaultsContainer.getAttr(325);
        if (pointsA != null && pointsB != null && pointsA.length != pointsB.length)
            defaultsContainer.remove(4155);
    }

    /**
     * Builds a kind-75 shape with a fixed set of preset attributes and reads nothing from the
     * scriptAnchor element's own attributes. Child text goes to a key chosen by the child's name:
     * language to 922 (and to 920 when parseIndex returns something other than -1), args to 919,
     * and scriptText to 910.
     */
    private static Shape readScriptAnchorShape(ReaderContext context)
    {
        Shape shape = new Shape(context.getDocument());
        shape.setShapeType(75);
        shape.setShapeAttr(959, false);
        shape.setShapeAttr(508, false);
        shape.setShapeAttr(4097, 0);
        shape.setShapeAttr(127, true);
        shape.setShapeAttr(4096, 0);
        shape.setShapeAttr(4103, "Normal");
        shape.setShapeAttr(958, true);
        shape.setShapeAttr(951, false);
        shape.setShapeAttr(952, true);
        XmlAttributeReader reader = context.getReader();
        while (reader.nextElementIs("scriptAnchor"))
        {
            // The text is read for every child before its name is checked. Children with other
            // names are still skipped afterwards.
            String scriptText = reader.readText();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 20:
                    shape.setShapeAttr(922, scriptText);
                    int txbxCount;
                    if ((txbxCount = AttributeValueParser.parseIndex(scriptText)) != -1)
                        shape.setShapeAttr(920, txbxCount);
                    break;
                case 21:
                    shape.setShapeAttr(919, scriptText);
                    break;
                case 22:
                    shape.setShapeAttr(910, scriptText);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        return shape;
    }

    /**
     * Fills a shape from the current element in three stages. First, attributes are copied into
     * shape attributes. Next come line bounds, the shapetype template and the numeric ids. Last,
     * each child element goes to its own reader. The order matters: line bounds need the left,
     * top, width and height that the style attribute sets during the attribute loop, and the
     * template merge must run after the shape's own attributes exist.
     */
    static void readShapeBody(ReaderContext context, ShapeBase shape) throws Exception
    {
        VmlMeasure[] point1;
        VmlMeasure[] point2;
        XmlAttributeReader reader = context.getReader();
        // The child loop below is bounded by this element name.
        String scope = reader.getLocalName();
        String shapeId = null;
        String oldShapeId = null;
        String ovlShapeId = null;
        String shapeType = null;
        // These stay null unless a kind-20 shape has from or to. computeVertex then falls back to
        // its default coordinates.
        point1 = null;
        point2 = null;
        while (reader.hasNextAttribute())
        {
            String value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                // spt, spid, id and type (indices 25, 24, 23, 26) are only collected here and
                // applied after the loop, so their position among the attributes does not matter.
                case 25:
                    ovlShapeId = value;
                    break;
                case 24:
                    oldShapeId = value;
                    break;
                case 23:
                    shapeId = value;
                    break;
                case 26:
                    shapeType = value;
                    break;
                case 27:
                    shape.setShapeAttr(1280, AttributeValueParser.parseChoice(value));
                    break;
                case 28:
                    shape.setShapeAttr(897, value);
                    break;
                // The ole attribute is accepted and ignored without a warning.
                case 30:
                    break;
                case 31:
                    shape.setShapeAttr(4106, parseBorder(value));
                    break;
                case 32:
                    shape.setShapeAttr(4107, parseBorder(value));
                    break;
                case 33:
                    shape.setShapeAttr(4108, parseBorder(value));
                    break;
                case 34:
                    shape.setShapeAttr(4109, parseBorder(value));
                    break;
                case 49:
                    setBoolAttr(shape, 508, value);
                    break;
                case 38:
                    long size;
                    // A coordsize of "21600,21600" packs (21600, 21600). A single number leaves
                    // the second half 0, and an empty value packs (1000, 1000).
                    if (StringHelper.isNotEmpty(value))
                    {
                        int[] sizeValues = IntListParser.parseIntList(value);
                        size = ListHelper.packLong(sizeValues.length > 0 ? sizeValues[0] : 0, sizeValues.length > 1 ? sizeValues[1] : 0);
                    }
                    else
                    {
                        size = ListHelper.packLong(1000, 1000);
                    }
                    shape.setSizeLong(size);
                    break;
                case 37:
                    // Unlike coordsize, an empty coordorigin leaves the origin unset.
                    if (StringHelper.isNotEmpty(value))
                    {
                        int[] originValues = IntListParser.parseIntList(value);
                        shape.setSizeInt(NodeUtils.packPair(originValues.length > 0 ? originValues[0] : 0, originValues.length > 1 ? originValues[1] : 0));
                    }
                    break;
                case 68:
                    // from and to are parsed only for lines, using the unit getCoordinateUnit
                    // returns for this context.
                    if (shape.getShapeType() == 20)
                        point2 = parseMeasures(value, getCoordinateUnit(context));
                    break;
                case 67:
                    if (shape.getShapeType() == 20)
                        point1 = parseMeasures(value, getCoordinateUnit(context));
                    break;
                case 36:
                    setBoolAttr(shape, 950, value);
                    break;
                case 45:
                    // fillcolor can write up to three keys: 385 always, 414 only when
                    // parseColorOrNull returns a color, and 416 only when the color index is not
                    // 0.
                    shape.setShapeAttr(385, ColorParser.parseColor(value));
                    Color2 color2Attr;
                    if ((color2Attr = ColorParser.parseColorOrNull(value)) != null)
                        shape.setShapeAttr(414, color2Attr);
                    int colorIndex;
                    if ((colorIndex = ColorParser.parseColorIndex(value)) != 0)
                        shape.setShapeAttr(416, colorIndex);
                    break;
                case 46:
                    // dgmlayout and dgmnodekind are read through readInt rather than taken from
                    // the value string.
                    shape.setShapeAttr(777, reader.readInt());
                    break;
                case 47:
                    shape.setShapeAttr(778, reader.readInt());
                    break;
                case 50:
                    shape.setShapeAttr(448, ColorParser.parseColor(value));
                    break;
                case 29:
                    // The style attribute sets position, size and z-order. applyPolygonBounds
                    // reads the position and size after the loop.
                    readStyle(shape, value, context, reader);
                    break;
                case 48:
                    shape.setShapeAttr(771, AttributeValueParser.parseFlags(value));
                    break;
                case 65:
                    // An empty hrpct is ignored. Otherwise the parsed number is truncated to an
                    // int.
                    if (StringHelper.isNotEmpty(value))
                        shape.setShapeAttr(915, (int) NumberFormatter.parseNumber(value));
                    break;
                case 41:
                    setPathPoints(shape, value);
                    break;
                case 42:
                    setBoolAttr(shape, 827, value);
                    break;
                case 35:
                    setBoolAttr(shape, 944, value);
                    break;
                case 52:
                    setBoolAttr(shape, 505, value);
                    break;
                case 72:
                    readGfxData(shape, value, reader);
                    break;
                case 54:
                    shape.setShapeAttr(4120, value);
                    break;
                case 40:
                    setPathData(shape, value);
                    break;
                case 57:
                    setBoolAttr(shape, 956, value);
                    break;
                case 62:
                    setBoolAttr(shape, 948, value);
                    break;
                case 63:
                    setBoolAttr(shape, 946, value);
                    break;
                case 64:
                    setBoolAttr(shape, 947, value);
                    break;
                // fill and filled both write key 443, so whichever comes later in the element
                // wins.
                case 43:
                case 44:
                    setBoolAttr(shape, 443, value);
                    break;
                case 39:
                    setAdjustments(shape, value);
                    break;
                case 59:
                    shape.setShapeAttr(772, AttributeValueParser.parseRelation(value));
                    break;
                case 60:
                    shape.setShapeAttr(773, AttributeValueParser.parseRelation(value));
                    break;
                case 61:
                    shape.setShapeAttr(774, AttributeValueParser.parseRelation(value));
                    break;
                case 53:
                    shape.setShapeAttr(898, value);
                    break;
                case 56:
                    setBoolAttr(shape, 945, value);
                    break;
                case 69:
                    // arcsize writes key 327, the same key setAdjustments uses for the first adj
                    // value, so whichever attribute comes later wins.
                    setOpacity(shape, value);
                    break;
                case 70:
                    PathPoint[] poly;
                    // wrapcoords is stored only when at least one coordinate pair is found.
                    if ((poly = parsePointPairs(reader.getValue())) != null)
                        shape.setShapeAttr(899, poly);
                    break;
                case 66:
                    shape.setShapeAttr(916, AttributeValueParser.parseOffsetKind(value));
                    break;
                case 58:
                    setBoolAttr(shape, 826, value);
                    break;
                case 55:
                    shape.setShapeAttr(909, value);
                    break;
                case 71:
                    shape.setShapeAttr(780, ResourceHelper.getInstance().resolve(value));
                    break;
                case 51:
                    setMeasureAttribute(shape, value);
                    break;
                default:
                    // An unrecognised attribute produces a warning and reading continues with the
                    // next attribute.
                    reader.emitWarning(65536, 4, MessageFormatter.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }

        // Runs after the loop, so from and to combine with the style's left, top, width and height
        // whatever order the attributes came in. Non-line shapes return at once.
        applyPolygonBounds(point1, point2, shape, context.usesPoints());
        // spt takes precedence over type. For a type whose template has a direct type code, only
        // that code is copied. Otherwise the template's attributes are merged in, and the raw type
        // string goes to setImageSource, which sets 4155 only for an "#image" prefix or a
        // parseable code the registry knows.
        if (StringHelper.isNotEmpty(ovlShapeId))
            setImageSource(shape, ovlShapeId);
        else if (StringHelper.isNotEmpty(shapeType))
        {
            ShapeDefaults template;
            if ((template = context.findDefaults(shapeType)) != null && template.hasDirectAttr(4155))
                shape.setShapeAttr(4155, template.get(4155));
            else
            {
                if (template != null)
                {
                    // The template's attributes are copied into the scratch container first and
                    // the shape's own second, so where copyWith overwrites, the shape's values win
                    // before applyDefaults applies the result.
                    ShapeDefaults resolved = new ShapeDefaults();
                    template.copyWith(resolved);
                    shape.getAttrs().copyWith(resolved);
                    shape.applyDefaults(resolved);
                }
                setImageSource(shape, shapeType);
            }
        }

        // When spid is present, its number goes to key 4124 and id becomes the shape's name.
        // Otherwise id's number goes to 4124. For example, spid "2049" with id "Picture 1" gives
        // 4124 = 2049 and the name "Picture 1". A non-numeric string leaves 4124 unset.
        if (StringHelper.isNotEmpty(oldShapeId))
        {
            setIntegerAttribute(shape, 4124, oldShapeId);
            if (StringHelper.isNotEmpty(shapeId))
                shape.setName(shapeId);

        }
        else if (StringHelper.isNotEmpty(shapeId))
            setIntegerAttribute(shape, 4124, shapeId);

        // The shape is registered under id whenever id is non-empty, even when spid supplied the
        // number.
        if (StringHelper.isNotEmpty(shapeId))
            context.registerShape(shapeId, shape);

        // Kind -1 is what the child loop's default branch checks before reading unknown children
        // as nested shapes.
        if (shape.getNodeType() == 17 && shape.getShapeType() == 75)
            shape.setShapeType(-1);

        // Child elements; a textbox may already advance the reader to the next element
        boolean skipNext = true;
        boolean finished = false;
        while (true)
        {
            if (!finished)
                skipNext = reader.nextElementIs(scope);
            if (!skipNext)
                break;
            finished = false;
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 78:
                    ShapeStrokeReader.read(shape, reader);
                    break;
                case 43:
                    ShapeExtraReader.read(shape, context);
                    break;
                case 77:
                    readSignatureLine(shape, reader);
                    break;
                case 75:
                case 76:
                    // Group shapes take no image data. Any other shape is cast to Shape so its
                    // image can be loaded.
                    if (shape.isGroup())
                        break;
                    readImageAttributes((Shape) shape, context);
                    // A shape that now has an image but still has kind 0 gets code 100, the same
                    // code setImageSource gives to "#image" types.
                    if (((Shape) shape).hasImage() && shape.getShapeType() == 0)
                    {
                        shape.setShapeAttr(4155, 100);
                    }
                    break;
                case 2:
                    context.skipNode();
                    break;
                case 74:
                    readStrokeAttributes(shape, context);
                    break;
                case 73:
                    readLockAttributes(shape, context);
                    break;
                case 82:
                    readHandles(shape, reader);
                    break;
                case 79:
                    ShapeTextReader.read(shape, reader);
                    break;
                case 81:
                    readTextboxAttributes(shape, reader);
                    break;
                // These border children use keys 4106 to 4109, the same keys the
                // bordertopcolor-style attributes (indices 31 to 34) fill. readBorderAttributes
                // therefore extends the Border the color attribute already stored.
                case 89:
                    readBorderAttributes(shape, 4106, reader);
                    break;
                case 90:
                    readBorderAttributes(shape, 4107, reader);
                    break;
                case 91:
                    readBorderAttributes(shape, 4108, reader);
                    break;
                case 92:
                    readBorderAttributes(shape, 4109, reader);
                    break;
                case 83:
                    readRotationAttributes(shape, reader);
                    break;
                case 86:
                    readOffsetAttributes(shape, reader);
                    break;
                case 87:
                    readAutoSizeAttributes(shape, reader);
                    break;
                case 88:
                    shape.setShapeAttr(4099, true);
                    break;
                case 80:
                    readFormulas(shape, reader);
                    break;
                case 40:
                    readPathAttributes(shape, reader);
                    break;
                case 85:
                    VmlShapeAttributeReader.readShapeAttributes(shape, reader);
                    break;
                case 84:
                    finished = readExtension(context, shape);
                    break;
                default:
                    // Only kind -1 shapes read unknown children as nested shapes. The nested flag
                    // is set only around the recursive call and cleared afterwards, and a null
                    // child is not added.
                    if (shape.getShapeType() == -1)
                    {
                        context.setNested(true);
                        ShapeBase childShape;
                        if ((childShape = readShapeElement(context)) != null)
                            shape.addChild(childShape);

                        context.setNested(false);
                    }
                    else
                        reader.skipElement();
                    break;
            }

        }

        // Pending images are resolved after the whole body, nested children included.
        if (shape.needsFinalize())
            shape.finish();
        resolvePendingImages(context);
    }

    /**
     * Bare measures follow the context: pt when it uses points, px otherwise. applyStyleProperty
     * makes the same choice through parseLength.
     */
    private static String getCoordinateUnit(ReaderContext context)
    {
        return context.usesPoints() ? "pt" : "px";
    }

    /**
     * Corrupt gfxdata leaves key 781 unset and emits a warning. Exceptions of other types are not
     * caught here.
     */
    private static void readGfxData(ShapeBase shape, String value, XmlAttributeReader reader)
    {
        try
        {
            shape.setShapeAttr(781, NodeUtils.parseGfxData(value));
        }
        catch (NumberFormatException e)
        {
            reader.emitWarning(65536, 4, "GFX data is corrupted, ignored.");
        }

    }

    /**
     * An absolute strokeweight is truncated to an int and stored at key 459. A relative one goes
     * through setScaledMeasureAttr.
     */
    private static void setMeasureAttribute(ShapeBase shape, String value)
    {
        VmlMeasure valueMeasure;
        valueMeasure = new VmlMeasure(value);
        if (valueMeasure.isAbsolute())
            shape.setShapeAttr(459, (int) valueMeasure.getValue());
        else
            setScaledMeasureAttr(shape, 459, valueMeasure);
    }

    /**
     * Only kind-20 lines are handled. Both endpoints are computed; left and top take the smaller
     * coordinates, and width and height take the absolute differences, divided by 20 unless the
     * context uses points. Example without points, from (400, 0) to (0, 200): left 0, top 0, width
     * |-400 / 20| = 20, height 10. Because the width is negative, the path becomes (21600, 0) to
     * (0, 21600) and is stored at key 325.
     */
    private static void applyPolygonBounds(VmlMeasure[] startPoint, VmlMeasure[] endPoint, ShapeBase shape, boolean usePoints)
    {
        if (shape.getShapeType() != 20)
            return;

        PathPoint[] polygon = (PathPoint[])shape.getDirectShapeAttr(325);
        // A missing path, or one with fewer than two points, is replaced by a new two-slot array.
        // An existing path has its first two slots overwritten in place, even when it is not
        // stored again below.
        if (polygon == null || polygon.length < 2)
            polygon = new PathPoint[2];

        PathPoint curPt1;
        PathPoint curPt2;
        curPt1 = computeVertex(startPoint, true, usePoints, shape);
        curPt2 = computeVertex(endPoint, false, usePoints, shape);
        int aX = curPt1.getX().getValue();
        int bX = curPt2.getX().getValue();
        int aY = curPt1.getY().getValue();
        int bY = curPt2.getY().getValue();
        int minX = aX < bX ? aX : bX;
        int minY = aY < bY ? aY : bY;
        double newX;
        if (usePoints)
            newX = minX;
        else
            newX = minX / 20.0;

        shape.setLeft(newX);
        double newY;
        if (usePoints)
            newY = minY;
        else
            newY = minY / 20.0;

        shape.setTop(newY);
        int width = bX - aX;
        int height = bY - aY;
        double shapeWidth;
        if (usePoints)
            shapeWidth = width;
        else
            shapeWidth = width / 20.0;

        shape.setWidth(Math.abs(shapeWidth));
        double shapeHeight;
        if (usePoints)
            shapeHeight = height;
        else
            shapeHeight = height / 20.0;

        shape.setHeight(Math.abs(shapeHeight));
        polygon[0] = new PathPoint(width < 0 ? 21600 : 0, height < 0 ? 21600 : 0);
        polygon[1] = new PathPoint(width >= 0 ? 21600 : 0, height >= 0 ? 21600 : 0);
        // The array is stored only when the direction is reversed on either axis. For a
        // left-to-right, top-to-bottom line the new array is not stored.
        if (width < 0 || height < 0)
            shape.setShapeAttr(325, polygon);
    }

    /**
     * The start default is 0. The end default is 1000 in point mode and toIntRounded(50.0)
     * otherwise. Each default is replaced by the shape's left or top edge (start) or its right or
     * bottom edge (end) when the position attributes exist, and then by the from or to measure
     * when that measure is present and valid.
     */
    private static PathPoint computeVertex(VmlMeasure[] xy, boolean isStart, boolean usePoints, ShapeBase shape)
    {
        int defaultValue = usePoints ? 1000 : NodeUtils.toIntRounded(50.0);
        int procHelper = isStart ? 0 : defaultValue;
        int left = computeLeft(isStart, shape, procHelper, usePoints);
        int top = computeTop(isStart, shape, procHelper, usePoints);
        CoordinateValue x = pointCoordinate(xy, left, 0, usePoints);
        CoordinateValue y = pointCoordinate(xy, top, 1, usePoints);
        return new PathPoint(x, y);
    }

    /**
     * The start needs only key 4129. The end needs keys 4129 and 4131, so that left plus width can
     * be used. For example, in point mode with left 10 and width 30, the end x is 40.
     */
    private static int computeLeft(boolean isLeft, ShapeBase shape, int defaultValue, boolean usePoints)
    {
        ShapeDefaults defaults = shape.getAttrs();
        if (isLeft)
        {
            if (defaults.hasShapeAttr(4129))
                return convertToTwips(shape.getLeft(), usePoints);
            return defaultValue;
        }
        else
        {
            if (defaults.hasShapeAttr(4129) && defaults.hasShapeAttr(4131))
                return convertToTwips(shape.getLeft() + shape.getWidth(), usePoints);
            return defaultValue;
        }
    }

    private static int computeTop(boolean isTop, ShapeBase shape, int defaultValue, boolean usePoints)
    {
        ShapeDefaults defaults = shape.getAttrs();
        if (isTop)
        {
            if (defaults.hasShapeAttr(4130))
                return convertToTwips(shape.getTop(), usePoints);
            return defaultValue;
        }
        else
        {
            if (defaults.hasShapeAttr(4130) && defaults.hasShapeAttr(4132))
                return convertToTwips(shape.getTop() + shape.getHeight(), usePoints);
            return defaultValue;
        }
    }

    /**
     * No unit scaling happens here. Point mode floors, so 12.7 becomes 12, and the other mode uses
     * toIntRounded.
     */
    private static int convertToTwips(double value, boolean usePoints)
    {
        return usePoints ? FloatUtil.toIntFloor(value) : NodeUtils.toIntRounded(value);
    }

    /**
     * Index 0 reads x and index 1 reads y. The default is used when the array is null, when it is
     * too short (for example "to" gave only an x), or when the measure is invalid.
     */
    private static CoordinateValue pointCoordinate(VmlMeasure[] xy, int defaultValue, int indexCoordinate, boolean usePoints)
    {
        if (xy == null || indexCoordinate > xy.length - 1)
            return new CoordinateValue(defaultValue);
        VmlMeasure valueMeasure;
        valueMeasure = xy[indexCoordinate];
        if (!valueMeasure.isValid())
            return new CoordinateValue(defaultValue);
        if (usePoints)
            return new CoordinateValue(FloatUtil.toIntScaled(valueMeasure.getValue()));
        else
            return xy[indexCoordinate].toCoordinate();
    }

    /**
     * Key 1980 is set true on entry, and only the attribute at index 98 (showsigndate) can replace
     * it afterwards. ext is ignored. Any unknown attribute emits an "unexpected" warning with a
     * different code from the warnings elsewhere in this class.
     */
    private static void readSignatureLine(ShapeBase shape, XmlAttributeReader reader)
    {
        shape.setShapeAttr(1980, true);
        while (reader.hasNextAttribute())
        {
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 93:
                    shape.setShapeAttr(1927, reader.getValue());
                    break;
                case 99:
                    shape.setShapeAttr(1926, reader.getValue());
                    break;
                case 97:
                    shape.setShapeAttr(1922, reader.getValue());
                    break;
                case 103:
                    shape.setShapeAttr(1924, reader.getValue());
                    break;
                case 102:
                    shape.setShapeAttr(1923, reader.getValue());
                    break;
                case 104:
                    shape.setShapeAttr(1925, reader.getValue());
                    break;
                case 101:
                    shape.setShapeAttr(1928, reader.getValue());
                    break;
                case 95:
                    break;
                case 98:
                    shape.setShapeAttr(1980, reader.readBoolean());
                    break;
                case 96:
                    shape.setShapeAttr(1983, reader.readBoolean());
                    break;
                case 100:
                    shape.setShapeAttr(1982, reader.readBoolean());
                    break;
                case 94:
                    shape.setShapeAttr(1981, reader.readBoolean());
                    break;
                case 23:
                    shape.setShapeAttr(1921, reader.getValue());
                    break;
                default:
                    reader.emitWarning(16777216, 4, MessageFormatter.format("Tag or attribute with name '{0}' is unexpected.", reader.getLocalName()));
                    break;
            }
        }
    }

    /**
     * The regex extracts signed integers and pairs them in order. "10,20 30,-40 5" gives (10,20)
     * and (30,-40), and the lone 5 is dropped. A decimal such as "1.5" yields two separate
     * numbers, 1 and 5. If no pair is found the result is null.
     */
    private static PathPoint[] parsePointPairs(String raw)
    {
        PatternWrapper regex = new PatternWrapper("-?\\d+");
        MatchCollection pointMatches = regex.matchAll(raw);
        String[] coordinates = new String[pointMatches.getCount()];
        for (int i = 0; i < pointMatches.getCount(); i++)
            coordinates[i] = pointMatches.getMatch(i).getValue();

        PathPoint[] points = new PathPoint[coordinates.length / 2];
        for (int i = 0; i < coordinates.length / 2; i++)
        {
            points[i] = new PathPoint(PathFormulaParser.parseCoord(coordinates[2 * i]), PathFormulaParser
                .parseCoord(coordinates[2 * i + 1]));
        }

        if (points.length != 0)
            return points;
        return null;
    }

    /**
     * Integer.MIN_VALUE is tryParseInt's failure value, so input that does not parse stores
     * nothing. For key 4155 the code must also be known to ShapeTypeRegistry. Other keys accept
     * any parsed int.
     */
    private static void setIntegerAttribute(ShapeBase shape, int id, String value) throws Exception
    {
        int key;
        if ((key = NumberHelper.tryParseInt(value)) == Integer.MIN_VALUE || (id == 4155 && ShapeTypeRegistry
            .findByCode(key) == null))
            return;
        shape.setShapeAttr(id, key);
    }

    /**
     * Every declaration, position included, also passes through applyStyleProperty. Key 4097 ends
     * at 3 if any declaration is position:absolute and at 0 otherwise.
     */
    private static void readStyle(ShapeBase shape, String value, ReaderContext context, XmlAttributeReader reader)
    {
        StyleDeclaration[] declarations = parseStyleDeclarations(value);
        boolean isNotPositionAbsolute = true;
        for (int i = 0; i < declarations.length; i++)
        {
            String key = declarations[i].getName();
            String value2 = declarations[i].getValue();
            if ("position".equals(key) && "absolute".equals(value2))
            {
                shape.setShapeAttr(4097, 3);
                isNotPositionAbsolute = false;
            }
            applyStyleProperty(shape, key, value2, context, reader);
        }

        // A style without position:absolute writes 0 here. readAutoSizeAttributes later overwrites
        // key 4097 only with a non-zero value or when no direct value is present.
        if (isNotPositionAbsolute)
            shape.setShapeAttr(4097, 0);
    }

    /**
     * Applies one style declaration through the name table. Sizes and positions go to setters, and
     * other properties go to numbered keys.
     */
    private static void applyStyleProperty(ShapeBase shape, String key, String value, ReaderContext context, XmlAttributeReader reader)
    {
        int nameIndex = attributeNames.indexOf(key);
        switch (nameIndex)
        {
            case 105:
                break;
            case 115:
                int zOrderValue;
                // "auto" gives 0. A negative value sets key 954 before adjustment. A WrapContext
                // keeps the raw value, while any other context passes it through adjustZOrder with
                // the behind-text flag. Example: -5 sets 954 true, and -5 is then adjusted.
                zOrderValue = StringHelper.equalsText(value, "auto") ? 0 : ShapeUtil.toInt(NumberFormatter.parseNumeric(value));
                if (zOrderValue < 0)
                    shape.setShapeAttr(954, true);
                zOrderValue = context instanceof WrapContext ? zOrderValue : ShapeUtil.adjustZOrder(zOrderValue, shape.getBehindText());
                shape.setZOrder(zOrderValue);
                context.trackOrder(shape);
                break;
            case 111:
                // Width and height fall back to 50.25 when the measure is invalid, and left and
                // top fall back to 0. A bare number is read as px when the context does not use
                // points and as pt when it does.
                shape.setHeight(parseLength(value, 50.25, !context.usesPoints()));
                break;
            case 114:
                setToggleAttr(shape, 958, "hidden", "visible", value);
                break;
            case 119:
                setLengthAttr(shape, 902, value);
                break;
            case 117:
                setLengthAttr(shape, 900, value);
                break;
            case 110:
                shape.setWidth(parseLength(value, 50.25, !context.usesPoints()));
                break;
            case 108:
            case 109:
                shape.setLeft(parseLength(value, 0.0, !context.usesPoints()));
                break;
            case 116:
                setBoolAttr(shape, 953, value);
                break;
            case 118:
                setLengthAttr(shape, 901, value);
                break;
            case 112:
                shape.setShapeAttr(4, parseIntValue(value));
                break;
            case 106:
            case 107:
                shape.setTop(parseLength(value, 0.0, !context.usesPoints()));
                break;
            case 120:
                setLengthAttr(shape, 903, value);
                break;
            case 123:
                shape.setShapeAttr(913, PitchParser.parseFontCharset(value));
                break;
            case 113:
                // flip flags are OR-ed into any value already at key 4096, such as the 0
                // readScriptAnchorShape presets, so repeated declarations accumulate rather than
                // replace.
                int wrap = AttributeValueParser.parseWrapFlags(value);
                if (shape.getDirectShapeAttr(4096) != null)
                    wrap = wrap | (Integer) shape.getDirectShapeAttr(4096);

                shape.setShapeAttr(4096, wrap);
                break;
            case 121:
                shape.setShapeAttr(911, PitchParser.parseFontFamily(value));
                break;
            case 122:
                shape.setShapeAttr(912, PitchParser.parseFontPitch(value));
                break;
            case 132:
                shape.setShapeAttr(1988, PitchParser.parseTextAlign(value));
                break;
            case 125:
                shape.setShapeAttr(133, AttributeValueParser.parseBlendMode(value));
                break;
            case 124:
                shape.setShapeAttr(914, PitchParser.parseFontFlags(value, 2));
                break;
            case 133:
                shape.setShapeAttr(1989, PitchParser.parseTextFlag(value));
                break;
            case 128:
                shape.setShapeAttr(1986, NumberFormatter.parseFloatValue(value));
                break;
            case 126:
                break;
            case 131:
                shape.setShapeAttr(1985, NumberFormatter.parseFloatValue(value));
                break;
            case 130:
                shape.setShapeAttr(1984, NumberFormatter.parseFloatValue(value));
                break;
            case 129:
                shape.setShapeAttr(1987, NumberFormatter.parseFloatValue(value));
                break;
            case 127:
                shape.setShapeAttr(135, AttributeValueParser.parseStyleValue(value));
                break;
            default:
                // The warning names the element being read, not the style property.
                reader.emitWarning(65536, 4, MessageFormatter.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader
                    .getLocalName
                        ()));
                break;
        }
    }

    /**
     * Reached from the child at index 73 (ink). annotation stores true only for exactly "t". i is
     * parsed with parseGfxData, and with no catch here any exception from it reaches the caller.
     */
    private static void readLockAttributes(ShapeBase shape, ReaderContext context)
    {
        String value;
        XmlAttributeReader reader = context.getReader();
        while (reader.hasNextAttribute())
        {
            value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 135:
                    shape.setShapeAttr(1855, "t".equals(value));
                    break;
                case 134:
                    shape.setShapeAttr(1792, NodeUtils.parseGfxData(value));
                    break;
            }
        }
    }

    /**
     * Reached from the child at index 74 (stroke). id and src both load bytes into key 4111, so
     * the later one wins. Unknown attributes emit a warning.
     */
    private static void readStrokeAttributes(ShapeBase shape, ReaderContext context) throws Exception
    {
        XmlAttributeReader reader = context.getReader();
        while (reader.hasNextAttribute())
        {
            String value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 23:
                case 136:
                    shape.setShapeAttr(4111, context.loadBytes(value));
                    break;
                case 149:
                    shape.setShapeAttr(450, ColorParser.parseColor(value));
                    break;
                case 148:
                    shape.setShapeAttr(448, ColorParser.parseColor(value));
                    break;
                case 147:
                    setFixedAttr(shape, 449, value);
                    break;
                case 139:
                    shape.setShapeAttr(461, AttributeValueParser.parseCapStyle(value));
                    break;
                case 141:
                    shape.setShapeAttr(464, AttributeValueParser.parseArrowSize(value));
                    break;
                case 144:
                    shape.setShapeAttr(465, AttributeValueParser.parseArrowSize(value));
                    break;
                case 138:
                    shape.setShapeAttr(462, AttributeValueParser.parseJoinStyle(value));
                    break;
                case 142:
                    shape.setShapeAttr(466, AttributeValueParser.parseArrowLength(value));
                    break;
                case 145:
                    shape.setShapeAttr(468, AttributeValueParser.parseArrowLength(value));
                    break;
                case 143:
                    shape.setShapeAttr(467, AttributeValueParser.parseLength(value));
                    break;
                case 146:
                    shape.setShapeAttr(469, AttributeValueParser.parseLength(value));
                    break;
                case 140:
                    shape.setShapeAttr(471, AttributeValueParser.parseArrowType(value));
                    break;
                case 55:
                    // title is stored only when peek finds nothing at key 454, so an earlier value
                    // is kept.
                    if (shape.getAttrs().peek(454) == null)
                        shape.setShapeAttr(454, value);
                    break;
                case 150:
                    shape.setShapeAttr(452, AttributeValueParser.parseFillType(value));
                    break;
                case 151:
                    shape.setShapeAttr(508, reader.readBoolean());
                    break;
                case 137:
                    shape.setShapeAttr(470, AttributeValueParser.parseDashStyle(value));
                    break;
                default:
                    reader.emitWarning(65536, 4, MessageFormatter.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader
                        .getLocalName()));
                    break;
            }
        }
    }

    private static void readImageAttributes(Shape shape, ReaderContext context) throws Exception
    {
        String value;
        XmlAttributeReader reader = context.getReader();
        // Presence of id and src is checked before iterating, so pict (index 152) is used only
        // when neither exists, whatever order the attributes come in.
        boolean hasAttrId = reader.getAttributeOr("id", null) != null;
        boolean hasAttrSrc = reader.getAttributeOr("src", null) != null;
        while (reader.hasNextAttribute())
        {
            value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 23:
                    // Only an r-prefixed id counts as an image reference. An id with another
                    // prefix is ignored.
                    if ("r".equals(reader.getPrefix()))
                        readImageReference(context, value, shape);
                    break;
                case 136:
                    readImageReference(context, value, shape);
                    break;
                case 55:
                    shape.setShapeAttr(4103, value);
                    break;
                case 53:
                    shape.setShapeAttr(4104, context.resolveLink(value));
                    break;
                case 153:
                    setFixedAttr(shape, 256, value);
                    break;
                case 163:
                    shape.setShapeAttr(268, ColorParser.parseColor(value));
                    break;
                case 161:
                    setBoolAttr(shape, 317, value);
                    break;
                case 164:
                    Color2 color2Attr;
                    color2Attr = ColorParser.parseColor(value);
                    // The color is packed as red << 16 plus green << 8 plus blue. Red 1, green 2
                    // and blue 3 give 65536 + 512 + 3 = 66051.
                    shape.setShapeAttr(282, (color2Attr.getRed() << 16) + (color2Attr.getGreen() << 8) + color2Attr
                        .getBlue());
                    break;
                case 155:
                    setFixedAttr(shape, 258, value);
                    break;
                case 157:
                    shape.setShapeAttr(263, ColorParser.parseColor(value));
                    break;
                case 156:
                    setFixedAttr(shape, 259, value);
                    break;
                case 154:
                    setFixedAttr(shape, 257, value);
                    break;
                case 158:
                    setFixedAttr(shape, 264, value);
                    break;
                case 159:
                    setFixedAttr(shape, 265, value);
                    break;
                case 160:
                    setFixedAttr(shape, 266, value);
                    break;
                case 162:
                    setBoolAttr(shape, 318, value);
                    break;
                case 152:
                    if (!hasAttrId && !hasAttrSrc)
                        readImageReference(context, value, shape);
                    break;
                default:
                    reader.emitWarning(65536, 4, MessageFormatter.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader
                        .getLocalName()));
                    break;
            }
        }

    }

    /**
     * A non-empty value the context treats as a link is stored as a resolved link at key 4104.
     * Anything else, an empty value included, is loaded as bytes into the shape's image data.
     */
    private static void readImageReference(ReaderContext context, String value, Shape resultImage) throws Exception
    {
        if (StringHelper.isNotEmpty(value) && context.isLink(value))
            resultImage.setShapeAttr(4104, context.resolveLink(value));
        else
            resultImage.getImageData().setData(context.loadBytes(value));

    }

    /**
     * Collects one Formula for each "f" child that has a non-empty eqn. The array is always stored
     * at key 342, so a formulas element with no usable children stores an empty array.
     */
    private static void readFormulas(ShapeBase shape, XmlAttributeReader reader)
    {
        ArrayList formulas = new ArrayList();
        while (reader.nextElementIs("formulas"))
        {
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 165:
                    String attributeValue;
                    if (StringHelper.isNotEmpty(attributeValue = reader.getAttributeOr("eqn", "")))
                        ListHelper.add(formulas, parseFormula(attributeValue));
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }

        Formula[] buf = new Formula[0];
        shape.setShapeAttr(342, (Formula[]) formulas.toArray(buf));
    }

    private static Formula parseFormula(String raw)
    {
        String[] parts = MessageFormatter.split(raw, ' ');
        Formula formula = new Formula();
        formula.op = AttributeValueParser.parseFormulaType(parts[0]);
        if (parts.length > 1)
        {
            String argStr;
            if (!NumberFormatter.isNumeric(argStr = parts[1]))
            {
                formula.flags |= 32;
                formula.arg1 = parseOperand(argStr);
            }
            else
                formula.arg1 = NumberFormatter.parseIntegerValue(argStr);
        }

        if (parts.length > 2)
        {
            String argStr2;
            if (!NumberFormatter.isNumeric(argStr2 = parts[2]))
            {
                formula.flags |= 64;
                formula.arg2 = parseOperand(argStr2);
            }
            else
                formula.arg2 = NumberFormatter.parseIntegerValue(argStr2);
        }

        if (parts.length > 3)
        {
            String argStr3;
            if (!NumberFormatter.isNumeric(argStr3 = parts[3]))
            {
                formula.flags |= 128;
                formula.arg3 = parseOperand(argStr3);
            }
            else
                formula.arg3 = NumberFormatter.parseIntegerValue(argStr3);
        }

        return formula;
    }

    /**
     * Named operands map to fixed keys after lowercasing. xlimo and ylimo map to 339 and 340, the
     * keys the limo path attribute fills.
     */
    private static int parseOperand(String value)
    {
        value = value.toLowerCase();
        int nameIndex = attributeNames.indexOf(value);
        switch (nameIndex)
        {
            case 110:
                return 322;
            case 111:
                return 323;
            case 174:
                return 1276;
            case 175:
                return 1277;
            case 176:
                return 1278;
            case 166:
                return 320;
            case 172:
                return 1272;
            case 167:
                return 321;
            case 177:
                return 1279;
            case 173:
                return 1273;
            case 170:
                return 508;
            case 171:
                return 1271;
            case 169:
                return 340;
            case 168:
                return 339;
        }

        // "@3" gives 1027. "#2" gives 329, the key setAdjustments uses for the third adj value.
        // Any other unrecognised operand throws, which aborts the read.
        if (MessageFormatter.startsWith(value, "@", StringComparison.ORDINAL))
            return 1024 + NumberFormatter.toInt(MessageFormatter.substringAfter(value, '@'));
        if (MessageFormatter.startsWith(value, "#", StringComparison.ORDINAL))
            return 327 + NumberFormatter.toInt(MessageFormatter.substringAfter(value, '#'));
        throw new IllegalStateException("Unrecognized operand value in the formula.");
    }

    /**
     * Reached from the child at index 40 (path). v goes through setPathData, just like the path
     * attribute, so it replaces keys 325 and 326 if both are present. Unknown attributes emit a
     * warning.
     */
    private static void readPathAttributes(ShapeBase shape, XmlAttributeReader reader)
    {
        String value;
        while (reader.hasNextAttribute())
        {
            value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 188:
                    setPathIntList(shape, value);
                    break;
                case 190:
                    setPathData(shape, value);
                    break;
                case 187:
                    setPolygonPoints(shape, value);
                    break;
                case 182:
                    // extrusionok uses false as the fallback value.
                    setBoolAttrOrDefault(shape, 379, value, false);
                    break;
                case 185:
                    int tb;
                    int bl;
                    // limo "10800,5400" stores 10800 at key 339 and 5400 at key 340. A missing
                    // half stores 0.
                    int[] coords = IntListParser.parseIntList(value);
                    tb = coords.length > 0 ? coords[0] : 0;
                    bl = coords.length > 1 ? coords[1] : 0;
                    shape.setShapeAttr(339, tb);
                    shape.setShapeAttr(340, bl);
                    break;
                case 183:
                    setBoolAttr(shape, 382, value);
                    break;
                case 184:
                    setBoolAttr(shape, 381, value);
                    break;
                case 178:
                    setBoolAttr(shape, 507, value);
                    break;
                case 180:
                    setBoolAttr(shape, 380, value);
                    break;
                case 181:
                    setBoolAttr(shape, 378, value);
                    break;
                case 179:
                    setBoolAttr(shape, 383, value);
                    break;
                case 189:
                    setGuides(shape, value);
                    break;
                case 186:
                    shape.setShapeAttr(344, AttributeValueParser.parseSpaceMode(value));
                    break;
                default:
                    reader.emitWarning(65536, 4, MessageFormatter.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader
                        .getLocalName()));
                    break;
            }
        }
    }

    /**
     * Splits on commas or semicolons and pairs the coordinates in order. "0,0;10,5" gives (0,0)
     * and (10,5). An odd trailing value is dropped, and an empty array is still stored.
     */
    private static void setPolygonPoints(ShapeBase shape, String raw)
    {
        String[] coords = MessageFormatter.splitAny(raw, listSeparators);
        PathPoint[] points = new PathPoint[coords.length / 2];
        for (int i = 0; i < coords.length / 2; i++)
            points[i] = new PathPoint(PathFormulaParser.parseCoord(coords[2 * i]), PathFormulaParser.parseCoord(coords[2 * i + 1]));

        shape.setShapeAttr(337, points);
    }

    /**
     * "90,180,270,0" stores [90, 180, 270, 0]. An entry that is not integral stores 0 in its slot.
     */
    private static void setPathIntList(ShapeBase shape, String value)
    {
        String[] vals = MessageFormatter.split(value, ',');
        int[] res = new int[vals.length];
        for (int i = 0; i < vals.length; i++)
            res[i] = parseIntValue(vals[i]);

        shape.setShapeAttr(338, res);
    }

    /**
     * Each semicolon-separated part becomes one GuideSet and fills it only when it has exactly
     * four comma tokens. Otherwise an empty GuideSet keeps the slot. "0,0,21600,21600;bad" gives
     * two entries, the second empty.
     */
    private static void setGuides(ShapeBase shape, String raw)
    {
        String[] textParts = MessageFormatter.split(raw, ';');
        GuideSet[] guides = new GuideSet[textParts.length];
        for (int i = 0; i < guides.length; i++)
        {
            String[] tokens = MessageFormatter.split(textParts[i], ',');
            GuideSet guideSet = new GuideSet();
            if (tokens.length == 4)
            {
                guideSet.primary = PathFormulaParser.parseCoord(tokens[0]);
                guideSet.secondary = PathFormulaParser.parseCoord(tokens[1]);
                guideSet.tertiary = PathFormulaParser.parseCoord(tokens[2]);
                guideSet.quaternary = PathFormulaParser.parseCoord(tokens[3]);
            }
            guides[i] = guideSet;
        }

        shape.setShapeAttr(343, guides);
    }

    /**
     * Reached from the child at index 81 (textpath). Keys 241 and 245 start true and the on and
     * fitshape attributes can override them. style is handed to readFontStyle.
     */
    private static void readTextboxAttributes(ShapeBase shape, XmlAttributeReader reader)
    {
        shape.setShapeAttr(241, true);
        shape.setShapeAttr(245, true);
        while (reader.hasNextAttribute())
        {
            String value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 195:
                    shape.setShapeAttr(192, value);
                    break;
                case 191:
                    setBoolAttr(shape, 245, value);
                    break;
                case 192:
                    setBoolAttr(shape, 246, value);
                    break;
                case 193:
                    setBoolAttr(shape, 247, value);
                    break;
                case 29:
                    readFontStyle(shape, value);
                    break;
                case 194:
                    setBoolAttr(shape, 249, value);
                    break;
                case 151:
                    setBoolAttr(shape, 241, value);
                    break;
                default:
                    reader.emitWarning(65536, 4, MessageFormatter.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader
                        .getLocalName()));
                    break;
            }
        }
    }

    /**
     * Declarations with unlisted names are ignored silently here, unlike the warnings in
     * applyStyleProperty.
     */
    private static void readFontStyle(ShapeBase shape, String lp)
    {
        StyleDeclaration[] declrs = parseStyleDeclarations(lp);
        for (int i = 0; i < declrs.length; i++)
        {
            String value = declrs[i].getValue();
            int nameIndex = attributeNames.indexOf(declrs[i].getName());
            switch (nameIndex)
            {
                case 198:
                    setToggleAttr(shape, 251, "italic", "normal", value);
                    break;
                case 199:
                    setToggleAttr(shape, 250, "bold", "normal", value);
                    break;
                case 196:
                    shape.setShapeAttr(197, MessageFormatter.trimChars(value, new char[] { '"', '\'' }));
                    break;
                case 207:
                    setBoolAttr(shape, 240, value);
                    break;
                case 208:
                    setBoolAttr(shape, 248, value);
                    break;
                case 197:
                    // parseLength is called with isPt false, so a bare font-size is read as pt. An
                    // invalid value falls back to 36.0.
                    shape.setShapeAttr(195, NodeUtils.formatPoints(parseLength(value, 36.0, false)));
                    break;
                case 209:
                    setBoolAttr(shape, 242, value);
                    break;
                case 200:
                    setToggleAttr(shape, 254, "small-caps", "normal", value);
                    break;
                case 206:
                    setBoolAttr(shape, 243, value);
                    break;
                case 201:
                    // The whole value is looked up as one name: "underline" sets key 252 and
                    // "line-through" sets key 255. A combined value such as "underline
                    // line-through" matches neither.
                    nameIndex = attributeNames.indexOf(value);
                    switch (nameIndex)
                    {
                        case 211:
                            shape.setShapeAttr(255, true);
                            break;
                        case 210:
                            shape.setShapeAttr(252, true);
                            break;
                    }
                    break;
                case 203:
                    shape.setShapeAttr(194, AttributeValueParser.parseRotation(value));
                    break;
                case 204:
                    setToggleAttr(shape, 244, "tightening", "tracking", value);
                    break;
                case 205:
                    setFixedAttr(shape, 196, value);
                    break;
                case 202:
                    setToggleAttr(shape, 253, "auto", "normal", value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each "h" child becomes one ShapeHandle. The array is always stored at key 341, even when it
     * is empty.
     */
    private static void readHandles(ShapeBase shape, XmlAttributeReader reader)
    {
        ShapeHandle handle;
        ArrayList handles = new ArrayList();
        while (reader.nextElementIs("handles"))
        {
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 212:
                    handle = readHandle(reader);
                    ListHelper.add(handles, handle);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }

        ShapeHandle[] buf = new ShapeHandle[0];
        shape.setShapeAttr(341, (ShapeHandle[]) handles.toArray(buf));
    }

    /**
     * All ranges start at the full int range, so an axis without a range attribute stays
     * unbounded. Attributes not listed below are ignored.
     */
    private static ShapeHandle readHandle(XmlAttributeReader reader)
    {
        ShapeHandle handle;
        handle = new ShapeHandle();
        handle.rangeMinX = new CoordinateValue(Integer.MIN_VALUE);
        handle.rangeMaxX = new CoordinateValue(Integer.MAX_VALUE);
        handle.rangeMinY = new CoordinateValue(Integer.MIN_VALUE);
        handle.rangeMaxY = new CoordinateValue(Integer.MAX_VALUE);
        while (reader.hasNextAttribute())
        {
            String value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 213:
                    // The switch attribute sets polar whatever its value is.
                    handle.polar = true;
                    break;
                case 218:
                    PathPoint pair3;
                    handle.hasRange = true;
                    pair3 = parseCoordPair(value);
                    handle.rangeMinY = pair3.getX();
                    handle.rangeMaxY = pair3.getY();
                    break;
                case 214:
                    PathPoint pair;
                    handle.hasPosition = true;
                    pair = parseCoordPair(value);
                    handle.positionX = pair.getX();
                    handle.positionY = pair.getY();
                    break;
                case 215:
                    PathPoint pair2;
                    handle.hasPositionAlt = true;
                    pair2 = parseCoordPair(value);
                    // polar and map both write positionX and positionY, so the later attribute
                    // supplies the position while both flags may end up set.
                    handle.positionX = pair2.getX();
                    handle.positionY = pair2.getY();
                    break;
                case 216:
                    PathPoint pair4;
                    handle.hasXRange = true;
                    pair4 = parseCoordPair(value);
                    // radiusrange and xrange both write the x range and yrange writes the y range,
                    // so a later x-range attribute replaces an earlier one.
                    handle.rangeMinX = pair4.getX();
                    handle.rangeMaxX = pair4.getY();
                    break;
                case 217:
                    PathPoint pair5;
                    handle.hasRange = true;
                    pair5 = parseCoordPair(value);
                    handle.rangeMinX = pair5.getX();
                    handle.rangeMaxX = pair5.getY();
                    break;
                case 126:
                    PointPair pointPair;
                    pointPair = parseRange(value);
                    handle.pointX = pointPair.getX();
                    handle.pointY = pointPair.getY();
                    break;
            }
        }

        return handle;
    }

    /**
     * Expects at least two comma-separated parts. Indexing the second part of a shorter array
     * throws.
     */
    private static PointPair parseRange(String lp)
    {
        String[] points = MessageFormatter.split(lp, ',');
        return new PointPair(parseHandleReference(points[0]), parseHandleReference(points[1]));
    }

    /**
     * Same two-part rule as parseRange, but each part is converted by parseCoordValue.
     */
    private static PathPoint parseCoordPair(String lp)
    {
        String[] coords = MessageFormatter.split(lp, ',');
        return new PathPoint(parseCoordValue(coords[0]), parseCoordValue(coords[1]));
    }

    private static CoordinateValue parseCoordValue(String data)
    {
        int nameIndex = attributeNames.indexOf(data);
        switch (nameIndex)
        {
            case 219:
                return new CoordinateValue(0, true);
            case 220:
                return new CoordinateValue(1, true);
            case 221:
                return new CoordinateValue(2, true);
        }

        if (MessageFormatter.startsWith(data, "@", StringComparison.ORDINAL))
            return new CoordinateValue(3 + NumberFormatter.toInt(MessageFormatter.substringAfter(data, '@')), true);
        if (MessageFormatter.startsWith(data, "#", StringComparison.ORDINAL))
            return new CoordinateValue(256 + NumberFormatter.toInt(MessageFormatter.substringAfter(data, '#')), true);
        return new CoordinateValue(NumberFormatter.toInt(data), false);
    }

    private static HandlePosition parseHandleReference(String data)
    {
        int nameIndex = attributeNames.indexOf(data);
        switch (nameIndex)
        {
            case 219:
                return new HandlePosition(1, 0);
            case 220:
                return new HandlePosition(2, 0);
            case 221:
                return new HandlePosition(3, 0);
            default:
                if (MessageFormatter.startsWith(data, "@", StringComparison.ORDINAL))
                    return new HandlePosition(4, NumberFormatter.toInt(MessageFormatter.substringAfter(data, '@'))
                    );
                if (MessageFormatter.startsWith(data, "#", StringComparison.ORDINAL))
                    return new HandlePosition(5, NumberFormatter.toInt(MessageFormatter.substringAfter(data, '#'))
                    );
                return new HandlePosition(6, NumberFormatter.toInt(data));
        }
    }

    /**
     * Reached from the child at index 83 (lock). shapetype, grouping, aspectratio, verticies and
     * text each set a boolean key. Other attributes are ignored.
     */
    private static void readRotationAttributes(ShapeBase shape, XmlAttributeReader reader)
    {
        String value;
        while (reader.hasNextAttribute())
        {
            value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 5:
                    setBoolAttr(shape, 828, value);
                    break;
                case 225:
                    setBoolAttr(shape, 127, value);
                    break;
                case 222:
                    setBoolAttr(shape, 120, value);
                    break;
                case 223:
                    setBoolAttr(shape, 124, value);
                    break;
                case 224:
                    setBoolAttr(shape, 125, value);
                    break;
            }
        }
    }

    /**
     * Reached from the child at index 84 (textbox). It reads style and inset, then returns
     * finishShape's result, which decides whether readShapeBody calls nextElementIs on its next
     * pass.
     */
    private static boolean readExtension(ReaderContext context, ShapeBase shape) throws Exception
    {
        XmlAttributeReader reader = context.getReader();
        while (reader.hasNextAttribute())
        {
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 29:
                    setTextDirection(shape, reader.getValue());
                    break;
                case 226:
                    setTextInset(shape, reader.getValue());
                    break;
            }
        }

        return context.finishShape(shape);
    }

    /**
     * layout-flow and mso-layout-flow-alt are only collected in the loop, so their order does not
     * matter. mso-next-textbox is stored from its "#" marker onward.
     */
    private static void setTextDirection(ShapeBase shape, String lp)
    {
        StyleDeclaration[] declarations = parseStyleDeclarations(lp);
        String direction = null;
        String flow = null;
        for (int i = 0; i < declarations.length; i++)
        {
            String value = declarations[i].getValue();
            int nameIndex = attributeNames.indexOf(declarations[i].getName());
            switch (nameIndex)
            {
                case 227:
                    direction = value;
                    break;
                case 228:
                    flow = value;
                    break;
                case 229:
                    setBoolAttr(shape, 190, value);
                    break;
                case 230:
                    shape.setShapeAttr(142, MessageFormatter.takeFrom(value, '#'));
                    break;
            }
        }

        // layout-flow "vertical" with alt flow "bottom-to-top" stores 2. Any other layout-flow is
        // parsed on its own. An alt flow without layout-flow writes nothing.
        if (direction != null)
            if ("vertical".equals(direction) && "bottom-to-top".equals(flow))
                shape.setShapeAttr(136, 2);
            else
                shape.setShapeAttr(136, AttributeValueParser.parseTextDirection(direction));

    }

    /**
     * Reached from the child at index 86 (callout). ext is ignored, and unknown attributes emit a
     * warning.
     */
    private static void readOffsetAttributes(ShapeBase shape, XmlAttributeReader reader)
    {
        String value;
        while (reader.hasNextAttribute())
        {
            value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {

                case 233:
                    shape.setShapeAttr(835, AttributeValueParser.parseShadowValue(value));
                    break;
                case 236:
                    setBoolAttr(shape, 890, value);
                    break;
                case 237:
                    setBoolAttr(shape, 891, value);
                    break;
                case 238:
                    setBoolAttr(shape, 892, value);
                    break;
                case 239:
                    setBoolAttr(shape, 893, value);
                    break;
                case 240:
                    setBoolAttr(shape, 894, value);
                    break;
                case 241:
                    setBoolAttr(shape, 895, value);
                    break;
                case 231:
                    setLengthAttr(shape, 833, value);
                    break;
                case 151:
                    setBoolAttr(shape, 889, value);
                    break;
                case 95:
                    break;
                case 232:
                    shape.setShapeAttr(834, AttributeValueParser.parseShadowType(value));
                    break;
                case 26:
                    shape.setShapeAttr(832, AttributeValueParser.parseTextRotation(value));
                    break;
                case 234:
                    setLengthAttr(shape, 836, value);
                    break;
                case 235:
                    setLengthAttr(shape, 837, value);
                    break;
                default:
                    reader.emitWarning(65536, 4, MessageFormatter.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader
                        .getLocalName()));
                    break;
            }
        }
    }

    /**
     * Reached from the child at index 87 (wrap). A type that parses to 0 is written only when key
     * 4097 has no direct value. For example, a position:absolute style stores 3, and a wrap type
     * parsing to 0 then leaves the 3 in place.
     */
    private static void readAutoSizeAttributes(ShapeBase shape, XmlAttributeReader reader)
    {
        while (reader.hasNextAttribute())
        {
            String value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 26:
                    int autoSize;
                    if ((autoSize = AttributeValueParser.parseAutoSize(value)) != 0 || !shape.getAttrs()
                        .hasDirectAttr(4097))
                        shape.setShapeAttr(4097, autoSize);

                    break;
                case 242:
                    shape.setShapeAttr(4098, AttributeValueParser.parseWrapMode(value));
                    break;
            }
        }
    }

    /**
     * Reuses a Border already stored at the key, such as one created by a bordertopcolor
     * attribute, so the color and these line settings end up on one object.
     */
    private static void readBorderAttributes(ShapeBase shape, int key, XmlAttributeReader reader)
    {
        ShapeDefaults attrs;
        Border borderProps;
        attrs = shape.getAttrs();
        if ((borderProps = (Border)attrs.peek(key)) == null)
        {
            borderProps = new Border();
            attrs.put(key, borderProps);
        }
        while (reader.hasNextAttribute())
        {
            String value = reader.getValue();
            int nameIndex = attributeNames.indexOf(reader.getLocalName());
            switch (nameIndex)
            {
                case 26:
                    borderProps.setLineStyleInternal(AttributeValueParser.parseBorderStyle(value));
                    break;
                case 78:
                    borderProps.setShadow("t".equals(value));
                    break;
                case 110:
                    // The width is divided by 8, so "12" becomes 1.5. shadow counts as true only
                    // for exactly "t".
                    borderProps.setLineWidthUnchecked(NumberFormatter.parseNumber(value) / 8);
                    break;
            }
        }
    }

    /**
     * Creates a Border whose only setting is the parsed color. readBorderAttributes may extend it
     * later.
     */
    private static Border parseBorder(String value)
    {
        Border defs;
        (defs = new Border()).setColorValue(ColorParser.parseColor(value));
        return defs;
    }

    /**
     * Item i goes to key 327 + i. Empty items are skipped but keep their position, so "100,,300"
     * stores 100 at 327 and 300 at 329. An empty or missing string stores nothing.
     */
    private static void setAdjustments(ShapeBase shape, String lp)
    {
        if (!StringHelper.isNotEmpty(lp))
            return;

        String[] adjustments = MessageFormatter.split(lp, ',');
        for (int i = 0; i < adjustments.length; i++)
        {
            String item = adjustments[i];
            if (!"".equals(item))
                shape.setShapeAttr(i + 327, NumberFormatter.toInt(item));
        }
    }

    /**
     * An empty path stores nothing. Otherwise PathFormulaParser's segments go to key 326 and its
     * points to key 325.
     */
    private static void setPathData(ShapeBase shape, String path)
    {
        if (!StringHelper.isNotEmpty(path))
            return;

        PathFormulaParser parser = new PathFormulaParser(path);
        shape.setShapeAttr(326, parser.getSegments());
        shape.setShapeAttr(325, parser.getPoints());
    }

    /**
     * Pairs the unitless measures into points at key 325 and builds a segment list of length 2n +
     * 1 at key 326. The first entry is (2,0) and the last is (4,0). Each index between them gets
     * (172,0) when FloatUtil.isEvenIndex holds and (0,1) otherwise.
     */
    private static void setPathPoints(ShapeBase shape, String path)
    {
        if (!StringHelper.isNotEmpty(path))
            return;

        VmlMeasure[] coords = VmlAttributeReaderBase.parseMeasures(path, "");
        PathPoint[] points = new PathPoint[coords.length / 2];
        for (int i = 0; i < points.length; i++)
            points[i] = new PathPoint(coords[2 * i].toCoordinate(), coords[2 * i + 1].toCoordinate());

        shape.setShapeAttr(325, points);
        RecordBlock[] segments = new RecordBlock[(points.length << 1) + 1];
        segments[0] = new RecordBlock(2, 0);
        for (int i = 1; i < segments.length - 1; i++)
        {
            if (FloatUtil.isEvenIndex(i))
                segments[i] = new RecordBlock(172, 0);
            else
                segments[i] = new RecordBlock(0, 1);
        }
        // With fewer than two measures there are zero points and a one-entry array, so the (4,0)
        // written here replaces the (2,0) at slot 0.
        segments[segments.length - 1] = new RecordBlock(4, 0);
        shape.setShapeAttr(326, segments);
    }

    /**
     * Comma parts fill keys 129 to 132 in order and stop early when the parts run out. "5pt,2pt"
     * sets 129 and 130, and any part after the fourth is ignored.
     */
    private static void setTextInset(ShapeBase shape, String lp)
    {
        String[] textParts = MessageFormatter.split(lp, ',');
        int nLength = textParts.length;
        int indx = 0;
        int nSize = nLength - 1;
        for (int attrIndx = 129; attrIndx <= 132; attrIndx++)
        {
            setLengthAttr(shape, attrIndx, textParts[indx]);
            if (++indx > nSize)
                break;
        }
    }

    /**
     * isPt true selects px as the unit passed to VmlMeasure and false selects pt. An invalid
     * measure returns defaultRetVal.
     */
    private static double parseLength(String value, double defaultRetVal, boolean isPt)
    {
        VmlMeasure measure;
        measure = new VmlMeasure(value, isPt ? "px" : "pt");
        if (measure.isValid())
            return measure.getValue();
        return defaultRetVal;
    }

    /**
     * A measure that is not integral returns 0.
     */
    private static int parseIntValue(String value)
    {
        VmlMeasure measure;
        measure = new VmlMeasure(value);
        if (measure.isIntegral())
            return measure.getIntegralValue();
        return 0;
    }

    /**
     * Splits on semicolons, parses each part, and drops null results while keeping the order of
     * the rest.
     */
    private static StyleDeclaration[] parseStyleDeclarations(String styleAttr)
    {
        StyleDeclaration[] declarations;
        String[] decls = MessageFormatter.split(styleAttr, ';');
        declarations = new StyleDeclaration[decls.length];
        for (int i = 0; i < decls.length; i++)
            declarations[i] = StyleDeclaration.parse(decls[i]);

        declarations = compactStyles(declarations);
        return declarations;
    }

    /**
     * Moves the non-null entries to the front in place, then copies them into an exactly sized
     * array. [a, null, b] becomes [a, b].
     */
    private static StyleDeclaration[] compactStyles(StyleDeclaration[] src)
    {
        int j = 0;
        for (int i = 0; i < src.length; i++)
        {
            if (src[i] != null)
                src[j++] = src[i];

        }

        StyleDeclaration[] decls = new StyleDeclaration[j];
        for (int i = 0; i < decls.length; i++)
            decls[i] = src[i];

        return decls;
    }

    /**
     * A percent value is divided by 100 and a fixed-point value by 65536, so 50% and 32768 both
     * give 0.5. The operand is multiplied by the shape's scale factor and stored at key 327. Any
     * other measure stores nothing.
     */
    private static void setOpacity(ShapeBase shape, String raw)
    {
        VmlMeasure opacity;
        opacity = new VmlMeasure(raw);
        double operand;
        if (opacity.isPercent())
            operand = opacity.getPercentValue() / 100.0;
        else if (opacity.isFixedPoint())
        {
            int fixedPoint = opacity.getFixedPointValue();
            operand = fixedPoint / 65536.0;
        }
        else
            return;

        shape.setShapeAttr(327, FloatUtil.toIntScaled(operand * shape.getScaleFactor()));
    }

    /**
     * A value starting "#image" sets type code 100. Anything else must parse to a code known to
     * ShapeTypeRegistry to be stored.
     */
    private static void setImageSource(ShapeBase shape, String value) throws Exception
    {
        if (MessageFormatter.startsWith(value, "#image", StringComparison.ORDINAL))
            shape.setShapeAttr(4155, 100);
        else
            setIntegerAttribute(shape, 4155, value);
    }

    // Loads image data for shapes whose image references were collected by the reader
    private static void resolvePendingImages(ReaderContext context) throws Exception
    {
        HashMap indexTable;
        if (context != null && context.getReader() != null)
            context.getReader().getShapeNames();
        if ((indexTable = context.getReader().getShapeNames()).size() == 0)
            return;

        // Loaded shapes are collected and removed in a second pass, because removing from the
        // HashMap while iterating its keySet would throw ConcurrentModificationException. The
        // map's keys are shapes and its values are their image references.
        ArrayList removeList = new ArrayList();
        Iterator enumerator = indexTable.keySet().iterator();
        while (enumerator.hasNext())
        {
            ShapeBase shape;
            String key;
            shape = (ShapeBase)enumerator.next();
            key = (String)indexTable.get(shape);
            if (loadImageData(context, shape, key))
                ListHelper.add(removeList, shape);

        }
        enumerator = removeList.iterator();
        while (enumerator.hasNext())
        {
            ShapeBase shape;
            shape = (ShapeBase)enumerator.next();
            NodeUtils.removeEntry(indexTable, shape);
        }
        removeList.clear();
    }

    /**
     * A link is fetched through ShapeUtil.loadLinkData, and other values are loaded as bytes and
     * decoded. Non-empty data is stored at key 4110 and returns true. When no data comes back, a
     * link still returns true and leaves the pending list, while a non-link returns false and
     * stays pending for a later call.
     */
    private static boolean loadImageData(ReaderContext context, ShapeBase shape, String value) throws Exception
    {
        boolean isLink;
        byte[] data;
        if ((data = (isLink = context.isLink(value)) ? ShapeUtil.loadLinkData(context.resolveLink(value), context
            .getDocument()) : ImageDataDecoder.decode(context.loadBytes(value))) != null && data.length != 0)
        {
            shape.setShapeAttr(4110, data);
            return true;
        }
        return isLink;
    }
}
