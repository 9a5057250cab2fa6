package com.belvovio.parser.internal.fax;

/// <summary>
/// Code table entry: bit length, code bits and a third value.
/// </summary>
public class CodeTable
{
	/**
	 * Seven entries of three ints each: bit length, code bits, and 0.
	 */
	private static final int[] codeTable = {7, 3, 0, 6, 3, 0, 3, 3, 0, 1, 1, 0, 3, 2, 0, 6, 2, 0, 7, 2, 0};

	/// <summary>
	/// First element in code table
	/// </summary>
	private int firstValue;
	/// <summary>
	/// Second element in code table
	/// </summary>
	private int secondValue;
	/// <summary>
	/// Third element in code table
	/// </summary>
	private int thirdValue;

	/// <summary> Creates a code table entry.</summary>
	/// <returns> “3” as first element, “1” as second element and “0” as third element
	/// </returns>
	public static CodeTable createMode3()
	{
		CodeTable mode3 = new CodeTable();
		mode3.setFirstValue(3);
		mode3.setSecondValue(1);
		mode3.setThirdValue(0);
		return mode3;
	}

	/// <summary> Creates a code table entry.</summary>
	/// <returns> “4” as first element, “1” as second element and “0” as third element
	/// </returns>
	public static CodeTable createMode4()
	{
		CodeTable mode4 = new CodeTable();
		mode4.setFirstValue(4);
		mode4.setSecondValue(1);
		mode4.setThirdValue(0);
		return mode4;
	}

	/// <summary>
	/// Gets the first value of table
	/// </summary>
	public int getFirstValue()
	{
		return firstValue;
	}

	/// <summary>
	/// Sets the first value of table
	/// </summary>
	public void setFirstValue(int value)
	{
		firstValue = value;
	}

	/// <summary>
	/// Gets the second value of table
	/// </summary>
	public int getSecondValue()
	{
		return secondValue;
	}

	/// <summary>
	/// Sets the second value of table
	/// </summary>
	public void setSecondValue(int value)
	{
		secondValue = value;
	}

	/// <summary>
	/// Gets the third value of table
	/// </summary>
	public int getThirdValue()
	{
		return thirdValue;
	}

	/// <summary>
	/// Sets the third value of table
	/// </summary>
	public void setThirdValue(int value)
	{
		thirdValue = value;
	}

	/**
	 * Skips the first three table entries; index 0 gives entry 3, length 1 and code 1.
	 */
	public static CodeTable fromIndex(int index)
	{
		return fromTable(codeTable, index + 3);
	}

	public static CodeTable fromTable(int[] table, int index) 
	{
		// Each entry spans three ints, so index 2 starts at table[6].
		index = index * 3;
		CodeTable code = new CodeTable();

		code.setFirstValue(table[index]);
		code.setSecondValue(table[index + 1]);
		code.setThirdValue(table[index + 2]);

		return code;
	}
}
