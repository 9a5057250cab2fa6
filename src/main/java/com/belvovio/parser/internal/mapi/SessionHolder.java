package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;

class SessionHolder
{
	EnumType session;
	
	/**
	* Gets the session.
	* 
	* @return The value.
	*/
	public final EnumType getSession()
	{
		return this.session;
	}
}
