/*
 * Works out the line settings that actually apply to a drawing element by starting from a base
 * value set and overlaying only the settings a LineFormat explicitly carries. In the base set, -1
 * for the byte settings, NaN for width and miter limit, and null for the dash pattern all mean
 * "not set". fromFormat picks the base for a format from its parent: a table, shape, theme style,
 * placeholder or table cell border, or one of two shared static presets. copyFromFormat then
 * copies that base, layers readFormat on top and applies SmartArt node overrides. isEqualTo
 * compares every field and both nested fill and sketch records.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExt;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectHelper;

final class LineFormatEffective extends SlideComponentEffective<LineFormat, LineFormatEffective> implements
	ILineFormatEffectiveData
{
	/**
	 * Width in the same units as the 0.75 preset default; NaN until a base or format supplies it.
	 */
	private double width;
	private byte dashStyle;

	/**
	 * Null means no custom dash pattern; a non-null array is always one this object allocated
	 * itself in copyFrom or readFormat.
	 */
	float[] customDashPattern;
	byte capStyle;
	byte style;
	byte alignment;
	byte joinStyle;
	float miterLimit;
	byte beginArrowheadStyle;

	byte endArrowheadStyle;
	byte beginArrowheadWidth;
	byte endArrowheadWidth;
	byte beginArrowheadLength;
	byte endArrowheadLength;
	LineFillFormatData fillFormat;
	SketchFormatData sketchFormat;

	/**
	 * Shared presets built once at class load. fromFormat returns these very instances rather than
	 * copies, so changing a returned object changes it for every later caller.
	 */
	static final LineFormatEffective defaultFormat = LineFormatEffective.hasFontSchemeChanged();
	static final LineFormatEffective tableFormat = LineFormatEffective.createTableDefault();

	LineFormatEffective(LineFormat format)
	{
		super(format);
		resetFields();
	}

	LineFormatEffective(FormatSource formatSource)
	{
		super(formatSource);
		resetFields();
	}

	/**
	 * Puts every field into its unset state and gives the object its own fresh fill and sketch
	 * records, which later copies write into.
	 */
	private void resetFields()
	{
		this.width = Double.NaN;
		this.dashStyle = -1;
		this.customDashPattern = null;
		this.capStyle = -1;
		this.style = -1;
		this.alignment = -1;
		this.joinStyle = -1;
		this.miterLimit = Float.NaN;
		this.beginArrowheadStyle = -1;
		this.endArrowheadStyle = -1;
		this.beginArrowheadWidth = -1;
		this.endArrowheadWidth = -1;
		this.beginArrowheadLength = -1;
		this.endArrowheadLength = -1;
		this.fillFormat = new LineFillFormatData();
		this.sketchFormat = new SketchFormatData();
	}

	/**
	 * Returns to the same unset state as resetFields but resets the existing fill and sketch
	 * records instead of replacing them, so objects already handed out by getFillFormat or
	 * getSketchFormat stay attached to this instance.
	 */
	final void hasThemeChanged()
	{
		this.width = Double.NaN;
		this.dashStyle = -1;
		this.customDashPattern = null;
		this.capStyle = -1;
		this.style = -1;
		this.alignment = -1;
		this.joinStyle = -1;
		this.miterLimit = Float.NaN;
		this.beginArrowheadStyle = -1;
		this.endArrowheadStyle = -1;
		this.beginArrowheadWidth = -1;
		this.endArrowheadWidth = -1;
		this.beginArrowheadLength = -1;
		this.endArrowheadLength = -1;
		this.fillFormat.reset();
		this.sketchFormat.reset();
	}

	@Override
	public final ILineFillFormatEffectiveData getFillFormat()
	{
		return fillFormat;
	}

	@Override
	public final ISketchFormatEffectiveData getSketchFormat()
	{
		return sketchFormat;
	}

	@Override
	public final double getWidth()
	{
		return this.width;
	}

	@Override
	public final byte getDashStyle()
	{
		return this.dashStyle;
	}

	@Override
	public final float[] getCustomDashPattern()
	{
		return this.customDashPattern;
	}

	@Override
	public final byte getCapStyle()
	{
		return this.capStyle;
	}

	@Override
	public final byte getStyle()
	{
		return this.style;
	}

	@Override
	public final byte getAlignment()
	{
		return this.alignment;
	}

	@Override
	public final byte getJoinStyle()
	{
		return this.joinStyle;
	}

	@Override
	public final float getMiterLimit()
	{
		return this.miterLimit;
	}

	@Override
	public final byte getBeginArrowheadStyle()
	{
		return this.beginArrowheadStyle;
	}

	@Override
	public final byte getEndArrowheadStyle()
	{
		return this.endArrowheadStyle;
	}

	@Override
	public final byte getBeginArrowheadWidth()
	{
		return this.beginArrowheadWidth;
	}

	@Override
	public final byte getEndArrowheadWidth()
	{
		return this.endArrowheadWidth;
	}

	@Override
	public final byte getBeginArrowheadLength()
	{
		return this.beginArrowheadLength;
	}

	@Override
	public final byte getEndArrowheadLength()
	{
		return this.endArrowheadLength;
	}

	/**
	 * Only another LineFormatEffective can be equal. Any other implementation of the interface, or
	 * null, gives false.
	 */
	@Override
	public final boolean equals(ILineFormatEffectiveData lf)
	{
		LineFormatEffective other = ObjectExt.tryCast(lf, LineFormatEffective.class);
		if (other == null)
		{
			return false;
		}
		return this.isEqualTo(other);
	}

	/**
	 * Builds the general preset: black solid fill, width 0.75, cap style 2, miter limit 10 and
	 * both arrowheads at style 0 with width and length 1.
	 */
	static LineFormatEffective hasFontSchemeChanged()
	{
		LineFormatEffective result = new LineFormatEffective((LineFormat)null);
		result.fillFormat.fillType = 0;
		result.fillFormat.getSolidFillData().setColor(Color2.BlackColor().toArgb());
		result.fillFormat.getPatternFormatData().foreColor.setColor(Color2.BlackColor().toArgb());
		result.fillFormat.getPatternFormatData().backColor.setColor(Color2.DefaultBackColor().toArgb());
		result.sketchFormat.sketchType = -1;
		result.sketchFormat.flags = 1219033472L;
		result.width = 0.75;
		result.dashStyle = 0;
		result.customDashPattern = null;
		result.capStyle = 2;
		result.style = 0;
		result.alignment = 0;
		result.joinStyle = 0;
		result.miterLimit = 10;
		result.beginArrowheadStyle = 0;
		result.endArrowheadStyle = 0;
		result.beginArrowheadWidth = 1;
		result.endArrowheadWidth = 1;
		result.beginArrowheadLength = 1;
		result.endArrowheadLength = 1;
		return result;
	}

	/**
	 * Same as the general preset except for fill type 1 and join style 2.
	 */
	static LineFormatEffective createTableDefault()
	{
		LineFormatEffective result = new LineFormatEffective((LineFormat)null);
		result.fillFormat.fillType = 1;
		result.fillFormat.getSolidFillData().setColor(Color2.BlackColor().toArgb());
		result.fillFormat.getPatternFormatData().foreColor.setColor(Color2.BlackColor().toArgb());
		result.fillFormat.getPatternFormatData().backColor.setColor(Color2.DefaultBackColor().toArgb());
		result.sketchFormat.sketchType = -1;
		result.sketchFormat.flags = 1219033472L;
		result.width = 0.75;
		result.dashStyle = 0;
		result.customDashPattern = null;
		result.capStyle = 2;
		result.style = 0;
		result.alignment = 0;
		result.joinStyle = 2;
		result.miterLimit = 10;
		result.beginArrowheadStyle = 0;
		result.endArrowheadStyle = 0;
		result.beginArrowheadWidth = 1;
		result.endArrowheadWidth = 1;
		result.beginArrowheadLength = 1;
		result.endArrowheadLength = 1;
		return result;
	}

	/**
	 * Chooses the base line settings for a format by the type of its parent, checked in order:
	 * table, shape, format scheme, cell, host. Any other parent gets defaultFormat.
	 */
	static LineFormatEffective fromFormat(LineFormat format)
	{
		IPresentationComponent parent = format.getParent_IPresentationComponent();
		if (ObjectExt.isInstanceOf(parent, Table.class))
		{
			return tableFormat;
		}
		else if (ObjectExt.isInstanceOf(parent, Shape.class))
		{
			// For autoshapes let's work on top of effecitve theme
			Shape shape = (Shape)parent;

			// A geometry shape with a shape style takes the theme's effect style at its line style
			// index. If there is no theme or no style at that index, it falls back to
			// defaultFormat.
			if (ObjectExt.isInstanceOf(shape, GeometryShape.class) && ((GeometryShape)shape).getShapeStyle() != null)
			{
				IShapeStyle shapeStyle = ((GeometryShape)shape).getShapeStyle();

				EffectiveTheme effectiveTheme =
					(EffectiveTheme)getSlideOf((Versioned)format).createThemeEffective();
				if (effectiveTheme != null)
				{
					LineFormatEffective result =
						effectiveTheme.getEffectStyle((int)(shapeStyle.getLineStyleIndex() & 0xFFFF));
					return result != null ? result : defaultFormat;
				}
				else
				{
					return defaultFormat;
				}
			}
			else
			{
				// Other shapes inherit the resolved line of their base placeholder, or
				// defaultFormat when they have none.
				Shape placeholder = (Shape)shape.getBasePlaceholder();
				return placeholder != null ? placeholder.getLineFormatFor(placeholder).resolveEffective() : defaultFormat;
			}
		}
		else if (ObjectExt.isInstanceOf(parent, FormatScheme.class))
		{
			return defaultFormat;
		}
		else if (ObjectExt.isInstanceOf(parent, Cell.class))
		{
			Cell cell = (Cell)parent;

			LineFormatEffective style = null;

			// The border is found by identity against each of the cell's six border formats. A
			// format that is none of them leaves style null and falls through to the table-wide
			// rules.
			if (format == cell.getCellFormat().getBorderLeft())
			{
				style = cell.getEffectiveStyle().getBorders().getLeft();
			}
			else if (format == cell.getCellFormat().getBorderTop())
			{
				style = cell.getEffectiveStyle().getBorders().getTop();
			}
			else if (format == cell.getCellFormat().getBorderRight())
			{
				style = cell.getEffectiveStyle().getBorders().getRight();
			}
			else if (format == cell.getCellFormat().getBorderBottom())
			{
				style = cell.getEffectiveStyle().getBorders().getBottom();
			}
			else if (format == cell.getCellFormat().getBorderDiagonalDown())
			{
				style = cell.getEffectiveStyle().getBorders().getDiagonalDown();
			}
			else if (format == cell.getCellFormat().getBorderDiagonalUp())
			{
				style = cell.getEffectiveStyle().getBorders().getDiagonalUp();
			}

			if (style != null)
			{
				return style;
			}
			else if (((Table)cell.getTable()).getLineStyle() != null &&
				!ObjectHelper.referenceEquals(ShapeFormatProvider.DEFAULT_LINE, ((Table)cell.getTable()).getLineStyle()))
			{
				return (((LineFormat)cell.getTable().getLineFormat()).resolveEffective());
			}
			else if (format == cell.getCellFormat().getBorderDiagonalDown() ||
				format == cell.getCellFormat().getBorderDiagonalUp())
			{
				return defaultFormat;
			}
			else
			{
				return tableFormat;
			}
		}
		else if (ObjectExt.isInstanceOf(parent, SlideComponentHost.class))
		{
			return defaultFormat;
		}
		else
		{
			return defaultFormat;
		}
	}

	/**
	 * Takes every value from another LineFormatEffective, including unset markers. The cast fails
	 * for any other Copyable. The dash pattern is cleared first, so a null source pattern leaves
	 * this one null rather than keeping the old array.
	 */
	final void copyFrom(Copyable hm)
	{
		LineFormatEffective other = (LineFormatEffective)hm;
		this.width = other.width;
		this.dashStyle = other.dashStyle;
		this.customDashPattern = null;
		if (other.customDashPattern != null)
		{
			this.customDashPattern = new float[other.customDashPattern.length];
			ArrayHelper2.wrap(other.customDashPattern).copyTo(
				ArrayHelper2.wrap(this.customDashPattern),
				0);
		}
		this.capStyle = other.capStyle;
		this.style = other.style;
		this.alignment = other.alignment;
		this.joinStyle = other.joinStyle;
		this.miterLimit = other.miterLimit;
		this.beginArrowheadStyle = other.beginArrowheadStyle;
		this.endArrowheadStyle = other.endArrowheadStyle;
		this.beginArrowheadWidth = other.beginArrowheadWidth;
		this.endArrowheadWidth = other.endArrowheadWidth;
		this.beginArrowheadLength = other.beginArrowheadLength;
		this.endArrowheadLength = other.endArrowheadLength;
		this.fillFormat.copyFrom((Copyable)other.fillFormat);
		this.sketchFormat.copyFrom((Copyable)other.sketchFormat);
	}

	/**
	 * Order matters: the base is copied first, then the format's explicit values overwrite it, and
	 * the SmartArt node settings are applied last so they win over both.
	 */
	@Override
	void copyFromFormat(Copyable hm, LineFormat format)
	{
		this.copyFrom(hm);
		this.readFormat(format);

		IPresentationComponent parent = format.getParent_IPresentationComponent();
		if (ObjectExt.isInstanceOf(parent, SmartArtShape.class))
		{
			SmartArtNode2 node = ObjectExt.tryCast(parent, SmartArtShape.class)
				.getContainer().getNode();
			if (node.isFlipX())
			{
				// A flipped SmartArt node forces fill type 0 whatever the base or format said.
				fillFormat.fillType = 0;
			}
			if (node.getBeginArrowheadStyle() != -1)
			{
				beginArrowheadStyle = node.getBeginArrowheadStyle();
			}
			if (node.getEndArrowheadStyle() != -1)
			{
				endArrowheadStyle = node.getEndArrowheadStyle();
			}
		}
	}

	/**
	 * Only values the format actually sets replace the current ones. For example, with a base
	 * width of 0.75, a format width of NaN leaves 0.75 and a format width of 2 gives 2. Fill and
	 * sketch are always passed on to their records' own setters.
	 */
	final void readFormat(LineFormat format)
	{
		if (!ObjectHelper.equals(Double.valueOf(format.getWidth()), Double.valueOf(Double.NaN)))
		{
			this.width = format.getWidth();
		}
		if (format.getDashStyle() != -1)
		{
			this.dashStyle = format.getDashStyle();
		}
		if (format.getCustomDashPattern() != null)
		{
			// A set pattern goes into a newly allocated array of the same length, so this object
			// does not share the format's array.
			this.customDashPattern = new float[format.getCustomDashPattern().length];
			ArrayHelper2.wrap(format.getCustomDashPattern()).copyTo(
				ArrayHelper2.wrap(this.customDashPattern),
				0);
		}

		if (format.getCapStyle() != -1)
		{
			this.capStyle = format.getCapStyle();
		}
		if (format.getStyle() != -1)
		{
			this.style = format.getStyle();
		}
		if (!ObjectHelper.equals(Byte.valueOf(format.getAlignment()), Byte.valueOf((byte)-1)))
		{
			this.alignment = format.getAlignment();
		}
		if (!ObjectHelper.equals(Byte.valueOf(format.getJoinStyle()), Byte.valueOf((byte)-1)))
		{
			this.joinStyle = format.getJoinStyle();
		}
		if (!ObjectHelper.equals(Float.valueOf(format.getMiterLimit()), Float.valueOf(Float.NaN)))
		{
			this.miterLimit = format.getMiterLimit();
		}

		if (format.getBeginArrowheadStyle() != -1)
		{
			this.beginArrowheadStyle = format.getBeginArrowheadStyle();
		}
		if (format.getEndArrowheadStyle() != -1)
		{
			this.endArrowheadStyle = format.getEndArrowheadStyle();
		}
		if (format.getBeginArrowheadWidth() != -1)
		{
			this.beginArrowheadWidth = format.getBeginArrowheadWidth();
		}
		if (format.getEndArrowheadWidth() != -1)
		{
			this.endArrowheadWidth = format.getEndArrowheadWidth();
		}
		if (format.getBeginArrowheadLength() != -1)
		{
			this.beginArrowheadLength = format.getBeginArrowheadLength();
		}
		if (format.getEndArrowheadLength() != -1)
		{
			this.endArrowheadLength = format.getEndArrowheadLength();
		}

		this.fillFormat.setFromFormat((LineFillFormat)format.getFillFormat());
		this.sketchFormat.setFormat((SketchFormat)format.getSketchFormat());
	}

	/**
	 * True exactly when copyFromFormat would apply a SmartArt override: a flipped node or a node
	 * arrowhead style other than -1.
	 */
	static boolean hasSmartArtLineSettings(LineFormat lineFormat)
	{
		IPresentationComponent parent = lineFormat.getParent_IPresentationComponent();
		if (ObjectExt.isInstanceOf(parent, SmartArtShape.class))
		{
			SmartArtShape shape = ObjectExt.tryCast(parent, SmartArtShape.class);

			if (shape.getContainer().getNode().isFlipX())
			{
				return true;
			}

			if (shape.getContainer().getNode().getBeginArrowheadStyle() != -1)
			{
				return true;
			}

			if (shape.getContainer().getNode().getEndArrowheadStyle() != -1)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the fill depends on the slide; the other line settings are applied unchanged.
	 */
	@Override
	void applySlide(IBaseSlide slide, SlideRenderContext context)
	{
		this.fillFormat.applySlideData(slide, context);
	}

	@Override
	boolean isEqualTo(LineFormatEffective other)
	{
		if (other == null)
		{
			return false;
		}

		if (ObjectHelper.referenceEquals(this, other))
		{
			return true;
		}

		//noinspection RedundantIfStatement
		if (!this.fillFormat.equals(other.fillFormat) ||
			!this.sketchFormat.equals(other.sketchFormat) ||
			this.width != other.width ||
			this.dashStyle != other.dashStyle ||
			this.customDashPattern != other.customDashPattern ||
			this.capStyle != other.capStyle ||
			this.style != other.style ||
			this.alignment != other.alignment ||
			this.joinStyle != other.joinStyle ||
			this.miterLimit != other.miterLimit ||
			this.getBeginArrowheadStyle() != other.getBeginArrowheadStyle() ||
			this.getBeginArrowheadLength() != other.getBeginArrowheadLength() ||
			this.getBeginArrowheadWidth() != other.getBeginArrowheadWidth() ||
			this.getEndArrowheadStyle() != other.getEndArrowheadStyle() ||
			this.getEndArrowheadLength() != other.getEndArrowheadLength() ||
			this.getEndArrowheadWidth() != other.getEndArrowheadWidth())
		{
			return false;
		}

		return true;
	}

	/**
	 * The result is owned by parent, but its values come from a copy of baseLine. A null baseLine
	 * leaves everything unset.
	 */
	static LineFormatEffective create(LineFormat parent, LineFormatEffective baseLine)
	{
		LineFormatEffective result = new LineFormatEffective(parent);
		if (baseLine != null)
		{
			result.copyFrom((Copyable)baseLine);
		}

		return result;
	}
}
