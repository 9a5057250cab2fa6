package com.belvovio.parser.internal.c.a.s.internal.functions;

import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.content.ControlPoint;
import com.belvovio.parser.internal.c.a.s.internal.content.LookupInterpolator;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfInteger;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Function type 0: outputs come from a packed sample table and are interpolated between the table
 * cells that surround the input.
 */
public class SampledFunction extends FunctionBase
{
	/**
	 Декодирующий массив.
	*/
	private PdfArray decode;

	/**
	 Кодирующий массив.
	*/
	private PdfArray encode;

	/**
	 Массив размеров таблицы выборки по каждому входу.
	*/
	private PdfArray sizeArray;

	/**
	 Таблица выборки.
	*/
	private int[][] samples;

	/**
	 Битовое смещение.
	*/
	private int bitOffset;

	/**
	 Получает массив размеров таблицы выборки по каждому входу.
	*/
	public final PdfArray getSizeArray()
	{
		if (sizeArray == null)
			sizeArray = (PdfArray)getStream().resolve(PdfArray2.SIZE);
		return sizeArray;
	}

	public SampledFunction(PdfObject dictionary)
	{
		super(dictionary);
	}

	/**
	 Количество бит на выборку.
	*/
	public final int getBitsPerSample()
	{
		return getStream().getNumber(PdfArray2.BITS_PER_SAMPLE);
	}

	/**
	 Декодирующий массив.
	*/
	private PdfArray getDecode()
	{
		// With no stored array, each input maps onto [0, size - 1]. For example, sizes [2, 5] give
		// [0 1 0 4].
		if (decode == null)
		{
			decode = (PdfArray)getStream().resolve(PdfArray2.ENCODE);

			//Если декодирующий массив не указан.
			if (decode == null)
			{
				decode = new PdfArray();

				//Размеры таблицы по входам.
				PdfArray sizes = getSizeArray();
				int count = sizes.size();

				//Заполнение массива.
				for (int i = 0; i < count; i++)
				{
					decode.add(PdfInteger.zero());
					decode.add(PdfInteger.valueOf(sizes.getInt(i) - 1));
				}
			}
		}

		return decode;
	}

	/**
	 Кодирующий массив.
	*/
	private PdfArray getEncode()
	{
		// Falls back to the range array when nothing is stored.
		if (encode == null)
		{
			encode = (PdfArray)getStream().resolve(PdfArray2.DECODE);

			//Если кодируюший массив не указан.
			if (encode == null)
				encode = getRangeArray();
		}

		return encode;
	}

	/// <summary>
	/// Получает точку декодирующего массива.
	/// </summary>
	/// <param name="index">Порядковый номер точки.</param>
	/// <returns>Возвращает точку декодирования.</returns>
	public final ControlPoint getDecodeInterval(int index)
	{
		ControlPoint result = null;

		PdfArray decodeArray = getDecode();
		// Returns null when the array is missing or too short for this index.
		if ((decodeArray != null) && (decodeArray.size() >= index * 2 + 1))
			result = new ControlPoint(decodeArray, index);

		return result;
	}

	/// <summary>
	/// Получает точку кодирующего массива.
	/// </summary>
	/// <param name="index">Порядковый номер точки.</param>
	/// <returns>Возвращает точку кодирования.</returns>
	public final ControlPoint getEncodeInterval(int index)
	{
		ControlPoint result = null;

		PdfArray encodeArray = getEncode();
		if ((encodeArray != null) && (encodeArray.size() >= index * 2 + 1))
			result = new ControlPoint(encodeArray, index);

		return result;
	}

	/**
	 Таблица выборки.
	*/
	public final int[][] getSampleCounts()
	{
		// Built once and then cached. The row count is the product of the size entries over all
		// inputs: sizes [2, 5] give 10 rows of getOutputCount() values. A negative size, or a
		// product above Integer.MAX_VALUE, throws.
		if (samples == null)
		{
			int count = getInputCount();
			long sampleTotal = 1;
			int countValue = getOutputCount();

			//Размеры таблицы по входам.
			PdfArray sizes = getSizeArray();

			//Расчет количества выборок.
			for (int i = 0; i < count; i++)
			{
				int dimension = sizes.getInt(i);
				if (dimension < 0)
					throw new IOException("Invalid sample table size");
				sampleTotal = sampleTotal * dimension;
				if (sampleTotal > Integer.MAX_VALUE)
					throw new IOException("Invalid sample table size");
			}
			int sampleCount = (int) sampleTotal;

			//Инициализация таблицы выборок.
			samples = new int[sampleCount][];
			for (int j = 0; j < samples.length; j++)
				samples[j] = new int[countValue];

			//Битовая ширина выборки.
			int size = getBitsPerSample();
			int n = 0;
			try
			{
				// getReader() is non-null only for stream-based functions. If an IOException
				// occurs, the remaining rows stay zero and the table is still cached.
				SeekableStream data = getReader().getSource().decode();
				data.seek(0, 0);

				//Распаковка данных выборки.
				bitOffset = 0;
				for (int j = 0; j < sampleCount; j++)
				{

					for (int j2 = 0; j2 < countValue; j2++)
					{
						samples[n][j2] = (int)readSample(data, size);
					}
					n++;
				}
			}
			catch (IOException e)
			{
			}
		}
		return samples;
	}

	/// <summary>
	/// Чтение из потока бит.
	/// </summary>
	/// <param name="source">Поток данных.</param>
	/// <param name="bitsPerSample">Количество прочитываемых бит.</param>
	/// <returns>Возвращает прочитанные данные.</returns>
	public final long readSample(SeekableStream source, int bitsPerSample)
	{
		//Проверка на возможность чтения из потока.
		if (!source.canRead())
			return -1;
		if (bitsPerSample < 0 || bitsPerSample > 64)
			return -1;
		if (bitsPerSample == 0)
			return 0;

		// Example with 4-bit samples. From offset 0, one byte is read, bitsNeeded becomes -4, and
		// the high nibble is returned with the new offset 4. The next call rereads that same byte
		// and returns the low nibble with offset 0.
		int bitsNeeded = bitsPerSample + bitOffset;
		int newBitOffset = (bitOffset + bitsPerSample) & 7;
		long currentValue = 0;

		//Читаем необходимое количество бит.
		for (; bitsNeeded > 0; bitsNeeded -= 8)
		{
			int temp = source.readByte();
			if (temp == -1)
				return -1;

			currentValue = (currentValue << 8) | temp;
		}

		//Если считали не с начала байта
		if (newBitOffset != 0)
			source.seek(source.getPosition() - 1, 0);
		bitOffset = newBitOffset;

		//Производим нужные побитовые операции для получения значения выборки.
		return (-1L >>> (64 - bitsPerSample)) & (ObjectCasts.castToLong(currentValue, 11) >> -bitsNeeded);
	}

	/// <summary>
	/// Вычисления.
	/// </summary>
	/// <param name="inputValues">Входные параметры.</param>
	/// <returns>Результат вычисления при заданных входных параметрах.</returns>
	@Override
	public float[] evaluate(float[] inputValues)
	{
		//Находим размеры таблицы, размер выборки и количество 
		//выходных значений.
		float[] domain = getSizeArray().toFloatArray();
		// Largest sample value, for example 255 for 8 bits. Each output is scaled from [0, this]
		// onto its encode pair.
		float sampleSizeinput = (float)(MathHelper.pow(2.0, getBitsPerSample()) - 1.0);

		// inputValues is overwritten in place with the clipped, mapped table coordinates.
		int inputNumber = inputValues.length;
		int numOutput = getOutputCount();

		//Координаты нижней границы кубоида.
		int[] lowIndices = new int[inputNumber];

		//Координаты верхней границы кубоида.
		int[] highIndices = new int[inputNumber];

		//Цикл по входным параметрам.
		for (int i = 0; i < inputNumber; i++)
		{

			//Точка входных значений.
			ControlPoint rangeInterval = getDomainInterval(i);

			//Точка декодирующего массива.
			ControlPoint decodeInterval = getDecodeInterval(i);

			//Значение входного параметра.
			inputValues[i] = clip(inputValues[i], rangeInterval.getX(), rangeInterval.getY());

			inputValues[i] = interpolate(inputValues[i], rangeInterval.getX(), rangeInterval.getY(), decodeInterval.getX(), decodeInterval.getY());

			// Clipped to [0, size - 1] so that the floor and ceiling indices stay inside the
			// table.
			inputValues[i] = clip(inputValues[i], 0, domain[i] - 1);

			//Координаты границ кубоида.
			lowIndices[i] = ObjectCasts.castToInt(Double.valueOf(MathHelper.floor(inputValues[i])), 14);
			// Low and high indices are equal when the coordinate is a whole number.
			highIndices[i] = ObjectCasts.castToInt(Double.valueOf(MathHelper.ceiling((double)inputValues[i])), 14);
		}

		//Таблица выборки.
		int[][] samplesCount = getSampleCounts();

		//Интерполяция.
		float[] outputValues = new LookupInterpolator(inputValues, lowIndices, highIndices, numOutput, getSizeArray(), samplesCount).interpolate();

		//Нормализация выходных значений и ограничение их динамического диапазона.
		for (int i = 0; i < numOutput; i++)
		{

			//Точка выходных значений.
			ControlPoint rangeInterval = getRangeInterval(i);

			//Точка кодирующего массива.
			ControlPoint encodeInterval = getEncodeInterval(i);

			//Значение выходного параметра.
			outputValues[i] = interpolate(outputValues[i], 0, sampleSizeinput, encodeInterval.getX(), encodeInterval.getY());

			//Значение выходного параметра с учетом границ.
			outputValues[i] = clip(outputValues[i], rangeInterval.getX(), rangeInterval.getY());
		}

		return outputValues;
	}
}
