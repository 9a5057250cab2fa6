/*
 * Mutable box holding one FontValue2 in a public, reassignable field.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectBase;

class ValueHolder extends ObjectBase
{
	public FontValue2 value;

	public ValueHolder(FontValue2 value)
	{
		this.value = value;
	}
}
