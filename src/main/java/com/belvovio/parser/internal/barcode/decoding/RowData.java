/*
 * Matches a pattern of integer widths against candidate sequences, after scaling the pattern to
 * the first candidate's size and total.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;

import java.util.Iterator;

class RowData {
	private static final float maxRatio = 3.0F;

	// Picks the candidate whose scaled values deviate least from the pattern.
	public static IntList findBestMatch(IntList pattern, SequenceList candidates) {
		// The first candidate is the reference, so candidates must be non-empty. Example: pattern
		// [2,2,4] and first candidate [1,1,2] give sizeRatio 1, scale 8/4 = 2, scaled pattern
		// [1,1,2] and maxDeviation 4/3.
		float sizeRatio = (float) candidates.getItem(0).size() / (float) pattern.size();
		float scale = (float) pattern.getTotal().intValue() / (float) candidates.getItem(0).getTotal().intValue() * sizeRatio;
		float[] scaled = new float[pattern.size()];

		for (int index = 0; index < pattern.size(); ++index) {
			scaled[index] = (float) ((Integer) pattern.getItem(index)).intValue() / scale;
		}

		float maxDeviation = (float) candidates.getItem(0).getTotal().intValue() / 3.0F / sizeRatio;
		ObjectList matches = new ObjectList();
		Iterator iterator = candidates.iterator();

		while (iterator.hasNext()) {
			IntList candidate = (IntList) iterator.next();
			float deviation = 0.0F;
			boolean accepted = true;

			// Absolute differences are summed over the shorter length, and a candidate is dropped
			// as soon as the sum passes maxDeviation. In the example, [1,2,2] sums to 1 and is
			// kept, while [2,2,1] reaches 2 and is dropped.
			for (int position = 0; position < scaled.length && position < candidate.size()
					&& position < scaled.length; ++position) {
				deviation += MathUtil.abs((float) ((Integer) candidate.getItem(position)).intValue()
						- scaled[position]);
				if (deviation > maxDeviation) {
					accepted = false;
					break;
				}
			}

			if (accepted) {
				matches.append(new ContourData(candidate, deviation, scale));
			}
		}

		int index;
		if (matches.size() == 0) {
			return null;
		} else if (matches.size() == 1) {
			return ((ContourData) matches.getItem(0)).getPoints();
		} else {
			// With several matches, those whose getOffsetX is within 0.01 of the smallest are kept
			// and duplicate sequences are removed. The first survivor, in candidate order, is
			// returned.
			float minOffset = Float.MAX_VALUE;

			for (index = 0; index < matches.size(); ++index) {
				if (((ContourData) matches.getItem(index)).getOffsetX() < minOffset) {
					minOffset = ((ContourData) matches.getItem(index)).getOffsetX();
				}
			}

			SequenceList best = new SequenceList();

			for (index = 0; index < matches.size(); ++index) {
				if (MathUtil
						.abs(((ContourData) matches.getItem(index)).getOffsetX() - minOffset) <= 0.01D
						&& !best
								.containsSequence(((ContourData) matches.getItem(index)).getPoints())) {
					best.addSequence(((ContourData) matches.getItem(index)).getPoints());
				}
			}

			return best.getItem(0);
		}
	}
}
