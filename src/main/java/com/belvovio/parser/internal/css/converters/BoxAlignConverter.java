/*
 * Converts the box-alignment keywords start, first and last between CSS text and BoxAlign values.
 * format maps the value's numeric code to its keyword. tryParse normalizes the text, finds its
 * position in the keyword table, stores the matching constant in value[0] and returns whether a
 * keyword matched.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class BoxAlignConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.BoxAlign>
{
    /**
     * Lookup list for tryParse; a word's position here is its case number in that switch, so
     * reordering entries changes which constant each word yields.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "start",
        		        "first",
        		        "last" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.BoxAlign value)
    {
        // Codes 0 to 2 each return one keyword; any other code throws ArgumentException instead of
        // producing a string.
        switch (value.getValue())
        {
            case 0:
            	return "start" ;
            case 1:
            	return "first" ;
            case 2:
            	return "last" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.BoxAlign[] value)
    {
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.BoxAlign.START;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.BoxAlign.FIRST;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.BoxAlign.LAST;
    			return true;
            // A miss leaves value[0] untouched and reports false.
            default:
                return false;
        }
    }
}
