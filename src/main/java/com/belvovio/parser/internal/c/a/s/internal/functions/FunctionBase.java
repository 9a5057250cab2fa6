package com.belvovio.parser.internal.c.a.s.internal.functions;

import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.content.ControlPoint;
import com.belvovio.parser.internal.c.a.s.internal.pdf.FontObjectHolder;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfReference;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.pdfobjects.CosObjectWrapper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 Базовый класс для типов функций.
*/
public abstract class FunctionBase implements FontObjectHolder
{
	/**
	 Ссылка на оболочку.
	*/
	private CosObjectWrapper dictionary;

	/**
	 Словарь.
	*/
	private PdfDictionary streamDict;

	/**
	 Массив границ для входных параметров.
	*/
	private PdfArray domain;

	/**
	 Массив границ для выходных параметров.
	*/
	private PdfArray range;

	/**
	 Количество входных значений.
	*/
	private int inputCount;

	/**
	 Количество выходных значений.
	*/
	private int outputCount;

	/**
	 Получает ссылку на оболочку.
	*/
	@Override
	public final PdfObject getDictionary()
	{
		// A stream is reached through its wrapper, while a plain dictionary is returned directly.
		// If the constructor received neither, this returns null.
		if (dictionary != null)
			return dictionary.getObject();
		return streamDict;
	}

	/**
	 Получает словарь.
	*/
	public final PdfDictionary getStream()
	{
		if (dictionary != null)
			return dictionary.getSource();
		return streamDict;
	}

	/**
	 Конструктор базового класса для типов функций.
	 @param dictionary Словарь PDF.
	*/
	public FunctionBase(PdfObject dictionary)
	{
		// A stream is wrapped and tagged with TYPE = FUNCTION, and a plain dictionary is kept as
		// it is. Any other object leaves both fields null, and getStream then returns null.
		if (ObjectCasts.isInstanceOf(dictionary, PdfStream.class))
		{
			this.dictionary = new CosObjectWrapper((PdfStream)dictionary);
			((PdfStream)this.dictionary.getObject()).set(PdfArray2.TYPE, PdfArray2.FUNCTION);
		}
		else if (ObjectCasts.isInstanceOf(dictionary, PdfDictionary.class))
		{
			streamDict = (PdfDictionary)dictionary;
		}

		// -1 means "not yet computed"; the count getters fill these in lazily.
		inputCount = -1;
		outputCount = -1;
	}

	/**
	 Получает функцию из словаря.
	 @param dictionary Словарь.
	 @return Возвращает объект типа функции.
	*/
	public static FunctionBase createFunction(PdfObject dictionary)
	{
		// A reference is resolved first. The target must be a dictionary, or the cast throws.
		// Types 0, 2, 3 and 4 are supported; any other value, including 1, throws IOException.
		if (ObjectCasts.isInstanceOf(dictionary, PdfReference.class))
			dictionary = ((PdfReference)dictionary).getTarget();
		PdfDictionary stream = (PdfDictionary)dictionary;
		int functionType = stream.getNumber(PdfArray2.FUNCTION_TYPE);
		switch (functionType)
		{
			//Sample
			case 0:
				return new SampledFunction(stream);
			//Exponential
			case 2:
				return new InterpolationFunction(stream);
			//Stitching
			case 3:
				return new StitchingFunction(stream);
			//Postscript
			case 4:
				return new PostScriptFunction(stream);
			default:
				throw new IOException(StringHelper.format("Unknown function type {0}", new Object[] { Integer.valueOf(functionType) }));
		}
	}

	/**
	 Приводит значение к диапазону.
	*/
	protected final float clip(float value, float lower, float higher)
	{
		// Assumes lower <= higher.
		if (value < lower)
			return lower;
		if (value > higher)
			return higher;
		return value;
	}

	/**
	 Интерполирует значение.
	 @param x Входное значение.
	 @param rx0 Нижняя граница диапазона.
	 @param rx1 Верхняя граница диапазона.
	 @param ry0 Нижняя граница диапазона для выходного значения.
	 @param ry1 Верхняя граница диапазона для выходного значения.
	 @return Возвращает интерполированное значение.
	*/
	protected final float interpolate(float x, float rx0, float rx1, float ry0, float ry1)
	{
		// Linear map of x from [rx0, rx1] onto [ry0, ry1]. For example, x = 0.5 with [0, 1] and
		// [10, 20] gives 15. When rx0 equals rx1 the float division yields NaN or infinity.
		return ry0 + (x - rx0) * (ry1 - ry0) / (rx1 - rx0);
	}

	/**
	 Получает точку массива выходных значений.
	 @param index Порядковый номер точки.
	 @return Возвращает точку.
	*/
	public final ControlPoint getRangeInterval(int index)
	{
		PdfArray rangeArray = getRangeArray();
		return new ControlPoint(rangeArray, index);
	}

	/**
	 * Null when the function was built from a plain dictionary rather than a stream.
	 */
	protected final CosObjectWrapper getReader()
	{
		return dictionary;
	}

	/**
	 Массив границ для входных параметров.
	*/
	private PdfArray getDomainArray()
	{
		if (domain == null)
			domain = (PdfArray)getStream().resolve(PdfArray2.DOMAIN);
		return domain;
	}

	/**
	 Получает точку массива входных значений.
	 @param index Порядковый номер точки.
	 @return Возвращает точку.
	*/
	public final ControlPoint getDomainInterval(int index)
	{
		PdfArray domainArray = getDomainArray();
		return new ControlPoint(domainArray, index);
	}

	/**
	 Получает количество входных значений.
	 @return Возвращает количество.
	*/
	public final int getInputCount()
	{
		// Domain holds one min/max pair per input, so 4 entries mean 2 inputs. The value is cached
		// after the first call.
		if (inputCount == -1)
			inputCount = getDomainArray().size() / 2;
		return inputCount;
	}

	/**
	 Получает количество выходных значений.
	 @return Возвращает количество.
	*/
	public final int getOutputCount()
	{
		// Range holds one min/max pair per output, so 6 entries mean 3 outputs.
		if (outputCount == -1)
			outputCount = getRangeArray().size() / 2;
		return outputCount;
	}

	/**
	 Массив границ для выходных параметров.
	*/
	protected final PdfArray getRangeArray()
	{
		if (range == null)
			range = (PdfArray)getStream().resolve(PdfArray2.RANGE);
		return range;
	}

	/**
	 Ограничение вычисляемых значений границами диапазона выходных значений.
	 @param values Вычисленные значения.
	 @return Возвращает ограниченные значения.
	*/
	protected final float[] clipToRange(float[] values)
	{
		// Range is optional, and without it the values pass through unchanged. With it, the result
		// has one entry per range pair. That can be shorter than values, and values must have at
		// least that many entries.
		PdfArray rangeArray = getRangeArray();
		if (rangeArray != null)
		{
			float[] range = rangeArray.toFloatArray();
			int rangeCount = range.length / 2;
			float[] newValues = new float[rangeCount];

			for (int i = 0; i < rangeCount; i++)
				newValues[i] = clip(values[i], range[i * 2], range[i * 2 + 1]);

			values = newValues;
		}

		return values;
	}

	/**
	 Вычисления.
	 @param inputs Входные значения.
	 @return Возвращает массив выходных значений.
	*/
	public final PdfArray evaluateArray(PdfArray inputs)
	{
		float[] result = evaluate(inputs.toFloatArray());
		PdfArray array = new PdfArray();
		array.setFloats(result);

		return array;
	}

	/**
	 Вычисления.
	 @param inputs Входные значения.
	 @return Возвращает массив выходных значений.
	*/
	public abstract float[] evaluate(float[] inputs);
}
