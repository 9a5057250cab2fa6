/*
 * Converts the tiling keywords mix and repeat between text and TileMode values. format switches on
 * the value's numeric code, and tryParse normalizes the text, looks up its table index and stores
 * the matching constant in value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class TileModeConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.drawing.tiling.TileMode>
{
    /**
     * Index 0 is mix and index 1 is repeat, the same order as the codes format handles.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "mix",
        		        "repeat" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.drawing.tiling.TileMode value)
    {
        // Any code other than 0 or 1 throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
            	return "mix" ;
            case 1:
            	return "repeat" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.drawing.tiling.TileMode[] value)
    {
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.drawing.tiling.TileMode.MIX;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.drawing.tiling.TileMode.REPEAT;
    			return true;
            // Returns false with value[0] untouched when the text is not in the table.
            default:
                return false;
        }
    }
}
