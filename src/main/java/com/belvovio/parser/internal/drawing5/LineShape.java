/*
 * Wraps a slide container as an animated line shape. createTargetContainer builds a new enabled,
 * visible and locked target container and appends it to the container's timeline items.
 * updateShapeState refreshes any text frame helper, removes unused items, and appends the sequence
 * only if nothing was added yet. A second constructor reads connector status and preset type from
 * a DiagramShape source, and the property accessors read that source through getSettings.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.IndexValueElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapePresetCodec;

class LineShape extends AnimatedShapeBase {
	private ILineFormat lineFormat;
	
	LineShape(ILineFormat lineFormat, SlideContainer shape) {
		super(shape);
		this.lineFormat = lineFormat;
	}

	@Override
	void createTargetContainer() {
		com.belvovio.parser.internal.records2.ShapeContainer3 targetSope = new com.belvovio.parser.internal.records2.ShapeContainer3();
		targetSope.setEnabled(true);
		com.belvovio.parser.internal.records2.FlipFlags flipFlags = targetSope.getParaProps(); 
		flipFlags.setActive(true);
		flipFlags.setVisible(true);
		flipFlags.setLocked(true);
		flipFlags.setKind(20);
		targetContainer = targetSope;
		container.getTimeline().getItems().addItem(targetContainer);
		// Setting isAdded here keeps updateShapeState from appending a second timeline entry for
		// the same shape.
		isAdded = true;
	}

	@Override
	void updateShapeState() {
		if (textFrameHelper != null)
			textFrameHelper.refresh();
		removeUnusedItems();
		if (!isAdded) {
			container.getTimeline().getItems().addItem(getSequence());
			isAdded = true;
		}
	}

	public final SlideContainer findMatchedEffect() {
		return ObjectCasts.castTo(container, SlideContainer.class);
	}

	public final ILineFormat getLineFormat() {
		return lineFormat;
	}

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
		return !getSettings().isHideGeom();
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
		// Returns null when the settings carry no adjustment list.
		return (getSettings().getAdjList() != null) ? getSettings().getAdjList().getItems() : null;
	}

	public LineShape(DiagramShape data)
	{
		// "conn" marks a connector with type -1, and "none" also gives -1. Any other type string
		// is decoded into a preset number. lineFormat is not set by this constructor, so
		// getLineFormat returns null for such instances.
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

	private DiagramShape getSettings()
	{
		// Throws ClassCastException when the source is not a DiagramShape.
		return (DiagramShape)getSource();
	}
}
