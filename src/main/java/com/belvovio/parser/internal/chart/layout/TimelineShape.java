/*
 * Shape of kind 35 that holds a Timeline; copyFrom does nothing when the source or its timeline is
 * null, otherwise copies base shape data and builds and registers a new Timeline owned by this
 * shape.
 */
package com.belvovio.parser.internal.chart.layout;

class TimelineShape extends Shape
{
	private Timeline timeline;

	TimelineShape(ShapeCollection shapeCollection, Timeline data)
	{
		super(shapeCollection, 35, shapeCollection);
		timeline = data;
	}

	Timeline getTimeline()
	{
		return timeline;
	}

	void copyFrom(TimelineShape src, CopyOptions options) throws Exception
	{
		if (src == null || src.getTimeline() == null)
			return;

		super.a(src, options);

		Timeline newTimeline = new Timeline(W().l().getTimelines(), this);
		newTimeline.a(src.getTimeline(), options);
		timeline = newTimeline;

		W().l().getTimelines().a(newTimeline);
	}
}
