/*
 * Parses a direction keyword used inside a table formula into a parameter that names the formula's
 * cell and one of four directions. parse checks table-edge cases before it builds the object. The
 * resulting cells are iterated through CellRangeIterator, and start and end positions are left
 * null.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.ref.Ref;

import java.util.Iterator;

final class DirectionFunction implements LightParameter
{

	/**
	 * Twelve names in four groups of three, with each group mapping to one direction.
	 */
	private static final com.belvovio.parser.internal.chart.render.internal.NameIndex DIRECTIONS = new com.belvovio.parser.internal.chart.render.internal.NameIndex("ABOVE", "ÜBER", "ENCIMA", "LEFT", "LINKS", "IZQUIERDA", "BELOW", "UNTER", "DEBAJO", "RIGHT", "RECHTS", "DERECHA");

	private CellPosition table;
	private int direction;

	private DirectionFunction(CellPosition tablePosition, int direction)
	{
		this.table = tablePosition;
		this.direction = direction;
	}

	static EvalResult parse(FieldLocation fieldLocation, String field, Ref<LightParameter> result)
	{
		result.set(null);

		int direction;
		// Match indices are mapped as follows: 0–2 give direction 0 (above), 3–5 give 2 (left),
		// 6–8 give 1 (below) and 9–11 give 3 (right). For example, "links" is upper-cased to index
		// 4 and gives direction 2.
		switch (DIRECTIONS.indexOf(field.toUpperCase()))
		{
			case 0:
			case 1:
			case 2:
				direction = 0;
				break;

			case 3:
			case 4:
			case 5:
				direction = 2;
				break;

			case 6:
			case 7:
			case 8:
				direction = 1;
				break;

			case 9:
			case 10:
			case 11:
				direction = 3;
				break;

			default:
				// A null return with result still null means the text is not a direction keyword.
				return null;
		}

		if (fieldLocation.getCell() == null)
		{
			return new ErrorValue("!The Formula Not In Table");
		}

		CellPosition position = new CellPosition(fieldLocation.getCell());

		// Below the last row, or right of the last column, evaluates to 0. Above the first row, or
		// left of the first column, is an error instead.
		switch (direction)
		{
			case 1:
				if (position.isLastRow())
				{
					return new NumericValue2(0.0);
				}
				break;

			case 2:
				if (position.isFirstColumn())
				{
					return new ErrorValue("!Table Index Cannot be Zero");
				}
				break;

			case 3:
				if (position.isLastColumn())
				{
					return new NumericValue2(0.0);
				}
				break;

			default:
				if (position.isFirstRow())
				{
					return new ErrorValue("!Table Index Cannot be Zero");
				}
				break;
		}

		// On success, the parameter goes out through result and the return value is null.
		result.set(new DirectionFunction(position, direction));
		return null;
	}

	@Override
	public final Iterator<Cell> iterator()
	{
		try {
            return CellRangeIterator.create(this);
        }catch (Exception x)
        {
            // Checked exceptions are wrapped because iterator() cannot declare them.
            throw new RuntimeException(x);
        }
	}

	@Override
	public final boolean isMerged()
	{
		return false;
	}

	@Override
	public final boolean isVertical()
	{
		return false;
	}

	@Override
	public final CellPosition getStart()
	{
		return null;
	}

	@Override
	public final CellPosition getEnd()
	{
		return null;
	}

	@Override
	public final EvalResult getAlignmentValue()
	{
		// Left and right give an empty result, while above and below give 0.
		switch (getOrientation())
		{
			case 0:
				return EvalResults.EMPTY;

			case 1:
				return new NumericValue2(0.0);

			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public final boolean isSpanning()
	{
		return false;
	}

	final CellPosition getTable()
	{
		return this.table;
	}

	final int getDirection()
	{
		return this.direction;
	}

	private int getOrientation()
	{
		// Above and below map to 1, left and right to 0.
		switch (this.direction)
		{
			case 0:
			case 1:
				return 1;

			case 2:
			case 3:
				return 0;

			default:
				throw new IllegalArgumentException();
		}
	}
}
