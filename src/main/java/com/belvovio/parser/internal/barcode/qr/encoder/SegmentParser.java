/*
 * Breaks QR code text into pieces for segment building. parseEciSegments cuts the text at
 * backslash-plus-six-digit ECI designators, splitFnc1 separates FNC1 markers from ordinary text,
 * and classifyChar picks the QR mode for a single character. SegmentFactory calls parseEciSegments
 * first and treats entries whose index reaches ECI_THRESHOLD as inline ECI data. It runs splitFnc1
 * on the remaining entries and later uses classifyChar to split data into runs of one mode. All
 * methods are static and keep no shared state.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.chars.CharClassUtils;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.regex.RegexMatch;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.regex.RegexUtils;

/// String parser into segments for QR generation.
public class SegmentParser {

    /// The fnc1 marker.
    public static final String FNC1_MARKER = "<FNC1>";
    /// The second position fnc1 marker.
    public static final String FNC1_SECOND_MARKER = "<FNC1>(";
    /// The escaped fnc1 marker.
    public static final String FNC1_ESCAPED_MARKER = "<\\FNC1>";

    /// The threshold for outer/inline eci info.
    public static final int ECI_THRESHOLD = 3;

    /// Parses the eci segments into array of segments with format ECI-number/text/ECI-number/text...
    /// @param input">The input.
    /// @return Parsed segments.
    public static ObjectList<Segment2> parseEciSegments(String input) {
        ObjectList<Segment2> result = new ObjectList<Segment2>();
        result.add(new Segment2());

        //enumarate all possible eci-segments
        for (RegexMatch eciSeg : RegexUtils.matches(input, "\\\\+\\d{6}")) {
            String seg = eciSeg.getValue();
            int slashCount = 0;
            for (int i1 = 0; i1 < seg.length() && (seg.charAt(i1) == '\\'); i1++) {
                slashCount = i1;
            }

            // slashCount ends as the number of leading backslashes minus one. An even number of
            // backslashes means every backslash is escaped, so the match is skipped and stays in
            // the text. One backslash before 000026 makes a designator, two do not, and three make
            // a designator preceded by an escaped pair.
            if ((slashCount + 1) % 2 != 1) {
                continue;
            }

            Segment2 s = new Segment2();
            s.offset = eciSeg.getIndex() + seg.length();
            s.text = "";
            // The six digits after the last backslash give the designator, so a backslash followed
            // by 000026 yields 26.
            s.index = Convert2.toInt32(StringUtils.substring(seg, slashCount + 1, 6));

            Segment2 prev = result.get(result.size() - 1);
            // The previous entry's text runs from its offset up to, but not including, the
            // designator's final backslash. Any escaped backslash pairs before that backslash stay
            // in this text, where SegmentFactory later halves them.
            prev.text = StringUtils.substring(input, prev.offset, (eciSeg.getIndex() + slashCount) - prev.offset);
            result.add(s);
        }

        Segment2 s1 = result.get(result.size() - 1);
        // The last entry, whether designator or placeholder, takes everything from its offset to
        // the end of the input.
        s1.text = StringUtils.substring(input, s1.offset, input.length() - s1.offset);

        // Entries with empty text are dropped. A designator followed directly by another
        // designator, or by the end of input, therefore leaves no entry.
        int k = 0;
        while (k < result.size()) {
            if (result.get(k).text.equals("")) {
                result.removeAt(k);
                continue;
            }
            k++;
        }

        return result;
    }

    /// Determines whether [is valid second position fnc1] [the specified fnc value].
    /// @param fncValue">The FNC value.
    /// @return ">&lt;c&gt;true&lt;/c&gt; when FNC value is valid; otherwise, &lt;c&gt;false&lt;/c&gt;.
    protected static boolean isValidSecondPosition(String fncValue) {

        try {
            int value = Convert2.toInt32(fncValue);

            // Any integer up to 99 is accepted, so "01" and "99" pass and "100" fails.
            if (99 >= value) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // When the value does not parse as an integer, only a single ASCII letter is accepted:
            // "a" and "Z" pass, and "ab" fails.
            if (1 >= fncValue.length() && (0 < fncValue.length())) {
                //one letter value
                char letter = fncValue.charAt(0);
                return ((letter >= 'a') && (letter <= 'z')) || ((letter >= 'A') && (letter <= 'Z'));
            }

            return false;
        }
    }


    /// Splits the string by fnc1 items.
    public static ObjectList<SegmentPart> splitFnc1(String input) {
        ObjectList<SegmentPart> parts = new ObjectList<SegmentPart>();

        int pos = 0;
        while (pos < input.length()) {
            int indexFnc = input.indexOf(FNC1_MARKER, pos);
            int indexFnc2 = input.indexOf(FNC1_SECOND_MARKER, pos);

            if ((indexFnc < 0) && (indexFnc2 < 0)) {
                String t = StringUtils.substringFrom(input, pos);
                parts.add(new SegmentPart(false, t));
                pos = input.length();
                break;
            }

            // The second-position marker begins with the plain marker, so both searches return the
            // same index whenever "<FNC1>(" comes first, and this equality selects the
            // second-position form. The else branch runs when the plain marker comes first or
            // stands alone.
            if ((indexFnc2 <= indexFnc) && (0 <= indexFnc2)) {
                int len = indexFnc2 - pos;
                if (0 < len) {
                    parts.add(new SegmentPart(false, StringUtils.substring(input, pos, len)));
                }

                // pos now points just past the opening bracket, and the value runs to the first
                // closing bracket. For example, "ab<FNC1>(01)cd" gives text "ab" and an FNC1 part
                // "01", and the next pass gives text "cd".
                pos += len + FNC1_SECOND_MARKER.length();

                int endPos = -1;
                for (int i = pos; i < input.length(); i++) {
                    char c = input.charAt(i);
                    if (')' == c) {
                        endPos = i;
                        break;
                    }
                }

                // A missing closing bracket, or a value that fails the check below, throws rather
                // than falling back to plain text.
                if (0 > endPos) {
                    throw new ArgumentException2("FNC1 in second position doesn't have closing bracket");
                }

                String fchValue = StringUtils.substring(input, pos, endPos - pos);
                if (!isValidSecondPosition(fchValue)) {
                    throw new ArgumentException2("FNC1 in second position " + fchValue + " must have only one symbol or value, which is less 255.");
                }

                SegmentPart part = new SegmentPart(true, fchValue);
                parts.add(part);

                pos = endPos + 1;
            } else {
                // A plain marker becomes an FNC1 part with an empty value, which SegmentFactory
                // turns into a first-position FNC1. The escaped form <\FNC1> is not matched here
                // and stays in the text.
                int len = indexFnc - pos;
                if (0 < len) {
                    parts.add(new SegmentPart(false, StringUtils.substring(input, pos, len)));
                }
                pos += len;

                parts.add(new SegmentPart(true, ""));
                pos += FNC1_MARKER.length();
            }
        }

        return parts;
    }

    /// Classifies the char to encoding.
    /// @param c">The c.
    /// @return ">Estimated character encoding.
    public static EncodeMode classifyChar(char c) {
        // The checks run in order, so a digit is always Numeric. The length check guards the table
        // lookup, and a negative table entry marks a character outside the alphanumeric set.
        if (CharClassUtils.isDigit(c)) {
            return EncodeMode.Numeric;
        } else if ((c < CharTables.alphanumericTable.length) && (0 <= CharTables.alphanumericTable[c])) {
            return EncodeMode.AlphaNumeric;
        } else if (c <= 255) {
            return EncodeMode.Bytes;
        } else if (KanjiEncoder.isKanji(c)) {
            return EncodeMode.Kanji;
        }

        return EncodeMode.Bytes;
    }
}
