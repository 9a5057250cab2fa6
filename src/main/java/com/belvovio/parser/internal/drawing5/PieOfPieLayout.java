/*
 * Lays out a pie-of-pie series as a primary pie, a secondary pie and optional series lines between
 * them, all added as children in the constructor. onLayout and onArrange both recompute the split
 * through computePieBounds. onLayout hands each pie its rectangle. onArrange converts those
 * rectangles into offsets from the outer rectangle and feeds the series lines four points from
 * alignToExtremes. The start points come from the primary pie's first slice, and the end points
 * from the secondary slices at the 90 and 270 degree marks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

class PieOfPieLayout extends PieSeriesLayout
{
	private final PieLabelLayout primaryPie;
	private final PieLabelLayout secondaryPie;
	private SeriesLinesLayout seriesLines;

	public PieOfPieLayout(SeriesLayoutContext context)
	{
		super(context);
		context.getSeries().getType();
		this.primaryPie = new PieLabelLayout(this.isEffectivelyVisible(), context.getSeries(), this.markClean());
		this.primaryPie.getSlices()[0].setVisible(true);
		this.secondaryPie = new SecondaryPieLabelLayout(this.getMaxPriority(), context.getSeries(), this.collectTree());
		this.secondaryPie.setTotal(this.getTotal());
		// The series-lines child exists only when the series asks for it and the secondary pie has
		// slices; otherwise the field stays null, which both layout passes check.
		if (context.getSeries().hasSeriesLines() && !this.secondaryPie.isEmpty())
		{
			this.seriesLines = new SeriesLinesLayout(context);
			this.addChild(this.seriesLines);
		}
		this.addChild(this.primaryPie);
		this.addChild(this.secondaryPie);
	}

	@Override
	protected void onLayout(TextEventArgs txtArgs)
	{
		// The event argument must be a SizedRect or this cast fails.
		SizedRect bounds = (SizedRect) txtArgs;
		SizedRect primaryBounds = null;
		SizedRect secondaryBounds = null;
		// One-element arrays act as out-parameters for computePieBounds.
		SizedRect[] primaryRef = new SizedRect[] { primaryBounds };
		SizedRect[] secondaryRef = new SizedRect[] { secondaryBounds };
		this.computePieBounds(bounds, primaryRef, secondaryRef);
		primaryBounds = primaryRef[0];
		secondaryBounds = secondaryRef[0];
		this.primaryPie.applyLayout(primaryBounds);
		this.secondaryPie.applyLayout(secondaryBounds);
		if (this.seriesLines != null)
		{
			// The series lines receive the full rectangle because they span both pies.
			this.seriesLines.applyLayout(bounds);
		}
	}

	@Override
	protected void onArrange(TextEventArgs txtArgs)
	{
		SizedRect bounds = (SizedRect) txtArgs;
		SizedRect primaryBounds = null;
		SizedRect secondaryBounds = null;
		SizedRect[] primaryRef = new SizedRect[] { primaryBounds };
		SizedRect[] secondaryRef = new SizedRect[] { secondaryBounds };
		this.computePieBounds(bounds, primaryRef, secondaryRef);
		primaryBounds = primaryRef[0];
		secondaryBounds = secondaryRef[0];
		// Offsets are relative to the outer rectangle's origin, not absolute positions.
		this.primaryPie.setOffsetX(primaryBounds.getX() - bounds.getX());
		this.primaryPie.setOffsetY(primaryBounds.getY() - bounds.getY());
		this.primaryPie.markDirty();
		this.secondaryPie.setOffsetX(secondaryBounds.getX() - bounds.getX());
		this.secondaryPie.setOffsetY(secondaryBounds.getY() - bounds.getY());
		this.secondaryPie.markDirty();
		if (this.seriesLines != null && !this.secondaryPie.isEmpty())
		{
			PointF2 primaryStart = new PointF2();
			PointF2 primaryEnd = new PointF2();
			PointF2[] primaryStartRef = new PointF2[] { primaryStart };
			PointF2[] primaryEndRef = new PointF2[] { primaryEnd };
			this.alignToExtremes(this.primaryPie.getSlices()[0], primaryStartRef, primaryEndRef);
			primaryStartRef[0].set(primaryStart);
			primaryEndRef[0].set(primaryEnd);
			// slices of the secondary pie that cross the 90 and 270 degree marks
			PieSlice sliceAt90 = null;
			PieSlice sliceAt270 = null;
			// Picks the first slice whose angle range crosses 90 and the first crossing 270. For
			// example, start 60 and sweep 50 end at 110, which crosses 90. Start 300 and sweep 160
			// end at 460, and 460 % 360 = 100 > 90, so that wrapping slice is also taken for 90.
			// If nothing matches, that variable stays null and its end point is not aligned.
			if (this.secondaryPie.getSlices().length > 1)
			{
				for (PieSlice slice : this.secondaryPie.getSlices())
				{
					double startAngle = slice.getStartAngle();
					double endAngle = slice.getStartAngle() + slice.getSweepAngle();
					if (sliceAt90 == null)
					{
						if (endAngle < 360.0 && startAngle < 90.0 && endAngle > 90.0)
						{
							sliceAt90 = slice;
						}
						else if (endAngle > 360.0 && endAngle % 360.0 > 90.0)
						{
							sliceAt90 = slice;
						}
					}
					if (sliceAt270 == null && startAngle < 270.0 && endAngle > 270.0)
					{
						sliceAt270 = slice;
					}
				}
			}
			else
			{
				// A lone secondary slice supplies both ends of the series lines.
				PieSlice onlySlice = this.secondaryPie.getSlices()[0];
				sliceAt270 = onlySlice;
				sliceAt90 = onlySlice;
			}

			PointF2 secondaryStart = new PointF2();
			PointF2 secondaryEnd = new PointF2();
			PointF2 unusedPoint = new PointF2();
			PointF2 empty = PointF2.EMPTY.copy();
			empty.set(secondaryEnd);
			empty.set(secondaryStart);
			if (sliceAt90 != null)
			{
				PointF2[] unusedRef = new PointF2[] { unusedPoint };
				PointF2[] secondaryEndRef = new PointF2[] { secondaryEnd };
				this.alignToExtremes(sliceAt90, unusedRef, secondaryEndRef);
				unusedRef[0].set(unusedPoint);
				secondaryEndRef[0].set(secondaryEnd);
			}
			if (sliceAt270 != null)
			{
				PointF2[] secondaryStartRef = new PointF2[] { secondaryStart };
				PointF2[] unusedRef = new PointF2[] { unusedPoint };
				this.alignToExtremes(sliceAt270, secondaryStartRef, unusedRef);
				secondaryStartRef[0].set(secondaryStart);
				unusedRef[0].set(unusedPoint);
			}
			// Copies are passed, so the series lines do not share these local point objects.
			this.seriesLines.setCoordinates(primaryStart.copy(), primaryEnd.copy(), secondaryStart.copy(), secondaryEnd.copy());
			this.seriesLines.markDirty();
		}
	}

	// Splits the available width between the primary pie, the gap and the secondary pie.
	private void computePieBounds(SizedRect bounds, SizedRect[] primaryBounds, SizedRect[] secondaryBounds)
	{
		float primaryRatio = 1.0F;
		float gapRatio = this.getContext().getSeries().getGapWidth() / 200.0F;
		// The mask reads the second-pie size as an unsigned 16-bit percentage.
		float secondaryRatio = (this.getContext().getSeries().getSecondPieSize() & '\uFFFF') / 100.0F;
		// Example: gap width 100 and second pie size 75 give ratios 1, 0.5 and 0.75. A width of
		// 450 then gives scale 200, primary 200, gap 100 and secondary 150. If the height is 160,
		// the scale drops to 160, giving primary 160, secondary 120 and gap 80.
		float scale = bounds.getWidth() / (primaryRatio + gapRatio + secondaryRatio);
		float primarySize = primaryRatio * scale;
		float secondarySize = secondaryRatio * scale;
		float height = bounds.getHeight();
		// shrink both pies when the primary one does not fit the height
		if (height < primarySize)
		{
			scale *= height / primarySize;
			primarySize = primaryRatio * scale;
			secondarySize = secondaryRatio * scale;
		}
		float gap = gapRatio * scale;
		// The whole group is centred horizontally, and each pie is centred vertically on its own
		// size. In the shrunk example, left is x + (450 - 360) / 2 = x + 45.
		float left = bounds.getX() + (bounds.getWidth() - primarySize - gap - secondarySize) / 2.0F;
		primaryBounds[0] = new SizedRect(primarySize, primarySize, left, bounds.getY() + (bounds.getHeight() - primarySize) / 2.0F);
		secondaryBounds[0] = new SizedRect(secondarySize, secondarySize, left + primaryBounds[0].getWidth() + gap, bounds.getY() + (bounds.getHeight() - secondarySize) / 2.0F);
	}
}
