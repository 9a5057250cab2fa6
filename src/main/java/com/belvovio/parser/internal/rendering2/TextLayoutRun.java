/*
 * Layout stage that places a run's words on a line through a line breaker chosen from the
 * breakpoint parameters loaded by addNames. initialize caches the gap property. buildBreakpoints
 * transforms the origin and each word position and feeds them to the breaker, whose best line
 * drives the later steps. applyScale scales the gap and records glyph advances, adjustPosition
 * moves each visible word into device space, and getOffset reports the line's device size.
 * breakpointLine is set only in buildBreakpoints, so isBlank, isComplete, applyScale,
 * adjustPosition and getOffset need it to have run first.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.core.internal.ReadOnlyList;

final class TextLayoutRun extends LayoutStage
{
	private LayoutProperty gapProperty;
	private BreakpointParams breakpointParams = new BreakpointParams();
	private LineBreaker breakpointLine;

	public TextLayoutRun(LayoutMeasurer measurer)
	{
		super(measurer);
	}

	@Override
	public final void initialize()
	{
		super.initialize();
		this.gapProperty = this.getPropertySet().getProperty(30);
		this.getPropertySet().getProperty(1);
		this.getPropertySet().getProperty(4);
		this.getPropertySet().getProperty(15);
	}

	@Override
	public final void addNames(ReadOnlyList<String> breakpointNames)
	{
		breakpointParams.load(breakpointNames);
	}

	@Override
	protected final boolean checkRange()
	{
		// The origin packs two floats in one long: the low 32 bits hold the first and unpackSecond
		// returns the other. The check passes in any mode but 1, and in mode 1 only when neither
		// value is infinite.
		boolean floatingLimits = Float.isInfinite(Float.intBitsToFloat((int) getOrigin())) || Float.isInfinite(AngleChecks.unpackSecond(getOrigin()));
		if (this.isSimpleMode() || !floatingLimits)
		{
			return true;
		}
		return false;
	}

	private boolean isSimpleMode()
	{
		// Mode 1 is the one that builds a SimpleLineBreaker, so only that mode goes through the
		// infinite-origin check.
		if (breakpointParams.getMode() != 1)
		{
			return true;
		}
		return false;
	}

	@Override
	protected final void buildBreakpoints()
	{
		float gap = GeometryUtils.toFloat(gapProperty);
		// The gap is passed as the breaker's scale argument; the word count only matters in mode
		// 0.
		this.breakpointLine = this.createBreakpoint(breakpointParams.getTransform().transformPoint(getOrigin()), this.getWords().size(), gap);
		for (LayoutWord word : this.getWords())
		{
			LineWord line = new LineWord(word, breakpointParams.getTransform().transformPoint(word.getPosition()));
			breakpointLine.addWord(line);
		}
	}

	@Override
	protected final boolean isBlank()
	{
		return breakpointLine.getBestLine().getBounds().isEmpty();
	}

	@Override
	protected final boolean isComplete()
	{
		return breakpointLine.isComplete();
	}

	@Override
	protected final void applyScale()
	{
		applyZoom(breakpointLine.getBestLine().getScale());
		addGlyphs(breakpointLine);
	}

	@Override
	protected final void adjustPosition()
	{
		adjustLineOffsets(breakpointLine.getBestLine());
	}

	@Override
	protected final long getOffset()
	{
		return measureLine(breakpointLine.getBestLine());
	}

	private void applyZoom(float scale)
	{
		GlyphCollection glyphs = this.getOutput().getGlyphs();
		float gap = this.gapProperty.getFloat() * scale;
		glyphs.setProperty(gap, this.gapProperty);
	}

	private LineBreaker createBreakpoint(long start, int numberOfWords, float scale)
	{
		switch (breakpointParams.getMode())
		{
			case 0:
				// Mode 0 fills the last argument, which mode 2 takes from getColumnCount, with the
				// square-root ceiling of the word count, e.g. 10 words give 4.
				return new GridLineBreaker(start, breakpointParams.getLineWidth(), breakpointParams.getTolerance(), scale, ceilSqrt(numberOfWords));
			case 1:
				return new SimpleLineBreaker(start, breakpointParams.getLineWidth(), breakpointParams.getTolerance(), scale);
			case 2:
				return new GridLineBreaker(start, breakpointParams.getLineWidth(), breakpointParams.getTolerance(), scale, breakpointParams.getColumnCount());
			default:
				throw new IllegalStateException("Unexpected breakpoint parameter.");
		}
	}

	private static int ceilSqrt(int x)
	{
		// Finds the smallest y with y*y >= x: for x = 10 it tries 1, 4, 9 and 16 and returns 4; x
		// of 0 or less skips the loop and returns 1.
		for (int y = 1; y <= x; y++)
		{
			if (x <= y * y)
			{
				return y;
			}
		}
		return 1;
	}

	private void addGlyphs(LineBreaker lineBreak)
	{
		for (LineWord lineWord : lineBreak.getBestLine().getWords())
		{
			// Each word's size is brought back out of breaker space with untransform before it is
			// recorded as that word's glyph advance.
			long advance = breakpointParams.getTransform().untransform(lineWord.getSize());
			this.getOutput().getGlyphs().addAdvance(advance, lineWord.getWord());
		}
	}

	private void adjustLineOffsets(LineLayout line)
	{
		RectF bounds = line.getBounds();
		bounds = breakpointParams.getTransform().toDevice(bounds);
		// Packs the negated device origin of the line bounds; adding it after alignment moves the
		// line's top-left to zero, so with bounds at (12, 30) a word at (15, 34) ends at (3, 4).
		long yAdjust = AngleChecks.packFloats(-bounds.getX(), -bounds.getY());
		TransformMatrix m = breakpointParams.getTransform().createMatrix(breakpointParams.getAngle(), this.breakpointParams.getCenter());

		for (LineClip clip : line.getClips())
		{
			for (LineWord word : clip.getWords())
			{
				// Hidden words keep their current position.
				if (word.isHidden())
				{
					continue;
				}
				RectF wordBounds = new RectF(word.getLocation(), word.getSize());
				// A visible word is rotated about its clip's origin, converted to device space and
				// aligned within the line bounds before the offset is added and setPosition stores
				// the result in fixed point.
				wordBounds = m.apply(wordBounds, clip.getClipRegion().getOrigin());
				wordBounds = breakpointParams.getTransform().toDevice(wordBounds);
				wordBounds = breakpointParams.getAligner().align(wordBounds, bounds);
				wordBounds = new RectF(FixedPoint.toFixed(wordBounds.getX() + Float.intBitsToFloat((int) yAdjust), wordBounds.getY() + AngleChecks.unpackSecond(yAdjust)), wordBounds.getSize());
				word.getWord().setPosition(wordBounds.getLocation());
			}
		}
	}

	private long measureLine(LineLayout line)
	{
		RectF bounds = line.getBounds();
		bounds = breakpointParams.getTransform().toDevice(bounds);
		return bounds.getSize();
	}

	@Override
	public final void setVerticalOffset(long yScroll)
	{
		// The scroll is wrapped as a rectangle with location 0 and size yScroll, and the offset
		// transform applies it to the current position.
		this.setPosition(breakpointParams.getOffsetTransform().apply(this.getPosition(), new RectF(0L, yScroll)).getLocation());
	}
}
