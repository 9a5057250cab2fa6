/*
 * Reformats raw scanned GS1 text into a run of AI codes and data, and holds the ordered rule table
 * that both this class and Gs1Decoder.tryDecode consult. parse first tries a wrapped form: it
 * strips the outer markers, replaces inner markers with a separator and hands the body to
 * parseSegment; if that fails, it parses the raw text instead. parseSegment walks the string left
 * to right, drops separators, picks the first rule whose prefix the rest begins with and copies
 * that rule's AI. It then copies either a fixed count of data characters or everything up to the
 * next separator, returning the rebuilt text and a success flag.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcode;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.Pair;

import java.util.Arrays;
import java.util.Iterator;

public class Gs1Parser {


    // separator characters
    private static final ObjectList<Character> separators = ObjectList.fromList(Arrays.asList('è', 'Ï', 'i'));
    /**
     * The known element rules.
     */
    public static ObjectList<ElementRule> rules = new ObjectList<ElementRule>();

    static {

        // Registration order is lookup order: findRule and Gs1Decoder.tryDecode both stop at the
        // first matching rule, so inserting a rule earlier can change which rule claims an AI.
        // Rules built with a CheckDigitCalculator make the decoder replace the value's last digit
        // with a recalculated one.
        rules.add(new NumericAiRule("", 18, false, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 14, false, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 14, false, new CheckDigitCalculator()));


        // Variable length 1..20 and terminated: parseSegment reads such data up to the next
        // separator, and tryDecode writes a separator after it unless it is the last element.
        rules.add(new ElementRule("", 1, 20, true));

        // Fixed length 6 with digit-only data and no terminator; parseSegment takes six
        // characters, or fewer if the text runs out, without needing a separator.
        rules.add(new NumericAiRule("", 6, false));
        rules.add(new NumericAiRule("", 6, false));
        rules.add(new NumericAiRule("", 6, false));
        rules.add(new NumericAiRule("", 6, false));
        rules.add(new NumericAiRule("", 6, false));

        rules.add(new NumericAiRule("", 6, false));
        rules.add(new NumericAiRule("", 2, false));

        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new ElementRule("", 1, 28, true));

        rules.add(new ElementRule("", 1, 30, true));
        rules.add(new ElementRule("", 1, 30, true));
        rules.add(new NumericAiRule("", 6, true));
        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new ElementRule("", 1, 30, true));
        rules.add(new ElementRule("", 1, 30, true));
        rules.add(new FixedGs1Element("", 13, 30, true, 13, new CheckDigitCalculator()));
        rules.add(new ElementRule("", 1, 20, true));

        // Same argument layout as the FixedGs1Element entries, with a digit-only check applied
        // after the length check passes.
        rules.add(new ChecksumNumericAiRule("", 13, 25, true, 13, new CheckDigitCalculator()));

        // Digit-only data of 1 to 8 characters, so parseSegment reads it up to a separator rather
        // than slicing a fixed count.
        rules.add(new NumericAiRule("", 1, 8, true));

        // With numericPrefix set, matchesPrefix accepts only a four-digit candidate starting with
        // the prefix, and prefixLength() is always 4; for a two-character prefix that is 2 + (4 -
        // 2).
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", true, 6, false));

        rules.add(new NumericAiRule("", 1, 8, true));

        // Numeric prefix plus variable digit data of 1 to 15 characters, so parseSegment takes a
        // four-character AI slice and then reads the data up to the next separator.
        rules.add(new NumericAiRule("", true, 1, 15, true));
        rules.add(new NumericAiRule("", true, 3, 18, true));
        rules.add(new NumericAiRule("", true, 1, 15, true));
        rules.add(new NumericAiRule("", true, 3, 18, true));

        rules.add(new NumericAiRule("", true, 4, true));
        rules.add(new NumericAiRule("", true, 6, true));

        rules.add(new ElementRule("", 1, 30, true));
        rules.add(new ElementRule("", 1, 30, true));
        // Fixed length but terminated, so tryDecode still writes a separator after it when another
        // element follows; the test there is terminated or not fixed-length.
        rules.add(new NumericAiRule("", 17, true, new CheckDigitCalculator()));
        rules.add(new ElementRule("", 1, 30, true));

        rules.add(new NumericAiRule("", 13, false, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 13, false, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 13, false, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 13, false, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 13, false, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 13, false, new CheckDigitCalculator()));

        rules.add(new NumericAiRule("", 13, false, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 13, false, new CheckDigitCalculator()));

        rules.add(new ElementRule("", 1, 20, true));

        rules.add(new FixedGs1Element("", 3, 12, true, 3));

        rules.add(new NumericAiRule("", 3, true));
        rules.add(new NumericAiRule("", 3, 15, true));
        rules.add(new NumericAiRule("", 3, true));
        rules.add(new NumericAiRule("", 3, 15, true));
        rules.add(new NumericAiRule("", 3, true));

        rules.add(new ElementRule("", 1, 3, true));

        // Free-form data behind a numeric-prefix AI; only the length bounds are checked, because
        // plain ElementRule adds no digit test.
        rules.add(new ElementRule("", true, 1, 35, true));
        rules.add(new ElementRule("", true, 1, 35, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        // Fixed two-character data behind a four-character numeric-prefix AI.
        rules.add(new ElementRule("", true, 2, true));
        rules.add(new ElementRule("", true, 1, 30, true));
        rules.add(new ElementRule("", true, 1, 35, true));

        rules.add(new ElementRule("", true, 1, 35, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        rules.add(new ElementRule("", true, 1, 70, true));
        rules.add(new ElementRule("", true, 2, true));
        rules.add(new ElementRule("", true, 1, 20, true));
        rules.add(new ElementRule("", true, 1, 30, true));
        rules.add(new ElementRule("", true, 1, 35, true));

        rules.add(new NumericAiRule("", true, 1, true));
        rules.add(new NumericAiRule("", true, 1, true));
        rules.add(new NumericAiRule("", true, 1, true));
        rules.add(new NumericAiRule("", true, 10, true));
        rules.add(new NumericAiRule("", true, 10, true));

        rules.add(new NumericAiRule("", true, 6, true));
        rules.add(new NumericAiRule("", 13, true));

        rules.add(new ElementRule("", 1, 30, true));
        rules.add(new NumericAiRule("", 10, true));
        rules.add(new NumericAiRule("", 1, 4, true));
        rules.add(new ElementRule("", 1, 12, true));
        rules.add(new NumericAiRule("", true, 6, false));
        rules.add(new NumericAiRule("", 6, 12, true));
        rules.add(new ElementRule("", 1, 3, true));

        rules.add(new ElementRule("", 1, 10, true));
        rules.add(new ElementRule("", 1, 2, true));

        rules.add(new ElementRule("", 1, 20, true));

        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new ElementRule("", 1, 20, true));

        rules.add(new ElementRule("", 1, 30, true));
        rules.add(new FixedGs1Element("", true, 3, 30, true, 3));
        rules.add(new FixedGs1Element("", 4, 4, true, 1));

        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new ElementRule("", 1, 20, true));

        rules.add(new ElementRule("", true, 3, 30, true));
        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new NumericAiRule("", 14, true));

        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new FixedGs1Element("", 14, 30, true, 14, new CheckDigitCalculator()));
        rules.add(new ElementRule("", 1, 30, true));

        rules.add(new NumericAiRule("", 6, true));
        rules.add(new FixedGs1Element("", 14, 18, true, 14, new CheckDigitCalculator()));
        rules.add(new ElementRule("", 1, 34, true));

        rules.add(new NumericAiRule("", 8, 12, true));

        rules.add(new ElementRule("", 1, 50, true));
        rules.add(new ElementRule("", 1, 30, true));
        rules.add(new NumericAiRule("", 1, 12, true));
        rules.add(new ElementRule("", 1, 20, true));
        rules.add(new ElementRule("", 1, 30, true));

        rules.add(new NumericAiRule("", 18, true, new CheckDigitCalculator()));

        rules.add(new NumericAiRule("", 18, true, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 1, 10, true));
        rules.add(new ElementRule("", 1, 25, true));
        rules.add(new FixedGs1Element("", 14, 18, true, 14, new CheckDigitCalculator()));
        rules.add(new NumericAiRule("", 6, true));
        rules.add(new NumericAiRule("", 10, true));
        rules.add(new NumericAiRule("", 2, true));
        rules.add(new ElementRule("", 1, 70, true));

        rules.add(new NumericAiRule("", 4, true));
        rules.add(new ElementRule("", 1, 70, true));
        rules.add(new ElementRule("", 1, 70, true));

        rules.add(new ElementRule("", 1, 30, true));

        rules.add(new ElementRule("", 1, 90, true));
        rules.add(new ElementRule("", 1, 90, true));
        rules.add(new ElementRule("", 1, 90, true));
        rules.add(new ElementRule("", 1, 90, true));

        rules.add(new ElementRule("", 1, 90, true));
        rules.add(new ElementRule("", 1, 90, true));
        rules.add(new ElementRule("", 1, 90, true));
        rules.add(new ElementRule("", 1, 90, true));
        rules.add(new ElementRule("", 1, 90, true));
    }

    /**
     * Tries the wrapped reading first and keeps it only when parseSegment reports success;
     * otherwise the untouched input is parsed, so a failed unwrap does not lose data.
     */
    public static Pair<String, Boolean> parse(String text) {
        if (text.startsWith("") && text.endsWith("")) {
            // The first entry of separators is used, so the rebuilt body passes the isSeparator
            // checks in parseSegment.
            String separator = String.valueOf('è');
            String body = StringHelper.substring(text, "".length(),
                    text.length() - "".length() - "".length()).replace("", separator);
            // parseSegment rejects text that does not start with a separator, so one is prepended
            // when the body lacks it.
            if (!body.startsWith(separator)) {
                // the data must start with a separator
                body = separator + body;
            }
            Pair<String, Boolean> modified = Gs1Parser.parseSegment(body);
            if (modified.second) {
                return modified;
            }
        }
        return Gs1Parser.parseSegment(text);
    }

    /**
     * Returns the rebuilt text with true when every segment matched a rule, and false with partial
     * or original text otherwise; output grows only in builder, while remaining shrinks on each
     * pass until it is empty.
     */
    protected static Pair<String, Boolean> parseSegment(String text) {
        try {
            String remaining = text;
            // Null or empty text, or text not led by a separator, is returned unchanged with
            // false.
            if (StringHelper.isNullOrEmpty(remaining) || !isSeparator(remaining.charAt(0))) {
                return new Pair<String, Boolean>(remaining, false);
            }
            StringBuilder builder = new StringBuilder();
            while (remaining.length() > 0) {
                // Separators are dropped rather than copied, so consecutive separators collapse
                // and a successful result contains none.
                if (isSeparator(remaining.charAt(0))) {
                    remaining = new StringBuilder(remaining).delete(0, 1).toString();
                    continue;
                }
                ElementRule rule = Gs1Parser.findRule(remaining);
                // An unknown prefix stops parsing: whatever is left is appended verbatim and the
                // flag is false.
                if (rule == null) {
                    return new Pair<String, Boolean>(builder.append(remaining).toString(), false);
                }
                // The AI is the first prefixLength() characters, passed through
                // StringHelper.format; rem holds what follows, for example after four characters
                // skipped for a numeric-prefix rule.
                String AI = StringHelper.format("", new Object[]{StringHelper.substring(remaining, 0, rule.prefixLength())});
                String rem = new StringBuilder(remaining).delete(0, rule.prefixLength()).toString();
                builder.append(AI);
                if (rule.isFixedLength()) {
                    // A fixed rule takes minLength characters, or all that remain if there are
                    // fewer. With minLength 6 and a rem of five characters, len is 5, remaining
                    // becomes empty, and the loop ends with success.
                    int len = Math.min(rem.length(), rule.minLength);
                    String data = StringHelper.substring(rem, 0, len);
                    remaining = new StringBuilder(rem).delete(0, len).toString();
                    builder.append(data);
                } else {
                    // Finds the earliest position of any of the three separator characters; if one
                    // sits at index 5 and another at index 2, sepAt ends as 2.
                    int sepAt = -1;
                    for (int i = 0; i < separators.size(); i++) {
                        int at = rem.indexOf(separators.get(i).charValue());
                        if (at >= 0 && (sepAt == -1 || at < sepAt)) {
                            sepAt = at;
                        }
                    }
                    // With no separator left, this variable element runs to the end, so the whole
                    // remainder is its data and parsing succeeds.
                    if (sepAt == -1) {
                        return new Pair<String, Boolean>(builder.append(rem).toString(), true);
                    }
                    String data = StringHelper.substring(rem, 0, sepAt);
                    // remaining keeps the separator at its front, and the next pass strips it
                    // through the separator branch above.
                    remaining = new StringBuilder(rem).delete(0, sepAt).toString();
                    builder.append(data);
                }
            }
            return new Pair<String, Boolean>(builder.toString(), true);
        } catch (RuntimeException e) {
            return new Pair<String, Boolean>(text, false);
        }
    }

    /**
     * Scans in registration order and returns the first rule whose prefix the candidate starts
     * with, or null; unlike matchesPrefix, it ignores numericPrefix and the four-digit test.
     */
    public static ElementRule findRule(String candidate) {
        Iterator iterator = rules.enumerator();
        while (iterator.hasNext()) {
            ElementRule rule = (ElementRule) iterator.next();
            if (candidate.startsWith(rule.prefix)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Compares against each entry of separators by char value; used both to require a leading
     * separator and to skip separators while walking.
     */
    private static boolean isSeparator(char ch) {
        Iterator iterator = separators.enumerator();
        while (iterator.hasNext()) {
            if (((Character) iterator.next()).charValue() == ch) {
                return true;
            }
        }
        return false;
    }
}
