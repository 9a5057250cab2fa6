/*
 * Parses, formats and tests position expressions such as 3n+1, -n+2, n, 5, odd and even. parse
 * reads tokens from ExtendedNumberScanner in a fixed order: an optional sign, an optional number,
 * an optional n and an optional signed offset. It records which parts were present in three flags
 * beside their values. format writes those parts back as text. matches reports whether an index
 * equals coefficient*n+offset for some non-negative integer n.
 */
package com.belvovio.parser.internal.c.a.s.internal.nth;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.gg.ExtendedNumberScanner;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;

/**
 * Position expression of the form [coefficient]n[+/-offset] or a plain offset.
 * The odd and even tokens are parsed as 2n+1 and 2n.
 */
public class NthExpression
{

    // Determines if this representation involves the letter "n"
    private boolean hasN;
    // Determines if a coefficient is present in this representation
    private boolean hasCoefficient;
    // Determines if an offset is present in this representation
    private boolean hasOffset;
    /**
     * Multiplier of n, set only when a sign or number came before n: "+n" stores 1, "-n" stores
     * -1, "4n" stores 4, and a bare "n" leaves it unset.
     */
    private int coefficient;
    /**
     * Constant term, also used alone when the expression has no n; stays 0 unless hasOffset is
     * set.
     */
    private int offset;

    public static NthExpression parse(String s)
    {
        NthExpression e = new NthExpression();
        ExtendedNumberScanner s2 = new ExtendedNumberScanner(s);
        try
        {
            // sign holds the leading sign and is then multiplied by a leading number, so "-3n"
            // leaves -3 here; afterN records that a sign or number was read, which is what turns
            // the value into a coefficient once n follows.
            int sign = 1;
            boolean afterN = false;
            int token = 0;
            switch (token = s2.nextToken())
            {
                default:
                    break;
                case 1: // plus sign
                    sign = 1;
                    afterN = true;
                    token = s2.nextToken();
                    break;
                case 2: // minus sign
                    sign = -1;
                    afterN = true;
                    token = s2.nextToken();
                    break;
                case 5: // odd
                    // odd and even are rewritten in n form and parsed again, so they format as
                    // "2N+1" and "2N".
                    return parse("2n+1");

                case 6: // even
                    return parse("2n");
            }

            // number
            if (token == 3)
            {
                afterN = true;
                sign *= Int32.parse(s2.getValue());
                token = s2.nextToken();
            }
            // end of input
            if (token == -1)
            {
                // When input ends after the sign or number, the value becomes a plain offset: "5"
                // gives offset 5, and "-5" gives sign -1 times 5, offset -5.
                e.offset = sign;
                e.hasOffset = true;
                return e;
            }
            // letter n
            if (token == 4)
            {
                if (afterN)
                {
                    e.coefficient = sign;
                    e.hasCoefficient = true;
                }
                e.hasN = true;
                token = s2.nextToken();
            }
            if (token == -1)
            {
                return e;
            }
            // The sign token picks the offset's sign and the following token supplies the digits,
            // so "3n-2" yields coefficient 3, offset -2.
            switch (token)
            {
                case 1:
                    e.hasOffset = true;
                    s2.nextToken();
                    e.offset = Int32.parse(s2.getValue());
                    break;

                case 2:
                    e.hasOffset = true;
                    s2.nextToken();
                    e.offset = -Int32.parse(s2.getValue());
                    break;
                }
            return e;
            }
            finally
            {
            if (s2 != null)
            {
                // Disposal sits in finally so the scanner is released even when Int32.parse
                // throws.
                s2.dispose();
            }
        }
    }

    /**
     * Writes coefficient, an upper-case N, then the offset with an explicit '+' when non-negative:
     * 2n+1 gives "2N+1", -n+3 gives "-1N+3", n gives "N", a plain 5 gives "+5".
     */
    public final String format()
    {
        TextBuilder2 sb = new TextBuilder2();
        if (this.hasCoefficient)
        {
            sb.append(this.coefficient);
        }
        if (this.hasN)
        {
            sb.append('N');
        }
        if (this.hasOffset)
        {
            if (this.offset >= 0)
            {
                sb.append("+");
            }
            sb.append(this.offset);
        }
        return sb.toString();
    }

    public final boolean matches(int index)
    {
        if (!this.hasN)
        {
            return index == this.offset;
        }
        // A zero coefficient would make the division below meaningless, so 0n+7 matches only index
        // 7.
        if ((this.hasCoefficient) && (this.coefficient == 0))
        {
            if (this.hasOffset) // case:  0n+7
            {
                return index == this.offset;
            }
            return false;
        }
        // Solves index = coefficient*n + offset for n: for 2n+1 and index 7, b = (7-1)/2 = 3 so it
        // matches; index 4 gives 1.5 and fails; for -n+3 and index 5, b = -2 and fails.
        float b = index;
        if (this.hasOffset)
        {
            b -= this.offset;
        }
        if (this.hasCoefficient)
        {
            b /= this.coefficient;
        }
        if (b < 0)
        {
            return false;
        }
        // b matches only when it has no fractional part, checked by subtracting its int
        // conversion.
        return b - ObjectCasts.toInt32(Float.valueOf(b), 13) == 0;
    }

}
