/*
 * Declares ruby-overhang on the base parser, with a static table that maps auto, start, end and
 * none to shared keyword constants.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class RubyOverhangProperty extends ParserBase {
	private static final KeywordMap<Value> keywordMap = new KeywordMap<Value>();
	
	static {
		keywordMap.put("auto", ValueConstants.Keywords.AUTO);
		keywordMap.put("start", ValueConstants.Keywords.START);
		keywordMap.put("end", ValueConstants.Keywords.END);
		keywordMap.put("none", ValueConstants.Keywords.NONE);
	}
	
	@Override
	public String getName() {
		return "ruby-overhang";
	}

	@Override
	public int getPriority() {
		return 226;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Value getDefaultValue() {
		// The default is the same NONE instance held in the table. An unset value and an explicit
		// none therefore give the identical object.
		return ValueConstants.Keywords.NONE;
	}
	
	@Override
	public KeywordMap<Value> getValueTable() {
		return keywordMap;
	}

}
