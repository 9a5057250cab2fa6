/*
 * Computes the start and end spans of a segment layout from its owner's kind, its enabled and none
 * states, and the wrap mode. spanOf gathers the segments that lie strictly inside the window from
 * position to position plus offset. getSpanEnd and getOffsetOf both read their results from that
 * window.
 */
package com.belvovio.parser.internal.core.api.words;

import com.belvovio.parser.internal.core.api.words.internal.Segment;

final class SegmentLayout extends SegmentLayoutBase
{
	SegmentLayout(ExtentInfo key, Segment segment) throws Exception
	{
		super(key, segment);
	}
	
	@Override
	protected final Span getStartSpan(AnimationTiming position) throws Exception
	{
		// Only an owner of kind 25604 that is not none gets a left span; every other case uses the
		// base behaviour.
		if (this.getOwner().getKind() == 25604 && !this.getOwner().isNone())
		{
			return Span.ofLeft(position);
		}
		return super.getStartSpan(position);
	}

	@Override
	protected final Span getEndSpan(AnimationTiming position) throws Exception
	{
		if (this.getOwner().isNone())
		{
			return null;
		}
		
		if (this.getOwner().getKind() == 21595)
		{
			if (!this.getOwner().isEnabled())
			{
				return null;
			}
			else
			{
				// Mode 0 copies the owner's span, mode 1 spans right of the position, mode 2 runs
				// from 0 to the position's value, and any other mode gives null.
				switch (this.getWrapMode())
				{
					case 0:
						Span range = this.getOwner().getSpan();
						return new Span(range.getStart(), range.getEnd());
					case 1:
						return Span.ofRight(position);
					case 2:
						return new Span(0, position.getValue());
					default:
						return null;
				}
			}
		}
		
		if (this.getOwner().getKind() != 25604)
		{
			return null;
		}
		
		// Mode 1 returns before the enabled check, so a disabled owner still gets a right span.
		if (this.getWrapMode() == 1)
		{
			return Span.ofRight(position);
		}
		
		if (!this.getOwner().isEnabled())
		{
			return null;
		}
		
		boolean isSideMode =
			this.getWrapMode() == 3 ||
			this.getWrapMode() == 2;
		
		boolean isWrapping = WrapFormat.isWrapping(this.getOwner().getFormat().getWrapType());
		// Modes 2 and 3 give null only when the owner's wrap type wraps.
		if (isSideMode && isWrapping)
		{
			return null;
		}
		
		return Span.ofRight(position);
	}
	
	@Override
	protected final int getSpanEnd(int value)
	{
		Span span = this.spanOf(value);
		return span.getEnd();
	}
	
	private Span spanOf(int position)
	{
		// Example: with position 10 and offset 20 the window is (10, 30). Segments [12,18] and
		// [15,25] give the span 12..25, while a segment that starts at 10 is excluded because the
		// bounds are strict.
		int start = Integer.MAX_VALUE;
		int end = Integer.MIN_VALUE;

		int actualPosition = position + this.getOffset();
		
		// Collects the segments lying strictly inside the window that starts at the given position.
		for (Segment segment : this.getSegments())
		{
			if (position < segment.getStart() && segment.getEnd() < actualPosition)
			{
				start = Math.min(start, segment.getStart());
				end = Math.max(end, segment.getEnd());
			}
		}
		
		// The span is built as (start, end). When no segment qualifies, the start stays at
		// MAX_VALUE and the end at MIN_VALUE.
		return new Span(start, end);
	}
	
	@Override
	protected final boolean isInside(int start, int end)
	{
		// A start before the target's end is never inside.
		if (start < this.getTarget().getEnd())
		{
			return false;
		}
		
		if (this.hasSpan())
		{
			Span range = this.getRange();
			// Example: with end 5, a target length of 3 and a range end of 8, 5 + 3 <= 8, so the
			// result is true.
			if (end + this.getTarget().getLength() <= range.getEnd())
			{
				return true;
			}
			
			return false;
		}
		
		return true;
	}
	
	@Override
	protected final int getOffsetOf(int target)
	{
		this.hasSpan();
		
		boolean isOutOfRange = this.getTarget().getEnd() < target;
		
		// Targets past the target's end are clamped to that end before the window is built.
		Span span = this.spanOf(isOutOfRange ? this.getTarget().getEnd() : target);
		int result = span.getStart() - this.getOffset();
		
		this.getTarget().getEnd();
		return result;
	}
	
	@Override
	protected final boolean isOutside(int start, int end)
	{
		if (!this.hasSpan())
		{
			return false;
		}
		
		if (end >= this.getRange().getStart())
		{
			return true;
		}
		
		return false;
	}

	@Override
	protected final long getPosition(long position)
	{
		// The argument is ignored; the target's value is always returned.
		return this.getTarget().getValue();
	}
}
