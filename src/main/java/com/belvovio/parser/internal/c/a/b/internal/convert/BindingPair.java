/*
 * Holds one TypeEntry and one ScopeEntry together as a mutable public pair.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public class  BindingPair
{
	public TypeEntry type;
	public ScopeEntry scope;
	
	public BindingPair(TypeEntry type, ScopeEntry scope)
	{
		this.type = type;
		this.scope = scope;
	}
}
