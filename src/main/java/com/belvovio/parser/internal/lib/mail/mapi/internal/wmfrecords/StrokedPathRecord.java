/*
 * Turns the outline of a stored pattern region into a band drawn with a rectangular pen of the
 * recorded width and height. The band is filled with the object selected by param. The region at
 * objectIndex is converted to an Area, stroked in a scaled space and then scaled back.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.DataRecord;
import com.belvovio.parser.internal.fontdata.RegionShape;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class StrokedPathRecord extends DataRecord
{
	short param;
	short objectIndex;

	Dimension size;

	@Override
	public int getType()
	{
		return 0x429;
	}

	@Override
	public void readFrom(byte[] data, int offset, int length)
		throws GraphicsException, IOException
	{
		// Height is stored before width, and param and objectIndex follow, 8 bytes in all.
		short height = BinaryReader.readShort(data, offset);
		offset += 2;
		short width = BinaryReader.readShort(data, offset);
		offset += 2;
		this.size = new Dimension(width, height);
		this.param = BinaryReader.readShort(data, offset);
		offset += 2;
		this.objectIndex = BinaryReader.readShort(data, offset);
		offset += 2;
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		RegionShape shape = graphics.getPatternAt(this.objectIndex);
		float width;
		double scaleX;
		double scaleY;

		// stroke with a square pen in a space scaled to the pen's aspect ratio
		if (this.size.width > this.size.height)
		{
			// For example, width 6 and height 2 give scaleY 3 and pen width 6. Stroking the shape
			// stretched threefold vertically and then shrinking it back leaves a band 6 units
			// thick horizontally and 2 vertically.
			scaleX = 1;
			scaleY = (float) this.size.width / this.size.height;
			width = this.size.width;
		}
		else
		{
			scaleX = (float) this.size.height / this.size.width;
			scaleY = 1;
			width = this.size.height;
		}

		PathIterator pathIterator = new Area(shape).getPathIterator(AffineTransform.getScaleInstance(scaleX, scaleY));
		// Butt caps and miter joins apply to the pen in the scaled space, before the inverse scale
		// is applied to the stroked outline.
		Stroke bs = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		GeneralPath newShape = new GeneralPath(pathIterator.getWindingRule());
		newShape.append(pathIterator, false);
		PathIterator strokedIterator = bs.createStrokedShape(newShape).getPathIterator(AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY));
		newShape = new GeneralPath(strokedIterator.getWindingRule());
		newShape.append(strokedIterator, false);

		// As in ImageRecord, save and restore(-1) bracket the selection of param, so the fill of
		// the stroked band sees that object.
		graphics.save();
		graphics.selectObject(this.param);
		graphics.fillShape(newShape);
		graphics.restore(-1);
		super.render(graphics, meta, mode);
	}
}
