/*
 * Gives subclasses a one-shot disposal lifecycle. dispose runs the onDisposing and onDispose hooks
 * at most once and then suppresses finalization, and checkNotDisposed lets members reject use
 * after disposal.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FinalizerHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.lang.RenderingContext;

@RenderingContext
public class DisposableObject2 implements Disposable {
	private boolean disposed;

	public boolean isDisposed() {
		return this.disposed;
	}

	@Override
	public void dispose() {
		this.disposeCore(true);
		FinalizerHelper.suppressFinalize(this);
	}

	protected void onDispose() {
	}

	protected void onDisposing() {
	}

	protected void checkNotDisposed() {
		if (this.isDisposed()) {
			throw new ObjectDisposedException(ObjectUtils.getType(this).getFullName());
		}
	}

	/**
	 * disposed is set in finally, so a hook that throws still marks the object disposed, and a
	 * second dispose call then does nothing.
	 */
	private void disposeCore(boolean disposing) {
		if (!this.disposed) {
			try {
				this.onDisposing();
				if (disposing) {
					this.onDispose();
				}
			}
			finally {
				this.disposed = true;
			}
		}
	}
}
