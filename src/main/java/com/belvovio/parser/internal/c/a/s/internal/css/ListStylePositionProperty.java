/*
 * Declares list-style-position on the base parser, with a static table of inside and outside and
 * outside as the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class ListStylePositionProperty extends ParserBase {
	private static final KeywordMap<Value> keywordMap = new KeywordMap<Value>();
	
	static {
		keywordMap.put("inside", ValueConstants.Keywords.INSIDE);
		keywordMap.put("outside", ValueConstants.Keywords.OUTSIDE);
	}
	
	@Override
	public String getName() {
		return "list-style-position";
	}

	@Override
	public int getPriority() {
		return 160;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Value getDefaultValue() {
		// The default is the same OUTSIDE instance that the table holds. A missing value and an
		// explicit outside therefore compare equal by reference.
		return ValueConstants.Keywords.OUTSIDE;
	}
	
	@Override
	public KeywordMap<Value> getValueTable() {
		return keywordMap;
	}
}
