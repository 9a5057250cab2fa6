/*
 * Reads numbers and single-digit flags one at a time from one command's text with a
 * character-class state machine. Classes are 0 invalid, 1 separator, 2 sign, 3 integer digits, 4
 * dot, 5 fraction digits, 6 exponent mark, 7 exponent sign and 8 exponent digits. A token grows
 * while each character's class is not lower than the current state and ends when it drops, so
 * "1-2" and "1.5.5" split without separators. Callers read in a fixed order and check hasFailed
 * after each group; once a read fails, all later reads fail.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PathNumberReader
{
    private String text;
    /**
     * Index where the pending number begins; moved to the first non-separator after a run of
     * separators.
     */
    private int tokenStart = 0;
    /**
     * Class of the previous character; starts at 1 so leading separators are skipped.
     */
    private int state = 1;
    /**
     * Class of the character at position, worked out against state.
     */
    private int charClass = 1;
    private int position = 0;
    /**
     * Once false it stays false, because every loop and the end-of-text branch require it.
     */
    private boolean success = true;

    public PathNumberReader(String text)
    {
        this.text = text;

        // Null or empty text starts in the failed state.
        if (StringHelper.isNullOrEmpty(this.text))
            this.success = false;

        // skip the leading command letter
        else if (CharHelper.isLetter(text.charAt(0)))
            position++;
    }

    public final boolean hasFailed() { return !this.success; }

    /**
     * Also steps past the current character. On success this consumes the character that ended the
     * token, whose class is already the new state, so a sign or dot that ends one number begins
     * the next.
     */
    private boolean setSuccess(boolean value)
    {
        this.success = value;
        position++;

        return value;
    }

    /**
     * Reads one 0 or 1 after any separators, so flags may touch each other or the next number, as
     * in "11 5 5". It works only from the separator state; any other character, any other state,
     * or the end of text fails.
     */
    public final boolean readFlag()
    {
        while (position < text.length() && success)
        {
            switch (state)
            {
                case 1: // separator
                    if (isSeparator(text.charAt(position)))
                    {
                        charClass = 1;
                        position++;
                    }
                    else if (text.charAt(position) == '0')
                    {
                        charClass = 1;
                        tokenStart = position + 1;
                        setSuccess(true);
                        return false;
                    }
                    else if (text.charAt(position) == '1')
                    {
                        charClass = 1;
                        tokenStart = position + 1;
                        setSuccess(true);
                        return true;
                    }
                    else
                    {
                        setSuccess(false);
                        return false;
                    }
                    break;
                default:
                    setSuccess(false);
                    return false;
            }
        }

        setSuccess(false);
        return false;
    }

    /**
     * Returns the next number, or the most negative finite float with the failure flag set.
     */
    public final float readNumber()
    {
        while (position < text.length() && success)
        {
            switch (state)
            {
                case 1: // separator
                    if (CharHelper.isDigit(text.charAt(position)))
                    {
                        charClass = 3;
                        break;
                    }
                    else if (isSeparator(text.charAt(position)))
                    {
                        charClass = 1;
                        break;
                    }
                    else
                    {
                        switch (text.charAt(position))
                        {
                            case '-':
                            case '+':
                                charClass = 2;
                                break;
                            case '.':
                                charClass = 4;
                                break;
                            default:
                                charClass = 0;
                                break;
                        }

                        break;
                    }
                case 2: // sign
                    if (CharHelper.isDigit(text.charAt(position)))
                    {
                        charClass = 3;
                        break;
                    }
                    else if (text.charAt(position) == '.')
                    {
                        charClass = 4;
                        break;
                    }
                    else
                    {
                        charClass = 0;
                        break;
                    }
                // In the integer part a dot or exponent mark extends the token, while a sign
                // starts a new one.
                case 3: // int digits
                    if (CharHelper.isDigit(text.charAt(position)))
                    {
                        charClass = 3;
                        break;
                    }
                    else if (isSeparator(text.charAt(position)))
                    {
                        charClass = 1;
                        break;
                    }
                    else
                    {
                        switch (text.charAt(position))
                        {
                            case '-':
                            case '+':
                                charClass = 2;
                                break;
                            case '.':
                                charClass = 4;
                                break;
                            case 'E':
                            case 'e':
                                charClass = 6;
                                break;
                            default:
                                charClass = 0;
                                break;
                        }
                        break;
                    }
                case 4: // dot
                    if (CharHelper.isDigit(text.charAt(position)))
                    {
                        charClass = 5;
                        break;
                    }
                    else if (isSeparator(text.charAt(position)))
                    {
                        charClass = 1;
                        break;
                    }
                    else
                    {
                        switch (text.charAt(position))
                        {
                            case '-':
                            case '+':
                                charClass = 2;
                                break;
                            case 'E':
                            case 'e':
                                charClass = 6;
                                break;
                            default:
                                charClass = 0;
                                break;
                        }
                        break;
                    }
                // In the fraction a second dot starts a new number, so ".5.5" reads as two
                // numbers.
                case 5: // float digits
                    if (CharHelper.isDigit(text.charAt(position)))
                    {
                        charClass = 5;
                        break;
                    }
                    else if (isSeparator(text.charAt(position)))
                    {
                        charClass = 1;
                        break;
                    }
                    else
                    {
                        switch (text.charAt(position))
                        {
                            case '-':
                            case '+':
                                charClass = 2;
                                break;
                            case '.':
                                charClass = 4;
                                break;
                            case 'e':
                            case 'E':
                                charClass = 6;
                                break;
                            default:
                                charClass = 0;
                                break;
                        }
                        break;
                    }
                case 6: // e
                    if (CharHelper.isDigit(text.charAt(position)))
                    {
                        charClass = 8;
                        break;
                    }
                    else if (isSeparator(text.charAt(position)))
                    {
                        charClass = 0;
                        break;
                    }
                    else
                    {
                        switch (text.charAt(position))
                        {
                            case '-':
                            case '+':
                                charClass = 7;
                                break;
                            default:
                                charClass = 0;
                                break;
                        }
                        break;
                    }
                case 7: // exponent sign
                    if (CharHelper.isDigit(text.charAt(position)))
                    {
                        charClass = 8;
                        break;
                    }
                    else
                    {
                        charClass = 0;
                        break;
                    }
                case 8: // exponent digits
                    if (CharHelper.isDigit(text.charAt(position)))
                    {
                        charClass = 8;
                        break;
                    }
                    else if (isSeparator(text.charAt(position)))
                    {
                        charClass = 1;
                        break;
                    }
                    else
                    {
                        switch (text.charAt(position))
                        {
                            case '-':
                            case '+':
                                charClass = 2;
                                break;
                            case '.':
                                charClass = 4;
                                break;
                            default:
                                charClass = 0;
                                break;
                        }
                        break;
                    }
            }

            // A drop in class ends the token, and the text from tokenStart up to the current
            // character is parsed. Trace for "10,20": the digits raise the state to 3, the comma
            // gives 1 < 3, so "10" is returned and the comma becomes state 1. Every state but 0 is
            // above class 0, so an invalid character also lands here first, ending the pending
            // token and leaving state 0.
            if (charClass < state)
            {
                // 167: leading/trailing white, leading sign, decimal point and exponent allowed
                float typedValue = FloatHelper.parse(
                        StringHelper.substring(text, tokenStart, position - tokenStart),
                        167,
                        Cultures.getInvariantFormat());

                tokenStart = position;
                state = charClass;
                setSuccess(true);

                return typedValue;
            }

            // Separators do not belong to a number, so the token start moves to the first
            // character that leaves the separator state.
            if (charClass != state)
                if (state == 1)
                    tokenStart = position;

            // Only reached with state already 0, that is, on the call after an invalid character
            // ended a token.
            if (charClass == 0)
            {
                setSuccess(false);
                return -3.402823466e+38F;
            }

            state = charClass;
            position++;
        }

        // At the end of text a pending token is parsed whole and tokenStart moves to the end, so
        // the following call fails. Example: a final "20" returns 20, and the next read reports
        // failure.
        if (state != 1 && success)
            if (tokenStart < text.length())
            {
                float typedValue2 = FloatHelper.parse(
                        StringHelper.substring(text, tokenStart, text.length() - tokenStart),
                        167,
                        Cultures.getInvariantFormat());

                tokenStart = text.length();
                setSuccess(true);

                return typedValue2;
            }

        setSuccess(false);
        return -3.402823466e+38F;
    }

    /**
     * Other whitespace, such as form feed, is not a separator and gets class 0.
     */
    private static boolean isSeparator(char c)
    {
        switch (c)
        {
            case '\r':
            case '\t':
            case ' ':
            case '\n':
            case ',':
                return true;
            default:
                return false;
        }
    }
}
