/*
 * Builds AnnotationNode trees for path, circle, rect, ellipse, line, polygon and polyline elements
 * and appends them to a RenderNodeList. Path data goes through two passes: the d string is
 * normalized and tokenized into numbered PathCommand entries, then those commands are walked with
 * a running current point. Along the way, straight-line points gather in the shared coordinates
 * map and are flushed into PathFigure segments whenever a move, curve, arc or close comes up. Each
 * render method gets geometry from the ShapeConverter, then clip paths from the definitions map,
 * the transform attribute (in most methods) and style, and swallows runtime failures. A path whose
 * filter names a Gaussian blur may be rasterized into a PNG image node that replaces the vector
 * node.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.c.a.p.internal.converters.PaintConverter;
import com.belvovio.parser.internal.c.a.p.internal.converters.TransformFactory;
import com.belvovio.parser.internal.drawing.caps.LinearGradientBrush;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.filters.ConvolutionFilter;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Brush;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Decimal;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.paint.GradientPaint;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.paint.PaintColor;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.svgdom.SvgElement;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.visitors.BoundsCollector;
import com.belvovio.parser.internal.c.a.p.internal.visitors.NodeDrawer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Converts SVG shape elements into render nodes.
 */
class SvgNodeConverter {
    /**
     * Emptied before each command of the second pass of parsePathData.
     */
    private final Map<Integer, Float> valueCache = new HashMap<Integer, Float>();
    private final Transformer transformer;
    /**
     * Maps element ids to elements; buildClipPath resolves clip-path references against it, and
     * getDefinitions returns this same map instance, so entries added through it are exactly what
     * buildClipPath later finds.
     */
    private final Map<String, SvgElement> definitions = new HashMap<String, SvgElement>();
    /**
     * Codes 9 to 16 from getCommandIndex, that is C, c, S, s, Q, q, T and t; parsePathData hands
     * each such command to ShapeConverter.convertCommand and gets one Bezier segment back.
     */
    private final List<Integer> shapeCommandCodes;
    /**
     * Codes of M (0) and m (1); a curve followed by one of these closes its figure, and a Z right
     * after one of these only resets the current point.
     */
    private final List<Integer> moveCommandCodes;
    private final List<Integer> argumentCounts = new LinkedList<Integer>();
    /**
     * Flat list of pending straight-line coordinates keyed 0,1,2,... as x,y,x,y, built up by
     * parsePathData until a move, curve, arc, close or the end of the path flushes them into a
     * segment. Because it is an instance field that outlives a call, parsePathData empties it
     * before its second pass.
     */
    private Map<Integer, Float> coordinates = new HashMap<Integer, Float>();
    private ValueResolver valueResolver;
    private ShapeConverter pathBuilder;
    private SvgStyleProcessor styleApplier;
    private SvgParser context;
    private static final Regex urlPattern = new Regex("(url\\()?('?)#([^']*)('?)\\)", 66);

    SvgNodeConverter(final SvgParser context, final ValueResolver valueResolver, final Transformer transformer) {

        argumentCounts.addAll(Arrays
                .asList(new Integer[] { 10, 18, 6, 4, 1, 14, 12, 16, 8 }));

        // The static list is reassigned on every construction; it holds the twenty path letters
        // that parsePathData pads with spaces while normalizing, and its order does not matter
        // because only indexOf against -1 is tested.
        pathCommandChars = new LinkedList<Character>();
        pathCommandChars.addAll(Arrays.asList(new Character[] { 'M', 'm', 'Z', 'z', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c',
                'S', 's', 'Q', 'q', 'T', 't', 'A', 'a' }));

        shapeCommandCodes = new LinkedList<Integer>();
        shapeCommandCodes.addAll(Arrays.asList(new Integer[] { 9, 10, 11, 12, 13, 14, 15, 16 }));

        moveCommandCodes = new LinkedList<Integer>();
        moveCommandCodes.addAll(Arrays.asList(new Integer[] { 0, 1 }));

        this.context = context;
        this.valueResolver = valueResolver;
        this.pathBuilder = new ShapeConverter(valueResolver, transformer);
        this.transformer = transformer;
        // The style processor receives this converter itself and is created last, after
        // valueResolver and transformer have been assigned.
        this.styleApplier = new SvgStyleProcessor(this, this.valueResolver, this.transformer);
    }

    /**
     * Gets the resolver of attribute values
     */
    ValueResolver getValueResolver() {
        return this.valueResolver;
    }

    /**
     * Получает построитель фигур
     */
    public ShapeConverter getPathBuilder() {
        return this.pathBuilder;
    }

    /**
     * Получает применитель параметров стиля
     */
    public SvgStyleProcessor getStyleApplier() {
        return this.styleApplier;
    }

    /**
     * Gets the SVG context
     */
    public SvgParser getContext() {
        return this.context;
    }

    public Map<String, SvgElement> getDefinitions() {
        return this.definitions;
    }

    private static List<Character> pathCommandChars;
    /**
     * Position in this list is what indexOf returns, and every switch in this class depends on it:
     * 0 to 19 are the path letters, 20 to 23 are x1, y1, x2, y2, 24 to 29 are circle, ellipse,
     * path, polygon, rect, polyline, and 30 is feGaussianBlur. Inserting or reordering an entry
     * shifts all of those case labels.
     */
    private static final AttributeNames commandNames = new AttributeNames("M", "m", "Z", "z", "L", "l", "H", "h", "V",
            "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path",
            "polygon", "rect", "polyline", "feGaussianBlur");

    /**
     * Разбивает выражением пути на лексемы
     *
     * @param pathData
     *            Данные пути.
     * @return Массив лексем.
     */
    private String[] tokenize(String pathData) {
        // Splits on spaces, commas, carriage returns, line feeds and tabs and drops empty pieces,
        // so runs of separators never yield empty tokens; for example "M 10,,-5\t" gives M, 10 and
        // -5. Any other character, including other whitespace such as a form feed, stays inside a
        // token.
        List<String> tokens = new LinkedList<String>();
        String buffer = "";
        for (int i = 0; i < pathData.length(); i++) {
            char current = pathData.charAt(i);
            switch (current) {
            case ' ':
            case ',':
            case '\r':
            case '\n':
            case '\t':
                // Comparing to the empty string ignoring case is only an emptiness test here.
                if (!buffer.equalsIgnoreCase("")) {
                    tokens.add(buffer);
                }
                buffer = "";
                break;

            default:
                buffer = buffer + current;
                break;
            }
        }

        // The last token has no separator after it, so it is flushed here.
        if (!buffer.equalsIgnoreCase("")) {
            tokens.add(buffer);
        }
        String[] result = new String[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            result[i] = tokens.get(i);
        }

        return result;
    }

    /**
     * Разбирает данные пути
     *
     * @param input
     *            Входной узел.
     * @param size
     *            The parent size.
     * @return Распарсенный узел.
     */
    AnnotationNode parsePathData(SvgElement input, SizeF size) {
        // Works in two passes. The first rewrites d so tokens split cleanly, then groups tokens
        // into PathCommand entries keyed 0,1,2,... holding resolved numeric arguments. The second
        // walks those commands with a current point (prevX, prevY), collecting line points in
        // coordinates and turning them, curves and arcs into PathFigure children of the returned
        // node, whose transform is applied last.
        AnnotationNode result = new AnnotationNode();
        String[] tokens;
        Map<Integer, PathCommand> commands;// Хранит статус обработанных
        // команд
        int prevCode = 19;// Хранит код предыдущей команды
        // Set when the path opens with m, which is stored as M; it makes the second pair of
        // numbers after that m start an implicit relative l.
        boolean cummutative = false;// Флаг кумулятивного режима относительных
        // осей
        boolean implicitL = false;// Флаг исключительного неявного применение L
        // после M
        String data = input.attributes.get("d");// Исходные данные
        String preprocessed = "";// Нормализованные данные
        StringBuilder preprocessedText = new StringBuilder();
        // True once the current number already has a decimal point, so a second point starts a new
        // number.
        boolean hasDot = false;

        // Нормализация данных. Исправление самых частых ошибочных случаев
        // ввода, таких как 128-128 и 128.8.9
        char c;
        String cVal = "";
        for (int i = 0; i < data.length(); i++) {
            c = data.charAt(i);
            cVal = CharHelper.charToString(c);

            // Separate a minus sign unless it belongs to an exponent
            if ("-".equals(cVal)
                    && !StringHelper.endsWithIgnoreCase(preprocessedText.toString(), "e", true, Culture.getInvariant())) {
                cVal = " -";
            }
            // A sign, a comma or whitespace ends the current number, so the next number may have
            // its own decimal point.
            if (c == '-' || c == ',' || CharHelper.isWhitespace(c)) {
                hasDot = false;
            }
            // Example: 128.8.9 becomes 128.8 .9, later read as 128.8 and 0.9.
            if (c == '.') {
                if (!hasDot) {
                    hasDot = true;
                } else {
                    cVal = " " + cVal;
                }
            }

            // Command letters also end a number and are surrounded by spaces, so M10,20L30 becomes
            // " M 10,20 L 30" and tokenizes to M, 10, 20, L, 30.
            boolean isCommandChar = pathCommandChars.indexOf(Character.valueOf(c)) > -1;
            if (isCommandChar) {
                hasDot = false;
            }
            preprocessedText.append(isCommandChar ? " " + cVal + " " : cVal);
        }

        preprocessed = preprocessedText.toString();
        tokens = tokenize(preprocessed);

        commands = new HashMap<Integer, PathCommand>();
        int idx = 0;// Индекс в токенах
        // Each token either opens a new command or appends its resolved value to the latest one; a
        // number before any command finds no command, and the null from commands.get(-1) throws
        // out of this method.
        for (String token : tokens) {
            int code = getCommandIndex(token);// Получение кода команды

            // idx counts tokens, so index 3 is the third number after a leading m: in m 1 2 3 4
            // the pair 3 4 goes into an inserted l command, which is relative as the SVG path
            // grammar requires for extra pairs after a starting m.
            if (cummutative && idx == 3 && code == 19) {
                // Выход из кумулятивного режима начальной команды m
                commands.put(commands.size(), new PathCommand(4, new HashMap())); // Добавление
                // неявной
                // команды
                // l
                prevCode = 4;
                cummutative = false;
            }
            if (code != 19) // Если token является коммандой
            {
                // A leading m is treated as M
                if (commands.size() == 0 && code == 1) {
                    // An opening m has no earlier point to be relative to, so it is absolute;
                    // cummutative then arms the check for the implicit l above.
                    code = 0;
                    cummutative = true;
                }
                commands.put(commands.size(), new PathCommand(code, new HashMap()));
                prevCode = code;
                implicitL = false;
            } else {
                // Индекс добавляемого аргумента.
                int offset = commands.get(commands.size() - 1).arguments.size();
                if (implicitL) {
                    // Добавление аргумента к отдельной команде L/l
                    commands.get(commands.size() - 1).arguments.put(offset,
                            this.valueResolver.resolve(token, StringHelper.EMPTY, input));
                    implicitL = false;
                } else {
                    commands.get(commands.size() - 1).arguments.put(offset,
                            this.valueResolver.resolve(token, StringHelper.EMPTY, input));
                    if (prevCode != 17 && prevCode != 18) {
                        implicitL = true;
                    } // Set L as implicit if not A/a command
                }
            }

            // normalizeSegments takes the map inside a list and the previous code inside a
            // one-element array so it can hand both back. Running it after every token moves a
            // third M or m number, or a seventh C or c number, into a new command as soon as it
            // appears.
            List<Map<Integer,PathCommand>> segments = new LinkedList<Map<Integer,PathCommand>>();
            segments.add(commands);
            int[] previousCode = new int[] {prevCode};
            normalizeSegments(segments, previousCode);
            commands = segments.get(0);
            prevCode = previousCode[0];
            idx++;
        }
        // Second pass: coordinates may still hold points from an earlier call, so it starts empty.
        coordinates.clear();

        float prevX = 0;
        float prevY = 0;

        // Index of the latest M or m that is not the last command; Z returns to the first point
        // recorded on that command.
        int startSubPath = 0;
        // The result always starts with one figure, which the first move reuses because nothing is
        // pending yet.
        PathFigure currentFigure = new PathFigure();
        result.addChild(currentFigure);

        for (int j = 0; j < commands.size(); j++) {
            this.valueCache.clear();

            PathCommand previousCommand = null;

            // A RuntimeException inside one command is swallowed, so that command is skipped while
            // prevX, prevY, coordinates and the current figure keep whatever it had already set.
            // For example a Z as the first command fails on the null previousCommand and is
            // ignored.
            try {
                PathCommand current = commands.get(j);
                PathCommand next = null;
                if (j < commands.size() - 1) {
                    next = commands.get(j + 1);
                }
                if (j > 0) {
                    previousCommand = commands.get(j - 1);
                }

                if (current.code == 0) // Обработка перемещения
                {
                    // At least one pending point (two values) means the previous subpath is
                    // flushed as a segment and a fresh figure opens; with nothing pending the
                    // current figure is reused.
                    if (coordinates.size() >= 2) {
                        currentFigure
                                .addSegment(this.pathBuilder.fromFloatMap(input, coordinates, false));
                        coordinates = new HashMap<Integer, Float>();
                        currentFigure = new PathFigure();
                        result.addChild(currentFigure);
                    }

                    // M arguments are copied both into coordinates and into this command's points,
                    // which Z later reads back, and the last pair becomes the current point. An M
                    // with no numbers makes the lookups below return null, so unboxing throws and
                    // the command is skipped.
                    for (int argument = 0; argument < current.arguments.size(); argument++) {
                        coordinates.put(coordinates.size(), current.arguments.get(argument));
                        current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                    }
                    prevX = coordinates.get(coordinates.size() - 2);
                    prevY = coordinates.get(coordinates.size() - 1);
                    // A trailing M is not recorded as a subpath start.
                    if (j < commands.size() - 1) {
                        startSubPath = j;
                    }
                } else if (current.code == 1) // Обработка переноса в
                // относительные
                // координаты
                {
                    if (coordinates.size() >= 2) {
                        currentFigure
                                .addSegment(this.pathBuilder.fromFloatMap(input, coordinates, false));
                        coordinates = new HashMap<Integer, Float>();
                        currentFigure = new PathFigure();
                        result.addChild(currentFigure);
                    }

                    // Every m pair is offset from the same current point; the first pass keeps m
                    // to one pair because a third number moves into a new l. Example: from
                    // (10,10), m 5 5 gives (15,15).
                    for (int argument = 0; argument < current.arguments.size(); argument += 2) {
                        coordinates.put(coordinates.size(), prevX + current.arguments.get(argument));
                        current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                        coordinates.put(coordinates.size(), prevY + current.arguments.get(argument + 1));
                        current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                    }
                    prevX = coordinates.get(coordinates.size() - 2);
                    prevY = coordinates.get(coordinates.size() - 1);
                    if (j < commands.size() - 1) {
                        startSubPath = j;
                    }
                } else if (current.code == 3) {
                    // L pairs are absolute and simply extend the pending points.
                    for (int argument = 0; argument < current.arguments.size(); argument++) {
                        coordinates.put(coordinates.size(), current.arguments.get(argument));
                        current.points.put(coordinates.size() - 1, coordinates.get(coordinates.size() - 1));
                    }
                    prevX = coordinates.get(coordinates.size() - 2);
                    prevY = coordinates.get(coordinates.size() - 1);
                } else if (current.code == 4) {
                    float prevXL = prevX;
                    float prevYL = prevY;

                    // Each l pair is relative to the point before it: from (10,10), l 5 0 0 5 adds
                    // (15,10) and then (15,15).
                    for (int argument = 0; argument < current.arguments.size(); argument += 2) {
                        coordinates.put(coordinates.size(), prevXL + current.arguments.get(argument));
                        current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                        coordinates.put(coordinates.size(), prevYL + current.arguments.get(argument + 1));
                        current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));

                        prevXL = coordinates.get(coordinates.size() - 2);
                        prevYL = coordinates.get(coordinates.size() - 1);
                    }
                    prevX = coordinates.get(coordinates.size() - 2);
                    prevY = coordinates.get(coordinates.size() - 1);
                } else if (current.code == 5) {
                    // H re-adds the current point as the line start when any command precedes it,
                    // then pairs every x with the unchanged y: from (10,20), H 50 adds (10,20) and
                    // (50,20).
                    if (previousCommand != null) {
                        coordinates.put(coordinates.size(), prevX);
                        coordinates.put(coordinates.size(), prevY);
                    }

                    for (int argument = 0; argument < current.arguments.size(); argument++) {
                        coordinates.put(coordinates.size(), current.arguments.get(argument));
                        current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                        coordinates.put(coordinates.size(), prevY);
                        current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                    }
                    prevX = coordinates.get(coordinates.size() - 2);
                    prevY = coordinates.get(coordinates.size() - 1);
                } else if (current.code == 6) {
                    // h, V and v do nothing as the first command; otherwise they push the current
                    // point first like H. h chains x offsets while y stays put, so from (10,20) h
                    // 5 5 adds (15,20) and then (20,20).
                    if (previousCommand != null) {
                        float prevYL = prevY;
                        float prevXL = prevX;

                        coordinates.put(coordinates.size(), prevXL);
                        coordinates.put(coordinates.size(), prevYL);

                        for (int argument = 0; argument < current.arguments.size(); argument++) {
                            coordinates.put(coordinates.size(), prevXL + current.arguments.get(argument));
                            current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                            coordinates.put(coordinates.size(), prevYL);
                            current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));

                            prevXL = coordinates.get(coordinates.size() - 2);
                            prevYL = coordinates.get(coordinates.size() - 1);
                        }
                        prevX = coordinates.get(coordinates.size() - 2);
                        prevY = coordinates.get(coordinates.size() - 1);
                    }
                } else if (current.code == 7) {
                    // V keeps the current x and takes each argument as an absolute y.
                    if (previousCommand != null) {
                        coordinates.put(coordinates.size(), prevX);
                        coordinates.put(coordinates.size(), prevY);
                        for (int argument = 0; argument < current.arguments.size(); argument++) {
                            coordinates.put(coordinates.size(), prevX);
                            current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                            coordinates.put(coordinates.size(), current.arguments.get(argument));
                            current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                        }
                        prevX = coordinates.get(coordinates.size() - 2);
                        prevY = coordinates.get(coordinates.size() - 1);
                    }
                } else if (current.code == 8) {
                    // v chains y offsets from the current point: from (10,20), v 5 5 adds (10,25)
                    // and then (10,30).
                    if (previousCommand != null) {
                        float prevYL = prevY;
                        float prevXL = prevX;

                        coordinates.put(coordinates.size(), prevXL);
                        coordinates.put(coordinates.size(), prevYL);

                        for (int argument = 0; argument < current.arguments.size(); argument++) {
                            coordinates.put(coordinates.size(), prevXL);
                            current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                            coordinates.put(coordinates.size(), prevYL + current.arguments.get(argument));
                            current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));

                            prevXL = coordinates.get(coordinates.size() - 2);
                            prevYL = coordinates.get(coordinates.size() - 1);
                        }
                        prevX = coordinates.get(coordinates.size() - 2);
                        prevY = coordinates.get(coordinates.size() - 1);
                    }
                } else if (current.code == 17 || current.code == 18) // Обработка
                // дуги
                {
                    // Two or more pending points are flushed into the current figure before the
                    // arc, which is appended to the same figure. A single pending point is dropped
                    // when coordinates is replaced below, though the arc still starts from it
                    // through prevX and prevY.
                    if (coordinates.size() >= 4) {
                        currentFigure
                                .addSegment(this.pathBuilder.fromFloatMap(input, coordinates, false));
                    }
                    // Arguments come in groups of seven: rx, ry, x-axis rotation, large-arc flag,
                    // sweep flag, end x, end y, with flags true when nonzero. For a, relX and relY
                    // are re-read for each group, so each relative end point builds on the
                    // previous arc's end.
                    for (int argumentIdx = 0; argumentIdx < current.arguments.size(); argumentIdx += 7) {
                        float relX = 0;
                        float relY = 0;
                        if (current.code == 18) {
                            relX = prevX;
                            relY = prevY;
                        }

                        ArcGeometry.drawArc(new PointF(prevX, prevY),
                                new PointF(current.arguments.get(argumentIdx + 5) + relX,
                                        current.arguments.get(argumentIdx + 6) + relY),
                                new SizeF(current.arguments.get(argumentIdx + 0), current.arguments.get(argumentIdx + 1)),
                                current.arguments.get(argumentIdx + 2), current.arguments.get(argumentIdx + 3) != 0,
                                current.arguments.get(argumentIdx + 4) != 0, currentFigure);

                        prevX = current.arguments.get(argumentIdx + 5) + relX;
                        prevY = current.arguments.get(argumentIdx + 6) + relY;
                    }
                    coordinates = new HashMap<Integer, Float>();
                } else if (shapeCommandCodes.contains(current.code)) {
                    // As with arcs, two or more pending points become a segment before the curve.
                    if (coordinates.size() >= 4) {
                        currentFigure
                                .addSegment(this.pathBuilder.fromFloatMap(input, coordinates, false));
                    }

                    // convertCommand gets the command through a one-element array so it can pass
                    // back a replacement, and also receives the previous command and the current
                    // point.
                    PathCommand[] output = new PathCommand[1];
                    BezierSegment segment;
                    output[0] = current;
                    segment = pathBuilder.convertCommand(input, output, previousCommand, true, prevX, prevY);
                    current = output[0];
                    currentFigure.addSegment(segment);
                    // A curve followed by M, m or Z closes its figure here and opens a new one;
                    // the curve's end point then becomes the current point.
                    if (next != null && (moveCommandCodes.contains(next.code) || next.code == 2)) {
                        currentFigure.setClosed(true);
                        currentFigure = new PathFigure();
                        result.addChild(currentFigure);
                    }

                    coordinates = new HashMap<Integer, Float>();
                    prevX = segment.getCurve().getEndPoint().getX();
                    prevY = segment.getCurve().getEndPoint().getY();
                } else if (current.code == 2) {
                    // A Z right after M or m only moves the current point back. Otherwise pending
                    // points are flushed into a figure that is then closed. Example: M 0 0 L 10 0
                    // L 10 10 Z flushes three points into a closed figure, leaves a new empty
                    // figure, and resets the current point to (0,0).
                    if (!moveCommandCodes.contains(previousCommand.code)) {
                        if (coordinates.size() >= 2) {
                            currentFigure
                                    .addSegment(this.pathBuilder.fromFloatMap(input, coordinates, false));
                            currentFigure.setClosed(true);
                            currentFigure = new PathFigure();
                            result.addChild(currentFigure);
                        }

                        // coordinates is not replaced after the flush, so this adds the subpath
                        // start only when one point or none is pending, as after a curve, which
                        // empties coordinates.
                        if (coordinates.size() < 4) {
                            coordinates.put(coordinates.size(), commands.get(startSubPath).points.get(0));
                            current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                            coordinates.put(coordinates.size(), commands.get(startSubPath).points.get(1));
                            current.points.put(current.points.size(), coordinates.get(coordinates.size() - 1));
                        }
                    }

                    // After Z the current point becomes the first point recorded on the latest
                    // subpath start.
                    if (coordinates.size() > 0) {
                        prevX = commands.get(startSubPath).points.get(0);
                        prevY = commands.get(startSubPath).points.get(1);
                    }
                    coordinates = new HashMap<Integer, Float>();
                }
            } catch (RuntimeException e) {
            }
        }

        // Trailing points are flushed only when there are at least two, so a lone final move point
        // produces no segment.
        if (coordinates.size() >= 4) {
            currentFigure.addSegment(this.pathBuilder.fromFloatMap(input, coordinates, false));
        }

        // Apply scale and transform on the node
        if (input.attributes.containsKey("transform")) {
            // The transform is applied to the whole result node once every figure exists.
            this.transformer.apply(input, result, size.copy());
        }
        return result;
    }

    /**
     * Отрисовывает узел
     *
     * @param input
     *            Упаковываемый elemenst.
     * @param head
     *            Вставляемые узлы.
     * @param size
     *            Размер контейнера, в который включён renderer.
     */
    void renderElement(SvgElement input, final RenderNodeList head, SizeF size) {
      // Builds a path node. x and y become a translate folded into the transform attribute, and
      // parsePathData builds the geometry and applies that transform. Clip, style, an optional
      // blur raster, gradients and styles then follow in that order. Any RuntimeException ends the
      // call silently, leaving whatever was already added to head.
      try {
        String transform = StringHelper.EMPTY;

        // The element's own attribute map is changed, so rendering the same element twice appends
        // the translate twice. Example: x=5 with transform scale(2) gives "scale(2) translate(5,
        // 0)", an absent coordinate counting as 0.
        if (input.attributes.containsKey("x") || input.attributes.containsKey("y")) {
            float x = 0;
            float y = 0;

            if (input.attributes.containsKey("x")) {
                x = this.valueResolver.resolve(input.attributes.get("x"), "x", input);
            }
            if (input.attributes.containsKey("y")) {
                y = this.valueResolver.resolve(input.attributes.get("y"), "y", input);
            }

            transform = StringHelper.concat(new String[] { " translate(", FloatParser.format(x), ", ",
                    FloatParser.format(y), ")" });
            if (input.attributes.containsKey("transform")) {
                input.attributes.put("transform", input.attributes.get("transform") + transform);
            } else {
                input.attributes.put("transform", transform);
            }
        }

        AnnotationNode converted = this.parsePathData(input, size.copy());
        converted.setType(1);

        if (input.attributes.containsKey("clip-path") || input.attributes.containsKey("view-clip-id")) {
            converted.setClip(this.buildClipPath(size.copy(), input));
        }

        // Apply style elements on the node
        this.styleApplier.applyStyle(converted, input, size.copy(), head);
        // An opacity of exactly 0 after styling is reset to 1, so such a path is still drawn.
        if (converted.getOpacity() != null && converted.getOpacity().getValue() == 0f) {
            converted.getOpacity().setValue(1f);
        }

        // When a Gaussian blur was rasterized, the image node stands in for the shape: neither the
        // vector node nor its gradients and styles are added.
        if (this.tryApplyFilter(input.attributes, head, converted)) {
            return;
        }

        // The node joins head before the gradient and style definitions run, and those steps also
        // receive head.
        head.add(converted);

        // Add gradient to node
        Gradient gradientDefs = new Gradient();
        gradientDefs.apply(input, converted, head, size.copy(), this);

        // Добавить стили к узлу SVG
        Style stylesDefs = new Style();
        stylesDefs.apply(input, converted, head, size.copy(), this);
        
      } catch (RuntimeException e) {// Пропустить
      }
    }

    private boolean tryApplyFilter(final Map<String, String> attributes, final RenderNodeList head,
            AnnotationNode node) {
        // Only a filter value starting with url(# whose name is a key of the style processor's
        // filter map is considered. The first feGaussianBlur child decides the result and later
        // children are not examined; a filter without such a child leaves the shape to be drawn
        // normally.
        boolean result = false;
        if (!attributes.containsKey("filter")) {
            return false;
        }
        String svgFilter = attributes.get("filter");
        // The prefix test is literal, so a quoted form such as url('#f') does not match and the
        // filter is ignored.
        if (!StringHelper.startsWith(svgFilter, "url(#")) {
            return false;
        }
        String filterName = this.parseUrlReference(svgFilter);
        if (!this.styleApplier.getFilters().containsKey(filterName)) {
            return false;
        }
        SvgElement input = (SvgElement) this.styleApplier.getFilters().get(filterName);
        for (SvgElement child : input.getChildren()) {
            switch (commandNames.indexOf(child.name)) {
            case 30:
                return this.renderBlurFilter(attributes, child.attributes, head, node);
            default:
                break;
            }
        }

        return result;
    }

    private boolean renderBlurFilter(final Map<String, String> bAttributes,
            final Map<String, String> filterAttributes, final RenderNodeList head, AnnotationNode node) {
        // Rasterizes node into a blurred PNG and adds it to head as an ImageSource, returning
        // true. It returns false without adding anything when the measured area exceeds 4,000,000
        // or the area after scaling by stdDeviation does not fit within that limit, so the caller
        // then draws the vector shape.
        BoundsCollector collector = new BoundsCollector();
        node.accept(collector);
        // Bounds are measured from the node's geometry and then mapped through a transform built
        // from the node's extent.
        RectangleF bounds = collector.getResult().transform(TransformFactory.fromSize(node.getExtent())).copy();

        RectangleF negBounds = bounds.copy();

        float area = bounds.getWidth() * bounds.getHeight();
        if (area > 4000000) {
            return false;
        }

        NodeDrawer renderer = new NodeDrawer();
        float imgScale = 1.25f;
        float bScale = 1.0f;
        // stdDeviation, parsed with the invariant culture, both enlarges the output rectangle and
        // goes into the blur kernel; without it the factor is 1.
        if (filterAttributes.containsKey("stdDeviation")) {
            bScale = TypeHelper.toFloat(
                    Decimal.parse(filterAttributes.get("stdDeviation"), Culture.getInvariant()), 15);
        }
        negBounds.scale(bScale, bScale);
        float scaledArea = Math.abs(negBounds.getWidth() * negBounds.getHeight());
        // Written as a negated <= so that a NaN area also returns false.
        if (!(scaledArea <= 4000000)) {
            return false;
        }
        // Drawing is scaled by 0.75 into a bitmap 1.25 times the scaled rectangle, truncated to
        // whole pixels: a 200 by 100 rectangle gets a 250 by 125 pixel bitmap, and the drawn shape
        // spans about 150 by 75 of it.
        float fOffset = 0.75f;

        // 2498570 is the 32bpp ARGB pixel format
        Bitmap3 bmp0 = new Bitmap3((int) (negBounds.getWidth() * imgScale), (int) (negBounds.getHeight() * imgScale),
                2498570);
        try {
            bmp0.setResolution(120f, 120f);

            Canvas g0 = Canvas.createCanvas(bmp0);
            try {
                // The default backdrop is white at alpha 1 out of 255.
                Brush background = new LazyValue(Color.fromArgb(1, 255, 255, 255).toArgb());
                // A solid paint replaces the backdrop with the paint's own RGB at alpha 1.
                ValueWrapper colorPaint = TypeHelper.tryCast(node.getPaint(), ValueWrapper.class);
                if (colorPaint != null) {
                    LazyValue latch = (LazyValue) PaintConverter.convert(colorPaint);
                    latch.setColor(Color.fromArgb(1,
                            (latch.getColor().getR() & 0xFF),
                            (latch.getColor().getG() & 0xFF),
                            (latch.getColor().getB() & 0xFF)).toArgb()); //Modify color to almost transparent
                    background = latch;
                } else {
                    GradientPaint gradientPaint = TypeHelper.tryCast(node.getPaint(), GradientPaint.class);

                    if (gradientPaint != null) {
                        //Remember alpha from stops
                        int[] alphas = new int[ gradientPaint.getStops().length];
                        for (int i = 0; i <  gradientPaint.getStops().length; i++) {
                            GradientStop stop = gradientPaint.getStops()[i];
                            alphas[i] = stop.getColor().getA();
                            stop.setColor(PaintColor.fromArgb(0,
                                    (stop.getColor().getR() & 0xFF),
                                    (stop.getColor().getG() & 0xFF),
                                    (stop.getColor().getB() & 0xFF)));
                        }
                        background = (LinearGradientBrush) PaintConverter.convert(gradientPaint);
                        //Restore stops alpha
                        for (int i = 0; i < gradientPaint.getStops().length; i++)
                        {
                            GradientStop stop = gradientPaint.getStops()[i];
                            stop.setColor(PaintColor.fromArgb(alphas[i],
                                    stop.getColor().getR() & 0xFF,
                                    stop.getColor().getG() & 0xFF,
                                    stop.getColor().getB() & 0xFF));
                        }
                    }
                }
                // The backdrop fills the whole bitmap first; the transform then maps the rectangle
                // origin to pixel (0,0) at 0.75 scale. With the rectangle at (100,50), a node
                // point at (200,50) lands at (75,0).
                g0.fillRect(background, new RectangleF(0.0F, 0.0F, bmp0.getWidth(), bmp0.getHeight()));
                g0.concatTransform(new Matrix2(fOffset, 0, 0, fOffset, -negBounds.getX() * fOffset, -negBounds.getY() * fOffset));
                renderer.draw(node, g0);
            } finally {
                // The canvas is disposed even when drawing throws, and before the bitmap is
                // filtered.
                if (g0 != null) {
                    g0.dispose();
                }
            }

            float opacity = 1.0f;
            int kernelSize;

            // opacity comes from the shape element's own attributes rather than the filter's, and
            // defaults to 1.
            if (bAttributes.containsKey("opacity")) {
                opacity = TypeHelper.toFloat(
                        Decimal.parse(bAttributes.get("opacity"), Culture.getInvariant()), 15);
            }

            // Kernel size uses the unscaled bounds: a side under 10 or an area above 1,000,000
            // gives 3, and any other area gives 17. For example 500 by 400 (200,000) gives 17,
            // while 1200 by 1000 gives 3.
            if (bounds.getWidth() < 10 || bounds.getHeight() < 10) {
                kernelSize = 3;
            } else if (area > 1_000_000) {
                kernelSize = 3;
            } else if (area > 5_000_000) {
                kernelSize = 15;
            } else {
                kernelSize = 17;
            }

            // The blurred copy is encoded as PNG in memory; the image node gets the scaled
            // rectangle's location and size, not the bitmap's pixel size.
            Bitmap3 bmp = ConvolutionFilter.apply(bmp0, ConvolutionFilter.createKernel(kernelSize, bScale), opacity, 1d, 0);
            try {
                MemoryStream2 ms = new MemoryStream2();
                bmp.saveAs(ms, ImageFormat2.getPng());
                byte[] imageBytes = ms.toArray();

                ImageSource imgNode = new ImageSource(negBounds.getLocation().copy(), negBounds.getSize().copy(),
                        imageBytes);
                head.add(imgNode);
            } finally {
                if (bmp != null) {
                  bmp.dispose(); 
                }
            }

        } finally {
            // Both bitmaps are released in finally blocks, the blurred one before the source.
            if (bmp0!= null) {
              bmp0.dispose();
            }
        }

        return true;
    }
    
    /**
     * Получает код команды
     * 
     * @param command
     *            Входные данные.
     * @return Код команды.
     */
    private int getCommandIndex(String command) {
        // Maps a token to the code used throughout parsePathData: M is 0, m is 1, Z and z are both
        // 2, and L through a follow as 3 to 18 in list order. Anything else, numbers and names
        // such as x1 or circle included, gives 19, the argument code.
        int idx = 0;
        switch (commandNames.indexOf(command)) {
        case 0: // "M":
            idx = 0;
            break;
        case 1: // "m":
            idx = 1;
            break;
        case 2: // "Z":
            idx = 2;
            break;
        case 3: // "z":
            idx = 2;
            break;
        case 4: // "L":
            idx = 3;
            break;
        case 5: // "l":
            idx = 4;
            break;
        case 6: // "H":
            idx = 5;
            break;
        case 7: // "h":
            idx = 6;
            break;
        case 8: // "V":
            idx = 7;
            break;
        case 9: // "v":
            idx = 8;
            break;
        case 10: // "C":
            idx = 9;
            break;
        case 11: // "c":
            idx = 10;
            break;
        case 12: // "S":
            idx = 11;
            break;
        case 13: // "s":
            idx = 12;
            break;
        case 14: // "Q":
            idx = 13;
            break;
        case 15: // "q":
            idx = 14;
            break;
        case 16: // "T":
            idx = 15;
            break;
        case 17: // "t":
            idx = 16;
            break;
        case 18: // "A":
            idx = 17;
            break;
        case 19: // "a":
            idx = 18;
            break;
        default:
            idx = 19;
            break;
        }
        return idx;
    }

    /**
     * Выносит последний аргумент последней команды в новую неявную команду,
     * если у команды M/m или C/c аргументов больше, чем нужно.
     *
     * @param segments
     *            Список, первым элементом которого являются команды.
     * @param previousCode
     *            Код предыдущей команды.
     */
    static void normalizeSegments(final List<Map<Integer,PathCommand>> segments, int[] previousCode) {
        // Only the last command is examined. Example: in M 1 2 3 4, M holds 1 2 3 when 3 arrives,
        // so 3 moves into a new L and previousCode becomes 3; the 4 then lands on that L, which is
        // never split. A RuntimeException inside is swallowed, leaving the map changed only as far
        // as it got.
        try {
            Map<Integer, PathCommand> figures = segments.get(0);
            PathCommand lastCommand = figures.get(figures.size() - 1);
            // An M continues as absolute L and an m as relative l, matching how the SVG path
            // grammar reads extra coordinate pairs after a move.
            if ((previousCode[0] == 1 || previousCode[0] == 0) && lastCommand.arguments.size() > 2) {
                    PathCommand command = new PathCommand(previousCode[0], new HashMap<Integer, Float>());
                    if (previousCode[0] == 1) {
                        command.code = 4; // l
                    }
                    if (previousCode[0] == 0) {
                        command.code = 3; // L
                    }
                    previousCode[0] = command.code;

                    // The moved value sits at the highest key, so removing it keeps the remaining
                    // keys contiguous.
                    command.arguments.put(command.arguments.size(), lastCommand.arguments.get(lastCommand.arguments.size() - 1));
                    lastCommand.arguments.remove(lastCommand.arguments.size() - 1);
                    figures.put(figures.size(), command);
           }

            // 9 - C, 10 - c
            if ((previousCode[0] == 10 || previousCode[0] == 9) && lastCommand.arguments.size() > 6)
            {
                    // For C or c the seventh number opens a new command of the same code, so
                    // repeated curves end up as separate six-number commands. lastCommand still
                    // refers to the command read before the first block, but that block never
                    // leaves 9 or 10 in previousCode, so only one block can act per call.
                    PathCommand command = new PathCommand(previousCode[0], new HashMap<Integer, Float>());
                    if (previousCode[0] == 10) {
                        command.code = 10; // c
                    }
                    if (previousCode[0] == 9) {
                        command.code = 9; // C
                    }
                    previousCode[0] = command.code;

                    command.arguments.put(command.arguments.size(), lastCommand.arguments.get(lastCommand.arguments.size() - 1));
                    lastCommand.arguments.remove(lastCommand.arguments.size() - 1);
                    figures.put(figures.size(), command);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Renders a circle element.
     *
     * @param input
     *            Упаковываемый element.
     * @param head
     *            Вставляемые узлы.
     * @param size
     *            Размер контейнера, в который включён renderer
     * @param fillNode
     *            If set to <c>true</c> fill node.
     */
    void renderPathElement(SvgElement input, final RenderNodeList head, SizeF size, boolean fillNode) {
      // Builds the geometry with convertCircle into a node that is added to head before anything
      // else, so the node stays in head even when a later step throws; clip, transform and style
      // are then applied to it in place.
      try {
        AnnotationNode converted = new AnnotationNode();
        head.add(converted);

        converted.addChild(this.pathBuilder.convertCircle(input, fillNode, size.copy()));

        if (input.attributes.containsKey("clip-path") || input.attributes.containsKey("view-clip-id")) {
            converted.setClip(this.buildClipPath(size.copy(), input));
        }

        // Apply scale and transform on the node
        if (input.attributes.containsKey("transform")) {
            this.transformer.apply(input, converted, size.copy());
        }

        // Apply style elements on the node
        this.styleApplier.applyStyle(converted, input, size.copy(), head);
      } catch (RuntimeException e) {
      }
    }

    /**
     * Renders a rect element.
     *
     * @param input
     *            Упаковываемый element.
     * @param head
     *            Вставляемые узлы.
     * @param size
     *            Размер контейнера, в который включён renderer
     * @param fillNode
     *            Not used.
     */
    void renderPolyline(SvgElement input, final RenderNodeList head, SizeF size, boolean fillNode) {
      // Builds a rectangle through convertRectangle. Style is applied before the node joins head
      // and the clip is attached only afterwards, so a failure while building the clip leaves the
      // node in head unclipped. The transformer here receives size directly rather than
      // size.copy().
      try {
        AnnotationNode converted = new AnnotationNode();
        converted.setType(1);

        converted.addChild(this.pathBuilder.convertRectangle(input, size.copy()));

        // Apply scale and transform on the node
        if (input.attributes.containsKey("transform")) {
            this.transformer.apply(input, converted, size);
        }

        // Apply style elements on the node
        this.styleApplier.applyStyle(converted, input, size.copy(), head);

        head.add(converted);

        if (input.attributes.containsKey("clip-path") || input.attributes.containsKey("view-clip-id")) {
            converted.setClip(this.buildClipPath(size.copy(), input));
        }
       } catch (RuntimeException e) {
       }
    }

    /**
     * Renders a polygon or polyline element.
     *
     * @param input
     *            The shape definition.
     * @param head
     *            Target render node.
     * @param size
     *            The parent size.
     * @param fill
     *            If set to <c>true</c> fill the shape.
     */
    void renderShapeGroup(SvgElement input, final RenderNodeList head, SizeF size, boolean fill) {
      try {
        // The node comes complete from convertPolyline; this method attaches clip and style and
        // then adds it, without applying the transform attribute itself.
        AnnotationNode node = this.pathBuilder.convertPolyline(input, size.copy(), fill);

        if (input.attributes.containsKey("clip-path") || input.attributes.containsKey("view-clip-id")) {
            node.setClip(this.buildClipPath(size.copy(), input));
        }

        this.styleApplier.applyStyle(node, input, size.copy(), head);
        head.add(node);
      } catch (RuntimeException e) {
      }
    }

    /**
     * Renders an ellipse element.
     *
     * @param input
     *            Упаковываемый element.
     * @param head
     *            Вставляемые узлы.
     * @param size
     *            Размер контейнера, в который включён renderer
     */
    void renderUseElement(SvgElement input, final RenderNodeList head, SizeF size) {
      try {
        // Builds an ellipse through convertEllipse; clip, transform and style are all applied
        // before the node joins head, so a failure in any of them keeps this node out of head.
        AnnotationNode converted = new AnnotationNode();
        converted.addChild(this.pathBuilder.convertEllipse(input, size.copy()));

        if (input.attributes.containsKey("clip-path") || input.attributes.containsKey("view-clip-id")) {
            converted.setClip(this.buildClipPath(size.copy(), input));
        }

        // Apply scale and transform on the node
        if (input.attributes.containsKey("transform")) {
            this.transformer.apply(input, converted, size.copy());
        }

        // Apply style elements on the node
        this.styleApplier.applyStyle(converted, input, size.copy(), head);
        head.add(converted);
      } catch (RuntimeException e) {
      }
    }

    /**
     * Renders a line element.
     *
     * @param input
     *            Упаковываемый element.
     * @param head
     *            Вставляемые узлы.
     * @param size
     *            Размер контейнера, в который включён renderer
     */
    void renderLineElement(SvgElement input, final RenderNodeList head, SizeF size) {
      try {
        AnnotationNode converted = new AnnotationNode();
        float x1 = 0;
        float x2 = 0;
        float y1 = 0;
        float y2 = 0;

        // Each endpoint absent from the attributes stays 0, so a line with only x2=10 runs from
        // (0,0) to (10,0).
        for (Map.Entry<String, String> attribute : input.attributes.entrySet()) {
            switch (commandNames.indexOf(attribute.getKey().toString())) {
            case 20: // "x1"
                x1 = this.valueResolver.resolve(input.attributes.get("x1"), "x1", input);
                break;

            case 21: // "y1"
                y1 = this.valueResolver.resolve(input.attributes.get("y1"), "y1", input);
                break;

            case 22: // "x2"
                x2 = this.valueResolver.resolve(input.attributes.get("x2"), "x2", input);
                break;

            case 23: // "y2"
                y2 = this.valueResolver.resolve(input.attributes.get("y2"), "y2", input);
                break;

            default:
                break;
            }
        }

        // A single PolyLineSegment of two points, x1 y1 then x2 y2, forms the only figure.
        PolyLineSegment segment = new PolyLineSegment(new float[] { x1, y1, x2, y2 });
        PathFigure figure = new PathFigure();
        figure.addSegment(segment);
        converted.addChild(figure);

        // Apply scale and transform on the node
        if (input.attributes.containsKey("transform")) {
            this.transformer.apply(input, converted, size.copy());
        }

        if (input.attributes.containsKey("clip-path") || input.attributes.containsKey("view-clip-id")) {
            converted.setClip(this.buildClipPath(size.copy(), input));
        }

        // Apply style elements on the node
        this.styleApplier.applyStyle(converted, input, size.copy(), head);

        // Add processed (converted) node to the common list (render list)
        head.add(converted);
      } catch (RuntimeException e) {
      }
    }

    String parseUrlReference(String svgFilter) {
        // Peels a reference down to its name: url('#blur1') becomes '#blur1'), then #blur1), then
        // blur1), and finally blur1. Quotes are removed only when the text left after url( starts
        // with one, and a value without # keeps its first character. An empty string at that point
        // makes charAt(0) throw StringIndexOutOfBoundsException.
        String result = "";
        svgFilter = StringHelper.replace(svgFilter, "url(", "");
        if (svgFilter.charAt(0) == '\'') {
            svgFilter = StringHelper.replace(svgFilter, "'", "");
        }
        if (svgFilter.charAt(0) == '#') {
            svgFilter = StringHelper.removeRange(svgFilter, 0, 1);
        }
        if (StringHelper.endsWith(svgFilter, ")")) {
            svgFilter = StringHelper.substring(svgFilter, 0, svgFilter.length() - 1);
        }
        
        return svgFilter;
    }

    AnnotationNode buildClipPath(SizeF size, SvgElement input) {
        // Returns a node with one converted child per supported clip child (circle, ellipse, path,
        // polygon, rect), or null when no clip-path id is found in definitions. Each matched
        // reference creates a fresh node, so with several semicolon-separated references only the
        // last matched one is returned.
        AnnotationNode clipPath = null;
        List<String> validTypes = new LinkedList<String>(Arrays.asList(new String[] { "circle", "ellipse", "path", "polygon", "rect" }));

        if (input.attributes.containsKey("clip-path")) {
            String[] pathStrings = StringHelper.split(input.attributes.get("clip-path"), new String[] { ";" }, 1);
            for (String clipPathString : pathStrings) {
                String id = this.parseUrlReference(clipPathString);

                if (this.definitions.containsKey(id)) {
                    SvgElement clipPathNode = this.definitions.get(id);
                    // objectBoundingBox must match exactly; the clipped element's own bounds are
                    // then measured once and each supported child is rescaled into them before
                    // conversion.
                    boolean isBb = clipPathNode.attributes.containsKey("clipPathUnits") && "objectBoundingBox".equals(clipPathNode.attributes.get("clipPathUnits"));
                    RectangleF realBounds = new RectangleF();
                    if (isBb) {
                        this.computeBounds(input, size.copy()).copyTo(realBounds);
                    }

                    clipPath = new AnnotationNode();
                    clipPath.setType(1);

                    for (SvgElement child : clipPathNode.getChildren()) {
                        if (isBb && validTypes.contains(child.name)) {
                            // scaleToBounds replaces the child's attribute map, so the definition
                            // element keeps the scaled values afterwards.
                            this.scaleToBounds(child, realBounds.copy());
                        }

                        // polyline children and any other names fall through and add nothing to
                        // the clip.
                        switch (commandNames.indexOf(child.name)) {
                        case 24: // "circle":
                            clipPath.addChild(this.getPathBuilder().convertCircle(child, true, size.copy()));
                            break;
                        case 25: // "ellipse":
                            clipPath.addChild(this.getPathBuilder().convertEllipse(child, size.copy()));
                            break;
                        case 26: // "path":
                            clipPath.addChild(this.parsePathData(child, size.copy()));
                            break;
                        case 27: // "polygon":
                            clipPath.addChild(this.getPathBuilder().convertPolyline(child, size.copy(), true));
                            break;
                        case 28: // "rect":
                            clipPath.addChild(this.getPathBuilder().convertRectangle(child, size.copy()));
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }

        if (input.attributes.containsKey("view-clip-id")) {
        }

        if (clipPath == null || clipPath.getType() == 0) {
            return null;
        }

        return clipPath;
    }

    private void scaleToBounds(SvgElement child, RectangleF boundingBox) {
        // Maps 0-to-1 fractions into user space: width-type keys (x, cx, r, width) scale by the
        // box width and height-type keys (y, cy, height) by its height, and positions also shift
        // by the box origin. Example: box at (100,50) sized 200 by 80 turns cx 0.5 into 200pt and
        // r 0.25 into 50pt. Values must parse as invariant-culture decimals or the conversion
        // throws.
        List<String> xMetrics = new LinkedList<String>(Arrays.asList(new String[] { "x", "cx", "r", "width" }));
        List<String> yMetrics = new LinkedList<String>(Arrays.asList(new String[] { "y", "cy", "height" }));
        // Writes go to a copy while the loop reads the original, so the map being iterated is
        // never changed; the copy then replaces child.attributes.
        Map<String, String> attributes = new HashMap<String, String>(child.attributes);
        for (Map.Entry<String, String> attribute : child.attributes.entrySet()) {
            if (!xMetrics.contains(attribute.getKey().toString()) && !yMetrics.contains(attribute.getKey().toString())) {
                continue;
            }

            float value = TypeHelper.toFloat(Convert2.toDecimal(attribute.getValue().toString(), Culture.getInvariant()), 15);

            if (xMetrics.contains(attribute.getKey().toString())) {
                value *= boundingBox.getWidth();
                if ("x".equals(attribute.getKey()) || "cx".equals(attribute.getKey())) {
                    value += boundingBox.getX();
                }
            }

            if (yMetrics.contains(attribute.getKey().toString())) {
                value *= boundingBox.getHeight();
                if ("y".equals(attribute.getKey()) || "cy".equals(attribute.getKey())) {
                    value += boundingBox.getY();
                }
            }

            attributes.put(attribute.getKey().toString(), StringHelper.concat(new String[] { FloatParser.format(value), "pt" }));
        }

        child.attributes = attributes;
    }

    RectangleF computeBounds(SvgElement input, SizeF size) {
        // Measures an element by converting it by name into a temporary node and collecting its
        // bounds. Names other than circle, ellipse, path, polygon, rect and polyline return the
        // rectangle from new RectangleF(). A path is measured after parsePathData has applied its
        // transform attribute.
        RectangleF bounds = new RectangleF();
        switch (commandNames.indexOf(input.name)) {
        case 24: // "circle":
            AnnotationNode circle = new AnnotationNode();
            circle.addChild(this.getPathBuilder().convertCircle(input, true, size.copy()));
            RectangleF cb = this.measureBounds(circle);
            cb.copyTo(bounds);
            break;
        case 25: // "ellipse":
            AnnotationNode ellipse = new AnnotationNode();
            ellipse.addChild(this.getPathBuilder().convertEllipse(input, size.copy()));
            RectangleF eb = this.measureBounds(ellipse);
            eb.copyTo(bounds);
            break;
        case 26: // "path":
            AnnotationNode path = this.parsePathData(input, size.copy());
            RectangleF pb = this.measureBounds(path);
            pb.copyTo(bounds);
            break;
        case 27: // "polygon":
            AnnotationNode polygon = this.getPathBuilder().convertPolyline(input, size.copy(), true);
            RectangleF polyb = this.measureBounds(polygon);
            polyb.copyTo(bounds);
            break;
        case 28: // "rect":
            PathFigure rect = this.getPathBuilder().convertRectangle(input, size.copy());
            AnnotationNode rectNode = new AnnotationNode();
            rectNode.addChild(rect);
            RectangleF rectb = this.measureBounds(rectNode);
            rectb.copyTo(bounds);
            break;
        case 29: // "polyline":
            AnnotationNode polyline = this.getPathBuilder().convertPolyline(input, size.copy(), true);
            RectangleF linesb = this.measureBounds(polyline);
            linesb.copyTo(bounds);
            break;
        default:
            break;
        }

        return bounds;
    }

    RectangleF measureBounds(AnnotationNode node) {
        // Visits the node with a BoundsCollector and returns the rectangle part of its result;
        // unlike renderBlurFilter, no transform from the node's extent is applied.
        BoundsCollector collector = new BoundsCollector();
        node.accept(collector);
        return collector.getResult().getRectangle();
    }
}
