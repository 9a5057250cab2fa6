/*
 * Wraps a piece of math text as a math element: a MathRoot holding one MathTextRun, plus a portion
 * format. The no-argument constructor leaves the root empty and uses a new default format.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

final class MathTextElement extends MathElementBase implements IMathElement
{
	private final MathRoot root;

	private PortionFormat format;

	public final MathNode getRoot()
	{
		return root;
	}

	public final IPortionFormat getFormat()
	{
		return format;
	}

	public MathTextElement()
	{
		root = new MathRoot();
		format = new PortionFormat();
	}

	public MathTextElement(String text, PortionFormat format)
	{
		// Null text is rejected, and a null format is replaced with a new PortionFormat, so
		// getFormat never returns null.
		if (text == null)
			throw new ArgumentNullException("text");

		root = new MathRoot();
		root.add(new MathTextRun(text));

		PortionFormat tmp = format;
		if (tmp == null)
			tmp = new PortionFormat();

		this.format = tmp;
	}

	@Override
	public final IMathElement[] getChildren()
	{
		return children;
	}
}
