/*
 * Line-based helpers over a block of DSC comment text, where a comment is a line starting with
 * '%%' and a keyword. isComment is the match test: tryFindComment and hasComment search with it,
 * and replaceCommentValues rewrites the lines it matches. getCommentValue extracts the text after
 * the colon of one line. The methods keep no state, and the string constants serve only as
 * argument names for the exceptions.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dscreading;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.DoubleArrayItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regex.Matcher2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regex.Pattern2;

/**
 * Set of helper methods for comments processing.
 */
public final class DscComments {

    public static final String COMMENTS = "comments";
    public static final String COMMENT = "comment";
    public static final String NAME_VALUE_PAIRS = "nameValuePairs";

    private DscComments() {
    }

    /**
     * Determines whether the specified line is comment.
     */
    public static boolean isComment(String line, String comment) {
        if (line == null) {
            throw new ArgumentNullException("line");
        }
        if (StringUtils.isNullOrEmpty(comment)) {
            throw new ArgumentException(COMMENT);
        }

        // The keyword is appended to the pattern as raw regex text, after '%%' and optional
        // whitespace.
        return Pattern2.isMatch(line, StringUtils.concat(new String[]{"%%\\s*", comment}));
    }

    /**
     * Replaces comment values.
     */
    public static String replaceCommentValues(String comments, String... nameValuePairs) {
        if (StringUtils.isNullOrEmpty(comments)) {
            throw new ArgumentException(COMMENTS);
        }
        if (nameValuePairs == null) {
            throw new ArgumentNullException(NAME_VALUE_PAIRS);
        }
        if (nameValuePairs.length == 0) {
            throw new ArgumentException("Name value pairs are not specified", NAME_VALUE_PAIRS);
        }
        // Names and values alternate, so an odd count would leave a name without a value;
        // ('BoundingBox', '0 0 10 10') is one pair.
        if (nameValuePairs.length % 2 != 0) {
            throw new ArgumentException("The length of the name value pairs array is invalid", NAME_VALUE_PAIRS);
        }

        String[] lines = DoubleArrayItem.splitLines(comments);
        int pairCount = nameValuePairs.length / 2;

        // For each line, pairs are tried in order and the first matching name wins; the break
        // stops later pairs from overwriting that line.
        for (int i = 0; i < lines.length; i++) {
            for (int j = 0; j < pairCount; j++) {
                String name = nameValuePairs[j * 2];
                String value = nameValuePairs[j * 2 + 1];
                if (isComment(lines[i], name)) {
                    // The whole line is replaced, so anything else it held is dropped:
                    // '%%BoundingBox: 1 2 3 4' becomes '%%BoundingBox: 0 0 10 10'.
                    lines[i] = StringUtils.format("%%{0}: {1}", new Object[]{name, value});
                    break;
                }
            }
        }

        // Lines are joined with CRLF, and lines that match no name pass through unchanged.
        return StringUtils.join("\r\n", lines);
    }

    /**
     * Tests whether specified comment presents.
     */
    public static boolean hasComment(String comments, String comment) {
        if (StringUtils.isNullOrEmpty(comments)) {
            throw new ArgumentException(COMMENTS);
        }
        if (StringUtils.isNullOrEmpty(comment)) {
            throw new ArgumentException(COMMENT);
        }

        // A throwaway one-slot array fills the out parameter, since only the boolean is needed.
        return tryFindComment(comments, comment, new String[1]);
    }

    /**
     * Tries the find comment.
     */
    public static boolean tryFindComment(String comments, final String comment, String[] line) {
        if (StringUtils.isNullOrEmpty(comments)) {
            throw new ArgumentException(COMMENTS);
        }
        if (StringUtils.isNullOrEmpty(comment)) {
            throw new ArgumentException(COMMENT);
        }

        String[] lines = DoubleArrayItem.splitLines(comments);
        // line[0] receives the matching line for callers such as BoundingBoxHelper.
        return Enumerable.tryFind(
            String.class,
            lines,
                new Functions.Func1<String, Boolean>() {
                    @Override
                    public Boolean invoke(String line) {
                        return isComment(line, comment);
                    }
                },
                line);
    }

    /**
     * Gets the value of the specified comment.
     */
    public static String getCommentValue(String comment) {
        if (StringUtils.isNullOrEmpty(comment)) {
            throw new ArgumentException(COMMENT);
        }

        // Unlike isComment, this pattern allows no whitespace between '%%' and the keyword, and
        // the value is everything after the colon that follows the keyword.
        Matcher2 match = Pattern2.match(comment, "%%\\w+:(?<Value>.+)");
        // Trimming removes the space after the colon, so '%%BoundingBox: 0 0 612 792' yields '0 0
        // 612 792'.
        return StringUtils.trim(match.getGroups().get("Value").getValue());
    }
}
