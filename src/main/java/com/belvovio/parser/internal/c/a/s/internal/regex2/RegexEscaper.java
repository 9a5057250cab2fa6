package com.belvovio.parser.internal.c.a.s.internal.regex2;

public class RegexEscaper
{

    public static final String toJavaRegex(String pattern)
    {
        // Capacity is only a hint: each backslash reserves 100 extra chars to cover the long \w
        // expansion.
        int resultLen = pattern.length();
        for(int i = 0; i<pattern.length(); i++)
        {
        	if(pattern.charAt(i) == '\\')
        	{
        		resultLen+=100;
        	}
        }
        StringBuffer resultBuffer = new StringBuffer(resultLen);

        final int STATE_OVERNET_PLAIN = 0;
        final int STATE_OVERNET_ESCAPE = 1;
        int state = STATE_OVERNET_PLAIN;

        for (int i = 0; i < pattern.length(); i ++ )
        {
	      int c = pattern.codePointAt(i);
	      // Supplementary code points take two chars, so the extra increment skips the low
	      // surrogate.
	      if(pattern.codePointAt(i) > 0xFFFF) i++;
            if (state == STATE_OVERNET_PLAIN)
            {
                if (c == '\\')
                    state = STATE_OVERNET_ESCAPE;
                else
                    resultBuffer.append(Character.toChars(c));
            }
            else
            {
                if (c == '\\')
                {
                    // escaped backslash is translated into double escaped backslash
                    state = STATE_OVERNET_PLAIN;
                    // An escaped backslash passes through as the two-char sequence \\.
                    resultBuffer.append("\\\\");
                }
                else {
                    switch (c)
                    {
                        case 'w': // .NET specific character class, means _all alphabetic symbols_, including non-latin lang
                            // note, java's \w means only [a-zA-Z_0-9]
                            resultBuffer.append("[\\p{L}\\p{M}\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
                            //  Java:   \p{L} category: The union of all Unicode letter categories
                            //  Java:   \p{M} category: The union of all Unicode mark categories
                            //  Java:   \p{Nd} category: A Unicode decimal digit
                            //  Java:   \p{Nl} category: A Unicode letter number
                            //  Java:   \p{Pc} category: A Unicode connecting punctuation mark
                            //  InEnclosedAlphanumerics - symbols in circles; only those also in \p{So} are included
                            //  Java:   \p{So} category: The union of all Unicode other symbol categories
                            break;
                        default:
                            resultBuffer.append('\\');
                            resultBuffer.append(Character.toChars(c));
                    }
                    state = STATE_OVERNET_PLAIN;
                }
            }
        }

        // A trailing lone backslash is kept as a single backslash.
        if (state != STATE_OVERNET_PLAIN)
        {
            // backslash followed by nothing
            resultBuffer.append('\\');
        }

        return resultBuffer.toString();
    }
}
