/*
 * Holds line formatting in an indexed property store seeded from a shared default snapshot, under
 * eleven keys: 0 width, 1 miter limit, 2 line style index, 3 end cap, 4 alignment, 5 dash, 6 join,
 * 7 start arrow, 8 end arrow, 9 fill and 10 extensions. The typed accessors at the end read and
 * write these keys, and copy, equals and hashCode walk the same set. buildLine merges this outline
 * with the owner's outline from a StyleContext and turns the result into a BorderElement with
 * fill, width, stops, caps, join, dash and arrows. Fill setters call ensureFill first, and weight
 * or visibility changes rescale a Shape target through adjustStrokeWidth.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.LineStrokeInfo;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

class Outline extends ExtensionUtil implements ILineFormat
{
	Outline()
	{
		this.properties = new PropertyBagImpl();
		this.properties.setSnapshot(defaultProperties);
	}

	private PropertyStore properties;

	private static float[] linearStops = { 0, 1F / 3F, 2F / 3F, 1 };

	private static float[] flatStops = { 0, 1 };

	private static float[] rampStops = { 0f, 0.6f, 0.8f, 1f };

	private static float[] softStops = { 0f, 0.2f, 0.4f, 1f };

	private static float[] sixStops = { 0f, 1f / 6f, 1f / 3f, 2f / 3f, 5f / 6f, 1f };

	private static double minWidth = NodeUtils.roundValue(0.14);

	private static PropertySnapshotBase defaultProperties = new PropertySnapshot(ConfigHolder.getInstance());

	public final BorderElement buildLine(StyleContext context, boolean isControlBorder) throws Exception
	{
		// The owner's outline receives this outline's fill target before this outline's snapshot
		// is set from that outline's properties. The owner's outline is then passed to the fill
		// and width steps below as their fallback.
		Outline adjustedContainerOutline = context.getOwner().createOutline(context);
		adjustedContainerOutline.getFill().setTarget(getFill().getTarget());

		this.copyPropertiesFrom(adjustedContainerOutline);

		Fill2 fillData = resolveFillData(context, adjustedContainerOutline);
		// An empty resolved fill means no line is built, and null is returned before any width or
		// style work.
		if (fillData.isEmpty())
		{
			return null;
		}

		double width = resolveWidth(adjustedContainerOutline, isControlBorder);
		BorderElement lineSegment = new BorderElement(fillData, (float) width);

		applyDashPattern(lineSegment);
		applyCaps(lineSegment);
		applyAlignment(lineSegment);
		applyJoinAndWidth(lineSegment);

		getDash().applyStyle(lineSegment);
		LineStrokeInfo strokeInfo = lineSegment.getStrokeInfo();
		// Overwrites the stroke info width after the style steps with the width divided by 12700;
		// the default 9525 becomes 0.75.
		strokeInfo.setWidth((float)(width / 12700.0D));
		if (this.getStartArrow() != null)
		{
			this.getStartArrow().applyStyle(lineSegment);
		}

		if (this.getEndArrow() != null)
		{
			this.getEndArrow().applyStyle(lineSegment);
		}

		return lineSegment;
	}

	/**
	 * Starts from a snapshot of this outline's properties. Fill, dash, arrows and extensions are
	 * then set again from the results of deepClone, copy, copyValue and copyExtensions, each only
	 * when hasProperty reports that key.
	 */
	public final Outline copy()
	{
		Outline newOutline = new Outline();
		if (this.properties != null)
		{
			newOutline.properties = this.properties.getSnapshot();
		}

		if (this.hasProperty(9))
		{
			newOutline.setProperty(9, getFill().deepClone());
		}

		if (this.hasProperty(5))
		{
			newOutline.setProperty(5, (Object) getDash().copy());
		}

		if (this.hasProperty(7))
		{
			newOutline.setProperty(7, (StartArrowProperty) getStartArrow().copyValue());
		}

		if (this.hasProperty(8))
		{
			newOutline.setProperty(8, (EndArrowProperty) getEndArrow().copyValue());
		}

		if (this.hasProperty(10))
		{
			newOutline.setExtensions(copyExtensions());
		}

		return newOutline;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		// After the reference and same-class checks, all eleven keys are compared with
		// NodeUtils.objectsEqual, stopping at the first difference.
		if (!NodeUtils.isSameClass(this, obj))
			return false;

		Outline _obj = (Outline)obj;
		boolean same = true;
		for (int i = 0, keys[] = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, count = keys.length; i < count;
		     i++)
		{
			int key = keys[i];
			same &= NodeUtils.objectsEqual(this.getProperty(key), _obj.getProperty(key));
			if (!same)
			{
				break;
			}
		}

		return same;
	}

	@Override
	public int hashCode()
	{
		// XORs the hash codes of non-null values over the same keys as equals. Equal values under
		// two keys cancel, so the same Double at keys 0 and 1 adds nothing.
		int hash = 0;
		for (int i = 0, keys[] = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, count = keys.length; i < count;
		     i++)
		{
			Object value = this.getProperty(keys[i]);
			if (value != null)
			{
				hash ^= value.hashCode();
			}
		}
		return hash;
	}
	public final void accept(ThemeColor value)
	{
		// The theme color reaches the fill only when one exists; otherwise the call does nothing.
		if (this.getFill() != null)
		{
			this.getFill().applyPaint(value);
		}
	}

	final Object getProperty(int index)
	{
		return this.properties.getValue(index);
	}

	final boolean hasProperty(int index)
	{
		return this.properties.hasValue(index);
	}

	final void copyPropertiesFrom(Outline other)
	{
		this.properties.setSnapshot(new PropertySnapshot(other.properties));
	}

	private void setProperty(int propertyId, Object value)
	{
		this.properties.setValue(propertyId, value);
	}

	private Object getRawProperty(int index)
	{
		return this.properties.getRawValue(index);
	}

	final void remove(int propertyId)
	{
		this.properties.remove(propertyId);
	}

	private void ensureFill()
	{
		// When getProperty(9) yields null, a new fill of the kind getFill reports is stored: 0
		// drawing, 1 gradient, 4 pattern, and 5 or any other kind solid.
		Object current = this.getProperty(9);
		if (current == null)
		{
			FillStyle fill;
			switch (this.getFill().getFillKind())
			{
				case 0:
					fill = new ShapeDrawing();
					break;
				case 5:
					fill = new SolidFill();
					break;
				case 4:
					fill = new PatternFill();
					break;
				case 1:
					fill = new GradientFill();
					break;
				case 2:
				case 3:
				default:
					fill = new SolidFill();
					break;
			}

			// Runs before key 9 is set, so adjustStrokeWidth still sees getProperty(9) as null
			// when deciding whether to scale an image target. The shape is scaled from weight 0 to
			// the current width divided by 12700.
			this.adjustStrokeWidth(0, this.getStrokeWidth() / 12700);
			fill.setTarget(this.getFill().getTarget());
			this.setProperty(9, fill);
		}

	}

	private void applyAlignment(BorderElement lineSegment)
	{
		// True maps to 1 and false to 0.
		lineSegment.setAlignment(this.isAligned() ? 1 : 0);
	}

	private void applyJoinAndWidth(BorderElement lineSegment)
	{
		lineSegment.setJoin((GeometryUtils.convertJoin(this.getJoinStyleValue())));
		// The join is always converted, but the miter limit is applied only when key 1 is reported
		// present.
		if (this.hasProperty(1))
		{
			lineSegment.setMiter((float) this.getMiterLimit());
		}

	}

	private Fill2 resolveFillData(StyleContext context, Outline fill) throws Exception
	{
		FillStyle fill2 = (FillStyle) this.getFill();
		if (fill2 == null)
		{
			fill2 = fill != null ? (fill).getFill() : null;
		}

		if (fill2 == null)
		{
			fill2 = new EmptyFill();
		}
		return ((FillStyle) fill2).getFill(context);
	}

	private double resolveWidth(Outline fill, boolean isControlBorder)
	{
		// Precedence is this outline's width, then the container's, then 9525; with neither set
		// the result is 9525. Outside control borders any result below minWidth is raised to it.
		double defaultWidth = fill.hasWidth() ? fill.getStrokeWidth() : 9525.0D;
		double width;
		if (fill != null)
		{
			width = this.hasWidth() ? this.getStrokeWidth() : defaultWidth;
		}
		else
		{
			width = this.getStrokeWidth();
		}
		if (!isControlBorder && width < minWidth)
		{
			width = minWidth;
		}

		return width;
	}

	private void applyCaps(BorderElement lineSegment)
	{
		// For example, end cap 1 sets both caps to 1 and join type 0, and mapCapType then turns 1
		// into 0 for the stroke info. Any value other than 0, 1 or 2 throws.
		switch (this.getEndCapValue())
		{
			case 0:
				lineSegment.setBeginCap(2);
				lineSegment.setEndCap(2);
				lineSegment.setLineJoinType(2);
				break;
			case 1:
				lineSegment.setBeginCap(1);
				lineSegment.setEndCap(1);
				lineSegment.setLineJoinType(0);
				break;
			case 2:
				lineSegment.setBeginCap(0);
				lineSegment.setEndCap(0);
				lineSegment.setLineJoinType(0);
				break;
			default:
				throw new IllegalArgumentException();
		}
		LineStrokeInfo strokeInfo = lineSegment.getStrokeInfo();
		strokeInfo.setEndCapValue(mapCapType(this.getEndCapValue()));

	}

	private static int mapCapType(int type)
	{
		// Maps 0 to 2, 1 to 0 and 2 to 1, and throws for anything else.
		switch (type)
		{
			case 0:
				return 2;
			case 1:
				return 0;
			case 2:
				return 1;
			default:
				throw new IllegalArgumentException(
						"Specified argument was out of the range of valid values.\r\nParameter name: type");
		}
	}

	private void applyDashPattern(BorderElement lineSegment)
	{
		// Line style indexes 0 to 4 select a stop array of two, four or six positions from 0 to 1,
		// and other indexes throw. The arrays are shared static instances passed to setStops as
		// they are.
		switch (this.getLineStyleIndex())
		{
			case 0:
				lineSegment.setStops((flatStops));
				return;
			case 1:
				lineSegment.setStops(linearStops);
				return;
			case 2:
				lineSegment.setStops(rampStops);
				return;
			case 3:
				lineSegment.setStops((softStops));
				return;
			case 4:
				lineSegment.setStops((sixStops));
				return;
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public final boolean getOn()
	{
		// The line counts as on unless a fill exists with kind 3, so a missing fill also counts as
		// on.
		if (this.getFill() == null || this.getFill().getFillKind() != 3)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public final void setOn(boolean value)
	{
		// The target is captured first because removing or replacing key 9 can change what getFill
		// returns, and the fill left afterwards must keep the old target.
		FillTarget target = this.getFill() != null ? this.getFill().getTarget() : null;
		if (value)
		{
			if (this.getFill() == null || this.getFill().getFillKind() != 3)
			{
				return;
			}

			// Turning on removes the key 9 entry, then reattaches the captured target to whatever
			// fill getFill now returns.
			this.properties.remove(9);
			if (this.getFill() != null)
			{
				this.getFill().setTarget(target);
			}
		}
		else
		{
			// Turning off shrinks a Shape target from the current weight to 0 when the fill is not
			// already kind 3, then stores an EmptyFill.
			if (this.getFill() != null && this.getFill().getFillKind() != 3)
			{
				this.adjustStrokeWidth(this.getStrokeWidth() / 12700, 0);
			}

			this.setProperty(9, new EmptyFill());
			this.getFill().setTarget(target);
		}

	}

	@Override
	public final double getWeight()
	{
		// For example, a stroke width of 25400 gives a weight of 2.
		return this.getStrokeWidth() / 12700;
	}

	@Override
	public final void setWeight(double value)
	{
		if (value < 0)
		{
			throw new IllegalArgumentException(
					"Specified argument was out of the range of valid values.\r\nParameter name: value");
		}
		else
		{
			// Negative values throw before anything changes. The target is rescaled from the old
			// weight to the new value only while the line is on.
			if (this.getOn())
			{
				this.adjustStrokeWidth(this.getStrokeWidth() / 12700, value);
			}

			this.setStrokeWidth(NodeUtils.roundValue(value));
		}
	}

	final void adjustStrokeWidth(double fromWeight, double toWeight)
	{
		Shape shape;
		// Does nothing without a fill or a Shape target.
		if (this.getFill() == null)
		{
			return;
		}

		if (((shape = NodeUtils.safeCast(this.getFill().getTarget(), Shape.class)) == null))
		{
			return;
		}

		EmptyFill empty = (((EmptyFill)ConfigHolder.getInstance().getValue(9)));

		boolean imageInvisible = this.getProperty(9) == null
				&& !NodeUtils.isSameReference(this.getFill(), ((Object) empty));

		// Scaling is skipped only when the target is an image, getProperty(9) is null, and the
		// fill is not the same reference as the EmptyFill at configuration key 9.
		if (!imageInvisible || !shape.isImage())
		{
			ShapeScaler.scale(shape, fromWeight, toWeight);
		}

	}

	@Override
	public final Color2 getPaintType()
	{
		return this.getFill().getPaintType();
	}

	@Override
	public final void setPaintType(Color2 value)
	{
		this.ensureFill();
		this.getFill().setPaintType(value);
	}

	@Override
	public final Color2 getPaintValue()
	{
		return this.getFill().getPaintValue();
	}

	@Override
	public final void setPaintValue(Color2 value)
	{
		this.ensureFill();
		// ensureFill makes sure a fill is stored. The value is passed on only for kinds 4 and 1,
		// and other kinds ignore it.
		if (this.getFill().getFillKind() == 4 || this.getFill().getFillKind() == 1)
		{
			this.getFill().setPaintValue(value);
		}
	}

	@Override
	public final int getDashStyle()
	{
		// Only a dash of kind 1 carries a dash style; any other kind reports 0.
		return this.getDash().getKind() == 1 ? ((
				(DashStyleOption)this.getDash())).getDashStyle():0;

	}

	@Override
	public final void setDashStyle(int index)
	{
		if (this.hasProperty(5) && this.getDash().getKind() == 1)
		{
			((DashStyleOption)this.getDash()).setDashStyle(index);
		}

		DashStyleOption dash = new DashStyleOption();
		dash.setDashStyle(index);
		this.setProperty(5, dash);
	}

	@Override
	public final int getJoinStyle()
	{
		return this.getJoinStyleValue();
	}

	@Override
	public final void setJoinStyle(int value)
	{
		this.setJoinStyleValue(value);
	}

	@Override
	public final int getEndCap()
	{
		return this.getEndCapValue();
	}

	@Override
	public final void setEndCap(int value)
	{
		this.setEndCapValue(value);
	}

	@Override
	public final int getLineStyle()
	{
		return this.getLineStyleIndex();
	}

	@Override
	public final void setLineStyle(int value)
	{
		this.setLineStyleIndex(value);
	}

	@Override
	public final int getStartArrowType()
	{
		return this.getStartArrow().getType();
	}

	@Override
	public final void setStartArrowType(int value)
	{
		// Each arrow setter first calls ensureArrowProperty for its key, so the arrow it changes
		// is the entry stored under that key.
		this.ensureArrowProperty(7);
		this.getStartArrow().setType(value);
	}

	@Override
	public final int getStartArrowWidth()
	{
		return this.getStartArrow().getWidth();
	}

	@Override
	public final void setStartArrowWidth(int value)
	{
		this.ensureArrowProperty(7);
		this.getStartArrow().setWidth(value);
	}

	@Override
	public final int getStartArrowLength()
	{
		return this.getStartArrow().getLength();
	}

	@Override
	public final void setStartArrowLength(int value)
	{
		this.ensureArrowProperty(7);
		this.getStartArrow().setLength(value);
	}

	@Override
	public final int getEndArrowType()
	{
		return this.getEndArrow().getType();
	}

	@Override
	public final void setEndArrowType(int value)
	{
		this.ensureArrowProperty(8);
		this.getEndArrow().setType(value);
	}

	@Override
	public final int getEndArrowWidth()
	{
		return this.getEndArrow().getWidth();
	}

	@Override
	public final void setEndArrowWidth(int value)
	{
		this.ensureArrowProperty(8);
		this.getEndArrow().setWidth(value);
	}

	@Override
	public final int getEndArrowLength()
	{
		return this.getEndArrow().getLength();
	}

	@Override
	public final void setEndArrowLength(int value)
	{
		this.ensureArrowProperty(8);
		this.getEndArrow().setLength(value);
	}

	private void ensureArrowProperty(int id)
	{
		// When the key is absent, the getter's copyValue result is stored under it, so the setter
		// that follows changes the stored entry. Ids other than 7 and 8 do nothing.
		if (!this.hasProperty(id))
		{
			switch (id)
			{
				case 7:
					this.setProperty(7, ((StartArrowProperty)this.getStartArrow().copyValue()));
					break;
				case 8:
					this.setProperty(8, ((EndArrowProperty)this.getEndArrow().copyValue()));
			}
		}

	}

	@Override
	public final double getOpacity()
	{
		return this.getFill().getOpacity();
	}

	@Override
	public final void setOpacity(double value)
	{
		// Accepts 0 to 1 inclusive, so 1.5 throws. For a solid paint type with a Shape target
		// whose data has an owner, the fill start point is set from the owner's theme color before
		// the opacity.
		if (value < 0 || value > 1)
		{
			throw new IllegalArgumentException(
					"Specified argument was out of the range of valid values.\r\nParameter name: value");
		}
		else
		{
			this.ensureFill();
			if (Color2.equalsKind(this.getFill().getPaintType(), Color2.SOLID))
			{
				Shape shape = NodeUtils.safeCast(this.getFill().getTarget(), Shape.class);
				if (shape != null)
				{
					ShapeData shapeData = ((ShapeData)shape.getData());
					if (shapeData.getOwner() != null)
					{
						this.getFill().setStartPoint(shapeData.getOwner().getStyleSet().getThemeColor());
					}
				}
			}

			this.getFill().setOpacity(value);
		}
	}

	@Override
	public final byte[] getImageBytes() throws Exception
	{
		return this.getFill().getImageBytes();
	}

	@Override
	public final int getLineFillType()
	{
		// Kind 0 gives 2 for a TileFill drawing and 3 otherwise, kind 4 gives 1, and every other
		// kind, 5 included, gives 0.
		switch (this.getFill().getFillKind())
		{
			case 0:
				Object drawing = ((
						(ShapeDrawing)this.getFill()).getDrawing());
				if (drawing instanceof TileFill)
				{
					return 2;
				}

				return 3;
			case 4:
				return 1;
			case 5:
		}

		return 0;
	}

	@Override
	public final void setLineFillType(int value)
	{
		FillStyle fill;
		// Codes follow getLineFillType: 0 solid, 1 pattern, 2 drawing with a TileFill, 3 drawing
		// with ColorData, and unknown codes solid. Key 9 is replaced without ensureFill or any
		// rescaling.
		switch (value)
		{
			case 0:
				fill = new SolidFill();
				break;
			case 1:
				fill = new PatternFill();
				break;
			case 2:
				fill = ((ShapeDrawing)new ShapeDrawing());
				((ShapeDrawing)fill).setDrawing(new TileFill());
				break;
			case 3:
				fill = ((ShapeDrawing)new ShapeDrawing());
				((ShapeDrawing)fill).setDrawing(new ColorData());
				break;
			default:
				fill = new SolidFill();
		}

		this.setProperty(9, fill);
	}

	@Override
	public final FillStyle getStrokeFill()
	{
		return this.getFill();
	}

	@Override
	public final void setStrokeFill(FillStyle value)
	{
		this.setProperty(9, (value));
	}

	@Override
	public DocumentWriterBase<Extension> getExtensions()
	{
		return (DocumentWriterBase<Extension>) this.getRawProperty(10);
	}

	@Override
	public void setExtensions(DocumentWriterBase<Extension> value)
	{
		this.setProperty(10, value);
	}

	final FillStyle getFill()
	{
		return ((FillStyle) this.getRawProperty(9));
	}

	final void setFill(FillStyle value)
	{
		this.setProperty(9, value);
	}

	final double getStrokeWidth()
	{
		// These typed getters cast and unbox the raw value, so a null raw value throws
		// NullPointerException.
		return (Double) this.getRawProperty(0);
	}

	final void setStrokeWidth(double value)
	{
		this.setProperty(0, value);
	}

	final double getMiterLimit()
	{
		return (Double) this.getRawProperty(1);
	}

	final void setMiterLimit(double value)
	{
		this.setProperty(1, value);
	}

	final int getLineStyleIndex()
	{
		return (Integer) this.getRawProperty(2);
	}

	final void setLineStyleIndex(int value)
	{
		this.setProperty(2, value);
	}

	final int getEndCapValue()
	{
		return (Integer) this.getRawProperty(3);
	}

	final void setEndCapValue(int value)
	{
		this.setProperty(3, value);
	}

	final boolean isAligned()
	{
		return (Boolean) this.getRawProperty(4);
	}

	final void setAligned(boolean value)
	{
		this.setProperty(4, value);
	}

	final StrokeStyle getDash()
	{
		return ((StrokeStyle) this.getRawProperty(5));
	}

	final void setDash(StrokeStyle value)
	{
		this.setProperty(5, value);
	}

	final int getJoinStyleValue()
	{
		return (Integer) this.getRawProperty(6);
	}

	final void setJoinStyleValue(int value)
	{
		this.setProperty(6, value);
	}

	final StartArrowProperty getStartArrow()
	{
		return ((StartArrowProperty) this.getRawProperty(7));
	}

	final void setStartArrow(StartArrowProperty value)
	{
		this.setProperty(7, value);
	}

	final EndArrowProperty getEndArrow()
	{
		return ((EndArrowProperty) this.getRawProperty(8));
	}

	final void setEndArrow(EndArrowProperty value)
	{
		this.setProperty(8, value);
	}

	final int getPropertyCount()
	{
		return this.properties.getCount();
	}

	final boolean hasWidth()
	{
		return this.hasProperty(0);
	}

	final boolean hasJoinStyle()
	{
		return this.hasProperty(6);
	}
}
