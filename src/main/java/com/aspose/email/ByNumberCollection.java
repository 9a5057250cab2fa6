package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;

import java.util.Iterator;

/**
 *Represents collection of by-month-day elements.
 **/
public class ByNumberCollection extends i<Integer> {
	private final int min;
	private final int max;
	private final boolean allowNegative;

	ByNumberCollection(int min, int max, boolean allowNegative) {
		super();
		this.min = min;
		this.max = max;
		this.allowNegative = allowNegative;
	}

	ByNumberCollection(ByNumberCollection source) {
		this(source.min, source.max, source.allowNegative);
		Iterator<Integer> iterator = source.iterator();
		while (iterator.hasNext()) {
			super.addItem(iterator.next().intValue());
		}
	}

	/**
	 *Add a number from set to ByNumberCollection.
	 *
	 *@param number: Represents number of a date.
	 *@return : Index where item was added.
	 **/
	public final int add(int number) {
		int n = allowNegative ? com.belvovio.parser.internal.c.a.e.i.b.E.a(number) : number;

		if (n < min || n > max) {
			throw new f(allowNegative ? r.a(StringDecoder.decode(new byte[]{}), new Object[]{-max, -min, min, max}) : r.a(StringDecoder.decode(new byte[]{}), new Object[]{min, max}));
		}

		super.addItem(number);

		return size() - 1;
	}

	/**
	 *Add number array to ByNumberCollection.
	 *
	 *@param numbers: Represents number of a date.
	 **/
	public final void add(int[] numbers) {
		ArgumentGuard.checkNotNull(numbers, StringDecoder.decode(new byte[]{}));

		for (int i = 0; i < numbers.length; i++) {
			add(numbers[i]);
		}
	}

	/**
	 *Checks to see if the given ByNumberCollection is equal to the current Object or not.
	 *
	 *@param obj: The object for checking with the current Object.
	 *@return : True if the objects are equal else false.
	 **/
	public boolean equals(ByNumberCollection obj) {
		if (g.b(null, obj)) {
			return false;
		}
		if (g.b(this, obj)) {
			return true;
		}

		if (size() != obj.size()) {
			return false;
		}

		ByNumberCollection thisCopy = new ByNumberCollection(obj);

		for (int i = 0; i < size(); i++) {
			boolean found = false;
			for (int j = 0; j < thisCopy.size(); j++) {
				if (get_Item(i).equals(thisCopy.get_Item(j))) {
					found = true;
					thisCopy.removeAt(j);
					break;
				}
			}
			if (!found) {
				return false;
			}
		}

		return true;
	}

	/**
	 *Checks specified object, are equal to the current ByNumberCollection instance.
	 *
	 *@param o: Specified object to compare.
	 *@return : If the object is equal to the current instance of ByNumberCollection then return true.
	 **/
	@Override
	public boolean equals(Object o) {
		if (g.b(null, o)) {
			return false;
		}
		if (g.b(this, o)) {
			return true;
		}
		if (g.av(o) != b.p(ByNumberCollection.class)) {
			return false;
		}
		return equals((ByNumberCollection)o);
	}

	@Override
	public int hashCode() {
		return 0;
	}
}
