/*
 * Turns SVG-style transform text and viewBox settings into matrices. parseSteps splits the text
 * into named steps with numeric arguments, keyed by consecutive integers from 0. parseTransform
 * applies those steps in key order to a fresh Matrix2, choosing each operation by its position in
 * the shared KEYWORDS table. Translation arguments go through the UnitConverter so they may carry
 * units, while angles and factors are read as plain numbers. computeViewBoxTransform separately
 * builds an AffineMatrix that fits a viewBox into a width and height under a preserveAspectRatio
 * keyword from the same table.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.vendor.engine.svg.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.engine.svg.dotnet.System.MathHelper;
import com.belvovio.parser.internal.vendor.engine.svg.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.vendor.engine.svg.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.vendor.engine.svg.internal.transform.AffineMatrix;

public class TransformParser {
    // Indices 0-7 are transform functions, 8-15 are preserveAspectRatio alignments.
    private static final NameTable KEYWORDS = new NameTable("rotate",
            "translate", "scale", "shear", "skew", "skewX", "skewY", "matrix", "xMinYMin", "xMinYMid", "xMinYMax",
            "xMidYMin", "xMidYMid", "xMidYMax", "xMaxYMin", "xMaxYMid");
    /**
     * Used only by parseLength for arguments that may carry units; its length cache is shared by
     * every call on this parser.
     */
    private UnitConverter unitConverter;

    public TransformParser(UnitConverter unitConverter) {
        this.unitConverter = unitConverter;
    }

    /**
     * Returns the lengths of the first and second rows of the 2x2 part, which survive rotation but
     * lose sign. For scale(2,3) the elements begin 2,0,0,3, giving {2,3}; elements 0,2,-2,0 still
     * give {2,2}.
     */
    public static float[] getScale(Matrix2 matrix) {
        float m11 = matrix.getElements()[0];
        float m12 = matrix.getElements()[1];
        float m21 = matrix.getElements()[2];
        float m22 = matrix.getElements()[3];
        return new float[]{(float) MathHelper.abs(MathHelper.sqrt((m11 * m11) + (m12 * m12))), (float) MathHelper.abs(MathHelper.sqrt((m21 * m21) + (m22 * m22)))};
    }

    /**
     * Steps must be applied in key order because matrix operations do not commute. The loop relies
     * on parseSteps numbering keys 0..size-1 without gaps. Names not found in KEYWORDS fall to the
     * default case and are skipped.
     */
    public final Matrix2 parseTransform(String transform, SizeF2 viewportSize) {
        try {
            Matrix2 matrix = new Matrix2();
            Dictionary<Integer, TransformStep> steps = parseSteps(transform, viewportSize.copy());
            for (int i = 0; i < steps.size(); i++) {
                TransformStep step = steps.get_Item(i);
                String name = step.name;
                float[] values = step.values;
                switch (KEYWORDS.indexOf(name)) {
                    case 0:
                        matrix.rotate(values[0]);
                        break;
                    case 1:
                        matrix.translate(values[0], values[1]);
                        break;
                    case 2:
                        matrix.scale(values[0], values[1]);
                        break;
                    case 3:
                        matrix.shear(values[0], values[1]);
                        break;
                    case 4:
                        // skew and its single-axis forms take degrees and pass tangents to shear:
                        // skewX(45) gives tan(pi/4) = 1, so shear(1, 0).
                        matrix.shear((float) MathHelper.tan((values[0] / 180.0f) * 3.141592653589793d), (float) MathHelper.tan((values[1] / 180.0f) * 3.141592653589793d));
                        break;
                    case 5:
                        matrix.shear((float) MathHelper.tan((values[0] / 180.0f) * 3.141592653589793d), (float) MathHelper.tan(0.0d));
                        break;
                    case 6:
                        matrix.shear((float) MathHelper.tan(0.0d), (float) MathHelper.tan((values[0] / 180.0f) * 3.141592653589793d));
                        break;
                    case 7:
                        matrix.multiply(new Matrix2(values[0], values[1], values[2], values[3], values[4], values[5]));
                        break;
                    default:
                        break;
                }
            }
            return matrix;
        } catch (RuntimeException e) {
            if (DebugFlags.ignoreErrors) {
                return new Matrix2();
            }
            throw e;
        }
    }

    /**
     * Text is split at ')' and each piece at '('; pieces without exactly two halves are dropped.
     * translate and matrix use unit-aware parsing, the rest parse plain floats. Argument counts
     * not handled below, such as three values for scale or four for matrix, add no step.
     */
    public final Dictionary<Integer, TransformStep> parseSteps(String transform, SizeF2 viewportSize) {
        String[] names = {"rotate", "translate", "scale", "shear", "skewX", "skewY", "skew", "matrix"};
        Dictionary<Integer, TransformStep> steps = new Dictionary<>();
        int i = 0;
        for (String part : StringHelper.split(transform, new String[]{")"}, 1)) {
            String[] nameAndArgs = StringHelper.split(part, new String[]{"("}, 1);
            if (nameAndArgs.length == 2) {
                String name = StringHelper.trimChars(nameAndArgs[0], ' ', ',', '\r', '\n', '\t', '(', ')');
                String args = StringHelper.trimChars(nameAndArgs[1], ' ', ',', '\r', '\n', '\t', '(', ')');
                boolean isPlainNumber = ("translate".equals(name) || "matrix".equals(name)) ? false : true;
                String[] values = StringHelper.split(args, new String[]{",", " "}, 1);
                if (values.length == 1) {
                    float value = parseLength(values[0], viewportSize.copy(), isPlainNumber);
                    // A single value is copied into the second slot, except for translate, whose y
                    // becomes 0: scale(2) gives {2,2} and translate(5) gives {5,0}.
                    steps.addItem(Integer.valueOf(i), new TransformStep(name, new float[]{value, "translate".equals(name) ? 0.0f : value}));
                    i++;
                }
                // A one-value step cannot also reach the branches below, since they need three or
                // more values.
                if (values.length == 2) {
                    steps.addItem(Integer.valueOf(i), new TransformStep(name, new float[]{parseLength(values[0], viewportSize.copy(), isPlainNumber), parseLength(values[1], viewportSize.copy(), isPlainNumber)}));
                    i++;
                } else if ("rotate".equals(name) && values.length >= 3) {
                    // rotate(angle, cx, cy) becomes translate, rotate, translate back.
                    float angle = parseLength(values[0], viewportSize.copy(), true);
                    float centerX = parseLength(values[1], viewportSize.copy(), false);
                    float centerY = parseLength(values[2], viewportSize.copy(), false);
                    // The centre coordinates are unit-aware while the angle is plain.
                    // rotate(90,10,20) becomes translate(10,20), rotate(90), translate(-10,-20),
                    // using three consecutive keys.
                    steps.addItem(Integer.valueOf(i), new TransformStep("translate", new float[]{centerX, centerY}));
                    steps.addItem(Integer.valueOf(i + 1), new TransformStep("rotate", new float[]{angle}));
                    steps.addItem(Integer.valueOf(i + 2), new TransformStep("translate", new float[]{-centerX, -centerY}));
                    i += 3;
                } else if ("matrix".equals(name) && values.length >= 6) {
                    // The four linear terms are plain numbers, and only the translation terms e
                    // and f go through unit conversion; values past the sixth are ignored.
                    float a = parseLength(values[0], viewportSize.copy(), true);
                    float b = parseLength(values[1], viewportSize.copy(), true);
                    float c = parseLength(values[2], viewportSize.copy(), true);
                    float d = parseLength(values[3], viewportSize.copy(), true);
                    float e = parseLength(values[4], viewportSize.copy(), false);
                    float f = parseLength(values[5], viewportSize.copy(), false);
                    steps.addItem(Integer.valueOf(i), new TransformStep("matrix", new float[]{a, b, c, d, e, f}));
                    i++;
                }
            }
        }
        return steps;
    }

    /**
     * When isPlainNumber is true, FloatParser reads the text. Otherwise the converter resolves it
     * with an empty attribute name and no node, and may return a cached result for the same text.
     */
    private float parseLength(String value, SizeF2 viewportSize, boolean isPlainNumber) {
        return isPlainNumber ? FloatParser.parse(value) : this.unitConverter.getLengthForViewport(value, StringHelper.EMPTY, null, viewportSize.copy());
    }

    /**
     * viewBox holds x, y, width and height. 'none' scales each axis separately. Otherwise the
     * tighter axis sets one uniform scale, and the keyword picks where the leftover space goes
     * along the other axis. Equal ratios take the second branch with zero leftover, so every
     * alignment gives the same result.
     */
    public final AffineMatrix computeViewBoxTransform(float[] viewBox, float width, float height, String preserveAspectRatio) {
        AffineMatrix matrix = new AffineMatrix();
        float viewBoxRatio = viewBox[2] / viewBox[3];
        float targetRatio = width / height;
        if ("none".equals(preserveAspectRatio)) {
            matrix.scale(width / viewBox[2], height / viewBox[3]);
            matrix.translate(-viewBox[0], -viewBox[1]);
        } else if (viewBoxRatio < targetRatio) {
            float scale = height / viewBox[3];
            matrix.scale(scale, scale);
            switch (KEYWORDS.indexOf(preserveAspectRatio)) {
                case 8:
                case 9:
                case 10:
                    matrix.translate(-viewBox[0], -viewBox[1]);
                    break;
                case 11:
                case 12:
                case 13:
                    matrix.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height) / 2.0f, -viewBox[1]);
                    break;
                default:
                    matrix.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height), -viewBox[1]);
                    break;
            }
        } else {
            // Content that is wider or equally shaped fits the width. It shifts y by none, half or
            // all of the leftover height in viewBox units, chosen by the Y part of the keyword;
            // unknown keywords take the full shift.
            float scale = width / viewBox[2];
            matrix.scale(scale, scale);
            switch (KEYWORDS.indexOf(preserveAspectRatio)) {
                case 8:
                case 11:
                case 14:
                    matrix.translate(-viewBox[0], -viewBox[1]);
                    break;
                case 9:
                case 12:
                case 15:
                    matrix.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width) / 2.0f);
                    break;
                default:
                    matrix.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width));
                    break;
            }
        }
        return matrix;
    }
}
