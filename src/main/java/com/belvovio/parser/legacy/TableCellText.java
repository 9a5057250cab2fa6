package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.net.ms.System.ArrayHelper;

/**
 * Holds a cell's text as lines and hands them out one at a time, like a reader. The lines come
 * from CellTextSplitter or from a given array.
 */
public final class TableCellText
{
	private final String[] lines;
	private int lineIndex;

	public TableCellText(String text) {
		this(text, null);
	}

	public TableCellText(String text, Integer cellTextLimit) {
		this.lines = CellTextSplitter.splitLines(text, cellTextLimit);
	}

    public TableCellText(String[] lines) {
        if (lines == null || lines.length == 0)
			this.lines = new String[0];
        else {
			this.lines = new String[lines.length];
			ArrayHelper.copy(ArrayHelper.wrap(lines), ArrayHelper.wrap(this.lines), lines.length);
		}
        // The other constructors leave lineIndex at Java's default of 0.
        this.lineIndex = 0;
    }

	public int getCount()
	{
		// This is the total number of lines, not the number left to read.
		return lines.length;
	}

	/**
	 * Returns null once every line has been read; there is no way to reset the position.
	 */
	public String readLine()
	{
		String line = null;
		if (lineIndex < this.lines.length)
		{
			line = lines[lineIndex];
			lineIndex++;
		}

		return line;
	}
}
