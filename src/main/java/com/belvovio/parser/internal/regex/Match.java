/*
 * Runs a java.util.regex.Pattern over an input and presents the match found as a Group2, keeping
 * the Matcher for later queries. Start, length and value are read live from that Matcher.
 * nextMatch passes the same Matcher to a new Match that advances it. getGroups builds a
 * GroupCollection over it, using names parsed from the pattern source stored in label.
 */
package com.belvovio.parser.internal.regex;

import com.belvovio.parser.internal.compat.dotnet.runtime.system.collections.generic.List;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Match extends Group2 {

    private class GroupSpan
    {
        private int start = -1;
        private int end = -1;
    }

    private Matcher matcher;
    private boolean found;
    private GroupCollection groups;

    Match(Pattern pattern, String input) {
        super(input, pattern.pattern(), false);

        matcher = pattern.matcher(input);
        // The search runs once here; getStart, getLength and getValue read the Matcher and throw
        // IllegalStateException if this find failed.
        found = matcher.find();
    }

    Match(Pattern pattern, String input, int startAt) {
        super(input, pattern.pattern(), false);

        matcher = pattern.matcher(input);
        // Same as above, but the search begins at index startAt of the input.
        found = matcher.find(startAt);
    }

    private Match(Matcher matcher) {
        // The current match text goes to super before find advances the shared Matcher, so a
        // successful match must exist here; afterwards both this Match and the one that called
        // nextMatch report the advanced match.
        super(matcher.group(), matcher.pattern().pattern(), false);
        this.matcher = matcher;
        found = this.matcher.find();
    }

    public GroupCollection getGroups ()
    {
        if (groups == null) {
            List<String> list = parseGroupNames();
            groups = new GroupCollection(this, list);
        }
        return groups;
    }
    /**
     * Returns the whole pattern at index 0, followed by the bodies of the top-level groups not
     * opened with '?', skipping anything inside [...]. For (a)(b(c)) it yields (a)(b(c)), a, b(c).
     */
    private List<String> parseGroupNames() {
        String pattern = this.label;
        List<String> names = new List<String>();
        int open = 0;
        List<GroupSpan> spans = new List<GroupSpan>();
        GroupSpan span = new GroupSpan();
        int depth = 0;

        for (int k = 0; k < pattern.length(); k++) {
            if (pattern.charAt(k) == '[' && !isEscaped(pattern, k))
                depth++;
            else if (pattern.charAt(k) == ']' && !isEscaped(pattern, k))
                depth--;
            else if (depth > 0)
                continue; // Ignore stuff inside [...] sections

            if (pattern.charAt(k) == '(' && !isEscaped(pattern, k)) {
                open++;
                // Only a top-level '(' not followed by '?' starts a span; a nested '(' just raises
                // the count.
                if (open <= 1 && (k <= 0 || pattern.charAt(k - 1) != '\\') && pattern.charAt(k + 1) != '?'
                        && (k <= 0 || pattern.charAt(k - 1) != '\\' || k <= 1 || pattern.charAt(k - 2) == '\\'))
                    span.start = k + 1;
            }
            else if (pattern.charAt(k) == ')' && !isEscaped(pattern, k)) {
                open--;
                // A span closes when nesting returns to the top level. k-1 and k-2 are read
                // without a bounds check, so an unescaped ")" at position 0 can throw.
                if (open <= 0 && (pattern.charAt(k - 1) != '\\' || pattern.charAt(k - 2) == '\\'))
                    if (span.start >= 0) {
                        span.end = k;
                        spans.add(span);
                        span = new GroupSpan();
                    }
            }

        }
        names.addItem(pattern);
        for (GroupSpan span2 : spans) {
            names.add(pattern.substring(span2.start, span2.end));
        }
        return names;
    }

    /**
     * Counts the backslashes directly before index i, and an odd count means escaped; in the text
     * \\( the two backslashes cancel, so the '(' is not escaped.
     */
    private boolean isEscaped(String s, int i) {
        boolean escaped = false;
        while (--i >= 0 && s.charAt(i) == '\\') {
            escaped = !escaped;
        }
        return escaped;
    }

    @Override
    public boolean isSuccess() {
        return found;
    }

    @Override
    public int getStart() {
        return matcher.start();
    }

    @Override
    public int getLength() {
        return matcher.end() - matcher.start();
    }

    @Override
    public String getValue()
    {
        return matcher.group ();
    }

    @Override
    public String toString(){
        return getValue();
    }

    public Match nextMatch() {
        return new Match(matcher);
    }



    public static Matcher getMatcher (Match match) {
        if (match == null) {
            return null;
        }
        return match.matcher;
    }
}
