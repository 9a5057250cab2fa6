/*
 * Base for PDF function objects. It checks domain and range bounds at construction and writes
 * them, together with the subclass's function type, into the object's dictionary.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.epub.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;

public abstract class PdfFunction extends PdfObject
{
	private final int inputCount;

	private final int outputCount;

	private final float[] domain;

	private final float[] range;

	public PdfFunction(RenderContext2 context, int inputCount, int outputCount, float[] domain, float[] range)
	{
		super(context);
		this.inputCount = inputCount;
		this.outputCount = outputCount;
		checkDimensions(domain, this.getInputCount());
		this.domain = domain;
		checkDimensions(range, this.getOutputCount());
		this.range = range;
	}

	/**
	 * Requires the array length to be a multiple of the dimension, and requires each of the first
	 * dimension min/max pairs to have min not above max. With one input, {0, 1} passes and {1, 0}
	 * throws. A zero dimension makes the modulo throw ArithmeticException.
	 */
	private static void checkDimensions(float[] array, int dimension)
	{
		if (array.length % dimension != 0)
		{
			throw new ArgumentException3("Incorrect array dimension.");
		}
		for (int i = 0; i < dimension; ++i)
		{
			if (array[i * 2] > array[i * 2 + 1])
			{
				throw new ArgumentException3("Min is greater than Max.");
			}
		}
	}

	/**
	 * The function entries are put before the base class writes its own entries.
	 */
	@Override
	public void writeDictionary(PdfDictionary dictionary)
	{
		dictionary.put("/FunctionType", this.getFunctionType());
		dictionary.put("/Domain", this.domain);
		dictionary.put("/Range", this.range);
		super.writeDictionary(dictionary);
	}

	public float[] getDomain()
	{
		return domain;
	}

	public float[] getRange()
	{
		return range;
	}

	public int getInputCount()
	{
		return inputCount;
	}

	public int getOutputCount()
	{
		return outputCount;
	}

	protected abstract int getFunctionType();
}
