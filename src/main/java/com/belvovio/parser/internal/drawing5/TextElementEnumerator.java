/*
 * Steps through a string one text element at a time, taking a high surrogate together with the
 * char after it. hasNext advances the position and builds the current element, while next and
 * getCurrent only return it, so hasNext must be called before each read.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.dotnet.System.CharHelper;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;

class TextElementEnumerator implements IGenericEnumerator
{
	public final String text;

	private int position;
	private TextElement current;

	public TextElementEnumerator(String str)
	{
		this.current = new TextElement();

		if (str == null)
		{
			throw new ArgumentNullException("str");
		}

		text = str;
		reset();
	}

	@Override
	public final void dispose()
	{
	}

	@Override
	public final boolean hasNext()
	{
		// position starts at -1, so the first call reads index 0. A high surrogate in the last
		// slot becomes a one-char element.
		if ((position + 1) < text.length())
		{
			++position;
			char ch = text.charAt(position);
			if (CharHelper.isHighSurrogate(ch))
			{
				if ((position + 1) < text.length())
				{
					++position;
					current = new TextElement(ch, text.charAt(position));
				}
				else
				{
					current = new TextElement(ch);
				}
			}
			else
			{
				current = new TextElement(ch);
			}
			return true;
		}
		return false;
	}

	@Override
	public final void reset()
	{
		position = -1;
		TextElement.EMPTY.copyTo(current);
	}

	public final TextElement getCurrent()
	{
		return current;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return getCurrent();
	}
}
