package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.drawing.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.drawing.slides.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.MathHelper;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.StringHelper;

/**
 * Binary operator. Evaluates value according to operator type and returns result.
 */
class BinaryOperatorNode2 implements Expression {
    /**
     * Operator codes: 0 add, 1 subtract, 2 multiply, 3 divide, 4 power. The same codes key
     * operatorSymbols, which format and toString use.
     */
    private final int operator;
    private final Expression left;
    private final Expression right;
    private static final IGenericDictionary<Integer, String> operatorSymbols;

    static {
        operatorSymbols = new Dictionary<Integer, String>();
        operatorSymbols.addItem(0, "+");
        operatorSymbols.addItem(1, "-");
        operatorSymbols.addItem(2, "*");
        operatorSymbols.addItem(3, "/");
        operatorSymbols.addItem(4, "^");
    }

    /**
     * @return Binary operator type.
     */
    public final int getOperator() {
        return operator;
    }

    /**
     * @return Gets left operand.
     */
    public final Expression getLeft() {
        return left;
    }

    /**
     * @return Gets right operand.
     */
    public final Expression getRight() {
        return right;
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param operator Operator type.
     * @param left Left operand.
     * @param right Right operand.
     */
    public BinaryOperatorNode2(int operator, Expression left, Expression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    /**
     * Evaluates expression's value for the specified context.
     *
     * @param context Context to be evaluated in.
     * @return Evaluation result.
     */
    @Override
    public final CalcValue evaluate(EvalContext context) {
        // Both operands are evaluated and turned into doubles before the operator is checked, so
        // an operand failure comes first, even for an unknown operator.
        double d1 = getLeft().evaluate(context).duplicate().toDouble(context);
        double d2 = getRight().evaluate(context).duplicate().toDouble(context);
        switch (getOperator()) {
            case 0:
                return new CalcValue(d1 + d2);

            case 1:
                return new CalcValue(d1 - d2);

            case 2:
                return new CalcValue(d1 * d2);

            case 3:
                // Division by zero raises the spreadsheet error "#DIV/0!" rather than giving
                // Infinity or NaN.
                if (d2 == 0) {
                    throw new FormulaException("#DIV/0!");
                }

                return new CalcValue(d1 / d2);

            case 4:
                // Zero raised to the power zero is reported as "#NUM!". Other cases, such as 0 to
                // a negative power, go on to pow.
                if (d1 == 0 && d2 == 0) {
                    throw new FormulaException("#NUM!");
                }

                return new CalcValue(MathHelper.pow(d1, d2));

            default:
                String message = "Unknown binary operator '{0}' is encountered.";
                throw new CellUnsupportedDataException(StringHelper.format("Unknown binary operator '{0}' is encountered.",
                        new Object[]{EnumHelper.getName(UnaryOperatorType.class, getOperator())}));
        }
    }

    /**
     * Formats expression for the specified cell to a string representation.
     *
     * @param cell Cell to format expression for.
     * @return String representation of expression.
     */
    @Override
    public final String format(CellReference2 cell) {
        // No parentheses are added, so nested operations lose their grouping in the output.
        // Example: (1+2)*3 formats as "1 + 2 * 3".
        return StringHelper.format("{0} {1} {2}",
                new Object[]{getLeft().format(cell), operatorSymbols.get_Item(getOperator()), getRight().format(cell)});
    }

    /**
     * Returns internal string representation.
     *
     * @return Internal string representation.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0} {1} {2}", new Object[]{getLeft(), operatorSymbols.get_Item(getOperator()),
                getRight()});
    }
}
