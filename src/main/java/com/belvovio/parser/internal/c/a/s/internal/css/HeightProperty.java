/*
 * Declares height on the keyword parser, adding auto as its only keyword.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class HeightProperty extends KeywordValueParser {
	private static final KeywordMap<Value> keywordMap = new KeywordMap<Value>();
	
	static {
		keywordMap.put("auto", ValueConstants.Keywords.AUTO);
	}
	
	@Override
	public String getName() {
		return "height";
	}

	@Override
	public int getPriority() {
		return 142;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Value getDefaultValue() {
		// The default is the same AUTO constant that the table returns for "auto". An unset height
		// and an explicit auto therefore give the identical instance.
		return ValueConstants.Keywords.AUTO;
	}
	
	@Override
	public KeywordMap<Value> getValueTable() {
		return keywordMap;
	}
	
}
