/*
 * Converts the ten font-variant-ligatures keywords, including the no- forms, to
 * FontVariantLigatures constants and back. tryParse normalizes its input, finds the keyword's
 * index in the table and stores the matching constant. format maps getValue numbers 0 to 9 to the
 * keyword at the same position. Each no- keyword is its own table entry and constant, so
 * "no-contextual" is matched whole rather than as a negated "contextual".
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.FontVariantLigatures;
import com.belvovio.parser.internal.primitives.StringUtils;

class FontVariantLigaturesConverter extends CssEnumConverter<FontVariantLigatures>
{
    /**
     * Positive and no- keywords alternate from index 2 on, so each even index from 2 to 8 is a
     * feature and the next odd index is its negation.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "normal",
        "none",
        "common-ligatures",
        "no-common-ligatures",
        "discretionary-ligatures",
        "no-discretionary-ligatures",
        "historical-ligatures",
        "no-historical-ligatures",
        "contextual",
        "no-contextual");

    @Override
    public String format(FontVariantLigatures value)
    {
        // Numbers outside 0 to 9 throw ArgumentException, and a null value fails at getValue.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "none";
            case 2:
                return "common-ligatures";
            case 3:
                return "no-common-ligatures";
            case 4:
                return "discretionary-ligatures";
            case 5:
                return "no-discretionary-ligatures";
            case 6:
                return "historical-ligatures";
            case 7:
                return "no-historical-ligatures";
            case 8:
                return "contextual";
            case 9:
                return "no-contextual";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FontVariantLigatures[] result)
    {
        // For example "no-historical-ligatures" is at index 7 and yields NO_HISTORICAL_LIGATURES.
        // Any index outside 0 to 9 matches no case and returns false without touching result[0].
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = FontVariantLigatures.NORMAL;
                return true;
            case 1:
                result[0] = FontVariantLigatures.NONE;
                return true;
            case 2:
                result[0] = FontVariantLigatures.COMMON_LIGATURES;
                return true;
            case 3:
                result[0] = FontVariantLigatures.NO_COMMON_LIGATURES;
                return true;
            case 4:
                result[0] = FontVariantLigatures.DISCRETIONARY_LIGATURES;
                return true;
            case 5:
                result[0] = FontVariantLigatures.NO_DISCRETIONARY_LIGATURES;
                return true;
            case 6:
                result[0] = FontVariantLigatures.HISTORICAL_LIGATURES;
                return true;
            case 7:
                result[0] = FontVariantLigatures.NO_HISTORICAL_LIGATURES;
                return true;
            case 8:
                result[0] = FontVariantLigatures.CONTEXTUAL;
                return true;
            case 9:
                result[0] = FontVariantLigatures.NO_CONTEXTUAL;
                return true;
        }

        return false;
    }
}
