/*
 * Writes a tree of value nodes into cells starting at a given position, returning {last row, last
 * column} of each block written. writeObject, writeArray and writeRawNode lay out objects as rows
 * with a title column on the left and spread flat arrays across one row; a node's own format wins
 * over the option format. writeNode, writeObjectEntries and writeArrayItems put object entries
 * side by side with titles above them and arrays down the rows; an option format wins over the
 * node's format. Both layouts share setCellValue and writeTextValue.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.chart.layout.runtime.system.StringHelper;

import java.util.ArrayList;

class JsonCellWriter {
	private Cells cells;
	private int startRow;
	private int startColumn;
	private JsonLayoutOptions layoutOptions;

	JsonCellWriter(Cells gc, int startRow, int startColumn, JsonLayoutOptions layoutOptions) {
		this.cells = gc;
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.layoutOptions = layoutOptions;
	}

	// Node formats take precedence over the layout options here.
	private int[] writeRawNode(ValueNode node, int row, int column) {
		// A scalar occupies only its start cell, so its tail is the start position.
		int[] tail = {row, column};
		switch (node.getType()) {
			case 0:
			case 1:
				this.cells.get(row, column).putValue(node.getValue());
			break;
			case 2:
				NumberNode numberNode = (NumberNode) node;
				setCellValue(numberNode.value,
					StringHelper.isNullOrEmpty(numberNode.format) ? this.layoutOptions.getNumberFormat() : numberNode.format,
					row, column);
			break;
			case 3:
				writeTextValue(node, row, column);
			break;
			case 4:
				DateNode dateNode = (DateNode) node;
				setCellValue(dateNode.value,
					StringHelper.isNullOrEmpty(dateNode.format) ? this.layoutOptions.getDateFormat() : dateNode.format,
					row, column);
			break;
			case 5:
			return writeObject((ObjectNode) node, row, column);
			case 6:
			return writeArray((ArrayNode) node, row, column);
			default:
			break;
		}
		return tail;
	}

	/**
	 * True as soon as any item is an object (type 5) or array (type 6).
	 */
	static boolean hasNestedContainer(ArrayNode arrayNode) {
		for (ValueNode item : (ArrayList<ValueNode>) arrayNode.items) {
			switch (item.getType()) {
				case 5:
				case 6:
				return true;
			}
		}
		return false;
	}

	int[] writeObject(ObjectNode objectNode, int row, int column) {
		int[] tail = {row, column};
		for (ObjectEntry entry : (ArrayList<ObjectEntry>) objectNode.entries) {
			String title = entry.name;
			ValueNode value = entry.value;
			// Each entry starts in the start column, with the title there and the value one column
			// to its right. The next entry begins one row below the value's last row.
			int col = column;
			if (this.layoutOptions.writeTitles) {
				this.cells.get(row, col).putValue(title);
				col++;
			}
			row = writeRawNode(value, row, col)[0] + 1;
		}
		// For an empty object, row is unchanged, so the returned last row is one above the start.
		tail[0] = row - 1;
		return tail;
	}

	int[] writeArray(ArrayNode arrayNode, int row, int column) {
		// A flat array goes across one row: [1,2,3] at (0,0) fills columns 0 to 2 and returns
		// {0,2}. Once any item is a container, all items are stacked down the rows instead.
		boolean hasNestedContainer = hasNestedContainer(arrayNode);
		int[] tail = {row, column};
		for (ValueNode item : (ArrayList<ValueNode>) arrayNode.items) {
			int[] t = writeRawNode(item, row, column);
			if (t[1] > tail[1]) {
				tail[1] = t[1];
			}
			if (hasNestedContainer) {
				row = t[0] + 1;
			} else {
				column = column + 1;
			}
		}
		if (hasNestedContainer) {
			// Undoes the final +1 so the result is the last row actually written.
			row--;
		}
		tail[0] = row;
		return tail;
	}

	// Layout option formats take precedence over the node formats here.
	int[] writeNode(ValueNode node, int row, int column) {
		int[] tail = {row, column};
		switch (node.getType()) {
			case 0:
			case 1:
				this.cells.get(row, column).putValue(node.getValue());
			break;
			case 2:
				NumberNode numberNode = (NumberNode) node;
				setCellValue(numberNode.value,
					StringHelper.isNullOrEmpty(this.layoutOptions.getNumberFormat()) ? numberNode.format : this.layoutOptions.getNumberFormat(),
					row, column);
			break;
			case 3:
				writeTextValue(node, row, column);
			break;
			case 4:
				DateNode dateNode = (DateNode) node;
				setCellValue(dateNode.value,
					StringHelper.isNullOrEmpty(this.layoutOptions.getDateFormat()) ? dateNode.format : this.layoutOptions.getDateFormat(),
					row, column);
			break;
			case 5:
			return writeObjectEntries((ObjectNode) node, row, column);
			case 6:
			return writeArrayItems((ArrayNode) node, row, column);
			default:
			break;
		}
		return tail;
	}

	private void setCellValue(Object o, String format, int row, int column) {
		// Positions past the last allowed row or column are skipped without writing anything.
		if (row > 1048575 || column > 16383) {
			return;
		}
		Cell cell = this.cells.get(row, column);
		cell.putValue(o);
		if (!StringHelper.isNullOrEmpty(format)) {
			// The style is read, given the custom format and set back, so the cell's other style
			// settings are kept.
			Style style = cell.getStyle();
			style.setCustom(format);
			cell.setStyle(style);
		}
	}

	private void writeTextValue(ValueNode node, int row, int column) {
		String text = (String) node.getValue();
		// When conversion is enabled, text is parsed with the workbook culture: result type 0 is
		// written as a boolean, 1 as a date and 4 as a number. A null result or any other type
		// falls through to the raw text.
		if (this.layoutOptions.getConvertNumericOrDate()) {
			ParsedValue value = ValueParser.parse(text, this.cells.getWorksheet().getNamespace().getSettings().getCulture());
			if (value != null) {
				switch (value.getType()) {
					case 0:
					this.cells.get(row, column).putValue((Boolean) value.getValue());
					return;
					case 1:
						setCellValue(value.getValue(),
							StringHelper.isNullOrEmpty(this.layoutOptions.getDateFormat()) ? value.getFormat()
								: this.layoutOptions.getDateFormat(),
							row, column);
					return;
					case 4:
						setCellValue(value.getValue(),
							StringHelper.isNullOrEmpty(this.layoutOptions.getNumberFormat()) ? value.getFormat()
								: this.layoutOptions.getNumberFormat(),
							row, column);
					return;
				}
			}
		}
		this.cells.get(row, column).putValue(node.getValue());
	}

	private int[] writeArrayItems(ArrayNode arrayNode, int row, int column) {
		// The row starts one above, so the first item lands on the given row and each later item
		// goes below the previous item's last row. An empty array returns {row - 1, column}.
		int[] cr = {row - 1, column};
		for (ValueNode item : (ArrayList<ValueNode>) arrayNode.items) {
			// With the ignore-null option, null items and empty objects are skipped and take no
			// row.
			if (this.layoutOptions.getIgnoreNull() && (item.getType() == 0 || (item.getType() == 5 && ((ObjectNode) item).isEmpty()))) {
				continue;
			}
			int[] _cr = writeNode(item, cr[0] + 1, column);
			cr[0] = _cr[0];
			if (_cr[1] > cr[1]) {
				cr[1] = _cr[1];
			}
		}
		return cr;
	}

	private int[] writeObjectEntries(ObjectNode objectNode, int row, int column) {
		// The column starts one to the left, so the first entry lands in the given column and each
		// later entry starts one column right of the widest column so far. Every entry's title
		// sits on the same start row, with its value below. For example, {a:1,b:2} at (0,0) puts a
		// and b in row 0 and 1 and 2 in row 1, returning {1,1}.
		int[] cr = {row, column - 1};
		for (ObjectEntry entry : (ArrayList<ObjectEntry>) objectNode.entries) {
			String title = entry.name;
			int _col = cr[1] + 1;
			int _row = row;
			ValueNode item = entry.value;
			boolean addTitle = !this.layoutOptions.getIgnoreTitle();
			if (addTitle) {
				Cell cell = this.cells.get(_row, _col);
				cell.putValue(title);
				if (this.layoutOptions.getTitleStyle() != null) {
					cell.setStyle(this.layoutOptions.getTitleStyle());
				}
				_row++;
			}
			int[] _cr = writeNode(item, _row, _col);
			// The title spans all columns used by its value.
			if (_cr[1] > _col && addTitle) {
				// Merges one row over the value's full width, from _col to _cr[1].
				this.cells.merge(row, _col, 1, _cr[1] - _col + 1);
			}
			if (_cr[0] > cr[0]) {
				cr[0] = _cr[0];
			}
			if (_cr[1] > cr[1]) {
				cr[1] = _cr[1];
			}
		}
		return cr;
	}
}
