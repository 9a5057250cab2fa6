/*
 * Represents an expression with one operand and an integer operator code, where code 1 negates and
 * code 5 turns a number into a percentage. evaluate computes the numeric result. format and
 * toString print the symbol from the static table before or after the operand, as getFormatPattern
 * chooses. Any other code throws CellUnsupportedDataException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class UnaryExpression implements Expression
{
    private static final IGenericDictionary<Integer, String> operatorSymbols = new Dictionary<Integer, String>();
    static
    {
        // 1 - negation, 5 - percentage
        operatorSymbols.addItem(1, "-" );
        operatorSymbols.addItem(5, "%" );
    }

    private final int operator;
    public final int getOperator()
    {
        return operator;
    }

    private final Expression operand;
    public final Expression getOperand()
    {
        return operand;
    }

    public UnaryExpression(int operator, Expression operand)
    {
        this.operator = operator;
        this.operand = operand;
    }

	/* (non-Javadoc)
	 * @see com.belvovio.parser.internal.drawing5.Expression#evaluate(com.belvovio.parser.internal.drawing5.EvalContext)
	 */
    @Override
    public final CalcValue evaluate(EvalContext context)
    {
        // The operand's result is duplicated and converted to a double before the operator is
        // applied.
        double value = getOperand().evaluate(context).duplicate().toDouble(context);
        switch (getOperator())
        {
            case 1:
                return new CalcValue(-value);
            case 5:
                // Percentage divides by 100, so an operand of 25 yields 0.25.
                return new CalcValue( value / 100);
            default:
                // An unknown code throws, naming the operator through UnaryOperatorType.
                throw new CellUnsupportedDataException(StringHelper.format("Unknown unary operator '{0}' is encountered.", new Object[]{EnumHelper.getName(UnaryOperatorType.class, getOperator())}));
        }
    }

    @Override
    public final String format(FormatContext formatContext)
    {
        String s = operatorSymbols.get_Item(getOperator());
        // The symbol fills {0} and the formatted operand fills {1}, so a negated operand x prints
        // as -x and a percentage prints as x%.
        return StringHelper.format(getFormatPattern(), new Object[]{s, getOperand().format(formatContext)});
    }

    @Override
    public String toString()
    {
        String s = operatorSymbols.get_Item(getOperator());
        // Uses the same layout as format, but the operand is printed through its own toString.
        return StringHelper.format(getFormatPattern(), new Object[]{s, getOperand()});
    }

    // Gets pattern for string format: Default - for prefix operators, Inverse - for postfix operators.
    private String getFormatPattern()
    {
        switch (getOperator())
        {
            case 1:
                return "{0}{1}";
            case 5:
                return "{1}{0}";
            default:
                throw new CellUnsupportedDataException(StringHelper.format("Unknown unary operator '{0}' is encountered.", new Object[]{EnumHelper.getName(UnaryOperatorType.class, getOperator())}));
        }
    }
}
