/*
 * Stores a keyword as its index in AmountKeyword, found by TypeSerializerRegistry.getIndex from
 * the keyword text. Any other value becomes an IdentifierListValue built from the whole value, and
 * hasReference is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.AmountKeyword;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;

public class LengthValue2 extends CssValue
{
	private int amount;

	public final int getAmount()
	{
		return this.amount;
	}

	private IdentifierListValue reference;

	private boolean hasReference;

	public LengthValue2(Value value)
	{
		super(value);

		if (this.isKeyword())
		{
			this.amount = TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(AmountKeyword.class), this.getText());
		}
		else
		{
			this.hasReference = true;
			this.reference = new IdentifierListValue(value);
		}
	}
}
