/*
 * Abstract predicate with an asynchronous wrapper. evaluateAsync schedules a TaskAction through
 * TaskScheduler.begin, and that action runs evaluate(obj) and stores the boxed boolean with
 * setResult. getResult takes the handle returned by evaluateAsync, passes it to TaskScheduler.end,
 * and only then reads and unboxes the stored value.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.shared.lang.runtime.internal.threading.TaskAction;
import com.belvovio.parser.internal.shared.lang.runtime.internal.threading.TaskScheduler;
import com.belvovio.parser.internal.shared.lang.runtime.internal.types.TypeCasts;

public abstract class MethodFilter<T> extends AbstractRunnable {
	public abstract boolean evaluate(T obj);

	public final AsyncResult2 evaluateAsync(final T obj, ActionTask callback, Object asyncState) {
		return TaskScheduler.begin(new TaskAction(this, callback, asyncState) {
			@Override
			public void invoke() {
				MethodFilter.this.setResult(Boolean.valueOf(MethodFilter.this.evaluate(obj)));
			}
		});
	}

	public final boolean getResult(AsyncResult2 asyncResult) {
		TaskScheduler.end(this, asyncResult);
		return TypeCasts.unbox(getResultValue(), Boolean.TYPE).booleanValue();
	}
}
