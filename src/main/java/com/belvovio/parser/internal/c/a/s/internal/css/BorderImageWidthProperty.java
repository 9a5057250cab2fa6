/*
 * Parses border-image-width into a ValueList, running the keyword parser on each component in the
 * getNext chain. The only keyword this class adds is auto, and the default is a one-item list
 * holding one. When the value is computed, computeColor rebuilds any list that does not hold
 * exactly four items through convertList, then hands it to the base computation.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class BorderImageWidthProperty extends KeywordValueParser {
	private static final KeywordMap<Value> keywordMap = new KeywordMap<Value>();
	
	static {
		keywordMap.put("auto", ValueConstants.Keywords.AUTO);
	}
	
	@Override
	public String getName() {
		return "border-image-width";
	}

	@Override
	public int getPriority() {
		return 46;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Value getDefaultValue() {
		return new ValueList(ValueConstants.Keywords.ONE);
	}
	
	@Override
	public KeywordMap<Value> getValueTable() {
		return keywordMap;
	}
	
	@Override
	public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
		ValueList values = new ValueList();
		
		// A null first component gives an empty list. That list then has a count of 0, so
		// computeColor sends it through the rebuild step.
		while(component != null) {
			values.addItem(super.parse(component, styleSheet));
			component = component.getNext();
		}
		
		return values;
	}
	
	@Override
	public Value computeColor(AttachedValue currentNode, CssStyleSheet styleSheet, String name, DeclarationBlock block, Value fromValue, int decoration) {
		// The cast assumes fromValue is the ValueList built by parse; any other Value type raises
		// ClassCastException here.
		ValueList value = (ValueList)fromValue;
		
		// anything other than four values is expanded to the full form first
		if(value.getCount() != 4) {
			// The items are wrapped in a generic List for convertList, and the converted result
			// replaces value. For example, a two-item list is rebuilt here, while a four-item list
			// skips this step and reaches the base call as it was.
			IGenericList<Value> values = convertList(new List<Value>(value), Value.class);
			value = new ValueList(values);
		}
		
		return super.computeColor(currentNode, styleSheet, name, block, value, decoration);
	}

}
