/*
 * Declares margin-bottom on the keyword parser, adding auto as its only keyword.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class MarginBottomProperty extends KeywordValueParser {
	private static final KeywordMap<Value> keywordMap = new KeywordMap<Value>();
	
	static {
		keywordMap.put("auto", ValueConstants.Keywords.AUTO);
	}
	
	@Override
	public String getName() {
		return "margin-bottom";
	}

	@Override
	public int getPriority() {
		return 163;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Value getDefaultValue() {
		// The default is ZERO, which is not an entry in the table. The initial value therefore
		// differs from the one keyword this class adds.
		return ValueConstants.Keywords.ZERO;
	}
	
	@Override
	public KeywordMap<Value> getValueTable() {
		return keywordMap;
	}

}
