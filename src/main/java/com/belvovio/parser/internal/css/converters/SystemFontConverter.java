/*
 * Converts the six system font keywords, caption through status-bar, between text and SystemFont
 * values. format returns the keyword for the value's numeric code. tryParse normalizes the text,
 * looks up its index in the keyword table, writes the matching constant into value[0] and reports
 * success as a boolean.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class SystemFontConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.SystemFont>
{
    /**
     * Index order is the order in which format numbers the keywords: caption 0, icon 1, menu 2,
     * message-box 3, small-caption 4, status-bar 5.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "caption",
        		        "icon",
        		        "menu",
        		        "message-box",
        		        "small-caption",
        		        "status-bar" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.SystemFont value)
    {
        // Code 3 returns message-box, for example; codes outside 0 to 5 throw ArgumentException,
        // and a null value fails at getValue.
        switch (value.getValue())
        {
            case 0:
            	return "caption" ;
            case 1:
            	return "icon" ;
            case 2:
            	return "menu" ;
            case 3:
            	return "message-box" ;
            case 4:
            	return "small-caption" ;
            case 5:
            	return "status-bar" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.SystemFont[] value)
    {
    	// The normalized string is what the table is searched for; the raw parameter is discarded.
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.SystemFont.CAPTION;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.SystemFont.ICON;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.SystemFont.MENU;
    			return true;
    		case 3:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.SystemFont.MESSAGE_BOX;
    			return true;
    		case 4:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.SystemFont.SMALL_CAPTION;
    			return true;
    		case 5:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.SystemFont.STATUS_BAR;
    			return true;
            // Unknown text gives false and leaves value[0] unchanged.
            default:
                return false;
        }
    }
}
