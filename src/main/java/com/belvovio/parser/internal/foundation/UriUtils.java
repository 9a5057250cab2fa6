package com.belvovio.parser.internal.foundation;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.encoding2.TextBuffer;

/**
 * Utility class for URI manipulation.
 */
public class UriUtils {
    // Unsafe characters that need special handling
    private static final String UNSAFE_CHARS = " <>{}|^[]`\"%";
    /**
     * Same as UNSAFE_CHARS without '%', so a '%' alone never triggers encoding in needsEncoding;
     * it is checked separately as an escape.
     */
    private static final char[] UNSAFE_CHAR_ARRAY = {' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"'};

    // Path separators
    private static final char[] PATH_SEPARATORS = {'/', '\\'};

    /**
     * Resolves a relative URI against a base URI.
     */
    public static String resolve(String baseUri, String relativeUri) {
        if (isAbsolute(relativeUri)) {
            return relativeUri;
        }
        return combine(baseUri, relativeUri);
    }

    /**
     * Resolves a relative URI against a base URI with decoding.
     */
    public static String resolveEncoded(String baseUri, String relativeUri) {
        // Decoding happens before the absolute check, so an encoded scheme or drive letter is
        // detected once decoded.
        String decoded = decodeUri(relativeUri);
        if (isAbsolute(decoded)) {
            return decoded;
        }
        return combine(baseUri, decoded);
    }

    /**
     * Removes the fragment identifier from a URI.
     */
    public static String stripFragment(String uri) {
        int hashIndex = StringHelper.indexOf(uri, '#');
        if (hashIndex < 0) {
            return uri;
        }
        return StringHelper.substring(uri, 0, hashIndex);
    }

    /**
     * Gets the fragment identifier from a URI.
     */
    public static String getFragment(String uri) {
        int hashIndex = StringHelper.indexOf(uri, '#');
        if (hashIndex < 0) {
            return StringHelper.EMPTY;
        }
        return StringHelper.substringFrom(uri, hashIndex + 1);
    }

    /**
     * Appends a fragment to a URI.
     */
    public static String appendFragment(String uri, String fragment) {
        if (uri == null) {
            uri = StringHelper.EMPTY;
        }
        if (StreamUtils.hasText(fragment)) {
            return StringHelper.concat(new String[]{uri, "#", fragment});
        }
        return uri;
    }

    /**
     * Checks if a URI is absolute (has a scheme).
     */
    public static boolean isAbsolute(String uri) {
        // Because isWindowsPath returns false for null or empty input, an empty relative URI is
        // not absolute and resolve combines it with the base.
        return hasScheme(uri) || isWindowsPath(uri) || isUncPath(uri);
    }

    /**
     * Checks if a URI has a scheme.
     */
    public static boolean hasScheme(String uri) {
        int colonIndex = StringHelper.indexOf(uri, ':');
        // A colon at index 0 or 1 is not treated as a scheme, so "C:..." is left to the
        // drive-letter check.
        return colonIndex > 1;
    }

    /**
     * Checks if a path is rooted.
     */
    public static boolean isRooted(String path) {
        return isWindowsPath(path) || isUncPath(path);
    }

    /**
     * Checks if a path is a Windows path.
     */
    public static boolean isWindowsPath(String path) {
        if (StringHelper.isNullOrEmpty(path)) {
            return false;
        }
        // Requires a separator after the drive colon: "C:\x" matches, "C:x" does not.
        return path.length() > 2 &&
               isAsciiLetter(path.charAt(0)) &&
               path.charAt(1) == ':' &&
               (path.charAt(2) == '\\' || path.charAt(2) == '/');
    }

    /**
     * Checks if a path is a UNC path.
     */
    public static boolean isUncPath(String path) {
        return StringHelper.startsWith(path, "\\\\");
    }

    /**
     * Checks if a URI is a content-id URI.
     */
    public static boolean isCidUri(String uri) {
        return StringHelper.startsWith(uri, "cid:");
    }

    /**
     * Checks if a character is an ASCII letter.
     */
    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Combines two URI parts.
     */
    public static String combine(String basePart, String relativePart) {
        if (!StreamUtils.hasText(basePart)) {
            return relativePart;
        }

        // If the base holds any backslash, a backslash is used to join; otherwise a slash.
        String separator = StringHelper.indexOf(basePart, "\\") != -1 ? "\\" : "/";

        if (StringHelper.endsWith(basePart, separator)) {
            return StringHelper.concat(new String[]{basePart, relativePart});
        }

        return StringHelper.concat(new String[]{basePart, separator, relativePart});
    }

    /**
     * Gets the parent directory of a path.
     */
    public static String getParentDirectory(String path) {
        int lastSep = StringHelper.lastIndexOfAny(path, PATH_SEPARATORS);
        if (lastSep < 0) {
            return ".";
        }
        // max(lastSep, 1) keeps the root: "/a" gives "/" rather than an empty string.
        return StringHelper.substring(path, 0, FloatMath.max(lastSep, 1));
    }

    /**
     * Checks if a path has an extension.
     */
    public static boolean hasExtension(String path) {
        int lastDot = StringHelper.lastIndexOf(path, '.');
        int lastSep = StringHelper.lastIndexOfAny(path, PATH_SEPARATORS);
        int schemeEnd = StringHelper.indexOf(path, "://");
        return lastDot > lastSep && (schemeEnd < 0 || schemeEnd + 2 != lastSep);
    }

    /**
     * Checks if a URI starts with a fragment.
     */
    public static boolean hasFragment(String uri) {
        return StringHelper.startsWith(uri, "#");
    }

    /**
     * Encodes a URI string.
     */
    public static String encodeUri(String uri) {
        if (needsEncoding(uri)) {
            return encodeChars(uri);
        }
        return uri;
    }

    /**
     * Encodes unsafe characters.
     */
    public static String encodeChars(String input) {
        TextBuffer output = new TextBuffer();

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (needsEscape(c) && !(c == '%' && i + 2 < input.length()
                    && isEscapeSequence(StringHelper.substring(input, i, 3)))) {
                appendEscaped(output, c);
            } else {
                output.append(c);
            }
        }

        return output.toString();
    }

    /**
     * Decodes a percent-encoded URI.
     */
    public static String decodeUri(String uri) {
        if (!StreamUtils.hasText(uri)) {
            return uri;
        }

        TextBuffer output = new TextBuffer();
        int i = 0;

        while (i < uri.length()) {
            char c = uri.charAt(i);
            // Requires i + 2 < length, so an escape in the last three characters, such as "a%41"
            // ending the string, is copied undecoded.
            if (c == '%' && i + 2 < uri.length()) {
                String escape = StringHelper.substring(uri, i, 3);
                if (isEscapeSequence(escape)) {
                    output.append(decodeEscape(escape));
                    i += 3;
                    continue;
                }
            }
            output.append(c);
            i++;
        }

        return output.toString();
    }

    /**
     * Checks if a character needs to be escaped.
     */
    private static boolean needsEscape(char c) {
        return StringHelper.indexOf(UNSAFE_CHARS, c) >= 0;
    }

    /**
     * Checks if a URI needs encoding.
     */
    private static boolean needsEncoding(String uri) {
        if (!StreamUtils.hasText(uri)) {
            return false;
        }

        // Windows/UNC paths don't get encoded
        if (isWindowsPath(uri) || isUncPath(uri)) {
            return false;
        }

        // Check for unsafe characters
        if (StringHelper.indexOfAny(uri, UNSAFE_CHAR_ARRAY) >= 0) {
            return true;
        }

        // Check for percent signs that do not start an escape sequence
        for (int i = 0; i < uri.length(); i++) {
            if (uri.charAt(i) == '%' && i + 2 < uri.length()) {
                String hex = StringHelper.substring(uri, i, 3);
                if (!isEscapeSequence(hex)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks if a string is a valid escape sequence.
     */
    private static boolean isEscapeSequence(String s) {
        return s.length() == 3 &&
               s.charAt(0) == '%' &&
               StreamUtils.isHexDigit(s.charAt(1)) &&
               StreamUtils.isHexDigit(s.charAt(2));
    }

    /**
     * Decodes an escape sequence.
     */
    private static char decodeEscape(String s) {
        int high = StreamUtils.hexValue(s.charAt(1));
        int low = StreamUtils.hexValue(s.charAt(2));
        // Two hex digits give one char 0-255; for example "%41" gives (4 << 4) | 1 = 65.
        return (char)((high << 4) | low);
    }

    /**
     * Appends an escaped character.
     */
    private static void appendEscaped(TextBuffer sb, char c) {
        sb.append('%');
        // Only the low byte of the char is passed for hex output, so characters above 255 lose
        // their high bits.
        sb.append(StreamUtils.toHexDigit((byte)c));
    }
}
