/*
 * Holds a point in time twice: once through the JsonDateTimeNode superclass and once in a
 * TimedCookie that also carries a boolean flag and a CookieInfo. The static parse method turns
 * text into a DateTime, and the string constructors run it before building the cookie. The flag
 * and info accessors forward to the cookie, and toString joins the superclass text and the cookie
 * text with a 'T'.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.DateTime;
import com.belvovio.parser.internal.c.a.e.system.exceptions.FormatException;

class JsonDateTime extends JsonDateTimeNode {
    private static final String FORMAT_A = StringDecoder.decode(new byte[] {});
    private static final String FORMAT_B = StringDecoder.decode(new byte[] {});
    private static final String FORMAT_C = StringDecoder.decode(new byte[] {});
    private static final String FORMAT_DEFAULT = StringDecoder.decode(new byte[] {});

    private final TimedCookie cookie;

    public boolean getFlag() {
        return cookie.getFlag();
    }

    public void setFlag(boolean value) {
        cookie.setFlag(value);
    }

    public CookieInfo getInfo() {
        return cookie.getInfo();
    }

    public void setInfo(CookieInfo value) {
        cookie.setInfo(value);
    }

    public static DateTime parse(String s) {
        Preconditions.checkNotNull(s, StringDecoder.decode(new byte[] {}));
        // kind is 80 when s contains 'Z' anywhere and 0 otherwise, and is passed unchanged to both
        // DateTime parsing calls below.
        int kind = StringHelper.indexOf(s, 'Z') != -1 ? 80 : 0;
        if (StringHelper.indexOf(s, '-') != -1) {
            return DateTime.parse(s, null, kind);
        }
        String format = FORMAT_DEFAULT;
        // The exact format is chosen by position. A 'T' at index 8 picks FORMAT_A, and then the
        // first 'Z' at index 15 or 13 switches to FORMAT_B or FORMAT_C. For example, a
        // 16-character string with 'T' at 8 and 'Z' at 15 uses FORMAT_B.
        if (StringHelper.indexOf(s, 'T') == 8) {
            format = FORMAT_A;
            if (StringHelper.indexOf(s, 'Z') == 15) {
                format = FORMAT_B;
            }
            if (StringHelper.indexOf(s, 'Z') == 13) {
                format = FORMAT_C;
            }
        }

        // This prefix check runs after the format is chosen and returns DateTime.MinValue without
        // trying a parse.
        if (StringHelper.startsWith(s, StringDecoder.decode(new byte[] {}))) {
            return DateTime.MinValue.Clone();
        }

        try {
            return DateTime.parseExact(s, format, null, kind);
        } catch (FormatException e) {
            // A failed exact parse is rethrown only when s matches the pattern; any other
            // unparseable text yields DateTime.MinValue.
            if (StringSplitter.matches(s, StringDecoder.decode(new byte[] {}))) {
                throw e;
            } else {
                return DateTime.MinValue.Clone();
            }
        }
    }

    /**
     * The no-argument and boolean constructors use the implicit superclass constructor and stamp
     * only the cookie with the current time.
     */
    public JsonDateTime() {
        cookie = new TimedCookie(DateTime.getNow().Clone(), CookieInfo.getEmpty());
    }

    public JsonDateTime(DateTime time) {
        super(time.Clone());
        cookie = new TimedCookie(time.Clone(), CookieInfo.getEmpty());
    }

    public JsonDateTime(DateTime time, boolean format) {
        super(time.Clone());
        cookie = new TimedCookie(time.Clone(), CookieInfo.getEmpty(), format);
    }

    public JsonDateTime(String value) {
        this(value, null);
    }

    public JsonDateTime(DateTime time, CookieInfo info) {
        super(time.Clone());
        cookie = new TimedCookie(time.Clone(), info);
    }

    public JsonDateTime(String time, CookieInfo info) {
        super(JsonDateTime.parse(time).Clone());
        cookie = new TimedCookie(JsonDateTime.parse(time).Clone(), info, StringHelper.contains(time, ""));
    }

    public JsonDateTime(boolean format) {
        cookie = new TimedCookie(DateTime.getNow().Clone(), CookieInfo.getEmpty(), format);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(super.toString());
        sb.append('T');
        sb.append(cookie.toString());
        return sb.toString();
    }
}
