/*
 * Converts pseudo-class and pseudo-element names, such as hover or first-line, between selector
 * text and PseudoSelector values. tryParse looks the text up in a keyword table and maps the table
 * position to a constant. format switches on the value's numeric code to produce the name. The
 * table order and the code order differ, so each switch carries its own mapping.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;

class PseudoSelectorConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector>
{
    /**
     * Sixteen names at indices 0 to 15; before precedes after here, and marker is last, which is
     * not the order of the codes format handles.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "first-line",
        		        "first-letter",
        		        "before",
        		        "after",
        		        "first",
        		        "left",
        		        "right",
        		        "link",
        		        "visited",
        		        "focus",
        		        "active",
        		        "hover",
        		        "target",
        		        "default",
        		        "selection",
        		        "marker" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector value)
    {
        // Codes start at 1: 1 and 2 are first-line and first-letter, 3 is after, 4 is before, 5 is
        // marker, and 6 to 16 follow the table's order from first to selection. Code 0 and
        // anything above 16 throw ArgumentException.
        switch (value.getValue())
        {
            case 1:
            	return "first-line" ;
            case 2:
            	return "first-letter" ;
            case 3:
            	return "after" ;
            case 4:
            	return "before" ;
            case 5:
            	return "marker" ;
            case 6:
            	return "first" ;
            case 7:
            	return "left" ;
            case 8:
            	return "right" ;
            case 9:
            	return "link" ;
            case 10:
            	return "visited" ;
            case 11:
            	return "focus" ;
            case 12:
            	return "active" ;
            case 13:
            	return "hover" ;
            case 14:
            	return "target" ;
            case 15:
            	return "default" ;
            case 16:
            	return "selection" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector[] value)
    {
        // The text is matched as passed, with no StringHelper.normalize call before the lookup, so
        // the result depends only on how indexOf compares the raw string. Example: hover gives
        // index 11 and the constant HOVER.
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.FIRST_LINE;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.FIRST_LETTER;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.BEFORE;
    			return true;
    		case 3:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.AFTER;
    			return true;
    		case 4:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.FIRST;
    			return true;
    		case 5:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.LEFT;
    			return true;
    		case 6:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.RIGHT;
    			return true;
    		case 7:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.LINK;
    			return true;
    		case 8:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.VISITED;
    			return true;
    		case 9:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.FOCUS;
    			return true;
    		case 10:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.ACTIVE;
    			return true;
    		case 11:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.HOVER;
    			return true;
    		case 12:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.TARGET;
    			return true;
    		case 13:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.DEFAULT;
    			return true;
    		case 14:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.SELECTION;
    			return true;
    		case 15:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.MARKER;
    			return true;
            default:
            	// unrecognised text still sets the output, to NONE
            	value[0] = com.belvovio.parser.internal.bundled.html.core.internal.selectors.PseudoSelector.NONE;
                return false;
        }
    }
}
