/*
 * Converts formatting values between a word-processing document model and OpenDocument-style
 * attribute text, and answers small questions about paragraphs, fields and package paths. Numeric
 * helpers turn 16.16 fixed-point integers, twips and percent strings into points, degrees,
 * percents and hex colours. Several format methods have a parse counterpart that undoes the same
 * arithmetic. Tab placement runs through getTabIndent: it first takes an offset from getTabOffset
 * and then, by alignment, adds that offset to a full or halved width. The only shared state is the
 * static lookup fields: one position-indexed name table used by the index, numbering-switch and
 * arrow-marker methods, the pattern wrappers used by identifier escaping, and the separator array
 * used for paths.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.CompoundStorage;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MatchCollection;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeTextIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PathHelper;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every member is static and the class holds no instance state, so the methods can be called in
 * any order without setup.
 */
final class StyleConverter {
    /**
     * Passed as the character set to indexOfAny in isRelativePath.
     */
    private static char[] emptyChars = new char[]{};
    /**
     * Matched against only the first character of a name in escapeIdentifier, so the leading
     * character can be escaped under different rules than the rest.
     */
    private static PatternWrapper leadingCharRules = new PatternWrapper("", 0);
    /**
     * Matched against every character after the first in escapeIdentifier.
     */
    private static PatternWrapper innerCharRules = new PatternWrapper("", 0);
    /**
     * Finds the underscore-wrapped hex sequences that unescapeIdentifier turns back into
     * characters.
     */
    private static PatternWrapper escapedCharRules = new PatternWrapper("", 0);
    /**
     * Both slash kinds, so resolveHref can cut an href after its last separator whether it uses
     * forward slashes or backslashes.
     */
    private static char[] pathSeparators = new char[]{'\\', '/'};
    // Index types (0-6), numbering switches (7-10) and arrow head styles (11 and up), looked up by position.
    private static final NameIndex tocAndArrowNames = new NameIndex(
            "table-of-content",
            "alphabetical-index",
            "illustration-index",
            "table-index",
            "object-index",
            "user-index",
            "bibliography",
            "",
            "",
            "",
            "",
            "ArrowShortNarrow",
            "ArrowMediumNarrow",
            "ArrowLongNarrow",
            "ArrowShortMedium",
            "ArrowMediumMedium",
            "ArrowLongMedium",
            "ArrowShortWide",
            "ArrowMediumWide",
            "ArrowLongWide",
            "DiamondShortMedium",
            "DiamondMediumMedium",
            "DiamondLongNarrow",
            "DiamondShortNarrow",
            "DiamondMediumNarrow",
            "DiamondMediumWide",
            "DiamondShortWide",
            "DiamondLongMedium",
            "DiamondLongWide",
            "OpenShortMedium",
            "OpenMediumMedium",
            "OpenLongNarrow",
            "OpenShortNarrow",
            "OpenMediumNarrow",
            "OpenMediumWide",
            "OpenShortWide",
            "OpenLongMedium",
            "OpenLongWide",
            "OvalShortMedium",
            "OvalMediumMedium",
            "OvalLongNarrow",
            "OvalShortNarrow",
            "OvalMediumNarrow",
            "OvalMediumWide",
            "OvalShortWide",
            "OvalLongMedium",
            "OvalLongWide",
            "BlockShortMedium",
            "BlockMediumMedium",
            "BlockLongNarrow",
            "BlockShortNarrow",
            "BlockMediumNarrow",
            "BlockMediumWide",
            "BlockShortWide",
            "BlockLongMedium",
            "BlockLongWide");

    /**
     * True when DocumentNormalizer.classify returns 2, or else when NodeUtils.isNodeType accepts
     * the value; because of short-circuiting, isNodeType runs only when classify returns something
     * other than 2.
     */
    static boolean isValidTabLeader(int leaderText) {
        return DocumentNormalizer.classify(leaderText) == 2
                || NodeUtils.isNodeType(leaderText);
    }

    /**
     * Returns null when the named sub stream is missing or its length is under 32, so callers must
     * handle a null record.
     */
    static StorageRecord readOptionalRecord(CompoundStorage stream) throws Exception {
        ByteArrayStream subStream;
        StorageRecord result = null;
        if ((subStream = stream.openStream("")) != null) {
            if (subStream.getLength() >= 32) {
                result = StorageRecord.read(stream);
            }
        }
        return result;
    }

    /**
     * The offset is always computed, but alignment 0 discards it and returns 0. Alignment 1
     * returns half the usable column or cell width plus the offset. Alignment 2 returns the full
     * content width plus the offset. For example, a content width of 450 and an offset of 18 give
     * 468 for alignment 2.
     */
    static double getTabIndent(Paragraph paragraph, AbsolutePositionTab absolutePositionTab) {
        double tabOffset = getTabOffset(paragraph, absolutePositionTab);
        Section section = paragraph.getParentSection();
        double indent = 0;
        switch (absolutePositionTab.getAlignment()) {
            case 0:
                indent = 0;
                break;
            case 1:
                indent = getTabIndentInColumn(paragraph, section, tabOffset);
                break;
            case 2:
                indent = section.getPageSetup().getContentWidth() + tabOffset;
                break;
            default:
                // Alignment values outside 0 to 2 throw instead of defaulting, so callers must
                // validate the value first.
                throw new IllegalStateException("Unexpected alignment value.");
        }
        return indent;
    }

    private static double getTabIndentInColumn(Paragraph paragraph, Section section, double tabOffset) {
        double indent;
        // Both checks are needed: a paragraph flagged as in a cell may still report no parent
        // cell, and that case falls back to the section column width.
        if (paragraph.isInCell() && paragraph.getParentCell() != null) {
            CellFormat cellFormat = paragraph.getParentCell().getCellFormat();
            // Cell padding is subtracted on both sides, so the result is the width available to
            // text inside the cell.
            indent = cellFormat.getWidth() - cellFormat.getLeftPadding() - cellFormat.getRightPadding();
        } else {
            // Width of one column: the gaps between columns are removed and the rest is split
            // evenly. With 468 points, 2 columns and 720 twips of spacing (36 points), this gives
            // (468 − 36) / 2 = 216. A column count of zero makes the division produce an infinite
            // or NaN double rather than throw.
            ColumnSettings docSection = section.getColumnSettings();
            double sectionWidthInPoints = section.getPageSetup().getContentWidth();
            int spacingInTwips = docSection.getSpacing();
            // Twips are twentieths of a point, so 720 twips becomes 36.0.
            double spacingInPoints = spacingInTwips / 20.0;
            int columnsCount = docSection.getColumnsCount();
            indent = (sectionWidthInPoints - (spacingInPoints * (columnsCount - 1))) / columnsCount;
        }
        // Halving yields the column midpoint before the offset is added; from the example above,
        // 216 gives 108 plus the offset.
        return indent / 2 + tabOffset;
    }

    /**
     * Returns an offset in points derived from twip indents. It is non-zero only when the tab is
     * positioned relative to 0; every other relative-to value yields 0.
     */
    private static double getTabOffset(Paragraph paragraph, AbsolutePositionTab absolutePositionTab) {
        double tabOffset = 0;
        ParagraphAttributes paragraphProperties = paragraph.getParagraphAttributes();
        if (absolutePositionTab.getRelativeTo() == 0) {
            int leftIndentInTwips = paragraphProperties.getLeftIndent();
            // When the start indent exceeds the left indent, the difference becomes the offset.
            if (paragraphProperties.getStartIndent() > leftIndentInTwips) {
                tabOffset = (paragraphProperties.getStartIndent() - leftIndentInTwips) / 20.0;
            }

            // This step replaces the earlier value rather than adding to it. With left 0, start
            // 720 and first line −360, the first step gives 36, but |−360| > 0 so the result
            // becomes 18.
            if (Math.abs(paragraphProperties.getFirstLineIndent()) > leftIndentInTwips) {
                tabOffset = (Math.abs(paragraphProperties.getFirstLineIndent()) - leftIndentInTwips) / 20.0;
            }

            // Only alignment 2 also adds the right indent, converted from twips, on top of
            // whichever offset was chosen.
            if (absolutePositionTab.getAlignment() == 2) {
                tabOffset += paragraphProperties.getRightIndent() / 20.0;
            }
        }
        return tabOffset;
    }

    /**
     * Maps the five accepted input values to other codes: 0→1, 1→2, 2→5, 3→0 and 4→3. Any other
     * input throws, so the mapping is not an identity and cannot be skipped.
     */
    static int toLeaderCode(int leaderCharValue) {
        int leaderCode = 0;
        switch (leaderCharValue) {
            case 0:
                leaderCode = 1;
                break;
            case 1:
                leaderCode = 2;
                break;
            case 2:
                leaderCode = 5;
                break;
            case 3:
                leaderCode = 0;
                break;
            case 4:
                leaderCode = 3;
                break;
            default:
                throw new IllegalStateException("Unexpected leader character value.");
        }
        return leaderCode;
    }

    /**
     * Passes 0, 1 and 2 through unchanged and throws for anything else, so it acts as a range
     * check for the alignment codes getTabIndent accepts.
     */
    static int toAlignmentCode(int alignmentValue) {
        int alignment = 0;
        switch (alignmentValue) {
            case 0:
                alignment = 0;
                break;
            case 1:
                alignment = 1;
                break;
            case 2:
                alignment = 2;
                break;
            default:
                throw new IllegalStateException("Unexpected alignment value.");
        }

        return alignment;
    }

    /**
     * Returns false at the first child whose node type is neither 17 nor 18. A paragraph with no
     * children yields true.
     */
    static boolean hasOnlyMarkerNodes(Paragraph paragraph) {
        Iterator children = paragraph.getChildNodes(0, false).iterator();
        while (children.hasNext()) {
            Node childNode = (Node) children.next();
            if (childNode.getNodeType() != 18 && childNode.getNodeType() != 17) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the value of the first embedded file whose full name matches by namesEqual; later
     * duplicates are ignored, and null means no match.
     */
    static String findAttributeValue(OdfReaderContext context, String fullName) {
        for (EmbeddedFile element : context.getEmbeddedFiles()) {
            if (MessageFormatter.namesEqual(element.getFullName(), fullName))
                return (element.getValue());
        }
        return null;
    }

    /**
     * Only field types 8 and 13 count; every other type returns false.
     */
    static boolean isSimpleField(FieldChar fieldChar) {
        return fieldChar.getFieldType() == 8
                || fieldChar.getFieldType() == 13;
    }

    /**
     * A name whose position in tocAndArrowNames is outside 0 to 6 returns false. This covers the
     * numbering-switch and arrow names stored later in the same table.
     */
    static boolean isKnownIndexType(String indexType) {
        switch (tocAndArrowNames.indexOf(indexType)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
        }
        return false;
    }

    /**
     * The cast truncates toward zero, so 7 × 1.5 = 10.5 gives 10 and −7 × 1.5 gives −10. Products
     * beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE, per Java narrowing rules.
     */
    static int scaleToInt(int value, double scaleValue) {
        return (int) (value * scaleValue);
    }

    /**
     * Returns 1.0 unless isScalable holds. Otherwise the factor is 1,000,000 divided by the
     * smaller measure. For example, measures of 250000 and 800000 give 1000000 / 250000 = 4.0.
     */
    static double getScaleFactor(int measureUnit1, int measureUnit2) {
        boolean scaling = isScalable(measureUnit1, measureUnit2);

        if (!scaling) {
            return 1.0;
        }

        int min;
        double scaleFactor;
        if ((min = measureUnit1 < measureUnit2 ? measureUnit1 : measureUnit2) == 0)
            scaleFactor = 1.0;
        else
            scaleFactor = 1000000.0 / min;

        return scaleFactor;
    }

    /**
     * Both measures must be positive and at least one must be under 500000; two large measures are
     * left unscaled.
     */
    private static boolean isScalable(int rightMeasure, int leftMeasure) {
        return rightMeasure > 0
                && leftMeasure > 0
                && (rightMeasure < 500000
                || leftMeasure < 500000);
    }

    /**
     * The input is a 16.16 fixed-point angle. Negative inputs get 180 added before the modulo, and
     * the result is scaled by ten. For 90 × 65536 the steps give 90, then 900; for −90 × 65536
     * they give −90 + 180 = 90, then 900.
     */
    static String formatAngle(int i4Value) {
        double d = (i4Value / 65536.0) + (i4Value < 0 ? 180 : 0);
        // Java % keeps the dividend's sign, so −270 degrees becomes −90 + 180 = … rather, −270 +
        // 180 = −90, which stays −90 here and is written as −900.
        d %= 360.0;
        d *= 10;

        return NumberFormatter.format(d);
    }

    /**
     * Converts a 16.16 fixed-point value to its decimal form; for example, 98304 / 65536 = 1.5.
     */
    static String formatFixedNumber(int i4Value) {
        double d = i4Value / 65536.0;

        return NumberFormatter.format(d);
    }

    static int parseRoundedInt(String value) {
        double d = NumberFormatter.parseDouble(value);
        return NodeUtils.toInt(d);
    }

    /**
     * Unit markers are stripped before parsing. The unit itself is then detected on the original
     * value, which still contains the marker.
     */
    static int parseAngleValue(String value) {
        String number = value.replace("grad", "")
                .replace("", "")
                .replace("", "");
        double angle = NumberFormatter.parseDouble(number);

        if (MessageFormatter.contains(value, "grad", StringComparison.ORDINAL)) {
            // Grads to degrees, since 400 grads make a full circle: 100 grad gives 90.
            angle *= 0.9;
        } else if (MessageFormatter.contains(value, "", StringComparison.ORDINAL)) {
            // Converts radians to degrees; for example, 1.5708 gives about 90.
            angle = angle * 180.0 / Math.PI;
        } else {
            angle = NumberFormatter.parseDouble(number);
        }

        return NodeUtils.toInt(angle);
    }

    static String extractAttributeValueAfter(String markerText, String marker) {
        if (!StringHelper.isNullOrEmpty(markerText)) {
            return "";
        }

        int offset;
        if ((offset = MessageFormatter.indexOf(markerText, marker, StringComparison.ORDINAL)) == -1) {
            return "";
        }

        int valueStart, valueEnd;

        // The value starts right after the marker; a marker found at 3 with length 2 gives a start
        // of 5.
        valueStart = offset + marker.length();

        // The value ends at the next backslash, which begins the following switch, or at the end
        // of the text when there is none.
        if ((offset = MessageFormatter.indexOf(markerText, "\\", valueStart, StringComparison.ORDINAL)) == -1) {
            offset = markerText.length();
        }

        // valueEnd holds a length, not an end index, which is why the substring end is valueStart
        // + valueEnd.
        valueEnd = offset - valueStart;

        String text = markerText.substring(valueStart, valueStart + valueEnd);
        // Only spaces are trimmed, so quotes around the value stay in the result.
        text = MessageFormatter.trimChar(text, (char) 32);

        return text;
    }

    /**
     * Returns the text between the first pair of double quotes after the \@ switch. For DATE \@
     * "dd.MM.yyyy" this yields dd.MM.yyyy. Null means either no \@ switch or no closing quote.
     */
    static String extractQuotedAfterMarker(String text) {
        int offset;
        if ((offset = MessageFormatter.indexOf(text, "\\@", StringComparison.ORDINAL)) == -1) {
            return null;
        }

        int valueStart = offset;

        // The + 1 moves past the opening quote, so the next search finds the closing one.
        valueStart = MessageFormatter.indexOf(text, "\"", valueStart, StringComparison.ORDINAL) + 1;
        if ((offset = MessageFormatter.indexOf(text, "\"", valueStart, StringComparison.ORDINAL)) != -1) {
            int valueEnd;
            valueEnd = offset - valueStart;

            return text.substring(valueStart, valueStart + valueEnd);
        }

        return null;
    }

    static String extractSetValue(String text) {
        if (!StringHelper.isNullOrEmpty(text)) {
            return "";
        }

        int offset;
        if ((offset = MessageFormatter.indexOf(text, "SET ", StringComparison.ORDINAL)) == -1) {
            return "";
        }

        int valueStart = offset;

        // The + 4 skips the four characters of "SET " itself.
        String value = text.substring(valueStart + 4);
        value = MessageFormatter.trimChar(value, (char) 32);

        // From here on, offsets are relative to the trimmed remainder, not to the original text.
        int valueEnd = 0;
        valueStart = 0;

        // The field name ends at the first double quote. When there is none it ends at the first
        // space, and when there is neither it runs to the end. For Name "x", the quote at 5 gives
        // Name and a trailing space, which trimming then removes.
        if ((offset = MessageFormatter.indexOf(value, "\"", StringComparison.ORDINAL)) == -1) {
            offset = MessageFormatter.indexOf(value, " ", StringComparison.ORDINAL);
        }
        if (offset == -1) {
            offset = value.length();
        }

        valueEnd = valueStart + offset;

        String field = value.substring(0, valueEnd);
        field = MessageFormatter.trimChar(field, (char) 32);
        // Character 34 is the double quote, so a name written inside quotes loses them.
        field = MessageFormatter.trimChar(field, (char) 34);

        return field;
    }

    static String extractQuotedParameter(String text, String prefix) {
        if (!StringHelper.isNullOrEmpty(text)) {
            return "";
        }

        int offset;
        if ((offset = MessageFormatter.indexOf(text, prefix, StringComparison.ORDINAL)) == -1) {
            return "";
        }

        // The search for the value begins right after the prefix.
        int valueStart = offset + prefix.length();

        char openBracket = '"';
        // If a double quote appears after the prefix, the value is delimited by quotes; otherwise
        // it is delimited by the next space. Finding neither delimiter returns an empty string.
        if ((valueStart = MessageFormatter.indexOf(text, MessageFormatter.indexOf(text, "" + openBracket, valueStart, StringComparison.ORDINAL) != -1 ? "" + openBracket : " ", valueStart, StringComparison.ORDINAL)) == -1) {
            return "";
        }

        // Steps past the opening delimiter so it is not part of the value.
        valueStart++;
        int valueEnd;
        // The closing delimiter is the next quote, else the next space, else the end of the text,
        // so an unterminated value runs to the end.
        if ((valueEnd = MessageFormatter.indexOf(text, "" + openBracket, valueStart, StringComparison.ORDINAL)) == -1) {
            valueEnd = MessageFormatter.indexOf(text, " ", valueStart, StringComparison.ORDINAL);
        }
        if (valueEnd == -1) {
            valueEnd = text.length();
        }

        // Equivalent to substring(valueStart, valueEnd).
        return text.substring(valueStart, valueStart + (valueEnd - valueStart));
    }

    /**
     * Null means the code has no \* switch or none of the four recognised keywords. The searches
     * are ordinal and case-sensitive, so ROMAN and roman are distinct checks, tested in this
     * order; the first hit wins.
     */
    static String getNumberingSwitch(String fieldCode) {
        if (MessageFormatter.indexOf(fieldCode, "\\*", StringComparison.ORDINAL) == -1) {
            return null;
        }
        if (MessageFormatter.indexOf(fieldCode, "ROMAN", StringComparison.ORDINAL) != -1) {
            return "";
        }
        if (MessageFormatter.indexOf(fieldCode, "roman", StringComparison.ORDINAL) != -1) {
            return "";
        }
        if (MessageFormatter.indexOf(fieldCode, "ALPHABETIC", StringComparison.ORDINAL) != -1) {
            return "";
        }
        if (MessageFormatter.indexOf(fieldCode, "alphabetic", StringComparison.ORDINAL) != -1) {
            return "";
        }
        return null;
    }

    /**
     * Maps table positions 7 to 10 back to switch text with a leading space, ready to append to a
     * field code. Any other name gives null.
     */
    static String formatNumberingSwitch(String numberingSwitch) {
        switch (tocAndArrowNames.indexOf(numberingSwitch)) {
            case 7:
                return " \\* ROMAN";
            case 8:
                return " \\* roman";
            case 9:
                return " \\* ALPHABETIC";
            case 10:
                return " \\* alphabetic";
        }
        return null;
    }

    static String getFileNameFormat(String rawTarget) {
        if (MessageFormatter.indexOf(rawTarget, "", StringComparison.ORDINAL) != -1) {
            return "full";
        }
        return "name-and-extension";
    }

    /**
     * Only the formats "path" and "full" produce the switch form; every other format, null
     * included, gives plain FILENAME.
     */
    static String buildFileNameField(String format) {
        String suffix = "path".equals(format) || "full".equals(format) ? "" : null;
        if (suffix == null)
            return "FILENAME";
        return MessageFormatter.format("FILENAME \\* \\{0} \\*", (Object) suffix);
    }

    /**
     * The inverse of parsePercentToInt. A display value of 0.75 becomes (0.75 − 0.5) × 2 = 0.5,
     * which formats as 50%.
     */
    static String formatPercentFromFixed(int fixedValue) {
        double step1 = fixedValue / 65536.0;
        double step3 = (ImageData.toDisplayValue(step1) - 0.5) * 2;
        return formatPercent(step3);
    }

    static int parsePercentToInt(String value) {
        double percent = parsePercentValue(value);
        // Undoes the (x − 0.5) × 2 shift applied in formatPercentFromFixed: 0.5 becomes 0.5 / 2 +
        // 0.5 = 0.75 before fromDisplayValue.
        percent = percent / 2 + 0.5;
        percent = ImageData.fromDisplayValue(percent);

        return NodeUtils.toInt(percent);
    }

    static String formatDoubledFixed(int fixedValue) {
        // The left shift doubles the value, so 32768 (0.5 in 16.16) becomes 65536 and formats as
        // 100%. Inputs of 2^30 or more overflow and change sign.
        int doubled = fixedValue << 1;
        return formatPercent(doubled / 65536.0);
    }

    /**
     * The inverse of formatDoubledFixed's doubling: 100% parses to 1.0 and is halved to 0.5 before
     * conversion.
     */
    static int parsePercentHalf(String value) {
        double percent = parsePercentValue(value);
        return NodeUtils.toInt(percent / 2);
    }

    static String formatFixedPercent(int fixedValue) {
        return formatPercent(fixedValue / 65536.0);
    }

    static int parsePercent(String value) {
        double percent = parsePercentValue(value);
        return NodeUtils.toInt(percent);
    }

    /**
     * Scales a fraction to a whole percent, so 0.25 becomes 25 and then 25%.
     */
    private static String formatPercent(double value) {
        return NumberFormatter.formatNumber(MathUtils.round(value * 100)) + "%";
    }

    private static double parsePercentValue(String value) {
        // Every % sign is removed and the number is divided by 100 whether or not a sign was
        // present, so both 50% and 50 give 0.5.
        double percent = NumberFormatter.parseDouble(value.replace("%", ""));
        if (percent != 0.0) {
            percent /= 100;
        }
        return percent;
    }

    static int parseLengthToPoints(String value) {
        double length;
        if (NumberFormatter.isNumeric(value)) {
            length = 1;
            return NodeUtils.toIntValue((length *= 12.0));
        }
        // A percentage is taken relative to 12 points, so 150% gives 1.5 × 12 = 18.
        if (MessageFormatter.contains(value, "%", StringComparison.ORDINAL)) {
            double percent;
            percent = NumberFormatter.parseDouble(value.replace("%", ""));
            if (percent != 0.0) {
                percent /= 100;
            }
            length = 1;
            return NodeUtils.toIntValue((length *= percent) * 12.0);
        }

        // Values that are neither plain numbers nor percentages, such as lengths with units, are
        // handed to LengthParser.
        return LengthParser.parseLength(value);
    }

    /**
     * The width is divided by 8 and then multiplied by a per-icon factor; icons not listed keep
     * width / 8. Width 24 with icon 3 gives 3 × 3 = 9. getBorderWidthInTwips divides by the same
     * factors per line style.
     */
    static double getBorderLineLength(int borderIcon, int width) {
        double lineLength = width / 8.0;
        switch (borderIcon) {
            case 3:
                lineLength *= 3.0;
                break;
            case 10:
                lineLength *= 5.0;
                break;
            case 11:
            case 12:
                lineLength *= 2.5;
                break;
            case 13:
                lineLength *= 1.5;
                break;
            case 14:
            case 15:
                lineLength *= 2.0;
                break;
            case 16:
                lineLength *= 3.0;
                break;
            case 17:
            case 18:
                lineLength *= 3.25;
                break;
            case 19:
                lineLength *= 3.0;
                break;
            case 20:
                lineLength *= 3.0;
                break;
            case 21:
                lineLength *= 5.0;
                break;
            case 24:
            case 25:
                lineLength *= 1.5;
                break;
        }
        return lineLength;
    }

    /**
     * The width is divided by the factor for its line style, converted to points and then to
     * eighths via toTwipsRounded. For 0.1 with style 14, this gives 0.05 × 28.346 ≈ 1.417, times 8
     * ≈ 11.3 before rounding.
     */
    static int getBorderWidthInTwips(Border border, double b3Width) {
        double borderWidthUnits;
        switch (border.getLineStyle()) {
            case 3:
                borderWidthUnits = b3Width / 3.0;
                break;
            case 10:
                borderWidthUnits = b3Width / 5.0;
                break;
            case 11:
            case 12:
                borderWidthUnits = b3Width / 2.5;
                break;
            case 13:
                borderWidthUnits = b3Width / 1.5;
                break;
            case 14:
            case 15:
                borderWidthUnits = b3Width / 2.0;
                break;
            case 16:
                borderWidthUnits = b3Width / 3.0;
                break;
            case 17:
            case 18:
                borderWidthUnits = b3Width / 3.25;
                break;
            case 19:
                borderWidthUnits = b3Width / 3.0;
                break;
            case 20:
                borderWidthUnits = b3Width / 3.0;
                break;
            case 21:
                borderWidthUnits = b3Width / 5.0;
                break;
            case 24:
            case 25:
                borderWidthUnits = b3Width / 1.5;
                break;
            default:
                borderWidthUnits = b3Width;
                break;
        }
        // centimetres to points
        double borderWidthInPoints = borderWidthUnits * 28.34645669291339;

        int roundedTwips = toTwipsRounded(borderWidthInPoints);
        return roundedTwips;
    }

    // Rounds to eighths, keeping any positive width at least 1.
    private static int toTwipsRounded(double borderWidthInTwips) {
        // With 0.05 points the product is 0.4. If that rounds to 0, the positive width still
        // returns 1, so a thin border is kept. Zero and negative widths are returned as rounded.
        int eightsOfAnInch = FloatUtil.round(borderWidthInTwips * 8);
        if (eightsOfAnInch == 0 && borderWidthInTwips > 0)
            return 1;
        else
            return eightsOfAnInch;
    }

    static Shading applyShadingColor(String rawColor, Shading shading) {
        // A new Shading is created when none is passed, so callers must use the returned object.
        if (shading == null) shading = new Shading();
        // The literal transparent maps to Color2.EMPTY, not Color2.TRANSPARENT; any other text
        // goes through parseColor.
        shading.setBackgroundColor("transparent".equals(rawColor)
                ? Color2.EMPTY
                : parseColor(rawColor));
        return shading;
    }

    static MarkerStyle copyWith(
            ShapeAttrs currentArrow, int headIndex, boolean strokeHead) {
        // Arrow length code from the shape attributes, 1 when unset.
        int headLengthCodeIndex = strokeHead ? 467 : 469;
        // The stored attribute must be an Integer, or the cast throws ClassCastException.
        int headLengthCode = currentArrow.hasAttr(headLengthCodeIndex)
                ? (Integer) currentArrow.getAttr(headLengthCodeIndex)
                : 1;

        // The lookup key joins the arrow type name with the length code.
        String styleKey = MessageFormatter.format(
                "{0}{1}",
                EnumConverter.toArrowTypeName(headIndex),
                headLengthCode);

        // Table positions 11 to 55 map, in order, to five families of nine marker styles. Any key
        // outside that range, including a key not in the table, falls to the default branch.
        switch (tocAndArrowNames.indexOf(styleKey)) {
            case 11:
                return createArrowEnd("msArrowEnd_20_1", "msArrowEnd 1", "", "");
            case 12:
                return createArrowEnd("msArrowEnd_20_2", "msArrowEnd 2", "", "");
            case 13:
                return createArrowEnd("msArrowEnd_20_3", "msArrowEnd 3", "", "");
            case 14:
                return createArrowEnd("msArrowEnd_20_4", "msArrowEnd 4", "", "");
            case 15:
                return createArrowEnd("msArrowEnd_20_5", "msArrowEnd 5", "", "");
            case 16:
                return createArrowEnd("msArrowEnd_20_6", "msArrowEnd 6", "", "");
            case 17:
                return createArrowEnd("msArrowEnd_20_7", "msArrowEnd 7", "", "");
            case 18:
                return createArrowEnd("msArrowEnd_20_8", "msArrowEnd 8", "", "");
            case 19:
                return createArrowEnd("msArrowEnd_20_9", "msArrowEnd 9", "", "");

            case 20:
                return createArrowEnd("msArrowDiamondEnd_20_1", "msArrowDiamondEnd 1", "", "");
            case 21:
                return createArrowEnd("msArrowDiamondEnd_20_2", "msArrowDiamondEnd 2", "", "");
            case 22:
                return createArrowEnd("msArrowDiamondEnd_20_3", "msArrowDiamondEnd 3", "", "");
            case 23:
                return createArrowEnd("msArrowDiamondEnd_20_4", "msArrowDiamondEnd 4", "", "");
            case 24:
                return createArrowEnd("msArrowDiamondEnd_20_5", "msArrowDiamondEnd 5", "", "");
            case 25:
                return createArrowEnd("msArrowDiamondEnd_20_6", "msArrowDiamondEnd 6", "", "");
            case 26:
                return createArrowEnd("msArrowDiamondEnd_20_7", "msArrowDiamondEnd 7", "", "");
            case 27:
                return createArrowEnd("msArrowDiamondEnd_20_8", "msArrowDiamondEnd 8", "", "");
            case 28:
                return createArrowEnd("msArrowDiamondEnd_20_9", "msArrowDiamondEnd 9", "", "");

            case 29:
                return createArrowEnd("msArrowOpenEnd_20_1", "msArrowOpenEnd 1", "", "");
            case 30:
                return createArrowEnd("msArrowOpenEnd_20_2", "msArrowOpenEnd 2", "", "");
            case 31:
                return createArrowEnd("msArrowOpenEnd_20_3", "msArrowOpenEnd 3", "", "");
            case 32:
                return createArrowEnd("msArrowOpenEnd_20_4", "msArrowOpenEnd 4", "", "");
            case 33:
                return createArrowEnd("msArrowOpenEnd_20_5", "msArrowOpenEnd 5", "", "");
            case 34:
                return createArrowEnd("msArrowOpenEnd_20_6", "msArrowOpenEnd 6", "", "");
            case 35:
                return createArrowEnd("msArrowOpenEnd_20_7", "msArrowOpenEnd 7", "", "");
            case 36:
                return createArrowEnd("msArrowOpenEnd_20_8", "msArrowOpenEnd 8", "", "");
            case 37:
                return createArrowEnd("msArrowOpenEnd_20_9", "msArrowOpenEnd 9", "", "");

            case 38:
                return createArrowEnd("msArrowOvalEnd_20_1", "msArrowOvalEnd 1", "", "");
            case 39:
                return createArrowEnd("msArrowOvalEnd_20_2", "msArrowOvalEnd 2", "", "");
            case 40:
                return createArrowEnd("msArrowOvalEnd_20_3", "msArrowOvalEnd 3", "", "");
            case 41:
                return createArrowEnd("msArrowOvalEnd_20_4", "msArrowOvalEnd 4", "", "");
            case 42:
                return createArrowEnd("msArrowOvalEnd_20_5", "msArrowOvalEnd 5", "", "");
            case 43:
                return createArrowEnd("msArrowOvalEnd_20_6", "msArrowOvalEnd 6", "", "");
            case 44:
                return createArrowEnd("msArrowOvalEnd_20_7", "msArrowOvalEnd 7", "", "");
            case 45:
                return createArrowEnd("msArrowOvalEnd_20_8", "msArrowOvalEnd 8", "", "");
            case 46:
                return createArrowEnd("msArrowOvalEnd_20_9", "msArrowOvalEnd 9", "", "");

            case 47:
                return createArrowEnd("msArrowStealthEnd_20_1", "msArrowStealthEnd 1", "", "");
            case 48:
                return createArrowEnd("msArrowStealthEnd_20_2", "msArrowStealthEnd 2", "", "");
            case 49:
                return createArrowEnd("msArrowStealthEnd_20_3", "msArrowStealthEnd 3", "", "");
            case 50:
                return createArrowEnd("msArrowStealthEnd_20_4", "msArrowStealthEnd 4", "", "");
            case 51:
                return createArrowEnd("msArrowStealthEnd_20_5", "msArrowStealthEnd 5", "", "");
            case 52:
                return createArrowEnd("msArrowStealthEnd_20_6", "msArrowStealthEnd 6", "", "");
            case 53:
                return createArrowEnd("msArrowStealthEnd_20_7", "msArrowStealthEnd 7", "", "");
            case 54:
                return createArrowEnd("msArrowStealthEnd_20_8", "msArrowStealthEnd 8", "", "");
            case 55:
                return createArrowEnd("msArrowStealthEnd_20_9", "msArrowStealthEnd 9", "", "");
            default:
                // The fallback produces the same marker as position 15.
                return createArrowEnd("msArrowEnd_20_5", "msArrowEnd 5", "", "");
        }

    }

    /**
     * Each call builds a new MarkerStyle, so callers may change the result without affecting other
     * arrows.
     */
    private static MarkerStyle createArrowEnd(String name, String displayName, String attr, String attr2) {
        MarkerStyle arrowEnd = new MarkerStyle();
        arrowEnd.setName(name);
        arrowEnd.setDisplayName(displayName);
        arrowEnd.setViewBox(attr);
        arrowEnd.setPathData(attr2);
        return arrowEnd;
    }

    static String formatHalfValue(Object value) {
        // The value must be an Integer and is halved in floating point, so 3 gives 1.5 rather than
        // 1.
        return MessageFormatter.format("", NumberFormatter.formatNumber(((Integer) value) / 2.0d));
    }

    /**
     * Only the exact, case-sensitive value italic turns the style on. Null or any other value
     * turns it off, and the literal-first equals call means null does not throw.
     */
    static AttrRef getFontStyle(String odfName) {
        if ("italic".equals(odfName))
            return AttrRef.ON;
        else
            return AttrRef.OFF;
    }

    /**
     * normal maps to OFF and bold maps to ON. Any other value, including numeric weights and null,
     * is reported as unsupported and then treated as ON.
     */
    static AttrRef readFontWeight(OdfReaderContext context, String odfName) {
        AttrRef fontWeight = AttrRef.OFF;
        if ("normal".equals(odfName))
            fontWeight = AttrRef.OFF;
        else if ("bold".equals(odfName))
            fontWeight = AttrRef.ON;
        else {
            context.reportUnsupported(256, "style:text-properties", "fo:font-weight", odfName);
            fontWeight = AttrRef.ON;
        }
        return fontWeight;
    }

    static String formatRelativeWidth(Object relWidth, Object totalRelWidth) {
        int total = (Integer) totalRelWidth;
        // A total of zero yields 0 instead of dividing by zero. Otherwise 1 of 3 gives 33.33,
        // which rounds to 33 and produces "33% 100%".
        int percent = total == 0 ? 0 : FloatUtil.round((double) ((Integer) relWidth) * 100.0 / total);
        // Results beyond ±100 are clamped but keep their sign; 5 of 4 gives 125, which becomes
        // 100.
        if (Math.abs(percent) > 100) {
            percent = Integer.signum(percent) * 100;
        }

        return MessageFormatter.format("{0}% 100%", NumberFormatter.formatNumber(percent));
    }

    static int resolveWidthPercent(String widthPercentString, int tableWidthInTwips) {
        int percentIndex = MessageFormatter.indexOf(widthPercentString, "%", StringComparison.ORDINAL);

        int resolvedWidthPct = 0;
        if (!StringHelper.isNullOrEmpty(getScriptPosition(widthPercentString)) && percentIndex != -1) {
            // The part before the % sign is parsed and rounded to a whole percent.
            int pct = FloatUtil.round(NumberFormatter.parseDouble(widthPercentString.substring(0, percentIndex)));

            // Applies the percent to the table width, so 50 of 9000 twips gives 4500. When the
            // guard fails, the result stays 0.
            resolvedWidthPct = FloatUtil.round(pct * tableWidthInTwips / 100.0);
        }

        return resolvedWidthPct;
    }

    static String colorToHex(Color2 color, boolean positional) {
        // With positional set, an empty colour is written as the AUTO colour instead of returning
        // early. Otherwise transparent and empty colours return fixed strings before any hex is
        // built.
        if (positional && color.isEmpty()) {
            color = Color2.AUTO;
        } else {

            if (Color2.areEqual(color, Color2.TRANSPARENT)) {
                return "transparent";
            }

            if (color.isEmpty()) {
                return "";
            }
        }

        // One specific colour value is always written as an empty string.
        if (Color2.areEqual(color, new Color2(239, 240, 2, 0))) {
            return "";
        }

        // Alpha is written only when it is partial, neither 255 nor 0. A partial alpha gives the
        // #AARRGGBB form; otherwise the form is #RRGGBB.
        String alpha = color.getA() != 255 && color.getA() != 0 ? NumberFormatter.toHex(color.getA()) : "";

        String red = NumberFormatter.toHex(color.getR());
        String green = NumberFormatter.toHex(color.getG());
        String blue = NumberFormatter.toHex(color.getB());

        return MessageFormatter.format("#{0}{1}{2}{3}", alpha, red, green, blue);
    }

    /**
     * Same as colorToHex with positional set, so empty colours come out as AUTO rather than an
     * empty string.
     */
    static String colorToHexPlain(Color2 color) {
        return colorToHex(color, true);
    }

    static Color2 parseColor(String hexColor) {
        if ("transparent".equals(hexColor)) {
            return Color2.TRANSPARENT;
        }

        // The first character is read directly, so an empty string throws
        // StringIndexOutOfBoundsException and null throws NullPointerException. Text not starting
        // with # gives EMPTY.
        if (hexColor.charAt(0) != '#') {
            return Color2.EMPTY;
        }

        // Only the text after the last # is used.
        hexColor = MessageFormatter.substringAfterLast(hexColor, '#');

        String redStr;
        String greenStr;
        String blueStr;

        // Six digits are read as red, green and blue pairs; any length other than 6 or 8 gives
        // EMPTY.
        if (hexColor.length() == 6) {
            redStr = hexColor.substring(0, 2);
            greenStr = hexColor.substring(2, 4);
            blueStr = hexColor.substring(4, 6);

            return new Color2(NumberFormatter.parseHex(redStr), NumberFormatter.parseHex(greenStr), NumberFormatter.parseHex(blueStr));
        } else if (hexColor.length() == 8) {
            String alphaStr;
            alphaStr = hexColor.substring(0, 2);

            redStr = hexColor.substring(2, 4);
            greenStr = hexColor.substring(4, 6);
            blueStr = hexColor.substring(6, 8);

            return new Color2(NumberFormatter.parseHex(alphaStr), NumberFormatter.parseHex(redStr), NumberFormatter.parseHex(greenStr), NumberFormatter.parseHex(blueStr));
        }

        return Color2.EMPTY;
    }

    private static int parseOpacityFraction(String rawValue, boolean invert) {
        double fraction;
        // A % value is divided by 100; a bare number is taken as already being a fraction.
        if (MessageFormatter.contains(rawValue, "%", StringComparison.ORDINAL)) {
            fraction = NumberFormatter.parseDouble(rawValue.replace("%", "")) / 100.0;
        } else {
            fraction = NumberFormatter.parseDouble(rawValue);
        }
        // Transparency is the complement of opacity, so 30% inverted gives 1 − 0.3 = 0.7.
        double finalValue = invert ? (1 - fraction) : fraction;
        return NodeUtils.toInt(finalValue);
    }

    static int parseOpacityPercent(String value) {
        return parseOpacityFraction(value, false);
    }

    static int parseTransparencyPercent(String value) {
        return parseOpacityFraction(value, true);
    }

    private static String formatOpacity(int value, boolean invert) {
        // The cast to double comes before dividing by 65536, which avoids integer division. For
        // example, 16384 gives 25, and inverted gives 75%.
        double percent = MathUtils.round(((double) value) / 65536 * 100);
        percent = invert ? (100 - percent) : percent;
        return MessageFormatter.format("{0}%", NumberFormatter.formatNumber(percent));
    }

    static String formatOpacityPercent(int value) {
        return formatOpacity(value, false);
    }

    static String formatTransparencyPercent(int value) {
        return formatOpacity(value, true);
    }

    /**
     * Builds a single hex colour for a shading by blending its pattern colour into the background
     * according to the texture density.
     */
    static String getShadingHex(Shading shading) {
        Color2 pattern = shading.getForegroundColor();
        Color2 background = shading.getBackgroundColor();

        int textureCode = shading.getTexture();

        // Textures 0 and 65535 skip blending and use only the background. They return null when
        // the background is empty or transparent.
        if (textureCode == 0 || textureCode == 65535) {
            return background.isEmpty() || Color2.areEqual(background, Color2.TRANSPARENT) ? null : colorToHex(background, true);
        }

        double step = EnumConverter.getTexturePercentage(textureCode);

        // Alpha is blended and written only for a partial pattern alpha, matching the rule in
        // colorToHex.
        boolean fullOpacity = (pattern.getA() == 255 || pattern.getA() == 0);
        String alpha = fullOpacity ? "" : blendColorChannel(pattern, background, pattern.getA(), background.getA(), step);
        String red = blendColorChannel(pattern, background, pattern.getR(), background.getR(), step);
        String green = blendColorChannel(pattern, background, pattern.getG(), background.getG(), step);
        String blue = blendColorChannel(pattern, background, pattern.getB(), background.getB(), step);

        return MessageFormatter.format("#{0}{1}{2}{3}", alpha, red, green, blue);
    }

    /**
     * chRed and gRed are the pattern and background values of whichever channel is passed, not
     * only red.
     */
    private static String blendColorChannel(Color2 pattern, Color2 background, int chRed, int gRed, double step) {
        int channel;
        // A density of 1 takes the pattern channel unchanged, or the background channel when the
        // pattern colour is empty.
        if (FloatUtil.equals(step, 1)) {
            channel = pattern.isEmpty() ? gRed : chRed;
        } else {
            // When both channels are 0, an empty pattern over a set background stays 0. In every
            // other case the channel fades from 255 by the step; step 0.25 gives 255 − 63.75,
            // truncated to 191.
            if (chRed == 0 && gRed == 0) {
                if (pattern.isEmpty() && !background.isEmpty()) {
                    double value = gRed - gRed * step;
                    channel = (byte) (int) value & 0xff;
                } else {
                    double value = 0xff - step * 0xff;
                    channel = (byte) (int) value & 0xff;
                }
            } else {
                // A pattern channel of 255 leaves the background channel as is.
                if (chRed == 0xff) {
                    channel = gRed;
                } else {
                    // The channel moves from the larger value toward the smaller one by the step.
                    // For 200 and 100 at step 0.25 this gives 200 − 25 = 175.
                    double value = Math.max(chRed, gRed) - Math.abs(chRed - gRed) * step;
                    // The cast truncates, and masking with 0xff keeps the low 8 bits. 175 survives
                    // the round trip through byte, but values outside 0–255 wrap.
                    channel = (byte) (int) value & 0xff;
                }
            }
        }

        String result = NumberFormatter.toHex(channel);
        return result;
    }

    /**
     * Passes null as the false result, so a resolved false and an unresolved property both return
     * null.
     */
    static String selectStyleValue(AttrRef reference, AttrResettable inherited, int property, String defaultValue) {
        return selectStyleValueOrDefault(reference, inherited, property, defaultValue, null);
    }

    static String selectStyleValueOrDefault(AttrRef reference, AttrResettable inherited, int property, String onTrue, String onFalse) {
        Object direct;
        // A resolved value must be a Boolean; null means the property is not set directly or
        // through inheritance.
        if ((direct = reference.resolve(inherited, property)) != null) {
            if ((Boolean) direct) return onTrue;
            return onFalse;
        }
        return null;
    }

    static String unescapeIdentifier(String fieldName) {
        if (!StringHelper.isNullOrEmpty(fieldName))
            return fieldName;

        boolean onlyLettersAndDigits = true;
        int escapeSequences = 0;

        for (int c = 0; c < fieldName.length(); c++) {
            char character = fieldName.charAt(c);
            if (!StringHelper.isLetterOrDigit(character) && character != '_') {
                onlyLettersAndDigits = false;
                break;
            }
            if (character == '_') {
                escapeSequences++;
            }
        }

        // A name made only of letters, digits and at most one underscore cannot contain an escape,
        // which needs two underscores, so it is returned unchanged. The scan stops at the first
        // other character and marks the name as needing the pattern pass.
        if (onlyLettersAndDigits && escapeSequences < 2) {
            return fieldName;
        }

        String ret = fieldName;
        Iterator matches = escapedCharRules.matches(fieldName).iterator();
        while (matches.hasNext()) {
            NodeTextIndex match = (NodeTextIndex) matches.next();
            String value = match.getValue();
            if (StringHelper.isNullOrEmpty(value)) {
                // Strips the wrapping underscores and reads the rest as hex, so _2D_ becomes 0x2D,
                // a hyphen. Every occurrence of that sequence is then replaced.
                char ch = (char) NumberFormatter.parseHex(MessageFormatter.trimChar(value, '_'));
                ret = ret.replace(value, Character.toString(ch));
            }
        }

        return ret;
    }

    static String escapeIdentifier(String name) {
        if (!StringHelper.isNullOrEmpty(name)) return name;

        boolean validChars = true;
        for (int c = 0; c < name.length(); c++) {
            char current = name.charAt(c);

            if (!StringHelper.isWhiteSpace(current)) {

                if (!(StringHelper.isDigit(current) && c != 0)) {

                    if (!(current == '_' && c != 0)) {
                        validChars = false;
                        break;
                    }
                }
            }
        }

        if (validChars) {
            return name;
        }

        String escaped = name;

        // Taking the first character requires a non-empty name.
        String firstChar = name.substring(0, 1);
        String hex;

        MatchCollection leadingMatches;
        // Only the first match on the leading character is used. The character c becomes _
        // followed by charToHex(c) and _, and the unchanged remainder of the name is appended.
        if ((leadingMatches = leadingCharRules.matches(firstChar)).getCount() > 0) {
            NodeTextIndex leadingMatch = leadingMatches.get(0);
            hex = NumberFormatter.charToHex(leadingMatch.getValue().charAt(0));
            String replacement = MessageFormatter.format("_{0}_", hex);
            escaped = MessageFormatter.format("{0}{1}", replacement, name.substring(1));
        }

        String rest = name.substring(1);
        // The remaining characters are matched separately from the first, using innerCharRules.
        Iterator others = innerCharRules.matches(rest).iterator();
        while (others.hasNext()) {
            NodeTextIndex other = (NodeTextIndex) others.next();
            String value = other.getValue();
            hex = NumberFormatter.charToHex(value.charAt(0));
            String replacement = MessageFormatter.format("_{0}_", hex);
            // String.replace changes every occurrence in the whole escaped string, including the
            // already escaped prefix, so each distinct matched text is handled once for all of its
            // positions.
            escaped = escaped.replace(value, replacement);
        }

        return escaped;
    }

    static String resolveHref(String hrefRaw, String packageRoot, boolean rootIsUri) {
        // When rootIsUri is false, the raw value first goes through WeRef.parse and only its HRef
        // part is used.
        String href = rootIsUri ? hrefRaw : WeRef.parse(hrefRaw).getHRef();
        // Absolute URIs are returned unchanged, with no path normalisation.
        if (PathHelper.isAbsoluteUri(href)) {
            return href;
        }
        // Any href that isRelativePath rejects resolves to an empty string.
        if (!isRelativePath(href)) {
            return "";
        }
        if (!PathHelper.isRooted(href)) {
            // Only the part after the last slash or backslash is kept, so directories in a
            // relative href are dropped; Pictures/img.png under root pkg combines to pkg plus
            // img.png.
            String packagePath = PathHelper.combine(packageRoot, MessageFormatter.afterLastSeparator(href, pathSeparators));
            // Backslashes are turned into forward slashes so the result uses package-style
            // separators.
            return PathHelper.getFullPath(packagePath).replace("\\", "/");
        }

        String path = PathHelper.normalize(href).replace("\\", "/");
        return path;
    }

    static boolean hasVisibleBorder(String borderValue) {
        if (!"none".equals(borderValue)) {
            // The second space-separated token is read as the width, so the value must have at
            // least two tokens. A width of zero counts as no border.
            String[] borderProps = MessageFormatter.split(borderValue, ' ');
            int borderWidth = LengthParser.parseLength(borderProps[1]);
            return borderWidth > 0;
        }
        return false;
    }

    static String encodePath(String path) {
        return PathHelper.escape(path);
    }

    static String getScriptPosition(String value) {
        // The match is a case-sensitive prefix test, so superscript yields super. The sub test
        // runs only after super fails.
        if (MessageFormatter.startsWith(value, "super", StringComparison.ORDINAL)) {
            return "super";
        }
        if (MessageFormatter.startsWith(value, "sub", StringComparison.ORDINAL)) {
            return "sub";
        }
        return "";
    }

    static String getFileName(String href) {
        // Returns the text after the last forward slash.
        return MessageFormatter.substringAfterLast(href, '/');
    }

    static String toRootPath(String pathInsidePackage) {
        // Adds a slash without checking for an existing one, so /a becomes //a.
        return "/" + pathInsidePackage;
    }

    static boolean isPackageRootPart(String pathInsidePackage) {
        // An exact, case-sensitive match against four names with a leading slash, the same form
        // toRootPath produces; toRootPath("content.xml") matches.
        if ("/content.xml".equals(pathInsidePackage) || "/meta.xml".equals(pathInsidePackage) || "/settings.xml".equals(pathInsidePackage) || "/styles.xml".equals(pathInsidePackage)) {
            return true;
        }
        return false;
    }

    /**
     * The first entry whose name matches decides the result. A null list or no match returns
     * false.
     */
    static boolean isEntryEncrypted(XmlEntry entry, ArrayList<EmbeddedFile> encryptedEntries) {
        if (encryptedEntries != null) {
            for (EmbeddedFile encryptedEntry : encryptedEntries) {
                if (MessageFormatter.namesEqual(encryptedEntry.getEntryName(), entry.getName())) {
                    return encryptedEntry.isEncrypted();
                }
            }
        }
        return false;
    }

    /**
     * resolveHref returns an empty string whenever this returns false.
     */
    private static boolean isRelativePath(String href) {
        if (StringHelper.isNullOrEmpty(href) && MessageFormatter.indexOfAny(href, emptyChars) == -1) {
            return true;
        }
        return false;
    }
}
