package com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * System.Text.RegularExpressions.Regex on java.util.regex. The options are java.util.regex.Pattern
 * flags, as the callers pass them (CASE_INSENSITIVE | UNICODE_CASE = 66).
 * The pattern is read with the .NET rules that java.util.regex lacks: \w, \d, \s and \b are
 * Unicode-aware, '.' and '$' know only '\n' as a line end, groups are numbered unnamed first and
 * named after, (?'name'...) and (?#...) are allowed, a '{' that starts no quantifier is a literal,
 * '[' and '&amp;&amp;' inside a class are literals and [a-z-[aeiou]] subtracts a class.
 */
public class Regex {
    final Pattern pattern;
    // .NET group number -> Java group number, and .NET group name -> Java group number
    private final int[] numbers;
    /**
     * Keys are group names and also .NET numbers as text, so ${2} and \k<2> resolve through the
     * same map. Values are Java group numbers.
     */
    private final Map<String, Integer> names = new HashMap<String, Integer>();

    public Regex(String pattern) {
        this(pattern, 0);
    }

    private Regex(String pattern, int options) {
        ArrayList<String> groups = new ArrayList<String>();
        // The first pass only lists the capturing groups in the order of their '(' so numbers and
        // names can be built. Back references stay as written.
        String translated = translate(pattern, options, groups, null);
        // .NET numbers the unnamed groups first, then the named ones in order of appearance
        ArrayList<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i) == null) {
                order.add(i + 1);
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            String name = groups.get(i);
            // A repeated name keeps the first group it named. Later groups with that name get no
            // .NET number.
            if (name != null && !names.containsKey(name)) {
                names.put(name, i + 1);
                order.add(i + 1);
            }
        }
        // Example: (?<y>a)(b) gives groups [y, null], order [2, 1], numbers [0, 2, 1] and names
        // y->1, 1->2, 2->1, 0->0.
        numbers = new int[order.size() + 1];
        for (int i = 0; i < order.size(); i++) {
            numbers[i + 1] = order.get(i);
            // Named groups went in first, so a group named "2" keeps its own mapping over .NET
            // number 2.
            names.putIfAbsent(Integer.toString(i + 1), order.get(i));
        }
        names.putIfAbsent("0", 0);
        // The second pass needs numbers and names filled. Without groups, no back reference could
        // be rewritten.
        if (!groups.isEmpty()) {
            translated = translate(pattern, options, new ArrayList<String>(), this);
        }
        // UNICODE_CHARACTER_CLASS gives the Unicode \w, \d, \s and \b. UNIX_LINES makes '\n' the
        // only line end for '.', '^' and '$'.
        this.pattern = Pattern.compile(translated,
                options | Pattern.UNICODE_CHARACTER_CLASS | Pattern.UNIX_LINES);
    }

    public static boolean isMatch(String input, String pattern) {
        return new Regex(pattern).isMatch(input);
    }

    public static boolean isMatch(String input, String pattern, int options) {
        return new Regex(pattern, options).isMatch(input);
    }

    public boolean isMatch(String input) {
        // Uses find, not matches: a match anywhere in the input counts.
        return pattern.matcher(input).find();
    }

    public static Match match(String input, String pattern, int options) {
        return new Match(new Regex(pattern, options), input, 0);
    }

    /**
     * Replaces every match; the replacement takes the .NET substitutions $n, ${name}, $$, $&amp;,
     * $`, $', $+ and $_, and any other character (a backslash too) as itself.
     */
    public String replace(String input, String replacement) {
        Matcher m = pattern.matcher(input);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            // Copies the text between the previous match and this one unchanged.
            sb.append(input, last, m.start());
            substitute(m, input, replacement, sb);
            last = m.end();
        }
        sb.append(input, last, input.length());
        return sb.toString();
    }

    private void substitute(Matcher m, String input, String replacement, StringBuilder sb) {
        int n = replacement.length();
        for (int i = 0; i < n; i++) {
            char c = replacement.charAt(i);
            // A '$' that ends the replacement stays a literal.
            if (c != '$' || i + 1 >= n) {
                sb.append(c);
                continue;
            }
            char d = replacement.charAt(i + 1);
            if (Character.isDigit(d)) {
                // The longest digit run that is a valid .NET number wins: with 11 groups, $110 is
                // group 11 then a literal 0. When no run fits, the '$' falls through and is
                // copied.
                int[] reference = groupReference(replacement, i + 1, numbers);
                if (reference != null) {
                    appendGroup(m, numbers[reference[0]], sb);
                    // Minus one because the loop's i++ then lands just after the digits.
                    i = reference[1] - 1;
                    continue;
                }
            } else if (d == '{') {
                int close = replacement.indexOf('}', i + 2);
                // An unclosed brace or an unknown name leaves ${...} as literal text.
                Integer group = close < 0 ? null : names.get(replacement.substring(i + 2, close));
                if (group != null) {
                    appendGroup(m, group, sb);
                    i = close;
                    continue;
                }
            } else if (d == '$') {
                sb.append('$');
                i++;
                continue;
            } else if (d == '&') {
                appendGroup(m, 0, sb);
                i++;
                continue;
            } else if (d == '`') {
                sb.append(input, 0, m.start());
                i++;
                continue;
            } else if (d == '\'') {
                sb.append(input, m.end(), input.length());
                i++;
                continue;
            } else if (d == '+') {
                // This is the last .NET number, or the whole match when the pattern has no groups.
                appendGroup(m, numbers[numbers.length - 1], sb);
                i++;
                continue;
            } else if (d == '_') {
                sb.append(input);
                i++;
                continue;
            }
            // After any other character the '$' is kept as itself, and that character is copied on
            // the next turn.
            sb.append(c);
        }
    }

    /**
     * The longest run of digits at start that names a group (an index of numbers): the group and
     * the index after its digits, or null when none does.
     */
    private static int[] groupReference(String s, int start, int[] numbers) {
        int group = -1;
        int end = start;
        int value = 0;
        // Stopping at 100000 keeps a long digit run from overflowing int. The result keeps the
        // last prefix that fitted.
        for (int j = start; j < s.length() && Character.isDigit(s.charAt(j)) && value < 100000; j++) {
            value = value * 10 + (s.charAt(j) - '0');
            // $0 qualifies too, as index 0 holds the whole match.
            if (value < numbers.length) {
                group = value;
                end = j + 1;
            }
        }
        return group < 0 ? null : new int[] {group, end};
    }

    private static void appendGroup(Matcher m, int group, StringBuilder sb) {
        String value = m.group(group);
        // A group that took no part appends nothing.
        if (value != null) {
            sb.append(value);
        }
    }

    /**
     * Rewrites a .NET pattern for java.util.regex. The capturing groups met are listed in groups
     * (their name, or null); with owner given, named groups become plain groups and back
     * references are written with Java numbers.
     */
    private static String translate(String p, int options, ArrayList<String> groups, Regex owner) {
        StringBuilder sb = new StringBuilder(p.length() + 8);
        boolean comments = (options & Pattern.COMMENTS) != 0;
        int n = p.length();
        int i = 0;
        while (i < n) {
            char c = p.charAt(i);
            if (c == '\\' && i + 1 < n) {
                char d = p.charAt(i + 1);
                // Runs only in the second pass, once numbers exists. \0 is never read as a back
                // reference.
                if (owner != null && d >= '1' && d <= '9') {
                    int[] reference = groupReference(p, i + 1, owner.numbers);
                    if (reference != null) {
                        // (?:...) keeps a following literal digit out of the Java group number: \1
                        // then 0 stays group 1 and a '0'.
                        sb.append("(?:\\").append(owner.numbers[reference[0]]).append(')');
                        i = reference[1];
                        continue;
                    }
                }
                if (owner != null && d == 'k' && i + 2 < n && (p.charAt(i + 2) == '<' || p.charAt(i + 2) == '\'')) {
                    int close = p.indexOf(p.charAt(i + 2) == '<' ? '>' : '\'', i + 3);
                    // \k<2> works too, through the numbers kept as names. An unknown name falls
                    // through to copyEscape.
                    Integer group = close < 0 ? null : owner.names.get(p.substring(i + 3, close));
                    if (group != null) {
                        sb.append("(?:\\").append(group).append(')');
                        i = close + 1;
                        continue;
                    }
                }
                i = copyEscape(p, i, sb);
            } else if (c == '[') {
                i = copyClass(p, i, sb);
            } else if (c == '(') {
                // A comment ends at the first ')'. One left unclosed swallows the rest of the
                // pattern.
                if (p.startsWith("(?#", i)) {
                    int close = p.indexOf(')', i);
                    i = close < 0 ? n : close + 1;
                } else if (i + 2 < n && p.charAt(i + 1) == '?'
                        && (p.charAt(i + 2) == '\'' || (p.charAt(i + 2) == '<' && i + 3 < n
                        && p.charAt(i + 3) != '=' && p.charAt(i + 3) != '!'))) {
                    // ?<= and ?<! are lookbehinds, not names. An unclosed name copies the '('
                    // alone and goes on.
                    int close = p.indexOf(p.charAt(i + 2) == '<' ? '>' : '\'', i + 3);
                    if (close < 0) {
                        sb.append(c);
                        i++;
                        continue;
                    }
                    // Both passes make a named group plain, so Java numbers follow the list order.
                    groups.add(p.substring(i + 3, close));
                    sb.append('(');
                    i = close + 1;
                } else {
                    // Any other '(?' captures nothing and is not listed. A '(' inside a class or
                    // escaped never reaches here.
                    if (i + 1 >= n || p.charAt(i + 1) != '?') {
                        groups.add(null);
                    }
                    sb.append(c);
                    i++;
                }
            } else if (c == '{' && !isQuantifier(p, i)) {
                sb.append("\\{");
                i++;
            } else if (c == '#' && comments) {
                // The newline itself is kept, so it still ends the comment.
                int eol = p.indexOf('\n', i);
                i = eol < 0 ? n : eol;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Copies the escape at i; a .NET block name \p{IsGreek} becomes the Java \p{InGreek}.
     */
    private static int copyEscape(String p, int i, StringBuilder sb) {
        char d = p.charAt(i + 1);
        // close is used only for \p{ or \P{. Names without "Is" pass as written.
        int close = p.indexOf('}', i);
        if ((d == 'p' || d == 'P') && i + 2 < p.length() && p.charAt(i + 2) == '{' && close > 0) {
            String name = p.substring(i + 3, close);
            sb.append('\\').append(d).append('{').append(name.startsWith("Is") ? "In" + name.substring(2) : name).append('}');
            return close + 1;
        }
        // Any other escape copies only the backslash and one character; what follows is copied as
        // ordinary text.
        sb.append('\\').append(d);
        return i + 2;
    }

    /**
     * True for {n}, {n,} and {n,m}; {,m} and {x} are not quantifiers.
     */
    private static boolean isQuantifier(String p, int i) {
        int j = i + 1;
        int start = j;
        while (j < p.length() && Character.isDigit(p.charAt(j))) {
            j++;
        }
        if (j == start) {
            return false;
        }
        if (j < p.length() && p.charAt(j) == ',') {
            j++;
            while (j < p.length() && Character.isDigit(p.charAt(j))) {
                j++;
            }
        }
        return j < p.length() && p.charAt(j) == '}';
    }

    /**
     * Copies the class that starts at i: a ']' first in it is a literal, '[' and '&amp;' are literals,
     * and "-[...]" before the closing ']' subtracts that class.
     */
    private static int copyClass(String p, int i, StringBuilder sb) {
        int n = p.length();
        // This is where the class begins in sb, so a negated part can be wrapped in brackets
        // before a subtraction.
        int start = sb.length();
        boolean negated = false;
        sb.append('[');
        i++;
        if (i < n && p.charAt(i) == '^') {
            sb.append('^');
            negated = true;
            i++;
        }
        // A ']' right after '[' or '[^' is a literal.
        if (i < n && p.charAt(i) == ']') {
            sb.append("\\]");
            i++;
        }
        while (i < n) {
            char c = p.charAt(i);
            if (c == '\\' && i + 1 < n) {
                i = copyEscape(p, i, sb);
            } else if (c == ']') {
                sb.append(c);
                return i + 1;
            } else if (c == '-' && i + 1 < n && p.charAt(i + 1) == '[') {
                // Example: [^a-z-[aeiou]] becomes [[^a-z]&&[^aeiou]], and [a-z-[aeiou]] becomes
                // [a-z&&[^aeiou]].
                if (negated) {
                    // the negation covers only what comes before the subtraction
                    sb.insert(start, '[').append(']');
                    negated = false;
                }
                StringBuilder inner = new StringBuilder();
                // The nested class is copied by the same rules, so subtractions nest.
                i = copyClass(p, i + 1, inner);
                // subtracting [^x] keeps x, subtracting [x] keeps what is not x
                sb.append(inner.charAt(1) == '^' ? "&&[" + inner.substring(2) : "&&[^" + inner.substring(1));
            } else if (c == '[' || c == '&') {
                sb.append('\\').append(c);
                i++;
            } else {
                sb.append(c);
                i++;
            }
        }
        return i;
    }
}
