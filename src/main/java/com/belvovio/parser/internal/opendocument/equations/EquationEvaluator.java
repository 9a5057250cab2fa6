/*
 * Computes values for the drawing equations in a list of objects, using a view box and a
 * space-separated list of input numbers. computeEquations first keeps only the OdEquation objects,
 * then rewrites each formula in place in two passes over that list. The first pass substitutes the
 * view-box edges and the "$n" inputs, then evaluates every formula that has no "?f" or "$" left.
 * The second pass replaces "?name" references with the values the referenced equations already
 * hold, then evaluates again. The second pass walks the list in order, so a reference gets
 * whatever value its target holds at that moment.
 */
package com.belvovio.parser.internal.opendocument.equations;

import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.opendocument.OdObject;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.opendocument.objects.graphic.OdEquation;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.formulas.FloatExtensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.formulas.FormulaEvaluator;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.primitives.DoubleExtensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.primitives.FloatFormatter;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.primitives.Int32Extensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.primitives.MathExtensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.primitives.StringExtensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.runtime.TypeExtensions;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.IDisposable;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Evaluates an equations.
 */
public final class EquationEvaluator {
    private EquationEvaluator() {
    }
    /**
     * Evaluates a set of equations.
     *
     * @param equations  Equations to compute.
     * @param values     The equation values.
     * @param viewBox    The view box.
     * @return Evaluated equations.
     */
    public static List<OdEquation> computeEquations(List<OdObject> equations, String values, RectangleF viewBox) {
        List<OdEquation> result = new List<OdEquation>();

        // Each space-separated entry becomes the value for "$" plus its index, so "5400 100"
        // supplies "$0" and "$1".
        String[] valuesArray = StringExtensions.split(values, ' ');
        float[] computedGuideValues = new float[valuesArray.length];

        float[] parsed = new float[1];
        for (int index = 0; index < valuesArray.length; index++) {
            String value = valuesArray[index];

            // The parse result flag is ignored, and parsed is shared by all entries, so an entry
            // that fails to parse takes whatever the call leaves in parsed[0].
            FloatExtensions.tryParseFloat(value, parsed);
            computedGuideValues[index] = parsed[0];
        }

        // These mark references that are still unresolved: "?f" points to another equation and "$"
        // to an input value. A formula that contains either one is not evaluated yet.
        String garde = "?f";
        String dollar = "$";

        // Objects that are not OdEquation are dropped and the remaining order is kept; the second
        // pass counts over these list indexes.
        for (int i = 0; i < equations.size(); i++) {
            OdObject element = equations.get_Item(i);
            OdEquation equation = TypeExtensions.tryCast(element, OdEquation.class);

            if (equation != null) {
                result.addItem(equation);
            }
        }

//region 1) Replace position (left, top, right, bottom) & values ($0, $1, ...) of the equations.

        Iterator<OdEquation> positionIterator = result.iterator();
        // The finally block disposes the iterator when it implements IDisposable, even if a
        // replacement or evaluation throws.
        try {
            while (positionIterator.hasNext()) {
                OdEquation equation = positionIterator.next();
                // The keyword is replaced as a plain substring at every occurrence, using the
                // view-box edge formatted with invariantInfo; the next three steps do the same for
                // right, top and bottom.
                equation.setFormula(
                        StringExtensions.replace(
                                equation.getFormula(),
                                "left",
                                FloatFormatter.toString(
                                        viewBox.getLeft(),
                                        FloatExtensions.invariantInfo)));

                equation.setFormula(
                        StringExtensions.replace(
                                equation.getFormula(),
                                "right",
                                FloatFormatter.toString(
                                        viewBox.getRight(),
                                        FloatExtensions.invariantInfo)));

                equation.setFormula(
                        StringExtensions.replace(
                                equation.getFormula(),
                                "top",
                                FloatFormatter.toString(
                                        viewBox.getTop(),
                                        FloatExtensions.invariantInfo)));

                equation.setFormula(
                        StringExtensions.replace(
                                equation.getFormula(),
                                "bottom",
                                FloatFormatter.toString(
                                        viewBox.getBottom(),
                                        FloatExtensions.invariantInfo)));


                // For each index i, the text "$i" is replaced by the i-th input value; with inputs
                // "5400 100", "$1*2" becomes the formatted 100 followed by "*2".
                for (int i = 0; i < computedGuideValues.length; i++) {
                    equation.setFormula(
                            StringExtensions.replace(
                                    equation.getFormula(),
                                    StringExtensions.concat(new String[]{dollar, Int32Extensions.toString(i)}),
                                    FloatFormatter.toString(computedGuideValues[i], FloatExtensions.invariantInfo)));
                }

                // Only a formula with no remaining "?f" or "$" is evaluated here; any other
                // formula keeps its substituted text for the second pass.
                if (StringExtensions.indexOf(equation.getFormula(), garde, (short) 4) <= -1 &&
                        StringExtensions.indexOf(equation.getFormula(), dollar, (short) 4) <= -1) {
                    String formula = equation.getFormula();
                    try {
                        // The evaluator's double result is narrowed to float.
                        equation.setValue((float) FormulaEvaluator.evaluate(formula));
                    } catch (RuntimeException e) {
                        DiagnosticLog.error(
                                StringExtensions.concat(new String[]{
                                        "formula parse error: '",
                                        formula,
                                        "', ",
                                        e.getMessage()}));
                        // A formula that fails to evaluate is logged with its text and the error
                        // message, and its value becomes 0. Later references to it then read 0,
                        // and the rest of the list is still processed.
                        equation.setValue(0.0f);
                    }

                    // The substituted text, not the original formula, is what stays on the
                    // equation after this pass.
                    equation.setFormula(formula);
                }
            }
        } finally {
            if (TypeExtensions.isInstanceOf(positionIterator, IDisposable.class)) {
                ((IDisposable) positionIterator).dispose();
            }
        }

//endregion

//region 2) Replace names "?f1" with equations values.

        Iterator<OdEquation> nameIterator = result.iterator();
        try {
            while (nameIterator.hasNext()) {
                OdEquation equation = nameIterator.next();
                // The loop counts down so that "?f12" is replaced before "?f1" can match its
                // prefix. It starts at the last index.
                for (int index = result.size() - 1; index >= 0; index--) {
                    // The search and the replacement both use "?" plus the referenced equation's
                    // name.
                    String reference = StringExtensions.concat(new String[]{"?", result.get_Item(index).getName()});
                    // A reference is substituted only where it occurs. The value is rounded to 10
                    // decimal places and written with the pattern "0." plus twenty '#' and
                    // invariantInfo before it is spliced in.
                    if (StringExtensions.indexOf(equation.getFormula(), reference, (short) 4) > -1) {
                        equation.setFormula(
                                StringExtensions.replace(
                                        equation.getFormula(),
                                        reference,
                                        DoubleExtensions.toString(
                                                MathExtensions.round((double) result.get_Item(index).getValue(), 10),
                                                StringExtensions.concat(new String[]{"0.", StringExtensions.repeat('#', 20)}),
                                                FloatExtensions.invariantInfo)));
                    }
                }

                // This is the same gate as in the first pass: a formula that still contains "?f"
                // or "$", for example one naming an equation not in the list, gets no new value
                // here.
                if (StringExtensions.indexOf(equation.getFormula(), garde, (short) 4) <= -1 &&
                        StringExtensions.indexOf(equation.getFormula(), dollar, (short) 4) <= -1) {
                    String formula = equation.getFormula();
                    try {
                        equation.setValue((float) FormulaEvaluator.evaluate(formula));
                    } catch (RuntimeException e) {
                        DiagnosticLog.error(
                                StringExtensions.concat(new String[]{
                                        "formula parse error: '",
                                        formula,
                                        "', ",
                                        e.getMessage()}));
                        // On failure the value becomes 0, and the formula keeps its substituted
                        // text.
                        equation.setValue(0.0f);
                    }
                }
            }
        } finally {
            if (TypeExtensions.isInstanceOf(nameIterator, IDisposable.class)) {
                ((IDisposable) nameIterator).dispose();
            }
        }

//endregion

        return result;
    }
}
