/*
 * Declares float for the strict resolving parser, with a static table that maps none, left and
 * right to shared keyword constants and none as the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.StrictResolvingParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class FloatProperty extends StrictResolvingParser {
	/**
	 * The table is filled once at class load, and every instance returns this same map from
	 * getValueTable.
	 */
	private static final KeywordMap<Value> keywordMap = new KeywordMap<Value>();
	
	static {
		keywordMap.put("none", ValueConstants.Keywords.NONE);
		keywordMap.put("left", ValueConstants.Keywords.LEFT);
		keywordMap.put("right", ValueConstants.Keywords.RIGHT);
	}
	
	@Override
	public String getName() {
		return "float";
	}

	@Override
	public int getPriority() {
		return 111;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Value getDefaultValue() {
		return ValueConstants.Keywords.NONE;
	}
	
	@Override
	public KeywordMap<Value> getValueTable() {
		return keywordMap;
	}

}
