/*
 * Copies math content between a markup MathContainer and a MathBlock in either direction,
 * converting each element through MathElementConverter. fillMathBlock rebuilds the block from the
 * container's elements, while collectMathElements converts the block's elements and adds them to
 * the container. Both reject a null block or container before touching anything.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathContainer;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class MathBlockFiller
{
	public static void fillMathBlock(MathBlock mathBlock, MathContainer mathBlockElementData,
			XmlWriterOptions xmlWriterOptions)
	{
		if (mathBlock == null)
		{
			throw new ArgumentNullException("mathBlock");
		}

		if (mathBlockElementData == null)
		{
			throw new ArgumentNullException("mathBlockElementData");
		}

		// The block is emptied first, so afterwards it holds only what was converted from this
		// container.
		mathBlock.clear();

		Iterator iterator = mathBlockElementData.getElements().iterator();
		try
		{
			while (iterator.hasNext())
				MathElementConverter.appendElement((NamedObject) iterator.next(), mathBlock, xmlWriterOptions);
		}
		finally
		{
			// Runs even when a conversion throws, and disposes the iterator only if it implements
			// IDisposable.
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	public static void collectMathElements(IMathBlock mathBlock, MathContainer mathBlockElementData,
			WriterContext writerContext)
	{
		if (mathBlock == null)
		{
			throw new ArgumentNullException("mathBlock");
		}

		if (mathBlockElementData == null)
		{
			throw new ArgumentNullException("mathBlockElementData");
		}

		// The container is not cleared here, so converted elements go in after whatever it already
		// holds.
		Iterator iterator = mathBlock.iterator();
		try
		{
			while (iterator.hasNext())
			{
				mathBlockElementData.addElement(
						MathElementConverter.convertElement((IMathElement) iterator.next(), writerContext));
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}
}
