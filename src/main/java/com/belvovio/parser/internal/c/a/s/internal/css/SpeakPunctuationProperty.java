/*
 * Declares speak-punctuation on the base parser, with a static table of code and none.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class SpeakPunctuationProperty extends ParserBase {
	private static final KeywordMap<Value> keywordMap = new KeywordMap<Value>();
	
	static {
		keywordMap.put("code", ValueConstants.Keywords.CODE);
		keywordMap.put("none", ValueConstants.Keywords.NONE);
	}
	
	@Override
	public String getName() {
		return "speak-punctuation";
	}

	@Override
	public int getPriority() {
		return 234;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Value getDefaultValue() {
		// The default is the NONE instance from the table, so the default and an explicit none are
		// the same object.
		return ValueConstants.Keywords.NONE;
	}
	
	@Override
	public KeywordMap<Value> getValueTable() {
		return keywordMap;
	}

}
