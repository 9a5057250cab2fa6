/*
 * Merges several ArrayRange objects into one area whose cell states come from a shared
 * CellStateFactory. A lookup calls begin, offers the ranges' states in array order through accept,
 * and returns getMatch at the first accepted one, or a fallback or default when none is accepted.
 * Position updates, resets and flags go to every range, while marker queries and the first pass of
 * bound expansion use range 0. First and next matches are computed once and kept in cachedMatch
 * and nextCache.
 */
package com.belvovio.parser.internal.chart.layout;

abstract class CompositeArea extends AbstractArea {
	protected final CellStateFactory factory;
	protected final ArrayRange[] ranges;
	protected final CellPosition position;
	protected CellState cachedMatch;
	protected BitArray2 emptyFlags;
	protected BitArray2 matchFlags;
	protected int index;
	protected CellState nextCache;
	protected int matchIndex;

	/**
	 * The reset method later sets every bit of both flag arrays and puts index back to the range
	 * count.
	 */
	public CompositeArea(ArrayRange[] ranges, CellStateFactory factory, CellPosition position) {
		this.ranges = ranges;
		this.factory = factory;
		this.position = position;
		this.emptyFlags = BitArray2.create(ranges.length);
		this.matchFlags = BitArray2.create(ranges.length);
		this.index = ranges.length;
	}

	@Override
	public ArrayRange getFirstArea() {
		return this.atPosition(this.position);
	}

	/**
	 * Builds a new array of each range's area at the position, in range order. getEndAreas and
	 * getStartAreas do the same with end and start areas.
	 */
	protected ArrayRange[] getAreas(CellPosition position) {
		ArrayRange[] areas = new ArrayRange[this.ranges.length];

		for (int i = 0; i < areas.length; ++i) {
			areas[i] = this.ranges[i].atPosition(position);
		}

		return areas;
	}

	protected ArrayRange[] getEndAreas() {
		ArrayRange[] areas = new ArrayRange[this.ranges.length];

		for (int i = 0; i < areas.length; ++i) {
			areas[i] = this.ranges[i].getEndArea();
		}

		return areas;
	}

	protected ArrayRange[] getStartAreas() {
		ArrayRange[] areas = new ArrayRange[this.ranges.length];

		for (int i = 0; i < areas.length; ++i) {
			areas[i] = this.ranges[i].getStartArea();
		}

		return areas;
	}

	@Override
	public int getCount() {
		return this.factory.getCount();
	}

	@Override
	public boolean isAnyEmpty() {
		ArrayRange[] ranges;
		int count = (ranges = this.ranges).length;

		for (int i = 0; i < count; ++i) {
			ArrayRange range = ranges[i];
			if (range.isAnyEmpty()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public CellState findAt(int row, int column) {
		// Stays true while each range returns its cached first match, so the factory starts only
		// once some range differs.
		boolean allCached = true;

		for (int i = 0; i < this.ranges.length; ++i) {
			ArrayRange range = this.ranges[i];
			CellState state = range.findAt(row, column);
			if (allCached) {
				if (range.isCachedMatch(state)) {
					continue;
				}

				// first range with its own result: replay the earlier ranges' first matches
				allCached = false;
				this.factory.begin();
				if (i > 0) {
					for (int j = 0; j < i; ++j) {
						if (this.factory.accept(j, this.ranges[j].getFirstMatch())) {
							return this.factory.getMatch();
						}
					}
				}
			}

			if (this.factory.accept(i, state)) {
				return this.factory.getMatch();
			}
		}

		// If no range differed, the composite's own cached first match answers; otherwise the
		// factory's fallback does.
		if (allCached) {
			return this.getFirstMatch();
		} else {
			return this.factory.getFallback();
		}
	}

	/**
	 * Same walk as the row and column overload, keyed by one position value.
	 */
	@Override
	public CellState findAt(int position) {
		boolean allCached = true;

		for (int i = 0; i < this.ranges.length; ++i) {
			ArrayRange range = this.ranges[i];
			CellState state = range.findAt(position);
			if (allCached) {
				if (range.isCachedMatch(state)) {
					continue;
				}

				allCached = false;
				this.factory.begin();
				if (i > 0) {
					for (int j = 0; j < i; ++j) {
						if (this.factory.accept(j, this.ranges[j].getFirstMatch())) {
							return this.factory.getMatch();
						}
					}
				}
			}

			if (this.factory.accept(i, state)) {
				return this.factory.getMatch();
			}
		}

		if (allCached) {
			return this.getFirstMatch();
		} else {
			return this.factory.getFallback();
		}
	}

	@Override
	public void reset() {
		for (int i = 0; i < this.ranges.length; ++i) {
			this.ranges[i].reset();
		}

		// Bits set here make getNextMatch ask each range for its next match.
		this.emptyFlags.setRange(0, this.ranges.length, true);
		this.matchFlags.setRange(0, this.ranges.length, true);
		this.matchIndex = -1;
		this.index = this.ranges.length;
	}

	@Override
	public CellState getNextMatch() {
		// Computed at most once; nothing in this class sets nextCache back to null.
		if (this.nextCache != null) {
			return this.nextCache;
		} else {
			this.factory.begin();

			for (int i = 0; i < this.ranges.length; ++i) {
				// A cleared bit uses the range's first match instead, and an exact factory match
				// then records that range in matchIndex.
				if (this.emptyFlags.get(i)) {
					if (this.factory.accept(i, this.ranges[i].getNextMatch())) {
						this.nextCache = this.factory.getMatch();
						return this.nextCache;
					}
				} else if (this.factory.accept(i, this.ranges[i].getFirstMatch())) {
					if (this.factory.isExact()) {
						this.matchIndex = i;
					}

					this.nextCache = this.factory.getMatch();
					return this.nextCache;
				}
			}

			this.nextCache = this.factory.getFallback();
			return this.nextCache;
		}
	}

	@Override
	public CellState getFirstMatch() {
		// The first range whose first match is accepted decides, else createDefault(false) does;
		// the result is made inactive before caching.
		if (this.cachedMatch == null) {
			this.factory.begin();

			for (int i = 0; i < this.ranges.length; ++i) {
				if (this.factory.accept(i, this.ranges[i].getFirstMatch())) {
					this.cachedMatch = this.factory.getMatch();
					this.cachedMatch.setActive(false);
					return this.cachedMatch;
				}
			}

			this.cachedMatch = this.factory.createDefault(false);
			this.cachedMatch.setActive(false);
		}

		return this.cachedMatch;
	}

	@Override
	public CellState getLastMatch() {
		// Shares cachedMatch with getFirstMatch, so whichever runs first fills it. A range with no
		// last match, or a null default, returns null and leaves the cache empty for the next
		// call.
		if (this.cachedMatch == null) {
			this.factory.begin();

			for (int i = 0; i < this.ranges.length; ++i) {
				CellState state = this.ranges[i].getLastMatch();
				if (state == null) {
					return null;
				}

				if (this.factory.accept(i, state)) {
					this.cachedMatch = this.factory.getMatch();
					this.cachedMatch.setActive(false);
					return this.cachedMatch;
				}
			}

			this.cachedMatch = this.factory.createDefault(true);
			if (this.cachedMatch != null) {
				this.cachedMatch.setActive(false);
			}
		}

		return this.cachedMatch;
	}

	/**
	 * Reference comparison; findAt uses it on each range to spot an unchanged first match.
	 */
	@Override
	public boolean isCachedMatch(CellState state) {
		return state == this.cachedMatch;
	}

	@Override
	public void updatePosition(CellPosition position) {
		// Copies another position object's row and column into this area's own instead of
		// replacing it, so the ranges and the factory all keep one shared instance.
		if (this.position != position) {
			this.position.row = position.row;
			this.position.column = position.column;
		}

		for (int i = 0; i < this.ranges.length; ++i) {
			this.ranges[i].updatePosition(this.position);
		}

		this.factory.setPosition(this.position);
	}

	@Override
	public boolean isFirstMarked() {
		return this.ranges[0].isFirstMarked();
	}

	@Override
	public boolean isFirstLocked() {
		return this.ranges[0].isFirstLocked();
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public boolean expandBounds(CellPosition position, int[] bounds) {
		// Range 0 sets the start. After each further range, bounds[0] and bounds[1] are held at or
		// below range 0's values and bounds[2] and bounds[3] at or above them, e.g. [2,3,8,9] then
		// [1,4,7,10] gives [1,3,8,10].
		this.ranges[0].expandBounds(position, bounds);
		int first = bounds[0];
		int second = bounds[1];
		int third = bounds[2];
		int fourth = bounds[3];

		for (int i = 1; i < this.ranges.length; ++i) {
			this.ranges[i].expandBounds(position, bounds);
			if (first < bounds[0]) {
				bounds[0] = first;
			}

			if (second < bounds[1]) {
				bounds[1] = second;
			}

			if (third > bounds[2]) {
				bounds[2] = third;
			}

			if (fourth > bounds[3]) {
				bounds[3] = fourth;
			}
		}

		return true;
	}

	@Override
	public boolean expandRange2(CellPosition position, int[] bounds) {
		// Same rule for a start and end pair, e.g. 4..6 then 2..5 gives 2..6.
		this.ranges[0].expandRange2(position, bounds);
		int start = bounds[0];
		int end = bounds[1];

		for (int i = 1; i < this.ranges.length; ++i) {
			this.ranges[i].expandRange2(position, bounds);
			if (start < bounds[0]) {
				bounds[0] = start;
			}

			if (end > bounds[1]) {
				bounds[1] = end;
			}
		}

		return true;
	}

	@Override
	public boolean isResolved() {
		if (!this.factory.isReady()) {
			return false;
		} else {
			for (int i = 0; i < this.ranges.length; ++i) {
				if (!this.ranges[i].isResolved()) {
					return false;
				}
			}

			return true;
		}
	}

	@Override
	public void setFlagAll(boolean value) {
		// Unlike setFlag, this also sets the factory's flag first.
		this.factory.setFlag(value);

		for (int i = 0; i < this.ranges.length; ++i) {
			this.ranges[i].setFlagAll(value);
		}
	}

	@Override
	public boolean isAnyFlag() {
		// Returns true only when every range reports a flag.
		for (int i = 0; i < this.ranges.length; ++i) {
			if (!this.ranges[i].isAnyFlag()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void setFlag(boolean value) {
		for (int i = 0; i < this.ranges.length; ++i) {
			this.ranges[i].setFlag(value);
		}

	}

	/**
	 * The three length getters read the range selected by index, which must lie inside the ranges
	 * array when they are called.
	 */
	@Override
	public int getStartValue() {
		return this.ranges[this.index].getStartValue();
	}

	@Override
	public int getEndValue() {
		return this.ranges[this.index].getEndValue();
	}

	@Override
	public int getLength() {
		return this.ranges[this.index].getLength();
	}

	@Override
	public boolean isComposite() {
		return true;
	}
}
