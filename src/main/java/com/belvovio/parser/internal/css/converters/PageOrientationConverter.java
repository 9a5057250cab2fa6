/*
 * Converts the page-orientation keywords auto, landscape and portrait between text and
 * PageOrientation values. format switches on the value's numeric code, and tryParse normalizes the
 * text, looks up its table position and writes the matching constant into value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class PageOrientationConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.PageOrientation>
{
    /**
     * Index order here matches both the case numbers in tryParse and the code order format uses:
     * auto, landscape, portrait.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "auto",
        		        "landscape",
        		        "portrait" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.PageOrientation value)
    {
        // Codes beyond 0 to 2 throw ArgumentException rather than returning a default keyword.
        switch (value.getValue())
        {
            case 0:
            	return "auto" ;
            case 1:
            	return "landscape" ;
            case 2:
            	return "portrait" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.PageOrientation[] value)
    {
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageOrientation.AUTO;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageOrientation.LANDSCAPE;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageOrientation.PORTRAIT;
    			return true;
            // A failed lookup returns false and does not assign value[0].
            default:
                return false;
        }
    }
}
