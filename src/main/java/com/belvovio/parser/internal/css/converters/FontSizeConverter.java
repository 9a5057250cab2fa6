/*
 * Translates the eight absolute font-size keywords, xx-small through xxx-large, between CSS text
 * and FontSize values. format looks up the keyword for the value's numeric code. tryParse
 * normalizes the input, locates it in the keyword table and writes the corresponding constant into
 * the caller's one-slot array. The two directions are independent switches, so a keyword added to
 * one must be added to the other at a matching position.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

public class FontSizeConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize>
{
    /**
     * Entries run from smallest to largest; index 0 is xx-small and index 7 is xxx-large, matching
     * the case numbers in tryParse.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "xx-small",
        		        "x-small",
        		        "small",
        		        "medium",
        		        "large",
        		        "x-large",
        		        "xx-large",
        		        "xxx-large" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize value)
    {
        // A code of 3, for example, returns medium; a null value fails at getValue, and a code
        // outside 0 to 7 throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
            	return "xx-small" ;
            case 1:
            	return "x-small" ;
            case 2:
            	return "small" ;
            case 3:
            	return "medium" ;
            case 4:
            	return "large" ;
            case 5:
            	return "x-large" ;
            case 6:
            	return "xx-large" ;
            case 7:
            	return "xxx-large" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize[] value)
    {
    	// Normalizing first means the table is compared with the normalized form of the text,
    	// never the raw input.
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize.XX_SMALL;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize.X_SMALL;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize.SMALL;
    			return true;
    		case 3:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize.MEDIUM;
    			return true;
    		case 4:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize.LARGE;
    			return true;
    		case 5:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize.X_LARGE;
    			return true;
    		case 6:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize.XX_LARGE;
    			return true;
    		case 7:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontSize.XXX_LARGE;
    			return true;
            // No match returns false without writing value[0].
            default:
                return false;
        }
    }
}
