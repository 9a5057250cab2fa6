/*
 * Record holding a section's block type, number and four geometry values, read and written as six
 * ints. readFields and writeFields must keep the same order, with index fourth after width and
 * height, or stored records are misread. The three-argument constructor copies geometry from a
 * ProxyRule, and toFormat rebuilds one from it, leaving out type and index.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;

final class SectionRecord extends RecordBase
{
	int index;
	private int type;
	private int width;
	private int height;
	private int leftOffset;
	private int rightOffset;

	SectionRecord ()
	{
		super ( 61458, 1 );
	}

	SectionRecord ( int blockType, int number, final ProxyRule section )
	{
		this ();

		this.type = blockType;
		this.index = number;

		if ( section != null )
		{
			this.width = section.width;
			this.height = section.height;
			this.leftOffset = section.leftOffset;
			this.rightOffset = section.rightOffset;
		}
		else
		{
			// With no section, the size is 0 and both offsets are -1.
			this.width = this.height = 0;
			this.leftOffset = this.rightOffset = -1;
		}
	}

	@Override
	protected final void readFields ( DataWriter reader ) throws Exception
	{
		this.type = reader.readInt ();
		this.width = reader.readInt ();
		this.height = reader.readInt ();
		this.index = reader.readInt ();
		this.leftOffset = reader.readInt ();
		this.rightOffset = reader.readInt ();
	}

	@Override
	protected final void writeFields ( RecordWriter2 writer ) throws Exception
	{
		writer.write ( this.type );
		writer.write ( this.width );
		writer.write ( this.height );
		writer.write ( this.index );
		writer.write ( this.leftOffset );
		writer.write ( this.rightOffset );
	}

	final ProxyRule toFormat ()
	{
		return new ProxyRule ( this.width, this.height, this.leftOffset, this.rightOffset );
	}
}
