package com.belvovio.parser.internal.c.a.p.internal.latex2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RandomGenerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ElementFactory;
import com.belvovio.parser.internal.imaging4.EnvironmentHelper;
import com.belvovio.parser.internal.c.a.p.internal.factories.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BezierCurve;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Color2;
import com.belvovio.parser.internal.c.a.p.internal.nodes.CompositeNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ContainerNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.CurvePoints;
import com.belvovio.parser.internal.c.a.p.internal.nodes.GapNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.GlyphNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.nodes.LineBreak;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Path2;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PointF;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PointNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.SpacerNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.layout.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.layout.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LatexTextUtils {
    public static char[] WHITESPACE_CHARS = { '\t', '\n', '\u000b', '\f', '\r', ' ' };
    public static final String DEFAULT_HEBREW_FONT = "Computer Modern Roman Hebrew";
    private static CoordinateSystem coordinateSystem = CoordinateSystem.Decartes;
    private static final double EPSILON = 0.001;
    private static final Map<String, String> FONT_MAP = new HashMap<String, String>();
    private static final AttributeNames FONT_ATTRIBUTES = new AttributeNames("name", "encoding", "family");

    static {
        loadFontMap();
    }

    private LatexTextUtils() {
    }

    public static void setCoordinateSystem(CoordinateSystem coordinateSystem) {
        LatexTextUtils.coordinateSystem = coordinateSystem;
    }

    public static <T> T[] toTypedArray(List<T> list, Class<?> componentType) {
        Object[] res = (Object[]) SystemArray.wrap(SystemArray.newArray(TypeHelper.getType(componentType), list.size()));
        int i = 0;
        for (T item : list) res[i++] = item;
        return (T[]) res;
    }

    public static float valueAtOrLast(float[] array, int index) {
        return index < array.length ? array[index] : array[array.length - 1];
    }

    public static int indexOfNthBracket(String token, Brackets type, int matchNum) {
        FontUtils.requireNotNull((Object) token, "token");
        FontUtils.requireNotNull(type, "type");
        char closeBracket = type.getClose();
        int matchIndex = token.indexOf((int) closeBracket);
        for (int num = 0; num < (matchNum - 1) && matchIndex != -1; num++) {
            matchIndex = token.indexOf((int) closeBracket, matchIndex + 1);
        }
        return (matchIndex == -1) ? -1 : matchIndex + 1;
    }

    public static List<BezierCurve> createEllipse(float cx, float cy, float dimension, Color2 color) {
        return createEllipseWithRadii(cx, cy, dimension / 2f, dimension / 2f, color);
    }

    public static List<BezierCurve> createEllipseWithRadii(float centerX, float centerY, float radiusX, float radiusY, Color2 color) {
        final int NUM_SEGMENTS = 512;
        double[] pointsX = new double[NUM_SEGMENTS];
        double[] pointsY = new double[NUM_SEGMENTS];
        double rad = (Math.PI * 0) / 180d;

        pointsX[0] = 1;
        pointsY[0] = 0;

        pointsX[1] = 1;
        pointsY[1] = Math.sqrt(2) - 1;

        int segmentsIn90 = NUM_SEGMENTS / 4;

        for (int i = 1; i < NUM_SEGMENTS / 2; i++) {
            double n = i * Math.PI / segmentsIn90;

            double[] point = rotatePoint(pointsX[0], pointsY[0], n);
            pointsX[2 * i] = point[0];
            pointsY[2 * i] = point[1];

            point = rotatePoint(pointsX[1], pointsY[1], n);
            pointsX[2 * i + 1] = point[0];
            pointsY[2 * i + 1] = point[1];
        }
        for (int i = 0; i < NUM_SEGMENTS; i++) {
            pointsX[i] *= radiusX;
            pointsY[i] *= radiusY;

            double[] point = rotatePoint(pointsX[i], pointsY[i], rad);
            pointsX[i] = point[0] + centerX;
            pointsY[i] = point[1] + centerY;
        }

        FontFactory factory = ElementFactory.getInstance();

        List<BezierCurve> res = new LinkedList<BezierCurve>();
        for (int i = 0; i < NUM_SEGMENTS - 1; i += 2) {
            res.add(factory.createPolygon((float) pointsX[i], (float) pointsY[i], (float) pointsX[i + 1], (float) pointsY[i + 1],
                    (float) pointsX[(i + 2) % NUM_SEGMENTS], (float) pointsY[(i + 2) % NUM_SEGMENTS], color));
        }
        return res;
    }

    public static boolean isBraceGroup(String token) {
        FontUtils.requireNotNull((Object) token, "token");
        String stripped = token.trim();
        if (stripped.isEmpty()) return false;
        char start = stripped.charAt(0);
        char end = stripped.charAt(stripped.length() - 1);
        return (start == '{') && (end == '}');
    }

    public static float getLogicalHeight(List<Box> nodes, boolean noDescent) {
        float upValue = getExtent(nodes, Side.UpLogical);
        float downValue = measureList(nodes, Side.DownLogical, noDescent);
        return Math.abs(upValue - downValue);
    }

    public static float getHeight(List<Box> nodes, boolean noDescent) {
        float upValue = getExtent(nodes, Side.Up);
        float downValue = measureList(nodes, Side.Down, noDescent);
        return Math.abs(upValue - downValue);
    }

    public static float getNodeHeight(Box node, boolean noDescent) {
        float upValue = getNodeExtent(node, Side.Up);
        float downValue = measureNode(node, Side.Down, noDescent);
        return Math.abs(upValue - downValue);
    }

    public static float getLogicalWidth(List<Box> nodes) {
        if (nodes.size() == 0) {
            return 0f;
        }
        float leftValue = getExtent(nodes, Side.LeftLogical);
        float rightValue = getExtent(nodes, Side.RightLogical);
        return rightValue - leftValue;
    }

    public static float getNodeLogicalWidth(Box node) {
        float leftValue = getNodeExtent(node, Side.LeftLogical);
        float rightValue = getNodeExtent(node, Side.RightLogical);
        return rightValue - leftValue;
    }

    public static float getWidth(List<Box> nodes) {
        float leftValue = getExtent(nodes, Side.Left);
        float rightValue = getExtent(nodes, Side.Right);
        return rightValue - leftValue;
    }

    public static float getNodeWidth(Box node) {
        float leftValue = getNodeExtent(node, Side.Left);
        float rightValue = getNodeExtent(node, Side.Right);
        return rightValue - leftValue;
    }

    public static float getExtent(List<Box> nodes, Side side) {
        return measureList(nodes, side, true);
    }

    public static float getNodeExtent(Box node, Side side) {
        return measureNode(node, side, true);
    }

    public static <T extends Box> T findFirstOfType(List<Box> nodes, Class<T> baseType) {
        T result = null;
        Box node = nodes.get(0);
        if (baseType.isInstance(node)) {
            result = baseType.cast(node);
        } else if (node instanceof CompositeNode) {
            CompositeNode composite = (CompositeNode) node;
            for (int i = 0; i < composite.size() && result == null; i++) {
                result = findFirstOfType(Collections.<Box>singletonList(composite.get(i)), baseType);
            }
        }
        return result;
    }

    public static String getFontFamily(String fontName, String encoding) {
        FontUtils.requireNotNull((Object) fontName, "name");
        FontUtils.requireNotNull((Object) encoding, "encoding");
        String key = fontKey(fontName, encoding);
        return FONT_MAP.containsKey(key) ? FONT_MAP.get(key) : "Computer Modern Roman";
    }

    public static int getSeriesWeight(String shapeSeries) {
        FontUtils.requireNotNull((Object) shapeSeries, "series");
        return "b".equals(shapeSeries) ? 1 : 0;
    }

    public static int getShapeStyle(String shapeAttribute) {
        FontUtils.requireNotNull((Object) shapeAttribute, "shape");
        return "it".equals(shapeAttribute) ? 2 : 0;
    }

    public static boolean endsWithSpace(String token) {
        return endsWithChar(token, ' ');
    }

    private static boolean endsWithChar(String token, char character) {
        int len = (token != null) ? (token.length()) : (0);
        return len > 0 && token.charAt(len - 1) == character;
    }

    public static String toRoman(int num) {
        if ((num >= 4000) || (num < 1)) {
            throw new NumberFormatException("Numbers must be in range 1-3999");
        }
        StringBuilder result = new StringBuilder(10);
        for (RomanNumeral n : RomanNumeral.copyValues()) {
            while (num >= n.getValue()) {
                num -= n.getValue();
                result.append(n.getSymbol());
            }
        }
        return result.toString();
    }

    public static boolean isMathDelimited(String rawMath) {
        FontUtils.requireNotNull((Object) rawMath, "text");
        return (rawMath.startsWith("$") && rawMath.endsWith("$") && rawMath.length() > 1 && !rawMath.endsWith("\\$")) || (rawMath.startsWith("\\(") && rawMath.endsWith("\\)")) || (rawMath.startsWith("\\begin{math}") && rawMath.endsWith("\\end{math}")) || (rawMath.startsWith("$$") && rawMath.endsWith("$$") && !rawMath.endsWith("\\$$")) || (rawMath.startsWith("\\[") && rawMath.endsWith("\\]")) || (rawMath.startsWith("\\begin{displaymath}") && rawMath.endsWith("\\end{displaymath}")) || (StringHelper.startsWith(rawMath, "\\begin{equation}") && StringHelper.endsWith(rawMath, "\\end{equation}")) || (StringHelper.startsWith(rawMath, "\\begin{eqnarray}") && StringHelper.endsWith(rawMath, "\\end{eqnarray}")) || (StringHelper.startsWith(rawMath, "\\begin{eqnarray*}") && StringHelper.endsWith(rawMath, "\\end{eqnarray*}")) || (StringHelper.startsWith(rawMath, "\\begin{align}") && StringHelper.endsWith(rawMath, "\\end{align}")) || (StringHelper.startsWith(rawMath, "\\begin{tabular}") && StringHelper.endsWith(rawMath, "\\end{tabular}"));
    }

    public static boolean isHebrew(char ch) {
        return ch >= 1424 && ch < 1536;
    }

    public static boolean isCommand(String token) {
        FontUtils.requireNotNull((Object) token, "token");
        return (token.length() > 1) && (token.charAt(0) == 92) && (!Character.isDigit(token.charAt(1)));
    }

    public static void moveListRight(List<Box> nodes, float offset) {
        for (Box node : nodes) {
            moveRight(node, offset);
        }
    }

    public static void moveRight(Box node, float offset) {
        if (!(node instanceof CompositeNode)) {
            setHorizontalPosition(node, getNodeExtent(node, Side.Left) + offset);
            return;
        }
        for (Box child : (CompositeNode) node) {
            moveRight(child, offset);
        }
        if (node instanceof TextNode) {
            TextNode text = (TextNode) node;
            if (text.getPosition() != null) {
                text.getPosition().x += offset;
            }
        }
    }

    public static void moveListDown(List<Box> nodes, float offset) {
        for (Box node : nodes) {
            moveDown(node, offset);
        }
    }

    public static void moveDown(Box node, float offset) {
        if (!(node instanceof CompositeNode)) {
            setVerticalPosition(node, getNodeExtent(node, Side.Down) + offset);
            return;
        }
        for (Box child : (CompositeNode) node) {
            moveDown(child, offset);
        }
    }

    public static void removeNodesOfType(List<Box> nodes, Class<?> type) {
        int index = 0;
        while (index < nodes.size()) {
            Box node = nodes.get(index);
            if (node.getClass() == type) {
                nodes.remove(index);
            } else {
                index++;
                if (node instanceof ContainerNode) {
                    ContainerNode parent = (ContainerNode) node;
                    int i = 0;
                    while (i < parent.size()) {
                        if (parent.get(i).getClass() == type) {
                            parent.removeAt(i);
                        } else {
                            i++;
                        }
                    }
                    if (parent.size() == 0) {
                        nodes.remove(index - 1);
                    }
                }
            }
        }
    }

    public static void setVerticalPosition(Box node, float y) {
        if (node instanceof GlyphNode) {
            GlyphNode glyph = (GlyphNode) node;
            float offset = glyph.getFont().getDescent();
            glyph.getPosition().y = (coordinateSystem == CoordinateSystem.Decartes) ? (y + offset) : (y - offset);
            return;
        } else if (node instanceof Path2) {
            Path2 path = (Path2) node;
            float offset = y - downNode(path, true);
            List<PointF> points = path.getPoints();
            for (int i = 0; i < points.size(); i++) {
                points.get(i).y = points.get(i).y + offset;
            }
            return;
        } else if (node instanceof BezierCurve) {
            BezierCurve curve = (BezierCurve) node;
            float offset = y - downNode(curve, true);
            CurvePoints p = curve.getPoints();
            p.setP0(new PointF(p.getP0().x, p.getP0().y + offset));
            p.setP1(new PointF(p.getP1().x, p.getP1().y + offset));
            p.setP2(new PointF(p.getP2().x, p.getP2().y + offset));
            p.setP3(new PointF(p.getP3().x, p.getP3().y + offset));
            curve.setPoints(p);
            return;
        } else if (node instanceof PointNode) {
            PointNode point = (PointNode) node;
            point.setPosition(new PointF(point.getPosition().x, y));
        }
        if (node instanceof CompositeNode) {
            throw new IllegalArgumentException("ApsCompositeNodes are not allowed.");
        }
    }

    public static List<Box> flattenNode(Box node) {
        if (!(node instanceof CompositeNode)) {
            return new LinkedList<Box>(Arrays.asList(node));
        } else {
            List<Box> result = new LinkedList<Box>();
            for (Box x : (CompositeNode) node) {
                result.add(x);
            }
            return result;
        }
    }

    public static float getEmWidth(GraphicsContext gr) {
        return gr.getMetrics("M").getWidth() / 3f;
    }

    public static String trimLeadingChar(String token, char searchChar) {
        FontUtils.requireNotNull((Object) token, "token");
        int i = 0;
        while (i < token.length() && token.charAt(i) == searchChar) {
            i++;
        }
        return token.substring(i);
    }

    public static String trimLeadingSpaces(String text) {
        return trimLeadingChar(text, ' ');
    }

    public static String trimTrailingChar(String token, char searchChar) {
        FontUtils.requireNotNull((Object) token, "token");
        int i = token.length() - 1;
        while (i > 0) {
            char ch = token.charAt(i);
            if ((ch > ' ') || ch == searchChar)
                break;
            i--;
        }
        return token.substring(0, i + 1);
    }

    public static String trimChar(String token, char searchChar) {
        FontUtils.requireNotNull((Object) token, "token");
        return stripTrailingChar(trimLeadingChar(token, searchChar), searchChar);
    }

    public static String trimLeadingText(String text, char searchChar) {
        FontUtils.requireNotNull((Object) text, "text");
        int i = 0;
        int len = text.length();
        while (i < len) {
            char ch = text.charAt(i);
            if ((ch > ' ') || ch == searchChar)
                break;
            i++;
        }
        return text.substring(i);
    }

    public static String normalizeTrailingSpace(String text) {
        FontUtils.requireNotNull((Object) text, "text");
        if (text.isEmpty()) return text;
        boolean endsWithSpace = false;
        for (char c = 0; c <= ' '; c++) {
            if (endsWithChar(text, c)) {
                endsWithSpace = true;
                break;
            }
        }
        text = text.trim();
        if (endsWithSpace) text += " ";
        return text;
    }

    public static int indexOfMatchingBracket(String latex, Brackets brackets, boolean findLastOpen) {
        if (brackets.getOpen() == brackets.getClose()) return latex.indexOf(brackets.getOpen());
        int result = -1, nested = 0;
        for (int i = 0; i < latex.length(); i++) {
            char ch = latex.charAt(i);
            if (ch == brackets.getOpen()) {
                nested++;
                if (findLastOpen) result = i;
            } else if (ch == brackets.getClose()) {
                nested--;
                if (!findLastOpen) {
                    result = i;
                    if (nested == -1) {
                        return result;
                    }
                }
            }
            if (nested == 0) result = -1;
        }
        return result;
    }

    static void setHorizontalPosition(Box node, float x) {
        float offset;
        if (node instanceof CompositeNode) {
            throw new IllegalArgumentException("ApsCompositeNodes are not allowed");
        } else if (node instanceof GlyphNode) {
            ((GlyphNode) node).getPosition().x = x;
        } else if (node instanceof Path2) {
            Path2 path = (Path2) node;
            offset = (x - leftNode(path));
            List<PointF> points = path.getPoints();
            for (int i = 0; i < points.size(); i++) {
                points.set(i, new PointF(points.get(i).x + offset, points.get(i).y));
            }
        } else if (node instanceof BezierCurve) {
            BezierCurve curve = (BezierCurve) node;
            offset = (x - leftNode(curve));
            CurvePoints p = curve.getPoints();
            p.getP0().x += offset;
            p.getP1().x += offset;
            p.getP2().x += offset;
            p.getP3().x += offset;
            curve.setPoints(p);
        } else if (node instanceof PointNode) {
            ((PointNode) node).getPosition().x = x;
        }
    }

    private static float measureList(List<Box> nodes, Side side, boolean linkDescent) {
        FontUtils.requireNotNull(nodes, "list");
        if (nodes.isEmpty()) {
            throw new IllegalArgumentException("The 'list' argument can't be empty list");
        }
        switch (side) {
            case LeftLogical:
                return leftLogicalList(nodes);
            case RightLogical:
                return rightLogicalList(nodes);
            case UpLogical:
                return upLogicalList(nodes);
            case DownLogical:
                return downLogicalList(nodes, linkDescent);
            case DownWithOutDescentLogical:
                return downLogicalList(nodes, false);
            case Left:
                return leftList(nodes);
            case Right:
                return rightList(nodes);
            case Up:
                return upList(nodes, false);
            case UpWithAscent:
                return upList(nodes, true);
            case Down:
                return downList(nodes, linkDescent);
            case DownWithOutDescent:
                return downList(nodes, false);
            default:
                throw new IllegalArgumentException("Specified parameter doesn't supported: " + side);
        }
    }

    private static float measureNode(Box node, Side side, boolean linkDescent) {
        FontUtils.requireNotNull(node, "apsNode");
        switch (side) {
            case Up:
                return upNode(node, false);
            case UpLogical:
                return upLogicalNode(node);
            case Down:
                return downNode(node, linkDescent);
            case DownLogical:
                return downLogicalNode(node, linkDescent);
            case DownWithOutDescent:
                return downNode(node, false);
            case DownWithOutDescentLogical:
                return downLogicalNode(node, false);
            case Left:
                return leftNode(node);
            case LeftLogical:
                return leftLogicalNode(node);
            case Right:
                return rightNode(node);
            case RightLogical:
                return rightLogicalNode(node);
            default:
                throw new IllegalArgumentException("Specified parameter doesn't supported: " + side);
        }
    }

    private static float downLogicalList(List<Box> nodes, boolean linkDescent) {
        Box firstNode = nodes.get(0);
        float result = downLogicalNode(firstNode, linkDescent);
        for (Box node : nodes) {
            float value = downLogicalNode(node, linkDescent);
            if (coordinateSystem == CoordinateSystem.Decartes) result = Math.min(result, value);
            else result = Math.max(result, value);
        }
        return result;
    }

    private static float downLogicalNode(Box node, boolean linkDescent) {
        float result;
        if (node instanceof TextNode && ((TextNode) node).getBounds().getHeight() >= 0) {
            result = Math.max(0, ((TextNode) node).getPosition().y);
        } else {
            result = downNode(node, linkDescent);
        }
        return result;
    }

    private static float downNode(Box node, boolean linkDescent) {
        float result;
        if (node instanceof GlyphNode) {
            GlyphNode glyphNode = (GlyphNode) node;
            result = linkDescent ? glyphNode.getBottom() : glyphNode.getPosition().y;
        } else if (node instanceof Path2) {
            List<PointF> points = ((Path2) node).getPoints();
            result = points.get(0).y;
            for (PointF point : points) {
                float pValue = point.y;
                if (coordinateSystem == CoordinateSystem.Decartes) result = Math.min(result, pValue);
                else result = Math.max(result, pValue);
            }
        } else if (node instanceof BezierCurve) {
            CurvePoints points = ((BezierCurve) node).getPoints();
            result = points.getP0().y;
            for (float t = 0; t <= 1; t += EPSILON) {
                double y = points.getP0().y * Math.pow(1 - t, 3) + 3 * t * Math.pow((1 - t), 2) * points.getP1().y + 3 * Math.pow(t, 2) * (1 - t) * points.getP2().y + points.getP3().y * Math.pow(t, 3);
                if (coordinateSystem == CoordinateSystem.Decartes) result = Math.min(result, (float) y);
                else result = Math.max(result, (float) y);
            }
        } else if (node instanceof PointNode) {
            PointNode pointNode = (PointNode) node;
            result = pointNode.getPosition().y + ((coordinateSystem == CoordinateSystem.Decartes) ? (-pointNode.getSize().getHeight()) : (+pointNode.getSize().getHeight()));
        } else if (node instanceof CompositeNode) {
            result = Float.NaN;
            for (Box child : (CompositeNode) node) {
                float value = downNode(child, linkDescent);
                if (Float.isNaN(result)) {
                    result = value;
                    continue;
                }
                if (coordinateSystem == CoordinateSystem.Decartes) result = Math.min(result, value);
                else result = Math.max(result, value);
            }
        } else result = Float.NaN;
        return result;
    }

    private static float downList(List<Box> nodes, boolean linkDescent) {
        float result = downNode(nodes.get(0), linkDescent);
        for (Box node : nodes) {
            float value = downNode(node, linkDescent);
            if (coordinateSystem == CoordinateSystem.Decartes) result = Math.min(result, value);
            else result = Math.max(result, value);
        }
        return result;
    }

    private static float upLogicalList(List<Box> nodes) {
        float result = upLogicalNode(nodes.get(0));
        for (Box node : nodes) {
            float value = upLogicalNode(node);
            if (coordinateSystem == CoordinateSystem.Decartes) result = Math.max(result, value);
            else result = Math.min(result, value);
        }
        return result;
    }

    private static float upLogicalNode(Box node) {
        float result;
        if (node instanceof GlyphNode) {
            GlyphNode gnode = (GlyphNode) node;
            if (node instanceof SpacerNode) {
                result = gnode.getPosition().y;
            } else {
                result = gnode.getPosition().y + ((coordinateSystem == CoordinateSystem.Decartes ? 1 : -1) * (gnode.getFont().getAscent() - gnode.getFont().getDescent()));
            }
        } else if (node instanceof CompositeNode) {
            TextNode textNode = TypeHelper.<TextNode>asType(node, TextNode.class);
            if (textNode != null && textNode.getBounds().getHeight() >= 0) {
                result = textNode.getPosition().y + (coordinateSystem == CoordinateSystem.Decartes ? textNode.getBounds().getHeight() : -textNode.getBounds().getHeight());
            } else {
                result = Float.NaN;
                for (Box child : (CompositeNode) node) {
                    float value = upLogicalNode(child);
                    result = Float.isNaN(result) ? value : (coordinateSystem == CoordinateSystem.Decartes ? Math.max(result, value) : Math.min(result, value));
                }
            }
        } else result = upNode(node, false);
        return result;
    }

    private static float upList(List<Box> nodes, boolean linkAscent) {
        float result = upNode(nodes.get(0), linkAscent);
        for (Box node : nodes) {
            float value = upNode(node, linkAscent);
            if (coordinateSystem == CoordinateSystem.Decartes) result = Math.max(result, value);
            else result = Math.min(result, value);
        }
        return result;
    }

    private static float upNode(Box node, boolean linkAscent) {
        float result;
        if (node instanceof GlyphNode) {
            GlyphNode glyphNode = (GlyphNode) node;
            if (linkAscent) result = glyphNode.getTop();
            else result = glyphNode.getPosition().y + ((coordinateSystem == CoordinateSystem.Decartes) ? glyphNode.getMetrics().getHeight() : -glyphNode.getMetrics().getHeight());
        } else if (node instanceof Path2) {
            List<PointF> points = ((Path2) node).getPoints();
            result = points.get(0).y;
            for (PointF point : points) {
                float pValue = point.y;
                if (coordinateSystem == CoordinateSystem.Decartes)
                    result = Math.max(result, pValue);
                else result = Math.min(result, pValue);
            }
        } else if (node instanceof BezierCurve) {
            CurvePoints points = ((BezierCurve) node).getPoints();
            result = points.getP0().y;
            for (float t = 0; t <= 1; t += EPSILON) {
                double y = points.getP0().y * Math.pow(1 - t, 3) + 3 * t * Math.pow((1 - t), 2) * points.getP1().y + 3 * Math.pow(t, 2) * (1 - t) * points.getP2().y + points.getP3().y * Math.pow(t, 3);
                if (coordinateSystem == CoordinateSystem.Decartes) result = Math.max(result, (float) y);
                else result = Math.min(result, (float) y);
            }
        } else if (node instanceof PointNode) {
            PointNode pointNode = (PointNode) node;
            result = pointNode.getPosition().y;
        } else if (node instanceof CompositeNode) {
            result = Float.NaN;
            for (Box child : (CompositeNode) node) {
                float value = upNode(child, linkAscent);
                if (Float.isNaN(result)) {
                    result = value;
                    continue;
                }
                if (coordinateSystem == CoordinateSystem.Decartes) result = Math.max(result, value);
                else result = Math.min(result, value);
            }
        } else result = Float.NaN;
        return result;
    }

    private static float leftList(List<Box> nodes) {
        float result = leftNode(nodes.get(0));
        for (Box node : nodes) {
            result = Math.min(result, leftNode(node));
        }
        return result;
    }

    private static float leftLogicalList(List<Box> nodes) {
        float result = leftLogicalNode(nodes.get(0));
        for (Box node : nodes) {
            result = Math.min(result, leftLogicalNode(node));
        }
        return result;
    }

    private static float leftLogicalNode(Box node) {
        float result;
        if (node instanceof TextNode && ((TextNode) node).getBounds().getWidth() >= 0) {
            result = ((TextNode) node).getPosition().x;
        } else result = leftExtent(node, node instanceof ParserContext.Marker);
        return result;
    }

    private static float leftNode(Box node) {
        return leftExtent(node, false);
    }

    private static float leftExtent(Box node, boolean includeGapNodes) {
        float result;
        if (node instanceof GlyphNode) {
            result = ((GlyphNode) node).getPosition().x;
        } else if (node instanceof Path2) {
            List<PointF> points = ((Path2) node).getPoints();
            result = points.get(0).x;
            for (PointF point : points) {
                result = Math.min(result, point.x);
            }
        } else if (node instanceof BezierCurve) {
            CurvePoints points = ((BezierCurve) node).getPoints();
            result = points.getP0().x;
            for (float t = 0; t <= 1; t += EPSILON) {
                double x = points.getP0().x * Math.pow(1 - t, 3) + 3 * t * Math.pow((1 - t), 2) * points.getP1().x + 3 * Math.pow(t, 2) * (1 - t) * points.getP2().x + points.getP3().x * Math.pow(t, 3);
                result = Math.min(result, (float) x);
            }
        } else if (node instanceof PointNode) {
            result = ((PointNode) node).getPosition().x;
        } else if (node instanceof GapNode && includeGapNodes) {
            result = Float.MAX_VALUE;
        } else if (node instanceof CompositeNode) {
            result = Float.NaN;
            for (Box child : (CompositeNode) node) {
                float cResult = leftExtent(child, includeGapNodes);
                result = Float.isNaN(result) ? cResult : Math.min(result, cResult);
            }
            if (node instanceof TextNode) {
                TextNode text = (TextNode) node;
                if (text.getMetrics() != null) result += text.getMetrics().getOffset();
            }
        } else result = Float.NaN;
        return result;
    }

    private static float rightList(List<Box> nodes) {
        float result = rightNode(nodes.get(0));
        for (Box node : nodes) {
            result = Math.max(result, rightNode(node));
        }
        return result;
    }

    private static float rightNode(Box node) {
        return rightExtent(node, false);
    }

    private static float rightLogicalList(List<Box> nodes) {
        float result = rightLogicalNode(nodes.get(0));
        for (Box node : nodes) {
            result = Math.max(result, rightLogicalNode(node));
        }
        return result;
    }

    private static float rightLogicalNode(Box node) {
        float result;
        if (node instanceof TextNode && ((TextNode) node).getBounds().getWidth() >= 0) {
            result = ((TextNode) node).getPosition().x + ((TextNode) node).getBounds().getWidth();
        } else result = rightExtent(node, node instanceof ParserContext.Marker);
        return result;
    }

    private static float rightExtent(Box node, boolean includeGapNodes) {
        float result;
        if (node instanceof GlyphNode) {
            GlyphNode glyphNode = (GlyphNode) node;
            result = glyphNode.getX() + glyphNode.getMetrics().getWidth();
        } else if (node instanceof Path2) {
            List<PointF> points = ((Path2) node).getPoints();
            result = points.get(0).x;
            for (PointF point : points) {
                result = Math.max(result, point.x);
            }
        } else if (node instanceof BezierCurve) {
            CurvePoints points = ((BezierCurve) node).getPoints();
            result = points.getP0().x;
            for (float t = 0; t <= 1; t += EPSILON) {
                double x = points.getP0().x * Math.pow(1 - t, 3) + 3 * t * Math.pow((1 - t), 2) * points.getP1().x + 3 * Math.pow(t, 2) * (1 - t) * points.getP2().x + points.getP3().x * Math.pow(t, 3);
                result = Math.max(result, (float) x);
            }
        } else if (node instanceof PointNode) {
            PointNode pointNode = (PointNode) node;
            result = pointNode.getPosition().x + pointNode.getSize().getWidth();
        } else if (node instanceof GapNode && includeGapNodes) {
            result = Float.MIN_VALUE;
        } else if (node instanceof CompositeNode) {
            result = Float.NaN;
            for (Box child : (CompositeNode) node) {
                float cResult = rightExtent(child, includeGapNodes);
                result = Float.isNaN(result) ? cResult : Math.max(result, cResult);
            }
            if (node instanceof TextNode) {
                TextNode text = (TextNode) node;
                if (text.getMetrics() != null) result += text.getMetrics().getOffset();
            }
        } else result = Float.NaN;
        return result;
    }

    public enum ReadingOrder {
        VISUAL,
        LOGICAL;

        public static ReadingOrder[] copyValues() {
            return values().clone();
        }

        public static ReadingOrder parse(String el) {
            return valueOf(ReadingOrder.class, el);
        }
    }

    public static class Brackets {
        private final char open;
        private final char close;
        public static final Brackets BRACES = new Brackets('{', '}');
        public static final Brackets PARENTHESES = new Brackets('(', ')');
        public static final Brackets SQUARE_BRACKETS = new Brackets('[', ']');

        public Brackets(char open, char close) {
            this.open = open;
            this.close = close;
        }

        public char getOpen() {
            return open;
        }

        public char getClose() {
            return close;
        }
    }

    public enum CoordinateSystem {
        Decartes,
        Screen;

        public static CoordinateSystem[] copyValues() {
            return values().clone();
        }

        public static CoordinateSystem parse(String el) {
            return valueOf(CoordinateSystem.class, el);
        }
    }

    public enum Side {
        Up,
        Down,
        Left,
        Right,
        UpWithAscent,
        DownWithOutDescent,
        DownWithOutDescentLogical,
        UpLogical,
        DownLogical,
        LeftLogical,
        RightLogical;

        public static Side[] copyValues() {
            return values().clone();
        }

        public static Side parse(String el) {
            return valueOf(Side.class, el);
        }
    }

    private static String fontKey(String fontFamily, String fontEncoding) {
        int key = 17;
        key = 37 * key + fontFamily.hashCode();
        key = 37 * key + fontEncoding.hashCode();
        return IntParser.intToString(key);
    }

    private static double[] rotatePoint(double x, double y, double rad) {
        double[] result = new double[2];
        double sinus = Math.sin(rad);
        double cosin = Math.cos(rad);
        result[0] = x * cosin - y * sinus;
        result[1] = x * sinus + y * cosin;
        return result;
    }

    private static String stripTrailingChar(String token, char searchChar) {
        int i = token.length() - 1;
        while (i > 0 && token.charAt(i) == searchChar) i--;

        return token.substring(0, i + 1);
    }

    public static boolean isEvenRandom() {
        int num = new RandomGenerator().nextInt(100);
        return num % 2 == 0;
    }

    public static float parseLength(String value) {
        String[] returnUnit = new String[]{""};
        String numValue = splitNumberAndUnit(value, returnUnit);

        String unit = returnUnit[0];
        if (StringHelper.isNullOrEmpty(unit)) {
            throw new ArgumentException3("Length value contains no units: " + numValue);
        }

        float parValue;
        try {
            parValue = FloatParser.parseFloat(numValue);
        } catch (FormatException2 e) {
            throw new ArgumentException3("Specified parameter can't be parsed to integer value");
        }

        if (StringHelper.isEqual(unit, "in")) {
            return FontUtils.inchesToPoints(parValue);
        } else if (StringHelper.isEqual(unit, "mm")) {
            return FontUtils.millimetersToPoints(parValue);
        } else if (StringHelper.isEqual(unit, "cm")) {
            return FontUtils.centimetersToPoints(parValue);
        } else if (StringHelper.isEqual(unit, "pt")) {
            return parValue;
        } else if (StringHelper.isEqual(unit, "pc")) {
            return parValue * 12;
        } else {
            throw new ArgumentException3(StringHelper.concat(new String[]{"Specified unit is not supported: ", unit}));
        }
    }

    public static String splitNumberAndUnit(String value, String[] returnUnit) {
        String result = "";
        String unit = "";

        boolean unitFound = false;
        for (int index = 0; index < value.length(); index++) {
            char ch = value.charAt(index);

            if (!unitFound && (CharHelper.isDigit(ch) || ch == '.' || ch == ' '
                    || ch == '+' || ch == '-')) {
                result += ch;
            } else {
                unit += ch;
                unitFound = true;
            }
        }

        String trimmedUnit = unit.trim();
        String trimmedNum = result.trim();
        returnUnit[0] = trimmedUnit;

        return ("".equals(trimmedNum)) ? "0" : (trimmedNum);
    }

    public static String trimNewlineBlock(String text) {
        final int searchIndex = text.indexOf("\n \n");
        if (searchIndex == -1) return StringHelper.trimEnd(text);
        return StringHelper.trimEnd(StringHelper.substringRange(text, 0, searchIndex)) + "\n \n";
    }

    public static double degreesToRadians(int degrees) {
        return (degrees * Math.PI) / 180d;
    }

    public static List<Box> extractTrailingNodes(List<Box> nodes) {
        List<Box> result = new LinkedList<Box>();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Box node = nodes.get(i);
            if (node instanceof LineBreak) break;
            result.add(0, node);
            nodes.remove(i);
        }
        return result;
    }

    public static String[] trimEmptyStrings(String[] strArr) {
        return filterEmptyStrings(Arrays.asList(strArr)).toArray(new String[0]);
    }

    public static List<String> filterEmptyStrings(List<String> strArr) {
        List<String> result = new LinkedList<String>();
        for (String str : strArr) {
            if (str.length() > 0) result.add(str);
        }
        return result;
    }

    public static GlyphNode createTextNode(float x, float y, TextStyle style) {
        return FontManager.getInstance().getElementFactory().createText("Ag", Color2.DEFAULT, x, y, style.getFamily(), style.getStyle(), style.getSize(), CoordinateSystem.Screen);
    }

    private static void loadFontMap() {
        XmlDocumentFactory xmlDoc = new XmlDocumentFactory();
        xmlDoc.load(EnvironmentHelper.openResource("/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts_map.xml"));

        if (xmlDoc.getRootElement() == null) return;
        for (XmlNode fontEl : (Iterable<XmlNode>) xmlDoc.getRootElement().getChildNodes()) {
            if (!"font".equals(fontEl.getName())) continue;
            String name = null, encoding = null, family = null;
            for (XmlNode child : (Iterable<XmlNode>) fontEl.getChildNodes()) {
                if (child.getChildNodes().getLength() == 0) continue;
                String value = child.getChildNodes().item(0).getTextContent();
                switch (FONT_ATTRIBUTES.getIndex(child.getName())) {
                    case 0:
                        name = value;
                        break;
                    case 1:
                        encoding = value;
                        break;
                    case 2:
                        family = value;
                        break;
                }
            }
            FONT_MAP.put(fontKey(name, encoding), family);
        }
    }

    private enum RomanNumeral {
        M(1000, "M"),
        CM(900, "CM"),
        D(500, "D"),
        CD(400, "CD"),
        C(100, "C"),
        XC(90, "XC"),
        L(50, "L"),
        XL(40, "XL"),
        X(10, "X"),
        IX(9, "IX"),
        V(5, "V"),
        IV(4, "IV"),
        I(1, "I");

        private final int value;
        private final String symbol;

        public static RomanNumeral[] copyValues() {
            return values().clone();
        }

        public static RomanNumeral parse(String el) {
            return valueOf(RomanNumeral.class, el);
        }

        RomanNumeral(int value, String symbol) {
            this.value = value;
            this.symbol = symbol;
        }

        private int getValue() {
            return value;
        }

        private String getSymbol() {
            return symbol;
        }
    }
}
