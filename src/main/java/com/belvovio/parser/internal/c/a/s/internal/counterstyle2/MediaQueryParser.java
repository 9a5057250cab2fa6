/*
 * Turns media-query token trees into MediaCondition objects. parseValue passes a token of type 27
 * or 28 to parseMediaQueries, which walks its children and folds each recognised part into one
 * condition with combine, left to right. parseMediaQuery picks the feature form from the child
 * count. parseMediaFeature first turns a value token into a component value through
 * ComponentValueSplitter, and then into a CSS Value according to that value's unit type.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.FloatWithUnit;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.LexicalUnitValue;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class MediaQueryParser {

	/**
	 * Both accepted types take the same path; any other type throws, with the type number in the
	 * message.
	 */
	public final com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaQuery parseValue(com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken value) {
        if (value.getType() == 27) {
        	return parseMediaQueries(value);
        }
        if (value.getType() == 28) {
        	return parseMediaQueries(value);
        }
        throw new CssException(StringHelper.format("Token type '{0}' is not valid.", new Object[]{value.getType()}));
    }

    /**
     * Returns null when no child is recognised, for example when there are no children. Child type
     * 44 becomes an integer feature built from its text. Type 55 is a marker: the child after it
     * holds the query and is consumed by advancing i. Type 28 is parsed as a query itself. Type
     * 56, like any other type, is skipped.
     */
    public final com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaCondition parseMediaQueries(com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken unit) {
        com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaCondition result = null;
        for(int i = 0; i < unit.getChildCount(); i++)
        {
            com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken unt = unit.getChild(i);
            if (unt.getType() == 44)
            {
                if (result == null)
                {
                    result = new com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaIntegerFeature(unt.getText());
                }
                else
                {
                    result = result.combine(new com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaIntegerFeature(unt.getText()));
                }                
            }
            else if (unt.getType() == 55)
            {
                unt = unit.getChild(++i);
                if (result == null)
                {
                    result = parseMediaQuery(unt);
                    // After a 55 marker, a query that parses to null throws and quotes that
                    // token's source.
                    if (result == null)
                    {
                        throw new CssException(StringHelper.format("Invalid media query '{0}' is not valid.", new Object[]{unt.getSource()}));
                    }
                }
                else
                {
                    com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaCondition mediaFeature = parseMediaQuery(unt);
                    if (mediaFeature == null)
                    {
                        throw new CssException(StringHelper.format("Invalid media query '{0}' is not valid.", new Object[]{unt.getSource()}));
                    }
                    result = result.combine(mediaFeature);
                }
            }
            else if (unt.getType() == 28)
            {
                if (result == null)
                {
                    result = parseMediaQuery(unt);
                }
                else
                {
                    result = result.combine(parseMediaQuery(unt));
                }
            }
            else if (unt.getType() == 56) // ignored
            {
                continue;
            }
        }            
        return result;
    }

    /**
     * Child 0 holds the feature name. With one child the feature has only a name. With two, child
     * 1 is its value. With four, children 1 to 3 go into a value list in order. Any other count
     * throws, and the message quotes child 2's text.
     */
    private com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaCondition parseMediaQuery(com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken unit) {
        if (unit.getChildCount() == 1)
        {
            return com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaFeature.createFeature(unit.getChild(0).getText());
        }
        if (unit.getChildCount() == 2)
        {
            com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value mediaFeature = parseMediaFeature(unit.getChild(1));
            return com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaFeature.createFeatureWithValue(unit.getChild(0).getText(), mediaFeature);
        }
        if (unit.getChildCount() == 4)
        {
            ValueList valuesList = new ValueList();
            valuesList.addItem(parseMediaFeature(unit.getChild(1)));
            valuesList.addItem(parseMediaFeature(unit.getChild(2)));
            valuesList.addItem(parseMediaFeature(unit.getChild(3)));
            return com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaFeature.createFeatureWithValue(unit.getChild(0).getText(), valuesList);
        }
        throw new CssException(StringHelper.format("Token '{0}' is not valid.", new Object[]{unit.getChild(2).getText()}));
    }

    /**
     * The first switch is on the token type and the second on the unit type of the component value
     * it produced, so the same number in the two switches (such as 44) means different things.
     * Returns null when either switch has no matching case.
     */
    private com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value parseMediaFeature(com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken unit) {
    	ComponentValue result = null;
        switch (unit.getType()) {
    	case 53: {
        	result = ComponentValueSplitter.createIdent(null, unit.getText());
        	break;
        }
        case 44: {
            result = ComponentValueSplitter.createString(null, unit.getText());
            break;
        }
        case 61: {
        	// Type 61 text is wrapped as a string unit of type 4, which the second switch turns
        	// into a LexicalUnitValue.
        	result = ComponentValueSplitter.createStringFunction(null, (short) 4, unit.getText());
        	break;
        }
        case 67:
        case 69: {
            // createNumber re-scans the token, so the unit type seen below is the scanned kind,
            // for example 13 for an integer.
            result = ComponentValueSplitter.createNumber(null, unit);
            break;
        }
    }        
    Value value = null;
    if (result != null) {
            switch (result.getType()){
            case 4:
                value = new LexicalUnitValue(result);
                break;
            // Integer units keep their int value. The float cases below differ only in the unit
            // code passed to CssFunction.
            case 13:
                value = new CssFunction(result.getInt(), (short) 1);
                break;
            case 14:
                value = new CssFunction(result.getFloat(), (short) 1);
                break;
            case 15:
            	value = new CssFunction(result.getFloat(), (short) 3);
                break;
            case 16:
            	value = new CssFunction(result.getFloat(), (short) 4);
                break;
            case 17:
            	value = new CssFunction(result.getFloat(), (short) 5);
                break;
            case 18:
            	value = new CssFunction(result.getFloat(), (short) 8);
                break;
            case 19:
            	value = new CssFunction(result.getFloat(), (short) 6);
                break;
            case 20:
        	value = new CssFunction(result.getFloat(), (short) 7);
                break;
            case 21:
            	value = new CssFunction(result.getFloat(), (short) 9);
                break;
            case 22:
            	value = new CssFunction(result.getFloat(), (short) 10);
                break;
            case 23:
            	value = new CssFunction(result.getFloat(), (short) 2);
                break;
            case 28:
            	value = new CssFunction(result.getFloat(), (short) 11);
                break;
            case 29:
            	value = new CssFunction(result.getFloat(), (short) 13);
                break;
            case 30:
            	value = new CssFunction(result.getFloat(), (short) 12);
                break;
        	// 35 builds a string keyword value and 36 a keyword, both from getStringValue.
        	case 35:
            	value = KeywordValue.ofString(result.getStringValue());
                break;
        	case 36:
        		value = KeywordValue.ofKeyword(result.getStringValue());
                break;
            // Resolution units keep their number and write the unit as text.
            case 44:
            	value = new FloatWithUnit(result.getFloat(), "dpi");
                break;
            case 45:
            	value = new FloatWithUnit(result.getFloat(), "dpcm");
                break;
            case 46:
            	value = new FloatWithUnit(result.getFloat(), "dppx");
                break;
	        }
    }
    return value;
}
}
