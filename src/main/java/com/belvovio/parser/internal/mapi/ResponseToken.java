package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.core.Convert;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class ResponseToken 
{
	private final String text;
	private final int code;
	private final char ch;
	
	/**
	* Initializes a new instance of the {@link ResponseToken} class.
	* 
	* @param code The code.
	* @param text The text.
	* @param ch The character.
	*/
	ResponseToken(int code, String text, char ch)
	{
		this.code = code;
		this.text = text;
		this.ch = ch;
	}
	
	/**
	* Gets the text.
	* 
	* @return The value.
	*/
	final String getText()
	{
		return this.text;
	}

	/**
	* Gets the code.
	* 
	* @return The value.
	*/
	final int getCode()
	{
		return this.code;
	}

	/**
	* Gets the character.
	* 
	* @return The value.
	*/
	final char getChar()
	{
		return this.ch;
	}

	/**
	* Returns a string that represents this instance.
	*
	* @return The text.
	*/
	@Override
	public String toString()
	{
		return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(Convert.hexAsChar(getCode())),
			TypeHelper.box(getCode()), TypeHelper.box(getChar()), getText()});
	}
}
