package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/**
 *Represents collection of day of week elements.
 **/
public class ByDayCollection extends a_2<ByDay> {

	ByDayCollection() {
	}

	private ByDayCollection nullToEmpty(ByDayCollection source) {
		return source == null ? new ByDayCollection() : source;
	}

	ByDayCollection(ByDayCollection source) {
		super();
		ByDayCollection dayCollection = nullToEmpty(source);
		for (ByDay day : dayCollection) {
			get_Items().addItem(day);
		}
	}

	/**
	 *Method for adding elements into ByDayCollection
	 *
	 *@param day: The Object which is to be added to the current collection.
	 **/
	public final int add(ByDay day) {
		get_Items().addItem(day);
		return get_Items().indexOfItem(day);
	}

	/**
	 *Add element of set to ByDayCollection.
	 *
	 *@param dayOfWeek: The element integer.
	 **/
	public final int add(int dayOfWeek) {
		ByDay day = new ByDay(0, dayOfWeek);

		get_Items().addItem(day);
		return get_Items().indexOfItem(day);
	}

	/**
	 *Method for adding elements into ByDayCollection with occurrence.
	 *
	 *@param nthOccurrence: Represents occurrence of dayOfWeek.
	 *@param dayOfWeek: Represents the day of week specified by a linear integer value.
	 **/
	public final int add(int nthOccurrence, int dayOfWeek) {
		ByDay day = new ByDay(nthOccurrence, dayOfWeek);

		get_Items().addItem(day);
		return get_Items().indexOfItem(day);
	}

	/**
	 *Gets the element at the specified index in the collection.
	 **/
	public ByDay get(int index) {
		return get_Item(index);
	}

	/**
	 *Sets the element at the specified index in the collection.
	 **/
	public void set(int index, ByDay value) {
		set_Item(index, value);
	}

	/**
	 *Checks whether an element with the same day of week and a matching occurrence exists.
	 **/
	final boolean containsDay(ByDay day, int year) {
		for (int i = 0; i < size(); i++) {
			ByDay currentDay = get_Items().get_Item(i);
			if (currentDay.getDayOfWeek() == day.getDayOfWeek() && (currentDay.isAllOccurrences() || IntUtils.normalizeOccurrence(currentDay.getNthOccurrence(), year) == IntUtils.normalizeOccurrence(day.getNthOccurrence(), year))) {
				return true;
			}
		}
		return false;
	}

	/**
	 *Checks whether a specified CalendarDay element exists in the collection or not.
	 *
	 *@param dayOfWeek: The element value to be checked in the current collection.
	 *@return : True if element is part of the collection else false is returned.
	 **/
	public final boolean contains(int dayOfWeek) {
		for (int i = 0; i < size(); i++) {
			if (get_Items().get_Item(i).getDayOfWeek() == dayOfWeek) {
				return true;
			}
		}

		return false;
	}

	/**
	 *Checks to see if the given ByDayCollection is equal to the current Object or not.
	 *
	 *@param obj: The object for checking with the current Object.
	 *@return : True if the objects are equal else false.
	 **/
	public boolean equals(ByDayCollection obj) {
		if (g.b(null, obj)) {
			return false;
		}
		if (g.b(this, obj)) {
			return true;
		}

		if (size() != obj.size()) {
			return false;
		}

		ByDayCollection thisCopy = new ByDayCollection(obj);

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
	 *Checks specified object, are equal to the current ByDayCollection instance.
	 *
	 *@param o: Specified object to compare.
	 *@return : If the object is equal to the current instance of ByDayCollection then return true.
	 **/
	@Override
	public boolean equals(Object o) {
		if (g.b(null, o)) {
			return false;
		}
		if (g.b(this, o)) {
			return true;
		}
		if (g.av(o) != b.p(ByDayCollection.class)) {
			return false;
		}
		return equals((ByDayCollection)o);
	}

	@Override
	public int hashCode() {
		return 0;
	}
}
