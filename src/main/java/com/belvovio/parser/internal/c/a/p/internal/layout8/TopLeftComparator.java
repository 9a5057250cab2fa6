/*
 * Orders text fragments top-down and then left to right: a larger top sorts first, and among equal
 * tops the smaller left sorts first. FragmentList.sortFragmentsByTop creates an instance on first
 * use and caches it in the static field.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;

public class TopLeftComparator extends ComparatorBase {
	public static TopLeftComparator instance;

	public TopLeftComparator() {
		super(2, 1);
	}

	@Override
	public double compare(double firstNumber, Object first, double secondNumber, Object second) {
		// the marker means the value was passed in the numeric slot
		TextFragment2 secondFragment = second == Convert2.numberMarker
				? (TextFragment2) (Object) Double.valueOf(secondNumber)
				: (TextFragment2) second;
		TextFragment2 firstFragment = first == Convert2.numberMarker
				? (TextFragment2) (Object) Double.valueOf(firstNumber)
				: (TextFragment2) first;
		if (firstFragment.top > secondFragment.top) {
			return -1.0D;
		} else if (firstFragment.top < secondFragment.top) {
			return 1.0D;
		} else if (firstFragment.top != secondFragment.top) {
			return 0.0D;
		} else if (firstFragment.left < secondFragment.left) {
			return -1.0D;
		} else {
			return firstFragment.left > secondFragment.left ? 1.0D : 0.0D;
		}
	}
}
