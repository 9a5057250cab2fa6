/*
 * Maps the nine font-variant-numeric keywords, from normal through slashed-zero, between CSS text
 * and FontVariantNumeric values. tryParse normalizes the text, turns it into a table index, picks
 * the constant for that index and stores it in value[0]. format goes the other way by switching on
 * the value's numeric code. Each call compares the whole text with single table entries, so it
 * yields at most one constant.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class FontVariantNumericConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric>
{
    /**
     * Nine entries at positions 0 to 8; the lookup's position is what tryParse switches on, so the
     * order here must track its cases.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "normal",
        		        "lining-nums",
        		        "oldstyle-nums",
        		        "proportional-nums",
        		        "tabular-nums",
        		        "diagonal-fractions",
        		        "stacked-fractions",
        		        "ordinal",
        		        "slashed-zero" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric value)
    {
        // Codes 0 through 8 are accepted, in the same order as the table; for instance code 4
        // yields tabular-nums, and codes below 0 or above 8 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
            	return "normal" ;
            case 1:
            	return "lining-nums" ;
            case 2:
            	return "oldstyle-nums" ;
            case 3:
            	return "proportional-nums" ;
            case 4:
            	return "tabular-nums" ;
            case 5:
            	return "diagonal-fractions" ;
            case 6:
            	return "stacked-fractions" ;
            case 7:
            	return "ordinal" ;
            case 8:
            	return "slashed-zero" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric[] value)
    {
    	// The normalized string replaces the parameter, so every later step sees only that form.
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric.NORMAL;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric.LINING_NUMS;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric.OLDSTYLE_NUMS;
    			return true;
    		case 3:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric.PROPORTIONAL_NUMS;
    			return true;
    		case 4:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric.TABULAR_NUMS;
    			return true;
    		case 5:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric.DIAGONAL_FRACTIONS;
    			return true;
    		case 6:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric.STACKED_FRACTIONS;
    			return true;
    		case 7:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric.ORDINAL;
    			return true;
    		case 8:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantNumeric.SLASHED_ZERO;
    			return true;
            // Text not found in the table returns false and leaves value[0] as the caller set it;
            // an empty array only causes an ArrayIndexOutOfBoundsException when a keyword matches.
            default:
                return false;
        }
    }
}
