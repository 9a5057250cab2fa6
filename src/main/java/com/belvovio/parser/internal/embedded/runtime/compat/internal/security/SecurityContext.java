/*
 * Holds per-thread security flags, asserted and denied, together with an owner and a call stack
 * that is captured on first use. The static helpers always act on the context held in the current
 * ManagedThread's local store. assertPermissions and denyPermissions raise flags on that context
 * and return a ContextReleaser for the thread, and clearRestrictions lowers both flags. Only
 * contexts built by create or by the copy constructor count as initialized, and copy requires
 * that.
 */
package com.belvovio.parser.internal.embedded.runtime.compat.internal.security;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.threading.CompressedStack;
import com.belvovio.parser.internal.threading.ContextReleaser;
import com.belvovio.parser.internal.threading.ManagedThread;
import com.belvovio.parser.internal.threading.ObjectTask;

public final class SecurityContext implements Disposable
{

	/**
	 * Set only by create and the copy constructor; the public no-argument constructor leaves it
	 * false, so copy() on such a context throws.
	 */
	private boolean initialized;

	private TimeSpan2 owner;

	private CompressedStack stackInfo;
	private boolean denied;
	private boolean asserted;

	public SecurityContext()
	{
	}

	public SecurityContext(SecurityContext context)
	{
		// Owner is shared by reference and the stack is copied, but asserted and denied are not
		// carried over, so the new context starts with both false.
		this.initialized = true;
		this.owner = context.owner;
		if (context.stackInfo != null)
		{
			this.stackInfo = context.stackInfo.copy();
		}
	}

	public SecurityContext copy()
	{
		if (!this.initialized)
		{
			throw new InvalidOperationException2();
		}
		return new SecurityContext(this);
	}

	public static SecurityContext create()
	{
		// Returns null when the current thread is already asserted, so callers must expect null;
		// passing that null to checkedInvoke throws.
		if (SecurityContext.isAssertedOnCurrent())
		{
			return null;
		}
		SecurityContext context = new SecurityContext();
		context.initialized = true;
		return context;
	}

	@Override
	public void dispose()
	{
	}

	public boolean getAsserted()
	{
		return this.asserted;
	}

	public void setAsserted(boolean value)
	{
		this.asserted = value;
	}

	public boolean getDenied()
	{
		return this.denied;
	}

	public void setDenied(boolean value)
	{
		this.denied = value;
	}

	public CompressedStack getStackInfo()
	{
		if (this.stackInfo == null)
		{
			// The stack is captured lazily, at the first call, and the same object is returned
			// afterwards, even to callers on other threads or at other call sites.
			final StackTraceElement[] callstack = Thread.currentThread().getStackTrace();
			this.stackInfo = new CompressedStack(callstack);
		}
		return this.stackInfo;
	}

	public void setStackInfo(CompressedStack value)
	{
		this.stackInfo = value;
	}

	TimeSpan2 getOwner()
	{
		return this.owner;
	}

	void setOwner(TimeSpan2 value)
	{
		this.owner = value;
	}

	public static boolean isAssertedOnCurrent()
	{
		return ManagedThread.current().getLocalStore().getSecurityContext().getAsserted();
	}

	public static boolean isDeniedOnCurrent()
	{
		return ManagedThread.current().getLocalStore().getSecurityContext().getDenied();
	}

	public static void clearRestrictions()
	{
		SecurityContext current = ManagedThread.current().getLocalStore().getSecurityContext();

		boolean isAsserted = current.getAsserted();
		boolean isDenied = current.getDenied();

		// Requires at least one flag to be set, so a second call right after a successful one
		// throws.
		if (!isAsserted && !isDenied)
		{
			throw new InvalidOperationException2();
		}
		current.setAsserted(false);
		current.setDenied(false);
	}

	public static void checkedInvoke(SecurityContext context, ObjectTask callback, Object contextSlot)
	{
		// Only the null check guards the call; the callback runs on the calling thread and
		// receives contextSlot unchanged.
		if (context == null)
		{
			throw new InvalidOperationException2("Null SecurityContext");
		}
		callback.run(contextSlot);
	}

	public static ContextReleaser assertPermissions()
	{
		ManagedThread thread = ManagedThread.current();

		// Asserting raises both flags, whereas denyPermissions raises only denied.
		thread.getLocalStore().getSecurityContext().setAsserted(true);
		thread.getLocalStore().getSecurityContext().setDenied(true);

		// Both assertPermissions and denyPermissions build the releaser with the current thread
		// and the same argument, 2.
		ContextReleaser restorer = new ContextReleaser(thread, 2);
		return restorer;
	}

	public static ContextReleaser denyPermissions()
	{
		ManagedThread thread = ManagedThread.current();
		thread.getLocalStore().getSecurityContext().setDenied(true);

		ContextReleaser restorer = new ContextReleaser(thread, 2);
		return restorer;
	}
}
