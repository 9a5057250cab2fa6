/*
 * Produces the text of a list-number label and lays it out as one text run. The constructor
 * formats the owning shape's current number by its scheme code. It then feeds each character into
 * a single TextRunLayout placed at the given start point and adds that layout, which getPosition
 * reads as index 0. Letter schemes go through toColumnName, Roman ones through toRoman, and
 * decimal ones print the number as is.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class NumberingLabel extends TextElement {
    public NumberingLabel(NumberedShape shape, ShapeFormula formula, ShapeSettings settings, ElementData data, ShapeStyle style, PointD3 start) {
        super(shape, formula, settings, data, style);

        ShapeStyle st = getStyle();
        TextRunLayout layout = new TextRunLayout(st, start);
        // formatNumbering runs after super, reading the shape back through getShape and casting it
        // to NumberedShape.
        String text = formatNumbering();
        for (int i = 0; i < text.length(); i++) {
            layout.appendChar(text.charAt(i));
        }

        addLayout(layout);
    }

    @Override
    public PointD3 getPosition() {
        // Relies on the constructor having added its layout first.
        return getLayouts()[0].getPosition();
    }

    // Letters of the bijective base-26 sequence: A..Z, AA, AB, ...
    private String toColumnName(int value) {
        // Worked example for 28: id becomes 27, and 27 % 26 = 1 gives 'B', leaving id 1; then id
        // becomes 0 and gives 'A', so the result is "AB". The decrement before each digit is why
        // 26 gives "Z" and not "BA". Zero or a negative value returns an empty string.
        TextBuilder2 result = new TextBuilder2();
        int i = value;
        int id = i;
        while (id > 0) {
            id--;
            char c = 'A';
            c += (char) (id % 26);
            // Each letter is inserted at the front because the lowest-order letter comes out
            // first.
            result.insertChar(0, c);
            id /= 26;
        }
        return result.toString();
    }

    private String formatNumbering() {
        NumberedShape shape = (NumberedShape) getShape();
        int value = shape.getNumber().getValue();
        String result;
        // Groups 0-2 use lower-case letters, 3-5 upper-case letters, 10-12 decimals, 29-31 lower-case Roman and 32-34
        // upper-case Roman, each as "(n)", "n)" or "n.". Any other scheme code throws.
        switch (shape.getScheme()) {
            case 0:
                // Lower-case letter schemes lower the letters before formatting;
                // StringHelper.format fills {0} from the array.
                result = StringHelper.format("({0})", new Object[]{StringHelper.toLower(toColumnName(value))});
                break;
            case 1:
                result = StringHelper.format("{0})", new Object[]{StringHelper.toLower(toColumnName(value))});
                break;
            case 2:
                result = StringHelper.format("{0}.", new Object[]{StringHelper.toLower(toColumnName(value))});
                break;
            case 3:
                result = StringHelper.format("({0})", new Object[]{toColumnName(value)});
                break;
            case 4:
                result = StringHelper.format("{0})", new Object[]{toColumnName(value)});
                break;
            case 5:
                result = StringHelper.format("{0}.", new Object[]{toColumnName(value)});
                break;
            case 10:
                result = StringHelper.format("({0})", new Object[]{Integer.valueOf(value)});
                break;
            case 11:
                result = StringHelper.format("{0})", new Object[]{Integer.valueOf(value)});
                break;
            case 12:
                result = StringHelper.format("{0}.", new Object[]{Integer.valueOf(value)});
                break;

            case 29:
                // Lower-case Roman schemes lower the whole formatted string, which leaves the
                // brackets and dot as they are; a value of 0 gives "nul".
                result = StringHelper.toLower(StringHelper.format("({0})", new Object[]{toRoman(value)}));
                break;
            case 30:
                result = StringHelper.toLower(StringHelper.format("{0})", new Object[]{toRoman(value)}));
                break;
            case 31:
                result = StringHelper.toLower(StringHelper.format("{0}.", new Object[]{toRoman(value)}));
                break;


            case 32:
                result = StringHelper.format("({0})", new Object[]{toRoman(value)});
                break;
            case 33:
                result = StringHelper.format("{0})", new Object[]{toRoman(value)});
                break;
            case 34:
                result = StringHelper.format("{0}.", new Object[]{toRoman(value)});
                break;

            default:
                throw new ArgumentNullException();
        }
        return result;
    }

    private static String toRoman(int num) {
        // Accepts -9998..9998 and throws ArgumentOutOfRangeException for anything else. Zero has
        // no Roman form and returns a fixed marker instead.
        if (-9999 < num && num < 9999) {
            if (num == 0) {
                return "NUL";
            }

            TextBuilder2 sb = new TextBuilder2(10);
            // A negative number gets a leading minus and is then converted as positive, so -42
            // becomes "-XLII".
            if (num < 0) {
                sb.appendChar('-');
                num *= -1;
            }

            // Row k holds the digit strings for 10^k. Thousands above 3 use the bracketed (V) and
            // (X) notation, so 4000 gives "M(V)".
            String[][] RomanArray = new String[][]{
                    new String[]{"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"}, /* Ones */
                    new String[]{"", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC"}, /* Tens */
                    new String[]{"", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM"}, /* Hundreds */
                    new String[]{"", "M", "MM", "MMM", "M(V)", "(V)", "(V)M", "(V)MM", "(V)MMM", "M(X)"} /* Thousands */
            };

            // Digits are taken from thousands down to ones. For 1994, d=1 adds "M", then 9 adds
            // "CM", 9 adds "XC" and 4 adds "IV", giving "MCMXCIV". The range check keeps each d at
            // 9 or less, inside its row.
            int pos = 1000;
            int k = 3;
            while (pos > 0) {
                int d = num / pos;
                sb.append(RomanArray[k][d]);
                num -= d * pos;
                pos /= 10;
                k--;
            }

            return sb.toString();
        }

        throw new ArgumentOutOfRangeException("num");
    }
}
