/*
 * Applies an advanced-filter style operation to a worksheet range. A DGET formula built from the
 * database range returns the offsets of matching records. Matching rows are then either shown in
 * place while the others are hidden, or copied together with the header row to an output area. An
 * optional list of kept rows drops duplicate records. The worksheet's filtering flag is held true
 * while this runs.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.chart.layout.runtime.system.Graphics2;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.StringHelper;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.TypeCastHelper;

import java.util.ArrayList;

class FilterFormulaApplier {
	private final Cells cells;

	FilterFormulaApplier(Cells worksheet) {
		this.cells = worksheet;
	}

	public void filterRows(boolean filteredRange, String databaseString, String fieldString, String criteriaString, boolean uniqueRecordsOnly) {
		this.cells.worksheet.filtering = true;
		// DGET yields the offsets of the matching records inside the database range.
		StringBuilder sb = new StringBuilder();
		sb.append("=DGET(");
		sb.append(databaseString);
		sb.append(",");
		int colonPos = databaseString.indexOf(":");
		// The second DGET argument is the top-left cell of the database, so "A1:C10" gives "A1".
		sb.append(colonPos == -1 ? databaseString : databaseString.substring(0, 0 + colonPos));
		sb.append(",");
		sb.append(fieldString);
		sb.append(")");
		Object rows = this.cells.worksheet.calculateFormula(Graphics2.asString(sb));
		CellArea databaseRange = CellArea.parse(databaseString);
		int[] resultRows = null;
		Object[][] grid = TypeCastHelper.castOrNull(rows, Object[][].class);
		if (grid != null) {
			resultRows = new int[grid[0].length];
			for (int i = 0; i < resultRows.length; i++) {
				// Offsets count from the first data row, so adding StartRow + 1 skips the header;
				// StartRow 0 with offset 2 gives row 3.
				resultRows[i] = (int) (double) (Double) grid[0][i] + databaseRange.StartRow + 1;
			}
		}
		ArrayList<Row> recs = null;
		if (uniqueRecordsOnly) {
			recs = new ArrayList<Row>();
		}
		int row = -1, col1 = -1, col2 = -1;
		if (!filteredRange) {
			// With no criteria range, output goes directly below the database in the same columns.
			// Otherwise it starts at the criteria cell and is as wide as the database.
			if (criteriaString == null) {
				row = databaseRange.EndRow + 1;
				col1 = databaseRange.StartColumn;
				col2 = databaseRange.EndColumn;
			} else {
				CellArea range = CellArea.parse(criteriaString);
				row = range.StartRow;
				col1 = range.StartColumn;
				col2 = col1 + databaseRange.EndColumn - databaseRange.StartColumn;
			}
			// The header row is copied first, so records begin on the next row.
			CopyRange(this.cells, databaseRange.StartRow, row, col1, col2);
			row++;
		}
		int rowIndex = 0;
		for (int i = databaseRange.StartRow + 1; i <= databaseRange.EndRow; i++) {
			Row rt;
			boolean used = false;
			// resultRows is consumed with one forward cursor, so it must be in ascending row order
			// for every match to be seen.
			if (resultRows != null && rowIndex < resultRows.length && resultRows[rowIndex] == i) {
				used = true;
				rowIndex++;
			}
			// Only the first of several equal matching rows keeps its place; later copies are
			// treated as not matching.
			if (uniqueRecordsOnly && used &&
					!IsMatchingRowAlreadyExists(recs, i, databaseRange.StartColumn, databaseRange.EndColumn)) {
				used = false;
			}
			if (filteredRange) {
				if (used) {
					rt = this.cells.getRows().findRow(i, true, false, false);
					if (rt != null && rt.isHidden()) {
						rt.setHidden(false);
					}
					continue;
				}
				this.cells.getRows().get(i).setHidden(true);
				continue;
			}
			if (used) {
				CopyRange(this.cells, i, row, col1, col2);
				row++;
			}
		}
		this.cells.worksheet.filtering = false;
	}

	/**
	 * A missing source row clears the destination row, and a missing source cell clears the
	 * destination cell, so stale output from an earlier run does not stay behind.
	 */
	private static void CopyRange(Cells worksheet, int row1, int row2, int col1, int col2) {
		Row srcRow = worksheet.getRows().findRow(row1, true, false, false);
		if (srcRow == null) {
			Row destRow = worksheet.getRows().findRow(row2, true, false, false);
			if (destRow != null) {
				destRow.clear();
			}
			return;
		}
		Row destRow = worksheet.getRows().get(row2);
		for (int i = col1; i <= col2; i++) {
			Cell srcCell = srcRow.findCell(i, true, false);
			if (srcCell == null) {
				Cell destCell = destRow.findCell(i, true, false);
				if (destCell != null) {
					destCell.clear();
				}
				continue;
			}
			destRow.get(i).copy(srcCell);
		}
	}

	/**
	 * Returns true and records the row when no earlier kept row equals it. A missing or blank row
	 * is recorded too, so a later blank row counts as a duplicate.
	 */
	private boolean IsMatchingRowAlreadyExists(ArrayList<Row> recs, int row, int col1, int col2) {
		Row s2 = this.cells.getRows().findRow(row, true, false, false);
		boolean b2 = (s2 == null || s2.isBlank());
		for (Row s1 : recs) {
			if (AreRowsEqual(s1, s2, b2, col1, col2))
				return false;
		}
		recs.add(s2);
		return true;
	}

	/**
	 * Two blank rows are equal, and cells of type 3 count as empty. Types 1 and 4 compare as
	 * doubles, type 0 as booleans and every other type by string value.
	 */
	private static boolean AreRowsEqual(Row s1, Row s2, boolean b2, int col1, int col2) {
		boolean b1 = (s1 == null || s1.isBlank());
		if (b1) {
			if (b2) {
				return true;
			}
			return false;
		}
		if (b2) {
			return false;
		}
		for (int i = col1; i <= col2; i++) {
			Cell c2 = s2.findCell(i, false, false);
			Cell c1 = s1.findCell(i, false, false);
			b2 = (c2 == null || c2.getType() == 3);
			b1 = (c1 == null || c1.getType() == 3);
			if (b1) {
				if (!b2)
					return false;
				continue;
			}
			if (b2)
				return false;
			if (c1.getType() != c2.getType())
				return false;
			switch (c1.getType()) {
				case 0:
					if (c1.getBoolValue() != c2.getBoolValue())
						return false;
					break;
				case 4:
				case 1:
					if (c1.getDoubleValue() != c2.getDoubleValue())
						return false;
					break;
				default:
					if (!StringHelper.areEqual(c1.getStringValue(), c2.getStringValue()))
						return false;
					break;
			}
		}
		return true;
	}
}
