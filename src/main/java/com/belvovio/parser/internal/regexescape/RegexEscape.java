/*
 * Rewrites a regex source so that only the \w escape changes. It becomes a Unicode class of
 * letters, marks, decimal digits, letter numbers, connector punctuation and enclosed-alphanumeric
 * symbols. Every other escape pair, each doubled backslash and each plain code point is copied
 * unchanged, and a trailing lone backslash is kept.
 */
package com.belvovio.parser.internal.regexescape;

public class RegexEscape
{

    public static final String escape(String str)
    {
        int capacity = str.length();
        for (int i = 0; i < str.length(); i++)
        {
            if (str.charAt(i) == '\\')
            {
                // Reserves extra room for each backslash, since a \w expansion is far longer than
                // the two characters it replaces.
                capacity += 100;
            }
        }
        StringBuffer sb = new StringBuffer(capacity);
        int state = 0; // 0 = normal, 1 = after a backslash

        for (int i = 0; i < str.length(); ++i)
        {

            int ch = str.codePointAt(i);

            // A supplementary code point spans two chars, so the low surrogate is skipped.
            if (str.codePointAt(i) > 0xFFFF)  {
                ++i;
            }
            if (state == 0)
            {
                if (ch == '\\')
                {
                    state = 1;
                }
                else
                {
                    sb.append(Character.toChars(ch));
                }
            }
            else
            {
                if (ch == '\\')
                {
                    state = 0;
                    sb.append("\\\\");
                }
                else
                {
                    switch (ch)
                    {
                        case 'w':
                        {
                            // For the input a\wb the output is a, then this class, then b.
                            sb.append("[\\p{L}\\p{M}\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
                            break;
                        }
                        default:
                        {
                            sb.append('\\');
                            sb.append(Character.toChars(ch));
                            break;
                        }
                    }
                    state = 0;
                }
            }
        }
        if (state != 0)
        {
            // ends with an escape
            sb.append('\\');
        }
        return sb.toString();
    }
}
