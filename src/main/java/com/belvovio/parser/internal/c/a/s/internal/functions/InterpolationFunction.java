/*
 * Maps one input x to an array of outputs by raising x to a stored exponent and blending between
 * two arrays of numbers taken from the function's PDF dictionary. The constructor reads both
 * arrays and the exponent. A missing or empty start array becomes a one-element array holding 0,
 * and a missing or empty end array becomes one holding 1. interpolate reads these values through
 * the load methods and passes its result to adjustOutput.
 */
package com.belvovio.parser.internal.c.a.s.internal.functions;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfFloat;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class InterpolationFunction extends FunctionBase {
    private PdfArray startValues;
    private PdfArray endValues;
    private float parameter;

    public final PdfArray getStartValues() {
        return startValues;
    }

    private void setStartValues(PdfArray value) {
        startValues = value;
    }

    public final PdfArray getEndValues() {
        return endValues;
    }

    private void setEndValues(PdfArray value) {
        endValues = value;
    }

    public final float getParameter() {
        return parameter;
    }

    private void setParameter(float parameter) {
        this.parameter = parameter;
    }

    /**
     * The base object must be a PdfDictionary, or the cast throws ClassCastException.
     */
    public InterpolationFunction(PdfObject baseObject) {
        super(baseObject);
        PdfDictionary pdfDictionary = (PdfDictionary) getPdfObject();
        initStartValues(pdfDictionary);
        initEndValues(pdfDictionary);
        setParameter(pdfDictionary.getFloat(PdfArray2.PARAMETER));
    }

    /**
     * A value that resolves to something other than an array is replaced by a new empty array,
     * which then receives the default 0.
     */
    private void initStartValues(PdfDictionary dictionary) {
        PdfObject value = dictionary.resolve(PdfArray2.START_VALUES);
        if (ObjectCasts.isInstanceOf(value, PdfArray.class)) {
            setStartValues((PdfArray) value);
        } else {
            setStartValues(new PdfArray());
        }

        if (getStartValues().size() == 0) {
            PdfFloat startValue = new PdfFloat(0.0F);
            getStartValues().add(startValue);
        }
    }

    private void initEndValues(PdfDictionary dictionary) {
        PdfObject value = dictionary.resolve(PdfArray2.END_VALUES);
        if (ObjectCasts.isInstanceOf(value, PdfArray.class)) {
            setEndValues((PdfArray) value);
        } else {
            setEndValues(new PdfArray());
        }

        if (getEndValues().size() == 0) {
            PdfFloat endValue = new PdfFloat(1.0F);
            getEndValues().add(endValue);
        }
    }

    /**
     * Only input[0] is used, and the output length follows the start array. The end array must
     * therefore hold at least as many entries, and every entry used must be a PdfNumber.
     */
    @Override
    public float[] interpolate(float[] input) {
        double x = input[0];
        double parameter = loadParameter();
        PdfArray startValuesValue = loadStartValues();
        PdfArray endValuesValue = loadEndValues();

        int size = startValuesValue.size();
        float[] result = new float[size];
        for (int i = 0; i < size; i++) {
            // Computes start + x^parameter * (end - start). With start 0, end 1, parameter 2 and x
            // 0.5 this gives 0.25 before adjustOutput.
            result[i] = ((PdfNumber)startValuesValue.getOrNull(i)).getFloat() + (float) MathHelper.pow(x, parameter) * (((PdfNumber)endValuesValue.getOrNull(i)).getFloat() - ((PdfNumber)startValuesValue.getOrNull(i)).getFloat());
        }

        return adjustOutput(result);
    }

    /**
     * Falls back to resolving the array when the field is null, adding a default 0 if that also
     * yields null. The constructor already fills the field.
     */
    public final PdfArray loadStartValues() {
        if (getStartValues() == null) {
            setStartValues((PdfArray) getDictionary().resolve(PdfArray2.START_VALUES));
            if (getStartValues() == null) {
                setStartValues(new PdfArray());
                getStartValues().add(new PdfFloat(0.0F));
            }
        }

        return getStartValues();
    }

    /**
     * Same fallback as loadStartValues, with a default of 1.
     */
    public final PdfArray loadEndValues() {
        if (getEndValues() == null) {
            setEndValues((PdfArray) getDictionary().resolve(PdfArray2.END_VALUES));
            if (getEndValues() == null) {
                setEndValues(new PdfArray());
                getEndValues().add(new PdfFloat(1.0F));
            }
        }

        return getEndValues();
    }

    public final float loadParameter() {
        if (getParameter() == Float.NaN) {
            setParameter(getDictionary().getFloat(PdfArray2.PARAMETER));
        }

        return getParameter();
    }
}
