/*
 * Holds one RuntimeEnvironment set at construction and returns it from getValue.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.members.lookup.RuntimeEnvironment;

public class ValueHolder 
{
	private RuntimeEnvironment value;
	public ValueHolder(RuntimeEnvironment value)
	{
		this.value = value;
	}
	
	public RuntimeEnvironment getValue() 
	{
		return this.value;
	}
}
