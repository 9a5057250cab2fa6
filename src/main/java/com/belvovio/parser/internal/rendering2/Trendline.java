/*
 * Fits a trendline to a chart series and samples it as a drawable curve. Reading getDataCache,
 * getCurveCache or getCurvePoints while its field is null runs calculate, which first builds the x
 * positions to draw (prepareData) and then fits by type. For the fit, series points are packed
 * into longs with x in the low 32 bits, log-transformed as the type needs, and solved by least
 * squares through the normal equations and a Gauss-Jordan inverse. The fit is optionally forced
 * through a fixed intercept, then evaluated at every x position and at each midpoint. The caches,
 * regressionPoints and coefficients are filled once and shared between these steps, and settings
 * live in a PropertyBag keyed by integers.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.LongBuffer;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import java.util.Arrays;

/**
 * Cloneable is implemented so that memberwiseClone's call to Object.clone does not throw.
 */
final class Trendline extends ParagraphPropertiesBase implements Cloneable
{
	/**
	 * Column vector of fit coefficients, one row per term: row k multiplies x^k for polynomials,
	 * while for logarithmic, power and exponential fits rows 0 and 1 are the intercept and slope
	 * of the log-transformed line.
	 */
	private double[][] coefficients;
	/**
	 * Integer keys 0 to 11 hold backward, equation flag, R-squared flag, forward, intercept, name,
	 * order, period, line format, label, type and extensions, as the accessors below show.
	 */
	private PropertyBag properties = new PropertyBag();
	private ChartSeries series;
	/**
	 * X positions the curve is drawn at; a non-null value marks prepareData as done.
	 */
	private SeriesCollection dataCache;
	private SeriesCollection curveCache;
	/**
	 * Series points as x,y float pairs packed into longs, already transformed for the trendline
	 * type; fitWithIntercept may append a point to this buffer.
	 */
	private LongBuffer regressionPoints;
	/**
	 * Curve samples for drawing; for type 3 this is the regression buffer itself.
	 */
	private LongBuffer curvePoints;

	// range of values
	private double minValue = Double.MAX_VALUE;
	/**
	 * Both start inverted so the first valid x sets both; findRange never resets them, and
	 * buildDateAxis moves maxValue past the last date.
	 */
	private double maxValue = -Double.MAX_VALUE;

	/**
	 * The clone gets its own property bag and null caches so its getters recompute, while series,
	 * coefficients and regressionPoints still refer to the same objects as the original.
	 */
	final Trendline deepClone()
	{
		Trendline result = (Trendline)memberwiseClone();

		result.properties = properties.copy();
		result.dataCache = null;
		result.curveCache = null;
		result.curvePoints = null;

		return result;
	}

	final void setSeries(ChartSeries series)
	{
		this.series = series;
	}

	/**
	 * prepareData must run first because buildCurvePoints reads dataCache; the fit methods pull
	 * regression points through regressionPoints2, which builds them on first use. Any type
	 * outside 0 to 5 throws.
	 */
	private void calculate()
	{
		prepareData();

		switch (getType())
		{
			// exponential
			case 0:
				fitExponential();
				break;

			// linear (first order polynomial) and polynomial
			case 1:
			case 4:
				fitPolynomial();
				break;

			// logarithmic
			case 2:
				fitLogCurve();
				break;

			// the curve follows the series data
			case 3:
				useRawData();
				break;

			// power
			case 5:
				// Power shares the two-coefficient fit with logarithmic; they differ only in the
				// log transforms of buildRegressionData and the formula in evaluateCurve.
				fitLogCurve();
				break;

			default:
				throw new IllegalArgumentException("Unexpected TrendlineType");
		}
	}

	/**
	 * Returns true when every x equals its predecessor within FloatUtil tolerance, and also for an
	 * empty or single-value array.
	 */
	private boolean allValuesEqual()
	{
		AxisTick prev = null;

		for (AxisTick curr : series.getXValueArray())
		{
			if (prev != null && !FloatUtil.areEqual(curr.getValue(), prev.getValue()))
			{
				return false;
			}

			prev = curr;
		}

		return true;
	}

	private void prepareData()
	{
		if (dataCache != null)
		{
			return;
		}

		dataCache = new SeriesCollection(new ChartDataStore());
		dataCache.setSettings(new DataCacheSettings(getValueType2()));

		// Value types 1 and 3, and a missing value cache (reported as 1 by getValueType2), take
		// the string axis; all others split on whether the x values are dates.
		if (getValueType2() != 1 && getValueType2() != 3)
		{
			if (series.getXValues().isDate())
			{
				buildDateAxis();
			}
			else
			{
				buildNumericAxis();
			}
		}
		else
		{
			buildStringAxis();
		}
	}

	/**
	 * Appends one FormattedTick per non-null, non-NaN x, numbered consecutively from index so
	 * skipped entries leave no gap, and returns the next free index. For example, index 3 with x
	 * values 1, NaN, 4 adds ticks 3 and 4 and returns 5. A tick without its own format code takes
	 * the series format.
	 */
	private int addPlotPoints(int index)
	{
		// add plot points
		String defaultFormat = series.getXValues().getValueCache().getFormatCode();

		for (int i = 0; i < series.getXValueArray().length; i++)
		{
			AxisTick yValue = series.getXValueArray()[i];
			if (!AxisTick.isNullOrNaN(yValue))
			{
				FormattedTick formattedTick = NodeUtils.safeCast(series.getXValueArray()[i], FormattedTick.class);
				String format = formattedTick == null ? defaultFormat : formattedTick.getFormatCode();

				dataCache.getValueCache().add(new FormattedTick(index, yValue.getValue(), format));
				index++;
			}
		}

		return index;
	}

	/**
	 * Pads the measured x values with EmptyTicks spaced range/pointCount apart. Example: x from 1
	 * to 5 over five points gives step 0.8; backward 2 starts at -1 and adds -1, -0.2 and 0.6;
	 * forward 1 ends at 6 and adds 5 and 5.8, so the first padding tick repeats the maximum. With
	 * forward 0 nothing follows the maximum.
	 */
	private void buildNumericAxis()
	{
		findRange();

		// get regression range
		double actualRange = (maxValue - minValue);
		double step = actualRange / series.getPointCount();
		double start = minValue - getBackward();
		double end = maxValue + getForward();

		// Logarithmic and power curves cannot take x below 0, so the span is shifted: min 1 with
		// backward 3 gives start -2, which becomes 0 while end grows by 2.
		if ((getType() == 5 || getType() == 2) && start < 0)
		{
			// correct range
			end += Math.abs(start);
			start = 0;
		}

		// add points before
		double x = start;
		int index = 0;
		// A zero step, as when all x are equal, would never advance x, so padding is skipped.
		if (!FloatUtil.isZero(step))
		{
			while (x < minValue)
			{
				dataCache.getValueCache().add(new EmptyTick(index, (float)x));
				x += step;
				index++;
			}
		}

		//add measured points
		index = addPlotPoints(index);

		// add points after
		x = maxValue;
		if (!FloatUtil.isZero(step))
		{
			// The equality test lets a tick landing on end within tolerance still be added when a
			// forward extension was asked for.
			while (x < end || (!FloatUtil.isZero(getForward()) && FloatUtil.areEqual(x, end)))
			{
				dataCache.getValueCache().add(new EmptyTick(index, (float)x));
				x += step;
				index++;
			}
		}

		dataCache.getValueCache().setCount(index);
	}

	/**
	 * Widens minValue and maxValue over the first getPointCount x ticks, ignoring null and NaN
	 * ones.
	 */
	private void findRange()
	{
		//find range
		for (int i = 0; i < series.getPointCount(); i++)
		{
			AxisTick yValue = series.getXValues().getTick(i);
			if (!AxisTick.isNullOrNaN(yValue))
			{
				minValue = Math.min(minValue, yValue.getValue());
				maxValue = Math.max(maxValue, yValue.getValue());
			}
		}
	}

	/**
	 * Dates keep their measured ticks and get FloatUtil.toInt(forward) extra ticks, stepped by the
	 * average spacing. Example: dates 10, 20, 30 give three ticks and step 20/3; forward 2 raises
	 * the count to 5 and adds ticks near 36.67 and 43.33.
	 */
	private void buildDateAxis()
	{
		if (!series.getXValues().isDate())
		{
			throw new IllegalArgumentException("Date values are expected.");
		}

		findRange();

		// add points
		int index = addPlotPoints(0);

		String format = series.getXValues().getValueCache().getFormatCode();

		// extend the point count by the forward range
		dataCache.getValueCache().setCount(index + FloatUtil.toInt(getForward()));

		// next points are not plot points. it is extended regression
		double step = (maxValue - minValue) / index;

		for (int i = index; i < dataCache.getValueCache().getCount(); i++)
		{
			maxValue = maxValue + step;
			dataCache.getValueCache().add(new FormattedTick(i, maxValue, format));
		}
	}

	/**
	 * Adds a cloneTick of each x tick, then raises the count by the forward amount without adding
	 * ticks for those extra slots.
	 */
	private void buildStringAxis()
	{
		if (getValueType2() != 1 && getValueType2() != 3)
		{
			throw new IllegalArgumentException("String value type is expected.");
		}

		for (int i = 0; i < series.getPointCount(); i++)
		{
			dataCache.getValueCache().add(series.getXValues().getTick(i).cloneTick());
		}

		dataCache.getValueCache().setCount(series.getPointCount() + FloatUtil.toInt(getForward()));
	}

	/**
	 * Pairs each usable x with the y at that tick's index, skipping pairs where either is null or
	 * NaN. Exponential stores (x, ln y), logarithmic (ln x, y), power (ln x, ln y), and the other
	 * types store raw values. On date data x is the position i + 1 in the x array, so skipped
	 * entries still advance it.
	 */
	private void buildRegressionData()
	{
		LongBuffer buffer = new LongBuffer();
		float x, y;
		float lastX = Float.NaN;
		float lastY = Float.NaN;
		int duplicateXCount = 1;

		for (int i = 0; i < series.getXValueArray().length; i++)
		{
			AxisTick xValue = series.getXValueArray()[i];
			if (AxisTick.isNullOrNaN(xValue))
			{
				continue;
			}

			AxisTick yValue = series.getYValues().getTick(xValue.getIndex());
			if (AxisTick.isNullOrNaN(yValue))
			{
				continue;
			}

			x = getDataCache().isDate() ? (float)(i + 1) : (float)xValue.getValue();
			y = (float)yValue.getValue();

			long nextDelta;
			switch (getType())
			{
				case 0:
					nextDelta = FixedPoint.pack(x, (float)Math.log(y));
					break;

				case 1:
				case 3:
				case 4:
					// Consecutive points with the same x sum their y into lastY; when x changes,
					// buffered points at the old x are rewritten to the mean. Example: (2,4),
					// (2,6), (3,1) turns both x = 2 points into (2,5).
					if (lastX == x)
					{
						lastY += y;
						duplicateXCount++;
					}
					else
					{
						if (duplicateXCount > 1)
						{
							averageDuplicates(buffer, lastX, lastY / duplicateXCount);
						}
						duplicateXCount = 1;
						lastY = y;
					}
					// The current point is buffered as-is; only a later change of x averages it.
					nextDelta = FixedPoint.pack(x, y);
					break;

				case 2:
					nextDelta = FixedPoint.pack((float)Math.log(x), y);
					break;

				case 5:
					nextDelta = FixedPoint.pack((float)Math.log(x), (float)Math.log(y));
					break;

				default:
					throw new IllegalArgumentException("Unexpected TrendlineType");
			}

			lastX = x;
			buffer.add(nextDelta);
		}

		regressionPoints = buffer;
	}

	/**
	 * Rewrites the y of every buffered point whose x equals sourceX and keeps the count, so
	 * duplicates remain as identical points.
	 */
	private static void averageDuplicates(LongBuffer points, float sourceX, float value)
	{
		// A linear regression should have only one point for each x.  To fix this,
		// for points which have the same x, we replace them with avg(y).
		for (int i = 0; i < points.getCount(); i++)
		{
			long pt;
			// The low 32 bits of a packed point hold the float bits of x.
			if (FloatUtil.equalsFloat(Float.intBitsToFloat((int)(pt = points.get(i))), sourceX))
			{
				points.set(i, FixedPoint.pack(sourceX, value));
			}
		}
	}

	private void fitPolynomial()
	{
		// Polynomial order is limited by the number of regression points
		int order = getOrder() < regressionPoints2().getCount() ? getOrder() : Math.max(0, regressionPoints2().getCount() - 1);

		// Example: order 4 with 3 points becomes 2, and with no points 0. Type 1 fits a straight
		// line whatever order is stored; order + 1 columns are fitted, one per power from 0.
		if (getType() == 1)
		{
			order = 1;
		}

		coefficients = fitWithIntercept(regressionPoints2(), order + 1, getIntercept());
		buildCurvePoints(order);
	}

	/**
	 * Logarithmic and power fits ignore the intercept setting; order 0 is passed because
	 * evaluateCurve does not use it for these types.
	 */
	private void fitLogCurve()
	{
		coefficients = fitLeastSquares(regressionPoints2(), 2);
		buildCurvePoints(0);
	}

	/**
	 * A zero intercept leaves coefficients all zero, so evaluateCurve gives y = 0 everywhere.
	 * Other intercepts become ln(intercept) so they act on the (x, ln y) data, and NaN is passed
	 * on as NaN, which fitWithIntercept treats as no forced intercept.
	 */
	private void fitExponential()
	{
		coefficients = newMatrix(2, 1);
		if (!FloatUtil.isZero(getIntercept()))
		{
			double intercept = Double.isNaN(getIntercept()) ? Double.NaN : Math.log(getIntercept());
			coefficients = fitWithIntercept(regressionPoints2(), 2, intercept);
		}
		buildCurvePoints(0);
	}

	/**
	 * No fit: the curve is the series y values and the regression buffer, and coefficients is left
	 * as it was.
	 */
	private void useRawData()
	{
		curveCache = series.getYValues();
		curvePoints = regressionPoints2();
	}

	/**
	 * Samples 2n - 1 points for n x positions, each value plus the midpoint to its successor; 4
	 * positions give 7 points.
	 */
	private void buildCurvePoints(int order)
	{
		// one point per value and one between each pair of neighbouring values
		int N = dataCache.getValueCache().getCount() << 1;

		// Initialize data store
		N = N - 1;
		curveCache = new SeriesCollection(new ChartDataStore());
		curveCache.setSettings(new DataCacheSettings(2));
		curveCache.getPointCache().setCount(N);

		boolean isCategoryAxis = dataCache.isDate();

		// allocate space in data buffer
		curvePoints = new LongBuffer(N);
		AxisTick[] values = dataCache.getValueCache().toArray();
		// sorted refers to the same array as values, so the sort orders values itself before
		// sampling.
		AxisTick[] sorted = values;

		Arrays.sort(sorted);

		// plot points
		for (int i = 0; i < values.length; i++)
		{
			AxisTick currValue = values[i];
			if (AxisTick.isNullOrNaN(currValue))
			{
				continue;
			}
			
			// value index is used for category axis.
			float xv = isCategoryAxis ? (float)(i + 1) : (float)currValue.getValue();
			addCurvePoint(xv, coefficients, order);

			// make line smooth -----------------
			if (i < values.length - 1)
			{
				// On a category axis the midpoint between positions i + 1 and i + 2 is i + 1.5;
				// otherwise it is the mean of the neighbouring x values, so 2 and 3 give 2.5.
				xv = isCategoryAxis ? (float)(i + 1.5f) : ((float)currValue.getValue() + (float)values[i + 1].getValue()) / 2.0f;
				addCurvePoint(xv, coefficients, order);
			}
		}
	}

	/**
	 * Each tick is numbered by the curvePoints count before adding, keeping curveCache ticks and
	 * packed points in step.
	 */
	private void addCurvePoint(float xValue, double[][] coefficients, int order)
	{
		float yValue = evaluateCurve(xValue, coefficients, order);
		curveCache.getValueCache().add(new FormattedTick(curvePoints.getCount(), yValue, null));
		curvePoints.add(FixedPoint.pack(xValue, yValue));
	}

	/**
	 * Logarithmic gives c1·ln x + c0, power e^c0·x^c1, exponential e^c0·e^(c1·x) (0 when the
	 * intercept is zero), and polynomial the sum of ck·x^k up to order; c0 = 1, c1 = 2 at x = 3
	 * gives 7. At x = 0, where ln is undefined, logarithmic returns 0.9·c0 and power 1.2·e^c0.
	 */
	private float evaluateCurve(float xv, double[][] coefficients, int order)
	{
		float yv = 0;
		float fitVal;

		switch (getType())
		{
			case 2:
				{
					double intercept3 = coefficients[1][0];
					double intercept2 = coefficients[0][0];
					if (FloatUtil.isFloatZero(xv))
					{
						yv = (float)intercept2 * 0.9f;
					}
					else
					{
						yv = (float)(intercept3 * Math.log(xv) + intercept2);
					}
				}
				break;

			case 0:
				yv = (float)((FloatUtil.isZero(getIntercept()) ? 0.0 : Math.exp(coefficients[0][0]))
					* Math.exp((FloatUtil.isZero(getIntercept()) ? 0.0 : coefficients[1][0]) * xv));
				break;

			case 5:
				{
					double coeff = Math.exp(coefficients[0][0]);
					double alpha = coefficients[1][0];
					if (FloatUtil.isFloatZero(xv))
					{
						yv = (float)coeff * 1.2f;
					}
					else
					{
						yv = (float)(coeff * Math.pow(xv, alpha));
					}
				}
				break;

			case 1:
			case 4:
				fitVal = 0;
				for (int pow = 0; pow < order + 1; pow++)
				{
					double coeff = coefficients[pow][0];
					fitVal += (float)(coeff * Math.pow(xv, pow));
				}

				yv = fitVal;
				break;

			default:
				throw new IllegalArgumentException("Unexpected TrendlineType");
		}

		return yv;
	}

	/**
	 * NaN means an unforced fit. Otherwise (0, intercept) is appended to the caller's buffer and
	 * kept there; each pass moves the other points onto the current curve and refits until the
	 * fitted y intercept is within eps. Row 0 is then set to the target exactly.
	 */
	private static double[][] fitWithIntercept(LongBuffer points, int order, double intercept)
	{
		double[][] coeffs = fitLeastSquares(points, order);
		if (Double.isNaN(intercept))
		{
			return coeffs;
		}

		// enter 0,intercept as an additional point, and recompute the fit.
		double yIntercept = coeffs[0][0];
		// Tolerance is a millionth of the y span, floored at Double.MIN_VALUE so a zero span still
		// gives a positive bound.
		double eps = Math.max(Double.MIN_VALUE, valueSpan(points) / 1000000.0);

		points.add(FixedPoint.pack(0, (float)intercept));
		while (!FloatUtil.areClose(yIntercept, intercept, eps))
		{
			// move the other points onto the current fit curve and recompute the fit
			// as long as its y intercept is not close enough to the desired intercept
			for (int i = 0; i < points.getCount() - 1; i++)
			{
				// The loop bound leaves out the last point, which is the intercept point just
				// appended.
				float x = Float.intBitsToFloat((int)(points.get(i)));
				float newFit = 0;
				for (int pow = 0; pow < order; pow++)
				{
					newFit += (float)(coeffs[pow][0] * Math.pow(x, pow));
				}
				points.set(i, FixedPoint.pack(x, newFit));
			}

			coeffs = fitLeastSquares(points, order);
			yIntercept = coeffs[0][0];
		}
		coeffs[0][0] = intercept;
		return coeffs;
	}

	/**
	 * Both ends start at 0, so the span always includes zero: y values from 2 to 5 give 5, not 3.
	 */
	private static double valueSpan(LongBuffer points)
	{
		double yMax = 0, yMin = 0;
		long pt;
		for (int i = 0; i < points.getCount(); i++)
		{
			yMax = Math.max(FixedPoint.unpackY((pt = points.get(i))), yMax);
			yMin = Math.min(FixedPoint.unpackY(pt), yMin);
		}

		return yMax - yMin;
	}

	/**
	 * order is the number of columns, so the result is an order-by-1 column for powers 0 to order
	 * - 1.
	 */
	private static double[][] fitLeastSquares(LongBuffer points, int order)
	{
		//   return a least-squares solution to a linear matrix equation.
		//   solves the equation a x = b by computing a vector x that
		//   minimizes the Euclidean 2-norm || b - a x ||^2
		double[][] a = buildVandermonde(points, order);
		double[][] b = buildYVector(points);

		// F(x) = x' A'A x - 2x A' b //
		// Minimize F: differentiating F w.r.t. x and setting the derivative to 0 gives
		// A'A x = A' b, and solving for x gives x = (A'A)^-1 a' b
		double[][] transposedA = transpose(a);
		double[][] newA = multiply(transposedA, a);
		a = invert(newA);
		b = multiply(transposedA, b);
		return multiply(a, b);
	}

	/**
	 * Row i holds x_i raised to 0 through order - 1; x^0 is 1 even when x is 0.
	 */
	private static double[][] buildVandermonde(LongBuffer points, int order)
	{
		// A = pow(x1, 0) pow(x1, 1) pow(x1, 2) ...
		//     pow(x2, 0) pow(x2, 1) pow(x2, 2) ...
		double[][] matrix = newMatrix(points.getCount(), order);
		for (int i = 0; i < points.getCount(); i++)
		{
			for (int pow = 0; pow < order; pow++)
			{
				long pt;
				float x = Float.intBitsToFloat((int)(pt = points.get(i)));
				matrix[i][pow] = Math.pow(x, pow);
			}
		}

		return matrix;
	}

	private static double[][] buildYVector(LongBuffer points)
	{
		// y = [y1, y2, y3]
		double[][] yVector = newMatrix(points.getCount(), 1);
		for (int i = 0; i < points.getCount(); i++)
		{
			yVector[i][0] = FixedPoint.unpackY(points.get(i));
		}

		return yVector;
	}

	private static double[][] newMatrix(int m, int n)
	{
		double[][] matrix = new double[m][];

		for (int i = 0; i < m; i++)
		{
			matrix[i] = new double[n];
		}

		return matrix;
	}

	private static double[][] identityMatrix(int n)
	{
		double[][] matrix = newMatrix(n, n);

		for (int i = 0; i < n; i++)
		{
			matrix[i][i] = 1.0;
		}

		return matrix;
	}

	private static double[][] transpose(double[][] matrix)
	{
		// The column count comes from row 0, so all rows must share a nonzero length.
		double[][] result = newMatrix(matrix[0].length, matrix.length);

		for (int i = 0; i < matrix.length; i++)
		{
			for (int j = 0; j < matrix[0].length; j++)
			{
				result[j][i] = matrix[i][j];
			}
		}

		return result;
	}

	private static double[][] multiply(double[][] a, double[][] b)
	{
		// The inner sum runs over b's rows, which must match a's column count.
		double[][] result = newMatrix(a.length, b[0].length);

		for (int i = 0; i < result.length; i++)
		{
			for (int j = 0; j < result[0].length; j++)
			{
				for (int k = 0; k < b.length; k++)
				{
					result[i][j] += a[i][k] * b[k][j];
				}
			}
		}

		return result;
	}

	/**
	 * Gauss-Jordan inversion of a square matrix: a is reduced to the identity in place while the
	 * same row operations turn c into the inverse. Example: diag(2, 4) yields diag(0.5, 0.25). The
	 * caller's matrix is overwritten.
	 */
	private static double[][] invert(double[][] a)
	{
		// solve linear system//
		// x1 = a1 + 2a2 + 3a3//
		// x2 = -5a1 + 14a2 - 3a3//
		// x3 = -4a1 + 2a2 - 3a3//
		// is equivalent to matrix equation x = A a,
		// and the inverse system is therefore a = A^-1 x//
		// use Gauss-Jordan elimination//

		double[][] c = identityMatrix(a.length);
		for (int i = 0; i < a.length; i++)
		{
			double diag = 0;
			while (FloatUtil.isZero(diag))
			{
				// A zero pivot is repaired by adding rows into row i; the inner check stops adding
				// once the diagonal is nonzero.
				if (FloatUtil.isZero(diag = a[i][i]))
				{
					for (int j = 0; j < a.length; j++)
					{
						if (FloatUtil.isZero(a[i][i]))
						{
							for (int k = 0; k < a.length; k++)
							{
								a[i][k] = a[i][k] + a[j][k];
							}
						}
					}
				}
			}

			for (int j = 0; j < a.length; j++)
			{
				// After this the pivot is 1, so coef equals a[j][i] and the subtraction clears
				// column i in every other row.
				a[i][j] = a[i][j] / diag;
				c[i][j] = c[i][j] / diag;
			}

			for (int j = 0; j < a.length; j++)
			{
				if (j != i)
				{
					double coef = a[j][i] / a[i][i];
					for (int k = 0; k < a[0].length; k++)
					{
						a[j][k] = a[j][k] - a[i][k] * coef;
						c[j][k] = c[j][k] - c[i][k] * coef;
					}
				}
			}
		}

		// c contains the inverse of the matrix a
		return c;
	}

/**************************
	Properties
 */

	@Override
	public final DocumentWriterBase<SvgExtension> getExtensions()
	{
		return (DocumentWriterBase<SvgExtension>)properties.get(11);
	}

	@Override
	public final void setExtensions(DocumentWriterBase<SvgExtension> value)
	{
		properties.set(11, value);
	}

	private double getBackward()
	{
		// If the bag holds null under this key, unboxing throws NullPointerException, so numeric
		// settings must be stored before any calculation.
		return (double)properties.get(0);
	}

	final void setBackward(double value)
	{
		properties.set(0, value);
	}

	final boolean isDisplayEquation()
	{
		return (boolean)properties.get(1);
	}

	final void setDisplayEquation(boolean value)
	{
		properties.set(1, value);
	}

	final boolean isDisplayRSquared()
	{
		return (boolean)properties.get(2);
	}

	final void setDisplayRSquared(boolean value)
	{
		properties.set(2, value);
	}

	private double getForward()
	{
		return (double)properties.get(3);
	}

	final void setForward(double value)
	{
		properties.set(3, value);
	}

	private double getIntercept()
	{
		return (double)properties.get(4);
	}

	final void setIntercept(double value)
	{
		properties.set(4, value);
	}

	final String getName()
	{
		return (String)properties.get(5);
	}

	final void setName(String value)
	{
		properties.set(5, value);
	}

	private int getOrder()
	{
		return (int)properties.get(6);
	}

	final void setOrder(int value)
	{
		// Orders outside 2 to 6 are ignored and the previous value kept.
		if (value < 2 || value > 6)
		{
			return;
		}

		properties.set(6, value);
	}

	final int getPeriod()
	{
		return (int)properties.get(7);
	}

	final void setPeriod(int value)
	{
		// Periods outside 2 to 255 are ignored and the previous value kept.
		if (value < 2 || value > 255)
		{
			return;
		}

		properties.set(7, value);
	}

	/**
	 * Created on first read and stored, so later calls return the same instance.
	 */
	final ChartLines getLineFormat()
	{
		if (properties.get(8) == null)
		{
			properties.set(8, new ChartLines());
		}

		return (ChartLines)properties.get(8);
	}

	final DataLabelFormat getLabel()
	{
		return (DataLabelFormat)properties.get(9);
	}

	final void setLabel(DataLabelFormat value)
	{
		properties.set(9, value);
	}

	final int getType()
	{
		return (int)properties.get(10);
	}

	final void setType(int value)
	{
		properties.set(10, value);
	}

	final PropertyBag getProperties()
	{
		return properties;
	}

	/**
	 * Built once and reused; nothing here clears it, so points appended by fitWithIntercept
	 * persist.
	 */
	private LongBuffer regressionPoints2()
	{
		if (regressionPoints == null)
		{
			buildRegressionData();
		}
		return regressionPoints;
	}

	/**
	 * calculate recomputes coefficients and the curve each time it runs, but prepareData keeps an
	 * existing dataCache.
	 */
	final SeriesCollection getDataCache()
	{
		if (dataCache == null)
		{
			calculate();
		}
		return dataCache;
	}

	final SeriesCollection getCurveCache()
	{
		if (curveCache == null)
		{
			calculate();
		}

		return curveCache;
	}

	final LongBuffer getCurvePoints()
	{
		if (curvePoints == null)
		{
			calculate();
		}
		return curvePoints;
	}

	final boolean isValid()
	{
		if (series.getXValueArray().length <= 1 || series.getYValues().getValueCache().getDataCount() <= 0 || allValuesEqual())
		{
			return false;
		}

		// LOGARITHMIC or POWER regression does not use negative values
		if (getType() == 5 || getType() == 2)
		{
			if (!((float)series.getXValueArray()[0].getValue() > 0))
			{
				return false;
			}
		}

		return true;
	}

	final double[][] getCoefficients()
	{
		return coefficients;
	}

	final ChartSeries getSeries()
	{
		return series;
	}

	/**
	 * A missing value cache counts as type 1, which prepareData sends down the string axis.
	 */
	private int getValueType2()
	{
		return series.getXValues().getValueCache() == null
			? 1
			: series.getXValues().getValueCache().getValueType();
	}

	/**
	 * Shallow field copy via Object.clone; the checked exception is rewrapped as
	 * IllegalStateException.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
