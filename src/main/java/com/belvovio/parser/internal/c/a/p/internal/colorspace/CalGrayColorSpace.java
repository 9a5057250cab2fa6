/*
 * Represents a calibrated single-component gray space: it accepts one value per color, checks that
 * the value lies in 0..1, and maps it to XYZ by scaling each white-point component by the value
 * raised to the gamma read from the parameter dictionary.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.colors.CalGrayColor;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;

public class CalGrayColorSpace extends CalColorSpace {
    public CalGrayColorSpace(PdfArray3 model) {
        super(model);
    }

    public CalGrayColorSpace(PdfArray3 model, IPdfName name) {
        this(model);
        this.name = name;
    }

    @Override
    public void convert(double[] source, double[] target) {
        // the gray value is expanded to three equal components
        convertFromRgb(new double[]{source[0], source[0], source[0]}, target);
    }

    @Override
    public int getBitsPerComponent() {
        return 16;
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    @Override
    public ColorSpace2 createDefaultColor() {
        return new CalGrayColor();
    }

    /**
     * Values must first pass the base check, and then every component must lie in 0..1 inclusive,
     * so 0 and 1 pass while 1.0001 fails.
     */
    @Override
    protected boolean isValid(double[] values) {
        if (!super.isValid(values))
            return false;

        for (double value : values) {
            if ((value < 0) || (value > 1)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public double[] toXyz(double[] parameters) {
        // A null or empty array is rejected before any value is read.
        if ((parameters == null) || (parameters.length == 0)) {
            throw new ArgumentException3("parameters");
        }
        // Only the first element is used; for example, gamma 2 and a = 0.5 give 0.25 times each
        // white-point component.
        double a = parameters[0];

        double x = getWhitePoint()[0] * Math.pow(a, getGamma());
        double y = getWhitePoint()[1] * Math.pow(a, getGamma());
        double z = getWhitePoint()[2] * Math.pow(a, getGamma());
        return new double[]{x, y, z};
    }

    /**
     * Falls back to 1.0 when the dictionary has no Gamma entry, which makes toXyz linear in the
     * gray value; a present entry is read through its integer form.
     */
    protected double getGamma() {
        if (getParameters().hasEntry("Gamma")) {
            return getParameters().findEntry("Gamma").getInteger().toDouble();
        }
        return 1.0;
    }
}
