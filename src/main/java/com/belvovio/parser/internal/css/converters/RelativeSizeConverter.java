/*
 * Converts the relative size keywords smaller and larger between text and RelativeSize values.
 * format switches on the value's numeric code, and tryParse normalizes the text and switches on
 * its table position.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class RelativeSizeConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.RelativeSize>
{
    /**
     * Index 0 is smaller and index 1 is larger, the reverse of format, where code 0 is larger and
     * code 1 is smaller.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "smaller",
        		        "larger" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.RelativeSize value)
    {
        // Codes other than 0 and 1 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
            	return "larger" ;
            case 1:
            	return "smaller" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.RelativeSize[] value)
    {
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.RelativeSize.SMALLER;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.RelativeSize.LARGER;
    			return true;
            // A miss returns false without writing value[0].
            default:
                return false;
        }
    }
}
