package com.belvovio.parser.internal.c.a.s.internal.functions;

import com.belvovio.parser.internal.c.a.s.internal.content.ControlPoint;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/**
 Сшивающая функция.
 Сшивающая функция использует набор функций, объединенных на участках, для формирования результирующей функции. Каждая присутствующая функция определена для определенного поддиапазона в пределах общего диапазона функции.
 Вывод сшитой на шве функции - это результат выбора определенной функции на основе ее диапазона и формирования ее в результирующую функцию, которая затем интерполируется.
*/
public class StitchingFunction extends FunctionBase
{
	/**
	 Массив функций.
	*/
	private PdfArray functionsArray;

	/**
	 Массив границ.
	*/
	private PdfArray bounds;

	/**
	 Кодирующий массив.
	*/
	private PdfArray encodeArray;

	public StitchingFunction(PdfObject dictionary)
	{
		super(dictionary);
	}

	/**
	 Вычисления.
	 @param inputValues Входные значения.
	 @return Возвращает результат вычисления при заданных входных значениях.
	*/
	@Override
	public float[] evaluate(float[] inputValues)
	{
		//Объект текущей функции.
		FunctionBase currentFunction = null;

		//Исходное значение.
		float x = inputValues[0];

		//Входной параметр.
		ControlPoint domain = getDomainInterval(0);
		float d0 = domain.getX();
		float d1 = domain.getY();

		//Входной параметр в границах.
		float xClip = clip(x, d0, d1);

		//Массив функций.
		float startValue = xClip;
		// Subfunctions are created anew on every call, so their lazy caches are not reused between
		// calls.
		PdfArray functions = getFunctionsArray();

		//Определяем входящие в состав функции части.
		if (functions.size() != 1)
		{
			//Кодирующий массив.
			PdfArray encodeArr = getEncodeArray();

			float[] encode = encodeArr.toFloatArray();
			int encodeCount = encode.length;

			//Массив границ для нахождения подходящей функции.
			float[] dd = new float[encodeCount + 2];
			int dCount = dd.length;

			//Заполнение массива границ.
			dd[0] = domain.getX();
			dd[dCount - 1] = domain.getY();
			// The inner boundaries fill the slots between the two domain ends.
			ArrayHelper2.copy(ArrayHelper2.wrap(encode), 0, ArrayHelper2.wrap(dd), 1, encodeCount);

			//Поиск подходящей функции.
			for (int i = 0; i < dCount - 1; i++)
				if (xClip >= dd[i] && (xClip < dd[i + 1] || (i == dCount - 2 && xClip == dd[i + 1])))
				{
					//Нахождение текущей функции.
					currentFunction = createFunction(functions.getOrNull(i));

					//Входной параметр в границах кодирования.
					ControlPoint encodeInterval = getEncodeInterval(i);
					float e0 = encodeInterval.getX();
					float e1 = encodeInterval.getY();

					// Maps x from its interval onto that function's encode pair. For example, 0.75
					// in [0.5, 1] with encode [0, 1] gives 0.5.
					startValue = interpolate(startValue, dd[i], dd[i + 1], e0, e1);
					break;
				}
		}
		else
		{
			//Нахождение текущей функции.
			currentFunction = createFunction(functions.getOrNull(0));

			//Входной параметр в границах кодирования.
			ControlPoint encodeInterval = getEncodeInterval(0);
			float e0 = encodeInterval.getX();
			float e1 = encodeInterval.getY();

			// With a single function, the whole domain maps onto the first encode pair.
			startValue = interpolate(startValue, d0, d1, e0, e1);
		}

		//Вычисления текущей функции
		return clipToRange(currentFunction.evaluate(new float[] { startValue }));
	}

	/**
	 Массив функций.
	*/
	public final PdfArray getFunctionsArray()
	{
		if (functionsArray == null)
			functionsArray = (PdfArray)getStream().resolve(PdfArray2.FUNCTIONS);
		return functionsArray;
	}

	/**
	 Кодирующий массив.
	*/
	public final PdfArray getEncodeArray()
	{
		if (encodeArray == null)
			encodeArray = (PdfArray)getStream().resolve(PdfArray2.BOUNDS);
		return encodeArray;
	}

	/**
	 Массив границ.
	*/
	public final PdfArray getBoundsArray()
	{
		if (bounds == null)
			bounds = (PdfArray)getStream().resolve(PdfArray2.ENCODE);
		return bounds;
	}

	/**
	 Получает точку кодирующего массива.
	 @param index Порядковый номер точки.
	 @return Возвращает точку.
	*/
	private ControlPoint getEncodeInterval(int index)
	{
		PdfArray boundsArray = getBoundsArray();
		return new ControlPoint(boundsArray, index);
	}
}
