package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * simple char reader
 */
final class CharReader
{
	private String text;
	private int position;
	private char current;
	private char next;
	
	CharReader(final String text)
	{
		StringBuilder tmpText;
		// normalize line breaks to '\n'
		NodeUtils.replace(tmpText = new StringBuilder(text), "\r\n", "\n");
		
		
		// Runs after the "\r\n" pass. Replacing lone '\r' first would turn each "\r\n" into "\n\n"
		// and double the line breaks.
		NodeUtils.replace(tmpText, '\r', '\n');
		
		// '\uffff' marks positions outside the text, so it must not occur in it
		NodeUtils.replace(tmpText, '\uffff', '\0');		
		this.text = tmpText.toString();
		this.setPosition(-1);
	}
	/**
	 * move reader to next char
	 */
	final void moveNext()
	{
		this.advance(1);
	}
	/**
	 * advance specific number of chars
	 * @param advance number of characters to advance
	 */
	final void advance(final int advance)
	{
		int nextPosition = this.position + advance;
		this.text.length();
		this.setPosition(nextPosition);
	}
	final void movePrevious()
	{
		this.setPosition(this.position - 1);
	}
	/**
	 * peek number of characters
	 * @param length number of characters to read
	 * @return text without moving actual position
	 */
	final String peek(final int length)
	{
		if (length <= 0)
		{
			return "";
		}
		else
		{
			int startIndex = this.position + 1;
			// Inclusive last index. For example, position 2 and length 3 read indexes 3 to 5
			// through substring(3, 6). If the text is too short, the result is "", never a partial
			// string.
			int endIndex = startIndex + length - 1;
			if (!this.isInRange(startIndex) || !this.isInRange(endIndex))
			{
				return "";
			}
			else
			{
				return this.text.substring(startIndex, startIndex + length);
			}
		}
	}
	/**
	 * Mark the current position
	 */
	final ReaderMark mark()
	{
		return new ReaderMark(this, this.position);
	}
	/**
	 * Reset position back
	 * @param mark previously taken mark
	 */
	final void reset(final ReaderMark mark)
	{
		// The mark is checked before its position is restored.
		mark.validate();
		this.setPosition(mark.getPosition());
	}
	
	
	final char getCurrent()
	{
		return current;
	}
	
	
	final char getNext()
	{
		return next;
	}
	
	
	private void setPosition(int value)
	{
		this.position = value;
		this.current = this.isInRange(value) ? this.text.charAt(value) : '\uffff';
		int nextPosition = value + 1;
		this.next = this.isInRange(nextPosition) ? this.text.charAt(nextPosition) : '\uffff';
	}
	private boolean isInRange(final int position)
	{
		if (position >= 0 && position < this.text.length())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
