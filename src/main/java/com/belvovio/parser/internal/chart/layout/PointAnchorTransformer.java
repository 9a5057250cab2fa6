/*
 * Folds a stream of evaluated formula values into one accumulated PointValue. Shape type 412
 * accumulates by addition and 413 by multiplication. resetPoint seeds the accumulator, and
 * applyOnce or applyRepeated each evaluate a node, turn the result into a point and merge it into
 * the shared point field. getPointValue then wraps the current point as an ExprResult. The
 * accumulator is instance state, so calls on one instance build on each other until resetPoint is
 * called again.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.engine.dotnet.system.PointValueConverter;

class PointAnchorTransformer implements IPathProvider {

    private int shapeType;
    private PointValue point = null;

    public PointAnchorTransformer(int shapeType) {
        this.shapeType = shapeType;
        // Seeds the accumulator at construction so the first fold has a starting point.
        this.resetPoint(-1, -1);
    }

    /**
     * p1 and p2 are not read; only shapeType picks the seed, (0,0) for the additive mode and (1,0)
     * for the multiplicative one.
     */
    public void resetPoint(int p1, int p2) {
        switch (this.shapeType) {
            case 412:
                this.point = new PointValue(0.0, 0.0);
                break;
            case 413:
                this.point = new PointValue(1.0, 0.0);
                break;
        }

    }

    @Override
    public FormulaToken getPointValue() {
        return new ExprResult(PointValueConverter.toObject(this.point));
    }

    @Override
    public boolean isValid(FormulaToken node, boolean disableRecursionCheck) {
        return node.isValid();
    }

    @Override
    public FormulaToken applyOnce(FormulaToken node, EvalContext context, boolean disableRecursionCheck) {
        PointValue newPoint = null;

        // The result's type code picks the path. Type 1 becomes the point (value, 0). Type 4 is
        // passed back unchanged. Type 5 yields NullNode. Any other type is converted from its raw
        // value, and a conversion exception yields ErrorValue.INVALID_VALUE.
        FormulaToken value = node.evaluate(context);
        switch (value.getType()) {
            case 1:
                newPoint = new PointValue(((NumberLiteral) value).getValue(), 0.0);
                break;
            case 4:
                return value;
            case 5:
                return NullNode.INSTANCE;
            default:
                Object valueObj = value.getRawValue();
                if (valueObj != null) {
                    try {
                        newPoint = new PointValue(PointValueConverter.fromObject(valueObj));
                    } catch (Exception e) {
                        return ErrorValue.INVALID_VALUE;
                    }
                }
        }

        // A null return means the value was merged into the accumulator. NullNode is returned when
        // no point was produced, for a null raw value, or when shapeType is neither mode.
        if (newPoint != null) {
            switch (this.shapeType) {
                case 412:
                    this.point = this.point.add(newPoint);
                    return null;
                case 413:
                    this.point = this.point.multiply(newPoint);
                    return null;
            }
        }

        return NullNode.INSTANCE;
    }

    @Override
    public FormulaToken applyRepeated(FormulaToken node, EvalContext context, boolean disableRecursionCheck, int nrepeat) {
        PointValue newPoint = null;

        // Same conversion as applyOnce; only the merge step differs.
        FormulaToken value = node.evaluate(context);
        switch (value.getType()) {
            case 1:
                newPoint = new PointValue(((NumberLiteral) value).getValue(), 0.0);
                break;
            case 4:
                return value;
            case 5:
                return NullNode.INSTANCE;
            default:
                Object valueObj = value.getRawValue();
                if (valueObj != null) {
                    try {
                        newPoint = new PointValue(PointValueConverter.fromObject(valueObj));
                    } catch (Exception e) {
                        return ErrorValue.INVALID_VALUE;
                    }
                }
        }

        if (newPoint != null) {
            switch (this.shapeType) {
                case 412:
                    // Repeated addition is done in one step by scaling; for example, nrepeat 3
                    // with point (2,1) adds (6,3).
                    if (nrepeat > 1) {
                        newPoint.setX(newPoint.getX() * nrepeat);
                        newPoint.setY(newPoint.getY() * nrepeat);
                    }

                    this.point = this.point.add(newPoint);
                    return null;
                case 413:
                    if (nrepeat > 1) {
                        // Multiplication is applied nrepeat times in a loop. An nrepeat of 1 or
                        // less, including 0 or a negative count, takes the else branch and
                        // multiplies once.
                        do {
                            this.point = this.point.multiply(newPoint);
                        } while (--nrepeat != 0);
                    } else {
                        this.point = this.point.multiply(newPoint);
                    }

                    return null;
            }
        }

        return NullNode.INSTANCE;
    }
}
