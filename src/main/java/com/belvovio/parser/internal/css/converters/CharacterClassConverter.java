/*
 * Converts CharacterClass values to and from the five keywords alpha, alphanumeric, digits, latin
 * and numeric for the CssEnumConverter base. format maps the numeric code from getValue to a
 * keyword. tryParse normalizes the text, finds its position in a fixed keyword table and stores
 * the matching constant in the caller's one-slot array.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.CharacterClass;

class CharacterClassConverter extends CssEnumConverter<CharacterClass>
{
    /**
     * The list is alphabetical, which differs from format's codes: "alpha" comes from code 2 in
     * format but sits at position 0 here. The tryParse cases are numbered by position in this
     * list, so the list and those cases must change together.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable("alpha", "alphanumeric", "digits", "latin", "numeric");

    @Override
    public String format(CharacterClass value)
    {
        // Codes 0 to 4 each give one keyword; any other code throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "numeric";

            case 1:
                return "digits";

            case 2:
                return "alpha";

            case 3:
                return "latin";

            case 4:
                return "alphanumeric";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, CharacterClass[] value)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                value[0] = CharacterClass.ALPHA;
                return true;

            case 1:
                value[0] = CharacterClass.ALPHANUMERIC;
                return true;

            case 2:
                value[0] = CharacterClass.DIGITS;
                return true;

            case 3:
                value[0] = CharacterClass.LATIN;
                return true;

            case 4:
                value[0] = CharacterClass.NUMERIC;
                return true;

            // An unknown keyword returns false and leaves value[0] as the caller set it.
            default:
                return false;
        }
    }
}
