/*
 * Token that undoes a context change once. release dispatches on kind, where 1 resumes the current
 * ExecutionContext and 2 reverts SegmentMode, then clears context so a second release throws.
 * dispose releases only while context is set, so repeated calls do nothing. Copies and equality
 * work on the pair of context and kind.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.core.api.base.internal.callcontext.SegmentMode;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.TypeUtils;

/**
 * Releases a context (Thread/ExecutionContext) exactly once.
 */
public class ContextReleaser extends com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper
		implements Disposable {
	
	/**
	 * A releaser made this way has no context, so release throws until copyTo fills one in.
	 */
	public ContextReleaser() {
	}

	public ContextReleaser(ManagedThread context, int kind) {
		this.context = context;
		this.kind = kind;
	}

	public void release() {
		if (context == null) {
			throw new InvalidOperationException2("Can only be called once.");
		}

		switch (kind) {
		case 1:
			ExecutionContext.resume();
			break;
		case 2:
			SegmentMode.revert();
			break;
		default:
			break;
		}

		context = null;
	}

	@Override
	public void dispose() {
		if (context != null) {
			release();
			context = null;
			kind = 0;
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ContextReleaser)) {
			return false;
		}
		return ((ContextReleaser) obj).isEqualTo(copy());
	}

	public static boolean areEqual(ContextReleaser a, ContextReleaser b) {
		return a.isEqualTo(b.copy());
	}

	public static boolean areNotEqual(ContextReleaser a, ContextReleaser b) {
		return !a.isEqualTo(b.copy());
	}

	public void copyTo(ContextReleaser dst) {
		dst.context = context;
		dst.kind = kind;
	}

	/**
	 * The copy shares the same context object but keeps its own field, so it can be released on
	 * its own.
	 */
	public ContextReleaser copy() {
		ContextReleaser dst = new ContextReleaser();
		copyTo(dst);
		return dst;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean isEqualTo(ContextReleaser rhs) {
		// Context is compared through equalsOrBothNull, so two released tokens of the same kind
		// are equal.
		return TypeUtils.equalsOrBothNull(rhs.context, context) && rhs.kind == kind;
	}

	public static boolean areEquivalent(ContextReleaser a, ContextReleaser b) {
		return a.equals(b);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object dst) {
		copyTo((ContextReleaser) dst);
	}

	private ManagedThread context;
	private int kind;
}
