/*
 * Keeps a two-way mapping between two types with a forward and a reverse dictionary that add fills
 * together; lookups read one dictionary or the other.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;

public class BiDictionary<Type1, Type2> {

	private final Dictionary<Type1, Type2> forwardMap;

	private final Dictionary<Type2, Type1> reverseMap;

	public BiDictionary() {
		forwardMap = new Dictionary<Type1, Type2>();
		reverseMap = new Dictionary<Type2, Type1>();
	}

	/**
	 * Each side is written only if its own key is new, so the two maps can disagree: add(a, x)
	 * then add(a, y) leaves a→x in the forward map but also adds y→a to the reverse map.
	 */
	public void add(Type1 first, Type2 second) {
		boolean existsKey1 = forwardMap.containsKey(first);
		boolean existsKey2 = reverseMap.containsKey(second);

		if (!existsKey1)
			forwardMap.set_Item(first, second);

		if (!existsKey2)
			reverseMap.set_Item(second, first);
	}

	public boolean containsFirst(Type1 first) {
		return forwardMap.containsKey(first);
	}

	public Type2 getSecondOrDefault(Type1 first, Type2 defaultValue) {
		Type2 second;
		boolean isOut1;
		{
			second = defaultValue;
			// One-slot array serving as an out parameter; tryGetValue overwrites slot zero on a
			// hit.
			Type2[] isOut = (Type2[]) new Object[] { second };
			isOut1 = forwardMap.tryGetValue(first, isOut);
			second = isOut[0];
		}
		return !isOut1 ? defaultValue : second;
	}

	public Type2 getSecond(Type1 first) {
		Type2 second;
		boolean isOut1;
		{
			Type2[] isOut = (Type2[]) new Object[] { null };
			isOut1 = forwardMap.tryGetValue(first, isOut);
			second = isOut[0];
		}
		// A missing key throws IndexOutOfRangeException rather than returning null; getFirst does
		// the same on the reverse map.
		if (!isOut1)
			throw new IndexOutOfRangeException();
		return second;
	}

	public Type1 getFirst(Type2 second) {
		Type1 first;
		boolean isOut1;
		{
			Type1[] isOut = (Type1[]) new Object[] { null };
			isOut1 = reverseMap.tryGetValue(second, isOut);
			first = isOut[0];
		}
		if (!isOut1)
			throw new IndexOutOfRangeException();
		return first;
	}
}
