package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

/**
 * Represents a piece of text. Word segmentation primitive.
 */
final class TextSegment 
{	
	private int position;
	
	public final int getPosition() 
	{ 
		return position; 
	}
	
	private void setPosition(int value) 
	{ 
		position = value; 
	}
	
	public final int getEnd() 
	{ 
		// End is exclusive: a segment at 3 with length 4 ends at 7, the index just past its last
		// char.
		return getPosition() + getLength(); 
	}
	
	private int length;
	
	public final int getLength() 
	{ 
		return length; 
	}
	
	private void setLength(int value) 
	{ 
		length = value; 
	}
	
	/**
	 * Initializes a new instance of the TextSegment class.
	 * @param position The position.
	 */
	TextSegment(int position)
	{
		this(position, 0);
	}

	/**
	 * Initializes a new instance of the TextSegment class.
	 * @param position The position.
	 * @param length The length.
	 */
	TextSegment(int position, int length)
	{
		// Only the position is checked; a negative length is stored as given.
		if (position < 0) 
		{
			throw new IllegalArgumentException("position");
		}
		
		setPosition(position);
		setLength(length);		
	}

	public static IGenericList<TextSegment> splitWords(String text, int start, int count)
	{
		IGenericList<TextSegment> list = new List<TextSegment>();
		TextSegment segment = null;
		int i;
		// The range [start, start + count) must lie inside text, or charAt throws.
		for (i = start; i < start + count; i++)
		{
			boolean sep = DateTimeFormatter.isSeparator(text.charAt(i));
			if (sep && segment != null)
			{
				segment.setLength(i - segment.getPosition());
				list.addItem(segment);
				segment = null;
			}
			// A word starts at the first non-separator after a separator or at the range start;
			// runs of separators yield no empty segments.
			if (!sep && segment == null)
			{
				segment = new TextSegment(i);
			}
		}
		// A word running to the range end has no closing separator, so it is closed here with i
		// equal to start + count.
		if (segment != null)
		{
			segment.setLength(i - segment.getPosition());
			list.addItem(segment);
		}
		return list;
	}
}
