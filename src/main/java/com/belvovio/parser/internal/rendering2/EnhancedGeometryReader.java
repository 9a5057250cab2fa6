/*
 * Converts an ODF custom shape, or a shape described by a points list, into a Shape node whose
 * geometry is stored as numbered attributes. readShape drives the work: it reads the element's
 * attributes, walks its children, and for draw:enhanced-geometry reads geometry attributes,
 * equations and handles, resolves the equations, then turns the tokenized path into point and
 * segment arrays plus stretch and glue points. Equation formulas are rewritten from infix to
 * postfix and evaluated on a string stack, with "?name" references replaced by other equations'
 * results and "$n" by modifier values. The steps share instance state (the property map, the
 * bounds fields, the token list, the equation list and the adjust values), so they must run in the
 * order buildGeometry calls them.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.ref.Ref;
import com.belvovio.parser.internal.c.a.w.ref.RefBoolean;
import com.belvovio.parser.internal.c.a.w.ref.RefInt;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

final class EnhancedGeometryReader {
    /**
     * Collects attribute values for the shape under numeric keys. readShape makes a new map for
     * each shape and copies it onto the shape's attributes once the children are read.
     */
    private ShapeDefaults properties;
    /**
     * Bounds copied from the properties by updateBounds. Handle side keywords and the left and top
     * formula constants read these fields, so they are refreshed after each viewBox is applied.
     */
    private int width;
    private int height;
    private int top;
    private int left;
    /**
     * Path tokens from tokenize, in order: a Character for each command letter and a String for
     * each number, name or reference. buildPath consumes them by index.
     */
    private ArrayList<Object> tokens;
    private ShapeHandle[] handles;
    /**
     * Raw operand strings kept until buildStretchPoints and buildGluePoints run, after the
     * equations and bounds they may refer to are known.
     */
    private String[] stretchPoints;
    private String[] gluePoints;
    /**
     * Modifier values split on spaces. evaluateValue indexes this array for "$n" operands,
     * including entries that are not numbers.
     */
    private String[] adjustments;
    /**
     * Set by readShape from the element name; it decides whether parsePathFormula leaves a points
     * path open or closes it.
     */
    private boolean polyline;
    private OdfReaderContext context;
    private Shape shape;
    /**
     * True only when the text-path attribute is exactly "true". readChildElements then moves the
     * shape's text into a property and clears the paragraphs.
     */
    private boolean hasText;
    /**
     * Characters of the operand token tokenize is building; flushToken empties it.
     */
    private StringBuilder textBuffer;
    /**
     * Equations in document order. Lookups by name scan linearly, so with duplicate names the
     * first match is used in resolveEquation and parseHandleValue.
     */
    private ArrayList<Equation> equations;
    /**
     * Identity set of equations whose references are being substituted. A reference back to one of
     * them is replaced by zero instead of recursing without end.
     */
    private final Set<Equation> resolvingEquations = Collections.newSetFromMap(new IdentityHashMap<Equation, Boolean>());

    // Contains all keywords used in ODF custom shape geometry description.
    private static final NameIndex KEYWORDS = new NameIndex(new String[] { "viewBox", "points", "data", "engine", "[-]", "+", "-", "*", "/", "sin", "cos", "if", "abs", "sqrt", "min", "max", "atan2", "pi", "left", "top", "right", "bottom", "handle-position", "handle-mirror-horizontal", "handle-mirror-vertical", "handle-switched", "handle-range-x-minimum", "handle-range-x-maximum", "handle-range-y-minimum", "handle-range-y-maximum", "handle-polar", "handle-radius-range-maximum", "handle-radius-range-minimum", "hasfill", "hasstroke", "height", "logheight", "logwidth", "width", "xstretch", "ystretch", "concentric-gradient-fill-allowed", "extrusion-allowed", "extrusion-color", "extrusion-number-of-line-segments", "text-path-allowed", "text-path-mode", "text-path-same-letter-heights", "text-path-scale", "text-rotate-angle", "type", "enhanced-path", "modifiers", "text-path", "text-areas", "mirror-horizontal", "mirror-vertical", "path-stretchpoint-x", "path-stretchpoint-y", "shade-mode", "projection", "glue-point-type", "glue-points", "glue-point-leaving-directions", "extrusion", "extrusion-brightness", "extrusion-shininess", "extrusion-specularity", "extrusion-diffusion", "extrusion-metal", "extrusion-rotation-angle", "extrusion-origin", "extrusion-first-light-direction", "extrusion-second-light-direction", "extrusion-rotation-center", "extrusion-skew", "extrusion-depth", "extrusion-viewpoint", "extrusion-first-light-level", "extrusion-second-light-level", "extrusion-first-light-harsh", "extrusion-second-light-harsh", "extrusion-light-face" });

    EnhancedGeometryReader(OdfReaderContext context)
    {
        this.context = context;

        textBuffer = new StringBuilder();
        tokens = new ArrayList<Object>();
        equations = new ArrayList<Equation>();

        polyline = false;
    }

    /// Reads contents of the element draw:custom-shape.
    final void readShape(CompositeNode parent, RunAttributes runAttributes, final String elementName) throws Exception
    {
        // Marks the context as reading a shape; the flag is cleared at the end, after the shape
        // has been appended to its parent.
        context.setReadingShape(true);

        // Only a "polyline" element leaves the points path open; every other element name makes
        // parsePathFormula close it with Z.
        polyline = "polyline".equals(elementName);
        context.setShapeScale(1.0);
        shape = new Shape(context.getDocument());
        // The local name is captured before any attribute or child is read, because
        // readChildElements needs it to know where this element ends.
        String name = context.getXmlReader().getLocalName();
        if (runAttributes != null )
        {
            // Run font attributes are applied only when given; null leaves the shape's fonts as
            // created.
            runAttributes.applyTo(shape.getFontAttributes());
        }

        // Each shape gets a fresh property map. Key 4155 starts at 0, and readTextPathFlag may
        // later replace it.
        properties = new ShapeDefaults();
        properties.setAttribute(4155, 0);

        // Parse the custom shape attributes.
        readAttributes(elementName);

        // Defaults go onto the shape's attributes before the children are read; the collected
        // properties are copied onto them afterwards.
        ShapeWriter2.applyDefaults(context, shape.getShapeAttributes());

        // Parse paragraphs in the text:p element and set the parsed text in the Shape and remove the paragraphs.
        readChildElements(name);

        // Copying waits until now because children, including the enhanced geometry, keep adding
        // to properties until the element ends.
        properties.copyTo(shape.getShapeAttributes());

        // The lookup uses the style name that attribute reading left in the context;
        // readAttributes clears it first, so the previous shape's name does not carry over.
        ShapeWriter2.applyStyle(shape, (ShapeBounds)context.getPageCollection().findStyle(context.getStyleName(), "graphic", context.getStyleScope(), true));

        parent.appendChild(shape);

        context.setReadingShape(false);
    }

    /// Parse paragraphs in the element draw:custom-shape or draw:enhanced-geometry.
    private void readChildElements(String elementName) throws Exception
    {
        XmlElementReader xmlReader = context.getXmlReader();

        // Loops over the children until the end of elementName. Each child is offered first to the
        // paragraph reader and then to the generic shape-child reader, before the geometry and
        // unsupported checks. The text and handle steps after the loop depend on state set during
        // it by readTextPathFlag and readEquationsAndHandles.
        while (xmlReader.readNextChild(elementName))
        {
            // If paragraphs exist can be a part of the custom shape element and used as shape's text.
            if (OdfReaderContext.readShapeParagraph(context, shape))
                continue;

            if (context.readShapeChild(properties))
                continue;

            // Parse enhanced geometry description.
            if ("enhanced-geometry".equals(xmlReader.getLocalName()))
                buildGeometry();

            // Skip glue point and event listener elements.
            if (OdfReaderContext.isGluePointOrListeners(xmlReader.getLocalName()))
                context.reportUnsupportedElement(1, true,elementName);
        }

        // If true then paragraphs were parsed and exist as plain text.
        if (this.hasText)
        {
            // Set the custom shape text.
            this.properties.setAttribute(192, shape.getText());
            // Remove the paragraphs to avoid parsing them twice.
            shape.getChildNodes(0, false).clear();
        }

        // If shape has handles set them as an attribute.
        if (this.handles != null && this.handles.length > 0)
            shape.getShapeAttributes().setAttribute(341, this.handles);
    }

    /**
     * Reads the shape element's own attributes. The common reader and readShapeAttribute get the
     * first chance at each attribute; only the rest are matched against KEYWORDS by index, where 0
     * is viewBox and 1 is points.
     */
    private void readAttributes(String elementName)
    {
        // Cleared so that a shape without its own style name does not reuse the previous shape's
        // one.
        context.setStyleName(null);
        XmlElementReader xmlReader = context.getXmlReader();
        context.readCommonAttributes(xmlReader, this.properties, elementName);

        // buildPath runs only when both viewBox and points were seen, so an element lacking either
        // gets no path from this method.
        boolean isShapeCorrect = false;
        boolean isPathCorrect = false;
        while (xmlReader.readNextAttribute()) {
            if (!context.readShapeAttribute(context, this.properties, elementName)) {
                switch (KEYWORDS.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        context.applyViewBox(xmlReader.getValue(), false, false, this.properties);
                        // Copies the bounds properties just set into the width, height, top and
                        // left fields.
                        updateBounds();
                        isShapeCorrect = true;
                        break;
                    case 1:
                        parsePathFormula(xmlReader.getValue());
                        isPathCorrect = true;
                        break;
                    case 2:
                    case 3: {
                        // data and engine are recognised but only reported, never read.
                        context.reportUnsupportedElement(256, false, elementName);
                        break;
                    }
                    default: {
                        context.reportUnknownAttribute(elementName, context.getXmlReader().getLocalName());
                        break;
                    }
                }
            }
        }

        if (isShapeCorrect && isPathCorrect)
            buildPath();
    }

    /**
     * Turns a points list such as "0,0 10,20" into the path text "M 0 0 L 10 20 Z N", or "F M 0 0
     * L 10 20 N" for a polyline, and then tokenizes it. Every pair after the first is preceded by
     * L. A pair that does not split into exactly two parts still gets its L but adds no
     * coordinates.
     */
    private void parsePathFormula(String s)
    {
        String path = null;

        for (String coordinatePair : MessageFormatter.split(s, ' ')) {
            // The first pair starts the path with M; each later one appends L before its
            // coordinates.
            path = path == null ? "M" : MessageFormatter.format("{0} L", path);
            String[] xy;

            if ((xy = MessageFormatter.split(coordinatePair, ',')).length == 2)
                path = MessageFormatter.format("{0} {1} {2}", path, xy[0], xy[1]);
        }

        if (path != null) {
            path = polyline
                ? MessageFormatter.format("F {0} N", path)
                : MessageFormatter.format("{0} Z N", path);
        }

        tokenize(path);
    }

    /// Parses enhanced geometry description.
    private void buildGeometry() {
        // Attributes are read first, while the reader is on the enhanced-geometry element, and
        // then its children. Equations are resolved before the path so that operands can use their
        // values. The path, stretch points and glue points all use the bounds set by readViewBox.
        readViewBox();
        readEquationsAndHandles();
        resolveEquations();
        buildPath();
        buildStretchPoints();
        buildGluePoints();
    }

    /**
     * Only equations still without a value are resolved. Some already have one because an earlier
     * equation or a handle position referred to them and they were resolved on demand.
     */
    private void resolveEquations() {
        for (Equation equation : this.equations)
            if (equation.value == null)
                resolveEquation(equation);
    }

    /**
     * Evaluates one equation in three stages: convert the formula to postfix, replace each "?name"
     * item with the referenced equation's value (resolving it first if needed), then run the items
     * through a string stack. For example "?f0 + 10" becomes ["?f0", "10", "+"]; if f0's value is
     * 5 this turns into ["5", "10", "+"], which evaluates to 15.
     */
    private void resolveEquation(Equation equation) {
        // To calculate formula we need first get it from infix type into postfix. It make formula easier to calculate.
        equation.postfix = toPostfix(equation.formula);

        //Replacing all equation entries by actual equation result.
        resolvingEquations.add(equation);
        // The equation stays in the in-progress set only while its references are substituted; the
        // finally removes it even when a nested resolution throws.
        try {
            for (int i = 0; i < equation.postfix.length; i++) {
                String item;
                if (MessageFormatter.startsWith(item = equation.postfix[i], "?", StringComparison.ORDINAL)) {
                    boolean isReplaced = false;
                    // References are matched by name without the leading '?'. A name that matches
                    // no equation stays as it is and later evaluates to zero, because
                    // evaluateValue falls back to zero for text it cannot parse.
                    for (int j = 0; j < equations.size() && !isReplaced; j++) {
                        Equation find = equations.get(j);

                        if (isReplaced = MessageFormatter.areEqual(find.name, item.substring(1))) {
                            // An equation that refers back to one still being resolved evaluates to zero.
                            if (find.value == null && !resolvingEquations.contains(find))
                                resolveEquation(find);

                            // A referenced equation that still has no value because it is being
                            // resolved higher up the call chain is substituted as "0". With f0 =
                            // "?f1" and f1 = "?f0", resolving f0 gives f1 zero and then f0 zero.
                            equation.postfix[i] = find.value == null ? "0" : find.value;
                        }
                    }
                }
            }
        } finally {
            resolvingEquations.remove(equation);
        }

        // Operands are pushed as strings. Each operator or function pops its arguments and pushes
        // its result formatted back to text, so a well-formed formula leaves one value at the end.
        ElementStack<String> values = new ElementStack<String>();
        for (String item : equation.postfix) {
            if (isOperand(item)) {
                values.push(item);
            } else if (isOperatorToken(item) || functionArity(item) > 0) {
                applyFormulaOperator(values, item);
            }
        }

        // value keeps the full double text. formula is then replaced by the integer text from
        // roundToInt, or by "0" when the parsed value is NaN, so the original formula text is not
        // kept.
        equation.value = NumberFormatter.formatDouble(evaluateValue(values.pop()));

        // Calculate drawing value of the formula.
        double result = NumberFormatter.parseDouble(equation.value);

        // If the equation result isn't a number then zero is used.
        equation.formula = Double.isNaN(result) ? "0" : NumberFormatter.formatInt(FloatUtil.roundToInt(result));
    }

    /**
     * Applies one postfix operator to the string stack, chosen by its KEYWORDS index: 4 is the
     * "[-]" sign marker, 5 to 8 are + - * /, and 9 to 16 are sin, cos, if, abs, sqrt, min, max and
     * atan2. Binary operators pop the right operand first, so for ["7", "2", "-"] the right
     * operand is 2, the left is 7, and 5 is pushed. The math is plain double arithmetic: trig uses
     * radians, and division by zero follows double rules.
     */
    private void applyFormulaOperator(ElementStack<String> values, String operation) {
        switch (KEYWORDS.indexOf(operation)) {
            case 4: {
                values.push(NumberFormatter.formatDouble(-evaluateValue(values.pop())));
                break;
            }
            case 5: {
                String left3 = values.pop();
                values.push(NumberFormatter.formatDouble(evaluateValue(values.pop()) + evaluateValue(left3)));
                break;
            }
            case 6: {
                String left2 = values.pop();
                values.push(NumberFormatter.formatDouble(evaluateValue(values.pop()) - evaluateValue(left2)));
                break;
            }
            case 7: {
                String left1 = values.pop();
                values.push(NumberFormatter.formatDouble(evaluateValue(values.pop()) * evaluateValue(left1)));
                break;
            }
            case 8: {
                String left = values.pop();
                values.push(NumberFormatter.formatDouble(evaluateValue(values.pop()) / evaluateValue(left)));
                break;
            }
            case 9: {
                values.push(NumberFormatter.formatDouble(Math.sin(evaluateValue(values.pop()))));
                break;
            }
            case 10: {
                values.push(NumberFormatter.formatDouble(Math.cos(evaluateValue(values.pop()))));
                break;
            }
            case 11: {
                // if pops three items: the else value, the then value, then the condition. The
                // then value is chosen only when the condition is greater than zero, so 0 or a
                // negative number picks the else value. For ["1", "4", "9", "if"] the result is 4.
                String condition3 = values.pop();
                String condition2 = values.pop();
                values.push(NumberFormatter.formatDouble(evaluateValue(evaluateValue(values.pop()) > 0 ? condition2 : condition3)));
                break;
            }
            case 12: {
                values.push(NumberFormatter.formatDouble(Math.abs(evaluateValue(values.pop()))));
                break;
            }
            case 13: {
                values.push(NumberFormatter.formatDouble(Math.sqrt(evaluateValue(values.pop()))));
                break;
            }
            case 14: {
                double value2 = evaluateValue(values.pop());
                double value1 = evaluateValue(values.pop());
                values.push(NumberFormatter.formatDouble(value1 < value2 ? value1 : value2));
                break;
            }
            case 15: {
                double value2 = evaluateValue(values.pop());
                double value1 = evaluateValue(values.pop());
                values.push(NumberFormatter.formatDouble(value1 > value2 ? value1 : value2));
                break;
            }
            case 16: {
                double y = evaluateValue(values.pop());
                double x = evaluateValue(values.pop());
                values.push(NumberFormatter.formatDouble(Math.atan2(x, y)));
                break;
            }
            default: {
                // Unsupported functions are only warned about; anything else unknown is an error.
                if (!"[+]".equals(operation) && !containsUnsupportedFunction(operation)) {
                    // A "[+]" marker needs no work. A name containing an unsupported word such as
                    // "tan" is skipped without touching the stack, leaving its argument as the
                    // result. Any other unrecognised token aborts the read with this exception.
                    throw new IllegalStateException(MessageFormatter.format("Unknown operation function of custom shape formula: '{0}'", operation));
                }

                break;
            }
        }
    }

    /// Returns value of a string. Can contain adjustment value, pre-defined constant, standard number.
    private double evaluateValue(String value) {
        // Resolution order: text that hasText rejects gives 0; then the keywords pi, left, top,
        // right and bottom, compared in lower case; then a "$n" adjust value; then a plain number;
        // and 0 otherwise.
        if (!StringHelper.hasText(value))
            return 0;

        // Value can be pre-defined word.
        switch (KEYWORDS.indexOf(value.toLowerCase()))
        {
            case 17:
                return 3.1415926535897931;
            case 18:
                return this.left;
            case 19:
                return this.top;
            // right and bottom come from the context's width and height bases, not from the bounds
            // fields. With the scale active and zoom 0.5, a width base of 21600 gives 10800 for
            // right, while bottom divides, so a height base of 21600 gives 43200.
            case 20: {
                boolean isScaled = context.hasWidthScale();
                int scaleBase = context.getWidthBase();
                double zoom = context.getZoom();
                return isScaled? scaleBase * zoom : scaleBase;
            }
            case 21: {
                boolean isDivided = context.hasHeightScale();
                int divBase = context.getHeightBase();
                double zoom = context.getZoom();
                return isDivided ? divBase / zoom : divBase;
            }
            default: {
                // Or adjustment value(e.g. $0).
                if (value.charAt(0) == '$') {
                    // Parse numeric part to determine index of the adjust value.
                    int index = NumberFormatter.parseInt(value.substring(1));

                    // If a number of adjust value is wrong return default value.
                    if (adjustments == null || index > adjustments.length - 1)
                        return 0;

                    // If adjust value is a number then return it.
                    double result;

                    // An index beyond the modifier list gives 0; for example "$3" with two
                    // modifiers. A modifier that is not a number does not return here and falls
                    // through to the plain-number parse of the whole "$n" text. With modifiers
                    // "5400 ?f1", "$0" gives 5400.
                    if (!Double.isNaN(result = NumberFormatter.parseDouble(adjustments[index])))
                        return result;
                }

                double result;

                if (!Double.isNaN(result = NumberFormatter.parseDouble(value)))
                    return result;

                // By default return zero.
                return 0;
            }
        }
    }

    /**
     * Collects the equation and handle children of enhanced-geometry in document order. Equations
     * go straight into the shared list, and a handle is kept only when readHandle returned one.
     * The handles field is replaced only when at least one handle was found. Because handle
     * positions resolve equations on demand, a handle sees only equations that appear before it.
     */
    private void readEquationsAndHandles() {
        XmlElementReader xmlReader = context.getXmlReader();
        ArrayList<ShapeHandle> handles = new ArrayList<ShapeHandle>();
        while (xmlReader.readNextChild("enhanced-geometry")) {
            if ("equation".equals(xmlReader.getLocalName()))
            {
                ListHelper.add(equations, readEquation(context));
            }
            else if ("handle".equals(xmlReader.getLocalName()))
            {
                ShapeHandle handle = readHandle(context);
                if (handle != null)
                {
                    ListHelper.add(handles, handle);
                }
            }
        }

        if (handles.size() > 0)
        {
            this.handles = handles.toArray(new ShapeHandle[0]);
        }
    }

    /**
     * Builds a handle from one draw:handle element, starting from the widest ranges. The boolean
     * passed to parseHandleValue is true for both x-range attributes and false for both y-range
     * ones. The handle is returned only when handle-position supplied both coordinates; otherwise
     * null is returned and the handle is dropped.
     */
    private ShapeHandle readHandle(OdfReaderContext ooxmlReader) {
        XmlElementReader xmlReader = ooxmlReader.getXmlReader();
        ShapeHandle handle = createHandle();

        while (xmlReader.readNextAttribute()) {
            String s;
            switch (KEYWORDS.indexOf(xmlReader.getLocalName())) {
                case 22: {
                    parseHandlePosition(handle);
                    break;
                }
                case 23: {
                    s = xmlReader.getValue();
                    // Only the exact text "true" sets a flag; any other value, including "TRUE",
                    // leaves it false.
                    handle.mirrorHorizontal = "true".equals(s);
                    break;
                }
                case 24: {
                    s = xmlReader.getValue();
                    handle.mirrorVertical = "true".equals(s);
                    break;
                }
                case 25: {
                    s = xmlReader.getValue();
                    handle.switched = "true".equals(s);
                    break;
                }
                case 26: {
                    s = xmlReader.getValue();
                    // Setting any one bound marks the handle as ranged; the other bounds keep the
                    // extremes from createHandle.
                    handle.hasRange = true;
                    handle.rangeXMin = parseHandleValue(s, true);
                    break;
                }
                case 27: {
                    s = xmlReader.getValue();
                    handle.hasRange = true;
                    handle.rangeXMax = parseHandleValue(s, true);
                    break;
                }
                case 28: {
                    s = xmlReader.getValue();
                    handle.hasRange = true;
                    handle.rangeYMin = parseHandleValue(s, false);
                    break;
                }
                case 29: {
                    s = xmlReader.getValue();
                    handle.hasRange = true;
                    handle.rangeYMax = parseHandleValue(s, false);
                    break;
                }
                case 30:
                case 31:
                case 32:
                    ooxmlReader.reportUnsupportedElement(256, false, "draw:handle");
                    break;
                default:
                    context.reportUnknownAttribute("handle", xmlReader.getLocalName());
                    break;
            }
        }

        if (handle.positionX != null && handle.positionY != null)
            return handle;

        return null;
    }

    /**
     * Range bounds start at Integer.MIN_VALUE and MAX_VALUE, so a bound the element does not set
     * keeps the widest value.
     */
    private static ShapeHandle createHandle() {
        // Sets min and max values.
        ShapeHandle handle = new ShapeHandle();
        handle.rangeXMin = new CoordinateValue(Integer.MIN_VALUE);
        handle.rangeXMax = new CoordinateValue(Integer.MAX_VALUE);
        handle.rangeYMin = new CoordinateValue(Integer.MIN_VALUE);
        handle.rangeYMax = new CoordinateValue(Integer.MAX_VALUE);
        return handle;
    }

    /**
     * Splits handle-position into exactly two space-separated parts, x then y. Any other count
     * leaves both positions null, and readHandle then drops the handle. Keyword values from
     * hasfill to ystretch are reported as unsupported but still go through the same split.
     */
    private void parseHandlePosition(ShapeHandle handle) {
        String position = context.getXmlReader().getValue();
        if (isHandlePositionKeyword(position)) {
            context.reportUnsupportedValue(256, "draw:handle", "draw:handle-position", position);
        }

        String[] handlePoints;

        if ((handlePoints = MessageFormatter.split(position, ' ')).length == 2) {
            handle.positionX = parseHandlePoint(handlePoints[0], true);
            handle.positionY = parseHandlePoint(handlePoints[1], false);
        }
    }

    /**
     * True for KEYWORDS indexes 33 to 40, the names from hasfill to ystretch; the whole value must
     * equal one of them.
     */
    private static boolean isHandlePositionKeyword(String keyword) {
        switch (KEYWORDS.indexOf(keyword)) {
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return true;
            default:
                return false;
        }
    }

    /**
     * Converts a range bound into a CoordinateValue. Its flag is true for side keywords and for
     * equation and adjust references, and false for plain numbers. A side keyword depends on min;
     * for example "bottom" gives top + height when min is true and 1 when it is false. "?name"
     * becomes the equation's list position plus 3, so the second equation gives 4. "$n" becomes n
     * + 256, so "$2" gives 258.
     */
    private CoordinateValue parseHandleValue(String attributeValue, boolean min) {
        if (!StringHelper.hasText(attributeValue))
            return new CoordinateValue(0, false);

        if ("left".equals(attributeValue))
            return new CoordinateValue(min ? 0 : this.width + this.left, true);
        else if ("top".equals(attributeValue))
            return new CoordinateValue(min ? this.top : 0, true);
        else if ("right".equals(attributeValue))
            return new CoordinateValue(min ? 1 : this.width + this.left, true);
        else if ("bottom".equals(attributeValue))
            return new CoordinateValue(min ? this.top + this.height : 1, true);

        // If parameter starts with 'guide formula' then find appropriate equation and return it.
        if (attributeValue.charAt(0) == '?') {
            for (int i = 0; i < equations.size(); i++) {
                if (MessageFormatter.areEqual(equations.get(i).name, attributeValue.substring(1)))
                    return new CoordinateValue(i + 3, true);
            }
        }

        // If a value contains 'adjust value' then returns entry of the adjust value.
        int tempValue;
        // Integer.MIN_VALUE from parseInt is treated here and below as a failed parse. An
        // unmatched "?name" also reaches this point and ends as (0, false).
        if (attributeValue.charAt(0) == '$' && (tempValue = NumberFormatter.parseInt(attributeValue.substring(1))) != Integer.MIN_VALUE)
            return new CoordinateValue(tempValue + 256, true);

        // By default try to use attribute as usual number(if can parse.)
        if ((tempValue = NumberFormatter.parseInt(attributeValue)) != Integer.MIN_VALUE)
            return new CoordinateValue(StyleConverter.convertLength(tempValue, context.getMeasureUnit()), false);

        return new CoordinateValue(0, false);
    }

    /**
     * Returns a HandlePosition made of a kind code and a value. With computeMinimums true, left
     * gives (1, 0) and right gives (2, 0); with it false, top gives (1, 0) and bottom gives (2,
     * 0). A side keyword for the other axis, an equation reference or a plain number gives kind 6.
     * "$n" gives kind 5 with n itself, and text matching none of these gives the default
     * HandlePosition.
     */
    private HandlePosition parseHandlePoint(String attributeValue, boolean computeMinimums) {
        // Attribute can contain name of the shape's side.
        if ("left".equals(attributeValue)) {
            return new HandlePosition(computeMinimums ? 1 : 6, computeMinimums ? 0 : this.width + this.left);
        } else if ("top".equals(attributeValue)) {
            return new HandlePosition(computeMinimums ? 6 : 1, computeMinimums ? this.top : 0);
        } else if ("right".equals(attributeValue)) {
            return new HandlePosition(computeMinimums ? 2 : 6, computeMinimums ? 0 : this.width + this.left);
        } else if ("bottom".equals(attributeValue)) {
            return new HandlePosition(computeMinimums ? 6 : 2, computeMinimums ? this.top + this.height : 0);
        }

        // Formula reference.
        if (attributeValue.charAt(0) == '?') {
            // The value is the equation result cast to int and converted by the measure unit.
            return new HandlePosition(6, resolveEquationValue(attributeValue.substring(1)));
        }

        // Adjust value.
        if (attributeValue.charAt(0) == '$') {
            int position;
            if ((position = NumberFormatter.parseInt(attributeValue.substring(1))) != Integer.MIN_VALUE)
                return new HandlePosition(5, position);

            // A "$" not followed by an integer still yields a position, of kind 6 and value 0, so
            // the handle is kept.
            return new HandlePosition(6, 0);
        }

        // Absolute value.
        int absoluteValue;

        if ((absoluteValue = NumberFormatter.parseInt(attributeValue)) != Integer.MIN_VALUE)
            return new HandlePosition(6, StyleConverter.convertLength(absoluteValue, context.getMeasureUnit()));

        return new HandlePosition();
    }

    /// Reads draw:equation.
    private Equation readEquation(OdfReaderContext context) {
        XmlElementReader xmlReader = context.getXmlReader();
        Equation equation = new Equation();

        // Only the name and formula attributes are taken; an equation lacking either keeps null
        // for it.
        while (xmlReader.readNextAttribute()) {
            // Read the equation name.
            if ("name".equals(xmlReader.getLocalName())) {
                equation.name = xmlReader.getValue();
            } else if ("formula".equals(xmlReader.getLocalName())) {
                // Read the equation formula.
                equation.formula = xmlReader.getValue();
                // If formula contains unsupported keywords then warn user about that.
                warnIfUnsupported(equation.formula);
            }
        }

        return equation;
    }

    /**
     * Warns once per formula, not once per occurrence. The text is lower-cased first, so "Width"
     * also triggers it.
     */
    private void warnIfUnsupported(String formula) {
        if (containsUnsupportedFunction(formula.toLowerCase())) {
            context.reportWarning(256, "Import of hasfill, hasstroke, height, logheight, logwidth, width, xstretch, ystretch, tan(n) and atan(n) values for 'draw:equation' -> 'draw:formula' attribute are not supported for this format by Aspose.Words");
        }
    }

    /**
     * The tests are plain substring matches, so "logwidth" matches through "width", and "atan" or
     * "atan2" through "tan". applyFormulaOperator calls this on single operator tokens without
     * lower-casing them.
     */
    private static boolean containsUnsupportedFunction(String formula) {
        if (formula.contains("height") || formula.contains("width"))
            return true;

        if (formula.contains("xstretch")|| formula.contains("ystretch"))
            return true;

        if (formula.contains("hasfill") || formula.contains("hasstroke") || formula.contains("tan"))
            return true;

        return false;
    }

    /// Parses attribute which describes area scope of the shape.
    private void readViewBox() {
        XmlElementReader xmlReader = context.getXmlReader();

        // Sets default viewBox value.
        int unknownAttribute = 0;
        String viewBox = "0 0 21600 21600";
        boolean mirroredHorizontally = false;
        boolean mirroredVertically = false;

        // Each attribute is offered to the style, path and geometry readers in that order,
        // stopping at the first that claims it. Values that readGeometryAttribute sets travel
        // through Ref holders and are copied back into the locals after every attribute.
        while (xmlReader.readNextAttribute())
        {
            String attributeName = xmlReader.getLocalName();
            String attributeValue = xmlReader.getValue();
            Ref bounds = new Ref(viewBox);
            RefInt rotation = new RefInt(unknownAttribute);
            RefBoolean isShapeMirroredHorizontally = new RefBoolean(mirroredHorizontally);
            RefBoolean isShapeMirroredVertically = new RefBoolean(mirroredVertically);

            boolean isAttributeRead = readStyleAttribute(attributeName, attributeValue) || readPathAttribute(attributeName, attributeValue) || readGeometryAttribute(context, attributeValue, bounds, rotation, isShapeMirroredHorizontally, isShapeMirroredVertically);

            viewBox = (String)bounds.get();
            unknownAttribute = rotation.get();
            mirroredHorizontally = isShapeMirroredHorizontally.get();
            mirroredVertically = isShapeMirroredVertically.get();
            // Unclaimed names at KEYWORDS 41 to 50, from concentric-gradient-fill-allowed to type,
            // are known but unsupported; any other name is reported as unknown.
            if (!isAttributeRead)
            {
                switch (KEYWORDS.indexOf(xmlReader.getLocalName())) {
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        context.reportUnsupportedElement(256, false, "draw:enhanced-geometry");
                        break;
                    default:
                        context.reportUnknownAttribute("draw:enhanced-geometry", xmlReader.getLocalName());
                        break;
                }
            }
        }

        // The viewBox and mirror flags are applied once, after every attribute, so their order on
        // the element does not matter. updateBounds must follow because handles and formulas read
        // the bounds fields. The integer built by the toggle helpers is stored under key 4096.
        context.applyViewBox(viewBox, mirroredHorizontally, mirroredVertically, properties);
        updateBounds();
        properties.setAttribute(4096, unknownAttribute);
    }

    /**
     * Claims KEYWORDS index 0 and indexes 51 to 60, and returns false for the rest so that
     * readViewBox can report them. Results that readViewBox applies only after the loop go into
     * the holders rather than the properties.
     */
    private boolean readGeometryAttribute(OdfReaderContext ooxmlReader, String attributeValue, Ref<String> bounds, RefInt rotation, RefBoolean isShapeMirroredHorizontally, RefBoolean isShapeMirroredVertically) {
        XmlElementReader xmlReader = ooxmlReader.getXmlReader();
        switch (KEYWORDS.indexOf(xmlReader.getLocalName())) {
            case 0:
                bounds.set(attributeValue);
                return true;
            case 51:
                // Path data in the 'drawooo' namespace is not used.
                if (!"drawooo".equals(xmlReader.getPrefix())){
                    tokenize(attributeValue);
                }
                return true;
            case 52:
                readAdjustValues(attributeValue);
                return true;
            case 53:
                readTextPathFlag(attributeValue);
                return true;
            case 54:
                // Stretch points cannot be parsed now because height and width of the shape still unknown and it will be retrieved further.
                this.stretchPoints = MessageFormatter.split(MessageFormatter.collapseSpaces(attributeValue), ' ');
                return true;
            case 55:
                rotation.set(toggleTextRotateMode(rotation.get()));
                return true;
            case 56:
                rotation.set(toggleTextPathSide(rotation.get()));
                return true;
            case 57:
                isShapeMirroredHorizontally.set(true);
                return true;
            case 58:
                isShapeMirroredVertically.set(true);
                return true;
            case 59:
                readShadeMode(attributeValue);
                return true;
            case 60:
                if ("perspective".equals(attributeValue))
                    properties.setAttribute(765, Boolean.FALSE);
                return true;
        }
        return false;
    }

    /**
     * Together with toggleTextRotateMode, starting from 0, either toggle alone gives 1 or 2, and
     * both give 3 in either order: 0 to 1 to 3, or 0 to 2 to 3.
     */
    private static int toggleTextPathSide(int attribute) {
        return attribute == 1 ? 3 : 2;
    }

    /**
     * Maps 2 to 3 and any other value to 1.
     */
    private static int toggleTextRotateMode(int attribute) {
        return attribute == 2 ? 3 : 1;
    }

    /**
     * Glue-point attributes: the type is stored at once, the points are only split here and
     * resolved later in buildGluePoints, and the leaving directions become an int array.
     */
    private boolean readPathAttribute(String name, String value) {
        switch (KEYWORDS.indexOf(name)) {
            case 61: {
                this.properties.setAttribute(344, EnumConverter.parseGluePointType(value));
                return true;
            }
            case 62: {
                this.gluePoints = MessageFormatter.split(MessageFormatter.collapseSpaces(value), ' ');
                return true;
            }
            case 63: {
                readIntArrays(value);
                return true;
            }
        }

        return false;
    }

    /**
     * Extrusion attributes, KEYWORDS 64 to 82, each written to one or more property keys. A
     * boolean one writes a property only when the text equals the single value tested, and
     * otherwise leaves it unset. Multi-part values go through the split helpers below.
     */
    private boolean readStyleAttribute(String name, String value) {
        switch (KEYWORDS.indexOf(name)) {
            case 64: {
                if ("true".equals(value))
                    properties.setAttribute(700, Boolean.TRUE);
                return true;
            }
            case 65: {
                properties.setAttribute(722, StyleConverter.parsePercent(value));
                return true;
            }
            case 66: {
                readPercentValue(value);
                return true;
            }
            case 67: {
                properties.setAttribute(640, StyleConverter.parsePercent(value));
                return true;
            }
            case 68: {
                properties.setAttribute(641, StyleConverter.parsePercent(value));
                return true;
            }
            case 69: {
                if ("true".equals(value))
                    properties.setAttribute(701, Boolean.TRUE);
                return true;
            }
            case 70: {
                // A key of -1 skips that part, so only the first two parts are stored here.
                setTripleValues(properties, 705, 704, -1, value);
                return true;
            }
            case 71: {
                setTripleValues(properties, 718, 719, -1, value);
                return true;
            }
            case 72: {
                setTripleValues(properties, 723, 724, 725, value);
                return true;
            }
            case 73: {
                setTripleValues(properties, 727, 728, 729, value);
                return true;
            }
            case 74: {
                setTripleValues(properties, 710, 711, 712, value);
                return true;
            }
            case 75: {
                readScaledPair(value);
                return true;
            }
            case 76: {
                readCoordinatePair(value);
                return true;
            }
            case 77: {
                readTriple(value);
                return true;
            }
            case 78: {
                this.properties.setAttribute(726, StyleConverter.parseRoundedInt(value));
                return true;
            }
            case 79: {
                this.properties.setAttribute(730, StyleConverter.parseRoundedInt(value));
                return true;
            }
            case 80: {
                if ("false".equals(value))
                    this.properties.setAttribute(766, Boolean.FALSE);
                return true;
            }
            case 81: {
                if ("true".equals(value))
                    this.properties.setAttribute(767, Boolean.TRUE);
                return true;
            }
            case 82: {
                if ("false".equals(value))
                    this.properties.setAttribute(703, Boolean.FALSE);
                return true;
            }
        }

        return false;
    }

    /**
     * "draft" stores 1; any other value stores 0 and is reported as unsupported.
     */
    private void readShadeMode(String value) {
        if ("draft".equals(value))
            this.properties.setAttribute(713, 1);
        else {
            this.properties.setAttribute(713, 0);
            context.reportUnsupportedValue(256, "draw:custom-shape", "dr3d:shade-mode", value);
        }
    }

    /**
     * Strips every '%' and divides the integer by ten with truncation, so "55%" stores 5. Text
     * that is not an integer stores nothing.
     */
    private void readPercentValue(String value) {
        int attributeValue;
        if ((attributeValue = NumberFormatter.parseInt(value.replace("%", ""))) != Integer.MIN_VALUE)
            this.properties.setAttribute(642, attributeValue / 10);
    }

    /**
     * Needs exactly two space-separated parts. The first is stored only if it parses as an
     * integer; the second always goes through parseAngle. For example "50 45" stores 50 and the
     * angle for 45.
     */
    private void readScaledPair(String value) {
        String[] pair;
        if ((pair = MessageFormatter.split(value, ' ')).length == 2) {
            int attributeValue;
            if ((attributeValue = NumberFormatter.parseInt(pair[0])) != Integer.MIN_VALUE)
                this.properties.setAttribute(721, attributeValue);
            this.properties.setAttribute(720, StyleConverter.parseAngle(pair[1]));
        }
    }

    /**
     * Needs exactly two parts: the first is stored as a length, and the second as a number turned
     * into a fixed-point value.
     */
    private void readCoordinatePair(String value) {
        String[] pair;
        if ((pair = MessageFormatter.split(value, ' ')).length != 2)
            return;

        this.properties.setAttribute(645, LengthParser.parseLength(pair[0]));
        this.properties.setAttribute(644, NodeUtils.toFixedPoint(NumberFormatter.parseNumber(pair[1])));
    }

    /**
     * Drops the parentheses and needs exactly three space-separated lengths, as in "(3.5cm -3.5cm
     * 25cm)"; any other count stores nothing.
     */
    private void readTriple(String value) {
        String[] triple;
        if ((triple = MessageFormatter.split(value.replace("(", "").replace(")", ""), ' ')).length == 3) {
            this.properties.setAttribute(715, LengthParser.parseLength(triple[0]));
            this.properties.setAttribute(716, LengthParser.parseLength(triple[1]));
            this.properties.setAttribute(717, LengthParser.parseLength(triple[2]));
        }
    }

    /**
     * Splits on commas, trims spaces and parses each part as an angle, so "0, 90, 180" yields
     * three entries.
     */
    private void readIntArrays(String value) {
        String[] dataRows = MessageFormatter.split(value, ',');
        int[] points = new int[dataRows.length];

        for (int i = 0; i < dataRows.length; i++)
            points[i] = StyleConverter.parseAngle(MessageFormatter.trim(dataRows[i], ' '));

        properties.setAttribute(338, points);
    }

    /**
     * hasText and key 241 follow the value. Key 4155 is raised from its initial 0 to 136 only for
     * "true" and is not reset otherwise.
     */
    private void readTextPathFlag(String value)
    {
        // Set the custom shape flag - it has text.
        this.hasText = "true".equals(value);
        this.properties.setAttribute(241, hasText);
        if (this.hasText)
        {
            this.properties.setAttribute(4155, 136);
        }
    }

    /**
     * Splits a parenthesised list on spaces and writes up to three parts to the given keys,
     * skipping any key of -1 and any part past the end of the list. For "(10 20)" with keys 705,
     * 704 and -1, key 705 gets the rounded 10 and key 704 the rounded 20.
     */
    private static void setTripleValues(AttributeMap set, int x, int y, int z, String value) {
        String[] triple = MessageFormatter.split(value.replace("(", "").replace(")", ""), ' ');
        // Set the first value.
        if (x != -1)
            setSingleValue(set, x, triple[0]);

        // Set the second value.
        if (triple.length > 1 && y != -1)
            setSingleValue(set, y, triple[1]);

        // Set the third value.
        if (triple.length > 2 && z != -1)
            setSingleValue(set, z, triple[2]);
    }

    /**
     * Empty parts, such as those produced by repeated spaces, write nothing.
     */
    private static void setSingleValue(AttributeMap set, int parameterIndex, String value)
    {
        if (StringHelper.hasText(value))
        {
            set.setAttribute(parameterIndex, StyleConverter.parseRoundedInt(value));
        }
    }

    /**
     * Resolves one path, stretch or glue operand. "$n" with n from 0 to 9 returns the stored
     * adjust property, flagged true. "?name" returns the equation's value. Other text is parsed as
     * an integer, possibly rescaled, and returned either raw or converted by the measure unit.
     * When nothing applies, for example "$3" with no stored adjust value, an empty CoordinateValue
     * is returned.
     */
    private CoordinateValue parseOperand(String point, boolean raw, boolean splitForWidth) {
        if (MessageFormatter.startsWith(point, "$", StringComparison.ORDINAL)) {
            int adjustIndex;
            Object value;

            // Adjust values live at keys 327 upward, one per modifier; readAdjustValues fills at
            // most the first eight, and only for numeric modifiers.
            if ((adjustIndex = NumberFormatter.parseInt(point.substring(1))) >= 0 && adjustIndex < 10 && (value = properties.getAttribute(adjustIndex + 327)) != null) {
                return new CoordinateValue((Integer)value, true);
            }
        } else {
            if (MessageFormatter.startsWith(point, "?", StringComparison.ORDINAL)) {
                return new CoordinateValue(resolveEquationValue(point.substring(1)), false);
            }

            int value = NumberFormatter.parseInt(point);
            boolean isScaled = context.hasWidthScale();
            boolean isDivided = context.hasHeightScale();
            int scaleBase = context.getWidthBase();
            int divBase = context.getHeightBase();
            double zoom = context.getZoom();

            // Only an operand equal to the base itself is rescaled. With a width base of 21600 and
            // zoom 0.5, an x operand "21600" becomes 10800 while "21599" is kept. The compound
            // assignment truncates the double product back to int.
            if (isScaled && splitForWidth && value == scaleBase)
                value *= zoom;

            if (isDivided && !splitForWidth && value == divBase)
                value /= zoom;

            // raw is true only for arc angle operands from addPathPoints, which shift the
            // unconverted value themselves.
            if (value != Integer.MIN_VALUE)
                return new CoordinateValue(raw ? value : StyleConverter.convertLength(value, context.getMeasureUnit()));
        }

        return new CoordinateValue();
    }

    /// Updates width and height after reading of the shape's attributes.
    private void updateBounds() {
        // Keep the current values if the attributes are not set.
        Object pageTop = this.properties.getAttribute(4126);
        Object pageLeft = this.properties.getAttribute(4127);
        Object pageWidth = this.properties.getAttribute(4125);
        Object pageHeight = this.properties.getAttribute(4128);

        // When a key is absent, the field keeps its previous value, which is zero before any
        // viewBox has been applied.
        if (pageWidth != null)
            this.width = (Integer)pageWidth;

        if (pageTop != null)
            this.top = (Integer)pageTop;

        if (pageLeft != null)
            this.left = (Integer)pageLeft;

        if (pageHeight != null)
            this.height = (Integer)pageHeight;
    }

    /// Parses the draw:modifiers attribute which defines the adjust values.
    private void readAdjustValues(String modifiers) {
        // Every modifier is kept as text for evaluateValue, but only numeric ones among the first
        // eight are stored as properties, at keys 327 to 334, rounded and converted by the measure
        // unit. For "5400 ?f1 10800", keys 327 and 329 are set and 328 is not.
        adjustments = MessageFormatter.split(MessageFormatter.collapseSpaces(modifiers), ' ');
        for (int i = 0; i < adjustments.length && i < 8; i++) {
            // If can't parse a number means value is equation reference which should be computed later.
            double result;

            if (!Double.isNaN(result = NumberFormatter.parseDouble(adjustments[i])))
                properties.setAttribute(i + 327, StyleConverter.convertLength(FloatUtil.roundToInt(result), context.getMeasureUnit()));
        }
    }

    /// Reads draw:path from geometry description.
    private void tokenize(String shapeData) {
        // Path commands become character tokens; numbers, names and references are grouped into string tokens.
        for (int i = 0; i < shapeData.length(); i++) {
            int cmd;
            char item;
            // A character that EnumConverter maps to a path command always becomes a command
            // token, even in the middle of a name. '$' and '?' start a new operand; digits, '-'
            // and other letters extend it; anything else, such as a space or comma, ends it. With
            // M, L, Z and N mapped, "M 0 0 L 21600 ?f2 Z N" gives M, "0", "0", L, "21600", "?f2",
            // Z, N.
            if ((cmd = EnumConverter.toPathCommand(item = shapeData.charAt(i))) != -1) {
                flushToken();
                ListHelper.add(tokens, Character.valueOf(item));
            } else if (item == '$' || item == '?') {
                flushToken();
                textBuffer.append(item);
            } else if (Character.isDigit(item) || item == '-' || Character.isLetter(item)) {
                textBuffer.append(item);
            } else {
                flushToken();
            }
        }

        // Flush the last token.
        flushToken();
    }

    /**
     * Adds the buffered text as one String token when there is any, and always empties the buffer,
     * so repeated separators add nothing.
     */
    private void flushToken() {
        String buffer;

        if ((buffer = textBuffer.toString()).length() > 0)
        {
            ListHelper.add(tokens, buffer);
        }

        textBuffer.setLength(0);
    }

    /**
     * Fewer than four operands produce nothing. Each group of four becomes one KeyState whose
     * first and third values are read as x operands and whose second and fourth are read as y, all
     * converted to lengths. Eight operands give two entries, stored at key 343.
     */
    private void buildStretchPoints() {
        if (stretchPoints == null || stretchPoints.length < 4)
            return;

        int pullPointCount = stretchPoints.length / 4;
        KeyState[] pullPoints = new KeyState[pullPointCount];

        // Create a rectangle for every four parsed values.
        for (int x = 0; x < stretchPoints.length; x += 4) {
            KeyState pullPoint = new KeyState();
            pullPoint.primary = parseOperand(stretchPoints[x], false, true);
            pullPoint.secondary = parseOperand(stretchPoints[x + 1], false, false);
            pullPoint.tertiary = parseOperand(stretchPoints[x + 2], false, true);
            pullPoint.quaternary = parseOperand(stretchPoints[x + 3], false, false);
            pullPoints[x / 4] = pullPoint;
        }

        properties.setAttribute(343, pullPoints);
    }

    /**
     * Pairs operands into points, x at index i << 1 and y at the next index. The array length is
     * half the operand count, rounded down, so an odd final operand is ignored and four operands
     * give two points.
     */
    private void buildGluePoints() {
        if (gluePoints == null)
            return;

        PathPoint[] gluePoints = new PathPoint[this.gluePoints.length / 2];

        for (int i = 0; i < gluePoints.length; i++)
            gluePoints[i] = new PathPoint(parseOperand(this.gluePoints[i << 1], false, true), parseOperand(this.gluePoints[(i << 1) + 1], false, false));

        properties.setAttribute(337, gluePoints);
    }

    /**
     * Walks the tokens once. A command token sets the current segment, and each following run of
     * operands is consumed in groups of that segment's point count; every group appends a segment
     * record and its points. lastCommand is updated after every step so that emitCommand and
     * emitPendingSegment can detect a repeated curve kind. Points and segments are stored as
     * arrays under keys 325 and 326.
     */
    private void buildPath() {
        ArrayList<PathPoint> points = new ArrayList<PathPoint>();
        ArrayList<RecordBlock> segments = new ArrayList<RecordBlock>();

        int pointIndex = 0;
        int segmentIndex = -1;
        int lastCommand = -1;
        RecordBlock segment = new RecordBlock();

        // True right after a command token, so the first operand group of a command keeps its
        // segment and only later groups are checked for a repeat.
        boolean firstCommand = true;
        for (; pointIndex < tokens.size(); lastCommand = segmentIndex) {
            // Test if token is a command and then use it for current segment.
            if (isPathCommand(tokens.get(pointIndex))) {
                firstCommand = true;
                // Ref holders let the helpers hand back a new segment and command index besides
                // their return value.
                Ref segmentRef = new Ref(segment);
                RefInt segmentIndexRef = new RefInt(segmentIndex);
                emitCommand(pointIndex, segments, lastCommand, segmentIndexRef, segmentRef);
                segmentIndex = segmentIndexRef.get();
                segment = (RecordBlock)segmentRef.get();
                pointIndex++;
            } else {
                Ref token = new Ref(segment);
                RefInt tokenIndex = new RefInt(pointIndex);
                segmentIndex = emitSegmentGroup(firstCommand, segments, points, lastCommand, segmentIndex, token, tokenIndex);
                segment = (RecordBlock)token.get();
                pointIndex = tokenIndex.get();
                firstCommand = false;
            }
        }

        setPathPoints(points);
        setPathSegments(segments);
    }

    private void setPathSegments(ArrayList<RecordBlock> segments) {
        RecordBlock[] result = new RecordBlock[0];
        result = segments.toArray(result);
        properties.setAttribute(326, result);
    }

    private void setPathPoints(ArrayList<PathPoint> points) {
        PathPoint[] result = new PathPoint[0];
        result = points.toArray(result);
        properties.setAttribute(325, result);
    }

    /**
     * Records the segment for one operand group, possibly swapping it for the alternate curve
     * kind, then reads that segment's points while advancing the shared token index through
     * pointIndexRef. Returns the possibly changed command index, which buildPath keeps as the
     * current command.
     */
    private int emitSegmentGroup(boolean firstCommand, ArrayList<RecordBlock> segments, ArrayList<PathPoint> points, int lastCommandIndex, int commandIndex, Ref<RecordBlock> segmentRef,
                                 RefInt pointIndexRef) {
        // Parse the points of the current command.
        if (commandIndex == -1)
            return commandIndex;

        RefInt commandIndexRef = new RefInt(commandIndex);

        emitPendingSegment(firstCommand, segments, lastCommandIndex, commandIndexRef, segmentRef);

        commandIndex = commandIndexRef.get();
        addPathPoints(points, segmentRef.get(), pointIndexRef);
        return commandIndex;
    }

    /**
     * Reads getPointCount pairs of tokens as x and y operands. The third point of commands 161 and
     * 162 is read raw and shifted left by 16 bits, so an operand 90 is stored as 5898240; all
     * other points are converted lengths.
     */
    private void addPathPoints(ArrayList<PathPoint> points, RecordBlock segment, RefInt pointIndex) {
        for (int i = 0; i < segment.getPointCount(); i++) {
            // Check if its arc describe command and command parameters.
            boolean isArc = i == 2 && (segment.getCommand() == 162 || segment.getCommand() == 161);

            // Parse every token into command and add them to output points.
            CoordinateValue x = parseOperand((String)tokens.get(pointIndex.set(pointIndex.get() + 1) - 1), isArc, true);
            // The set(get() + 1) - 1 form reads the token at the current index and then advances
            // past it, so y takes the token right after x.
            CoordinateValue y = parseOperand((String)tokens.get(pointIndex.set(pointIndex.get() + 1) - 1), isArc, false);

            if (isArc) {
                x = new CoordinateValue(x.getValue() << 16);
                y = new CoordinateValue(y.getValue() << 16);
            }

            ListHelper.add(points, new PathPoint(x, y));
        }
    }

    /**
     * For a second or later operand group of a command of kind 167 or 168, the kind flips to the
     * other one and a new RecordBlock with the old segment count replaces the segment. Three
     * groups after one 167 command therefore give 167, 168, 167. Other commands append the same
     * segment object once per group.
     */
    private static void emitPendingSegment(boolean firstCommand, ArrayList<RecordBlock> segments, int lastCommandIndex, RefInt commandIndexRef, Ref<RecordBlock> segmentRef) {
        if (!firstCommand && commandIndexRef.get() == lastCommandIndex && isSameCurveKind(lastCommandIndex, commandIndexRef.get())) {
            commandIndexRef.set(commandIndexRef.get() == 167 ? 168 : 167);
            segmentRef.set(new RecordBlock(commandIndexRef.get(), segmentRef.get().getSegmentCount()));
        }

        // Add the segment to the list.
        ListHelper.add(segments, segmentRef.get());
    }

    /**
     * True only when both indexes are equal and that value is 167 or 168.
     */
    private static boolean isSameCurveKind(int lastCommandIndex, int commandIndex) {
        if (commandIndex != 167 && commandIndex != 168 || commandIndex != lastCommandIndex)
            return false;

        return true;
    }

    /**
     * Maps the command letter to its index, flipping between 167 and 168 when the previous step
     * used the same one, so consecutive commands of that kind alternate. The new segment is sized
     * by segmentArgCount. A command with no points is added to the list here, since otherwise only
     * operand groups add segments.
     */
    private int emitCommand(int pointIndex, ArrayList<RecordBlock> segments, int lastCommandIndex, RefInt commandIndexRef, Ref<RecordBlock> segmentRef) {
        // Take segment command letter and parse them into ecma segment commands index.
        commandIndexRef.set(EnumConverter.toPathCommand(((Character)(Object)tokens.get(pointIndex)).charValue()));

        if (isSameCurveKind(lastCommandIndex, commandIndexRef.get()))
        {
            commandIndexRef.set(commandIndexRef.get() == 167 ? 168 : 167);
        }

        // Use segment command index as index of segment's record block.
        segmentRef.set(new RecordBlock(commandIndexRef.get(), segmentArgCount(commandIndexRef.get())));
        if (segmentRef.get().getPointCount() == 0)
        {
            // Segments without points are added right away.
            ListHelper.add(segments, segmentRef.get());
        }

        return commandIndexRef.get();
    }

    /// Returns segment command's arguments count with a segment's command index as a parameter.
    private static int segmentArgCount(int segmentCommandIndex) {
        // The count is in points, each an x and y token pair, consumed per operand group: 0 for 2
        // to 4, 4 for 163 to 165, 3 for 161 and 162, and 1 for every other command.
        switch (segmentCommandIndex) {
            case 2:
            case 3:
            case 4:
                // Commands which do not require parameters.
                return 0;
            case 163:
            case 164:
            case 165:
                return 4;
            case 161:
            case 162:
                return 3;
            default:
                return 1;
        }
    }

    /// Finds equation with an equation name as a parameter and returns its value.
    private int resolveEquationValue(String reference) {
        // Scans by name in list order. The int cast truncates toward zero before conversion, so
        // 10.9 becomes 10, unlike the rounding used for formula. An equation whose value does not
        // parse lets the scan continue, and when nothing matches the result is 0.
        for (Equation equation : equations)
            if (MessageFormatter.areEqual(equation.name, reference)) {
                // Handles are read before resolveEquations runs, so an unresolved equation is
                // resolved here first.
                if (equation.value == null)
                    resolveEquation(equation);
                double value = NumberFormatter.parseDouble(equation.value);
                if (!Double.isNaN(value))
                    return StyleConverter.convertLength((int)value, context.getMeasureUnit());
            }

        return 0;
    }

    /**
	* Converts an infix formula to postfix one.
	* 
	* Postfix formula is easy to calculate because it stores values in LIFO-alike list.
	* The converted postfix formula is array of values and operators.
	* 
	* @param formula the infix formula.
	* @return The postfix formula.
	*/
    private static String[] toPostfix(String formula) {
        // A single left-to-right pass in the shunting-yard style. Operands go straight to output
        // and operators wait on the stack by precedence. Parentheses and commas pop back to the
        // matching '(', and function names and sign markers are pushed as strings and emitted
        // after their argument. Items are space separated; "2*3+4" gives ["2","3","*","4","+"] and
        // "-5+3" gives ["5","[-]","3","+"].
        ElementStack<Object> stack = new ElementStack<Object>();
        StringBuilder output = new StringBuilder();
        // isReference is true inside a "?name" reference, where letters and digits are copied as
        // part of the name. isOperandToken records that output has just received an operand
        // character. isNotOperandToken records that the previous character cannot end an operand,
        // which makes a following + or - a sign.
        boolean isReference = false;
        boolean isOperandToken = false;
        boolean isNotOperandToken = true;

        // Mark every sign operator as [-] or [+].
        formula = insertSignMarkers(formula);

        // To change formula from infix to postfix we need take every symbol from a string and create postfix formula array, where all operands and operators should be separated by space.
        // Also if there is open bracket operand that stored in stack also should be stored into value string.
        // All these separations are need to be able to read formula by parser.
        for (int i = 0; i < formula.length(); i++) {
            char symbol = formula.charAt(i);
            // Find out - it's a signed operator or not?
            int value = functionArity(formula.substring(i));
            if (isTokenBoundary(symbol)) {
                // A sign marker waiting on the stack is written as soon as the operand after it
                // ends, so it binds tighter than any operator; in "-5+3" the "[-]" is output
                // before the '+' is handled.
                if (isNegatedTop(stack, isOperandToken)){
                    NodeUtils.appendFormat(output, " {0}", new Object[]{stack.pop()});
                }

                isOperandToken = false;
            }

            if (isNumberChar(symbol, isReference)) {
                output.append(symbol);
                isOperandToken = true;
            }

            // Inside a reference the name's letters must not be read as constants or functions, so
            // this step is skipped; "?sin1" keeps "sin1" as the name.
            if (!isReference)
                i = flushOperand(formula, i, output, value, stack);

            // The result becomes the new isReference: '?' turns it on; a space, ')', ',', '$' or
            // an operator turns it off; other characters keep it.
            isReference = handleFormulaChar(symbol, i, stack, output, isNotOperandToken, isReference);
            isNotOperandToken = symbol == '(' || isOperator(symbol) || value != 0 || symbol == ' ' && isNotOperandToken;
        }

        // Operators and names still on the stack are written last, and the output is then split on
        // single spaces.
        flushStack(output, stack);
        return MessageFormatter.split(output.toString(), ' ');
    }

    /**
     * Outside a reference it accepts digits and '.'; inside one, where the second argument is
     * true, it accepts letters and digits instead.
     */
    private static boolean isNumberChar(char symbol, boolean isOperandToken) {
        if (!Character.isDigit(symbol) && symbol != '.' || isOperandToken)
            return (Character.isLetterOrDigit(symbol) && isOperandToken);

        return true;
    }

    /**
     * A space, '?', ',', ')', any letter or an arithmetic operator ends the current operand for
     * the sign-marker check.
     */
    private static boolean isTokenBoundary(char symbol) {
        boolean flag = symbol == ' ' || symbol == '?' || symbol == ',' || symbol == ')';
        if (!flag)
            return !Character.isLetter(symbol) && !isOperator(symbol)?false: true;

        return true;
    }
    /**
 * Returns true if the top of the stack is a negation marker and an operand was just read.
 */
    private static boolean isNegatedTop(ElementStack<Object> stack, boolean isOperandToken) {
        if (stack.size() > 0 && stack.peek() instanceof String && "[-]".equals(stack.peek()) && isOperandToken)
            return true;

        return false;
    }
    /**
 * If operator is not operand then parses whole item to operand(all values and
 * variables can be parsed through that section.)
 */
    private static int flushOperand(String formula, int i, StringBuilder output, int value, ElementStack<Object> stack) {
        // Try to get built-in variable from item.
        int index;
        // A constant name is copied to output whole, but i is not advanced; its later letters are
        // skipped only because isNumberChar rejects letters outside references. In "2*pi" the
        // output receives "pi" at the 'p'.
        if ((index = matchConstantLength(formula.substring(i))) != 0)
            NodeUtils.append(output, formula.substring(i, i + index));

        // If operator have sign.
        if (value != 0) {
            // The function name or marker goes onto the stack as one String. For "sin(5)", "sin"
            // is pushed and i moves to the 'n', so the loop continues at '('.
            stack.push(formula.substring(i, i + value));
            // To avoid same symbols which already parsed.
            i += value - 1;
        }

        return i;
    }

    /**
     * Acts on structural characters and returns the new isReference flag. ')' pops operators,
     * removes the '(' and, if a function name is then on top, writes it. ',' pops operators but
     * keeps the '(' for the next argument. "sin(5)" thus ends as ["5", "sin"].
     */
    private static boolean handleFormulaChar(char symbol, int i, ElementStack<Object> stack, StringBuilder output, boolean isNotOperandToken, boolean isOperandToken) {
        switch (symbol) {
            case ' ':
                return false;
            case ')':
            case ',':
                // End of function means end of operand and all operands inside brackets should be arranged in order.
                popUntilOpenParen(stack, output, symbol);

                // If operator ends with bracket then output operand to stack. (e.g.(min(d,f)- g/p)))
                if (isCloseParenWithFunction(symbol, stack)) {
                    NodeUtils.appendFormat(output, " {0}", new Object[]{stack.pop()});
                }

                return false;
            // '$' is copied here because isNumberChar rejects it; the digits after it follow as a
            // normal number, giving "$1".
            case '$': {
                output.append(symbol);
                return false;
            }
            case '?': {
                output.append(symbol);
                return true;
            }
            case '(':
                stack.push((char)symbol);
                return isOperandToken;
            default:
                if (isOperator(symbol)) {
                    flushOperators(symbol, output, stack, i == 0, isNotOperandToken);
                    return false;
                }

                break;
        }

        return isOperandToken;
    }

    /**
     * Only ')' ends a function call; after a ',' the name stays on the stack for the next
     * argument.
     */
    private static boolean isCloseParenWithFunction(char symbol, ElementStack<Object> stack) {
        if (symbol == ')' && stack.size() > 0 && functionArity(stack.peek().toString()) > 0)
            return true;

        return false;
    }

    /**
	* Takes an infix formula. If after operator or at the start of the formula there is
	* a sign operator then mark it with []. By marking the sign operator it will change
	* the sign operator to a unique operator.
	*/
    private static String insertSignMarkers(String formula) {
        StringBuilder result = new StringBuilder();
        boolean isFirstValueItem = true;

        // Go through all items in formula.
        for (int i = 0; i < formula.length(); i++) {
            char item = formula.charAt(i);

            // A sign at the start of an operand is marked.
            if ((item == '+' || item == '-') && isFirstValueItem) {
                // The marker is followed by a space so toPostfix sees it as a separate item;
                // "2*-3" becomes "2*[-] 3".
                NodeUtils.append(result, MessageFormatter.format("[{0}] ", Character.valueOf(item)));
                isFirstValueItem = false;
            }
            else
            {
                // Write item to new output item.
                result.append(item);
            }

            // The flag is recomputed after every character: '(' or an operator, including a sign
            // just marked, opens a new operand, and a space keeps an open one open.
            isFirstValueItem = startsOperand(item, isFirstValueItem);
        }

        return result.toString();
    }

    private static boolean startsOperand(char symbol, boolean isFirstValueItem) {
        if (symbol == '(' || isOperator(symbol) || symbol == ' ' && isFirstValueItem)
            return true;

        return false;
    }

    /**
	* 
	* When we know that we met operator then we need to arrange operators as it should be used into postfix formula.
	*/
    private static void flushOperators(char symbol, StringBuilder output, ElementStack<Object> stack, boolean isFirstItem, boolean isSignOperand) {
        // Fill last value and sign if operator goes after or before operand.
        if (isUnarySign(symbol, isFirstItem, isSignOperand))
            NodeUtils.append(output, "0");

        output.append(' ');

        // Go through all items in stack to find out operator with lower precedence.
        boolean hasLowerPrecedence = true;
        // Pops stacked operators whose precedence is at least the new one's, which makes
        // equal-precedence operators left-associative: "8-3-2" gives ["8","3","-","2","-"].
        // Popping stops at '(' or at a String entry such as a function name.
        while (stack.size() != 0 && stack.peek() instanceof Character && hasLowerPrecedence) {
            char stackSymbol = ((Character)stack.peek()).charValue();

            // Check precedence between current operator and operator in stack.
            // If current operator has lower or equivalent level then it's
            // already stored in stack and needs to be output.
            if (hasLowerPrecedence = isOperator(stackSymbol) && operatorPrecedence(symbol) <= operatorPrecedence(stackSymbol)) {
                NodeUtils.appendFormat(output, "{0} ", new Object[]{stack.pop()});
            }
        }

        stack.push((char)symbol);
    }

    /**
     * A + or - counts as a sign at the very start of the formula or right after a character that
     * cannot end an operand; flushOperators then writes "0" first, so the sign acts as 0 minus its
     * operand.
     */
    private static boolean isUnarySign(char symbol, boolean isFirstItem, boolean isSignOperand) {
        if ((symbol == '+' || symbol == '-') && (isFirstItem || isSignOperand))
            return true;

        return false;
    }

    /**
     * Operators are written one at a time; any other entry triggers popUntilOperator, which
     * gathers the run of entries down to the next operator into one output item.
     */
    private static void flushStack(StringBuilder output, ElementStack<Object> stack) {
        // When we go through all items in formula we need to flush other values from stack.
        while (stack.size() != 0) {
            NodeUtils.appendFormat(output, " {0}", new Object[]{!isOperatorObject(stack.peek()) ? popUntilOperator(stack) : stack.pop()});
        }
    }

    /**
     * Keeps only String entries that start with a function name or marker, concatenated in pop
     * order, and drops the rest, such as a leftover '('. It throws when the run holds no such
     * name; "(2" leaves only "(" on the stack and throws.
     */
    private static StringBuilder popUntilOperator(ElementStack<Object> stack) {
        // Concatenate them and write to the output.
        StringBuilder outputItem = new StringBuilder();
        while (stack.size() != 0 && !isOperatorObject(stack.peek())) {
            if (stack.peek() instanceof String && functionArity(stack.peek().toString()) != 0) {
                NodeUtils.appendObject(outputItem, stack.pop());
            } else {
                stack.pop();
            }
        }

        if (functionArity(outputItem.toString()) == 0) {
            throw new IllegalStateException("ODT formula is wrong");
        }

        return outputItem;
    }

    /**
     * Anything that does not start with a function name or marker and is not a single operator
     * character counts as an operand, including numbers, "?name", "$n" and constants such as "pi".
     */
    private static boolean isOperand(String item) {
        return functionArity(item) == 0 && !isOperatorToken(item);
    }

    /**
	* Returns true if character is an arithmetic operator e.g. '*', '-', '+', '/'.
	*/
    private static boolean isOperator(char ch) {
        if (ch == '+' || ch == '-' || ch == '*' || ch == '/')
            return true;

        return false;
    }

    /**
     * Only the one-character strings "+", "-", "*" and "/" qualify; sign markers such as "[-]" do
     * not.
     */
    private static boolean isOperatorToken(String value) {
        if (value.length() == 1 && isOperator(value.charAt(0)))
        {
            return true;
        }

        return false;
    }

    /**
     * Accepts both forms an operator takes here: a Character on the conversion stack or a
     * one-character String.
     */
    private static boolean isOperatorObject(Object item) {
        if (item instanceof Character)
            return isOperator((Character)(Object)item);

        String str;
        if ((str = NodeUtils.tryCast(item, String.class)) != null && isOperatorToken(str))
            return true;

        return false;
    }

    /**
	* Go from whole stack until we found open bracket parenthesis because statement in brackets is priority.
	*/
    private static void popUntilOpenParen(ElementStack<Object> stack, StringBuilder output, char delimiter) {
        // Returns at once when the top is not a Character, for example when a function name or
        // sign marker is on top.
        if (!(stack.peek() instanceof Character))
            return;

        char ch;
        boolean topPeekEqualsComma = delimiter == ',';
        // For ')' each operator is popped and written and the '(' itself is consumed. For ',' the
        // '(' stays so that the next argument is still bracketed, and a space separates it. An
        // empty stack before any '(' is found means unbalanced brackets and throws.
        ch = (Character)(topPeekEqualsComma ? stack.peek() : stack.pop());

        while (ch != '(') {
            if (topPeekEqualsComma)
                stack.pop();

            NodeUtils.appendFormat(output, " {0}", new Object[]{Character.valueOf(ch)});
            if (stack.size() == 0) {
                throw new IllegalStateException("ODT formula is wrong");
            }

            ch = (Character)(topPeekEqualsComma ? stack.peek() : stack.pop());
        }

        if (topPeekEqualsComma)
            output.append(' ');
    }

    /**
     * Two levels only; any character that is not an arithmetic operator gets 0.
     */
    private static int operatorPrecedence(char value) {
        switch (value) {
            case '+':
            case '-':
                // Less priority for plus and minus.
                return 1;
            case '*':
            case '/':
                // Priority of multiply and divide operations is higher than plus and minus.
                return 2;
            default:
                return 0;
        }
    }

    /**
	* Returns the length of the predefined constant the value starts with, or zero.
	*/
    private static int matchConstantLength(String value) {
        // Returns number of symbols that should be used as constant number.
        value = value.toLowerCase();
        // The checks are case-insensitive prefix tests, so "Pi" and "PI" match, and the count
        // returned is the name's length, for example 6 for "bottom".
        if (MessageFormatter.startsWith(value, "pi", StringComparison.ORDINAL))
            return 2;

        if (MessageFormatter.startsWith(value, "top", StringComparison.ORDINAL))
            return 3;

        if (MessageFormatter.startsWith(value, "left", StringComparison.ORDINAL))
            return 4;

        if (MessageFormatter.startsWith(value, "right", StringComparison.ORDINAL))
            return 5;

        if (MessageFormatter.startsWith(value, "width", StringComparison.ORDINAL))
            return 5;

        if (MessageFormatter.startsWith(value, "bottom", StringComparison.ORDINAL))
            return 6;

        if (MessageFormatter.startsWith(value, "height", StringComparison.ORDINAL))
            return 6;

        if (MessageFormatter.startsWith(value, "hasfill", StringComparison.ORDINAL))
            return 7;

        if (MessageFormatter.startsWith(value, "xstretch", StringComparison.ORDINAL))
            return 8;

        if (MessageFormatter.startsWith(value, "ystretch", StringComparison.ORDINAL))
            return 8;

        if (MessageFormatter.startsWith(value, "logwidth", StringComparison.ORDINAL))
            return 8;

        if (MessageFormatter.startsWith(value, "hasstroke", StringComparison.ORDINAL))
            return 9;

        if (MessageFormatter.startsWith(value, "logheight", StringComparison.ORDINAL))
            return 9;

        return 0;
    }

    /**
	* Returns the length of the sign marker or function name the value starts with, or zero.
	*/
    private static int functionArity(String value) {
        // The result is the length of the matched prefix, not an argument count: "if" gives 2,
        // "sqrt" 4 and "atan2" 5. "atan2" is tested before "atan" so the longer name wins, while
        // "tan" also matches longer names such as "tanh" with 3.
        value = value.toLowerCase();
        if (MessageFormatter.startsWith(value, "[-]", StringComparison.ORDINAL))
            return 3;

        if (MessageFormatter.startsWith(value, "[+]", StringComparison.ORDINAL))
            return 3;

        if (MessageFormatter.startsWith(value, "if", StringComparison.ORDINAL))
            return 2;

        boolean isMinMax = MessageFormatter.startsWith(value, "min", StringComparison.ORDINAL) || MessageFormatter.startsWith(value, "max", StringComparison.ORDINAL);
        if (MessageFormatter.startsWith(value, "abs", StringComparison.ORDINAL) || MessageFormatter.startsWith(value, "sin", StringComparison.ORDINAL) || MessageFormatter.startsWith(value, "cos", StringComparison.ORDINAL) || MessageFormatter.startsWith(value, "tan", StringComparison.ORDINAL) || isMinMax)
            return 3;

        if (MessageFormatter.startsWith(value, "atan2", StringComparison.ORDINAL))
            return 5;

        if (MessageFormatter.startsWith(value, "sqrt", StringComparison.ORDINAL) || MessageFormatter.startsWith(value, "atan", StringComparison.ORDINAL))
        {
            return 4;
        }

        return 0;
    }

    /**
     * Only Character tokens can be commands, and only these letters; number and name tokens are
     * Strings and never match.
     */
    private static boolean isPathCommand(Object token) {
        return token instanceof Character && "ABCFLMNQSTUVWXYZ".indexOf(((Character)token).charValue()) != -1;
    }
}
