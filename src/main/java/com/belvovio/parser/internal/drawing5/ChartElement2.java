/*
 * Adapts a chart to the layout interface by forwarding position and size to one owned
 * ElementBounds2. Four FactorValue properties and two ExtensionBase properties are stored in that
 * same bounds object under effect-style names. The slide and the presentation are read from the
 * chart given to the constructor, and both are null when that chart is null.
 */
package com.belvovio.parser.internal.drawing5;

class ChartElement2 extends BaseEffect implements ILayoutable
{
	/**
	 * Created with each instance and never replaced; every geometry accessor and every style
	 * accessor below reads and writes this one object.
	 */
	private ElementBounds2 bounds = new ElementBounds2();
	private IChart chart;

	@Override
	public float getX()
	{
		return bounds.getX();
	}

	@Override
	public void setX(float value)
	{
		bounds.setX(value);
	}

	@Override
	public float getY()
	{
		return bounds.getY();
	}

	@Override
	public void setY(float value)
	{
		bounds.setY(value);
	}

	@Override
	public float getWidth()
	{
		return bounds.getWidth();
	}

	@Override
	public void setWidth(float value)
	{
		bounds.setWidth(value);
	}

	@Override
	public float getHeight()
	{
		return bounds.getHeight();
	}

	@Override
	public void setHeight(float value)
	{
		bounds.setHeight(value);
	}

	/**
	 * Read-only here: this class exposes no setter for right or bottom, so both are whatever the
	 * bounds object reports.
	 */
	@Override
	public float getRight()
	{
		return bounds.getRight();
	}

	@Override
	public float getBottom()
	{
		return bounds.getBottom();
	}

	/**
	 * Shadow lives in the bounds' left-style slot; glow, soft edge and reflection use the top,
	 * right and bottom slots, so writing one of these replaces that side's style in the bounds.
	 */
	public com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue getShadow()
	{
		return bounds.getLeftStyle();
	}
	public void setShadow(com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue value)
	{
		bounds.setLeftStyle(value);
	}

	public com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue getGlow()
	{
		return bounds.getTopStyle();
	}
	public void setGlow(com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue value)
	{
		bounds.setTopStyle(value);
	}

	public com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue getSoftEdge()
	{
		return bounds.getRightStyle();
	}
	public void setSoftEdge(com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue value)
	{
		bounds.setRightStyle(value);
	}

	public com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue getReflection()
	{
		return bounds.getBottomStyle();
	}
	public void setReflection(com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue value)
	{
		bounds.setBottomStyle(value);
	}

	/**
	 * Scene3D and Shape3D are kept in the bounds' first-line and second-line slots respectively.
	 */
	public com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getScene3D()
	{
		return bounds.getFirstLine();
	}
	public void setScene3D(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value)
	{
		bounds.setFirstLine(value);
	}

	public com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getShape3D()
	{
		return bounds.getSecondLine();
	}
	public void setShape3D(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value)
	{
		bounds.setSecondLine(value);
	}

	@Override
	public com.belvovio.parser.internal.drawing5.IChart getChart()
	{
		return chart;
	}

	/**
	 * Guards against a null chart, so a detached element yields null instead of throwing.
	 */
	@Override
	public com.belvovio.parser.internal.drawing5.IBaseSlide getSlide()
	{
		return chart != null ? chart.getSlide() : null;
	}

	@Override
	public com.belvovio.parser.internal.drawing5.IPresentation getPresentation()
	{
		return chart != null ? chart.getPresentation() : null;
	}

	/**
	 * The chart is stored as given, possibly null, and getChart returns it unchanged.
	 */
	public ChartElement2(com.belvovio.parser.internal.drawing5.IChart chart)
	{
		this.chart = chart;
	}
}
