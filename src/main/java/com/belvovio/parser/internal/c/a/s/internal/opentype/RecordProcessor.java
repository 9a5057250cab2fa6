/*
 * Turns records into output values. createRecord wraps raw bytes in a Type1CharStringReader, and
 * readRecord casts each record back to that type to read one token.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class RecordProcessor extends CameraData
{
	public RecordProcessor()
	{
	}

	public RecordProcessor(StreamSource source)
	{
		super(source);
	}

	@Override
	protected void readRecord(RecordBase record)
	{
		Type1CharStringReader jr = (Type1CharStringReader)record;
		// 0 marks an operator name, 1 an integer widened to double and 2 a real; any other value
		// writes nothing.
		switch (jr.peekIsOperator())
		{
			case 0:
				String name = jr.readOperatorName();
				if (name == null)
				{
					writeString(name);
				}
				else
				{
					getWriter().writeString(name);
				}
				break;
			case 1:
				numbers.writeDouble((double) jr.readNumber());
				break;
			case 2:
				numbers.writeDouble(jr.readReal());
				break;
		}
	}

	@Override
	protected RecordBase createRecord(ByteSegmentStack data)
	{
		return new Type1CharStringReader(data);
	}
}
