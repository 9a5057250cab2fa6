/*
 * Computes the floating-point remainder of two numeric arguments, giving an error value when the
 * divisor is zero and otherwise a numeric result carrying the larger of the two operands'
 * precisions.
 */
package com.belvovio.parser.internal.rendering2;

final class ModFunction extends BinaryFunction {
    @Override
    protected final EvalResult evaluateMod(EvalArgs args) {
        EvalResult resultValue;
        double left = args.getArg(0).getNumberValue();
        double right = args.getArg(1).getNumberValue();
        // Negative zero also compares equal here and produces the error.
        if (right == 0.0) {
            resultValue = new ErrorValue("!Zero Divide");
        } else {
            // An operand that is not a NumericValue2 counts as precision 0; Java's % keeps the
            // dividend's sign, so -7 and 3 give -1.0.
            NumericValue2 leftNum = com.belvovio.parser.internal.chart.render.internal.NodeUtils.castTo(args.getArg(0), NumericValue2.class);
            NumericValue2 rightNum = com.belvovio.parser.internal.chart.render.internal.NodeUtils.castTo(args.getArg(1), NumericValue2.class);
            int precision = Math.max(leftNum != null ? leftNum.getPrecision() : 0, rightNum != null ? rightNum.getPrecision() : 0);
            resultValue = NumericValue2.create(args.getArg(0), args.getArg(1), left % right, precision);
        }
        return resultValue;
    }

    @Override
    protected final int getArgCount() {
        return 2;
    }

    @Override
    protected final int getMinArgs() {
        return 2;
    }

    @Override
    protected final boolean isArrayArg(int index) {
        return false;
    }
}
