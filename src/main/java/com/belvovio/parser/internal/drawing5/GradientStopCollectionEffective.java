/*
 * Presents a list of gradient stops through the IGradientStopCollection interface while tracking a
 * version number; the list is held by reference rather than copied. Every public add and insert
 * entry point throws InvalidOperationException, so stops enter only through the package-level
 * addStop and insertStop, which bump the own counter. getVersion folds that counter together with
 * each stop's version, so a change inside any stop also changes the collection's version. The
 * presentation ancestor is looked up from the parent container on first request and then cached.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.awt.Color;
import java.util.Iterator;

class GradientStopCollectionEffective implements IGradientStopCollection, Versioned {
	private final List<IGradientStop> stops;
	private ParentContainer parent;
	private long version;
	private IPresentationComponent presentationComponent;

	GradientStopCollectionEffective(ParentContainer parent, List<IGradientStop> stops) {
		this.parent = parent;
		this.stops = stops;
	}

	@Override
	public final int size() {
		return stops.size();
	}

	@Override
	public final IGradientStop get_Item(int index) {
		return stops.get_Item(index);
	}

	@Override
	public final IGradientStop add(float position, Color clr) {
		// Converts the colour first and then delegates to addColorStop, which always throws, so
		// this call never adds a stop.
		return addColorStop(position, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromColor(clr));
	}

	IGradientStop addColorStop(float position, Color2 clr) {
		throw new InvalidOperationException("Insetad of calling this method, use internal void Add(GradientStop stop)");
	}

	@Override
	public final IGradientStop addPresetColor(float position, int colorIndex) {
		throw new InvalidOperationException("Insetad of calling this method, use internal void Add(GradientStop stop)");
	}

	@Override
	public final IGradientStop addSchemeColor(float position, int colorIndex) {
		throw new InvalidOperationException("Insetad of calling this method, use internal void Add(GradientStop stop)");
	}

	@Override
	public final void insert(int position, float percentage, Color clr) {
		insertColorStop(position, percentage, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromColor(clr));
	}

	void insertColorStop(int position, float percentage, Color2 clr) {
		throw new InvalidOperationException(
				"Insetad of calling this method, use internal void Insert(int index, GradientStop stop)");
	}

	@Override
	public final void insertPresetColor(int position, float percentage, int colorIndex) {
		throw new InvalidOperationException(
				"Insetad of calling this method, use internal void Insert(int index, GradientStop stop)");
	}

	@Override
	public final void insertSchemeColor(int position, float percentage, int colorIndex) {
		throw new InvalidOperationException(
				"Insetad of calling this method, use internal void Insert(int index, GradientStop stop)");
	}

	@Override
	public final void removeAt(int index) {
		// Folding the current total into the own counter before removing, then incrementing, keeps
		// the removed stop's share. Example: own 2 with stops at 5 and 3 gives 10; removing the 3
		// sets own to 11, and the total becomes 16.
		version = getVersion();
		incrementVersion();
		stops.removeAt(index);
	}

	@Override
	public final void clear() {
		version = getVersion();
		incrementVersion();
		stops.clear();
	}

	@Override
	public final IGenericEnumerator<IGradientStop> iterator() {
		return stops.iterator();
	}

	@Override
	public final IGenericEnumerator<IGradientStop> iteratorJava() {
		return stops.iteratorJava();
	}

	@Override
	public final void copyTo(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2 array, int index) {
		stops.copyTo(array, index);
	}

	@Override
	public final boolean isSynchronized() {
		return false;
	}

	@Override
	public final Object getSyncRoot() {
		return this;
	}

	final void addStop(GradientStop stop) {
		stops.addItem(stop);
		incrementVersion();
	}

	final void insertStop(int index, GradientStop stop) {
		stops.insertItem(index, stop);
		incrementVersion();
	}

	final void clearStops() {
		// Unlike clear, there is no increment here. With own 2 and stops 5 and 3 the total is 10,
		// own becomes 10, and after clearing getVersion still returns 10.
		version = getVersion();
		stops.clear();
	}

	/**
	 * Own version plus the versions of all stops, kept to 32 bits.
	 */
	@Override
	public final long getVersion() {
		// Each step adds two 32-bit values and keeps the low 32 bits, so 0xFFFFFFFF plus 1 wraps
		// to 0. With no stops the loop never runs and the own counter is returned unmasked. Every
		// element must be a GradientStop, or the cast throws ClassCastException.
		long sum = version;
		Iterator iterator = stops.iterator();
		try {
			while (iterator.hasNext()) {
				sum = (sum & 0xFFFF_FFFFL) + (((GradientStop) iterator.next()).getVersion() & 0xFFFF_FFFFL) & 0xFFFF_FFFFL;
			}
		} finally {
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		return sum;
	}

	private void incrementVersion() {
		version++;
	}

	@Override
	public final ParentContainer getParent_Immediate() {
		return parent;
	}

	@Override
	public final IPresentationComponent getParent_IPresentationComponent() {
		// A null result is not cached, so the ancestor search repeats on every call until it finds
		// one.
		if (presentationComponent == null) {
			IPresentationComponent[] tempOut_presentationComponent = new IPresentationComponent[]{presentationComponent};
			AncestorFinder.findAncestor(IPresentationComponent.class, parent, tempOut_presentationComponent);
			presentationComponent = tempOut_presentationComponent[0];
		}
		return presentationComponent;
	}

}
