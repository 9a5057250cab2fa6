package com.belvovio.parser.legacy;

/**
 * Immutable set of four border flags; EMPTY is a shared instance with every border off.
 */
public final class TableCellBorders
{
	public static final TableCellBorders EMPTY = new TableCellBorders(false, false, false, false);

	private final boolean left;
	private final boolean top;
	private final boolean right;
	private final boolean bottom;

	/**
	 * Initializes a new instance of the {@link TableCellBorders} structure.
	 *
	 * @param all Specifies whether a cell border is displayed.
	 */
	public TableCellBorders(boolean all)
	{
		this(all, all, all, all);
	}

	/**
	 * Initializes a new instance of the {@link TableCellBorders} structure.
	 *
	 * @param left   Specifies whether a left cell border is displayed.
	 * @param top    Specifies whether a top cell border is displayed.
	 * @param right  Specifies whether a right cell border is displayed.
	 * @param bottom Specifies whether a bottom cell border is displayed.
	 */
	public TableCellBorders(boolean left, boolean top, boolean right, boolean bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * @return {@link Boolean} - whether a left cell border is displayed.
	 */
	public boolean hasLeft()
	{
		return left;
	}

	/**
	 * @return {@link Boolean} - whether a top cell border is displayed.
	 */
	public boolean hasTop()
	{
		return top;
	}

	/**
	 * @return {@link Boolean} - whether a right cell border is displayed.
	 */
	public boolean hasRight()
	{
		return right;
	}

	/**
	 * @return {@link Boolean} - whether a bottom cell border is displayed.
	 */
	public boolean hasBottom()
	{
		return bottom;
	}
}
