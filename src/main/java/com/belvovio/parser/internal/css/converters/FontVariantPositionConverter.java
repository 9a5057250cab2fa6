/*
 * Converts the font-variant-position keywords normal, sub and super between text and
 * FontVariantPosition values. format switches on the value's numeric code, and tryParse normalizes
 * the text, finds it in the keyword table and stores the matching constant in value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class FontVariantPositionConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantPosition>
{
    /**
     * Positions 0, 1 and 2 here are the case labels tryParse uses, and they follow the same order
     * as the codes format accepts.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "normal",
        		        "sub",
        		        "super" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantPosition value)
    {
        // Code 1 yields sub; any code other than 0, 1 or 2 throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
            	return "normal" ;
            case 1:
            	return "sub" ;
            case 2:
            	return "super" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantPosition[] value)
    {
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantPosition.NORMAL;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantPosition.SUB;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.FontVariantPosition.SUPER;
    			return true;
            // Returns false without assigning value[0].
            default:
                return false;
        }
    }
}
