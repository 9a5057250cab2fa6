/*
 * Lays out a math matrix as a grid. The constructor adds one child layout per cell in row-major
 * order and sets the column gap and minimum row gap from the paragraph spacing. arrange then
 * centres each cell in its column, aligns the cells of a row on a shared origin, and sums widths
 * and heights into the matrix box.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

final class MathMatrixLayout extends BlockLayout
{
	private final ParagraphFormatValues paragraphValues = new ParagraphFormatValues();
	private final PointF2 cellGap = new PointF2();
	private final float labelHeight;

	/**
	 * Registers a FloatRectangle4 factory with ObjectCasts once, at class load; arrange creates
	 * its row array by that type.
	 */
	static
	{
		ObjectCasts.registerFactory(FloatRectangle4.class, new ValueProvider()
		{
			public FloatRectangle4 create()
			{
				return new FloatRectangle4();
			}

			@Override
			public Object get()
			{
				return create();
			}
		});
	}

	public MathMatrixLayout(MathMatrix matrix, LayoutContext2 context, ParagraphFormatValues paragraphValues)
	{
		super(matrix, context);
		paragraphValues.copyTo(this.paragraphValues);

		// getCell depends on this row-major order: in a 2 by 3 matrix, cell (1, 2) is index 1 × 3
		// + 2 = 5.
		for (int i = 0; i < matrix.getRowCount(); ++i)
		{
			for (int j = 0; j < matrix.getColumnCount(); ++j)
			{
				MathParagraph paragraph = matrix.get_Item(i, j);
				addElement(paragraph, paragraphValues.copy());
			}
		}

		// Gaps scale by spacing over 96: at spacing 96 the gap is 97 by 68, or 97 by 112 under
		// metric 1200.
		float scale = paragraphValues.spacing / 96.0F;
		new PointF2(97.0f * scale, 68.0f * scale).copyTo(cellGap);
		if (getMetrics().getMetric1200())
		{
			new PointF2(97.0f * scale, 112.0f * scale).copyTo(cellGap);
		}

		// The minimum row gap; spacing 72 gives 23.
		this.labelHeight = 23.0F * paragraphValues.spacing / 72.0F;
	}

	public final MathMatrix getMatrix()
	{
		return (MathMatrix)element;
	}

	@Override
	protected LayoutBox arrange(PointF2 availableSize)
	{
		MathMatrix matrix = getMatrix();
		FloatRectangle4[] rows = (FloatRectangle4[])ArrayHelper2.copyOf(ArrayHelper2.newArray(ObjectCasts.typeOf(FloatRectangle4.class), matrix.getRowCount()));
		for (int i = 0; i < matrix.getRowCount(); ++i)
		{
			FloatRectangle4 rowSize = new FloatRectangle4(0.0f, 0.0f);

			for (int j = 0; j < matrix.getColumnCount(); ++j)
			{
				BlockLayout cell = getCell(i, j);
				FloatRectangle4.union(rowSize.copy(), cell.getSizeInfo().bounds.copy()).copyTo(rowSize);
			}

			rowSize.copyTo(rows[i]);
		}

		// Each column is as wide as its widest cell, with gaps only between columns; widths 10 and
		// 20 with gap 5 total 35.
		float[] columnWidths = new float[matrix.getColumnCount()];
		float totalWidth = 0.0f;
		for (int j = 0; j < matrix.getColumnCount(); ++j)
		{
			float width2 = 0.0f;
			for (int i = 0; i < matrix.getRowCount(); ++i)
			{
				width2 = MathHelper.max(width2, getCell(i, j).getSizeInfo().width);
			}
			totalWidth += width2;

			if (j + 1 < matrix.getColumnCount())
			{
				totalWidth += cellGap.x;
			}

			columnWidths[j] = width2;
		}

		float totalHeight = 0.0f;
		for (int i = 0; i < matrix.getRowCount(); ++i)
		{
			FloatRectangle4 rowSize = rows[i].copy();
			float x = 0.0f;
			for (int j = 0; j < matrix.getColumnCount(); ++j)
			{
				float width3 = columnWidths[j];
				BlockLayout cell = getCell(i, j);
				LayoutBox box = cell.getSizeInfo().getLayoutBox();
				// Centres the cell across its column and aligns its bounds origin with the row's
				// union origin.
				cell.setPosition(x + (width3 - box.width) / 2.0F, totalHeight + rowSize.origin - box.bounds.origin);
				x += width3;

				if (j + 1 < matrix.getColumnCount())
				{
					x += cellGap.x;
				}
			}

			totalHeight += rowSize.end();

			// Gaps go only between rows and are at least labelHeight, otherwise the gap minus the
			// row's end under metric 1200, or minus its span.
			if (i + 1 < matrix.getRowCount())
			{
				if (getMetrics().getMetric1200())
				{
					totalHeight += MathHelper.max(labelHeight, cellGap.y - rowSize.end());
				}
				else
				{
					totalHeight += MathHelper.max(labelHeight, cellGap.y - rowSize.span);
				}
			}
		}

		SlideMetrics metrics = getMetrics().scale(paragraphValues.spacing);
		LayoutBox info = new LayoutBox();
		SizeConverter.toSize(totalHeight, metrics.getMetric585()).copyTo(info.bounds);
		info.width = totalWidth;
		return info;
	}

	private BlockLayout getCell(int row, int column)
	{
		return cells.get_Item(row * getMatrix().getColumnCount() + column);
	}
}
