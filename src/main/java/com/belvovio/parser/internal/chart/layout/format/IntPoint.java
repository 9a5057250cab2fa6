/*
 * Formats date values and prepares date format patterns in several passes over a char array.
 * evaluateByType routes each value by its source type code, and serials beyond the OLE limit or
 * negative serials without culture support end as the context's overflow value. tokenizePattern
 * normalizes letter case in place, decides whether one- or two-letter m runs are minutes or
 * months, and records what it saw in flags. appendPattern calls tokenizePattern first, so bits
 * such as the day bit are set before matchPatternToken and appendEscaped swap in regional names,
 * separators and escaped AM/PM text. formatPattern builds a numeric sample of a pattern, and
 * parseTokens splits one into PatternToken parts and regional text formatters joined in a
 * CompositeFormatter.
 */
package com.belvovio.parser.internal.chart.layout.format;

import com.belvovio.parser.internal.chart.layout.format.common.util.Graphics2;
import com.belvovio.parser.internal.chart.layout.format.common.util.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.format.text.pattern.DateTimeFormatter;
import java.util.ArrayList;

/**
 * Base for date format parts: normalizes date patterns and splits them into tokens.
 */
abstract class IntPoint extends DateFormatBase2
{
    /**
     * Half a second before DateTime.MAX_VALUE, computed once and shared by all instances.
     */
    protected static final DateTime referenceDate = DateTime.MAX_VALUE.addMilliseconds(-500.0);
    /**
     * Bits set while patterns are scanned: 1 for y or e, 2 for a month run of four or six-plus
     * letters, 4 for three or five letters, 8 for one or two, 16 for d, 32 for h, 64 for minute m,
     * 128 for s, 256 for AM/PM and 512 for g. Bits 27 to 29 hold a three-bit field read by
     * getMinDigits. The constants written there are values 2 to 7 shifted left by 27 (268435456 is
     * 2 << 27), and 939524096 is 7 << 27, the mask of the whole field.
     */
    protected int flags;

    /**
     * Copy constructor: uses the other instance's source and copies its flags, so bits already
     * gathered carry over.
     */
    protected IntPoint(IntPoint source)
    {
        super(source.source);
        this.flags = source.flags;
    }

    /**
     * Starts with all flags clear; the scanning methods fill them.
     */
    IntPoint(DateFormatSource source)
    {
        super(source);
    }

    /**
     * Codes 9, 14 and 16 go straight to the integer, OLE-serial and DateTime helpers. Every other
     * code is formatted by the base class first, and its result is returned unchanged unless its
     * status is 7. Only then is the boolean or generic formatter applied to that same result
     * object.
     */
    @Override
    public FormatResult evaluateByType(FormatContext context, int sourceTypeCode, Object value)
    {
        FormatResult result;
        switch (sourceTypeCode)
        {
            // The value must match the code's boxed type, or the cast throws ClassCastException.
            case 9:
                return formatInteger(context, ((Integer)value).intValue());

            case 14:
                return formatOleDate(context, ((Double)value).doubleValue());

            case 16:
                return formatDateWithOffset(context, (DateTime)value);

            case 3:
                result = super.evaluateByType(context, sourceTypeCode, value);
                if (result.getStatus() != 7) return result;

                formatBoolean(context, ((Boolean)value).booleanValue(), result);
                return result;

            default:
                result = super.evaluateByType(context, sourceTypeCode, value);
                if (result.getStatus() != 7)
                    return result;

                formatValue(value, sourceTypeCode, result);
                return result;
        }
    }

    /**
     * Formats the DateTime through the base class as type 16. When that gives status 7 while the
     * offset is negative and isValidRange holds, the text is replaced by the context's overflow
     * value. For example, formatOleDate passes -2.0 here for a negative serial when the culture
     * lacks negative dates, and gets the overflow value.
     */
    FormatResult formatDateTime(FormatContext context, DateTime value, double offset, boolean relativeTime)
    {
        FormatResult result = super.evaluateByType(context, 16, value);
        if (result.getStatus() != 7) return result;
        if (offset < 0.0D && isValidRange())
        {
            result.setValue(context.getOverflowValue());
            return result;
        }

        return result;
    }

    /**
     * Unlike formatDateTime, this replaces every status-7 result with the overflow value without
     * looking at the date.
     */
    protected FormatResult formatDate(FormatContext context, DateTime value)
    {
        FormatResult result = super.evaluateByType(context, 16, value);
        if (result.getStatus() != 7) return result;

        result.setValue(context.getOverflowValue());

        return result;
    }

    /**
     * The DateTime's OLE serial is used as offset only when isOffsetAware is true. Here that
     * returns false, so the offset is 0.0 and formatDateTime does not pick overflow on this path.
     */
    private FormatResult formatDateWithOffset(FormatContext context, DateTime value)
    {
        return formatDateTime(context, value, isOffsetAware() ? toOleDate(value) : 0.0D, true);
    }

    private FormatResult formatOleDate(FormatContext context, double value)
    {
        // values above the largest representable OLE date cannot be formatted as dates
        if (value > 2958465.99999400000000000000D)
        {
            // The base class still builds the result for type 14, but its value is replaced by the
            // overflow value without checking the status.
            FormatResult result = super.evaluateByType(context, 14, Double.valueOf(value));
            result.setValue(context.getOverflowValue());
            return result;
        }
        if (value < 0.0D)
        {
            if (this.source.getCulture().isNegativeDateSupported())
            {
                // With negative dates supported, the magnitude is formatted and a sign put in
                // front. -1.5 becomes fromOleDate(1.5) with offset 1.5, so formatDateTime does not
                // pick overflow, and the text then gets a leading '-'.
                FormatResult result = formatDateTime(context, isValidRange() ? fromOleDate(-value) : DateTime.MIN_VALUE, -value, true);
                // An empty result gets no sign, so a lone '-' is never produced.
                if (!result.isEmpty()) result.insert(0, '-');
                return result;
            }

            // Without that support the negative serial itself is the offset, so the overflow value
            // is chosen whenever base formatting gives status 7 and isValidRange is true.
            return formatDateTime(context, DateTime.MIN_VALUE, value, true);
        }

        // Serials from 0 up to the limit go through fromOleDate; DateTime.MIN_VALUE is used
        // instead only if isValidRange returns false.
        return formatDateTime(context, isValidRange() ? fromOleDate(value) : DateTime.MIN_VALUE, value, true);
    }

    /**
     * Two passes: tokenizePattern normalizes the range, then the loop below hands each char to
     * matchPatternToken, or copies AM/PM quoted. Returns true when the builder received a
     * rewritten pattern.
     */
    protected boolean appendPattern(char[] pattern, int start, int end, StringBuilder builder)
    {
        int len;
        int pos;
        boolean isChanged = false;
        // Builder length before tokenizing, so text tokenizePattern appends can be cut off again
        // and reused as the pattern.
        int len1 = builder.length();
        if (tokenizePattern(pattern, start, end, builder))
        {
            if (builder.length() > len1)
            {
                // The rewritten text becomes the pattern for the second pass and is removed from
                // the builder, because the loop below writes its own output there.
                pattern = builder.substring(len1, len1 + builder.length() - len1).toCharArray();
                builder.setLength(len1);
            }

            // Set even when tokenizePattern only changed letters in place, so the edited array is
            // still written out at the end.
            isChanged = true;
        }
        // tokenStart marks the first pattern char not yet copied to the builder; text is copied
        // only when a token writes a replacement.
        int offset = 0;
        int tokenStart = 0;
        len = pattern.length;
        while (offset < len)
        {
            // OR-ing with a space folds ASCII upper case to lower, so this tests for 'a' or 'A'. A
            // full AM/PM designator there is written through appendQuoted.
            if ((pattern[offset] | ' ') == 97)
            {
                pos = DateTimeFormatter.matchAmPm(pattern, offset, len);
                if (pos > offset)
                {
                    if (tokenStart < offset) builder.append(pattern, tokenStart, offset - tokenStart);
                    DateTimeFormatter.appendQuoted(builder, pattern, offset, pos);
                    offset = pos;
                    tokenStart = pos;
                    continue;
                }
            }

            // matchPatternToken returns the next offset when the token stays as it is. After
            // writing everything up to pos it returns -(pos) - 1 instead, and copying resumes at
            // pos.
            offset = matchPatternToken(pattern, offset, len, tokenStart, builder);
            if (offset < 0)
            {
                offset = -offset - 1;
                tokenStart = offset;
            }
        }
        // After any write, the uncopied tail is appended. If only tokenizePattern changed letters,
        // the whole pattern is appended. Otherwise the result is false.
        if (tokenStart > 0)
        {
            if (tokenStart < len) builder.append(pattern, tokenStart, len - tokenStart);
            return true;
        }
        if (isChanged)
        {
            builder.append(pattern);
            return true;
        }
        return false;
    }

    /**
     * Normalizes letter case in place between start and end and records flags. Text whose length
     * must change is written to the builder from lastCopiedPosition on. Returns true if anything
     * was written or any letter changed.
     */
    protected boolean tokenizePattern(char[] pattern, int start, int end, StringBuilder builder)
    {
        // Last h, d, y, m or s letter seen; it decides whether a short m run means minutes.
        char lastChar = ' ';

        // tokenStart is -1, or the builder-coordinate index of a one- or two-letter m run not yet
        // settled as month or minute, and tokenEnd holds its length. tokenType becomes 1 once a
        // minute run is found.
        int tokenStart = -1;
        int tokenEnd = 0;
        int tokenType = 0;

        boolean isChanged = false;

        int offset = start;
        int lastCopiedPosition = start;
        while (offset < end)
        {
            switch (pattern[offset])
            {
                // A bare a or A only advances; the AM/PM check is made when its m is reached.
                case 'a':
                case 'A':
                    break;
                case 'e':
                case 'E':
                    // e or E sets year flags like y, but the letter is not rewritten.
                    setYearFlags();
                    break;
                case 'g':
                case 'G':
                    // g or G only sets bit 512.
                    this.flags |= 512;
                    break;
                case 'd':
                case 'D':
                {
                    // A d after a pending short run settles it as a month and sets its count bit.
                    // If the field is still empty it becomes 4 after a year, or 2 otherwise; the
                    // else belongs to the inner if.
                    if (tokenStart > -1)
                    {
                        setCountFlags(tokenEnd);
                        if ((this.flags & 939524096) == 0) if (hasFlag(1)) this.flags |= 536870912;
                        else flags |= 268435456;

                        tokenStart = -1;
                    }

                    // Every d is stored lower case, and isChanged records that the array now
                    // differs from the input.
                    if (!isChanged && pattern[offset] != 'd') isChanged = true;
                    pattern[offset] = 'd';
                    lastChar = 'd';

                    flags |= 16;
                    // When the field is still empty, the first d sets it to 2 if any month bit
                    // (mask 14 covers bits 2, 4 and 8) is set, else to 5 if a year was seen.
                    if ((this.flags & 939524096) == 0)
                        if (hasFlag(14)) this.flags |= 268435456;
                        else if (hasFlag(1))
                            this.flags |= 671088640;

                    break;
                }
                case 'h':
                case 'H':
                {
                    // An h also settles a pending short run as a month.
                    if (tokenStart > -1)
                    {
                        setCountFlags(tokenEnd);
                        applyDefaultFlags();
                        tokenStart = -1;
                    }

                    // lastChar keeps the case of the h, and the h itself is not rewritten.
                    lastChar = pattern[offset];

                    flags |= 32;

                    break;
                }
                case 'm':
                case 'M':
                {
                    // "AM/PM" designator: skip it as a whole
                    if (offset > 0)
                    {
                        // Needs an 'a' before and "/pm" after this m, ignoring case. At index 1 of
                        // "AM/PM" with end 5, the test 1 + 3 < 5 passes and offset jumps to 5,
                        // past the whole designator.
                        if ((offset + 3 < end) &&
                                (pattern[(offset + 1)] == '/') &&
                                ((pattern[(offset - 1)] | ' ') == 97) &&
                                ((pattern[(offset + 2)] | ' ') == 112) &&
                                ((pattern[(offset + 3)] | ' ') == 109))
                        {
                            this.flags |= 256;
                            offset += 4;
                            continue;
                        }
                    }
                    // Collects the whole m or M run case-insensitively; tokenEnd becomes its
                    // length.
                    tokenStart = offset;
                    while ((++offset < end) && ((pattern[offset] | ' ') == 109));
                    tokenEnd = offset - tokenStart;
                    switch (tokenEnd)
                    {
                        case 1:
                        case 2:
                        {
                            // one or two letters mean minutes after hours or before seconds, months otherwise
                            char newChar = 'M';
                            boolean matchLaterToken = false;
                            // After h the run is minutes. After s it is minutes only if no minute
                            // run was found yet, and either way it is settled now. With any other
                            // lastChar it stays 'M' and is left pending.
                            switch (lastChar)
                            {
                                case 'H':
                                case 'h':
                                    matchLaterToken = true;
                                    newChar = 'm';
                                    tokenType = 1;
                                    this.flags |= 64;
                                    lastChar = 'm';
                                    break;
                                case 's':
                                    if (tokenType == 0)
                                    {
                                        newChar = 'm';
                                        tokenType = 1;
                                        this.flags |= 64;
                                    }
                                    lastChar = 'm';
                                    matchLaterToken = true;
                                    break;
                            }
                            // Rewriting the last one or two chars covers the whole run, since its
                            // length is 1 or 2.
                            if ((!isChanged) && (pattern[(offset - 1)] != newChar)) isChanged = true;
                            pattern[(offset - 1)] = newChar;
                            if (tokenEnd > 1)
                            {
                                if ((!isChanged) && (pattern[(offset - 2)] != newChar)) isChanged = true;
                                pattern[(offset - 2)] = newChar;
                            }
                            if (matchLaterToken)
                            {
                                tokenStart = -1;
                            }
                            else
                            {
                                // Pending runs are kept in builder coordinates, the index the run
                                // will have once pattern text from lastCopiedPosition is appended.
                                // Builder length 3, lastCopiedPosition 4 and "mm" ending at offset
                                // 8 give 3 + 8 - 4 - 2 = 5.
                                tokenStart = builder.length() + offset - lastCopiedPosition - tokenEnd;
                            }
                            break;
                        }
                        case 3:
                        {
                            // Three letters: rewritten upper case, bit 4 set and the field filled
                            // by applyDefaultFlags.
                            tokenStart = -1;
                            if (pattern[(offset - 1)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 1)] = 'M';
                            }
                            if (pattern[(offset - 2)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 2)] = 'M';
                            }
                            if (pattern[(offset - 3)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 3)] = 'M';
                            }
                            this.flags |= 4;
                            applyDefaultFlags();
                            break;
                        }
                        case 4:
                        {
                            // Four letters: rewritten upper case with bit 2.
                            tokenStart = -1;
                            if (pattern[(offset - 1)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 1)] = 'M';
                            }
                            if (pattern[(offset - 2)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 2)] = 'M';
                            }
                            if (pattern[(offset - 3)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 3)] = 'M';
                            }
                            if (pattern[(offset - 4)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 4)] = 'M';
                            }
                            this.flags |= 2;
                            applyDefaultFlags();
                            break;
                        }
                        case 5:
                        {
                            // Five letters are handled like three, with bit 4.
                            tokenStart = -1;
                            if (pattern[(offset - 1)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 1)] = 'M';
                            }
                            if (pattern[(offset - 2)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 2)] = 'M';
                            }
                            if (pattern[(offset - 3)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 3)] = 'M';
                            }
                            if (pattern[(offset - 4)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 4)] = 'M';
                            }
                            if (pattern[(offset - 5)] != 'M')
                            {
                                isChanged = true;
                                pattern[(offset - 5)] = 'M';
                            }
                            this.flags |= 4;
                            applyDefaultFlags();
                            break;
                        }
                        default:
                        {
                            // Runs of six or more shrink to four. Text before the run is flushed,
                            // "MMMM" is written in its place and copying resumes after the run, so
                            // "MMMMMMM" becomes "MMMM" with bit 2.
                            tokenStart = -1;
                            if (lastCopiedPosition < offset - tokenEnd) builder.append(pattern, lastCopiedPosition, offset - tokenEnd - lastCopiedPosition);
                            lastCopiedPosition = offset;
                            builder.append("MMMM");
                            this.flags |= 2;
                            applyDefaultFlags();
                        }
                    }
                    // offset already points past the run, so the shared offset++ below is skipped.
                    continue;
                }
                case 'y':
                case 'Y':
                {
                    // A y after a pending short run settles it as a month; the empty field then
                    // becomes 3 if a day was seen, else 6.
                    if (tokenStart > -1)
                    {
                        setCountFlags(tokenEnd);
                        if ((this.flags & 939524096) == 0) if (hasFlag(16)) this.flags |= 402653184;
                        else flags |= 805306368;

                        tokenStart = -1;
                    }

                    if (!isChanged && pattern[offset] != 'y') isChanged = true;
                    pattern[offset] = 'y';
                    lastChar = 'y';
                    setYearFlags();
                    break;
                }
                case 's':
                case 'S':
                {
                    // a pending one- or two-letter month token before seconds means minutes
                    if (tokenStart > -1)
                    {
                        this.flags |= 64;
                        // The pending run is rewritten to m in the builder if it has been copied
                        // there already. Otherwise it is rewritten in the pattern at tokenStart +
                        // lastCopiedPosition - builder.length(); with the numbers above, 5 + 4 - 3
                        // = 6, the run's start.
                        if (tokenStart < builder.length())
                        {
                            tokenEnd += tokenStart;
                            while (tokenStart < tokenEnd) builder.setCharAt(tokenStart++, 'm');
                        }
                        else
                        {
                            tokenStart = tokenStart + (lastCopiedPosition - builder.length());
                            tokenEnd += tokenStart;
                            while (tokenStart < tokenEnd) pattern[(tokenStart++)] = 'm';
                        }
                        tokenStart = -1;
                        // From now on, a short run after an s stays a month.
                        tokenType = 1;
                    }

                    if ((!isChanged) && (pattern[offset] != 's')) isChanged = true;
                    pattern[offset] = 's';
                    lastChar = 's';
                    this.flags |= 128;
                    break;
                }
                case '[':
                {
                    // A bracket followed by m or h only records minute or hour, then falls through
                    // to default, so the bracket itself still goes through appendEscaped.
                    if (offset + 1 < end) switch (pattern[(offset + 1)])
                    {
                        case 'm':
                        case 'M':
                            tokenType = 1;
                            this.flags |= 64;
                            break;
                        case 'h':
                        case 'H':
                            lastChar = pattern[(offset + 1)];
                            this.flags |= 32;
                            break;
                    }
                }
                default:
                {
                    // appendEscaped returns the next offset, or -(pos) - 1 after writing text up
                    // to pos, which moves lastCopiedPosition.
                    offset = appendEscaped(pattern, offset, end, lastCopiedPosition, builder);
                    if (offset < 0)
                    {
                        offset = -offset - 1;
                        lastCopiedPosition = offset;
                    }
                    continue;
                }
            }

            offset++;
        }
        // A run still pending at the end is taken as a month.
        if (tokenStart > -1)
        {
            setCountFlags(tokenEnd);
            applyDefaultFlags();
        }
        // After any write, the rest of the range is appended so the builder holds the whole
        // rewritten pattern; otherwise only in-place changes are reported.
        if (lastCopiedPosition > start)
        {
            if (lastCopiedPosition < end) builder.append(pattern, lastCopiedPosition, end - lastCopiedPosition);
            return true;
        }

        return isChanged;
    }

    /**
     * Maps a month run length to its bit: 1 or 2 give 8, 3 or 5 give 4, and any other length gives
     * 2.
     */
    private void setCountFlags(int count)
    {
        switch (count)
        {
            default:
                this.flags |= 2;
                break;
            case 1:
            case 2:
                this.flags |= 8;
                break;
            case 3:
            case 5:
                this.flags |= 4;
        }
    }

    /**
     * Fills an empty field after a month run: 4 if a year was seen, else 3 if a day was. With
     * neither it stays 0, so a later d or y can set it.
     */
    private void applyDefaultFlags()
    {
        if ((this.flags & 939524096) == 0)
            if (hasFlag(1)) this.flags |= 536870912;
            else if (hasFlag(16))
                this.flags |= 402653184;
    }

    /**
     * Sets the year bit and, if the field is empty, fills it with 6 when a month bit is set or 7
     * when only a day was seen.
     */
    private void setYearFlags()
    {
        flags |= 1;
        if ((this.flags & 939524096) == 0)
            if (hasFlag(14)) this.flags |= 805306368;
            else if (hasFlag(16))
                this.flags |= 939524096;
    }

    // A negative result -(pos) - 1 tells that text up to pos has been written to the builder.
    @Override
    protected int appendEscaped(char[] pattern, int offset, int end, int tokenStart, StringBuilder builder)
    {
        // Each char of an AM/PM designator gets a backslash: "AM/PM" at offset 0 becomes
        // \A\M\/\P\M and the return is -6.
        int pos = DateTimeFormatter.matchAmPm(pattern, offset, end);
        if (pos > offset)
        {
            if (tokenStart < offset) builder.append(pattern, tokenStart, offset - tokenStart);
            while (offset < pos)
            {
                builder.append('\\');
                builder.append(pattern[offset]);
                offset++;
            }
            return -pos - 1;
        }

        return super.appendEscaped(pattern, offset, end, tokenStart, builder);
    }

    /**
     * Second-pass handler for the token at offset. A positive return keeps the token and resumes
     * there. -(pos) - 1 means the preceding text and a replacement were written, and copying
     * resumes at pos.
     */
    @Override
    protected int matchPatternToken(char[] pattern, int offset, int end, int tokenStart, StringBuilder builder)
    {
        String res;
        int tokenEnd;
        switch (pattern[offset])
        {
            case 'd':
            {
                // One or two d stay. Three become the short day pattern and four or more the long
                // one, each replacing the whole run.
                int pos = offset + 1;
                if ((pos < end) && (pattern[pos] == 'd'))
                {
                    pos++;
                    if ((pos < end) && (pattern[pos] == 'd'))
                    {
                        pos++;
                        if (tokenStart < offset) builder.append(pattern, tokenStart, offset - tokenStart);
                        if ((pos < end) && (pattern[pos] == 'd'))
                        {
                            pos++;
                            while ((pos < end) && (pattern[pos] == 'd')) pos++;
                            builder.append(DateTimeFormatter.getLongDayPattern());
                        }
                        else
                        {
                            builder.append(DateTimeFormatter.getShortDayPattern());
                        }

                        return -pos - 1;
                    }
                }
                return pos;
            }
            case 'M':
            {
                tokenEnd = offset + 1;
                while ((tokenEnd < end) && (pattern[tokenEnd] == 'M')) tokenEnd++;
                switch (tokenEnd - offset)
                {
                    case 1:
                        this.flags |= 8;
                        return tokenEnd;

                    case 2:
                        this.flags |= 8;
                        return tokenEnd;

                    case 3:
                        this.flags |= 4;
                        // A three-letter run becomes monthNameFor's pattern unless that is
                        // literally "MMM". Bit 16, from a d seen by tokenizePattern, selects the
                        // genitive pattern.
                        res = monthNameFor(this.flags);
                        if ("MMM".equals(res)) return tokenEnd;
                        if (tokenStart < offset) builder.append(pattern, tokenStart, offset - tokenStart);
                        builder.append(res);
                        return -tokenEnd - 1;

                    case 5:
                        this.flags |= 4;
                        return tokenEnd;

                    case 4:
                    default:
                        this.flags |= 2;
                        // Four or more letters: dayNameFor's pattern is written when its length
                        // differs from the run. If the lengths match, it is compared from the last
                        // char back and written on the first mismatch; otherwise the run stays.
                        res = dayNameFor(this.flags);
                        if (res.length() != tokenEnd - offset)
                        {
                            if (tokenStart < offset) builder.append(pattern, tokenStart, offset - tokenStart);
                            builder.append(res);
                            return -tokenEnd - 1;
                        }
                        for (int pos = res.length() - 1; pos > -1; pos--)
                            if (pattern[(offset + pos)] != res.charAt(pos))
                            {
                                if (tokenStart < offset) builder.append(pattern, tokenStart, offset - tokenStart);
                                builder.append(res);
                                // Equal to -tokenEnd - 1 here, since res has the run's length.
                                return -offset - res.length() - 1;
                            }

                        return tokenEnd;
                }
            }
            case '/':
                // A slash becomes the culture's date separator: with '-' at offset 4 it writes '-'
                // and returns -6, so copying resumes at 5, after the slash.
                char sep = this.source.getCulture().getDateTimeFormat().getDateSeparator();
                if (sep != '/')
                {
                    if (tokenStart < offset) builder.append(pattern, tokenStart, offset - tokenStart);
                    builder.append(sep);
                    return -offset - 2;
                }
                return offset + 1;
        }

        // A full AM/PM designator stays in place; anything else goes to the base class.
        int tokenLen = DateTimeFormatter.matchAmPm(pattern, offset, end);
        if (tokenLen > offset) return tokenLen;
        return super.matchPatternToken(pattern, offset, end, tokenStart, builder);
    }

    /**
     * Builds a numeric sample of the pattern. M gives 1 and MM 01, while three or more M are
     * formatted by regionalFormatter against new DateTime(1900, 1, 1). d and dd give 0 and 00,
     * three or more d stay, one to three y give 00 and four or more give 1900. Each replacement is
     * quoted.
     */
    protected String formatPattern(char[] pattern, TokenFormatter regionalFormatter)
    {
        StringBuilder result = null;
        // tokenStart stays 0 until the first replacement, so it also decides when to create the
        // builder and whether to return null at the end.
        int tokenStart = 0;

        for (int offset = 0; offset < pattern.length; )
            switch (pattern[offset])
            {
                case 'M':
                    String s;
                    if (tokenStart == 0) result = new StringBuilder(pattern.length);
                    if (offset > tokenStart) DateTimeFormatter.appendRange(result, pattern, tokenStart, offset);
                    offset++;
                    if ((offset >= pattern.length) || (pattern[offset] != 'M'))
                    {
                        s = "1";
                    }
                    else
                    {
                        offset++;
                        if ((offset >= pattern.length) || (pattern[offset] != 'M'))
                        {
                            s = "01";
                        }
                        else
                        {
                            // The run began two chars back, since two Ms were consumed before the
                            // third.
                            int tokenEnd = offset - 2;
                            offset++;
                            while ((offset < pattern.length) && (pattern[offset] == 'M')) offset++;
                            s = regionalFormatter.format(new String(pattern, tokenEnd, offset - tokenEnd), new DateTime(1900, 1, 1));
                        }
                    }
                    tokenStart = offset;
                    if (s.length() == 1) DateTimeFormatter.appendQuotedChar(result, s.charAt(0));
                    else
                    {
                        char[] buffer = s.toCharArray();
                        DateTimeFormatter.appendQuoted(result, buffer, 0, buffer.length);
                    }
                    break;
                case 'd':
                    int tokenEnd = offset;
                    offset++;
                    if ((offset < pattern.length) && (pattern[offset] == 'd'))
                    {
                        offset++;
                        if ((offset < pattern.length) && (pattern[offset] == 'd'))
                        {
                            // day names stay in the pattern
                            offset++;
                            while ((offset < pattern.length) && (pattern[offset] == 'd')) offset++;
                            break;
                        }
                    }
                    if (tokenStart == 0) result = new StringBuilder(pattern.length);
                    if (tokenEnd > tokenStart) DateTimeFormatter.appendRange(result, pattern, tokenStart, tokenEnd);
                    tokenStart = offset;
                    // One d gives a quoted 0 and two give 00, judged by how far offset moved past
                    // the run's start.
                    DateTimeFormatter.appendQuotedChar(result, '0');
                    if (offset > tokenEnd + 1) DateTimeFormatter.appendQuotedChar(result, '0');
                    break;
                case 'y':
                    char[] buffer;
                    if (tokenStart == 0) result = new StringBuilder(pattern.length);
                    if (offset > tokenStart) DateTimeFormatter.appendRange(result, pattern, tokenStart, offset);
                    offset++;
                    boolean isLongYear = false;
                    if ((offset < pattern.length) && (pattern[offset] == 'y'))
                    {
                        offset++;
                        if ((offset < pattern.length) && (pattern[offset] == 'y'))
                        {
                            offset++;
                            if ((offset < pattern.length) && (pattern[offset] == 'y'))
                            {
                                isLongYear = true;
                                offset++;
                                if ((offset < pattern.length) && (pattern[offset] == 'y'))
                                {
                                    offset++;
                                    while ((offset < pattern.length) && (pattern[offset] == 'y')) offset++;
                                }
                            }
                        }
                    }
                    tokenStart = offset;
                    if (isLongYear)
                    {
                        buffer = new char[]{'1', '9', '0', '0'};
                        DateTimeFormatter.appendQuoted(result, buffer, 0, 4);
                    }
                    else
                    {
                        buffer = new char[]{'0', '0'};
                        DateTimeFormatter.appendQuoted(result, buffer, 0, 2);
                    }
                    break;
                default:
                    // Other text stays in place and is later copied as part of a range.
                    offset = DateTimeFormatter.skipToken(pattern, offset, pattern.length);
            }

        // Null means no M, short d or y token was found, so the pattern needs no sample.
        if (tokenStart == 0) return null;
        if (tokenStart < pattern.length) DateTimeFormatter.appendRange(result, pattern, tokenStart, pattern.length);
        return Graphics2.asString(result);
    }

    /**
     * Splits a pattern into parts in order. Numeric tokens become PatternToken, and text only the
     * regional formatter can render becomes a createFormatter result. For "d/M" the day is emitted
     * when M starts, then the month is the last token with "/" as its prefix, giving a
     * CompositeFormatter of two parts.
     */
    IntPoint parseTokens(char[] pattern, TokenFormatter regionalFormatter)
    {
        // tokenType is the open numeric token (32 hour, 8 one- or two-letter month, 4 three-letter
        // month, 2 longer month, 16 day, 64 minute, 128 second, 1 year) or 0. With 0, tokenStart
        // marks an open regional span; tokenEnd is the first char not yet emitted.
        int tokenType = 0;
        int tokenLen = 0;
        int tokenEnd = 0;
        int tokenStart = -1;
        int i = 0;

        ArrayList tokens = new ArrayList();
        while (i < pattern.length)
        {
            switch (pattern[i])
            {
                case 'h':
                case 'H':
                    // Hour, minute and second letters are tokens only when getTimeSupport is at
                    // least 1; otherwise they take the plain-text path after the switch.
                    if (this.source.getTimeSupport() < 1) break;
                    if (tokenType != 0)
                    {
                        // Each PatternToken gets the literal text since the last emitted point
                        // (null if none). Its flag is true when the token has more than one
                        // letter, or more than two for a year.
                        ListHelper.add(tokens, new PatternToken(this.source, tokenEnd == tokenStart ? null : DateTimeFormatter.extract(pattern, tokenEnd, tokenStart), null, tokenType, tokenLen > (tokenType == 1 ? 2 : 1)));

                        tokenEnd = tokenStart + tokenLen;
                    }
                    else if (tokenStart > -1)
                    {
                        // With no numeric token open, an open regional span is closed by handing
                        // its text up to here to the regional formatter.
                        ListHelper.add(tokens, regionalFormatter.createFormatter(new String(pattern, tokenEnd, i - tokenEnd)));
                        tokenEnd = i;
                    }
                    tokenStart = i;
                    tokenType = 32;
                    i++;
                    // Up to four h letters form one hour token; a fifth starts a new one.
                    if ((i < pattern.length) && ((pattern[i] | ' ') == 104))
                    {
                        i++;
                        if ((i < pattern.length) && ((pattern[i] | ' ') == 104))
                        {
                            i++;
                            if ((i < pattern.length) && ((pattern[i] | ' ') == 104)) i++;
                        }
                    }
                    tokenLen = i - tokenStart;
                    continue;

                case 'M':
                    // A month or day letter first emits any open numeric token and clears it.
                    if (tokenType != 0)
                    {
                        ListHelper.add(tokens, new PatternToken(this.source, tokenEnd == tokenStart ? null : DateTimeFormatter.extract(pattern, tokenEnd, tokenStart), null, tokenType, tokenLen > (tokenType == 1 ? 2 : 1)));

                        tokenEnd = tokenStart + tokenLen;
                        tokenType = 0;
                        tokenStart = -1;
                    }
                    i++;
                    if ((i < pattern.length) && (pattern[i] == 'M'))
                    {
                        i++;
                        if ((i < pattern.length) && (pattern[i] == 'M'))
                        {
                            // Without month name support, three or more M become regional text:
                            // tokenStart marks them and no numeric token starts.
                            if (!this.source.supportsMonthNames())
                            {
                                tokenStart = i - 2;
                                i++;
                                while ((i < pattern.length) && (pattern[i] == 'M')) i++;
                                continue;
                            }
                            // With support, an open regional span before the name is emitted
                            // first.
                            if (tokenStart > -1)
                            {
                                tokenStart = i - 2;
                                ListHelper.add(tokens, regionalFormatter.createFormatter(new String(pattern, tokenEnd, tokenStart - tokenEnd)));
                                tokenEnd = tokenStart;
                            }
                            else
                            {
                                tokenStart = i - 2;
                            }
                            i++;
                            while ((i < pattern.length) && (pattern[i] == 'M')) i++;
                            // Three letters give type 4, four or more type 2.
                            tokenType = i - tokenStart < 4 ? 4 : 2;
                            tokenLen = i - tokenStart;
                            continue;
                        }
                        tokenLen = 2;
                    }
                    else
                    {
                        tokenLen = 1;
                    }
                    // A one- or two-letter month closes any open regional span at its own start,
                    // then becomes a type 8 token.
                    if (tokenStart > -1)
                    {
                        tokenStart = i - tokenLen;
                        ListHelper.add(tokens, regionalFormatter.createFormatter(new String(pattern, tokenEnd, tokenStart - tokenEnd)));
                        tokenEnd = tokenStart;
                    }
                    else
                    {
                        tokenStart = i - tokenLen;
                    }
                    tokenType = 8;
                    continue;

                case 'd':
                    if (tokenType != 0)
                    {
                        ListHelper.add(tokens, new PatternToken(this.source, tokenEnd == tokenStart ? null : DateTimeFormatter.extract(pattern, tokenEnd, tokenStart), null, tokenType, tokenLen > (tokenType == 1 ? 2 : 1)));

                        tokenEnd = tokenStart + tokenLen;
                        tokenType = 0;
                        tokenStart = -1;
                    }
                    i++;
                    tokenLen = 1;
                    if ((i < pattern.length) && (pattern[i] == 'd'))
                    {
                        i++;
                        if ((i < pattern.length) && (pattern[i] == 'd'))
                        {
                            // Three or more d are day names, marked as regional text the same way.
                            tokenStart = i - 2;
                            i++;
                            while ((i < pattern.length) && (pattern[i] == 'd')) i++;
                            continue;
                        }
                        tokenLen = 2;
                    }
                    if (tokenStart > -1)
                    {
                        tokenStart = i - tokenLen;
                        ListHelper.add(tokens, regionalFormatter.createFormatter(new String(pattern, tokenEnd, tokenStart - tokenEnd)));
                        tokenEnd = tokenStart;
                    }
                    else
                    {
                        tokenStart = i - tokenLen;
                    }
                    tokenType = 16;
                    continue;

                case 'm':
                    if (this.source.getTimeSupport() < 1) break;
                    if (tokenType != 0)
                    {
                        ListHelper.add(tokens, new PatternToken(this.source, tokenEnd == tokenStart ? null : DateTimeFormatter.extract(pattern, tokenEnd, tokenStart), null, tokenType, tokenLen > (tokenType == 1 ? 2 : 1)));

                        tokenEnd = tokenStart + tokenLen;
                    }
                    else if (tokenStart > -1)
                    {
                        ListHelper.add(tokens, regionalFormatter.createFormatter(new String(pattern, tokenEnd, i - tokenEnd)));
                        tokenEnd = i;
                    }
                    tokenStart = i;
                    tokenType = 64;
                    i++;
                    if ((i < pattern.length) && (pattern[i] == 'm'))
                    {
                        i++;
                        if ((i < pattern.length) && (pattern[i] == 'm'))
                        {
                            i++;
                            while ((i < pattern.length) && (pattern[i] == 'm')) i++;
                        }
                    }
                    tokenLen = i - tokenStart;
                    continue;

                case 's':
                    if (this.source.getTimeSupport() < 1) break;
                    if (tokenType != 0)
                    {
                        ListHelper.add(tokens, new PatternToken(this.source, tokenEnd == tokenStart ? null : DateTimeFormatter.extract(pattern, tokenEnd, tokenStart), null, tokenType, tokenLen > (tokenType == 1 ? 2 : 1)));

                        tokenEnd = tokenStart + tokenLen;
                    }
                    else if (tokenStart > -1)
                    {
                        ListHelper.add(tokens, regionalFormatter.createFormatter(new String(pattern, tokenEnd, i - tokenEnd)));
                        tokenEnd = i;
                    }
                    tokenStart = i;
                    tokenType = 128;
                    i++;
                    if ((i < pattern.length) && (pattern[i] == 's'))
                    {
                        i++;
                        if ((i < pattern.length) && (pattern[i] == 's'))
                        {
                            i++;
                            while ((i < pattern.length) && (pattern[i] == 's')) i++;
                        }
                    }
                    tokenLen = i - tokenStart;
                    continue;

                case 'y':
                    if (tokenType != 0)
                    {
                        ListHelper.add(tokens, new PatternToken(this.source, tokenEnd == tokenStart ? null : DateTimeFormatter.extract(pattern, tokenEnd, tokenStart), null, tokenType, tokenLen > (tokenType == 1 ? 2 : 1)));

                        tokenEnd = tokenStart + tokenLen;
                    }
                    else if (tokenStart > -1)
                    {
                        ListHelper.add(tokens, regionalFormatter.createFormatter(new String(pattern, tokenEnd, i - tokenEnd)));
                        tokenEnd = i;
                    }
                    tokenStart = i;
                    tokenType = 1;
                    i++;
                    if ((i < pattern.length) && (pattern[i] == 'y'))
                    {
                        i++;
                        if ((i < pattern.length) && (pattern[i] == 'y'))
                        {
                            i++;
                            if ((i < pattern.length) && (pattern[i] == 'y'))
                            {
                                i++;
                                if ((i < pattern.length) && (pattern[i] == 'y'))
                                {
                                    i++;
                                    while ((i < pattern.length) && (pattern[i] == 'y')) i++;
                                }
                            }
                        }
                    }
                    tokenLen = i - tokenStart;
                    continue;

                default:
                    break;
            }

            if (tokenType != 0)
            {
                // An AM/PM designator right after a numeric token emits that token and starts a
                // regional span at the designator.
                int tokenOffs = DateTimeFormatter.matchAmPm(pattern, i, pattern.length);
                if (tokenOffs > i)
                {
                    ListHelper.add(tokens, new PatternToken(this.source, tokenEnd == tokenStart ? null : DateTimeFormatter.extract(pattern, tokenEnd, tokenStart), null, tokenType, tokenLen > (tokenType == 1 ? 2 : 1)));

                    tokenEnd = tokenStart + tokenLen;
                    tokenType = 0;
                    tokenStart = i;
                    i = tokenOffs;
                    continue;
                }
            }
            else if (tokenStart < 0)
            {
                // With nothing open, an AM/PM designator starts a regional span; in other cases
                // the char goes to skipToken.
                int tokenOffs = DateTimeFormatter.matchAmPm(pattern, i, pattern.length);
                if (tokenOffs > i)
                {
                    tokenStart = i;
                    i = tokenOffs;
                    continue;
                }
            }
            i = DateTimeFormatter.skipToken(pattern, i, pattern.length);
        }

        PatternToken endToken;
        if (tokenType != 0)
        {
            // The last numeric token also gets the text after it as suffix, or null when it ends
            // the pattern.
            endToken = new PatternToken(this.source, tokenEnd == tokenStart ? null : DateTimeFormatter.extract(pattern, tokenEnd, tokenStart), tokenStart + tokenLen < pattern.length ? DateTimeFormatter.extract(pattern, tokenStart + tokenLen, pattern.length) : null, tokenType, tokenLen > (tokenType == 1 ? 2 : 1));

            // A single token is returned alone. Otherwise the earlier parts keep their order with
            // this token last, in a CompositeFormatter given this.flags.
            if (tokens.size() < 1) return endToken;

            FormatPart[] parts = new FormatPart[tokens.size() + 1];
            for (int pos = parts.length - 2; pos > -1; pos--) parts[pos] = (FormatPart)tokens.get(pos);
            parts[(parts.length - 1)] = endToken;

            return new CompositeFormatter(this.source, parts, this.flags);
        }
        // A trailing regional span, when parts already exist, becomes the last part, covering text
        // from tokenEnd to the end.
        if ((tokenStart > -1) && (tokens.size() > 0))
        {
            TokenFormatter trailingFormatter = regionalFormatter.createFormatter(new String(pattern, tokenEnd, pattern.length - tokenEnd));
            if (tokens.size() < 1) return trailingFormatter;

            FormatPart[] parts = new FormatPart[tokens.size() + 1];
            for (int pos = parts.length - 2; pos > -1; pos--) parts[pos] = (FormatPart)tokens.get(pos);
            parts[(parts.length - 1)] = trailingFormatter;

            return new CompositeFormatter(this.source, parts, this.flags);
        }
        // Null when neither case applies, such as a pattern with no token letters or one made only
        // of day names like "dddd".
        return null;
    }

    /**
     * Genitive short pattern from DateTimeFormatter when bit 16 is set, plain short pattern
     * otherwise.
     */
    static String monthNameFor(int flags)
    {
        return ((flags & 0x10) != 0) ? DateTimeFormatter.getShortMonthGenitivePattern() : DateTimeFormatter.getShortMonthPattern();
    }

    /**
     * Same choice as monthNameFor, between DateTimeFormatter's two long month patterns.
     */
    static String dayNameFor(int flags)
    {
        return ((flags & 0x10) != 0) ? DateTimeFormatter.getLongMonthGenitivePattern() : DateTimeFormatter.getLongMonthPattern();
    }

    /**
     * ORs bits in; nothing in this class clears them.
     */
    void addFlags(int flags)
    {
        this.flags |= flags;
    }

    /**
     * True when any bit of the mask is set, so hasFlag(14) asks for any of the three month bits.
     */
    boolean hasFlag(int flag)
    {
        return (this.flags & flag) != 0;
    }

    /**
     * Reads the field at bits 27 to 29: field 7 returns 7, while an empty field or 1 returns 2.
     */
    int getMinDigits()
    {
        int len = this.flags >> 27 & 0x7;
        return len > 1 ? len : 2;
    }

    /**
     * False here, so formatDateWithOffset passes an offset of 0.0.
     */
    public boolean isOffsetAware()
    {
        return false;
    }

    /**
     * True here, so formatOleDate converts serials and negative offsets can pick overflow.
     */
    public boolean isValidRange()
    {
        return true;
    }

    @Override
    public int getTokenType()
    {
        return 3;
    }

    /**
     * 3 when any of bits 1, 2, 4, 8, 16 or 512 (mask 0x21F) is set, meaning a date letter or g was
     * seen; 4 when only time bits or none are set.
     */
    @Override
    public int getResultType()
    {
        return ((this.flags & 0x21F) != 0) ? 3 : 4;
    }
}
