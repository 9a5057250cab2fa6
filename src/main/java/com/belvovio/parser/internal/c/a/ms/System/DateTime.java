package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Struct;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.Locale;

/**
 * System.DateTime: ticks of 100 nanoseconds since 0001-01-01 00:00 and a kind (0 Unspecified,
 * 1 Utc, 2 Local). Local time is the JVM's default time zone. Dates are written and read with
 * the invariant culture's names and patterns.
 */
public class DateTime extends Struct<DateTime> implements Comparable<DateTime>, IFormattable {

    /**
     * Ticks of MaxValue; the constructor rejects anything above it.
     */
    private static final long MAX_TICKS = 3155378975999999999L;
    // Ticks from 0001-01-01 to 1970-01-01.
    private static final long UNIX_EPOCH_TICKS = 621355968000000000L;

    public static final DateTime MinValue = new DateTime(0L, 0);
    public static final DateTime MaxValue = new DateTime(MAX_TICKS, 0);

    /**
     * Always within 0..MAX_TICKS, and kind within 0..2, when built by the checked constructor; the
     * no-argument constructor gives 0 and 0, the same as MinValue.
     */
    private long ticks;
    private int kind;

    public DateTime() {
    }

    public DateTime(long ticks) {
        this(ticks, 0);
    }

    public DateTime(long ticks, long kind) {
        // Both checks run before the cast to int, so a kind of 2^32 + 1 is rejected rather than
        // wrapped to 1.
        if (ticks < 0 || ticks > MAX_TICKS) {
            throw new ArgumentOutOfRangeException("ticks", "Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
        }
        if (kind < 0 || kind > 2) {
            throw new ArgumentException("Invalid DateTimeKind value.", "kind");
        }
        this.ticks = ticks;
        this.kind = (int) kind;
    }

    private static long toTicks(int year, int month, int day, int hour, int minute, int second, long fractionTicks) {
        try {
            // LocalDateTime.of rejects impossible fields such as month 13 or February 30; that
            // becomes ArgumentOutOfRangeException, which tryParseExact catches.
            LocalDateTime local = LocalDateTime.of(year, month, day, hour, minute, second);
            return fromLocal(local) + fractionTicks;
        } catch (java.time.DateTimeException e) {
            throw new ArgumentOutOfRangeException(null, "Year, Month, and Day parameters describe an un-representable DateTime.");
        }
    }

    private static long fromLocal(LocalDateTime local) {
        // Reads the wall-clock time as if it were UTC, so no zone is applied; 1970-01-01T00:00
        // gives UNIX_EPOCH_TICKS and each second adds 10,000,000 ticks. Nanoseconds below one tick
        // are dropped.
        return local.toEpochSecond(ZoneOffset.UTC) * TimeSpan.TicksPerSecond + local.getNano() / 100 + UNIX_EPOCH_TICKS;
    }

    private LocalDateTime toLocal() {
        long t = ticks - UNIX_EPOCH_TICKS;
        // floorDiv and floorMod keep nanos non-negative before 1970: t = -1 gives seconds -1 and
        // nanos 999,999,900.
        long seconds = Math.floorDiv(t, TimeSpan.TicksPerSecond);
        int nanos = (int) Math.floorMod(t, TimeSpan.TicksPerSecond) * 100;
        return LocalDateTime.ofEpochSecond(seconds, nanos, ZoneOffset.UTC);
    }

    public static DateTime getNow() {
        return fromInstant(Instant.now(), 2);
    }

    // Out of range results are clamped to MinValue and MaxValue, as .NET's conversions do.
    private static DateTime fromInstant(Instant instant, int kind) {
        // Utc uses the UTC wall clock; Local and Unspecified use the JVM's default zone.
        ZoneId zone = kind == 1 ? ZoneOffset.UTC : ZoneId.systemDefault();
        long t = fromLocal(LocalDateTime.ofInstant(instant, zone));
        return new DateTime(Math.max(0, Math.min(MAX_TICKS, t)), kind);
    }

    private Instant toInstant() {
        LocalDateTime local = toLocal();
        // Unspecified is read as local time. In a gap or overlap, atZone follows ZonedDateTime's
        // rules: the earlier offset in an overlap, and a time shifted forward in a gap.
        return kind == 1 ? local.toInstant(ZoneOffset.UTC) : local.atZone(ZoneId.systemDefault()).toInstant();
    }

    /**
     * The local wall-clock time of a java.util.Date, of kind Unspecified; null gives MinValue.
     */
    public static DateTime fromJava(Date date) {
        if (date == null) {
            return MinValue;
        }
        return new DateTime(fromLocal(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())), 0);
    }

    /**
     * The java.util.Date of this time, read as UTC for kind Utc and as local time otherwise.
     */
    public static Date toJava(DateTime value) {
        return Date.from(value.toInstant());
    }

    public long getTicks() {
        return ticks;
    }

    public int getKind() {
        return kind;
    }

    public DateTime addTicks(long value) {
        // Keeps the kind; a result outside MinValue..MaxValue throws ArgumentOutOfRangeException
        // from the constructor.
        return new DateTime(ticks + value, kind);
    }

    /**
     * DateTime.AddDays: the days are rounded to the nearest millisecond, as in .NET.
     */
    public DateTime addDays(double value) {
        return addMilliseconds(value * 86400000.0);
    }

    public DateTime addMilliseconds(double value) {
        // Rounds half away from zero: 1.5 gives 2 and -1.5 gives -2. addDays(0.5) passes
        // 43,200,000.
        long ms = (long) (value + (value >= 0 ? 0.5 : -0.5));
        return addTicks(ms * TimeSpan.TicksPerMillisecond);
    }

    /**
     * DateTime.ToUniversalTime: a Utc time is kept; a Local or Unspecified one is read as local
     * time and converted.
     */
    public DateTime toUniversalTime() {
        if (kind == 1) {
            return this;
        }
        return fromInstant(toInstant(), 1);
    }

    public DateTime toLocalTime() {
        if (kind == 2) {
            return this;
        }
        // Unlike toUniversalTime, an Unspecified time is read here as UTC.
        return fromInstant(toLocal().toInstant(ZoneOffset.UTC), 2);
    }

    public static DateTime op_Addition(DateTime d, TimeSpan t) {
        return d.addTicks(t.getTicks());
    }

    public static DateTime op_Subtraction(DateTime d, TimeSpan t) {
        return d.addTicks(-t.getTicks());
    }

    /**
     * The comparison operators compare ticks only, whatever the kinds, as in .NET.
     */
    public static boolean op_Equality(DateTime d1, DateTime d2) {
        return d1.ticks == d2.ticks;
    }

    public static boolean op_GreaterThan(DateTime d1, DateTime d2) {
        return d1.ticks > d2.ticks;
    }

    public static int compare(DateTime d1, DateTime d2) {
        return Long.compare(d1.ticks, d2.ticks);
    }

    @Override
    public int compareTo(DateTime other) {
        return compare(this, other);
    }

    @Override
    public void CloneTo(DateTime that) {
        // Copies into the given instance in place; Clone builds its copy this way.
        that.ticks = this.ticks;
        that.kind = this.kind;
    }

    @Override
    public DateTime Clone() {
        DateTime copy = new DateTime();
        CloneTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Like op_Equality, this ignores kind, so hashCode can stay ticks-only.
        return obj instanceof DateTime && ((DateTime) obj).ticks == ticks;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits together, as Long.hashCode does.
        return (int) ticks ^ (int) (ticks >> 32);
    }

    /**
     * The general format "G" of the invariant culture: MM/dd/yyyy HH:mm:ss.
     */
    @Override
    public String toString() {
        return toString("G", null);
    }

    public String toString(IFormatProvider provider) {
        return toString("G", provider);
    }

    /**
     * DateTime.ToString(format): a one-letter standard format or a custom one built of d, M, y,
     * h, H, m, s, f, F, t, z, K, quoted text and backslash escapes.
     */
    @Override
    public String toString(String format, IFormatProvider provider) {
        if (format == null || format.length() == 0) {
            format = "G";
        }
        // A single letter is always a standard format, and an unknown one throws FormatException.
        // A one-letter custom pattern needs a '%' in front: "%d" is custom, and formatCustom skips
        // the '%'.
        if (format.length() == 1) {
            format = standardPattern(format.charAt(0));
        }
        return formatCustom(format);
    }

    private static String standardPattern(char c) {
        switch (c) {
            case 'd':
                return "MM/dd/yyyy";
            case 'D':
                return "dddd, dd MMMM yyyy";
            case 'f':
                return "dddd, dd MMMM yyyy HH:mm";
            case 'F':
                return "dddd, dd MMMM yyyy HH:mm:ss";
            case 'g':
                return "MM/dd/yyyy HH:mm";
            case 'G':
                return "MM/dd/yyyy HH:mm:ss";
            case 'm':
            case 'M':
                return "MMMM dd";
            case 'o':
            case 'O':
                return "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'fffffffK";
            case 'r':
            case 'R':
                return "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
            case 's':
                return "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
            case 't':
                return "HH:mm";
            case 'T':
                return "HH:mm:ss";
            case 'u':
                return "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
            case 'U':
                return "dddd, dd MMMM yyyy HH:mm:ss";
            case 'y':
            case 'Y':
                return "yyyy MMMM";
            default:
                throw new FormatException("Input string was not in a correct format.");
        }
    }

    private String formatCustom(String format) {
        LocalDateTime local = toLocal();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            // n is the length of the run of equal characters; each case reads the whole run at
            // once.
            int n = 1;
            while (i + n < format.length() && format.charAt(i + n) == c) {
                n++;
            }
            switch (c) {
                case 'd':
                    // d and dd are the day number; ddd gives the short day name and dddd or more
                    // the full name, from Locale.ROOT.
                    if (n <= 2) {
                        sb.append(Int64Extensions.padZeros(Integer.toString(local.getDayOfMonth()), n));
                    } else {
                        sb.append(local.getDayOfWeek().getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.ROOT));
                    }
                    break;
                case 'M':
                    if (n <= 2) {
                        sb.append(Int64Extensions.padZeros(Integer.toString(local.getMonthValue()), n));
                    } else {
                        sb.append(local.getMonth().getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.ROOT));
                    }
                    break;
                case 'y':
                    if (n <= 2) {
                        // A one- or two-letter run prints the year modulo 100: 2005 gives "05" for
                        // yy and "5" for y. Longer runs pad: year 5 with yyyy gives "0005".
                        sb.append(Int64Extensions.padZeros(Integer.toString(local.getYear() % 100), n));
                    } else {
                        sb.append(Int64Extensions.padZeros(Integer.toString(local.getYear()), n));
                    }
                    break;
                case 'h':
                    // Hours 0 and 12 both print 12; hour 13 prints 1. Padding is capped at two
                    // digits for any longer run.
                    sb.append(Int64Extensions.padZeros(Integer.toString(local.getHour() % 12 == 0 ? 12 : local.getHour() % 12), Math.min(n, 2)));
                    break;
                case 'H':
                    sb.append(Int64Extensions.padZeros(Integer.toString(local.getHour()), Math.min(n, 2)));
                    break;
                case 'm':
                    sb.append(Int64Extensions.padZeros(Integer.toString(local.getMinute()), Math.min(n, 2)));
                    break;
                case 's':
                    sb.append(Int64Extensions.padZeros(Integer.toString(local.getSecond()), Math.min(n, 2)));
                    break;
                case 'f':
                case 'F': {
                    // The 7-digit fraction of a second is cut to n digits, never rounded: 1234567
                    // with fff gives "123". Runs longer than 7 still give 7 digits.
                    String fraction = String.format("%07d", ticks % TimeSpan.TicksPerSecond).substring(0, Math.min(n, 7));
                    if (c == 'F') {
                        fraction = StringExtensions.trimEnd(fraction, '0');
                    }
                    // When F drops every digit, a '.' just written goes too, so "ss.FFF" at a
                    // whole second gives "05", not "05.".
                    if (c == 'F' && fraction.length() == 0 && sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
                        sb.setLength(sb.length() - 1);
                    }
                    sb.append(fraction);
                    break;
                }
                case 't': {
                    String designator = local.getHour() < 12 ? "AM" : "PM";
                    // A single t gives only "A" or "P".
                    sb.append(n == 1 ? designator.substring(0, 1) : designator);
                    break;
                }
                case 'K':
                    // Utc prints "Z", Local prints the default zone's offset, Unspecified prints
                    // nothing.
                    sb.append(kind == 1 ? "Z" : (kind == 2 ? offsetText() : ""));
                    break;
                case 'z':
                    // zzz or longer gives "+hh:mm"; z and zz give whole hours padded to n.
                    sb.append(n >= 3 ? offsetText() : offsetHours(n));
                    break;
                case '\'':
                case '"': {
                    int close = format.indexOf(c, i + 1);
                    if (close < 0) {
                        throw new FormatException("Cannot find a matching quote character for the character '" + c + "'.");
                    }
                    sb.append(format, i + 1, close);
                    // Covers both quotes, so i moves past the closing one.
                    n = close - i + 1;
                    break;
                }
                case '\\':
                    if (i + 1 < format.length()) {
                        sb.append(format.charAt(i + 1));
                    }
                    // A trailing backslash appends nothing; i then passes the end and the loop
                    // stops.
                    n = 2;
                    break;
                case '%':
                    // The '%' prints nothing, and each one is taken alone.
                    n = 1;
                    break;
                default:
                    for (int k = 0; k < n; k++) {
                        sb.append(c);
                    }
                    break;
            }
            i += n;
        }
        return sb.toString();
    }

    private int offsetSeconds() {
        // Uses the default zone's offset at this wall-clock time, whatever the kind.
        return ZoneId.systemDefault().getRules().getOffset(toLocal()).getTotalSeconds();
    }

    private String offsetText() {
        int total = offsetSeconds();
        String sign = total < 0 ? "-" : "+";
        total = Math.abs(total);
        // Example: -19,800 seconds gives "-05:30".
        return sign + String.format("%02d", total / 3600) + ":" + String.format("%02d", (total / 60) % 60);
    }

    private String offsetHours(int n) {
        int total = offsetSeconds();
        // Whole hours only: -19,800 seconds with n = 1 gives "-5".
        return (total < 0 ? "-" : "+") + Int64Extensions.padZeros(Integer.toString(Math.abs(total) / 3600), n);
    }

    /**
     * DateTime.ParseExact with a custom format: every field of the format must be matched and
     * nothing may follow; FormatException otherwise.
     */
    public static DateTime parseExact(String s, String format, IFormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        if (format == null) {
            throw new ArgumentNullException("format");
        }
        DateTime result = tryParseExact(s, format.length() == 1 ? standardPattern(format.charAt(0)) : format);
        if (result == null) {
            throw new FormatException("String was not recognized as a valid DateTime.");
        }
        return result;
    }

    /**
     * Returns null instead of throwing, so parse can try each format in turn. Fields not in the
     * format keep their defaults, 0001-01-01 00:00:00.
     */
    private static DateTime tryParseExact(String s, String format) {
        int year = 1;
        int month = 1;
        int day = 1;
        int hour = 0;
        int minute = 0;
        int second = 0;
        long fraction = 0;
        // -1 means no AM/PM was seen, and Integer.MIN_VALUE means no offset was seen.
        int pm = -1;
        int offsetMinutes = Integer.MIN_VALUE;
        boolean utc = false;
        int pos = 0;
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            int n = 1;
            while (i + n < format.length() && format.charAt(i + n) == c) {
                n++;
            }
            // d and M runs longer than two are names and are handled in the switch below.
            if ("dMyhHmsfF".indexOf(c) >= 0 && !(c == 'd' && n > 2) && !(c == 'M' && n > 2)) {
                // numbers: a single letter reads one or two digits, more letters that many digits
                int maxDigits = c == 'y' ? (n <= 2 ? 2 : Math.max(n, 4)) : (c == 'f' || c == 'F' ? n : 2);
                // A single letter needs 1 digit and F needs none. Otherwise a run needs as many
                // digits as its length: yyyy exactly 4, yy and HH exactly 2, fff exactly 3.
                int minDigits = (n == 1 && c != 'f' && c != 'F') ? 1 : (c == 'F' ? 0 : (c == 'y' && n > 2 ? n : Math.min(n, maxDigits)));
                int start = pos;
                while (pos < s.length() && pos - start < maxDigits && Character.isDigit(s.charAt(pos))) {
                    pos++;
                }
                if (pos - start < minDigits || (pos == start && c != 'F')) {
                    return null;
                }
                int value = pos == start ? 0 : Integer.parseInt(s.substring(start, pos));
                switch (c) {
                    case 'd':
                        day = value;
                        break;
                    case 'M':
                        month = value;
                        break;
                    case 'y':
                        // Two-digit years turn at 50: 49 gives 2049 and 50 gives 1950.
                        year = n <= 2 ? (value < 50 ? 2000 + value : 1900 + value) : value;
                        break;
                    case 'h':
                    case 'H':
                        // h and H both set the hour; the 12-hour check happens only once a
                        // designator is seen.
                        hour = value;
                        break;
                    case 'm':
                        minute = value;
                        break;
                    case 's':
                        second = value;
                        break;
                    default:
                        long f = value;
                        // The digits read are scaled to 7 places: "12" becomes 1,200,000 ticks.
                        for (int k = pos - start; k < 7; k++) {
                            f *= 10;
                        }
                        fraction = f;
                        break;
                }
                i += n;
                continue;
            }
            switch (c) {
                case 'd':
                case 'M': {
                    boolean matched = false;
                    // The first name that matches as a case-insensitive prefix wins. Day names are
                    // matched but not stored, so they are not checked against the date.
                    for (int k = 1; k <= (c == 'M' ? 12 : 7) && !matched; k++) {
                        String name = c == 'M'
                                ? java.time.Month.of(k).getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.ROOT)
                                : DayOfWeek.of(k).getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.ROOT);
                        if (s.regionMatches(true, pos, name, 0, name.length())) {
                            pos += name.length();
                            if (c == 'M') {
                                month = k;
                            }
                            matched = true;
                        }
                    }
                    if (!matched) {
                        return null;
                    }
                    break;
                }
                case 't': {
                    String rest = s.substring(pos).toUpperCase(Locale.ROOT);
                    // Compared in upper case, so "am" and "pm" match too.
                    if (rest.startsWith(n == 1 ? "A" : "AM")) {
                        pm = 0;
                    } else if (rest.startsWith(n == 1 ? "P" : "PM")) {
                        pm = 1;
                    } else {
                        return null;
                    }
                    pos += n == 1 ? 1 : 2;
                    break;
                }
                case 'z':
                case 'K': {
                    // 'Z' means UTC. Otherwise K may match nothing and leave the time Unspecified,
                    // but z needs a sign. Offsets take 1 or 2 hour digits and an optional ":mm":
                    // "+05:30" gives 330 minutes and "-8" gives -480.
                    if (pos < s.length() && (s.charAt(pos) == 'Z' || s.charAt(pos) == 'z')) {
                        utc = true;
                        pos++;
                        break;
                    }
                    if (pos >= s.length() || (s.charAt(pos) != '+' && s.charAt(pos) != '-')) {
                        if (c == 'K') {
                            break;
                        }
                        return null;
                    }
                    int sign = s.charAt(pos++) == '-' ? -1 : 1;
                    int start = pos;
                    while (pos < s.length() && pos - start < 2 && Character.isDigit(s.charAt(pos))) {
                        pos++;
                    }
                    if (pos == start) {
                        return null;
                    }
                    int minutes = Integer.parseInt(s.substring(start, pos)) * 60;
                    if (pos < s.length() && s.charAt(pos) == ':') {
                        pos++;
                        start = pos;
                        while (pos < s.length() && pos - start < 2 && Character.isDigit(s.charAt(pos))) {
                            pos++;
                        }
                        if (pos - start != 2) {
                            return null;
                        }
                        minutes += Integer.parseInt(s.substring(start, pos));
                    }
                    offsetMinutes = sign * minutes;
                    break;
                }
                case '\'':
                case '"': {
                    int close = format.indexOf(c, i + 1);
                    if (close < 0) {
                        return null;
                    }
                    String literal = format.substring(i + 1, close);
                    if (!s.startsWith(literal, pos)) {
                        return null;
                    }
                    pos += literal.length();
                    n = close - i + 1;
                    break;
                }
                case '\\':
                    // The escaped character must match exactly.
                    if (i + 1 >= format.length() || pos >= s.length() || s.charAt(pos) != format.charAt(i + 1)) {
                        return null;
                    }
                    pos++;
                    n = 2;
                    break;
                case '%':
                    n = 1;
                    break;
                default:
                    // A point before F digits may be left out along with them.
                    if (c == '.' && n == 1 && i + 1 < format.length() && format.charAt(i + 1) == 'F'
                            && (pos >= s.length() || s.charAt(pos) != '.')) {
                        // Skips the whole F run, so no digits are expected there.
                        while (i + n < format.length() && format.charAt(i + n) == 'F') {
                            n++;
                        }
                        break;
                    }
                    for (int k = 0; k < n; k++) {
                        if (pos >= s.length() || s.charAt(pos) != c) {
                            // A space in the format matches any one white-space character.
                            if (c == ' ' && pos < s.length() && Char.isWhiteSpace(s.charAt(pos))) {
                                pos++;
                                continue;
                            }
                            return null;
                        }
                        pos++;
                    }
                    break;
            }
            i += n;
        }
        // Unread text left at the end makes the format fail.
        if (pos != s.length()) {
            return null;
        }
        if (pm >= 0) {
            if (hour > 12) {
                return null;
            }
            // 12 AM becomes 0 and 12 PM stays 12; with a designator, hours above 12 are rejected.
            hour = hour % 12 + (pm == 1 ? 12 : 0);
        }
        long t;
        try {
            t = toTicks(year, month, day, hour, minute, second, fraction);
        } catch (ArgumentOutOfRangeException e) {
            return null;
        }
        if (utc || offsetMinutes != Integer.MIN_VALUE) {
            // A time with a zone becomes local time, as DateTime.Parse gives it.
            long utcTicks = t - (utc ? 0 : offsetMinutes * TimeSpan.TicksPerMinute);
            // 10:00 with +02:00 is stored as 08:00 Utc, then shifted to the default zone.
            return new DateTime(utcTicks, 1).toLocalTime();
        }
        return new DateTime(t, 0);
    }

    /**
     * Tried in order, and a format must match the whole trimmed text. The '.' before the F digits
     * may be missing, so "2020-01-02T03:04:05" matches the first form. Slash dates ending in the
     * year are read month first.
     */
    private static final String[] PARSE_FORMATS = {
            "yyyy'-'MM'-'dd'T'HH':'mm':'ss.FFFFFFFK",
            "yyyy'-'MM'-'dd'T'HH':'mmK",
            "yyyy'-'MM'-'dd HH':'mm':'ss.FFFFFFFK",
            "yyyy'-'MM'-'dd HH':'mmK",
            "yyyy'-'MM'-'dd",
            "yyyy'/'M'/'d H':'mm':'ss.FFFFFFF",
            "yyyy'/'M'/'d H':'mm",
            "yyyy'/'M'/'d",
            "M'/'d'/'yyyy h':'mm':'ss.FFFFFFF tt",
            "M'/'d'/'yyyy h':'mm tt",
            "M'/'d'/'yyyy H':'mm':'ss.FFFFFFF",
            "M'/'d'/'yyyy H':'mm",
            "M'/'d'/'yyyy",
            "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'",
            "dddd, dd MMMM yyyy HH':'mm':'ss",
            "dddd, dd MMMM yyyy HH':'mm",
            "dddd, dd MMMM yyyy",
            "dd MMMM yyyy HH':'mm':'ss",
            "dd MMMM yyyy",
            "d MMM yyyy HH':'mm':'ss",
            "d MMM yyyy",
            "MMMM d, yyyy",
            "MMM d, yyyy",
    };

    /**
     * DateTime.Parse: the forms of the invariant culture and ISO 8601, with white space around;
     * FormatException for anything else.
     */
    public static DateTime parse(String s, IFormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        String text = StringExtensions.trim(s);
        for (String format : PARSE_FORMATS) {
            DateTime result = tryParseExact(text, format);
            if (result != null) {
                return result;
            }
        }
        throw new FormatException("String was not recognized as a valid DateTime.");
    }
}
