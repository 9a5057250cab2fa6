/*
 * Adapts a boolean evaluation to the task machinery. A subclass supplies evaluate; createTask
 * wraps it in a Task built with this object, the callback and the state, whose run passes the
 * boolean to setResult. execute runs a given handle through TaskRunner together with this object
 * and then reads getResult back, unboxed to a primitive boolean.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.ported.runtime.net.internal.helpers.ElementCaster;
import com.belvovio.parser.internal.ported.runtime.net.internal.lang.CameraData;
import com.belvovio.parser.internal.ported.runtime.net.internal.lang.NullHandler;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.ported.runtime.net.internal.lang.TaskHandle;
import com.belvovio.parser.internal.ported.runtime.net.internal.tasks.Task;
import com.belvovio.parser.internal.ported.runtime.net.internal.tasks.TaskRunner;

public abstract class BooleanTask extends CameraData {

	public abstract boolean evaluate(RuntimeType declaringType, Object target);

	public final TaskHandle createTask(final RuntimeType declaringType, final Object target,
			NullHandler callback, Object state) {
		return TaskRunner.run(new Task(this, callback, state) {

			@Override
			public void run() {
				setResult(evaluate(declaringType, target));
			}
		});
	}

	public final boolean execute(TaskHandle task) {
		TaskRunner.run(this, task);
		// The stored result is cast to Boolean and unboxed, so it must be a non-null boolean by
		// the time TaskRunner.run returns.
		return ElementCaster.castValue(getResult(), boolean.class).booleanValue();
	}
}
