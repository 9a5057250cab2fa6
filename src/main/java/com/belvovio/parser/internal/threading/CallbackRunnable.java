/*
 * Runnable that passes its state and signaled flag to a FlagCallback, then resets the flag to true
 * for the next run. cancel only records a flag, and run does not read it.
 */
package com.belvovio.parser.internal.threading;

class CallbackRunnable implements Runnable {

	private FlagCallback callback;
	private boolean signaled = true;
	private Object state;
	private boolean cancelled = false;

	CallbackRunnable(FlagCallback callback, boolean state, Object obj) {
		this.callback = callback;
		this.signaled = state;
		this.state = obj;
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.invoke(state, signaled);
			signaled = true;
		}
	}

	void setSignaled(boolean flag) {
		this.signaled = flag;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

}
