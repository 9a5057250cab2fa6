/*
 * Tests a name against a pattern, either by regular expression or by whole-string comparison with
 * the shared default comparer. The mode and a caller-supplied order number are fixed at
 * construction.
 */
package com.belvovio.parser.internal.drawing5;

final class NameMatcher
{
    private final String pattern;
    private int order;
    private boolean useRegex = false;
    private com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter regex = null;

    private static final com.belvovio.parser.internal.drawing5.dotnet.System.TextComparer comparer = com.belvovio.parser.internal.drawing5.dotnet.System.TextComparer.getDefault();

    NameMatcher(String pattern, boolean useRegex, int order)
    {
        this.pattern = pattern;
        this.useRegex = useRegex;

        if (useRegex)
        {
            // The regex is compiled once, here, and only when useRegex is set, so matches never
            // reaches a null regex.
            regex = new com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter(pattern, 66);
        }

        this.order = order;
    }

    public final int getOrder()
    {
        return order;
    }

    public final boolean matches(String input)
    {
        if (useRegex)
        {
            return regex.isMatch(input);
        }

        return comparer.compare(input, pattern) == 0;
    }
}
