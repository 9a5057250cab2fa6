/*
 * Represents a calibrated three-component RGB space. convert copies components unchanged, and
 * isValid checks that each lies in 0..1. toXyz raises each component to its own gamma, multiplies
 * by a 3x3 matrix and divides by the white point. The gamma triple and the matrix are read from
 * the parameter dictionary on first use and cached in fields, defaulting to ones and the identity.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.colors.CalRgbColor;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;

public class CalRgbColorSpace extends CalColorSpace {
    private double[] gammaValues;
    private double[] matrix;

    public CalRgbColorSpace(PdfArray3 model) {
        super(model);
    }

    public CalRgbColorSpace(PdfArray3 model, IPdfName name) {
        this(model);
        this.name = name;
    }

    @Override
    public void convert(double[] source, double[] target) {
        // Copies source.length values, so target must be at least as long as source.
        System.arraycopy(source, 0, target, 0, source.length);
    }

    @Override
    public int getBitsPerComponent() {
        return 32;
    }

    @Override
    public int getComponentCount() {
        return 3;
    }

    @Override
    public ColorSpace2 createDefaultColor() {
        return new CalRgbColor();
    }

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
        // Needs at least three parameters. The matrix is read column-wise: X uses entries 0, 3 and
        // 6, Y uses 1, 4 and 7, and Z uses 2, 5 and 8. With the identity matrix, gammas of 1 and
        // input (0.5, 0, 0), x is 0.5 divided by the white point's X, and y and z are 0.
        double a = parameters[0];
        double b = parameters[1];
        double c = parameters[2];
        double xa = getMatrix()[0];
        double xd = getMatrix()[3];
        double xg = getMatrix()[6];
        double ya = getMatrix()[1];
        double ye = getMatrix()[4];
        double yh = getMatrix()[7];
        double za = getMatrix()[2];
        double zf = getMatrix()[5];
        double zi = getMatrix()[8];

        double r = Math.pow(a, getGammaValues()[0]);
        double g = Math.pow(b, getGammaValues()[1]);
        double t = Math.pow(c, getGammaValues()[2]);
        double x = (xa * r + xd * g + xg * t) / getWhitePoint()[0];
        double y = (ya * r + ye * g + yh * t) / getWhitePoint()[1];
        double z = (za * r + zf * g + zi * t) / getWhitePoint()[2];
        return new double[]{x, y, z};
    }

    public double[] getMatrix() {
        if (matrix == null) {
            // Starts from the identity, so entries the Matrix array does not supply keep their
            // identity values; the result is cached, so later changes to the dictionary are not
            // seen.
            matrix = new double[]{1, 0, 0, 0, 1, 0, 0, 0, 1};
            if (getParameters().hasEntry("Matrix")) {
                PdfArray3 tmpArray = getParameters().findEntry("Matrix").getArray();
                for (int i = 0; i < tmpArray.getCount(); ++i) {
                    matrix[i] = tmpArray.getItem(i).getInteger().toDouble();
                }
            }
        }
        return matrix;
    }

    public double[] getGammaValues() {
        if (gammaValues == null) {
            // Each gamma defaults to 1, and only as many entries as the Gamma array holds are
            // overwritten, each read through its integer form.
            gammaValues = new double[]{1, 1, 1};
            if (getParameters().hasEntry("Gamma")) {
                PdfArray3 tmpArray = getParameters().findEntry("Gamma").getArray();
                for (int i = 0; i < tmpArray.getCount(); ++i) {
                    gammaValues[i] = tmpArray.getItem(i).getInteger().toDouble();
                }
            }
        }
        return gammaValues;
    }
}
