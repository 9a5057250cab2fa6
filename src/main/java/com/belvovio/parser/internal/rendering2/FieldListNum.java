/*
 * Handles a list number field with an optional list-name argument and the \l (level) and \s
 * (start) switches. Helpers turn those switch strings into integers, and the layout source is
 * built by ListLayoutSources. parseNumber gives -1 for missing or non-numeric text, and the
 * helpers pass that -1 through.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

public class FieldListNum extends Field implements FieldSwitchProvider {
    public FieldListNum() {
    }

    @Override
    final LayoutSource getLayoutSource() throws Exception {
        return ListLayoutSources.fromField(this);
    }

    public String getListName() {
        return this.getAttributes().getValue(0);
    }

    public void setListName(String value) throws Exception {
        this.getAttributes().setValue(0, value);
    }

    public boolean hasListName() {
        return this.getAttributes().hasValue(0);
    }

    public String getListLevel() {
        return this.getAttributes().getSwitchValue("\\l", false);
    }

    public void setListLevel(String value) throws Exception {
        this.getAttributes().setSwitchValue("\\l", value);
    }

    final int getZeroBasedLevel() {
        int level = parseNumber(this.getListLevel());
        // Converts the one-based level to zero-based. -1 (missing or invalid) and 0 pass through
        // unchanged, so "3" becomes 2, "1" becomes 0 and "0" stays 0.
        return level <= 0 ? level : level - 1;
    }

    public String getStartingNumber() {
        return this.getAttributes().getSwitchValue("\\s", false);
    }

    public void setStartingNumber(String value) throws Exception {
        this.getAttributes().setSwitchValue("\\s", value);
    }

    final int getStartingNumberValue() {
        // For example, "123456" parses to 123456, the loop reduces it to 12345 and then 1234, and
        // 1234 is returned. A -1 from a missing switch is returned unchanged.
        int value = parseNumber(this.getStartingNumber());
        // Drops trailing digits until at most four digits remain.
        while (value > 9999) {
            value /= 10;
        }
        return value;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public int getSwitchType(String switchName) {
        // Both switches, \l and \s, take a value, so each gives 2. Any other name gives 0.
        switch (FieldListNum.switchLookup.indexOf(switchName)) {
            case 0:
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    private static int parseNumber(String number) {
        // The first character must be a digit, so leading spaces or a sign such as "-5" give -1
        // even though the text is trimmed afterwards.
        if (MessageFormatter.isEmpty(number) || !Character.isDigit(number.charAt(0))) {
            return -1;
        }
        int value = 0;
        // Integer.MIN_VALUE is the parse-failure sentinel. Failed parses are reported as -1, like
        // empty input.
        if ((value = NumberFormatter.tryParse(StringHelper.trim(number))) != Integer.MIN_VALUE) {
            return value;
        }
        return -1;
    }

    private static final NameIndex switchLookup = new NameIndex(new String[]{"\\l", "\\s"});
}
