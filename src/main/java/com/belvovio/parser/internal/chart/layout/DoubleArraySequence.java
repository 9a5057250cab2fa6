/*
 * Holds a rank-1 run of doubles and implements the Sequence operations that join, cut and read
 * such runs. Each splice method returns the narrowest result its inputs allow. That is an
 * int-backed PathPoints when, among other conditions, this sequence is only partly taken and every
 * value taken is integral. Otherwise it is a new DoubleArraySequence when all values are numbers,
 * or else a TokenSequence or CellValueResolver.resolve result of per-element tokens. In the splice
 * methods the count arguments are exclusive end indices, so the span taken is count -
 * sourceOffset, while slice and the copy methods take plain lengths.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.util.ArrayHelper;

class DoubleArraySequence implements Sequence
{
	/**
	 * Backing array, stored exactly as passed to the constructor; the sequence length is its
	 * length.
	 */
	private final double[] values;

	public DoubleArraySequence(double[] values)
	{
		this.values = values;
	}

	/**
	 * Returns the backing array itself, so writes through it change this sequence.
	 */
	double[] getValues()
	{
		return values;
	}

	@Override
	public int getRank()
	{
		// Rank 1 identifies this double-backed kind: spliceWith casts a rank-1 partner to
		// DoubleArraySequence and a rank-0 partner to PathPoints.
		return 1;
	}

	@Override
	public int getLength()
	{
		return values.length;
	}

	@Override
	public boolean matchesAt(int sourceOffset, FormulaToken token)
	{
		// Uses exact double equality, so NaN never matches and 1.0 matches a literal 1; the
		// NumberLiteral cast is reached only after isNumber() is true.
		return token.isNumber() && ((NumberLiteral) token).getValue() == values[sourceOffset];
	}

	@Override
	public Sequence spliceWithElements(int sourceOffset, int count, FormulaToken[] items, int itemsOffset, int itemsCount, boolean thisFirst)
	{
		// Integer packing is only attempted when just part of this sequence is taken
		boolean allInteger = !(sourceOffset <= 0 && count >= values.length);
		// Scans the items once: the first non-number forces a token result, while allInteger only
		// drops to false on a non-integral literal and is never set back.
		int i = itemsOffset;
		while (i < itemsCount)
		{
			if (!items[i].isNumber())
			{
				// Mixed content, so every value becomes a NumberLiteral token. Example with
				// thisFirst false, items [A, B] (itemsOffset 0, itemsCount 2), sourceOffset 1 and
				// count 3: the length is 2 + 2 = 4 and the items fill slots 0-1. Then itemsAdded =
				// 2 - 0 - 1 = 1 puts values[1] at slot 2 and values[2] at slot 3.
				FormulaToken[] result = new FormulaToken[count - sourceOffset + itemsCount - itemsOffset];
				if (thisFirst)
				{
					for (i = sourceOffset; i < count; ++i)
						result[i - sourceOffset] = new NumberLiteral(values[i]);

					System.arraycopy(items, itemsOffset, result, count - sourceOffset, itemsCount - itemsOffset);
				}
				else
				{
					System.arraycopy(items, itemsOffset, result, 0, itemsCount - itemsOffset);

					int itemsAdded = itemsCount - itemsOffset - sourceOffset;
					for (i = sourceOffset; i < count; ++i)
						result[itemsAdded + i] = new NumberLiteral(values[i]);
				}

				return new TokenSequence(result);
			}
			else if (allInteger && !((NumberLiteral) items[i]).isInteger())
				allInteger = false;

			++i;
		}

		if (allInteger)
		{
			// The items passed, so this side is checked next; the cast test rejects fractions, NaN
			// and values outside int range, since (int) saturates and then differs from the
			// double.
			for (i = sourceOffset; i < count; ++i)
			{
				if ((int) values[i] != values[i])
				{
					allInteger = false;
					break;
				}
			}

			if (allInteger)
			{
				// Example: values {1, 2, 3}, sourceOffset 1, count 3 and items {4} with thisFirst
				// true give int[] {2, 3, 4}, because itemsAdded = 3 - 1 - 0 = 2 puts items[0] at
				// slot 2.
				int[] result = new int[count - sourceOffset + itemsCount - itemsOffset];
				if (thisFirst)
				{
					for (i = sourceOffset; i < count; ++i)
						result[i - sourceOffset] = (int) values[i];

					int itemsAdded = count - sourceOffset - itemsOffset;
					for (i = itemsOffset; i < itemsCount; ++i)
						result[itemsAdded + i] = ((NumberLiteral) items[i]).toInt();
				}
				else
				{
					for (i = itemsOffset; i < itemsCount; ++i)
						result[i - itemsOffset] = ((NumberLiteral) items[i]).toInt();

					int itemsAdded = itemsCount - itemsOffset - sourceOffset;
					for (i = sourceOffset; i < count; ++i)
						result[itemsAdded + i] = (int) values[i];
				}

				return new PathPoints(result);
			}
		}

		// Reached when packing is skipped or some value is fractional; for example, taking all of
		// {1.5, 2} gives a double result even when every item is integral.
		double[] result = new double[count - sourceOffset + itemsCount - itemsOffset];
		if (thisFirst)
		{
			System.arraycopy(values, sourceOffset, result, 0, count - sourceOffset);

			int itemsAdded = count - sourceOffset - itemsOffset;
			for (i = itemsOffset; i < itemsCount; ++i)
				result[itemsAdded + i] = ((NumberLiteral) items[i]).getValue();
		}
		else
		{
			for (i = itemsOffset; i < itemsCount; ++i)
				result[i - itemsOffset] = ((NumberLiteral) items[i]).getValue();

			System.arraycopy(values, sourceOffset, result, itemsCount - itemsOffset, count - sourceOffset);
		}

		return new DoubleArraySequence(result);
	}

	@Override
	public Sequence spliceWith(int sourceOffset, int count, Sequence s, int thatSourceOffset, int thatSourceCount, boolean thisFirst)
	{
		// Dispatches on the partner's rank, and each numeric case casts s to the class it assumes
		// for that rank; any other rank falls through to the token path below.
		switch (s.getRank())
		{
			case 0:
				// Int packing is tried only when this sequence is taken in part; a whole-sequence
				// take goes straight to the double block.
				if (sourceOffset != 0 || count != values.length)
				{
					boolean allInteger = true;
					for (int i = sourceOffset; i < count; ++i)
					{
						if ((int) values[i] != values[i])
						{
							allInteger = false;
							break;
						}
					}
					if (allInteger)
					{
						int[] result = new int[count - sourceOffset + thatSourceCount - thatSourceOffset];
						if (thisFirst)
						{
							for (int i = sourceOffset; i < count; ++i)
								result[i - sourceOffset] = (int) values[i];

							System.arraycopy(((PathPoints) s).getPoints(), thatSourceOffset, result, count - sourceOffset, thatSourceCount - thatSourceOffset);
						}
						else
						{
							System.arraycopy(((PathPoints) s).getPoints(), thatSourceOffset, result, 0, thatSourceCount - thatSourceOffset);

							int itemsAdded = thatSourceCount - thatSourceOffset - sourceOffset;
							for (int i = sourceOffset; i < count; ++i)
								result[itemsAdded + i] = (int) values[i];
						}

						return new PathPoints(result);
					}
				}

				{
					// PathPoints ints widen exactly into doubles, so this block loses no
					// precision.
					double[] result = new double[count - sourceOffset + thatSourceCount - thatSourceOffset];
					int[] itemValues = ((PathPoints) s).getPoints();
					if (thisFirst)
					{
						System.arraycopy(values, sourceOffset, result, 0, count - sourceOffset);

						int itemsAdded = count - sourceOffset - thatSourceOffset;
						for (int i = thatSourceOffset; i < thatSourceCount; ++i)
							result[itemsAdded + i] = itemValues[i];
					}
					else
					{
						for (int i = thatSourceOffset; i < thatSourceCount; ++i)
							result[i - thatSourceOffset] = itemValues[i];

						System.arraycopy(values, sourceOffset, result, thatSourceCount - thatSourceOffset, count - sourceOffset);
					}

					return new DoubleArraySequence(result);
				}

			case 1:
				// Both sides must be partial before int packing is tried; if either is taken whole
				// the result stays double, e.g. all of {1, 2} joined with part {3} of {3, 4}
				// yields doubles {1, 2, 3}.
				if ((sourceOffset != 0 || count != values.length) && (thatSourceOffset != 0 || thatSourceCount != s.getLength()))
				{
					boolean allInteger = true;
					for (int i = sourceOffset; i < count; ++i)
					{
						if ((int) values[i] != values[i])
						{
							allInteger = false;
							break;
						}
					}
					if (allInteger)
					{
						double[] thatValues = ((DoubleArraySequence) s).values;
						for (int i = thatSourceOffset; i < thatSourceCount; ++i)
						{
							if ((int) thatValues[i] != thatValues[i])
							{
								allInteger = false;
								break;
							}
						}

						if (allInteger)
						{
							int[] result = new int[count - sourceOffset + thatSourceCount - thatSourceOffset];
							if (thisFirst)
							{
								for (int i = sourceOffset; i < count; ++i)
									result[i - sourceOffset] = (int) values[i];

								int itemsAdded = count - sourceOffset - thatSourceOffset;
								for (int i = thatSourceOffset; i < thatSourceCount; ++i)
									result[itemsAdded + i] = (int) thatValues[i];
							}
							else
							{
								for (int i = thatSourceOffset; i < thatSourceCount; ++i)
									result[i - thatSourceOffset] = (int) thatValues[i];

								int itemsAdded = thatSourceCount - thatSourceOffset - sourceOffset;
								for (int i = sourceOffset; i < count; ++i)
									result[itemsAdded + i] = (int) values[i];
							}

							return new PathPoints(result);
						}
					}
				}

				{
				// Plain double concatenation of the two spans, ordered by thisFirst.
				double[] result = new double[count - sourceOffset + thatSourceCount - thatSourceOffset];
				if (thisFirst)
				{
					System.arraycopy(values, sourceOffset, result, 0, count - sourceOffset);
					System.arraycopy(((DoubleArraySequence) s).values, thatSourceOffset, result, count - sourceOffset, thatSourceCount - thatSourceOffset);
				}
				else
				{
					System.arraycopy(((DoubleArraySequence) s).values, thatSourceOffset, result, 0, thatSourceCount - thatSourceOffset);
					System.arraycopy(values, sourceOffset, result, thatSourceCount - thatSourceOffset, count - sourceOffset);
				}

				return new DoubleArraySequence(result);
				}

			case 3:
				// Only element 0 is read, and it fills the whole span taken from s; a non-number
				// there breaks out to the token path.
				if (s.getElement(0).isNumber())
				{
					double fill = ((NumberLiteral) s.getElement(0)).getValue();
					// fill == (int) fill accepts 2.0 but not 2.5 or NaN, and int packing also
					// needs this side to be partial and integral.
					if ((sourceOffset != 0 || count != values.length) && fill == (int) fill)
					{
						boolean allInteger = true;
						for (int i = sourceOffset; i < count; ++i)
						{
							if ((int) values[i] != values[i])
							{
								allInteger = false;
								break;
							}
						}
						if (allInteger)
						{
							int[] result = new int[count - sourceOffset + thatSourceCount - thatSourceOffset];
							if (thisFirst)
							{
								for (int i = sourceOffset; i < count; ++i)
									result[i - sourceOffset] = (int) values[i];

								ArrayHelper.fill(result, count - sourceOffset, result.length, (int) fill);
							}
							else
							{
								ArrayHelper.fill(result, 0, thatSourceCount - thatSourceOffset, (int) fill);

								int itemsAdded = thatSourceCount - thatSourceOffset - sourceOffset;
								for (int i = sourceOffset; i < count; ++i)
									result[itemsAdded + i] = (int) values[i];
							}

							return new PathPoints(result);
						}
					}

					// Otherwise the fill is written as a double, so this case always returns once
					// element 0 is a number.
					double[] result2 = new double[count - sourceOffset + thatSourceCount - thatSourceOffset];
					if (thisFirst)
					{
						System.arraycopy(values, sourceOffset, result2, 0, count - sourceOffset);
						ArrayHelper.fill(result2, count - sourceOffset, result2.length, fill);
					}
					else
					{
						ArrayHelper.fill(result2, 0, thatSourceCount - thatSourceOffset, fill);
						System.arraycopy(values, sourceOffset, result2, thatSourceCount - thatSourceOffset, count - sourceOffset);
					}

					return new DoubleArraySequence(result2);
				}
			break;
		}

		// Token fallback: both spans are expanded through copyElementsTo, with this side producing
		// NumberLiteral objects.
		FormulaToken[] result2 = new FormulaToken[count - sourceOffset + thatSourceCount - thatSourceOffset];
		if (thisFirst)
		{
			this.copyElementsTo(sourceOffset, result2, 0, count - sourceOffset);
			s.copyElementsTo(thatSourceOffset, result2, count - sourceOffset, thatSourceCount - thatSourceOffset);
		}
		else
		{
			s.copyElementsTo(thatSourceOffset, result2, 0, thatSourceCount - thatSourceOffset);
			this.copyElementsTo(sourceOffset, result2, thatSourceCount - thatSourceOffset, count - sourceOffset);
		}

		// When all of s is taken the tokens are wrapped directly; a partial span of s is instead
		// handed to CellValueResolver.resolve with a null last argument.
		if (thatSourceOffset == 0 && thatSourceCount == s.getLength())
			return new TokenSequence(result2);

		return CellValueResolver.resolve(result2, 0, result2.length, null);
	}

	@Override
	public Sequence spliceWithRepeated(int sourceOffset, int count, FormulaToken value, int countOfItems, boolean thisFirst)
	{
		// A non-number value forces tokens. A countOfItems above 1 uses a range fill; otherwise a
		// single slot is written, the last one when thisFirst is true and the first one otherwise.
		if (!value.isNumber())
		{
			FormulaToken[] result = new FormulaToken[count - sourceOffset + countOfItems];
			if (thisFirst)
			{
				for (int i = sourceOffset; i < count; ++i)
					result[i - sourceOffset] = new NumberLiteral(values[i]);

				if (countOfItems > 1)
					ArrayHelper.fill(result, result.length - countOfItems, result.length, value);
				else
					result[result.length - 1] = value;
			}
			else
			{
				if (countOfItems > 1)
					ArrayHelper.fill(result, 0, countOfItems, value);
				else
					result[0] = value;

				// itemsAdded = countOfItems - sourceOffset maps source index i to slot
				// countOfItems + (i - sourceOffset); e.g. with countOfItems 2 and sourceOffset 1,
				// values[1] lands at slot 2.
				int itemsAdded = countOfItems - sourceOffset;
				for (int i = sourceOffset; i < count; ++i)
					result[itemsAdded + i] = new NumberLiteral(values[i]);
			}

			return new TokenSequence(result);
		}

		// Same packing rule as the other splices: only a partial take with an integral value can
		// become PathPoints, e.g. part {4, 5} plus 6 repeated twice with thisFirst true gives
		// int[] {4, 5, 6, 6}.
		if ((sourceOffset > 0 || count < values.length) && ((NumberLiteral) value).isInteger())
		{
			boolean allInteger = true;
			for (int i = sourceOffset; i < count; ++i)
			{
				if ((int) values[i] != values[i])
				{
					allInteger = false;
					break;
				}
			}
			if (allInteger)
			{
				int[] result = new int[count - sourceOffset + countOfItems];
				if (thisFirst)
				{
					for (int i = sourceOffset; i < count; ++i)
						result[i - sourceOffset] = (int) values[i];

					if (countOfItems > 1)
						ArrayHelper.fill(result, count - sourceOffset, result.length, ((NumberLiteral) value).toInt());
					else
						result[count - sourceOffset] = ((NumberLiteral) value).toInt();
				}
				else
				{
					if (countOfItems > 1)
						ArrayHelper.fill(result, 0, countOfItems, ((NumberLiteral) value).toInt());
					else
						result[0] = ((NumberLiteral) value).toInt();

					int itemsAdded = countOfItems - sourceOffset;
					for (int i = sourceOffset; i < count; ++i)
						result[itemsAdded + i] = (int) values[i];
				}

				return new PathPoints(result);
			}
		}

		// Double result that mirrors the int branch; when thisFirst is false, the copied span
		// follows the countOfItems leading slots.
		double[] result2 = new double[count - sourceOffset + countOfItems];
		if (thisFirst)
		{
			System.arraycopy(values, sourceOffset, result2, 0, count - sourceOffset);

			if (countOfItems > 1)
				ArrayHelper.fill(result2, count - sourceOffset, result2.length, ((NumberLiteral) value).getValue());
			else
				result2[count - sourceOffset] = ((NumberLiteral) value).getValue();
		}
		else
		{
			if (countOfItems > 1)
				ArrayHelper.fill(result2, 0, countOfItems, ((NumberLiteral) value).getValue());
			else
				result2[0] = ((NumberLiteral) value).getValue();

			System.arraycopy(values, sourceOffset, result2, countOfItems, count - sourceOffset);
		}

		return new DoubleArraySequence(result2);
	}

	@Override
	public Sequence slice(int sourceOffset, int count)
	{
		// Here count is a length, not an end index; a whole-range slice returns this same instance
		// and so shares its array.
		if (sourceOffset == 0 && count == values.length)
			return this;

		double[] result = new double[count];
		System.arraycopy(values, sourceOffset, result, 0, count);
		return new DoubleArraySequence(result);
	}

	@Override
	public FormulaToken getElement(int index)
	{
		// Allocates a new NumberLiteral on every call.
		return new NumberLiteral(values[index]);
	}

	@Override
	public Object getBoxed(int sourceIndex, CellPosition defaultCellPosition)
	{
		// Autoboxed to Double; defaultCellPosition is not used.
		return values[sourceIndex];
	}

	@Override
	public void appendTo(int sourceIndex, StringBuilder sb, NumberFormatter numberFormatter)
	{
		// The text comes from StringBuilder.append(double), so 3 is written as 3.0, and
		// numberFormatter is not consulted.
		sb.append(values[sourceIndex]);
	}

	@Override
	public void copyElementsTo(int sourceOffset, FormulaToken[] destination, int destOffset, int count)
	{
		// Here count is a length, and each element becomes its own NumberLiteral.
		for (int i = 0; i < count; ++i)
			destination[destOffset + i] = new NumberLiteral(values[sourceOffset + i]);
	}

	@Override
	public FormulaToken copyRangeTo(int sourceOffset, double[] destination, int destOffset, int count, CellPosition defaultCellPosition, EvaluationContext evaluationContext)
	{
		// A direct bulk copy with no conversion; the returned NumberLiteral holds the number of
		// values copied, and neither defaultCellPosition nor evaluationContext is used.
		System.arraycopy(values, sourceOffset, destination, destOffset, count);
		return new NumberLiteral(count);
	}
}
