package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.common.api.barcode.internal.threading.TaskAction;

/**
 * Class for sorting types
 * 
 */
public abstract class SortComparator<T> extends AbstractRunnable {
	
	// Methods
	
	/**
	 * Comparing objects of type T
	 * @return Positive value if x > y
	 *         Negative value if x < y
	 *         Zero if x = y
	 */
	public abstract int compare(T x, T y);
	
	/**
	 * Compares objects of type T (Async version)
	 */
	public final AsyncResult2 compareAsync(T x, T y, ActionTask onComplete, Object callerData)
	{ 
		// Runs compare on the task scheduler and stores the boxed result on this comparator
		// through setResult. waitResult reads it back from there.
		return com.belvovio.parser.internal.common.api.barcode.internal.threading.TaskScheduler.schedule(new TaskAction(this, onComplete, callerData) { 
				@Override
				public void execute() { SortComparator.this.setResult(Integer.valueOf(SortComparator.this.compare(x, y))); } }); } 
	
	/**
	 * Compares objects of type T (Async version).
	 *
	 * Finishes the Task. Returns description of the result of the Task's completed operation.
	 *
	 * @return the comparison result of the completed Task.
	 */
	public final int waitResult(AsyncResult2 asyncResult) {
		// The task must be started or awaited before getResult is read, or the result may not be
		// set yet.
		com.belvovio.parser.internal.common.api.barcode.internal.threading.TaskScheduler.start(this, asyncResult);
		// The stored value is a boxed Integer, so the cast to int only unboxes it.
		return TypeUtils.castTo(getResult(), int.class).intValue();
	}
	
}
