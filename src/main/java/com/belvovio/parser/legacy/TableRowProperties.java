package com.belvovio.parser.legacy;

/// <summary>
/// Contains table row properties.
/// </summary>
public final class TableRowProperties extends StructuredElementProperties
{
	// --- Public properties ---

	/// <summary>
	/// Gets index of the row.
	/// </summary>
	public int getIndex()
	{
		return index;
	}
	private int index;

	private void setIndex(int value)
	{
		this.index = value;
	}

	// --- Constructor ---

	public TableRowProperties()
	{
		// The parameterless form gives row index 0.
		this(0);
	}
	/// <summary>
	/// Initializes a new instance of the <see cref="TableRowProperties"/> class.
	/// </summary>
	/// <param name="index">Index of the row.</param>
	public TableRowProperties(int index)
	{
		// The value 8 is passed to the base properties constructor unchanged.
		super(8);
		this.setIndex(index);
	}
}
