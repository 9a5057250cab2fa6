/*
 * Converts the positioning keywords static, relative, absolute and fixed between text and Position
 * values. format switches on the value's numeric code. tryParse normalizes the text, switches on
 * its index in an alphabetical keyword table and assigns the named constant to value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class PositionConverter4 extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.Position>
{
    /**
     * Alphabetical order, so an index here is not the Position code: absolute is index 0, but
     * format treats code 2 as absolute and code 0 as static.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "absolute",
        		        "fixed",
        		        "relative",
        		        "static" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.Position value)
    {
        // Codes 0 to 3 run static, relative, absolute, fixed; any other code throws
        // ArgumentException.
        switch (value.getValue())
        {
            case 0:
            	return "static" ;
            case 1:
            	return "relative" ;
            case 2:
            	return "absolute" ;
            case 3:
            	return "fixed" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.Position[] value)
    {
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.Position.ABSOLUTE;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.Position.FIXED;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.Position.RELATIVE;
    			return true;
    		case 3:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.Position.STATIC;
    			return true;
            // No match means false and no write to value[0].
            default:
                return false;
        }
    }
}
