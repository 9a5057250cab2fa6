package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/** 
 Table holding a coverage value followed by a list of class values.
*/
public class ClassDefinition extends FontTable
{
	/** 
	 Coverage value read at the start of the table.
	*/
	private FontValue2 count;

	/** 
	 Number of classes.
	*/
	private int classValue;

	/** 
	 Classes.
	*/
	private List<Integer> classes;

	/** 
	 @param offset
	 @param length
	*/
	public ClassDefinition(long offset, long length)
	{
		super(offset, length);
		classes = new List<Integer>();
	}

	/** 
	 Gets number of classes.
	*/
	public final int getCount()
	{
		return classValue & 0xFFFF;
	}

	/** 
	 Returns the class values as an array.
	 
	 <returns>Array of class values.</returns>
	*/
	public final int[] toArray()
	{
		return ListConverter.toIntArray(classes);
	}

	/** 
	 Gets the coverage value.
	*/
	public final FontValue2 getCoverage()
	{
		return this.count;
	}

	/** 
	 Loads table data.
	 
	 @param reader
	 Binary reader to fetch data by.
	*/
	@Override
	public void load(BigEndianReader reader)
	{
		reader.seek(offset & 0xFFFFFFFFL);
		// The first uint16 is kept as the coverage value; the second is the class count that
		// getCount returns.
		this.count = new FontValue(reader.readUnsignedShort() & 0xFFFF);
		this.classValue = reader.readUnsignedShort();
		// Reads the count minus one values, so a count of 0 or 1 leaves the list empty.
		for (int i = 0; i < (classValue & 0xFFFF) - 1; i++)
		{
			classes.addItem(reader.readUnsignedShort());
		}
	}
}
