/*
 * Lists the row-height rules auto, exact and at-least, with NullValue (3) marking an unspecified
 * rule. Each int constant matches its instance's value, and the class registers itself with
 * EnumBase when loaded.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;

public final class WheightRuleType extends EnumBase<WheightRuleType>
{
	public static final int _Auto = 0;
	public static final WheightRuleType Auto = new WheightRuleType( 0 );
	public static final int _Exact = 1;
	public static final WheightRuleType Exact = new WheightRuleType( 1 );
	public static final int _At_least = 2;
	public static final WheightRuleType At_least = new WheightRuleType( 2 );
	public static final int _NullValue = 3;
	public static final WheightRuleType NullValue = new WheightRuleType( 3 );

	static
	{
		register( WheightRuleType.class );
	}

	public WheightRuleType()
	{
	}

	public WheightRuleType( int value )
	{
		super( value );
	}
}
