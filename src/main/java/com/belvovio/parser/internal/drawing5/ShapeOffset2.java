/*
 * Holds an offset, a length, a level and a source extension element as plain settable values with
 * no checks.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeOffset2 extends BaseEffect
{
    private long offset;

    public long getOffset()	{
		return offset;
	}

	public void setOffset(long value)
	{
        offset = value;
    }
    /**
     * The level is -1 until setLevel is called, while offset and length start at 0.
     */
    private int level = -1;

    public int getLevel()
	{
		return level;
	}

	public void setLevel(int value)
	{
        level = value;
    }
    private long length;

    public long getLength()
	{
		return length;
	}

	public void setLength(long value)
	{
        length = value;
    }
    /**
     * Stored by reference and null until set.
     */
    private com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase source;

    public com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getSource()
	{
		return source;
	}

	public void setSource(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value)
	{
        source = value;
    }
}
