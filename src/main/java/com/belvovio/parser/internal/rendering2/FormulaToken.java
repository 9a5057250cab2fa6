package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/**
 * Classifies one piece of formula text as a plain or percent number, as operator text, or as
 * neither. Results are packed into flags: 1 number, 2 decimal point, 4 negative, 8 leading percent
 * symbol, 16 trailing percent symbol, 32 leading space, 64 trailing space and 128 operator.
 */
final class FormulaToken
{
    /**
     * '-' is listed here, so a minus after the optional leading sign, as in "5-3", marks the token
     * as operator text rather than a number.
     */
    private static char[] operators = new char[]{'+', '-', '*', '/', '%', '^', '=', '>', '<'};

    private String text;
    private int digitCount;
    private int valueLength;

    // Bit set of the token properties exposed by the getters below.
    private int flags;

    /// <summary>
    /// Creates a new instance of <see cref="FormulaToken"/>.
    /// </summary>
    /// <param name="text">The formula token text.</param>
    public FormulaToken(String text)
    {
        this.parse(text);
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="FormulaToken"/>
    /// contains leading space.
    /// </summary>
    public final boolean hasLeadingSpace()
    {
        return (flags & 32) == 32;
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="FormulaToken"/>
    /// contains trailing space.
    /// </summary>
    public final boolean hasTrailingSpace()
    {
        return (flags & 64) == 64;
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="FormulaToken"/>
    /// is a number token.
    /// </summary>
    public final boolean isNumber()
    {
        return (flags & 1) == 1;
    }

    /// <summary>
    /// Gets a value indicating whether the number has decimal point.
    /// This property is only valid if the token represents a number,
    /// otherwise it always returns false.
    /// </summary>
    public final boolean hasDecimalPoint()
    {
        return (flags & 2) == 2;
    }

    /// <summary>
    /// Gets a value indicating whether the number is a negative number.
    /// This property is only valid if the token represents a number.
    /// </summary>
    public final boolean isNegative()
    {
        return (flags & 4) == 4;
    }

    /// <summary>
    /// Gets a value indicating whether the token text starts with
    /// the unit symbol.
    /// </summary>
    public final boolean hasBody()
    {
        return (flags & 8) == 8;
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="FormulaToken"/>
    /// is a unit token.
    /// </summary>
    public final boolean hasUnit()
    {
        return (flags & 16) == 16;
    }

    /// <summary>
    /// Gets a value indicating whether the token text contains an operator.
    /// </summary>
    public final boolean hasOperator()
    {
        return (flags & 128) == 128;
    }

    /// <summary>
    /// Gets the length of the numeric value represented by current
    /// token. If the token is a unit token, it is the number preceding
    /// the token.
    /// This property is only valid for number and unit tokens.
    /// </summary>
    public final int getValueLength()
    {
        return valueLength;
    }

    /// <summary>
    /// Gets the number of digits found at the start of the token text.
    /// <para/>
    /// This property is only valid for number tokens.
    /// </summary>
    public final int getDigitCount()
    {
        return digitCount;
    }

    /// <summary>
    /// Gets the token text.
    /// </summary>
    public final String getText()
    {
        return text;
    }

    /// <summary>
    /// Parses the token from the specified text.
    /// </summary>
    /// <param name="text">The text to parse.</param>
    private void parse(String text)
    {
        this.flags = 0;
        this.valueLength = 0;
        this.digitCount = 0;

        // Null or empty input leaves text as "" with all flags and counts at zero.
        if (!StringHelper.isNotNullOrEmpty(text))
        {
            this.text = "";
            return;
        }

        // Whitespace is tested on the raw text because trimming removes it.
        if (StringHelper.isWhiteSpace(text.charAt(0)))
        {
            this.flags |= 32;
        }

        if (StringHelper.isWhiteSpace(text.charAt(text.length() - 1)))
        {
            this.flags |= 64;
        }

        this.text = MessageFormatter.trim(text);

        if (this.text.length() <= 0)
        {
            // For whitespace-only text, clearing the flags also drops the space flags, so nothing
            // is reported.
            this.flags = 0;
            return;
        }

        int position = 0;
        if (this.text.charAt(0) == '-')
        {
            // A lone "-" is not a number.
            if (this.text.length() < 2)
            {
                this.flags = 0;
                return;
            }
            this.flags |= 4;
            ++position;
        }

        String unitStr = NumberFormatter.getPercentSymbol();
        if ((position + unitStr.length()) <= this.text.length() && MessageFormatter.areEqual(this.text.substring(position, position + unitStr.length()), unitStr, StringComparison.ORDINAL))
        {
            position += unitStr.length();
            // A percent symbol with nothing after it is not a number.
            if (position == this.text.length())
            {
                this.flags = 0;
                return;
            }

            this.flags |= 8;
        }

        char decimalSeparator = NumberFormatter.getDecimalSeparator();

        int digitStartIndex = position;
        // Digits are counted from the very start of the text.
        int index = 0;
        while (index < this.text.length() && Character.isDigit(this.text.charAt(index)))
        {
            ++this.digitCount;
            ++index;
        }

        // The search starts after the sign and the leading percent symbol and stops before a
        // trailing percent symbol, so none of them counts as an operator. An operator token keeps
        // the sign, percent and space flags but never gets the number flag, and digitCount is
        // already set.
        int searchLength = this.text.length() - position;
        if (!this.hasBody() && this.text.endsWith(unitStr))
        {
            searchLength -= unitStr.length();
        }
        if (MessageFormatter.indexOfAny(this.text, FormulaToken.operators, position, searchLength) != -1)
        {
            this.flags |= 128;
            return;
        }

        // Only digits and at most one decimal separator are accepted. A second separator or any
        // other character stops the scan.
        while (position < this.text.length())
        {
            if (!Character.isDigit(this.text.charAt(position)))
            {
                if (this.hasDecimalPoint() || this.text.charAt(position) != decimalSeparator)
                {
                    break;
                }

                this.flags |= 2;

                // valueLength becomes the digit count before the separator, e.g. 2 for "12.5". A
                // separator with no digit on either side, as in "." or "-.x", is not a number,
                // while ".5" passes with valueLength 0.
                this.valueLength = position - digitStartIndex;
                if (this.valueLength == 0
                    && (position == this.text.length() - 1
                    || !Character.isDigit(this.text.charAt(position + 1))))
                {
                    this.flags = 0;
                    return;
                }
            }
            ++position;
        }
        // Without a separator every scanned character is a digit. Because digitStartIndex skips
        // the sign, "-123" gives 3.
        if (!this.hasDecimalPoint())
        {
            this.valueLength = position - digitStartIndex;
        }

        // Leftover text is accepted only if it is exactly the percent symbol and the token did not
        // already start with one. For example, "50%" gives a number with a unit and valueLength 2.
        // Anything else clears every flag, including the space flags.
        if (position < this.text.length())
        {
            if (!this.hasBody() && (this.text.length() - position) == unitStr.length() && MessageFormatter.areEqual(this.text.substring(position), unitStr, StringComparison.ORDINAL))
            {
                this.flags |= 16;
            }
            else
            {
                this.flags = 0;
                this.valueLength = 0;
                return;
            }
        }

        this.flags |= 1;
    }
}
