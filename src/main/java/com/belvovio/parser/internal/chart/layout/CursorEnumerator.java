/*
 * Enumerates cells of a RowCellIndex over a column range through an IndexIterator, reading each
 * CellValue lazily. moveNext advances the cursor and drops the cached value, and getValue then
 * reads the value at the current position. When the source returns no iterator, the enumerator is
 * empty and moveNext returns false.
 */
package com.belvovio.parser.internal.chart.layout;

class CursorEnumerator extends ValueEnumerator 
{
	private final RowCellIndex source;
	private final IndexIterator cursor;
	private final boolean reverse;
	private final CellValue template;
	private final boolean buffered;
	private final int offset;
	private int position = -1;
	private CellValue value;

	public CursorEnumerator(RowCellIndex source, int firstColumn, int lastColumn, boolean useTemplate, int rowOffset, boolean reverse, boolean dense)
	{
		this.source = source;
		this.offset = rowOffset;
		cursor = this.source.createIterator(firstColumn, lastColumn, dense);
		if (cursor == null)
		{
			this.reverse = false;
			buffered = false;
			template = null;
			return;
		}

		// A cached source is marked buffered with a null template, so readValue receives null
		// rather than a new CellValue on each read.
		if (source.isCached())
		{
			buffered = true;
			template = null;
		}
		else if (useTemplate)
		{
			buffered = true;
			template = new CellValue();
		}
		else
		{
			buffered = false;
			template = null;
		}

		this.reverse = reverse;
	}

	boolean isReverse()
	{
		return reverse;
	}

	@Override
	public boolean moveNext()
	{
		// In reverse mode, the previous value's style index is written back to the cursor at its
		// old position before the cursor advances.
		if (reverse)
		{
			if (value != null)
				cursor.update(value.styleIndex, position);
		}
		else if (cursor == null)
			return false;

		value = null;
		position = cursor.next();
		return position > -1;
	}

	@Override
	public Object getCurrent()
	{
		return getValue();
	}

	@Override
	public void reset()
	{
		if (cursor != null)
			cursor.reset();
	}

	@Override
	public int size()
	{
		return source.getCount();
	}

	public int getPosition()
	{
		return position;
	}

	@Override
	public CellValue getValue()
	{
		if (value == null)
		{
			// Buffered reads reuse the single template instance, so a value kept from an earlier
			// position may be overwritten by a later read.
			if (buffered == true)
				value = source.readValue(position, template, offset);
			else
				value = source.readValue(position, new CellValue(), offset);
		}
		return value;
	}
}
