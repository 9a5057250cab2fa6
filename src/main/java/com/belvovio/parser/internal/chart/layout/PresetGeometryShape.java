/*
 * Paints one preset shape by building a PresetDefinition from fixed tables and then filling and
 * outlining each path that the definition yields. The tables are one adjust value, a guide formula
 * list, four connection sites, one arc entry and one path entry. Of these, only the adjust value
 * comes from the shape: its first adjustment replaces the default 25000 when present. The shape
 * also supplies the extent, fill and line. Drawing starts with a graphics save, and the base class
 * renders the text just before the saved state is restored.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsState2;

/**
 * Subclass of ShapeRenderer5 whose only work is in paintShape; the constructor just forwards its
 * arguments.
 */
class PresetGeometryShape extends ShapeRenderer5{

	PresetGeometryShape(Canvas canvas, float parentWidth, float parentHeight, ShapeStyle3 shape)
			throws Exception
	{
		super(canvas, parentWidth, parentHeight, shape);
	}

	@Override
	void paintShape() throws Exception
	{
		long p0=0;
		// A missing adjustment list and an empty one both fall back to 25000. Otherwise only the
		// first value is used, converted by AngleConverter.toLong, and any later values are
		// ignored.
		if (shape.getAdjustments() != null)
		{
			if (shape.getAdjustments().values.size() > 0)
			{
				p0 = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toLong(shape.getAdjustments().values.get(0));
			}
			else 
			{
				p0= 25000;
			}
			
		}
		else
		{
			p0= 25000;
		}
		// The single adjust entry is named adj and carries whichever p0 was chosen above.
		AdjustValue[] avLst =
		{
			new AdjustValue("adj",	p0)
		};
		// Pure data handed to PresetDefinition; nothing in this method reads these entries
		// directly. Only the last three entries pass true as their final argument.
		Formula[] gdLst =
		{
			new Formula("a",		(byte)11,	12500,		27273042316901L,	46875,		false),
			new Formula("g0",		(byte)1,	50000,		0,					-27273042329612L, false),
			new Formula("g1",		(byte)0,	-27273042329613L,	30274,				32768,		false),
			new Formula("g2",		(byte)0,	-27273042329613L,	12540,				32768,		false),
			new Formula("g3",		(byte)1,	-27273042329614L,	50000,				0,			false),
			new Formula("g4",		(byte)1,	-27273042329615L,	50000,				0,			false),
			new Formula("g5",		(byte)1,	50000,		0,					-27273042329614L, false),
			new Formula("g6",		(byte)1,	50000,		0,					-27273042329615L, false),
			new Formula("g7",		(byte)0,	-27273042329613L,	23170,				32768,		false),
			new Formula("g8",		(byte)1,	50000,		-27273042329620L,	0,			false),
			new Formula("g9",		(byte)1,	50000,		0,					-27273042329620L, false),
			new Formula("g10",		(byte)0,	-27273042329618L,	3,					4,			false),
			new Formula("g11",		(byte)0,	-27273042329619L,	3,					4,			false),
			new Formula("g12",		(byte)1,	-27273042329623L,	3662,				0,			false),
			new Formula("g13",		(byte)1,	-27273042329624L,	3662,				0,			false),
			new Formula("g14",		(byte)1,	-27273042329624L,	12500,				0,			false),
			new Formula("g15",		(byte)1,	100000,		0,					-27273042329623L, false),
			new Formula("g16",		(byte)1,	100000,		0,					-27273042329625L, false),
			new Formula("g17",		(byte)1,	100000,		0,					-27273042329626L, false),
			new Formula("g18",		(byte)1,	100000,		0,					-27273042329627L, false),
			new Formula("ox1",		(byte)0,	-27273042329602L, 18436,				21600,		false),
			new Formula("oy1",		(byte)0,	-27273042329603L, 3163,					21600,		false),
			new Formula("ox2",		(byte)0,	-27273042329602L, 3163,					21600,		false),
			new Formula("oy2",		(byte)0,	-27273042329603L, 18436,				21600,		false),
			new Formula("x8",		(byte)0,	-27273042329602L, -27273042329621L,	100000,		false),
			new Formula("x9",		(byte)0,	-27273042329602L, -27273042329622L,	100000,		false),
			new Formula("x10",		(byte)0,	-27273042329602L, -27273042329623L,	100000,		false),
			new Formula("x12",		(byte)0,	-27273042329602L, -27273042329625L,	100000,		false),
			new Formula("x13",		(byte)0,	-27273042329602L, -27273042329626L,	100000,		false),
			new Formula("x14",		(byte)0,	-27273042329602L, -27273042329627L,	100000,		false),
			new Formula("x15",		(byte)0,	-27273042329602L, -27273042329628L,	100000,		false),
			new Formula("x16",		(byte)0,	-27273042329602L, -27273042329629L,	100000,		false),
			new Formula("x17",		(byte)0,	-27273042329602L, -27273042329630L,	100000,		false),
			new Formula("x18",		(byte)0,	-27273042329602L, -27273042329631L,	100000,		false),
			new Formula("x19",		(byte)0,	-27273042329602L, -27273042329612L,	100000,		false),
			new Formula("wR",		(byte)0,	-27273042329602L, -27273042329613L,	100000,		false),
			new Formula("hR",		(byte)0,	-27273042329603L, -27273042329613L,	100000,		false),
			new Formula("y8",		(byte)0,	-27273042329603L, -27273042329621L,	100000,		false),
			new Formula("y9",		(byte)0,	-27273042329603L, -27273042329622L,	100000,		false),
			new Formula("y10",		(byte)0,	-27273042329603L, -27273042329623L,	100000,		false),
			new Formula("y12",		(byte)0,	-27273042329603L, -27273042329625L,	100000,		false),
			new Formula("y13",		(byte)0,	-27273042329603L, -27273042329626L,	100000,		false),
			new Formula("y14",		(byte)0,	-27273042329603L, -27273042329627L,	100000,		false),
			new Formula("y15",		(byte)0,	-27273042329603L, -27273042329628L,	100000,		false),
			new Formula("y16",		(byte)0,	-27273042329603L, -27273042329629L,	100000,		false),
			new Formula("y17",		(byte)0,	-27273042329603L, -27273042329630L,	100000,		false),
			new Formula("y18",		(byte)0,	-27273042329603L, -27273042329631L,	100000,		false),
			new Formula("3cd4",		(byte)0,	-27273042329601L, 3,					4,			true),
			new Formula("cd2",		(byte)0,	-27273042329601L, 1,					2,			true),
			new Formula("cd4",		(byte)0,	-27273042329601L, 1,					4,			true)
		};
		// Four connection sites; the fourth passes 0 as its third value where the other three pass
		// a large negative constant.
		ConnectionSite[] cxnLst =
		{
			new ConnectionSite(-27273042329606L, -27273042329609L, -27273042329659L),
			new ConnectionSite(-27273042329608L, -27273042329607L, -27273042329660L),
			new ConnectionSite(-27273042329606L, -27273042329611L, -27273042329661L),
			new ConnectionSite(-27273042329610L, -27273042329607L, 0)
		};
		PathArc[] arcLst =
		{
			new PathArc(false, 27273042316901L, 12500,		46875,		Long.MAX_VALUE,		Long.MAX_VALUE,		Long.MAX_VALUE, -27273042329646L, -27273042329607L)
		};
		// A single path entry, made of a command byte array and a coordinate array, with its
		// trailing arguments passed through unchanged.
		PathData2[] ahLst2 =
		{
			new PathData2(new byte[]{1,2,2,0,1,2,2,0,1,2,2,0,1,2,2,0,1,2,2,0,1,2,2,0,1,2,2,0,1,2,2,0,1,3,0},
				new long[]{-27273042329610L, -27273042329607L,
					-27273042329642L, -27273042329658L,
					-27273042329642L, -27273042329654L,
					-27273042329632L, -27273042329633L,
					-27273042329643L, -27273042329653L,
					-27273042329644L, -27273042329652L,
					-27273042329606L, -27273042329609L,
					-27273042329645L, -27273042329651L,
					-27273042329641L, -27273042329651L,
					-27273042329634L, -27273042329633L,
					-27273042329640L, -27273042329652L,
					-27273042329639L, -27273042329653L,
					-27273042329608L, -27273042329607L,
					-27273042329638L, -27273042329654L,
					-27273042329638L, -27273042329658L,
					-27273042329634L, -27273042329635L,
					-27273042329639L, -27273042329657L,
					-27273042329640L, -27273042329656L,
					-27273042329606L, -27273042329611L,
					-27273042329641L, -27273042329655L,
					-27273042329645L, -27273042329655L,
					-27273042329632L, -27273042329635L,
					-27273042329644L, -27273042329656L,
					-27273042329643L, -27273042329657L,
					-27273042329646L, -27273042329607L,
					-27273042329647L, -27273042329648L,
					-27273042329660L, 21600000},
				0, 0, (byte)1, true, true)
		};
		GuidePoint pt1 = new GuidePoint(-27273042329637L,  -27273042329650L);
		GuidePoint pt2 = new GuidePoint(-27273042329636L,  -27273042329649L);
		// The two guide points and every table go into one definition object. initialize is called
		// on it before any paths are requested.
		PresetDefinition def = new PresetDefinition(avLst, gdLst, cxnLst, arcLst, ahLst2, pt1, pt2);

		def.initialize(0);

		// The geometry box is placed at the base class's originX and originY, and takes its width
		// and height from the shape's extent.
		float w = shape.getExtent().getWidth();
		float h = shape.getExtent().getHeight();
		RectangleF2 rect = new RectangleF2(originX, originY, w, h);

		// Saving before setOption lets the closing restore return the graphics to this point after
		// the fill, outline and text steps.
		GraphicsState2 state = graphics.save();

		graphics.setOption(4, true);

		// The pen is built once from the shape's line and reused for every path; it is created
		// even when the line is empty, and is then simply not used.
		Pen2 pen = BorderGeometry.createPen(shape.getLine());
		Brush2 brush = null;

		GraphicsPath2[] pathes = def.createPaths(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		// With no paths, nothing is drawn, not even the text.
		if (pathes.length == 0)
			return;

		for (int i = 0; i < pathes.length; i++)
		{
			// Fill
			if (!shape.getFill().isEmpty())
			{
				// A new brush is created for each path because createFillForShape receives that
				// path. The fill comes before the outline, so the outline is drawn on top of it.
				brush = BorderGeometry.createFillForShape(shape.getFill(), pathes[i]);
				graphics.fillPath(brush, pathes[i]);
			}
			// Outline
			if (!shape.getLine().isEmpty())
			{
				graphics.drawPath(pen, pathes[i]);
			}
		}

		// Text is rendered after every path, so it sits above the fills and outlines while the
		// saved state is still in effect.
		super.renderText();

		graphics.restore(state);
	}

}
