package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.IndexValueElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapePresetCodec;

class LineShape extends ChartElementBase
{
	private int connectionType;
	private boolean connector;

	public final int getConnectionType()
	{
		return connectionType;
	}
	public final boolean isConnector()
	{
		return connector;
	}

	public final boolean isVisible()
	{
		return getSettings().isHideGeom();
	}
	public final double getAngle()
	{
		return getSettings().getRotation();
	}

	public final int getCount()
	{
		return getSettings().getZOrderOff();
	}

	public final boolean isHidden()
	{
		return getSettings().isBlipPlaceholder();
	}

	public final IndexValueElement[] getGradientStops()
	{
		return (getSettings().getAdjList() != null) ? getSettings().getAdjList().getItems() : null;
	}

	/**
	 * A "conn" type marks a connector, and it and "none" both give connection type -1. Any other
	 * type string is decoded as a shape preset.
	 */
	public LineShape(DiagramShape data)
	{
		if ("conn".equals(data.getType()))
		{
			connector = true;
			connectionType = -1;
		}
		else
		{
			connectionType = ("none".equals(data.getType())) ? -1 : ShapePresetCodec.decode(data.getType());
		}
	}

	/**
	 * Assumes the source is always a DiagramShape; any other source throws ClassCastException.
	 */
	private DiagramShape getSettings()
	{
		return (DiagramShape)getSource();
	}
}
