/*
 * Turns shape path and formula strings into drawable geometry. parseGeometryPaths reads the path
 * string from getColor, an origin pair from getCaption and a size pair from getLabel, scales every
 * point into the requested width and height, and returns one GraphicsPath2 per figure ended by
 * 'e'. fillGeometry sets the type and adjustments on a GeometryShape and, when the type is -1 or
 * 0, replaces its geometry with a FormatTable that createGeometry builds from adjust values, guide
 * formulas and path segments. All four switches use positions in formulaKeywords as case numbers,
 * and readBounds and parseLongList supply the shared defaults for missing or malformed number
 * lists.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.EquationElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.FormulaList;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape10;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape7;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape9;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlStroke;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Int64Helper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

import java.util.Iterator;

class VmlGeometryLoader {
    /**
     * Keyword table whose positions drive every switch below: 0 'm', 1 'c', 2 'v', 3 'l', 4 'r', 5
     * 'e', 6 to 22 the formula operators, 23 'nf', 24 'ns', 25 'x'; reordering it changes the
     * meaning of every case number.
     */
    private static final NameTable formulaKeywords = new NameTable("m", "c", "v", "l", "r", "e", "val",
            "sum", "prod", "product", "mid", "abs", "min", "max", "if", "mod", "atan", "sin", "cos", "cosatan2",
            "sinatan2", "sqrt", "tan", "nf", "ns", "x");

    /**
     * Walks the lowercased path string one command at a time, keeping the current point unscaled
     * in x0/y0 and scaling only when a segment is added, so relative commands can add offsets in
     * path units before conversion.
     */
    public static GraphicsPath2[] parseGeometryPaths(ChartElementBase shape, float width, float height) {
        String geoPathStr = shape.getColor();
        // A null or empty path yields an empty array rather than null, so callers can iterate the
        // result directly.
        if (geoPathStr == null || geoPathStr.length() <= 0) {
            return new GraphicsPath2[0];
        }

        // Defaults used when caption or label is absent: origin 0,0 and a 1000 by 1000 coordinate
        // space.
        long left = 0;
        long top = 0;
        long pathWidth = 1000;
        long pathHeight = 1000;

        String caption = shape.getCaption();
        if (caption != null && caption.length() > 0) {
            // Spaces are stripped before splitting, and at least two comma-separated entries are
            // required here because both indexes 0 and 1 are read.
            String[] coordArray = StringHelper.split(StringHelper.replace(caption, " ", ""), ',');
            left = XmlConvert.parseLong(coordArray[0]);
            top = XmlConvert.parseLong(coordArray[1]);
        }

        String label = shape.getLabel();
        if (label != null && label.length() > 0) {
            String[] sizeArray = StringHelper.split(StringHelper.replace(label, " ", ""), ',');
            pathWidth = XmlConvert.parseLong(sizeArray[0]);
            pathHeight = XmlConvert.parseLong(sizeArray[1]);
        }

        // Lowercasing lets the keyword lookups match uppercase commands as well.
        String str = StringHelper.toLower(geoPathStr);
        // One-element array serving as a mutable cursor that nextToken and nextParameters both
        // advance.
        int p[] = new int[] {0};
        String cmd = nextToken(str, p);
        String[] arr = nextParameters(str, p);
        // endIndex remembers where the last parameter run ended, so the next token is read from
        // that point.
        int endIndex = p[0];

        float x0 = 0, y0 = 0;
        GraphicsPath2 path = null;
        List<GraphicsPath2> paths = new List<>();
        // nextToken returns an empty string once the input is used up, which ends the loop.
        while (cmd.length() > 0) {
            int i = 0;
            switch (formulaKeywords.indexOf(cmd)) {
                // 'm' starts a fresh path and only records the start point; nothing is drawn until
                // a following command.
                case 0: {
                    path = new GraphicsPath2();
                    x0 = FloatHelper.parse(arr[i++]);
                    y0 = FloatHelper.parse(arr[i++]);
                    break;
                }
                // Absolute curve: each group of six values is two control points and an end point,
                // and the end point becomes the new current point, so the value count must be a
                // multiple of six.
                case 1: {
                    while (i < arr.length) {
                        float x0_ = scaleCoordinate(x0, left, pathWidth, width);
                        float y0_ = scaleCoordinate(y0, top, pathHeight, height);
                        float x1 = scaleCoordinate(FloatHelper.parse(arr[i++]), left, pathWidth, width);
                        float y1 = scaleCoordinate(FloatHelper.parse(arr[i++]), top, pathHeight, height);
                        float x2 = scaleCoordinate(FloatHelper.parse(arr[i++]), left, pathWidth, width);
                        float y2 = scaleCoordinate(FloatHelper.parse(arr[i++]), top, pathHeight, height);
                        x0 = FloatHelper.parse(arr[i++]);
                        y0 = FloatHelper.parse(arr[i++]);
                        float x3 = scaleCoordinate(x0, left, pathWidth, width);
                        float y3 = scaleCoordinate(y0, top, pathHeight, height);
                        path.addBezier(x0_, y0_, x1, y1, x2, y2, x3, y3);
                    }
                    break;
                }
                // Relative curve: all three points are offsets from the point the group started
                // at, and only the end point moves the current point afterwards.
                case 2: {
                    while (i < arr.length) {
                        float x0_ = scaleCoordinate(x0, left, pathWidth, width);
                        float y0_ = scaleCoordinate(y0, top, pathHeight, height);
                        float x1 = scaleCoordinate(x0 + FloatHelper.parse(arr[i++]), left, pathWidth, width);
                        float y1 = scaleCoordinate(y0 + FloatHelper.parse(arr[i++]), top, pathHeight, height);
                        float x2 = scaleCoordinate(x0 + FloatHelper.parse(arr[i++]), left, pathWidth, width);
                        float y2 = scaleCoordinate(y0 + FloatHelper.parse(arr[i++]), top, pathHeight, height);
                        float x0_1 = x0 + FloatHelper.parse(arr[i++]);
                        float y0_1 = y0 + FloatHelper.parse(arr[i++]);
                        float x3 = scaleCoordinate(x0_1, left, pathWidth, width);
                        float y3 = scaleCoordinate(y0_1, top, pathHeight, height);
                        path.addBezier(x0_, y0_, x1, y1, x2, y2, x3, y3);
                        x0 = x0_1;
                        y0 = y0_1;
                    }
                    break;
                }
                // Absolute line: each pair draws from the current point to the pair and then
                // becomes the current point.
                case 3: {
                    while (i < arr.length) {
                        float x0_ = scaleCoordinate(x0, left, pathWidth, width);
                        float y0_ = scaleCoordinate(y0, top, pathHeight, height);
                        x0 = FloatHelper.parse(arr[i++]);
                        y0 = FloatHelper.parse(arr[i++]);
                        float x1 = scaleCoordinate(x0, left, pathWidth, width);
                        float y1 = scaleCoordinate(y0, top, pathHeight, height);
                        path.addLine(x0_, y0_, x1, y1);
                    }
                    break;
                }
                // Relative line: each pair is added to the current point, e.g. current 100,100
                // with "10,-20" draws to 110,80.
                case 4: {
                    while (i < arr.length) {
                        float x0_ = scaleCoordinate(x0, left, pathWidth, width);
                        float y0_ = scaleCoordinate(y0, top, pathHeight, height);
                        float x0_1 = x0 + FloatHelper.parse(arr[i++]);
                        float y0_1 = y0 + FloatHelper.parse(arr[i++]);
                        float x1 = scaleCoordinate(x0_1, left, pathWidth, width);
                        float y1 = scaleCoordinate(y0_1, top, pathHeight, height);
                        path.addLine(x0_, y0_, x1, y1);
                        x0 = x0_1;
                        y0 = y0_1;
                    }
                    break;
                }
                // Only 'e' hands a path to the result, so a figure without a closing 'e' is not
                // returned; other commands, such as 'x', match no case and are skipped.
                case 5: {
                    paths.addItem(path);
                    path = null;
                    break;
                }
            }

            // Restores the cursor to the end of the last parameter run before reading the next
            // command.
            p[0] = endIndex;
            cmd = nextToken(str, p);
            arr = nextParameters(str, p);
            endIndex = p[0];
        }

        // Copies the collected paths into a plain array in the order their 'e' commands appeared.
        GraphicsPath2[] out = new GraphicsPath2[paths.size()];
        for (int i = 0; i < paths.size(); i++)
            out[i] = paths.get_Item(i);

        return out;
    }

    /**
     * Maps a path coordinate into output space, e.g. coord 500 with offset 0, imagePart 1000 and
     * imageSize 200 gives 100; the division is in float, so an imagePart of 0 gives an infinite or
     * NaN result rather than an exception.
     */
    private static float scaleCoordinate(float coord, float offset, long imagePart, float imageSize) {
        return (coord - offset) * imageSize / imagePart;
    }

    /**
     * Skips spaces, a run of commas and more spaces, then returns the command at the cursor; it
     * returns an empty string when the cursor is out of range or only separators remain.
     */
    private static String nextToken(String s, int[] pointer) {
        if (pointer[0] < 0 || pointer[0] >= s.length())
            return StringHelper.Empty;

        while ((pointer[0] < s.length()) && s.charAt(pointer[0]) == ' ')
            pointer[0]++;

        while ((pointer[0] < s.length()) && s.charAt(pointer[0]) == ',')
            pointer[0]++;

        while ((pointer[0] < s.length()) && s.charAt(pointer[0]) == ' ')
            pointer[0]++;

        if (pointer[0] >= s.length())
            return StringHelper.Empty;

        int i = pointer[0];
        char ch = s.charAt(pointer[0]);
        // Commands beginning with 'n', 'a', 'q' or 'w' are read as two characters, e.g. "nf" or
        // "ns", clipped at the end of the string.
        if (ch == 'n' || ch == 'a' || ch == 'q' || ch == 'w') {
            pointer[0] = Math.min(pointer[0] + 2, s.length());
            return StringHelper.substring(s, i, pointer[0] - i);
        }

        pointer[0]++;
        return CharHelper.toString(ch);
    }

    /**
     * Reads the run of numbers after a command and returns it split on commas, or null when the
     * cursor is at or beyond the end.
     */
    private static String[] nextParameters(String s, int[] pointer) {
        if (pointer[0] < 0 || pointer[0] >= s.length())
            return null;

        while ((pointer[0] < s.length()) && s.charAt(pointer[0]) == ' ')
            pointer[0]++;

        if (pointer[0] >= s.length())
            return null;

        // The start is taken before leading commas are skipped, so ",10" splits into an empty
        // entry and "10", and the empty entry later becomes "0".
        int i = pointer[0];

        while ((pointer[0] < s.length()) && s.charAt(pointer[0]) == ',')
            pointer[0]++;

        while ((pointer[0] < s.length()) && s.charAt(pointer[0]) == ' ')
            pointer[0]++;

        char ch = s.charAt(pointer[0]);
        // Only digits, minus signs, commas and spaces are consumed, so a '.', '@' or letter ends
        // the run.
        while ((ch >= '0' && ch <= '9') || ch == '-' || ch == ',' || ch == ' ') {
            pointer[0]++;
            if (pointer[0] >= s.length())
                break;

            ch = s.charAt(pointer[0]);
        }

        String str = StringHelper.substring(s, i, pointer[0] - i);
        String[] arr = StringHelper.split(StringHelper.replace(str, " ", ""), ',');
        // Empty entries are replaced with "0" so FloatHelper.parse gets a number for every
        // position.
        for (i = 0; i < arr.length; i++)
            if (arr[i].length() == 0)
                arr[i] = "0";

        return arr;
    }

    /**
     * Sets the shape type from the type code, applies the adjust values from the shape's getUnit
     * string, and for types -1 and 0 also loads the custom geometry from shapeType.
     */
    public static void fillGeometry(GeometryShape shapeElement, ChartElementBase shape, VmlShape10 shapeType) {
        // Entries that are empty or not numbers become 10000; a null or empty string gives no
        // adjust values at all.
        long[] adjustValues = parseLongList(shape.getUnit(), 10000);
        if (shapeType != null) {
            shapeElement.setShapeType(AdjustConverter.mapShapeType(ObjectCasts.toInt32(Float.valueOf(shapeType.getShapeTypeCode()), 13)));

            // For type 41 the second adjust value is halved, e.g. 10800 becomes 5400, before it is
            // applied.
            if (shapeElement.getShapeType() == 41 && adjustValues.length > 1)
                adjustValues[1] /= 2;

            // The (int) cast keeps only the low 32 bits, so values outside the int range change
            // here.
            int[] arr = new int[adjustValues.length];
            for (int i = 0; i < adjustValues.length; i++)
                arr[i] = (int) adjustValues[i];

            AdjustConverter.applyAdjustments(
                    shapeElement.getGeometryHolder().getConnections(),
                    shapeElement.getShapeType(),
                    arr,
                    shapeElement.getRawFrame().getWidth(),
                    shapeElement.getRawFrame().getHeight());
        }

        // When shapeType is null the type is not set above, so this test reads whatever type the
        // shape already had.
        if (shapeElement.getShapeType() == -1 || shapeElement.getShapeType() == 0) {
            applyGeometryPath(shapeElement, shapeType);
            // The loop stops at the shorter of the two lists, so extra values are ignored and
            // extra adjustments keep the values applyGeometryPath gave them.
            for (int i = 0; i < adjustValues.length; i++)
                if (i < shapeElement.getAdjustments().size())
                    shapeElement.getAdjustments().get_Item(i).setRawValue(adjustValues[i]);
        }
    }

    /**
     * Replaces the shape's adjust values, paths and formulas with those built from shapeType,
     * resetting the guide index to 0 first.
     */
    private static void applyGeometryPath(GeometryShape shape, VmlShape10 shapeType) {
        if (shapeType == null || shape == null)
            return;

        try {
            FormatTable geom = shape.getGeometryHolder().getGeometry();
            geom.setGuideIndex(0);

            // The three setters below are reached only when createGeometry returns, so the
            // geometry never gets part of a failed build.
            FormatTable src = createGeometry(shapeType);
            geom.setAdjustValues(src.getAdjustValues());
            geom.setPaths(src.getPaths());
            geom.setFormulas(src.getFormulas());
        } catch (RuntimeException e) {
            shape.setShapeType(5);
        }
    }

    /**
     * Builds a complete geometry whose rectangle spans the coordinate space, e.g. origin -100,-100
     * with size 21600,21600 gives corners -100,-100 and 21500,21500.
     */
    private static FormatTable createGeometry(ChartElementBase shape) {
        long left = 0;
        long top = 0;
        long width = 0;
        long height = 0;
        // One-element arrays act as out parameters for readBounds.
        long[] leftOut = new long[]{left};
        long[] topOut = new long[]{top};
        long[] widthOut = new long[]{width};
        long[] heightOut = new long[]{height};
        readBounds(shape, leftOut, topOut, widthOut, heightOut);
        left = leftOut[0];
        top = topOut[0];
        width = widthOut[0];
        height = heightOut[0];
        return new FormatTable(
                readAdjustments(shape),
                readFormulas(shape),
                null,
                null,
                readPathSegments(shape),
                new GeometryRect(left, top),
                new GeometryRect(left + width, top + height));
    }

    /**
     * Names adjust values "adj0", "adj1" and so on in list order, e.g. "5400,,8000" gives adj0
     * 5400, adj1 10000 and adj2 8000.
     */
    private static AdjustValueEntry[] readAdjustments(ChartElementBase vmlShape) {
        long[] adjustValues = parseLongList(vmlShape.getUnit(), 10000);
        AdjustValueEntry[] adjustmentList = new AdjustValueEntry[adjustValues.length];
        for (int i = 0; i < adjustmentList.length; i++)
            adjustmentList[i] = new AdjustValueEntry(StringHelper.concat(new String[]{"adj", Int32.toString(i)}), adjustValues[i]);

        return adjustmentList;
    }

    /**
     * Returns an empty array when the shape has no formula list; otherwise each formula becomes
     * guide "g_" plus its position, built with one shared variable table.
     */
    private static FormatRule[] readFormulas(ChartElementBase shape) {
        FormulaList vmlFormulas = (FormulaList) shape.parseLong("formulas");
        if (vmlFormulas == null)
            return new FormatRule[0];

        Dictionary<String, Long> vars = buildFormulaVariables(shape);
        EquationElement[] vmlFormulaArray = vmlFormulas.getFormulas();
        FormatRule[] formulasList = new FormatRule[vmlFormulaArray.length];
        for (int i = 0; i < vmlFormulaArray.length; i++) {
            // Each formula is trimmed and split on single spaces, so the keyword is src[0] and its
            // operands follow.
            FormatRule formula = createFormula(i, StringHelper.split(StringHelper.trim(vmlFormulaArray[i].getValue()), ' '), vars);
            formulasList[i] = formula;
        }
        return formulasList;
    }

    /**
     * Built-in names a formula operand can use, e.g. size 21600,21600 at origin 0,0 gives width
     * 21600, xcenter 10800, pixelwidth 16200, emuwidth 1 and emuwidth2 0.
     */
    private static Dictionary<String, Long> buildFormulaVariables(ChartElementBase shape) {
        Dictionary<String, Long> vars = new Dictionary<>();
        long[] coordSize = parseLongList(shape.getLabel(), 10000L);
        // The size is used only when exactly two entries are present; otherwise both sides fall
        // back to 10000.
        long cx = coordSize.length == 2 ? coordSize[0] : 10000L;
        long cy = coordSize.length == 2 ? coordSize[1] : 10000L;
        vars.addItem("width", cx);
        vars.addItem("height", cy);

        long[] offset = parseLongList(shape.getCaption(), 0);
        long offsX = offset.length == 2 ? offset[0] : 0;
        long offsY = offset.length == 2 ? offset[1] : 0;
        vars.addItem("xcenter", offsX + (cx / 2));
        vars.addItem("ycenter", offsY + (cy / 2));

        vars.addItem("pixellinewidth", 0L);
        // Integer arithmetic with multiplication first: 21600 * 72 / 96 is 16200.
        vars.addItem("pixelwidth", cx * 72 / 96);
        vars.addItem("pixelheight", cy * 72 / 96);
        // Integer division drops fractions, so any size below 12700 gives 0.
        vars.addItem("emuwidth", cx / 12700);
        vars.addItem("emuheight", cy / 12700);
        vars.addItem("emuwidth2", (cx / 2) / 12700);
        vars.addItem("emuheight2", (cy / 2) / 12700);

        VmlShape9 vmlPath = (VmlShape9) shape.parseLong("path");
        if (vmlPath != null) {
            // xlimo and ylimo are added only when the layout limit has exactly two entries;
            // otherwise those names are absent from the table.
            long[] limitArrang = parseLongList(vmlPath.getLayoutLimit(), 0);
            if (limitArrang.length == 2) {
                vars.addItem("xlimo", limitArrang[0]);
                vars.addItem("ylimo", limitArrang[1]);
            }
        }

        VmlStroke vmlStroke = (VmlStroke) shape.parseLong("stroke");
        if (vmlStroke != null) {
            // Both stroke names come from the same getOn flag resolved with true, and both are 0
            // when there is no stroke element.
            vars.addItem("linedrawn", ChartElementBase.resolveFlag(vmlStroke.getOn(), true) ? 1L : 0L);
            vars.addItem("hasstroke", ChartElementBase.resolveFlag(vmlStroke.getOn(), true) ? 1L : 0L);
        } else {
            vars.addItem("linedrawn", 0L);
            vars.addItem("hasstroke", 0L);
        }

        VmlShape7 vmlFill = (VmlShape7) shape.parseLong("fill");
        // Same rule as the stroke: resolved from getOn with true, or 0 when there is no fill
        // element.
        if (vmlFill != null)
            vars.addItem("hasfill", ChartElementBase.resolveFlag(vmlFill.getOn(), true) ? 1L : 0L);
        else
            vars.addItem("hasfill", 0L);
        return vars;
    }

    /**
     * Turns one split formula into a FormatRule named "g_" plus its index, with a byte operation
     * code and three operands resolved by resolveValue; src must hold as many operands as the case
     * reads.
     */
    private static FormatRule createFormula(int index, String[] src, Dictionary<String, Long> vars) {
        switch (formulaKeywords.indexOf(src[0])) {
            // 'val' takes one operand and fixes the other two at 0 and 50000.
            case 6: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 11,
                        0L,
                        resolveValue(src[1], vars),
                        50000L);
            }
            case 7: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 1,
                        resolveValue(src[1], vars), resolveValue(src[2], vars), resolveValue(src[3], vars));
            }
            // 'prod' and 'product' build the same rule.
            case 8:
            case 9: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 0, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), resolveValue(src[3], vars));
            }
            // 'mid' passes a constant 2 as its third operand.
            case 10: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 2, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), 2);
            }
            case 11: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 4, resolveValue(src[1], vars), 0,
                        0);
            }
            case 12: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 9, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), 0);
            }
            case 13: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 8, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), 0);
            }
            case 14: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 3, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), resolveValue(src[3], vars));
            }
            case 15: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 10, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), resolveValue(src[3], vars));
            }
            case 16: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 5, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), 0);
            }
            case 17: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 13, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), 0);
            }
            case 18: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 7, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), 0);
            }
            case 19: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 6, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), resolveValue(src[3], vars));
            }
            case 20: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 12, resolveValue(src[1], vars),
                        resolveValue(src[2], vars), resolveValue(src[3], vars));
            }
            case 21: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 14,
                        resolveValue(src[1], vars), 0L, 0L);
            }
            case 22: {
                return new FormatRule(StringHelper.concat(new String[]{"g_", Int32.toString(index)}), (byte) 15,
                        resolveValue(src[1], vars), resolveValue(src[2], vars), 0L);
            }
        }

        // Keywords without a case, including the path letters at positions 0 to 5 and anything not
        // in the table, end here with an exception.
        throw new PptxException("Can't read Vml geometry formula");
    }

    /**
     * Tries, in order, a built-in variable name, a '#' reference, an '@' reference and a plain
     * integer; lowercasing first makes names like "Width" match.
     */
    private static long resolveValue(String keyword, Dictionary<String, Long> vars) {
        keyword = StringHelper.toLower(keyword);
        if (vars.containsKey(keyword))
            return (long) vars.get_Item(keyword);

        // '#n' and '@n' references are encoded as offsets from fixed base values
        if (keyword.charAt(0) == '#') {
            return 27273042316901L +
                    XmlConvert.parseLong(StringHelper.substring(keyword, 1));
        }

        // The '@' base matches the one in PathCommand.parseValue, so a formula operand and a path
        // coordinate with the same '@' number resolve to the same value; e.g. "@3" gives the base
        // minus 3.
        if (keyword.charAt(0) == '@') {
            return -27273042329612L -
                    XmlConvert.parseLong(StringHelper.substring(keyword, 1));
        }

        // Anything else must be a plain integer literal.
        return XmlConvert.parseLong(keyword);
    }

    /**
     * Splits the path string into commands, then groups their commands and coordinates into one
     * segment per 'e', with fill and stroke switched off by 'nf' and 'ns'.
     */
    private static GeometryPathSegments[] readPathSegments(ChartElementBase vmlShape) {
        List<PathCommand> commandList = new List<>();
        int iPartStart = 0;
        String cmd = null;
        String pathStr = vmlShape.getColor();
        if (pathStr == null)
            pathStr = "";

        // First pass: the text between one command letter and the next becomes that command's
        // arguments.
        for (int i = 0; i < pathStr.length(); i++) {
            char ch = pathStr.charAt(i);
            // Only lowercase letters start a command, since the string is not lowercased here;
            // uppercase letters stay in the argument text.
            if (PathCommand.isAsciiLetter(ch)) {
                if (cmd != null) {
                    int iPartLength = i - iPartStart;
                    String args = iPartLength == 0 ? "" : StringHelper.substring(pathStr, iPartStart, iPartLength);
                    commandList.addItem(new PathCommand(cmd, args));
                    cmd = null;
                    iPartStart = i;
                }

                // The letters m, l, c, x, e, t, r and v are one-letter commands; any other letter
                // is read with its next character as a two-letter command such as "nf".
                if (PathCommand.isCommandLetter(ch)) {
                    cmd = CharHelper.toString(ch);
                    iPartStart = i + 1;
                } else {
                    cmd = StringHelper.substring(pathStr, i, 2);
                    i++;
                    iPartStart = i + 1;
                }
            }
        }

        // The last command is always stored with empty arguments, so text after the final command
        // letter is not kept.
        if (cmd != null)
            commandList.addItem(new PathCommand(cmd, ""));

        List<GeometryPathSegments> segmentList = new List<>();
        long left = 0;
        long top = 0;
        long width = 0;
        long height = 0;
        long[] leftOut = new long[]{left};
        long[] topOut = new long[]{top};
        long[] widthOut = new long[]{width};
        long[] heightOut = new long[]{height};
        // Each segment receives the coordinate-space width and height from readBounds.
        readBounds(vmlShape, leftOut, topOut, widthOut, heightOut);
        left = leftOut[0];
        top = topOut[0];
        width = widthOut[0];
        height = heightOut[0];
        // Fill and stroke start enabled and are reset after every 'e', so 'nf' and 'ns' affect
        // only the segment they appear in.
        boolean canFill = true;
        boolean canStroke = true;

        List<Byte> commands = new List<>();
        List<Long> coords = new List<>();
        Iterator<PathCommand> enumerator1 = commandList.iterator();
        try {
            while (enumerator1.hasNext()) {
                PathCommand cmd_ = enumerator1.next();
                switch (formulaKeywords.indexOf(cmd_.getCommand())) {
                    // 'e' ends the current segment with the commands and coordinates gathered
                    // since the previous 'e'.
                    case 5: {
                        segmentList.addItem(
                                new GeometryPathSegments(
                                        MiscUtils.toByteArray(commands),
                                        MiscUtils.toLongArray(coords),
                                        width,
                                        height,
                                        canFill ? (byte) 1 : 0, canStroke, true));
                        commands.clear();
                        coords.clear();
                        canStroke = true;
                        canFill = true;
                        break;
                    }

                    case 23: {
                        canFill = false;
                        break;
                    }

                    case 24: {
                        canStroke = false;
                        break;
                    }

                    // Every other command appends its own codes and coordinates; commands after
                    // the last 'e' are never put into a segment.
                    default: {
                        cmd_.appendTo(commands, coords);
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable.
            if (ObjectCasts.isDisposable(enumerator1, IDisposable.class))
                ((IDisposable) enumerator1).dispose();
        }

        return segmentList.toArray(new GeometryPathSegments[0]);
    }

    /**
     * Fills the four out slots from the label and caption, e.g. a label with one entry such as
     * "21600" falls back to 10000 for both width and height.
     */
    private static void readBounds(ChartElementBase vmlShape, long[] left, long[] top, long[] width, long[] height) {
        long[] coordSize = parseLongList(vmlShape.getLabel(), 10000L);
        width[0] = coordSize.length == 2 ? coordSize[0] : 10000;
        height[0] = coordSize.length == 2 ? coordSize[1] : 10000;
        long[] offset = parseLongList(vmlShape.getCaption(), 0L);
        left[0] = offset.length == 2 ? offset[0] : 0;
        top[0] = offset.length == 2 ? offset[1] : 0;
    }

    /**
     * Splits a comma list after removing spaces, e.g. "100, x,,7" gives 100, defValue, defValue,
     * 7; a null or empty string gives an empty array.
     */
    static long[] parseLongList(String adj, long defValue) {
        if (StringHelper.isNullOrEmpty(adj))
            return new long[0];

        String[] arr = StringHelper.split(StringHelper.replace(adj, " ", ""), ',');
        long[] dst = new long[arr.length];
        for (int i = 0; i < dst.length; i++) {
            long est = 0;
            long[] value = new long[]{est};
            // Empty entries skip tryParse and take defValue as well.
            boolean parsed = !StringHelper.isNullOrEmpty(arr[i]) && Int64Helper2.tryParse(arr[i], value);
            est = value[0];
            dst[i] = parsed ? est : defValue;
        }
        return dst;
    }

    /**
     * One path command with its raw argument text, turned into command codes and coordinates on
     * demand.
     */
    private static class PathCommand {
        private final String data;
        private final String command;

        public final String getCommand() {
            return command;
        }

        public PathCommand(String command, String data) {
            // The command is lowercased so the keyword lookups in appendTo and readPathSegments
            // match.
            this.command = StringHelper.toLower(command);
            this.data = data;
        }

        public static boolean isCommandLetter(char ch) {
            return (ch == 'm') ||
                    (ch == 'l') ||
                    (ch == 'c') ||
                    (ch == 'x') ||
                    (ch == 'e') ||
                    (ch == 't') ||
                    (ch == 'r') ||
                    (ch == 'v');
        }

        public static boolean isAsciiLetter(char ch) {
            return (ch >= 'a' && ch <= 'z');
        }

        /**
         * Appends codes 1 for 'm', 5 for each 'c' group, 2 for each 'l' pair and 0 for 'x'; other
         * commands such as 'v' and 'r' add nothing, and 'm' needs at least two values.
         */
        public final void appendTo(List<Byte> commands, List<Long> coords) {
            long[] values = parseValues();
            switch (formulaKeywords.indexOf(command)) {
                case 0: // m
                {
                    commands.addItem((byte) 1); // moveTo
                    coords.addItem(values[0]);
                    coords.addItem(values[1]);
                    break;
                }

                case 1: // c
                {
                    // Six values per curve, so the value count must be a multiple of six.
                    for (int i = 0; i < values.length; i += 6) {
                        commands.addItem((byte) 5); // curveTo
                        coords.addItem(values[i]);
                        coords.addItem(values[i + 1]);
                        coords.addItem(values[i + 2]);
                        coords.addItem(values[i + 3]);
                        coords.addItem(values[i + 4]);
                        coords.addItem(values[i + 5]);
                    }
                    break;
                }

                case 3: // l
                {
                    // Two values per line, so the value count must be even.
                    for (int i = 0; i < values.length; i += 2) {
                        commands.addItem((byte) 2); // lineTo
                        coords.addItem(values[i]);
                        coords.addItem(values[i + 1]);
                    }
                    break;
                }

                case 25: // x
                {
                    commands.addItem((byte) 0); // closeFigure
                    break;
                }
            }
        }

        private long[] parseValues() {
            List<Long> extra = new List<>();
            int iPartStart = 0;
            boolean startHasNeg = false;
            for (int i = 0; i < data.length(); i++) {
                char ch = data.charAt(i);
                if (ch == '@') {
                    // A number directly before '@' is kept as its own value, so "1@2" gives 1
                    // followed by the reference for 2.
                    if (i > iPartStart)
                        extra.addItem(parseValue(iPartStart, i, startHasNeg));

                    startHasNeg = true;
                    iPartStart = i + 1;
                } else if (ch == ',' || ch == ' ') {
                    // Every comma or space emits a value, so consecutive separators produce zeros.
                    extra.addItem(parseValue(iPartStart, i, startHasNeg));
                    startHasNeg = false;
                    iPartStart = i + 1;
                }
            }

            // The last part is always added, so the result has at least one value even for empty
            // arguments.
            extra.addItem(parseValue(iPartStart, data.length(), startHasNeg));
            return MiscUtils.toLongArray(extra);
        }

        /**
         * Returns 0 for an empty span; a span marked by '@' is encoded against the same negative
         * base that resolveValue uses.
         */
        private long parseValue(int start, int endIndex, boolean hasNegStart) {
            int len = endIndex - start;
            if (len == 0)
                return 0;

            long value = XmlConvert.parseLong(StringHelper.substring(data, start, endIndex - start));
            if (hasNegStart)
                return -27273042329612L - value;

            return value;
        }
    }
}
