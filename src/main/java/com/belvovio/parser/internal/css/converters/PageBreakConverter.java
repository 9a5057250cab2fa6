/*
 * Converts the page-break keywords always, auto, avoid, left and right between text and PageBreak
 * values. format switches on the value's numeric code, while tryParse normalizes the text and
 * switches on its position in the keyword table. The two directions therefore use separate
 * numberings that only agree through the constants they name.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class PageBreakConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.PageBreak>
{
    /**
     * Listed alphabetically, so table positions differ from PageBreak codes: always sits at index
     * 0 here, whereas format writes code 0 as auto and code 1 as always.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "always",
        		        "auto",
        		        "avoid",
        		        "left",
        		        "right" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.PageBreak value)
    {
        // Any code outside 0 to 4 throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
            	return "auto" ;
            case 1:
            	return "always" ;
            case 2:
            	return "avoid" ;
            case 3:
            	return "left" ;
            case 4:
            	return "right" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.PageBreak[] value)
    {
    	text = StringHelper.normalize(text);
        // Example: the text avoid gives index 2 and the constant AVOID; an unmatched word returns
        // false with value[0] untouched.
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageBreak.ALWAYS;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageBreak.AUTO;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageBreak.AVOID;
    			return true;
    		case 3:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageBreak.LEFT;
    			return true;
    		case 4:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageBreak.RIGHT;
    			return true;
            default:
                return false;
        }
    }
}
