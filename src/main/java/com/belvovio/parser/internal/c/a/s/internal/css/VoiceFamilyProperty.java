/*
 * Parses voice-family into a ValueList. ComponentValueSplitter first splits the component, and
 * each piece is classified by its type. Types 35 and 36 become keyword values, looked up first in
 * the static table of male, female and child and otherwise created with KeywordValue.ofKeyword.
 * Type 0 pieces are skipped. A type 12 piece returns a list holding only the default-value
 * constant, and any other type throws. The default is an empty list.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class VoiceFamilyProperty extends ParserBase {
	private static final KeywordMap<Value> keywordMap = new KeywordMap<Value>();
	
	static {
		keywordMap.put("male", ValueConstants.Keywords.MALE);
		keywordMap.put("female", ValueConstants.Keywords.FEMALE);
		keywordMap.put("child", ValueConstants.Keywords.CHILD);
	}
	
	@Override
	public String getName() {
		return "voice-family";
	}

	@Override
	public int getPriority() {
		return 276;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Value getDefaultValue() {
		return new ValueList();
	}
	
	@Override
	public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
		IGenericList<ComponentValue> components = ComponentValueSplitter.split(component);
		List<Value> values = new List<Value>();
		
		Iterator<ComponentValue> iterator = components.iterator();
		// The finally block runs on a normal end, on the early return for type 12, and when an
		// error is thrown.
		try {
			while (iterator.hasNext()) {
				ComponentValue child = iterator.next();
				switch (child.getType()) {
					case 0:
						// Type 0 pieces add nothing to the list and do not stop the loop.
						break;

					case 35:
					case 36:
						Value value = getValueTable().get(child.getKeyword());
						
						// A name not found in the table still becomes a keyword value instead of
						// an error. For example, "male" maps to the shared MALE constant, while
						// any other name gets a value from ofKeyword.
						if (value == null)
							value = KeywordValue.ofKeyword(child.getKeyword());
						
						values.addItem(value);
						break;

					case 12:
						// Pieces collected earlier are dropped, and pieces after this one are
						// never read. For example, a male piece followed by a type 12 piece yields
						// a one-item list holding only the default-value constant.
						if (values.size() != 0)
							values.clear();
						values.addItem(ValueConstants.Keywords.DEFAULT_VALUE);
						return new ValueList(values);

					default:
						// The error is built with the type of the offending piece, and the finally
						// block still runs before it propagates.
						throw createInvalidType(child.getType());
				}
			}
		} finally {
			// release the iterator if it holds resources
			if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		
		// If every piece is type 0, or the split yields no pieces, the result is an empty list,
		// the same as the default.
		return new ValueList(values);
	}
	
	@Override
	public KeywordMap<Value> getValueTable() {
		return keywordMap;
	}

}
