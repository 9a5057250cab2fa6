/*
 * Atom record built with 0xF009 and 1 that keeps a rectangle in memory as left, top, width and
 * height. Its 16-byte payload instead holds four Int32 edges: left, top, right and bottom.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class RectRecord extends AtomRecord
{
	private int left;
	private int top;
	private int width;
	private int height;

	public RectRecord() {
		super(0xF009, (byte) 1);
		left = 0;
		top = 0;
		width = 0;
		height = 0;
	}
	
	@Override
	protected void read(StreamReader2 reader) {
		left = reader.readInt32();
		top = reader.readInt32();
		// Each size is the far edge minus the near edge; for example, edges 10, 20, 110, 70 give a
		// width of 100 and a height of 50.
		width = reader.readInt32() - left;
		height = reader.readInt32() - top;
	}
	
	@Override
	public void write(StreamWriter2 writer) {
		writer.writeInt32(left);
		writer.writeInt32(top);
		// The far edges are rebuilt by adding the size back, so the example above writes 110 and
		// 70 again.
		writer.writeInt32(left + width);
		writer.writeInt32(top + height);
	}
	
	@Override
	public int getSize() {
		return 16;
	}
	
	public final int getLeft() {
		return left;
	}
	
	public final void setLeft(int value) {
		left = value;
	}
	
	public final int getTop() {
		return top;
	}
	
	public final void setTop(int value) {
		top = value;
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final void setWidth(int value) {
		width = value;
	}
	
	public final int getHeight() {
		return height;
	}
	
	public final void setHeight(int value) {
		height = value;
	}
		
	/**
	 * Sets all four fields from bounds, so a later write emits the right and bottom edges of that
	 * rectangle.
	 */
	public final void readBounds(Rectangle2 bounds)
	{
		left = bounds.getX();
		top = bounds.getY();
		width = bounds.getWidth();
		height = bounds.getHeight();
	}
}
