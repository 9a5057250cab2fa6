/*
 * Resolves a shape's guide equations to float values in two passes over the same list. First, each
 * formula has the frame's edges and the numbers from a space-separated argument string substituted
 * into it as text. Equations with no ?f or $ tokens left are evaluated at once. The rest wait for
 * a second pass, which replaces ?name references with other equations' current values. Parse
 * errors are logged and give 0 instead of stopping the run.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes;

import com.belvovio.parser.internal.c.a.p.internal.equations.Equation;
import com.belvovio.parser.internal.c.a.p.internal.geometry.GuideItem;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.FormulaParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.NumberParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.lists.ObjectList;

import java.util.Iterator;

/**
 * Evaluates enhanced-geometry equations into numeric values, substituting
 * the frame's left/right/top/bottom, the $N modifier values and ?fN
 * references to other equations.
 */
public final class FormulaResolver {

    /**
     * Takes the guide list, an argument string whose i-th number replaces "$i", and the frame
     * whose edges replace the words left, right, top and bottom. Returns only the guides that are
     * Equation instances, in their original order, with formula and value set.
     */
    public static ObjectList<Equation> evaluateFormulas(ObjectList<GuideItem> guides, String args,
                                                        RectangleF rectangle) {
        ObjectList<Equation> formulas = new ObjectList<Equation>();

        // Each token is parsed into the single-slot buffer, which is reused. The success flag is
        // not checked, so every token fills a slot and argValues keeps the same length and indices
        // as the tokens.
        String[] parts = StringUtils.split(args, ' ');
        float[] argValues = new float[parts.length];
        float[] floatBuf = new float[1];
        int counter = 0;
        for (String part : parts) {
            NumberParser.tryParse(part, floatBuf);
            argValues[counter++] = floatBuf[0];
        }

        // Guides that are not Equation are dropped here, so an index in formulas can differ from
        // the same guide's index in guides.
        for (int i = 0; i < guides.size(); i++) {
            Equation equation = TypeUtils.safeCast(guides.get_Item(i), Equation.class);
            if (equation != null) {
                formulas.addItem(equation);
            }
        }

        Iterator<Equation> iterator = formulas.iterator();
        try {
            while (iterator.hasNext()) {
                Equation equation = iterator.next();
                // Edge words are replaced as plain text anywhere in the formula, formatted with
                // the invariant culture. For a frame from 10 to 110, "right-left" becomes the two
                // formatted numbers joined by a minus sign.
                equation.setFormula(StringUtils.replace(equation.getFormula(), "left",
                        FloatFormatter.format(rectangle.getLeft(), NumberParser.INVARIANT_CULTURE)));
                equation.setFormula(StringUtils.replace(equation.getFormula(), "right",
                        FloatFormatter.format(rectangle.getRight(), NumberParser.INVARIANT_CULTURE)));
                equation.setFormula(StringUtils.replace(equation.getFormula(), "top",
                        FloatFormatter.format(rectangle.getTop(), NumberParser.INVARIANT_CULTURE)));
                equation.setFormula(StringUtils.replace(equation.getFormula(), "bottom",
                        FloatFormatter.format(rectangle.getBottom(), NumberParser.INVARIANT_CULTURE)));

                // Index i produces the token "$i", so with the argument string "5 7" the formula
                // "$1*2" becomes the formatted 7 times 2.
                for (int i = 0; i < argValues.length; i++) {
                    equation.setFormula(StringUtils.replace(equation.getFormula(), StringUtils.concat(new String[]{
                            "$", GroupCodeFactory.toString(i)}),
                            FloatFormatter.format(argValues[i], NumberParser.INVARIANT_CULTURE)));
                }

                // True means the formula is ready: no ?f reference and no $ token remain.
                // Otherwise the equation is skipped here and its value stays as it was until the
                // second pass.
                boolean unevaluated = StringUtils.indexOf(equation.getFormula(), "?f", (short) 4) <= -1
                        && StringUtils.indexOf(equation.getFormula(), "$", (short) 4) <= -1;
                if (unevaluated) {
                    String expression = equation.getFormula();
                    try {
                        equation.setValue((float) FormulaParser.evaluate(expression));
                    } catch (RuntimeException parseException) {
                        ErrorLogger.logError(StringUtils.concat(new String[]{
                                "formula parse error: '", expression, "', ", parseException.getMessage()}));
                        equation.setValue(0.0f);
                    }
                    equation.setFormula(expression);
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The second pass walks equations in list order, so each reference takes the value its
        // target holds at that moment. Targets evaluated in the first pass, or earlier in this
        // pass, give their computed value; a later target still waiting gives whatever value it
        // held before this pass.
        Iterator<Equation> resolveIterator = formulas.iterator();
        try {
            while (resolveIterator.hasNext()) {
                Equation equation = resolveIterator.next();
                // Higher indices first, so that ?f1 is not replaced inside ?f10.
                for (int i = formulas.size() - 1; i >= 0; i--) {
                    // The reference text is "?" plus the target's name, so an equation named f3 is
                    // found as "?f3".
                    String reference = StringUtils.concat(new String[]{
                            "?", formulas.get_Item(i).getName()});
                    if (StringUtils.indexOf(equation.getFormula(), reference, (short) 4) > -1) {
                        // The search and the replacement both use "?" plus the referenced
                        // equation's name. The value is rounded to 10 digits and formatted with up
                        // to 20 decimals and no exponent.
                        equation.setFormula(StringUtils.replace(equation.getFormula(), reference, DoubleChecks.format(
                                MathUtils.round((double) formulas.get_Item(i).getValue(), 10),
                                StringUtils.concat(new String[]{
                                        "0.", StringUtils.repeat('#', 20)}), NumberParser.INVARIANT_CULTURE)));
                    }
                }
                // A formula that still has ?f or $ after substitution, such as one referring to a
                // name not in the list, is not evaluated and keeps its earlier value.
                boolean unevaluated = StringUtils.indexOf(equation.getFormula(), "?f", (short) 4) <= -1
                        && StringUtils.indexOf(equation.getFormula(), "$", (short) 4) <= -1;
                if (unevaluated) {
                    String expression = equation.getFormula();
                    try {
                        equation.setValue((float) FormulaParser.evaluate(expression));
                    } catch (RuntimeException parseException) {
                        ErrorLogger.logError(StringUtils.concat(new String[]{
                                "formula parse error: '", expression, "', ", parseException.getMessage()}));
                        equation.setValue(0.0f);
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstance(resolveIterator, Disposable.class)) {
                ((Disposable) resolveIterator).dispose();
            }
        }

        // The equations in the returned list carry the rewritten formulas, with numbers in place
        // of edge words, $ tokens and resolved references.
        return formulas;
    }

    private FormulaResolver() {
    }
}
