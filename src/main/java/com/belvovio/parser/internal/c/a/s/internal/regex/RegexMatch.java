/*
 * Wraps a java.util.regex.Matcher so that one object reports one find result. Start, length and
 * matched text read the live matcher, while success is the result of the find run at construction,
 * from a given index in the third constructor. The regex source is kept in the inherited input
 * field, and parseGroups scans it once, on the first getGroups call, to give GroupCollection its
 * list of group texts. nextMatch builds a new object on the same Matcher, so the find that object
 * runs moves this object's start, length and text to the next match as well.
 */
package com.belvovio.parser.internal.c.a.s.internal.regex;

import com.belvovio.parser.internal.bundled.runtime.core.Collections.Generic.List;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatch extends Group2 {
    private Matcher matcher;
    private GroupCollection groups;
    private boolean success2;

    private RegexMatch(Matcher matcher) {
        // matcher.group() reads the current match before find moves on, so it throws
        // IllegalStateException when the previous find failed.
        super(matcher.group(), false);
        this.matcher = matcher;
        this.success2 = this.matcher.find();
    }

    RegexMatch(Pattern pattern, String input) {
        // The regex source, not the subject text, goes into the inherited input field that
        // parseGroups scans.
        super(input, pattern.pattern(), false);
        this.matcher = pattern.matcher(input);
        this.success2 = matcher.find();
    }

    RegexMatch(Pattern pattern, String input, int startIndex) {
        super(input, pattern.pattern(), false);
        this.matcher = pattern.matcher(input);
        this.success2 = matcher.find(startIndex);
    }

    public GroupCollection getGroups() {
        if (groups == null) {
            List<String> groupNames = parseGroups();
            groups = new GroupCollection(this, groupNames);
        }
        return groups;
    }

    /**
     * Returns the whole pattern followed by the source of each top-level capturing group, skipping
     * groups that open with "(?", nested groups and anything inside square brackets; for
     * "(a(b))[(]c(?:d)(e)" the list is the pattern, "a(b)" and "e".
     */
    private List<String> parseGroups() {
        String pattern = input;
        List<String> list = new List<String>();
        Range2 groupRange = new Range2();
        int bracketDepthCount = 0;
        List<Range2> validRange = new List<Range2>();
        int depth = 0;

        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == '[' && !isEscaped(pattern, i)) {
                bracketDepthCount++;
            } else if (pattern.charAt(i) == ']' && !isEscaped(pattern, i)) {
                bracketDepthCount--;
            } else if (bracketDepthCount > 0) {
                continue;
            } else if (pattern.charAt(i) == '(' && !isEscaped(pattern, i)) {
                depth++;
                if (depth > 1) {
                    continue;
                }
                if (pattern.charAt(i + 1) == '?') {
                    continue;
                }
                // Start is set only for a plain group; a "(?" group leaves it at -1, so its
                // closing bracket adds nothing.
                groupRange.start = i + 1;
            } else if (pattern.charAt(i) == ')' && !isEscaped(pattern, i)) {
                depth--;
                if (depth > 0) {
                    continue;
                }
                if (pattern.charAt(i - 1) == '\\' && (i <= 1 || pattern.charAt(i - 2) != '\\')) {
                    continue;
                }
                if (groupRange.start >= 0) {
                    groupRange.end = i;
                    validRange.add(groupRange);
                    groupRange = new Range2();
                }
            }
        }

        list.addItem(pattern);
        Iterator iterator = validRange.iterator();
        while (iterator.hasNext()) {
            Range2 range = (Range2) iterator.next();
            list.add(pattern.substring(range.start, range.end));
        }

        return list;
    }

    /**
     * Counts the backslashes directly before index, and an odd count means escaped: one backslash
     * before a bracket makes it literal, two do not.
     */
    private boolean isEscaped(String str, int index) {
        int escapeCount = 0;
        while ((--index) >= 0) {
            if (str.charAt(index) == '\\') {
                escapeCount++;
            } else {
                break;
            }
        }
        return escapeCount % 2 > 0;
    }

    private class Range2 {
        private int start = -1;
        private int end = -1;
    }

    @Override
    public boolean isSuccess() {
        return success2;
    }

    @Override
    public int getStart() {
        return matcher.start();
    }

    @Override
    public int getEnd() {
        // Returns the match length, not its end offset: a match spanning 3 to 7 gives 4.
        return matcher.end() - matcher.start();
    }

    @Override
    public String getValue() {
        return matcher.group();
    }

    @Override
    public String toString() {
        return getValue();
    }

    public com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch nextMatch() {
        RegexMatch rr = new RegexMatch(matcher);
        return rr;
    }

    public static Matcher getMatcher(RegexMatch match) {
        if (match == null)
            return null;
        return match.matcher;
    }
}
