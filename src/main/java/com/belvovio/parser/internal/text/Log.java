/*
 * Collects timing data in static fields shared by the whole process: one labelled interval opened
 * by start and closed by stop, and numbered segments kept in three parallel lists of start stamps,
 * accumulated durations and names. The interval is timed only while DocumentConverter.useBuffer is
 * true; segments are timed regardless.
 */
package com.belvovio.parser.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.util.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.util.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.lang.Context;
import com.belvovio.parser.internal.c.a.p.internal.lang.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.lang.ObjectBase;

public class Log extends ObjectBase {
	/**
	 * -1 marks that no interval is open.
	 */
	public static double startTime = -1;
	public static String label = null;
	public static ItemList<Object> timings = new ItemList<Object>();
	public static ItemList<Object> durations = new ItemList<Object>();
	public static ItemList<String> names = new ItemList<String>();

	public Log(Context context) {
	}

	public Log() {
		construct(this);
	}

	protected static void construct(Log log) {
	}

	public static void start(String label) {
		// Opening a new interval closes any open one first, so at most one interval is timed at a
		// time.
		if (startTime != -1)
			stop();

		if (com.belvovio.parser.internal.core.document.DocumentConverter.useBuffer) {
			startTime = RenderingContext.currentTime();
			Log.label = label;
		}
	}

	public static void stop() {
		if (com.belvovio.parser.internal.core.document.DocumentConverter.useBuffer) {
			double endTime = RenderingContext.currentTime();
			boolean tookLong = endTime - startTime > 0.1;
			startTime = -1;
		}
	}

	public static void labelSegment(int segment, String segname) {
		// Grows all three lists together up to index segment, padding with -1 (not started), null
		// and 0 so they stay the same length. Only this method extends the lists. Relabelling an
		// existing segment resets its duration to 0.
		int i = Log.timings.length;
		while (i < segment + 1) {
			i++;
			Log.timings.addItem(-1);
			names.addItem(null);
			Log.durations.addItem(0);
		}
		names.set_Item(segment, segname);
		Convert2.toDouble(Log.durations.set_Item(segment, 0));
	}

	public static void beginSegment(int segment) {
		Convert2.toDouble(Log.timings.set_Item(segment, RenderingContext.currentTime()));
	}

	public static void finishSegment(int segment) {
		accumulate(segment);

		boolean hasDuration = Convert2.toDouble(Log.durations.get_Item(segment)) > 0;
	}

	public static void accumulate(int segment) {
		// Adds the time since the stamp only while a stamp is set, then resets the stamp to -1. A
		// second call without a new begin therefore adds nothing.
		if (Convert2.toDouble(Log.timings.get_Item(segment)) != -1) {
			Convert2.toDouble(Log.durations.set_Item(segment,
					Convert2.toDouble(Log.durations.get_Item(segment)) + (RenderingContext.currentTime()
							- Convert2.toDouble(Log.timings.get_Item(segment)))));
			Convert2.toDouble(Log.timings.set_Item(segment, -1));
		}
	}

	public static void restartSegment(int segment) {
		Convert2.toDouble(Log.timings.set_Item(segment, RenderingContext.currentTime()));
	}
}
