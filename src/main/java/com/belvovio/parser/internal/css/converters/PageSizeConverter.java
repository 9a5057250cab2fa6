/*
 * Converts named page sizes, A5, A4, A3, B5, B4, letter, legal and ledger, between text and
 * PageSize values. tryParse normalizes the text, matches it against a lower-case keyword table and
 * stores the constant for the matched position in value[0]. format switches on the value's numeric
 * code and returns the size name. The two directions use separately written strings, which differ
 * in letter case for the A and B sizes.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.bundled.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.html.core.internal.text.StringHelper;

class PageSizeConverter extends CssEnumConverter<com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize>
{
    /**
     * Lower-case entries in the same order as the codes format handles: a5 at index 0 through
     * ledger at index 7.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
		        new String[] 
        	        {
        		        "a5",
        		        "a4",
        		        "a3",
        		        "b5",
        		        "b4",
        		        "letter",
        		        "legal",
        		        "ledger" 
        	        }

        );
      
    @Override
    public String format(com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize value)
    {
        // The A and B names come out in upper case, for example code 1 gives A4, while the last
        // three stay lower case. Parsing this output back therefore depends on how normalize and
        // indexOf treat case.
        switch (value.getValue())
        {
            case 0:
            	return "A5" ;
            case 1:
            	return "A4" ;
            case 2:
            	return "A3" ;
            case 3:
            	return "B5" ;
            case 4:
            	return "B4" ;
            case 5:
            	return "letter" ;
            case 6:
            	return "legal" ;
            case 7:
            	return "ledger" ;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize[] value)
    {
    	text = StringHelper.normalize(text);
        switch (keywords.indexOf(text))
        {
    		case 0:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize.A5;
    			return true;
    		case 1:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize.A4;
    			return true;
    		case 2:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize.A3;
    			return true;
    		case 3:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize.B5;
    			return true;
    		case 4:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize.B4;
    			return true;
    		case 5:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize.LETTER;
    			return true;
    		case 6:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize.LEGAL;
    			return true;
    		case 7:
    			value[0] = com.belvovio.parser.internal.bundled.html.core.internal.values.PageSize.LEDGER;
    			return true;
            // Unmatched text returns false and leaves value[0] unchanged.
            default:
                return false;
        }
    }
}
