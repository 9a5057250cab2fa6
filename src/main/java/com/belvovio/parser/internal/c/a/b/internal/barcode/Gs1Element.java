/*
 * Holds one GS1 application identifier with its data value and the rule that applies to it. Static
 * helpers search, join and reformat lists or strings of such elements. formatGs1 asks
 * Gs1Parser.findRule where each AI ends and how far its data runs, and puts parentheses around
 * each recognised AI. The instance checks test the value's digits, date format or numeric range.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcode;

import com.belvovio.parser.internal.vendor.library.components.internal.collections.Collection2;
import com.belvovio.parser.internal.vendor.library.components.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.vendor.library.components.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.vendor.library.components.internal.validation.RangeValidator;

/// <summary>
/// GS1 Element.
/// </summary>
public class Gs1Element {
    private String applicationId;
    private String value;
    /**
     * Rule attached through setInfo; the constructor leaves it null.
     */
    private ElementRule info;

    public Gs1Element(String appId, String value) {
        this.setApplicationId(appId);
        this.setValue(value);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String id) {
        applicationId = id;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String v) {
        value = v;
    }

    public ElementRule getInfo() {
        return info;
    }

    public void setInfo(ElementRule rule) {
        info = rule;
    }

    /**
     * Gets the AI code.
     */
    public String getAiCode() {
        return getApplicationId();
    }

    /**
     * Gets data value.
     */
    public String getDataValue() {
        return getValue();
    }

    /**
     * Finds a first element with the specified application id. Returns null if no such element exists.
     */
    public static Gs1Element findByApplicationId(Collection2<Gs1Element> all, String applicationId) {
        // Linear search in iteration order, so with duplicate ids the earliest element wins.
        for (Gs1Element e : all) {
            if (StringHelper.areEqual(e.getApplicationId(), applicationId)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Appends applicationId + value sequence for each element.
     */
    public static String toElementString(ObjectList<Gs1Element> all) {
        String sb = "";

        // Ids and values are joined with no separator between them or between elements; an empty
        // list gives an empty string.
        for (Gs1Element element : all) {
            sb += StringHelper.concatAll(new String[]{element.getApplicationId(), element.getValue()});
        }
        return sb;
    }

    /**
     * Formats GS1 data from line-separated format to parenthesis format.
     */
    public static String formatGs1(String gs1data) {
        int index = 0;
        String[] lines = StringHelper.split(gs1data, '\n');
        String res = "";
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() == 0) {
                continue;
            }
            String line = lines[i];
            // A line starting with (01) begins scanning at index 18, skipping the bracketed (01)
            // and the 14 characters after it.
            if (StringHelper.startsWith(line, "(01)")) {
                index = 18;
            } else {
                index = 0;
            }
            // Each pass reads an AI candidate at index, brackets it and jumps past the data length
            // the rule allows; the loop stops once fewer than three characters remain from index
            // onward.
            while (index + 2 < line.length()) {
                char[] symbols = StringHelper.toCharArray(line);
                if (symbols.length <= index + 1) {
                    continue;
                }
                String aiCode = StringHelper.Empty;
                // Collects up to four characters from index, never including the line's last
                // character.
                for (int k = index; k < MathUtil.min(index + 4, symbols.length - 1); k++) {
                    aiCode = StringHelper.concat(aiCode, StringHelper.fromChars(new char[]{symbols[k]}));
                }

                ElementRule rule = null;
                if (Gs1Parser.findRule(aiCode) != null) {
                    rule = Gs1Parser.findRule(aiCode);
                }
                // no known AI code: keep the line as it is
                if (rule == null) {
                    line = lines[i];
                    break;
                }

                if (!"".equals(rule.prefix)) {
                    // length of the AI code
                    int i1 = rule.prefix.length();
                    // For these prefixes the bracket also takes one more digit, and for 32 two
                    // more; prefix 310 gives i1 = 4, so 3102 becomes (3102).
                    if ("393".equals(rule.prefix) || "392".equals(rule.prefix) || "310".equals(rule.prefix)) {
                        i1++;
                    }

                    if ("32".equals(rule.prefix)) {
                        i1 += 2;
                    }

                    i1 = MathUtil.min(i1, symbols.length);
                    // wrap the AI code in parentheses
                    line = StringHelper.insert(StringHelper.insert(line, index, "("), index + 1 + i1, ")");
                    //index shift
                    int dist = rule.minLength;
                    if (!rule.isFixedLength()) {
                        dist = rule.maxLength;
                    }
                    // The new index skips both brackets, the AI and dist data characters: a
                    // two-digit prefix with fixed length 6 at index 0 moves the next read to 1 + 2
                    // + 1 + 6 = 10. Variable-length rules advance by maxLength.
                    index = index + 1 + i1 + 1 + dist;
                }
            }
            // Formatted lines are joined with no separator.
            res = StringHelper.concat(res, line);
        }
        return res;
    }

    // checking the input value is in a range
    public boolean isApplicationIdInRange(int from, int to) {
        return RangeValidator.isInRange(getApplicationId(), from, to);
    }

    // checking the input value is in a range
    public boolean isValueInRange(int from, int to) {
        return RangeValidator.isInRange(getValue(), from, to);
    }

    // check for the correspondence to a format
    public boolean matchesFormat(String format) {
        try {
            // The value must parse exactly against format under the invariant culture; any
            // RuntimeException from parsing counts as no match.
            DateTime2.parseExact(getValue(), format, CultureInfo2.getInvariantCulture());
        } catch (RuntimeException ignored) {
            return false;
        }
        return true;
    }

    /**
     * An empty value counts as numeric, since the loop never runs.
     */
    public boolean isValueNumeric() {
        for (int i = 0; i < getValue().length(); i++) {
            if (!CharHelper.isDigit(getValue().charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
