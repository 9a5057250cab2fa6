/*
 * Reads up to four numbers with unit suffixes from a margin string, in the order top, right,
 * bottom, left. For each one it records the value and whether its text contains "in". Margins not
 * found stay 0, with their inches flag false.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;

class PageMarginsParser {
    private double marginTop;
    private double marginBottom;
    private double marginRight;
    private double marginLeft;
    private boolean topIsInches;
    private boolean leftIsInches;
    private boolean rightIsInches;
    private boolean bottomIsInches;

    public PageMarginsParser(String inputMargins) {
        String inputMargins2 = inputMargins;
        // Each match is an optional minus sign and digits, then any run of characters other than
        // space, comma, right parenthesis or backtick. So "1.5in" is matched whole.
        RegexSplitter regexSplitter = new RegexSplitter("[-]?[0-9]+([^ ,\\)`]*)");
        for (int i = 0; i < 4; ++i) {
            RegexMatch regexMatch = regexSplitter.match(inputMargins2);
            if (regexMatch.isSuccess()) {
                // Keeps only the text after the match, so the next pass finds the next number.
                inputMargins2 = StringHelper.substring(inputMargins2, regexMatch.getStart() + regexMatch.getLength(), inputMargins2.length() - (regexMatch.getStart() + regexMatch.getLength()));
                switch (i) {
                    case 0: {
                        // A match begins with a digit or minus, so "in" can only be found after
                        // index 0. For example, "2in" gives true and "12pt" gives false.
                        this.topIsInches = StringHelper.indexOf(regexMatch.getValue(), "in") > 0;
                        this.marginTop = parseMargin(regexMatch.getValue());

                        break;
                    }
                    case 1: {
                        this.rightIsInches = StringHelper.indexOf(regexMatch.getValue(), "in") > 0;
                        this.marginRight = parseMargin(regexMatch.getValue());

                        break;
                    }
                    case 2: {
                        this.bottomIsInches = StringHelper.indexOf(regexMatch.getValue(), "in") > 0;
                        this.marginBottom = parseMargin(regexMatch.getValue());

                        break;
                    }
                    case 3: {
                        this.leftIsInches = StringHelper.indexOf(regexMatch.getValue(), "in") > 0;
                        this.marginLeft = parseMargin(regexMatch.getValue());

                        break;
                    }
                }

            } else {
                // Stops at the first failed match. For example, "1in 2in" sets top and right,
                // while bottom and left stay 0.
                break;
            }
        }
    }

    /**
     * Removes any trailing non-digit unit suffix before parsing. For example "72pt" parses as 72,
     * "1.5in" as 1.5, and a value with no suffix, such as "12", as 12.
     */
    private static double parseMargin(String value) {
        // Parses with the invariant culture, so the decimal separator is a dot whatever the
        // default locale.
        return DoubleHelper.parse(value.replaceAll("[^0-9]+$", ""), Cultures.getInvariantCulture());
    }

    public final double getMarginTop() {
        return this.marginTop;
    }

    public final double getMarginBottom() {
        return this.marginBottom;
    }

    public final double getMarginRight() {
        return this.marginRight;
    }

    public final double getMarginLeft() {
        return this.marginLeft;
    }

    public final boolean isTopInches() {
        return this.topIsInches;
    }

    public final boolean isLeftInches() {
        return this.leftIsInches;
    }

    public final boolean isRightInches() {
        return this.rightIsInches;
    }

    public final boolean isBottomInches() {
        return this.bottomIsInches;
    }

    /**
     * True when all four margins are 0. That covers input with no numbers as well as input whose
     * numbers are all zero.
     */
    public final boolean isEmpty() {
        return this.marginTop == 0.0D && this.marginBottom == 0.0D && this.marginRight == 0.0D && this.marginLeft == 0.0D;
    }
}
