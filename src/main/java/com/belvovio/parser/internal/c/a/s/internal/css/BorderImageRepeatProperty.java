/*
 * Parses border-image-repeat as a list by running the base parser on each component in the chain
 * that starts at the given component, appending the results in order to one ValueList. A static
 * table maps the four repeat keywords to shared constants and is returned by getValueTable. The
 * default is a new one-item list holding stretch.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class BorderImageRepeatProperty extends ParserBase {
	private static final KeywordMap<Value> keywordMap = new KeywordMap<Value>();
	
	static {
		keywordMap.put("stretch", ValueConstants.Keywords.STRETCH);
		keywordMap.put("repeat", ValueConstants.Keywords.REPEAT);
		keywordMap.put("round", ValueConstants.Keywords.ROUND);
		keywordMap.put("space", ValueConstants.Keywords.SPACE);
	}
	
	@Override
	public String getName() {
		return "border-image-repeat";
	}

	@Override
	public int getPriority() {
		return 43;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Value getDefaultValue() {
		return new ValueList(ValueConstants.Keywords.STRETCH);
	}
	
	@Override
	public KeywordMap<Value> getValueTable() {
		return keywordMap;
	}
	
	@Override
	public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
		ValueList values = new ValueList();
		
		// The loop follows getNext until it reaches null, so a null first component yields an
		// empty list. If the base parse throws for any component, the whole list is abandoned.
		while(component != null) {
			values.addItem(super.parse(component, styleSheet));
			component = component.getNext();
		}
		
		return values;
	}
	
}
