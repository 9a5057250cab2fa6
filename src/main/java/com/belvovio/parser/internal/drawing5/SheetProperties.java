/*
 * Adapts a ChartDataWorksheet to the Worksheet2 interface. It takes one-based column and row
 * numbers and subtracts 1 before reaching the zero-based cell data, so getCell(1, 1) reads cell
 * (0, 0). Cell lookups return each cell's CellValue, while the workbook settings and the name come
 * straight from the wrapped worksheet.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;

class SheetProperties implements Worksheet2 {
	private ChartDataWorksheet worksheet;

	@Override
	public final WorkbookSettings getSettings() {
		return worksheet.getWorkbook().getSettings();
	}

	@Override
	public final String getName() {
		return worksheet.getName();
	}

	public SheetProperties(ChartDataWorksheet worksheet) {
		this.worksheet = worksheet;
	}

	@Override
	public final CellValue getCell(int column, int row) {
		return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(worksheet.getCellData().getCell(column - 1, row - 1), ChartDataCell.class)
				.getCellValue();
	}

	@Override
	public final CellValue getCellOrNull(int column, int row) {
		// A missing cell yields null here instead of reaching getCellValue.
		ChartDataCell cell = worksheet.getCellData().getCellOrNull(column - 1, row - 1);
		if (cell != null) {
			return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(cell, ChartDataCell.class)
					.getCellValue();
		}
		return null;
	}

	@Override
	public final IGenericList<CellValue> getCellRange(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		IGenericList cells = worksheet.getCellData().getCellRange(firstColumn - 1, firstRow - 1, lastColumn - 1, lastRow - 1);
		// Copies the values into an array sized to the range result, keeping its order, and wraps
		// that array as a list.
		CellValue[] cellValues = new CellValue[cells.size()];
		for (int i = 0; i < cellValues.length; i++) {
			cellValues[i] = ((ChartDataCell) cells.get_Item(i)).getCellValue();
		}
		return com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asList(cellValues);
	}

	@Override
	public final ResolvedCellReference apply(CellReference cellRef) {
		return cellRef.resolve(new OdpShapeElementFactory(worksheet.getProperties()));
	}
}
