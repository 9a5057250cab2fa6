/*
 * Holds either a keyword count, stored as the index of its text in CountKeyword, or a numeric
 * source built by LengthValue3.ofNumber from a CssNumeric value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CountKeyword;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;

public class ShapeValue extends CssValue
{
	private int count;

	private LengthValue3 source;

	private boolean isCounted;

	public ShapeValue(Value value)
	{
		super(value);

		if (this.isKeyword())
		{
			this.setCount(TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(CountKeyword.class), this.getText()));
		}
		else
		{
			this.setSource(LengthValue3.ofNumber((CssNumeric)value));
		}
	}

	/**
	 * setSource and setCount are the only writers of isCounted. It is true when source holds the
	 * value and false when count does.
	 */
	private void setSource(LengthValue3 value)
	{
		this.isCounted = true;
		this.source = value;
	}

	private void setCount(int value)
	{
		this.isCounted = false;
		this.count = value;
	}
}
