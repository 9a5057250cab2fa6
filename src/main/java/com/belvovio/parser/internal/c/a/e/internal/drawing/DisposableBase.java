package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.util.GcHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.IDisposable;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ObjectDisposedException;

/// <summary>
/// Implements {@link IDisposable} interface for inheritance.
/// </summary>

public class DisposableBase implements IDisposable
{
	/// <summary>
	/// Gets a value indicating whether this instance is disposed.
	/// </summary>
	///
	/// <value>
	/// {@code true} if this instance is disposed; otherwise, {@code false}.
	/// </value>
	private boolean disposed;

	public boolean isDisposed()
	{
		return disposed;
	}

	@Override
	public void dispose()
	{
		this.disposeCore(true);
		GcHelper.suppressFinalize(this);
	}

	/// <summary>
	/// Actually frees managed resources allocated for specific object.
	/// </summary>
	protected void releaseManagedResources()
	{
	}

	/// <summary>
	/// Invoked before actual resource release when
	/// {@link #dispose()} is executed.
	/// </summary>
	protected void beforeDispose()
	{
	}

	/// <summary>
	/// Ensures the object is not disposed.
	/// </summary>
	protected void throwIfDisposed()
	{
		if (this.isDisposed())
			throw new ObjectDisposedException(ObjectHelper.getType(this)
					.getName());
	}

	private void disposeCore(boolean disposed)
	{
		// Dispose can be called more than once; only the first call does anything, and the object
		// counts as disposed even if cleanup throws.
		if (!this.disposed)
		{
			try
			{
				this.beforeDispose();
				
				if (disposed)
				{
					this.releaseManagedResources();
				}

			}

			finally
			{
				this.disposed = true;
			}
		}
	}
}
