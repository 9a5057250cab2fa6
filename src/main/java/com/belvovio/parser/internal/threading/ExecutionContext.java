/*
 * Per-thread context holding a lazily created SegmentMode store and a suspended flag, reached
 * through ManagedThread.current().getLocalStore(). suspendScope marks the current context
 * suspended and returns a ContextReleaser whose release calls resume. resume clears the flag and
 * throws when it was not set. capture copies the current context unless it is suspended, and only
 * such copies may be copied again.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.core.api.base.internal.callcontext.SegmentMode;
import com.belvovio.parser.internal.core.api.base.internal.conversion.ResultFilterBase;
import com.belvovio.parser.internal.core.api.base.internal.conversion.RowExtractor;
import com.belvovio.parser.internal.core.api.base.internal.conversion.StreamContext;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.core.api.base.internal.runtime.Marker;

@Marker
public final class ExecutionContext implements Disposable, RowExtractor {

	private SegmentMode localStore;
	private boolean suspended;
	/**
	 * Set only by the copy constructor; copy refuses contexts made any other way.
	 */
	private boolean cloneable;

	ExecutionContext() {

	}

	ExecutionContext(ExecutionContext value) {
		if (value.localStore != null)
			this.localStore = new SegmentMode(value.localStore);
		this.suspended = value.suspended;
		this.cloneable = true;
	}

	ExecutionContext(ResultFilterBase stream, StreamContext callback) {
		throw new NotImplementedException2();
	}

	public static ExecutionContext capture() {
		ExecutionContext currentEC = ManagedThread.current().getLocalStore();
		// Returns null for a suspended context, so callers must handle null.
		return currentEC.isSuspended() ? null : new ExecutionContext(currentEC);
	}

	public ExecutionContext copy() {
		if (!cloneable)
			throw new InvalidOperationException2();
		return new ExecutionContext(this);

	}

	@Override
	public void dispose() {
		if (localStore != null)
			localStore.dispose();
	}

	public void initialize(ResultFilterBase stream, StreamContext callback) {
		if (stream == null)
			throw new ArgumentNullException2("info");

		// Always throws: a null stream is reported under the name info, anything else as not
		// implemented.
		throw new NotImplementedException2();
	}

	public SegmentMode getStore() {
		// Created on first access, so setValue always has a store to write into.
		if (this.localStore == null) {
			this.localStore = new SegmentMode();
		}
		return localStore;
	}

	void setStore(SegmentMode value) {
		this.localStore = value;
	}

	boolean isSuspended() {
		return suspended;
	}

	void setSuspended(boolean value) {
		this.suspended = value;
	}

	public static boolean isCurrentSuspended() {
		return ManagedThread.current().getLocalStore().isSuspended();
	}

	public static void resume() {
		ExecutionContext exCtx = ManagedThread.current().getLocalStore();
		if (!exCtx.isSuspended()) {
			throw new InvalidOperationException2();
		}

		exCtx.setSuspended(false);
	}

	public static void setValue(ExecutionContext ctx, ObjectTask localslot, Object value) {
		if (ctx == null)
			throw new InvalidOperationException2("Null ExecutionContext");

		SegmentMode store = ctx.getStore();
		SegmentMode.setData(store, localslot, value);
	}

	public static ContextReleaser suspendScope() {
		ManagedThread currentContext = ManagedThread.current();
		// The flag is a boolean, not a count: a second suspend followed by two releases makes the
		// second resume throw.
		currentContext.getLocalStore().setSuspended(true);
		// kind 1: releasing resumes the execution context
		return new ContextReleaser(currentContext, 1);
	}

}
