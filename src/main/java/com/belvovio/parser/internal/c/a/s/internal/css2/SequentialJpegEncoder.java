/*
 * Parses a value that is either a keyword or a number, and sequential is true exactly when it is
 * not a keyword. A keyword is stored as its index in KindKeyword, and a number becomes options
 * through LengthValue3.ofNumber.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.KindKeyword;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;

public class SequentialJpegEncoder extends CssValue
{
	private final boolean sequential;

	public final boolean isSequential()
	{
		return this.sequential;
	}

	private int kind;

	public final int getKind()
	{
		return this.kind;
	}

	private Dimension2 options;

	public final Dimension2 getOptions()
	{
		return this.options;
	}

	public SequentialJpegEncoder(Value value)
	{
		super(value);

		this.sequential = !this.isKeyword();

		if (!this.sequential)
		{
			this.kind = TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(KindKeyword.class), this.getText());
		}
		else
		{
			// Every non-keyword value is cast to CssNumeric here, so a value that is neither a
			// keyword nor numeric fails with a ClassCastException.
			this.options = LengthValue3.ofNumber((CssNumeric)value);
		}
	}
}
