package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Base class for geometry shapes
 */
public abstract class ShapeGeometryBase {

    private AdjustValues adjustValues;

    /**
     * Gets the adjust values of the shape, creating and initializing them on first use.
     */
    public final IAdjustable getAdjustValues() {
        // Created lazily so that initAdjustValues runs on the finished subclass. After
        // resetAdjustValues, the next call rebuilds the defaults.
        if (null == adjustValues) {
            adjustValues = new AdjustValues();
            initAdjustValues(adjustValues);
        }

        return adjustValues;
    }

    protected void initAdjustValues(AdjustmentValues values) {
    }

    protected final void resetAdjustValues() {
        adjustValues = null;
    }

    protected static double clamp(double min, double value, double max) {
        if (value < min) {
            return min;
        }

        if (value > max) {
            return max;
        }

        return value;
    }

    /**
     * Multiply a and b first, then perform division by c
     */
    protected static double multiplyDivide(double a, double b, double c) {
        // Multiplies before dividing, as in multiplyDivide(200, 3, 8) = 75.
        return a * b / c;
    }

    /**
     * Adds a and b, then subtracts c
     */
    protected static double addSubtract(double a, double b, double c) {
        return a + b - c;
    }

    /**
     * Adds a and b, then divides by c
     */
    protected static double addDivide(double a, double b, double c) {
        return (a + b) / c;
    }

    /**
     * Select between two values depending on first argument sign
     */
    protected static double selectIfPositive(double a, double b, double c) {
        // Zero counts as not positive and returns c.
        return a > 0 ? b : c;
    }

    /**
     * Computes the angle of the point (rotation, radians) in 60000ths of a degree
     */
    protected static double radiansToAngle(double rotation, double radians) {
        // atan2 takes y first: radians is the y part and rotation the x part. For example, (1, 1)
        // gives 45 degrees, which is 2700000.
        return MathHelper.atan2(radians, rotation) * 60000 * 180 / Math.PI;
    }

    /**
     * Multiplies value by the cosine of the angle of the point (x, y)
     */
    protected static double multiplyCosRatio(double value, double x, double y) {
        return value * MathHelper.cos(MathHelper.atan2(y, x));
    }

    /**
     * Multiplies value by the cosine of an angle given in 60000ths of a degree
     */
    protected static double multiplySin(double value, double angle) {
        // Despite the name, this applies the cosine. 10800000 is 180 degrees in 60000ths, so
        // 5400000 gives cos(90 degrees) = 0.
        return value * MathHelper.cos(angle * Math.PI / 10800000);
    }

    /**
     * Compute 3d distance
     */
    protected static double hypot3(double x, double y, double z) {
        return MathHelper.sqrt(x * x + y * y + z * z);
    }

    /**
     * Multiplies value by the sine of the angle of the point (x, y)
     */
    protected static double multiplySinRatio(double value, double x, double y) {
        return value * MathHelper.sin(MathHelper.atan2(y, x));
    }

    /**
     * Multiplies value by the sine of an angle given in 60000ths of a degree
     */
    protected static double multiplyCos(double value, double angle) {
        // Despite the name, this applies the sine; an angle of 5400000 returns value unchanged.
        return value * MathHelper.sin(angle * Math.PI / 10800000);
    }
 
    /**
     * Multiplies value by the tangent of an angle given in 60000ths of a degree
     */
    protected static double multiplyTan(double value, double angle) {
        return value * MathHelper.tan(angle * Math.PI / 10800000);
    }

    protected interface AdjustmentValues {
        void addValue(String name, double value);
    }

    private static class AdjustValues implements AdjustmentValues, IAdjustable {
        private final SortedList<String, Double> values;

        public AdjustValues() {
            values = new SortedList<String, Double>();
        }

        @Override
        public final double getAdjustment(String name) {
            // An unknown name throws ShapeGeometryException instead of returning a default value.
            checkName(name);
            double d = values.get_Item(name);
            return d;
        }

        @Override
        public final void setAdjustment(String name, double value) {
            checkName(name);
            values.set_Item(name, value);
        }

        @Override
        public final void addValue(String name, double value) {
            // Adding is unchecked; checkName only guards reads and writes of names that already
            // exist.
            values.addItem(name, value);
        }

        private void checkName(String name) {
            if (values.containsKey(name)) {
                return;
            }

            throw new ShapeGeometryException(StringHelper.concat(new String[]{"The shape has no adjust value with name '", name, "'."}));
        }
    }
}
