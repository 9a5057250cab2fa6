/*
 * Wraps a daemon java.util.Timer that runs a ParameterCallback with fixed state. configure
 * validates the times and then schedules one run when period is UNSET or 0, fixed-delay repeats
 * for any other period, and nothing when dueTime is UNSET. A cancelled Timer cannot take new
 * tasks, so change builds a new timer and schedules a fresh copy of the task. After dispose,
 * change returns false.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.TimeOfDay;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a callback after a due time and then, optionally, at a fixed period on
 * a daemon timer thread.
 */
public final class PeriodicTimer implements Disposable {

	private Timer timer;
	private CallbackTask task;
	private long dueTime = ThreadDefaults.UNSET;
	private long period = ThreadDefaults.UNSET;
	private boolean disposed = false;

	/**
	 * Upper limit for both values, checked only in applyChange.
	 */
	private static final long MAX_TIMEOUT = 4294967294L;

	public PeriodicTimer(ParameterCallback timerCallback, Object state, int dueTime, int period) {
		configure(timerCallback, state, (long) dueTime, (long) period);
	}

	public PeriodicTimer(ParameterCallback timerCallback, Object state, long dueTime, long period) {
		configure(timerCallback, state, dueTime, period);
	}

	public PeriodicTimer(ParameterCallback timerCallback, Object state, TimeOfDay dueTime, TimeOfDay period) {
		configure(timerCallback, state, (long) dueTime.toMilliseconds(), (long) period.toMilliseconds());
	}

	public PeriodicTimer(ParameterCallback timerCallback) {
		// No due time, so nothing runs until change. The timer itself is the state passed to the
		// callback.
		configure(timerCallback, this, ThreadDefaults.UNSET, ThreadDefaults.UNSET);
	}

	private void configure(ParameterCallback callback, Object state, long dueTime, long period) {
		if (callback == null)
			throw new ArgumentNullException2("callback");
		// UNSET is the lowest accepted value. It means no due time, or a single run when used as
		// the period.
		if (dueTime < ThreadDefaults.UNSET)
			throw new ArgumentOutOfRangeException2("dueTime");
		if (period < ThreadDefaults.UNSET)
			throw new ArgumentOutOfRangeException2("period");

		this.dueTime = dueTime;
		this.period = period;

		// true makes the timer thread a daemon, so it does not keep the JVM running.
		this.timer = new Timer(true);
		this.task = new CallbackTask(callback, state);

		if (this.dueTime != ThreadDefaults.UNSET) {
			if (this.period == ThreadDefaults.UNSET || this.period == 0)
				this.timer.schedule(task, this.dueTime);
			else
				this.timer.schedule(task, this.dueTime, this.period);
		}
	}

	public boolean change(int dueTime, int period) {
		return applyChange((long) dueTime, (long) period);
	}

	public boolean change(TimeOfDay dueTime, TimeOfDay period) {
		return applyChange((long) dueTime.toMilliseconds(), (long) period.toMilliseconds());
	}

	@Override
	public void dispose() {
		// Later calls return at once, so the nulled timer is never cancelled again.
		if (disposed)
			return;

		disposed = true;

		timer.cancel();
		task = null;
		timer = null;
		dueTime = ThreadDefaults.UNSET;
		period = ThreadDefaults.UNSET;
	}

	public boolean change(long dueTime, long period) {
		return applyChange(dueTime, period);
	}

	private boolean applyChange(long dueTime, long period) {
		if (dueTime > MAX_TIMEOUT)
			throw new ArgumentOutOfRangeException2("dueTime", "Due time too large");
		if (period > MAX_TIMEOUT)
			throw new ArgumentOutOfRangeException2("period", "Period too large");
		if (dueTime < ThreadDefaults.UNSET)
			throw new ArgumentOutOfRangeException2("dueTime");
		if (period < ThreadDefaults.UNSET)
			throw new ArgumentOutOfRangeException2("period");

		// Range checks run before this check, so bad values throw even after dispose.
		if (disposed)
			return false;

		this.dueTime = dueTime;
		this.period = period;

		// Timer.cancel discards every scheduled task and leaves that Timer unable to schedule
		// more.
		this.timer.cancel();
		this.task.cancel();
		this.timer = new Timer(true);
		// Re-created (can be run only once)
		if (this.dueTime != ThreadDefaults.UNSET) {
			// A period of 0 gives one run after dueTime ms; any other period repeats every period
			// ms after the first run.
			if (this.period == ThreadDefaults.UNSET || this.period == 0)
				this.timer.schedule(task.copy(), this.dueTime);
			else
				this.timer.schedule(task.copy(), this.dueTime, this.period);
		}

		return true;
	}

	public boolean disposeWith(WaitHandle2 notifyObject) {

		if (notifyObject == null) {
			throw new ArgumentNullException2("notifyObject");
		}

		// notifyObject is set only after disposal, and the cast that follows requires it to be an
		// EventWaitHandle2.
		this.dispose();

		((EventWaitHandle2) notifyObject).set();

		return true;
	}

	class CallbackTask extends TimerTask {

		private Object state;
		private ParameterCallback callback;

		CallbackTask(ParameterCallback callback, Object state) {
			this.callback = callback;
			this.state = state;
		}

		@Override
		public void run() {
			callback.invoke(state);
		}

		/**
		 * Each copy is a new, unscheduled TimerTask that shares the callback and state.
		 */
		public CallbackTask copy() {
			return new CallbackTask(callback, state);
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			return this.copy();
		}

	}
}
