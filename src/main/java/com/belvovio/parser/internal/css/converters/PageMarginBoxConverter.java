/*
 * Converts page-margin-box at-rule names to PageMarginBox constants and back. tryParse normalizes
 * the text, finds its position in a static table of sixteen names and maps it to a constant.
 * format goes the other way from the constant's numeric value. Both switches use the same 0 to 15
 * order, so a name has the same number in each direction.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.PageMarginBox;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class PageMarginBoxConverter extends CssEnumConverter<PageMarginBox>
{
    /**
     * Entries keep their leading "@", so a match depends on the normalized text still carrying it.
     * The order runs top, bottom, left, right, and each group is numbered in sequence.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "@top-left-corner", "@top-left", "@top-center", "@top-right", "@top-right-corner", 
        "@bottom-left-corner", "@bottom-left", "@bottom-center", "@bottom-right", "@bottom-right-corner",
        "@left-top", "@left-middle", "@left-bottom", "@right-top", "@right-middle", "@right-bottom"
    );

    @Override
    public String format(PageMarginBox value)
    {
        // A null value fails with NullPointerException before any case is reached.
        switch(value.getValue())
        {
            case 0: return "@top-left-corner";
            case 1: return "@top-left";
            case 2: return "@top-center";
            case 3: return "@top-right";
            case 4: return "@top-right-corner";
            case 5: return "@bottom-left-corner";
            case 6: return "@bottom-left";
            case 7: return "@bottom-center";
            case 8: return "@bottom-right";
            case 9: return "@bottom-right-corner";
            // The left and right side boxes take 10 to 15 and follow the ten top and bottom boxes.
            case 10: return "@left-top";
            case 11: return "@left-middle";
            case 12: return "@left-bottom";
            case 13: return "@right-top";
            case 14: return "@right-middle";
            case 15: return "@right-bottom";
            // Values outside 0 to 15 raise ArgumentException.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PageMarginBox[] result)
    {
        // Example: normalized "@left-middle" is found at position 11, which gives LEFT_MIDDLE.
        // format turns that value back into the same text through case 11.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            // Only result[0] is written, so the array needs at least one slot.
            case 0: result[0] = PageMarginBox.TOP_LEFT_CORNER; return true;
            case 1: result[0] = PageMarginBox.TOP_LEFT; return true;
            case 2: result[0] = PageMarginBox.TOP_CENTER; return true;
            case 3: result[0] = PageMarginBox.TOP_RIGHT; return true;
            case 4: result[0] = PageMarginBox.TOP_RIGHT_CORNER; return true;
            case 5: result[0] = PageMarginBox.BOTTOM_LEFT_CORNER; return true;
            case 6: result[0] = PageMarginBox.BOTTOM_LEFT; return true;
            case 7: result[0] = PageMarginBox.BOTTOM_CENTER; return true;
            case 8: result[0] = PageMarginBox.BOTTOM_RIGHT; return true;
            case 9: result[0] = PageMarginBox.BOTTOM_RIGHT_CORNER; return true;
            case 10: result[0] = PageMarginBox.LEFT_TOP; return true;
            case 11: result[0] = PageMarginBox.LEFT_MIDDLE; return true;
            case 12: result[0] = PageMarginBox.LEFT_BOTTOM; return true;
            case 13: result[0] = PageMarginBox.RIGHT_TOP; return true;
            case 14: result[0] = PageMarginBox.RIGHT_MIDDLE; return true;
            case 15: result[0] = PageMarginBox.RIGHT_BOTTOM; return true;
            // On a miss, result[0] keeps its prior value and false signals failure.
            default: return false;
        }
    }
}
