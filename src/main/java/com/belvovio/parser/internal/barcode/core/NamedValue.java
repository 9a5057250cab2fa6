/*
 * Pairs a name with a RuntimeEnvironment.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.members.lookup.RuntimeEnvironment;

public class NamedValue 
{
	private String name;
	private RuntimeEnvironment identifier;
	
	public NamedValue(String name) 
	{
		this.name = name;
		// Without an explicit identifier, the shared instance from
		// RuntimeEnvironment.getInstance() is used.
		this.identifier = RuntimeEnvironment.getInstance();
	}
	
	public NamedValue(String name, RuntimeEnvironment identifier) 
	{
		this.name = name;
		this.identifier = identifier;
	}

	public String getName()
	{
		return this.name;
	}
	
	public RuntimeEnvironment getIdentifier() 
	{
		return this.identifier;
	}
}
