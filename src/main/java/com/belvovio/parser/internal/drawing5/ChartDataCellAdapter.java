/*
 * Presents a chart data cell through the CellValue interface. It holds the source ChartDataCell
 * and a FormulaCell built from its parent worksheet's properties. Almost every getter, setter and
 * tree operation forwards to that FormulaCell, while getFormat alone goes back to the source cell.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;

class ChartDataCellAdapter implements CellValue {
	/**
	 * Source cell. getFormat reads its parent worksheet through this field on every call, so it
	 * must be set before anything calls getFormat.
	 */
	private ChartDataCell cell;

	@Override
	public final Worksheet2 getFormat() {
		return this.cell.getParentWorksheet().getProperties();
	}

	@Override
	public final int getRow() {
		return cellData.getRow();
	}

	@Override
	public final int getColumn() {
		return cellData.getColumn();
	}

	@Override
	public final byte getFlags() {
		return cellData.getValueType();
	}

	public final boolean isNullValue() {
		return cellData.isEmpty();
	}

	@Override
	public final Boolean getBooleanValue() {
		return cellData.getBooleanValue();
	}

	@Override
	public final Double getDoubleValue() {
		return cellData.getNumericValue();
	}

	@Override
	public final String getStringValue() {
		return cellData.getStringValue();
	}

	public final boolean isCellBoolean() {
		return cellData.hasDependents();
	}

	public final boolean isCellFormula() {
		return cellData.isShared();
	}

	@Override
	public final Object getValue() {
		return cellData.getValue();
	}

	public final void setValue(Object value) {
		cellData.setValue(value);
	}

	public final void setBooleanValue(boolean value) {
		cellData.recalculate(value, false);
	}

	/**
	 * Created once in the constructor and never reassigned. It is the forwarding target for every
	 * member except getFormat.
	 */
	private FormulaCell cellData;

	public final FormulaCell getCellData() {
		return cellData;
	}

	public ChartDataCellAdapter(ChartDataCell cell) {
		Debug.assertTrue(cell != null);
		this.cell = cell;
		// Must come after the assignment of cell, because getFormat dereferences cell to get the
		// worksheet properties.
		this.cellData = new FormulaCell(getFormat());
	}

	/**
	 * Takes zero-based indices and stores them one-based, so setPosition(0, 2) sets column 1 and
	 * row 3.
	 */
	public final void setPosition(int columnIndex, int rowIndex) {
		getCellData().setColumn(columnIndex + 1);
		getCellData().setRow(rowIndex + 1);
	}

	public final void setStringValue(String sharedIndex, int value) {
		getCellData().setFormula(sharedIndex, value);
	}

	@Override
	public final String getStringAt(int row) {
		return getCellData().getFormattedText(row);
	}

	@Override
	public final String getStringAt(int row, boolean columnRow) {
		return getCellData().getAddress(row, columnRow);
	}

	@Override
	public final FormatContext getStyle() {
		return getCellData().getReference();
	}

	@Override
	public final void clearValue() {
		cellData.convertToShared();
	}

	@Override
	public final void copyFrom(CellValue source) {
		cellData.removeDependent(source);
	}

	@Override
	public final IGenericEnumerable<CellValue> getChildren() {
		return cellData.getDependents();
	}

	public final String getText() {
		return cellData.getRangeAddress();
	}

	@Override
	public final void addChild(CellValue m) {
		cellData.setParent(m);
	}
}
