package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.vendor.office.engine.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.office.engine.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.vendor.office.engine.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.office.engine.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.office.engine.ms.System.DoubleHelper;
import com.belvovio.parser.internal.vendor.office.engine.ms.System.IDisposable;
import com.belvovio.parser.internal.vendor.office.engine.ms.System.Int32Extensions;
import com.belvovio.parser.internal.vendor.office.engine.ms.System.MathHelper;
import com.belvovio.parser.internal.vendor.office.engine.ms.System.NumberParser;
import com.belvovio.parser.internal.vendor.office.engine.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFormulaEntry;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawProperties;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.regex.TokenEvaluator;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

class ShapeFormulas {
    /**
     * Equation name to its raw formula text, filled in the constructor and read through a copy in
     * buildGuides.
     */
    private final Dictionary<String, String> adjustValues = new Dictionary<String, String>();

    /**
     * Modifier placeholders m0, m1, ... mapped to their values; after buildGuides each holds a
     * prefix string such as "val 5400".
     */
    public final Dictionary<String, String> getPlaceholderValues() {
        return placeholderValues;
    }

    /**
     * Guide and helper names mapped to formulas: raw infix text while splitting, prefix form once
     * buildGuides finishes.
     */
    private final Dictionary<String, String> resolvedFormulas = new Dictionary<String, String>();

    public final Dictionary<String, String> getResolvedFormulas() {
        return resolvedFormulas;
    }

    /**
     * Evaluated results keyed by guide, helper or placeholder name; the GuideValue name is set
     * only for equation guides, which getGuideValues relies on.
     */
    private final Dictionary<String, GuideValue> guideValues = new Dictionary<String, GuideValue>();
    /**
     * Maps each equation guide name to itself; helper formulas get no entry, so their GuideValue
     * gets a null name.
     */
    private final Dictionary<String, String> originalFormulas = new Dictionary<String, String>();
    private final Dictionary<String, String> placeholderValues = new Dictionary<String, String>();
    /**
     * Evaluation order: equation guides first, then helper formulas appended as parseFormula
     * creates them, later reordered so dependencies come first.
     */
    private final List<String> guideOrder = new List<String>();

    public final List<String> getGuideOrder() {
        return guideOrder;
    }

    /**
     * Position codes: placeholders get 1, 2, ...; built-in guides -1 to -11; guides in guideOrder
     * -12, -13, ...
     */
    private final Dictionary<String, Integer> guideIndices = new Dictionary<String, Integer>();

    public final Dictionary<String, Integer> getGuideIndices() {
        return guideIndices;
    }

    /**
     * View-box rectangle after any aspect adjustment; its four values become the left, top, right
     * and bottom constants.
     */
    private final Rectangle2 bounds;

    public final Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Equation names in input order; empty when the path has no "?" reference, which leaves
     * buildGuides with no guides to resolve.
     */
    private final String[] guideNames;
    private final String geometryName;

    /**
     * Copy of the target rectangle, read only to scale the text area in buildGuides.
     */
    private final RectangleF2 renderSize = new RectangleF2();
    /**
     * Text rectangle as left, top, right, bottom strings; keeps the defaults unless buildGuides
     * can resolve every text-area token.
     */
    private String[] rectStrings;
    /**
     * Next number for helper ids fN; buildGuides starts it at the equation count.
     */
    private int nextFormulaId;

    public ShapeFormulas(DrawProperties drawProperties, RectangleF2 rect, boolean keepAspect) {
        this.geometryName = drawProperties.getEnhancedPath();
        rect.copyTo(this.renderSize);
        // Equations are read only when the path refers to a guide with "?"; otherwise no guides
        // are built.
        if (!StringExtensions.isNullOrEmpty(this.geometryName) && StringExtensions.contains(this.geometryName, "?")) {
            this.guideNames = new String[drawProperties.getEquations().length];
        } else {
            this.guideNames = new String[0];
        }

        for (int i = 0; i < this.guideNames.length; i++) {
            DrawFormulaEntry entry = drawProperties.getEquations()[i];
            this.adjustValues.addItem(entry.getName(), entry.getFormula());
            this.guideNames[i] = entry.getName();
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // One-element arrays act as out parameters for the view-box parse.
        int[] left0_ref = new int[]{left};
        int[] top0_ref = new int[]{top};
        int[] right0_ref = new int[]{right};
        int[] bottom0_ref = new int[]{bottom};
        CssValueHelper.parseIntQuad(drawProperties.getViewBox(), left0_ref, top0_ref, right0_ref, bottom0_ref);
        left = left0_ref[0];
        top = top0_ref[0];
        right = right0_ref[0];
        bottom = bottom0_ref[0];
        if (keepAspect && rect.getWidth() > 0 && rect.getHeight() > 0) {
            int width = MathHelper.abs(right - left);
            int height = MathHelper.abs(bottom - top);
            // Only a 21600 by 21600 box is stretched, along the longer side of the target.
            // Example: a 200 by 100 rect gives right = left + ceil(21600 * 200 / 100) = left +
            // 43200.
            if (width == 21600 && height == width) {
                if (rect.getWidth() > rect.getHeight()) {
                    right = left + ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(((height * rect.getWidth())) / rect.getHeight())), 14);
                } else {
                    bottom = top + ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(((width * rect.getHeight())) / rect.getWidth())), 14);
                }
            }
        } else if (right == 0 && bottom == 0 && CssValueHelper.hasValue(drawProperties.getSubViewSize())) {
            // Reached when keepAspect is off or the target has no positive size, and the view box
            // gave no right and bottom; the sub-view size then supplies those two values.
            right0_ref = new int[]{right};
            bottom0_ref = new int[]{bottom};
            CssValueHelper.parseIntPair(drawProperties.getSubViewSize(), right0_ref, bottom0_ref);
            right = right0_ref[0];
            bottom = bottom0_ref[0];
        }

        this.bounds = new Rectangle2(left, top, right, bottom);
        // Default text rectangle spans the full box through the built-in names w and h.
        this.rectStrings = new String[]{"0", "0", "w", "h"};
    }

    public final String[] getRectStrings() {
        return rectStrings;
    }

    public final void buildGuides(DrawProperties drawProperties) {
        // Entry order sets priority: parseFormula splits first at the earliest entry present
        // (parentheses, then functions, then * / - +), while toPrefix keeps the last entry it
        // finds.
        String[] precedence = new String[]{"(", "sin[", "abs[", "sqrt[", "cos[", "tan[", "atan[", "min[", "max[", "atan2[", "if[", "*", "/", "-", "+"};
        // Function names whose call parentheses become square brackets; atan2 and atan come before
        // tan so the "tan(" search cannot hit the tail of an unconverted atan call.
        String[] operators = new String[]{"abs", "sqrt", "sin", "cos", "atan2", "atan", "tan", "min", "max", "if"};
        double[] boundValues = bounds.toArray();
        int[] modifierValues = CssValueHelper.parseIntArray(drawProperties.getModifiers());
        double stretchX = drawProperties.getStretchPointX();
        double stretchY = drawProperties.getStretchPointY();
        double boundWidth = MathHelper.abs(boundValues[2] - boundValues[0]);
        // One hundredth of the box width: a width of 21600 gives 216.
        double unitWidth = boundWidth / 100;
        double boundHeight = MathHelper.abs(boundValues[3] - boundValues[1]);
        double unitHeight = boundHeight / 100;
        // Stroke and fill flags are fixed at 1.
        double hasStroke = 1.0;
        double hasFill = 1.0;
        // Names are replaced as plain text in list order, so logwidth and logheight precede width
        // and height, and pi/180 precedes pi, keeping the shorter names from cutting into the
        // longer ones.
        List<KeyValuePair<String, Double>> constants = new List<KeyValuePair<String, Double>>();
        constants.addItem(new KeyValuePair<String, Double>("left", MathHelper.round(boundValues[0], 0)));
        constants.addItem(new KeyValuePair<String, Double>("top", MathHelper.round(boundValues[1], 0)));
        constants.addItem(new KeyValuePair<String, Double>("right", MathHelper.round(boundValues[2], 0)));
        constants.addItem(new KeyValuePair<String, Double>("bottom", MathHelper.round(boundValues[3], 0)));
        constants.addItem(new KeyValuePair<String, Double>("xstretch", MathHelper.round(stretchX, 0)));
        constants.addItem(new KeyValuePair<String, Double>("ystretch", MathHelper.round(stretchY, 0)));
        constants.addItem(new KeyValuePair<String, Double>("hasstroke", hasStroke));
        constants.addItem(new KeyValuePair<String, Double>("hasfill", hasFill));
        constants.addItem(new KeyValuePair<String, Double>("logwidth", MathHelper.round(unitWidth, 0)));
        constants.addItem(new KeyValuePair<String, Double>("logheight", MathHelper.round(unitHeight, 0)));
        constants.addItem(new KeyValuePair<String, Double>("width", MathHelper.round(boundWidth, 0)));
        constants.addItem(new KeyValuePair<String, Double>("height", MathHelper.round(boundHeight, 0)));
        constants.addItem(new KeyValuePair<String, Double>("pi/180", 60000.0));
        constants.addItem(new KeyValuePair<String, Double>("pi", 10800000.0));
        // Copy of the equations, looked up by guide name below.
        Dictionary<String, String> ooxmlFormulas = new Dictionary<String, String>(this.adjustValues);
        Dictionary<String, String> guideReferences = new Dictionary<String, String>(modifierValues.length + this.guideNames.length);
        for (int i = 0; i < modifierValues.length; i++) {
            // Names continue from the current size of placeholderValues, so they start at m0 on
            // the first call.
            String guideName = StringExtensions.concat(new String[]{"m", Int32Extensions.toString(placeholderValues.size())});
            placeholderValues.addItem(guideName, Int32Extensions.toString(modifierValues[i], Cultures.getInvariantCulture()));
            // Formula text "$0", "$1", ... is rewritten later to the matching placeholder name.
            guideReferences.set_Item(StringExtensions.concat(new Object[]{Character.valueOf('$'), Int32Extensions.toString(i, Cultures.getInvariantCulture())}), guideName);
        }

        // Helper ids are numbered from the equation count upward.
        this.nextFormulaId = this.guideNames.length;
        for (int i = 0; i < this.guideNames.length; i++) {
            String guideName = this.guideNames[i];
            String ooxmlFormula = ooxmlFormulas.get_Item(guideName);
            // Constants are substituted before splitting, because a name such as pi/180 contains
            // an operator character.
            ooxmlFormula = ShapeFormulas.normalizeFunctionCalls(ooxmlFormula, operators);
            ooxmlFormula = ShapeFormulas.substituteConstants(ooxmlFormula, constants);
            resolvedFormulas.addItem(guideName, ooxmlFormula);
            guideOrder.addItem(guideName);
            // May add helper formulas fN to resolvedFormulas and guideOrder and rewrite this
            // guide's entry to refer to them.
            this.parseFormula(guideName, ooxmlFormula, resolvedFormulas, precedence, operators);
            // "?name" in formula text maps back to the bare guide name.
            guideReferences.set_Item(StringExtensions.concat(new String[]{"?", guideName}), guideName);
            // Marks this as an equation guide so its evaluated value keeps a name.
            originalFormulas.addItem(guideName, guideName);
        }

        if (resolvedFormulas.size() > 0) {
            // One alternation pattern matching every guide and modifier reference
            TextBuilder2 combinedRegex = new TextBuilder2();
            {
                final Iterator<KeyValuePair<String, String>> enumerator = guideReferences.iterator();
                try {
                    while (enumerator.hasNext()) {
                        KeyValuePair<String, String> pair = enumerator.next();
                        // Each key is escaped and followed by \b, so "$1" does not match inside
                        // "$12".
                        String pattern = RegexSplitter.escape(pair.getKey());
                        if (combinedRegex.length() > 0) {
                            combinedRegex.append('|');
                        }

                        combinedRegex.append(StringExtensions.concat(new String[]{pattern, "\\b"}));
                    }
                } finally {
                    if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class)) {
                        ((IDisposable) enumerator).dispose();
                    }
                }
            }

            RegexSplitter regex = new RegexSplitter(combinedRegex.toString());
            // Replaces each matched reference with the guide or placeholder name it maps to.
            TokenEvaluator evaluator = new TokenEvaluator() {
                @Override
                public String evaluate(RegexMatch match) {
                    return guideReferences.get_Item(match.getValue());
                }
            };
            {
                // Keys are copied first because the loop reassigns values in resolvedFormulas.
                List<String> _enum = new List<String>(resolvedFormulas.getKeys());
                final Iterator<String> enumerator = _enum.iterator();
                try {
                    while (enumerator.hasNext()) {
                        String key = enumerator.next();
                        String expanded = regex.replace(resolvedFormulas.get_Item(key), evaluator);
                        resolvedFormulas.set_Item(key, this.toPrefix(expanded, precedence));
                    }
                } finally {
                    if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class)) {
                        ((IDisposable) enumerator).dispose();
                    }
                }
            }

        }

        {
            // Placeholder values hold no operator, so each becomes "val N"; a leading minus before
            // a digit gives "val -N".
            List<String> _enum2 = new List<String>(placeholderValues.getKeys());
            final Iterator<String> enumerator = _enum2.iterator();
            try {
                while (enumerator.hasNext()) {
                    String key = enumerator.next();
                    placeholderValues.set_Item(key, this.toPrefix(placeholderValues.get_Item(key), precedence));
                }
            } finally {
                if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }

        // Iterates a snapshot because moveDependenciesBefore reorders guideOrder.
        List<String> sortOrder = new List<String>(guideOrder);
        for (int i = 0; i < sortOrder.size(); i++) {
            moveDependenciesBefore(resolvedFormulas, sortOrder.get_Item(i));
        }

        int guideCount = 0;
        {
            // Placeholders are evaluated before any guide so that references to mN resolve.
            Iterator<KeyValuePair<String, String>> enumerator = placeholderValues.iterator();
            try {
                while (enumerator.hasNext()) {
                    KeyValuePair<String, String> pair = enumerator.next();
                    guideIndices.addItem(pair.getKey(), ++guideCount);
                    guideValues.set_Item(pair.getKey(), new GuideValue(evaluateExpression(pair.getValue()), null));
                }
            } finally {
                if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }

        // Built-in guide names take indices -1 to -11 in array order.
        int builtinIndex = 1;
        for (String builtinGuide : ShapeFormulas.builtinGuides) {
            guideIndices.addItem(builtinGuide, -(builtinIndex++));
        }

        for (int g = 0; g < guideOrder.size(); g++) {
            // Guides continue the negative range after the built-ins, so the first in guideOrder
            // gets -12.
            guideIndices.addItem(guideOrder.get_Item(g), -(12 + g));
            String guideName = getGuideOrder().get_Item(g);
            String expr = resolvedFormulas.get_Item(guideName);
            String[] originalStr_ref = new String[]{null};
            // Helper formulas have no entry here, so originalStr stays null for them.
            originalFormulas.tryGetValue(guideName, originalStr_ref);
            String originalStr = originalStr_ref[0];
            // Every operand must already be in guideValues; the reordering above puts dependencies
            // earlier in guideOrder.
            double value = evaluateExpression(expr);
            guideValues.set_Item(guideName, new GuideValue(value, originalStr));
        }

        if (CssValueHelper.hasValue(drawProperties.getTextAreas())) {
            // Dropping "?" turns references like "?name" into plain guide names.
            String rect = StringExtensions.replace(drawProperties.getTextAreas(), "?", "");
            String[] p = StringExtensions.split(rect, ' ');
            // Fewer than four tokens or a degenerate box keeps the default rectStrings.
            if (p.length <= 3 || boundWidth <= 0 || boundHeight <= 0) {
                return;
            }

            for (String s : p) {
                // Every token must start with a digit or name a known guide; otherwise the
                // defaults are kept.
                if ((s.charAt(0) < '0' || s.charAt(0) > '9') && !guideValues.containsKey(s)) {
                    return;
                }
            }

            double xscale = 1;
            double yscale = 1;
            if (boundWidth > 0) {
                // Example: render width 100 over box width 21600 gives 1270000 / 21600, about
                // 58.8, so a guide value of 10800 becomes 635000.
                xscale = ((renderSize.getWidth()) * 12700.0F) / boundWidth;
            }

            if (boundHeight > 0) {
                yscale = ((renderSize.getHeight()) * 12700.0F) / boundHeight;
            }

            // Tokens are left, top, right, bottom: x positions use xscale and y positions yscale,
            // and a token that is not a known guide name is parsed as a number.
            String key = p[0];
            double value = (key.charAt(0) < '0' || key.charAt(0) > '9') && guideValues.containsKey(key) ? guideValues.get_Item(key).getValue() : NumberParser.parse(key);
            int guideValue = ObjectCasts.toInt32(Double.valueOf(value * xscale), 14);
            rectStrings[0] = Int32Extensions.toString(guideValue);
            key = p[1];
            value = (key.charAt(0) < '0' || key.charAt(0) > '9') && guideValues.containsKey(key) ? guideValues.get_Item(key).getValue() : NumberParser.parse(key);
            guideValue = ObjectCasts.toInt32(Double.valueOf(value * yscale), 14);
            rectStrings[1] = Int32Extensions.toString(guideValue);
            key = p[2];
            value = (key.charAt(0) < '0' || key.charAt(0) > '9') && guideValues.containsKey(key) ? guideValues.get_Item(key).getValue() : NumberParser.parse(key);
            guideValue = ObjectCasts.toInt32(Double.valueOf(value * xscale), 14);
            rectStrings[2] = Int32Extensions.toString(guideValue);
            key = p[3];
            value = (key.charAt(0) < '0' || key.charAt(0) > '9') && guideValues.containsKey(key) ? guideValues.get_Item(key).getValue() : NumberParser.parse(key);
            guideValue = ObjectCasts.toInt32(Double.valueOf(value * yscale), 14);
            rectStrings[3] = Int32Extensions.toString(guideValue);
        }

    }

    public final Dictionary<String, Double> getGuideValues() {
        // Builds a new dictionary on each call, holding only entries with a non-empty name, which
        // are the equation guides; placeholders and helpers are left out.
        Dictionary<String, Double> _gv = new Dictionary<String, Double>();
        {
            final Iterator<KeyValuePair<String, GuideValue>> enumerator = guideValues.iterator();
            try {
                while (enumerator.hasNext()) {
                    KeyValuePair<String, GuideValue> pair = enumerator.next();
                    if (StringExtensions.isNullOrEmpty(pair.getValue().getName())) {
                        continue;
                    }

                    _gv.addItem(pair.getValue().getName(), pair.getValue().getValue());
                }
            } finally {
                if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }

        return _gv;
    }

    // Converts an infix expression holding a single operator into prefix notation
    static String toPrefix(String expr, String[] precedence) {
        // The result is an operator token from operatorTable followed by space-separated operands,
        // ready for evaluateExpression.
        String prefix;
        expr = StringExtensions.trim(expr);
        // Both atan[ and atan2[ map to the at2 operator of evaluateExpression.
        Dictionary<String, String> prefixOps = new Dictionary<String, String>();
        prefixOps.addItem("*", "*/");
        prefixOps.addItem("/", "*/");
        prefixOps.addItem("+", "+-");
        prefixOps.addItem("-", "+-");
        prefixOps.addItem("abs[", "abs");
        prefixOps.addItem("sqrt[", "sqrt");
        prefixOps.addItem("sin[", "sin");
        prefixOps.addItem("cos[", "cos");
        prefixOps.addItem("tan[", "tan");
        prefixOps.addItem("atan[", "at2");
        prefixOps.addItem("min[", "min");
        prefixOps.addItem("max[", "max");
        prefixOps.addItem("atan2[", "at2");
        prefixOps.addItem("if[", "?:");
        int opIndex = -1;
        prefix = "";
        int expressionIndex = -1;
        // Starts at 1 to skip "("; every entry found rewrites prefix, so with several present the
        // last in precedence order wins.
        for (int i = 1; i < precedence.length; i++) {
            expressionIndex = StringExtensions.indexOf(expr, precedence[i]);
            if (expressionIndex > -1) {
                opIndex = i;
                int index1;
                String arg1;
                String arg2;
                // Case numbers are positions in functionNames; substring takes a start and a
                // length.
                switch (ShapeFormulas.functionNames.indexOf(precedence[opIndex])) {
                    case 0:
                        arg1 = StringExtensions.trim(StringExtensions.substring(expr, 0, expressionIndex));
                        arg2 = StringExtensions.trim(StringExtensions.substring(expr, expressionIndex + 1, expr.length() - expressionIndex - 1));
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1, " ", arg2, " 1"});
                        break;
                    case 1:
                        arg1 = StringExtensions.trim(StringExtensions.substring(expr, 0, expressionIndex));
                        arg2 = StringExtensions.trim(StringExtensions.substring(expr, expressionIndex + 1, expr.length() - expressionIndex - 1));
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1, " 1 ", arg2});
                        break;
                    case 2:
                        arg1 = StringExtensions.trim(StringExtensions.substring(expr, 0, expressionIndex));
                        arg2 = StringExtensions.trim(StringExtensions.substring(expr, expressionIndex + 1, expr.length() - expressionIndex - 1));
                        // "a+b" gives "+- a b 0".
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1, " ", arg2, " 0"});
                        break;
                    case 3:
                        if (expressionIndex == 0) {
                            // Searches past the leading minus for a second one; index1 is relative
                            // to that shorter string, hence the +1 and +2 offsets. Example:
                            // "-3-f1" gives index1 1, arg1 "-3" and arg2 "f1".
                            index1 = StringExtensions.indexOf(StringExtensions.substring(expr, 1), precedence[opIndex]);
                            if (index1 > -1) {
                                arg1 = StringExtensions.trim(StringExtensions.substring(expr, 0, index1 + 1));
                                arg2 = StringExtensions.trim(StringExtensions.substring(expr, index1 + 2, expr.length() - index1 - 2));
                                prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1, " 0 ", arg2});
                            } else if (!"f".equals(StringExtensions.substring(expr, 1, 1)) && !"m".equals(StringExtensions.substring(expr, 1, 1))) {
                                // a leading minus before a literal stays part of the value
                                prefix = StringExtensions.concat(new String[]{"val ", StringExtensions.trim(expr)});
                            } else {
                                // A negated reference such as "-f2" becomes "+- 0 0 f2", evaluated
                                // as 0 + 0 - f2.
                                arg2 = StringExtensions.trim(StringExtensions.substring(expr, expressionIndex + 1, expr.length() - expressionIndex - 1));
                                prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", "0 0 ", arg2});
                            }

                        } else {
                            // "a-b" gives "+- a 0 b", evaluated as a + 0 - b.
                            arg1 = StringExtensions.trim(StringExtensions.substring(expr, 0, expressionIndex));
                            arg2 = StringExtensions.trim(StringExtensions.substring(expr, expressionIndex + 1, expr.length() - expressionIndex - 1));
                            prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1, " 0 ", arg2});
                        }

                        break;
                    case 4:
                        // "abs[x]" has length 6, so substring(4, 1) keeps "x" and yields "abs x".
                        arg1 = StringExtensions.trim(StringExtensions.substring(expr, 4, expr.length() - 5));
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1});
                        break;
                    case 5:
                        // Skips "sqrt[" and the closing bracket.
                        arg1 = StringExtensions.trim(StringExtensions.substring(expr, 5, expr.length() - 6));
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1});
                        break;
                    case 6:
                        // Gives "sin 1 x", evaluated as 1 * sin(x); cos and tan below follow the
                        // same shape.
                        arg1 = StringExtensions.trim(StringExtensions.substring(expr, 4, expr.length() - 5));
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " 1 ", arg1});
                        break;
                    case 7:
                        arg1 = StringExtensions.trim(StringExtensions.substring(expr, 4, expr.length() - 5));
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " 1 ", arg1});
                        break;
                    case 8:
                        arg1 = StringExtensions.trim(StringExtensions.substring(expr, 4, expr.length() - 5));
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " 1 ", arg1});
                        break;
                    case 9:
                        // "atan[x]" gives "at2 x 1".
                        arg1 = StringExtensions.trim(StringExtensions.substring(expr, 5, expr.length() - 6));
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1, " 1"});
                        break;
                    case 10:
                    case 11: {
                        // Removes "min[" or "max[" and the final bracket, then splits the two
                        // arguments on the comma.
                        String tmp = StringExtensions.remove(expr, 0, 4);
                        tmp = StringExtensions.remove(tmp, tmp.length() - 1, 1);
                        String[] terms = StringExtensions.split(tmp, ',');
                        arg1 = StringExtensions.trim(terms[0]);
                        arg2 = StringExtensions.trim(terms[1]);
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1, " ", arg2});
                        break;
                    }

                    case 12: {
                        // Removes the six characters of "atan2[".
                        String tmp = StringExtensions.remove(expr, 0, 6);
                        tmp = StringExtensions.remove(tmp, tmp.length() - 1, 1);
                        String[] terms = StringExtensions.split(tmp, ',');
                        arg1 = StringExtensions.trim(terms[0]);
                        arg2 = StringExtensions.trim(terms[1]);
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1, " ", arg2});
                        break;
                    }

                    case 13: {
                        // Removes "if[" and reads three arguments, giving "?: a b c".
                        String tmp = StringExtensions.remove(expr, 0, 3);
                        tmp = StringExtensions.remove(tmp, tmp.length() - 1, 1);
                        String[] terms = StringExtensions.split(tmp, ',');
                        arg1 = StringExtensions.trim(terms[0]);
                        arg2 = StringExtensions.trim(terms[1]);
                        String arg3 = StringExtensions.trim(terms[2]);
                        prefix = StringExtensions.concat(new String[]{prefixOps.get_Item(precedence[opIndex]), " ", arg1, " ", arg2, " ", arg3});
                        break;
                    }

                    default:
                        break;
                }

            }

        }

        // With no operator entry present, the text is taken as a plain number or name.
        if (opIndex == -1) {
            prefix = StringExtensions.concat(new String[]{"val ", StringExtensions.trim(expr)});
        }

        return prefix;
    }

    static String substituteConstants(String ooxmlFormula, List<KeyValuePair<String, Double>> constants) {
        {
            final Iterator<KeyValuePair<String, Double>> enumerator = constants.iterator();
            try {
                while (enumerator.hasNext()) {
                    KeyValuePair<String, Double> pair = enumerator.next();
                    // Each name is replaced as plain text with its number in invariant-culture
                    // form.
                    ooxmlFormula = StringExtensions.replace(ooxmlFormula, pair.getKey(), DoubleHelper.toString(pair.getValue().doubleValue(), Cultures.getInvariantCulture()));
                }
            } finally {
                if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }

        return ooxmlFormula;
    }

    static boolean containsMultipleOperators(String expression, String[] precedence) {
        // Counts distinct precedence entries present, not occurrences: "a+b+c" counts 1 and
        // returns false, while "a+b*c" returns true once the second entry is seen.
        int count = 0;
        for (int i = 0; i < precedence.length; i++) {
            if (StringExtensions.indexOf(expression, precedence[i]) > -1) {
                count++;
            }

            if (count > 1) {
                return true;
            }

        }

        return false;
    }

    static int indexOfFirstOperator(String expression, String[] precedence) {
        // Once an entry is found, i < opIndex fails for every later entry, so the result is the
        // lowest precedence index present, not the leftmost position. Example: "a+b*c" returns the
        // index of "*". With nothing present it returns precedence.length + 1.
        int opIndex = precedence.length + 1;
        int newIndex = expression.length();
        for (int i = 0; i < precedence.length; i++) {
            int opindex = StringExtensions.indexOf(expression, precedence[i]);
            if (opindex < newIndex && opindex > -1 && i < opIndex) {
                newIndex = opindex;
                opIndex = i;
            }

        }

        return opIndex;
    }

    // Splits an expression with several operators into helper formulas f0, f1, ... holding one operator each
    final void parseFormula(String guideName, String expression, Dictionary<String, String> resolvedFormulas, String[] precedence, String[] operators) {
        String lookup = "";
        String index = "";
        // Recursion stops once the expression holds at most one distinct operator entry.
        if (ShapeFormulas.containsMultipleOperators(expression, precedence)) {
            // opPos is the first occurrence of the chosen operator.
            int opindex = ShapeFormulas.indexOfFirstOperator(expression, precedence);
            int opPos = StringExtensions.indexOf(expression, precedence[opindex]);
            if ("(".equals(precedence[opindex])) {
                // A parenthesised group becomes its own helper, and the helper id replaces the
                // group in the parent.
                int closing = ShapeFormulas.findMatchingBracket(expression, opPos, '(', ')');
                String formulaId = StringExtensions.concat(new String[]{"f", Int32Extensions.toString(this.nextFormulaId++)});
                String formulaExpr = StringExtensions.substring(expression, opPos + 1, closing - opPos - 1);
                guideOrder.addItem(formulaId);
                resolvedFormulas.set_Item(formulaId, formulaExpr);
                // Example: "(a+b)*c" with helper f5 becomes "f5*c", and f5 holds "a+b".
                String s = StringExtensions.insert(StringExtensions.remove(expression, opPos, closing - opPos + 1), opPos, formulaId);
                resolvedFormulas.set_Item(guideName, s);
                // Both the rewritten parent and the new helper are split further.
                parseFormula(guideName, s, resolvedFormulas, precedence, operators);
                parseFormula(formulaId, formulaExpr, resolvedFormulas, precedence, operators);
            } else if (ArrayHelper2.indexOf(operators, StringExtensions.substring(precedence[opindex], 0, precedence[opindex].length() - 1)) > -1) {
                // Bracket matching starts at the "[" of the call.
                int closing = ShapeFormulas.findMatchingBracket(expression, opPos + precedence[opindex].length() - 1, '[', ']');
                // The text between the brackets is split on commas, and each argument becomes its
                // own helper before the call itself.
                String[] args = StringExtensions.split(StringExtensions.substring(expression, (opPos + precedence[opindex].length() - 1) + 1, closing - (opPos + precedence[opindex].length() - 1) - 1), ',');
                String guides = "";
                for (int a = 0; a < args.length; a++) {
                    String formulaId = StringExtensions.concat(new String[]{"f", Int32Extensions.toString(this.nextFormulaId++)});
                    String formulaExpr = args[a];
                    guides = StringExtensions.concat(guides, StringExtensions.concat(new String[]{formulaId, ","}));
                    guideOrder.addItem(formulaId);
                    resolvedFormulas.set_Item(formulaId, formulaExpr);
                    parseFormula(formulaId, formulaExpr, resolvedFormulas, precedence, operators);
                }

                // Drops the trailing comma from the helper list.
                guides = StringExtensions.substring(guides, 0, guides.length() - 1);
                String formulaId = StringExtensions.concat(new String[]{"f", Int32Extensions.toString(this.nextFormulaId++)});
                // Example: "max[a+1,b]" gives helpers f4 = "a+1" and f5 = "b", then f6 =
                // "max[f4,f5]", which replaces the call in the parent.
                String formulaExpr = StringExtensions.concat(new String[]{precedence[opindex], guides, "]"});
                guideOrder.addItem(formulaId);
                resolvedFormulas.set_Item(formulaId, formulaExpr);
                parseFormula(formulaId, formulaExpr, resolvedFormulas, precedence, operators);
                String s = StringExtensions.insert(StringExtensions.remove(expression, opPos, closing - opPos + 1), opPos, formulaId);
                resolvedFormulas.set_Item(guideName, s);
                parseFormula(guideName, s, resolvedFormulas, precedence, operators);
            } else {
                // For arithmetic, the operand span runs from just after the nearest operator
                // before opPos to the next one after it.
                int last = ShapeFormulas.lastOperatorBefore(opPos, expression, precedence);
                int closest = ShapeFormulas.nextOperatorAfter(opPos, expression, precedence);
                String formulaId = StringExtensions.concat(new String[]{"f", Int32Extensions.toString(this.nextFormulaId++)});
                // Example: "a+b*c" takes "*" at 3, last 1 and closest 5 (none after), so the
                // helper gets "b*c" and the parent becomes "a+fN".
                String formulaExpr = StringExtensions.substring(expression, last == -1 ? 0 : last + 1, closest - last - 1);
                guideOrder.addItem(formulaId);
                resolvedFormulas.set_Item(formulaId, formulaExpr);
                String s = StringExtensions.insert(StringExtensions.remove(expression, last == -1 ? 0 : last + 1, closest - last - 1), last + 1, formulaId);
                resolvedFormulas.set_Item(guideName, s);
                parseFormula(guideName, s, resolvedFormulas, precedence, operators);
                parseFormula(formulaId, formulaExpr, resolvedFormulas, precedence, operators);
            }

        }
    }

    static int lastOperatorBefore(int index, String expression, String[] precedence) {
        int i;
        // Looks only at the first occurrence of each entry; returns -1 when none lies before
        // index.
        int mostRecent = -1;
        int mostRecentOperator = -1;
        for (i = 0; i < precedence.length; i++) {
            int next = StringExtensions.indexOf(expression, precedence[i]);
            if (next > -1 && next > mostRecent && next < index) {
                mostRecent = next;
                mostRecentOperator = i;
            }

        }

        return mostRecent;
    }

    static int nextOperatorAfter(int index, String expression, String[] precedence) {
        int i;
        // Returns the expression length when no entry's first occurrence lies after index, so the
        // span runs to the end.
        int nextIndex[] = new int[]{expression.length()};
        int nextOpindex[] = new int[]{-1};
        for (i = 0; i < precedence.length; i++) {
            int mostRecent = StringExtensions.indexOf(expression, precedence[i]);
            if (mostRecent > -1 && mostRecent < nextIndex[0] && mostRecent > index) {
                nextIndex[0] = mostRecent;
                nextOpindex[0] = i;
            }

        }

        return nextIndex[0];
    }

    // Replaces the parentheses of function calls with square brackets
    static String normalizeFunctionCalls(String ooxmlFormula, String[] operators) {
        // Edits a copy in place; ooxmlFormula is refreshed each round so later searches see
        // earlier conversions, and only the first call of each name is converted.
        TextBuilder2 tempFormula = new TextBuilder2(ooxmlFormula);
        for (int i = 0; i < operators.length; i++) {
            // Example: "max(a,b)" becomes "max[a,b]".
            int index = StringExtensions.indexOf(ooxmlFormula, StringExtensions.concat(new Object[]{operators[i], Character.valueOf('(')}));
            int openingPos = index + operators[i].length();
            if (index > -1) {
                int closing = ShapeFormulas.findMatchingBracket(ooxmlFormula, openingPos, '(', ')');
                tempFormula.setCharAt(openingPos, '[');
                tempFormula.setCharAt(closing, ']');
            }

            ooxmlFormula = tempFormula.toString();
        }

        return ooxmlFormula;
    }

    static int findMatchingBracket(String expression, int opPos, char openingBracket, char closingBracket) {
        // Scans from the character after opPos, counting nested openings, and returns 0 when no
        // match is found. Example: in "max[a,min[b,c]]" from 3, the "[" at 9 raises the depth, the
        // "]" at 13 lowers it, and 14 is returned.
        int pos = 0;
        int nested = 0;
        for (pos = opPos + 1; pos < expression.length(); pos++) {
            if (expression.charAt(pos) == openingBracket) {
                nested++;
            }

            if (expression.charAt(pos) == closingBracket) {
                if (nested != 0) {
                    nested--;
                } else {
                    return pos;
                }
            }

        }

        return 0;
    }

    public static String stripQuestionMark(String exp) {
        // Drops a leading "?", so "?g" becomes "g"; other text is returned unchanged.
        return StringExtensions.startsWith(exp, "?") ? StringExtensions.substring(exp, 1, exp.length() - 1) : exp;
    }

    final double evaluateExpression(String exp) {
        int arity;
        double a = 0;
        double b = 0;
        double c = 0;
        double result = 0;
        int spc = 0;
        // The operator token runs up to the first space.
        while (spc < exp.length() && exp.charAt(spc) != ' ') {
            spc++;
        }

        // The table position is both the operator code for the switch and the index into
        // operandCounts.
        int operatorIndex = ShapeFormulas.operatorTable.indexOf(StringExtensions.substring(exp, 0, spc));
        byte operator = (byte) operatorIndex;
        arity = ShapeFormulas.operandCounts[operatorIndex];
        String[] args = StringExtensions.split(StringExtensions.trim(StringExtensions.substring(exp, spc)), ' ');
        a = parseValue(args[0]);
        if (arity > 1) {
            b = parseValue(args[1]);
            // A third operand is read only when present; otherwise c stays 0.
            if (arity > 2 && args.length > 2) {
                c = parseValue(args[2]);
            }

        }

        switch (operator) {
            case 0:
                if (c == 0) {
                    c = 1.0;
                }

                result = (a * b) / c;
                break;
            case 1:
                // "+- 5 3 0" gives 8.
                result = a + b - c;
                break;
            case 8:
                result = MathHelper.max(a, b);
                break;
            case 3:
                // if: b when a is positive, else c.
                result = a > 0 ? b : c;
                break;
            case 14:
                // The sign is dropped before the square root.
                result = MathHelper.sqrt(MathHelper.abs(a));
                break;
            case 4:
                result = MathHelper.abs(a);
                break;
            case 9:
                result = MathHelper.min(a, b);
                break;
            case 13:
                result = a * MathHelper.sin(b);
                break;
            case 16:
                result = a;
                break;
            case 7:
                result = a * MathHelper.cos(b);
                break;
            case 5:
                // Operands are swapped: "at2 x y" yields atan2(y, x).
                result = MathHelper.atan2(b, a);
                break;
            case 15:
                result = a * MathHelper.tan(b);
                break;
        }

        // Codes without a case, such as mod or pin, leave the result at 0; toPrefix produces none
        // of them.
        return result;
    }

    // Moves the formulas a guide refers to ahead of it in guideOrder
    final void moveDependenciesBefore(Dictionary<String, String> resolvedFormulas, String guideName) {
        int opIndex = -1;
        int guideIndex = -1;
        // args[0] is the operator token, so operands are checked from index 1; names not in
        // guideOrder, such as placeholders or numbers, are ignored.
        String[] args = StringExtensions.split(resolvedFormulas.get_Item(guideName), ' ');
        String moveGuide = guideName;
        // moveIndex is not updated after an insertion, so each later dependency is also inserted
        // just ahead of the guide.
        int moveIndex = guideOrder.indexOf(moveGuide);
        for (int a = 1; a < args.length; a++) {
            if (guideOrder.indexOf(args[a]) > -1) {
                guideIndex = guideOrder.indexOf(args[a]);
                if (guideIndex > moveIndex) {
                    guideOrder.removeAt(guideIndex);
                    // Example: [g, f3] where g uses f3 becomes [f3, g].
                    guideOrder.insertItem(moveIndex, args[a]);
                    // The moved guide's own dependencies are then pulled ahead of it.
                    moveDependenciesBefore(resolvedFormulas, args[a]);
                }

            }

        }

    }

    /**
     * Built-in guide names, indexed -1 to -11 in buildGuides.
     */
    static final String[] builtinGuides = new String[]{"c", "w", "h", "ss", "ls", "hc", "vc", "l", "t", "r", "b"};
    private static final ShapeOffset defaultOffset = new ShapeOffset("-5 0 1");
    private static final ShapeOffset emptyOffset = new ShapeOffset("");
    private static final ShapeOffset defaultStretch = new ShapeOffset("-5 0 1");
    private static final ShapeInset emptyInset = new ShapeInset("");
    private static final ShapeMargin defaultMargin = new ShapeMargin("3.5cm -3.5cm 25cm");
    /**
     * A name's position is its operator code in evaluateExpression; operandCounts at the same
     * position gives how many operands are read.
     */
    private static final StringIndexTable operatorTable = new StringIndexTable(new String[]{"*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan", "val"});
    private static final int[] operandCounts = new int[]{3, 3, 3, 3, 1, 2, 3, 2, 2, 2, 3, 3, 3, 2, 1, 2, 1};
    /**
     * Positions here are the case numbers of the switch in toPrefix.
     */
    private static final NameTable functionNames = new NameTable("*", "/", "+", "-", "abs[", "sqrt[", "sin[", "cos[", "tan[", "atan[", "min[", "max[", "atan2[", "if[");

    final double parseValue(String valueString) {
        double negative = 1;
        // an empty operand evaluates to the largest long value
        if ("".equals(valueString)) {
            return 9.223372036854776E18;
        }

        // Leading spaces are skipped, then one sign and any spaces after it.
        int valueIndex = 0;
        int valueLast = valueString.length();
        while (valueIndex < valueLast && valueString.charAt(valueIndex) == ' ') {
            valueIndex++;
        }

        if (valueString.charAt(valueIndex) == '-') {
            negative = -1.0;
            valueIndex++;
            while (valueIndex < valueLast && valueString.charAt(valueIndex) == ' ') {
                valueIndex++;
            }

        } else if (valueString.charAt(valueIndex) == '+') {
            valueIndex++;
            while (valueIndex < valueLast && valueString.charAt(valueIndex) == ' ') {
                valueIndex++;
            }

        }

        // Digits accumulate in a long, so "125" gives 125.
        long intValue = 0;
        // Only unsigned integer digits are parsed here. The first non-digit makes the token,
        // without its sign, be looked up as a guide name.
        for (; valueIndex < valueLast; valueIndex++) {
            char c = valueString.charAt(valueIndex);
            if (c >= '0' && c <= '9') {
                intValue = 10 * intValue + (c - '0');
            } else {
                // Example: "-f3" sets negative to -1 and returns minus the value of guide f3.
                return negative * guideValues.get_Item(StringExtensions.substring(valueString, valueIndex)).getValue();
            }

        }

        // A sign applies to the number as well: "-12" gives -12.0.
        return negative * intValue;
    }

}
