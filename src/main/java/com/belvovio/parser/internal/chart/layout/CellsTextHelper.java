/*
 * Static text helpers for chart layout over cell templates. They split call-style argument text,
 * match names, unwrap bracketed text, convert length strings to pixels, count values in a data
 * table column, build a data table from an object collection, and expand {R}, {C}, offset and
 * range placeholders into cell references. The methods keep no state beyond the constant unit
 * table, so any of them can be called in any order.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.templates.markers.data.values.ValueCollector;
import com.belvovio.parser.internal.cells.templates.markers.system.lang.DoubleParser;
import com.belvovio.parser.internal.cells.templates.markers.system.lang.IntegerConverter;
import com.belvovio.parser.internal.cells.templates.markers.system.lang.StringBuilderConverter;
import com.belvovio.parser.internal.cells.templates.markers.system.lang.StringComparison;
import com.belvovio.parser.internal.cells.templates.markers.system.lang.TypeCast;
import com.belvovio.parser.internal.cells.templates.markers.system.lang.collections.ListOperations;
import com.belvovio.parser.internal.cells.templates.markers.system.text.switching.StringSwitchMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class CellsTextHelper {

    // Length units understood by parseLength; any other suffix is treated as points.
    private static final StringSwitchMap LENGTH_UNITS = new StringSwitchMap("px", "in", "cm");

    /**
     * Null counts as empty; when tryCast yields a String, only "" counts, so whitespace text is
     * not empty.
     */
    static boolean isNullOrEmpty(Object str) {
        if (str == null) {
            return true;
        }
        String s = TypeCast.tryCast(str, String.class);
        if (s != null) {
            return "".equals(s);
        }
        return false;
    }

    /**
     * Splits call-style text into the name and its top-level arguments. ',' and ')' close the
     * current item, while brackets, quotes and nested parentheses are copied whole into one item.
     * For example, "F(a,(b,c))" gives "F", "a" and "(b,c)".
     */
    static String[] splitArguments(String text) {
        ArrayList list = new ArrayList();
        int num1 = 0;
        int num2 = 0;
        char[] charArray = text.toCharArray();
        StringBuilder stringBuilder = new StringBuilder(charArray.length);
        for (int index = 0; index < charArray.length; ++index) {
            switch (charArray[index]) {
                case '(':
                    // num2 counts every '(' seen and is never decreased, so only the very first
                    // '(' acts as the opener. Every later one, even after the first group has
                    // closed, starts a nested group that is copied whole.
                    if (++num2 == 1) {
                        ListOperations.add(list, StringBuilderConverter.toText(stringBuilder));
                        stringBuilder = new StringBuilder(charArray.length);
                        break;
                    }
                    stringBuilder.append(charArray[index]);
                    num1 = 1;
                    // Copies through the matching ')' using num1 as the depth. If the text ends
                    // first, the partial group stays in the buffer and is added after the loop.
                    for (++index; index < charArray.length; ++index) {
                        stringBuilder.append(charArray[index]);
                        if (charArray[index] == ')') {
                            if (--num1 == 0) {
                                break;
                            }
                        }
                        else if (charArray[index] == '(') {
                            ++num1;
                        }
                    }
                    break;
                // The buffer is closed even when empty, so a ')' right after the first '(' adds an
                // item built from an empty buffer.
                case ')':
                    ListOperations.add(list, StringBuilderConverter.toText(stringBuilder));
                    stringBuilder = new StringBuilder(charArray.length);
                    break;
                case ',':
                    ListOperations.add(list, StringBuilderConverter.toText(stringBuilder));
                    stringBuilder = new StringBuilder(charArray.length);
                    break;
                case '[':
                    stringBuilder.append(charArray[index]);
                    num1 = 1;
                    // Keeps commas and parentheses inside brackets in one item, so "[b,c]" stays
                    // whole; num1 tracks nested brackets.
                    for (++index; index < charArray.length; ++index) {
                        stringBuilder.append(charArray[index]);
                        switch (charArray[index]) {
                            case '[':
                                ++num1;
                                break;
                            case ']':
                                --num1;
                                break;
                        }
                        if (num1 == 0) {
                            break;
                        }
                    }
                    break;
                case '"':
                    stringBuilder.append(charArray[index]);
                    for (++index; index < charArray.length; ++index) {
                        if (charArray[index] == '"') {
                            stringBuilder.append(charArray[index]);
                            // A doubled quote is an escaped quote inside the literal
                            if (index + 1 < charArray.length && charArray[index + 1] == '"') {
                                // Appends the quote a second time and steps onto the second quote,
                                // which the loop then passes. The escaped pair therefore stays as
                                // two quotes in the item.
                                stringBuilder.append(charArray[index++]);
                            }
                            else {
                                break;
                            }
                        }
                        else {
                            stringBuilder.append(charArray[index]);
                        }
                    }
                    break;
                default:
                    stringBuilder.append(charArray[index]);
                    break;
            }
        }
        // Trailing text with no closing ',' or ')' becomes the last item; an empty tail is not
        // added.
        if (stringBuilder.length() != 0) {
            ListOperations.add(list, StringBuilderConverter.toText(stringBuilder));
        }
        String[] strArray = new String[list.size()];
        for (int index = 0; index < strArray.length; ++index) {
            strArray[index] = (String) list.get(index);
        }
        return strArray;
    }

    /**
     * Linear scan: with duplicate names the first match wins, and -1 means no entry matched.
     */
    static int indexOfName(String[] names, String name)
    {
        for(int i = 0; i < names.length; i++)
            if(StringComparison.compare(names[i], name, true) == 0)
                return i;
        return -1;
    }

    static String stripBrackets(String text) {
        if (text == null)
            return null;
        // Only text longer than two characters is unwrapped, so "[]" comes back unchanged while
        // "[a]" becomes "a". Text that does not both start with '[' and end with ']' is returned
        // as is.
        if (text.length() > 2
                && text.charAt(0) == '['
                && text.charAt(text.length() - 1) == ']')
        {
            text = text.substring(1, 1 + (text.length() - 2));
            if (text == null || "".equals(text))
                return null;
        }
        return text;
    }

    /**
     * Converts a length such as "12", "3px", "1in" or "2cm" to pixels. screenResolution acts as
     * pixels per inch.
     */
    static int parseLength(String s, int screenResolution) {

        int i;
        int tagIndx = -1;
        // Finds where the trailing run of letters starts; tagIndx is one past the last non-letter.
        // A string of only letters, or an empty one, leaves tagIndx at -1 and yields 0.
        for (i = s.length() - 1; i >= 0; i--)
            if (!Character.isLetter(s.charAt(i))) {
                tagIndx = i + 1;
                break;
            }
        if (tagIndx == -1)
            return 0;

        double v;
        String tag = "pt";

        // With no letter suffix, the whole string is the number and the unit stays points.
        if (tagIndx == s.length())
            v = DoubleParser.parse(s);
        else {
            v = DoubleParser.parse(s.substring(0, 0 + tagIndx));
            tag = s.substring(tagIndx);
        }

        // px only truncates the number. in and cm scale by screenResolution and round half up:
        // "2cm" at 96 gives 2*96/2.54 = 75.6, plus 0.5, giving 76.
        switch (LENGTH_UNITS.indexOf(tag.trim().toLowerCase())) {
            case 0:
                return (int) v;
            case 1:
                return (int) (v * screenResolution + 0.5);
            case 2:
                return (int) (v * screenResolution / 2.54 + 0.5);
        }

        // Points and any unknown unit use 72 points per inch, so "12" at 96 gives 12*96/72 = 16.
        return (int) (v * screenResolution / 72.0 + 0.5);
    }

    /**
     * Rewinds the table and sums value entries held in column.key over all rows. With one value
     * field, each cell that is a Collection adds its size and any other cell adds nothing. With
     * several fields, each row adds the size of what ValueCollector.collect gathers.
     */
    static int countMatches(ICellsDataTable dataTable, MarkerColumn column, String[] valueFields)
    {
        int count = 0;
        if (valueFields.length == 1) {
            dataTable.beforeFirst();
            while (dataTable.next()) {
                Object obj = dataTable.get(column.key);
                if (obj instanceof Collection) {
                    count += ((Collection) obj).size();
                }
            }
        }
        else {
            dataTable.beforeFirst();
            while (dataTable.next()) {
                count += ValueCollector.collect(valueFields, dataTable.get(column.key)).size();
            }
        }
        // The result is never below 1; a table with no rows or no values still reports one.
        if (count == 0) {
            return 1;
        }
        return count;
    }

    /**
     * Reads every element through the public methods, inherited ones included, of the first
     * element's runtime class. An empty collection gives null.
     */
    static ICellsDataTable createDataTable(Collection collection,
                                           ArrayList columns, boolean headers, String[] valueFields)
    {
        Iterator iterator = collection.iterator();
        if (iterator.hasNext()) {
            Class type = iterator.next().getClass();
            return new ObjectCollectionDataTable(collection, type.getMethods());
        }
        return null;
    }

    /**
     * Replaces {R} and {C}, in either case, with the 1-based row number rIndx+1 and the column
     * name for cIndx. It also replaces {n}, {+n} and {-n} with a row or column shifted by n. After
     * a replacement, scanning resumes at the same index in the rewritten text.
     */
    static String expandCellPlaceholders(String text, int rIndx, int cIndx)
    {
        StringBuilder sb = new StringBuilder(text);
        for (int i = 0; i < sb.length(); i++)
            if (sb.charAt(i) != '{')
                continue;
            else if ((sb.charAt(i + 1) == 'R' || sb.charAt(i + 1) == 'r') && sb.charAt(i + 2) == '}') {
                sb.delete(i, i + 3);
                sb.insert(i, IntegerConverter.format(rIndx + 1));
            }
            else if ((sb.charAt(i + 1) == 'C' || sb.charAt(i + 1) == 'c') && sb.charAt(i + 2) == '}') {
                sb.delete(i, i + 3);
                sb.insert(i, CellsHelper.columnIndexToName(cIndx));
            }
            else
            {
                // Relative offset placeholder such as {+1} or {-2}
                int j = i + 1;
                // Only digits and signs may come before '}'. Any other character ends the inner
                // scan and leaves the brace text as written.
                while (j < sb.length())
                    if (sb.charAt(j) >= '0' && sb.charAt(j) <= '9' || sb.charAt(j) == '+' || sb.charAt(j) == '-')
                        j++;
                    else if (sb.charAt(j) == '}') {
                        int step;
                        try {
                            step = IntegerConverter.parse(sb.substring(i + 1, i + 1 + (j - i - 1)));
                        }
                        catch (Exception ex) {
                            // If the offset text fails to parse, the placeholder is left as
                            // written and scanning goes on.
                            break;
                        }

                        // The character after '}' picks the axis. A '$', a digit or a '{' means a
                        // row part follows, so the offset shifts the column, as in "{+1}5".
                        // Otherwise it shifts the row: rIndx 4 with "A{+2}" gives "A7".
                        boolean newCol = false;
                        if (j + 1 < sb.length())
                            switch (sb.charAt(j + 1)) {
                                case '$': case '0': case '1': case '2': case '3':
                                case '4': case '5': case '6': case '7': case '8':
                                case '9': case '{':
                                    newCol = true;
                            }
                        if (newCol) {
                            String newColName = CellsHelper.columnIndexToName(cIndx + step);
                            sb.delete(i, i + (j - i + 1));
                            sb.insert(i, newColName);
                        }
                        else {
                            String newRowName = IntegerConverter.format(rIndx + 1 + step);
                            sb.delete(i, i + (j - i + 1));
                            sb.insert(i, newRowName);
                        }
                        break;
                    }
                    else
                        break;
            }
        return StringBuilderConverter.toText(sb);
    }

    /**
     * Rewrites each brace group as a cell range that runs from row rIndx to row rMax.
     */
    static String expandRangePlaceholders(
            String text,
            boolean isCellPlaceholders,
            int rIndx,
            int cIndx,
            int rMax,
            int cMax)
    {
        char[] arText = text.toCharArray();

        // Cell mode makes the 0-based rows 1-based, so rIndx 0 and rMax 9 become rows 1 and 10.
        if (isCellPlaceholders) {
            rIndx++;
            rMax++;
        }

        int start, sep;
        boolean numbers;

        StringBuilder expandedText = new StringBuilder(arText.length);
        for (int i = 0; i < arText.length; i++) {
            char ch = arText[i];
            if (ch == '{') {
                start = i;
                sep = -1;
                numbers = false;
                i++;
                // Scans to the closing '}', keeping the last ':' position and whether any digit
                // appears. An unclosed '{' makes the whole result null.
                while (i < arText.length) {
                    char ch2 = arText[i];
                    if (ch2 == '}')
                        break;
                    else if (ch2 == ':')
                        sep = i;
                    else if (Character.isDigit(ch2))
                        numbers = true;
                    i++;
                }
                if (i == arText.length)
                    return null;

                if (isCellPlaceholders) {
                    // Digits mean column offsets from cIndx. With cIndx 1, "{0:2}" becomes column
                    // 1 at row 1, then ':', then column 3 at row 10.
                    if (numbers) {
                        // Column placeholders used
                        if (sep != -1) {
                            // Range placeholder
                            CellsHelper.appendColumnName(expandedText, cIndx + IntegerConverter.parse(text.substring(start + 1, start + 1 + (sep - start - 1))));
                            expandedText.append(rIndx);
                            expandedText.append(':');
                            CellsHelper.appendColumnName(expandedText, cIndx + IntegerConverter.parse(text.substring(sep + 1, sep + 1 + (i - sep - 1))));
                            expandedText.append(rMax);
                        }
                        else {
                            // Single column placeholder (1:1 such as C3:C3)
                            int col = cIndx + IntegerConverter.parse(text.substring(start + 1, start + 1 + (i - start - 1)));
                            CellsHelper.appendColumnName(expandedText, col);
                            expandedText.append(rIndx);
                            expandedText.append(':');
                            CellsHelper.appendColumnName(expandedText, col);
                            expandedText.append(rMax);
                        }
                    }
                    else if (sep != -1) {
                        expandedText.append(arText, start + 1, sep - start - 1);
                        expandedText.append(rIndx);
                        expandedText.append(':');
                        expandedText.append(arText, sep + 1, i - sep - 1);
                        expandedText.append(rMax);
                    }
                    else {
                        expandedText.append(arText, start + 1, i - start - 1);
                        expandedText.append(rIndx);
                        expandedText.append(':');
                        expandedText.append(arText, start + 1, i - start - 1);
                        expandedText.append(rMax);
                    }
                }
            }
            else
                expandedText.append(ch);
        }
        return StringBuilderConverter.toText(expandedText);
    }
}
