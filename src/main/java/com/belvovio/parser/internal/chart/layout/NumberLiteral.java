/*
 * Immutable numeric constant in an expression tree. It wraps one double, reports kind 1 and
 * resolves to itself. Conversions and signum treat any magnitude below Double.MIN_NORMAL as zero,
 * while isZero tests for exact zero.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.chart.layout.support.common.NumberText;

class NumberLiteral extends ExprBase  {
    /**
     * Shared instances for the two most common values.
     */
    static final NumberLiteral ZERO = new NumberLiteral(0);
    static final NumberLiteral ONE = new NumberLiteral(1);
    private final double value;
    public NumberLiteral(double v)
    {
        this.value = v;
    }

    public double getValue()
    {
        return value;
    }

    /**
     * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
     */
    public int toInt()
    {
        return (int)value;
    }

    public boolean isFinite()
    {
        return !Double.isInfinite(value) && !Double.isNaN(value);
    }

    public boolean isZero()
    {
        return value == 0.0D;
    }

    /**
     * Compares the value with its int cast: 3.0 is true and 3.5 is false. Values outside the int
     * range saturate in the cast, so 1e10 is false.
     */
    public boolean isInteger()
    {
        int i = (int)value;
        return i == value;
    }

    public boolean isTiny()
    {
        // True for zero and for subnormal values of either sign.
        return value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL;
    }

    public int signum()
    {
        // Tiny values count as sign 0, so 1e-310 gives 0 even though isZero is false.
        return value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL ? 0 : value > 0 ? 1 : -1;
    }

    public int compareToOne()
    {
        // Near-equality with 1 is decided by DoubleUtil.nearlyEquals rather than exact comparison.
        if (DoubleUtil.nearlyEquals(value, 1))
        {
            return 0;
        }
        if (value > 1)
        {
            return 1;
        }
        return -1;
    }

    @Override
    public int getKind()
    {
        return 1;
    }

    @Override
    public Object toObject()
    {
        return Double.valueOf(value);
    }

    @Override
    public boolean isNumber()
    {
        return true;
    }

    @Override
    public byte getTokenId()
    {
        int i = (int)value;
        // 42 gives 30, while 42.5, -1 and 70000 give 31; only whole numbers from 0 to 65535 get
        // 30.
        if ((double)i != value || i < 0 || i > 65535)
        {
            return 31;
        }
        return 30;
    }

    @Override
    public NumberLiteral resolve(CellPosition ec, int maxRows)
    {
        return this;
    }

    @Override
    public ExprResult asText(CellPosition cep)
    {
        // Tiny values give the empty result; any other value is formatted with the workbook's
        // culture.
        return value >= Double.MIN_NORMAL || value <= -Double.MIN_NORMAL ? new ExprResult(NumberText.format(value, cep.workbook.settings.getCulture())) : ExprResult.EMPTY;
    }

    @Override
    public NullNode asBoolean(CellPosition p)
    {
        // Any value outside the tiny band is true.
        return value >= Double.MIN_NORMAL || value <= -Double.MIN_NORMAL ? NullNode.TRUE : NullNode.FALSE;
    }

    @Override
    public void appendTo(StringBuilder sb, NumberFormatter formatInfo)
    {
        // With no formatter, '.' is the decimal separator.
        char decimalSeparator = formatInfo == null ? '.' : formatInfo.decimalSeparator;
        sb.append(NumberFormatter.formatDouble(value, decimalSeparator));
    }

    @Override
    public String format(NumberFormatter formatInfo)
    {
        char decimalSeparator = formatInfo == null ? '.' : formatInfo.decimalSeparator;
        return NumberFormatter.formatDouble(value, decimalSeparator);
    }

    @Override
    public String toString()
    {
        return NumberFormatter.formatDouble(value, '.');
    }

    @Override
    public boolean valueEquals(CellState other)
    {
        // Exact double equality; any other numeric state is assumed to be a NumberLiteral.
        return other == this || other.isNumber() && ((NumberLiteral)other).value == value;
    }

    @Override
    public int compareTo(Object other)
    {
        CellState cs = (CellState)other;
        if (!cs.isNumber())
        {
            // Against a non-number the result is 1 minus the other's kind, so a higher kind makes
            // this number sort first.
            return 1 - cs.getKind();
        }
        return DoubleCompare.compare(value, ((NumberLiteral)cs).getValue());
    }
}
