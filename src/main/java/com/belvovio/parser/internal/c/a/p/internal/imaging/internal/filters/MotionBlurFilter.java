/*
 * Builds a motion-blur kernel from MotionBlurOptions by placing size points on a line through a
 * size-by-size grid at the given angle. Each point is weighted with an exponential of its index,
 * and the whole kernel is divided by the total weight so the weights sum to 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.ComplexNumber;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.MotionBlurOptions;

public class MotionBlurFilter extends MatrixConvolutionFilter {
    public MotionBlurFilter(FilterOptions filterOptions) {
        super(filterOptions);
        if (!(filterOptions instanceof MotionBlurOptions)) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected ComplexNumber[][] createKernels() {
        MotionBlurOptions options = (MotionBlurOptions) this.options;
        int size = options.getSize();
        double distance = options.getDistance();
        // The option angle is in degrees and is converted to radians here.
        double angle = (3.141592653589793d * options.getAngle()) / 180.0d;
        double angleSin = MathUtils.sin(angle);
        double angleCos = MathUtils.cos(angle);
        // Offsets that center the line of kernel points
        double x0 = ((size - 1) - angleCos * (size - 1)) / 2.0d;
        double y0 = ((size - 1) - angleSin * (size - 1)) / 2.0d;
        double elem = 1.0d / (((2.0d * distance) * distance) * 3.141592653589793d);
        double sum = 0.0d;
        ComplexNumber[][] filter = (ComplexNumber[][]) ArrayHelper2.toJavaArray(ArrayHelper2.newArray(TypeUtils.typeOf(ComplexNumber.class), size, size));
        for (int xi = 0; xi < size; xi++) {
            // yi counts down from size to 1, so the first point gets the largest exponent.
            int yi = size - xi;
            int px = TypeUtils.toInt(MathUtils.round(angleCos * xi + x0));
            int py = TypeUtils.toInt(MathUtils.round(angleSin * xi + y0));
            filter[px][py] = new ComplexNumber(MathUtils.exp(elem * (yi * yi)), 0.0d);
            sum += filter[px][py].getReal();
        }
        // A zero sum is replaced by 1 so the division below cannot divide by zero.
        if (sum == 0.0d) {
            sum = 1.0d;
        }
        for (int xi2 = 0; xi2 < size; xi2++) {
            for (int yi2 = 0; yi2 < size; yi2++) {
                filter[yi2][xi2].divideBy(sum);
            }
        }
        return filter;
    }
}
