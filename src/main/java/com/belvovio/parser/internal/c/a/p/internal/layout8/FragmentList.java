/*
 * Holds an ordered list of text fragments on top of the table cell base and offers two in-place
 * orderings of it. Each ordering uses a comparator created on first use and then shared through a
 * static field. The property and method dispatch overrides expose the list and the two sort
 * methods by name, and hand every other name to the superclass.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;

public class FragmentList extends TableCell {

	/**
	 * Does not call init, so fragments stays null until a subclass or the property setter assigns
	 * it; the context argument is ignored and Context.EMPTY is passed instead.
	 */
	public FragmentList(Context context) {
		super(Context.EMPTY);
	}

	public ItemList<TextFragment2> fragments;

	protected static void init(FragmentList list) {
		TableCell.init(list);
		list.fragments = new ItemList<TextFragment2>();
	}

	public FragmentList() {
		super(Context.EMPTY);
		init(this);
	}

	/**
	 * Despite its name it only sorts the given list in place with the shared position comparator,
	 * which is why sortFragmentsByLeft reuses it.
	 */
	public static void addIntersectedXFragment(ItemList<TextFragment2> fragments) {
		fragments.sort(PositionComparator.instance != null ? PositionComparator.instance
				: (PositionComparator.instance = new PositionComparator()));
	}

	/**
	 * Sorts by descending top and then ascending left, as defined in TopLeftComparator.
	 */
	public void sortFragmentsByTop() {
		TopLeftComparator comparator = TopLeftComparator.instance != null ? TopLeftComparator.instance
				: (TopLeftComparator.instance = new TopLeftComparator());
		this.fragments.sort(comparator);
	}

	public void sortFragmentsByLeft() {
		this.addIntersectedXFragment(this.fragments);
	}

	@Override
	public Object setObjectProperty(String name, Object value, boolean flag) {
		boolean delegate = true;
		if (name != null) {
			switch (name) {
			case "Fragments":
				this.fragments = (ItemList) value;
				return value;
			default:
				break;
			}
		}
		if (delegate) {
			return super.setObjectProperty(name, value, flag);
		}
		throw null;
	}

	@Override
	public Object getObjectProperty(String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
		boolean delegate = true;
		if (name != null) {
			switch (name) {
			case "Fragments":
				return this.fragments;
			case "sortFragmentsByTop":
				return new DynamicMember(this, "sortFragmentsByTop");
			case "sortFragmentsByLeft":
				return new DynamicMember(this, "sortFragmentsByLeft");
			default:
				break;
			}
		}
		if (delegate) {
			return super.getObjectProperty(name, firstFlag, secondFlag, thirdFlag);
		} else {
			throw null;
		}
	}

	@Override
	public Object invokeMethod(String name, Object[] args) {
		boolean delegate = true;
		if (name != null) {
			switch (name) {
			case "sortFragmentsByTop":
				delegate = false;
				this.sortFragmentsByTop();
				break;
			case "sortFragmentsByLeft":
				delegate = false;
				this.sortFragmentsByLeft();
				break;
			default:
				break;
			}
		}
		if (delegate) {
			return super.invokeMethod(name, args);
		}

		return null;
	}

	@Override
	public void collectPropertyNames(ItemList<String> names) {
		names.add("Fragments");
		super.collectPropertyNames(names);
	}
}
