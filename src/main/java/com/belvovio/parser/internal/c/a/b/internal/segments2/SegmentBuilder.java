/*
 * Collects tentative codewords and their bit total on top of a base Segment without changing it,
 * so a path can be priced with totalBits and materialized with snapshot. mode and trailer track
 * where the tentative path ends; snapshot copies the base, replays the codewords through addEntry
 * under the base's own mode, and only then applies mode and trailer.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments2;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;

import java.util.Iterator;

public class SegmentBuilder {
	private Segment segment;
	private Segment getSegment() {
		return segment;
	}
	private void setSegment(Segment value) {
		segment = value;
	}

	private ObjectList<LineFilter> codewords;
	private ObjectList<LineFilter> getCodewords() {
		return codewords;
	}
	private void setCodewords(ObjectList<LineFilter> value) {
		codewords = value;
	}

	private int bitLength = 0;

	public int totalBits() {
		return getSegment().bitSize() + bitLength;
	}

	private int mode;
	private int trailer;

	public SegmentBuilder(Segment segment) {
		setSegment(segment);
		trailer = segment.getCount();
		mode = segment.getMode();
		setCodewords(new ObjectList<LineFilter>());
	}

	/**
	 * Latch tokens come from the base segment's mode, not from a mode set by an earlier enterMode
	 * call; trailer is chosen as in Segment.startDataMode.
	 */
	public void enterMode(int mode) {

		if (mode == 5) {
			trailer = getSegment().getMode();
			if (getSegment().getMode() == 3 || getSegment().getMode() == 4) {
				trailer = 0;
			}
		}

		for (int i = 0; i < (FilterParams.latchTokens[getSegment().getMode()][mode]).length; i++) {
			getCodewords().addItem(FilterParams.latchTokens[getSegment().getMode()][mode][i]);
			bitLength += FilterParams.latchTokens[getSegment().getMode()][mode][i].bitCount;
		}
		this.mode = mode;
	}

	public void appendSubset(int subset) {
		// Nothing is appended when the shift is priced as infinite or has no tokens.
		if (FilterParams.shiftCosts[mode][subset] < FilterParams.INFINITE_COST && FilterParams.shiftTokens[mode][subset] != null) {
			for (int k = 0; k < (FilterParams.shiftTokens[mode][subset]).length; k++) {
				getCodewords().addItem(FilterParams.shiftTokens[mode][subset][k]);
				bitLength += FilterParams.shiftTokens[mode][subset][k].bitCount;
			}
		}
	}

	public void appendEntry(LineFilter elem) {
		if (mode != 5) {
			getCodewords().addItem(elem);
			bitLength += elem.bitCount;
		}
	}

	public Segment snapshot() {
		Segment other = new Segment(getSegment());

		Iterator<LineFilter> iterator = getCodewords().iterateItems();
		while (iterator.hasNext()) {
			LineFilter y = iterator.next();
			other.addEntry(y);
		}

		other.setMode(mode);
		other.setCount(trailer);

		return other;
	}

}
