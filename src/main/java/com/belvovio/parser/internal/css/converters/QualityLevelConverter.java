/*
 * Converts the five quality keywords x-low, low, medium, high and x-high between text and
 * QualityLevel values. format turns the value's numeric code into its keyword. tryParse normalizes
 * the text, finds its table position and writes the constant at that position into value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class QualityLevelConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.QualityLevel>
{
    /**
     * Ordered lowest to highest, matching both the tryParse cases and the codes format accepts;
     * medium is index 2.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "x-low",
        		        "low",
        		        "medium",
        		        "high",
        		        "x-high" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.QualityLevel value)
    {
        // Example: code 4 gives x-high; a code outside 0 to 4 throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
            	return "x-low" ;
            case 1:
            	return "low" ;
            case 2:
            	return "medium" ;
            case 3:
            	return "high" ;
            case 4:
            	return "x-high" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.QualityLevel[] value)
    {
    	// Normalizing before the lookup means the keyword table is only compared with the
    	// normalized text.
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.QualityLevel.X_LOW;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.QualityLevel.LOW;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.QualityLevel.MEDIUM;
    			return true;
    		case 3:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.QualityLevel.HIGH;
    			return true;
    		case 4:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.QualityLevel.X_HIGH;
    			return true;
            // Returns false and leaves value[0] as it was.
            default:
                return false;
        }
    }
}
