/*
 * Base for objects that own a BaseStream and write their content into it or into other streams and
 * files. Subclasses supply writeContent, canWrite and prepareStream. When canWrite is false,
 * prepareStream is run before a save, and the shared stream position is saved and restored around
 * it. Target streams are found as reference-counted entries or acquired from StreamCache, locked
 * on their value, and released in finally. After writing, updateLength passes lastLength through
 * the static SpillOperation handler. beginOperation and endOperation coordinate operations through
 * two events, a lock and flags.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.common.engine.base.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.common.engine.base.internal.io.FileFactory;
import com.belvovio.parser.internal.common.engine.base.internal.io.FilePath;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.ConsoleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.common.engine.base.internal.system.StringHelper;
import com.belvovio.parser.internal.common.engine.base.internal.tasks.TaskAction;
import com.belvovio.parser.internal.common.engine.base.internal.tasks.TaskScheduler;
import com.belvovio.parser.internal.threading.ManualResetEvent2;
import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.NullArgumentException;

public abstract class StreamSource2 extends DisposableObject2
{
	/**
	 * Null until setStream; each replacement hands the previous stream to
	 * StreamCache.disposeImageStream.
	 */
	private BaseStream stream;
	/**
	 * Wait limit in milliseconds for the operation events; on timeout beginOperation logs and goes
	 * on.
	 */
	protected int timeoutMillis = 5000;

	protected StreamSource2()
	{
	}

	public final BaseStream getStream()
	{
		return this.stream;
	}
	public final void setStream(BaseStream value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		try
		{
			// onStreamChanged sees the new value before the old stream is disposed; the finally
			// stores the new value even if either call throws.
			onStreamChanged(value);
			((StreamCache)StreamCache.getInstance()).disposeImageStream(this.stream);
		}
		finally
		{
			this.stream = value;
		}
	}

	public abstract boolean canWrite();

	final String getFileName()
	{
		// Stays empty unless the stream is a FileBackedStream.
		String fileName = StringHelper.EMPTY;

		if (TypeUtils.isInstanceOf(this.stream, FileBackedStream.class))
		{
			fileName = ((FileBackedStream)TypeUtils.cast(this.stream, FileBackedStream.class)).getPath();
		}

		return fileName;
	}

	/**
	 * While true, updateLength skips the handler.
	 */
	private boolean saving = false;

	final boolean isSaving()
	{
		return this.saving;
	}

	final void setSaving(boolean value)
	{
		this.saving = value;
	}

	public abstract void prepareStream();

	public void save()
	{
		throwIfDisposed();

		if (this.stream == null)
		{
			throw new BaseXmpException("Cannot perform save operation when underlying stream is not defined.");
		}

		// save always rewrites the own stream from its start.
		saveToStream(true);
	}

	static Object staticLock = new Object();

	/**
	 * Locking on the target's value serialises writes from any source to the same underlying
	 * stream.
	 */
	public final void saveTo(AbstractStream stream)
	{
		throwIfDisposed();

		RefCountedStream refStream = null;

		try
		{
			RefCountedStream[] refHolder = { refStream };
			// The one-element array carries the found entry out of the lookup.
			boolean found = RefCountedStream.findRefCountedStream((Object)stream, refHolder);
			refStream = refHolder[0];

			if (found)
			{
				// A found entry gains a reference here; the finally releases refStream in both
				// branches.
				refStream.addRef();
			}
			else
			{
				refStream = StreamCache.getInstance().acquireDefault(stream);
			}

			synchronized (refStream.getValue())
			{
				// Only when the target is this source's own stream can prepareStream's read move
				// the shared position, so it is restored.
				if ((this.stream != null) && (refStream == this.stream.getRefCounted())) // if the same stream was not found in
																						 // cache then not needed to move
																						 // position.
				{
					if (!canWrite())
					{
						long streamPosition = refStream.getPosition(); // remember position.
						prepareStream(); // read and update position.
						refStream.setPosition(streamPosition); // restore position.
					}
				}

				writeContent(refStream);

				updateLength(refStream);
			}
		}
		finally
		{
			// refStream can still be null here if the lookup itself threw.
			StreamCache.getInstance().release(refStream);
		}
	}

	/**
	 * Same lookup and lock as saveTo, but only runs the prepareStream step; it calls neither
	 * writeContent nor updateLength.
	 */
	final void saveToWrapped(AbstractStream stream)
	{
		throwIfDisposed();

		RefCountedStream refStream = null;

		try
		{
			RefCountedStream[] refHolder = { refStream };
			boolean found = RefCountedStream.findRefCountedStream((Object)stream, refHolder);
			refStream = refHolder[0];

			if (found)
			{
				refStream.addRef();
			}
			else
			{
				refStream = StreamCache.getInstance().acquireDefault(stream);
			}

			synchronized (refStream.getValue())
			{
				RefCountedStream[] ownHolder = { null };
				boolean ownFound = RefCountedStream.findRefCountedStream(this.stream, ownHolder);
				RefCountedStream ownRefStream = ownHolder[0];

				if (ownFound && (this.stream != null) && (refStream == ownRefStream)) // if the same stream was not found in cache then not needed
																					// to move position.
				{
					if (!canWrite())
					{
						long streamPosition = refStream.getPosition(); // remember position.
						prepareStream(); // read and update position.
						refStream.setPosition(streamPosition); // restore position.
					}
				}
			}
		}
		finally
		{
			StreamCache.getInstance().release(refStream);
		}
	}

	protected abstract void writeContent(AbstractStream stream);

	/**
	 * Passed into and read back from the handler by updateLength.
	 */
	long lastLength;

	static final ObservableList<SpillOperation> handlerHolder = new ObservableList<SpillOperation>()
	{
		{
			// Runs during static initialisation of handlerHolder, giving defaultHandler its value.
			defaultHandler = new ListenerForwarder(this);
		}
	};

	/**
	 * No initializer here, so the value assigned while handlerHolder was built is kept.
	 */
	static SpillOperation defaultHandler;

	static abstract class SpillOperation extends AbstractRunnable
	{
		public abstract void saveLength(long[] length, AbstractStream stream);

		public final AsyncResult2 beginSaveLength(final long[] length, final AbstractStream stream, ActionTask callback, Object state)
		{
			// Runs saveLength on TaskScheduler and stores the same array as the result; runAsync
			// waits and copies its element back.
			return TaskScheduler.schedule(new TaskAction(this, callback, state)
			{
				@Override
				public void run()
				{
					SpillOperation.this.saveLength(length, stream);

					SpillOperation.this.setResult(new Object[] { length });
				}
			});
		}

		/**
		 * Must get the AsyncResult2 returned by beginSaveLength on this instance.
		 */
		public final void runAsync(long[] length, AsyncResult2 iar)
		{
			TaskScheduler.waitFor(this, iar);

			long[] helper = (long[])getResult(0);

			length[0] = helper[0];
		}
	}

	protected void updateLength(AbstractStream stream)
	{
		// don't perform handling if additional save operation is going
		if (!isSaving() && (defaultHandler != null))
		{
			// A one-element array carries lastLength in and the handler's value out.
			long[] helper = new long[] { this.lastLength };

			defaultHandler.saveLength(helper, stream);

			this.lastLength = helper[0];
		}
	}

	public final void saveToFile(String path)
	{
		throwIfDisposed();

		// A path naming the own stream's file (full paths compared ignoring case) is saved in
		// place; any other path is opened and written with saveTo.
		if (isSameFile(path))
		{
			saveToStream(true);
		}
		else
		{
			FileStream2 stream = FileFactory.open(path);

			try
			{
				saveTo(stream);
			}
			finally
			{
				if (stream != null)
				{
					stream.close();
				}
			}
		}
	}

	public void saveToFileWithOption(String path, boolean force)
	{
		throwIfDisposed();

		if (isSameFile(path))
		{
			saveToStream(force);
		}
		else
		{
			// force or a missing file opens with FileFactory.open; otherwise the file is opened
			// with openWithMode.
			if ((force) || (!FileFactory.exists(path)))
			{
				FileStream2 file = FileFactory.open(path);

				try
				{
					saveTo(file);
				}
				finally
				{
					if (file != null)
					{
						file.close();
					}
				}
			}
			else
			{
				FileStream2 file = FileFactory.openWithMode(path, 3, 2, 2);

				try
				{
					saveTo(file);
				}
				finally
				{
					if (file != null)
					{
						file.close();
					}
				}
			}
		}
	}

	@Override
	protected void onDisposed()
	{
		((StreamCache)StreamCache.getInstance()).disposeImageStream(this.stream);

		super.onDisposed();
	}

	protected void onStreamChanged(BaseStream value)
	{
	}

	protected Object protectedLock = new Object();

	public final void beginExclusiveOperation()
	{
		beginOperation(false);
	}

	protected final void endExclusiveOperation()
	{
		endOperation(false);
	}

	/**
	 * Both events start set, so the first waits pass at once.
	 */
	final ManualResetEvent2 mutuallyExclusiveEvent = new ManualResetEvent2(true);
	final ManualResetEvent2 nonMutuallyExclusiveEvent = new ManualResetEvent2(true);

	// true while an operation started through beginOperation has not ended yet.
	boolean mutuallyExclusiveRunning = false;
	int operationCount = 0;
	Object syncRoot = new Object();

	// true after an operation was started with mutuallyExclusive set.
	boolean nonMutuallyExclusiveRunning = false;

	final void beginOperation(boolean mutuallyExclusive)
	{
		if (!this.nonMutuallyExclusiveRunning)
		{
			// Skipped once an operation began with mutuallyExclusive; a timeout only logs, so the
			// operation proceeds anyway.
			if (!this.nonMutuallyExclusiveEvent.waitOne(this.timeoutMillis, false))
			{
				ConsoleHelper.writeLine("Timeout is reached for NonMutuallyExclusiveOperationIsNotRunningEvent");
			}
		}

		synchronized (this.syncRoot)
		{
			// "Mutually exclusive" operation is already running, wait for it.
			if (this.mutuallyExclusiveRunning && !nonMutuallyExclusiveRunning)
			{
				// This wait happens while holding syncRoot, and a timeout again only logs.
				if (!mutuallyExclusiveEvent.waitOne(this.timeoutMillis, false))
				{
					ConsoleHelper.writeLine("Timeout is reached for MutuallyExclusiveOperationIsNotRunningEvent");
				}
			}

			this.mutuallyExclusiveRunning = true;
			// The event is reset only when no thread is waiting on it, so waiters already blocked
			// are not stranded. It is reset after a wait too, else a third caller would pass the
			// event set by endOperation.
			this.mutuallyExclusiveEvent.resetIfNoWaiters();
		}

		// Set after the lock, so later callers skip both waits until endOperation(true) clears it.
		if (mutuallyExclusive && !nonMutuallyExclusiveRunning)
		{
			nonMutuallyExclusiveRunning = true;
		}
	}

	final void endOperation(boolean mutuallyExclusive)
	{
		if (mutuallyExclusive)
		{
			this.nonMutuallyExclusiveRunning = false;
		}

		// Clears the running flag and sets the event, so callers waiting in beginOperation
		// proceed.
		this.mutuallyExclusiveRunning = false;

		// Signal event.
		this.mutuallyExclusiveEvent.set();
	}

	private void saveToStream(boolean overwrite)
	{
		synchronized (this.stream.getValue())
		{
			// The whole content is built in memory before the own stream is truncated, so
			// writeContent can still read the source.
			AbstractStream memoryStream = new ByteArrayStream();

			try
			{
				if (!canWrite())
				{
					long streamPosition = this.stream.getRefCounted().getPosition(); // remember position.
					prepareStream(); // read and update position.
					this.stream.getRefCounted().setPosition(streamPosition); // restore position.
				}

				saveTo(memoryStream);

				if (overwrite)
				{
					// Overwrite truncates to zero before copying.
					this.stream.setLength(0); // overwrite
					this.stream.finishWrite();
				}
				else
				{
					this.stream.seek(0, 2); // append (just seek to end of stream).
				}

				// copy the memory stream into the underlying stream in chunks of 1 megabyte.
				int bufferCapacity = 1024 * 1024;

				byte[] buffer = new byte[bufferCapacity];

				long copyBytesLeft = memoryStream.getLength();
				int offset = 0;
				memoryStream.setPosition(0);
				while (copyBytesLeft > 0)
				{
					// Example: 2.5 MB of content is copied as 1 MB, 1 MB, then 0.5 MB; offset
					// repositions the memory stream before each read.
					int requiredSize = (int)MathUtil.min(copyBytesLeft, bufferCapacity);
					memoryStream.setPosition(offset);
					int currentCount = memoryStream.read(buffer, 0, requiredSize);

					// A short read from the memory stream throws instead of writing partial data.
					if (currentCount != requiredSize)
					{
						throw new NullArgumentException(StringHelper.format("Failed to read {0} bytes from stream. Only {1} were read", new Object[] { requiredSize, currentCount }));
					}

					this.stream.write(buffer, 0, currentCount);

					copyBytesLeft -= currentCount;
					offset += currentCount;
				}
			}
			finally
			{
				if (memoryStream != null)
				{
					memoryStream.close();
				}
			}
		}
	}

	/**
	 * False when there is no stream or it is not file-backed; otherwise full paths are compared
	 * ignoring case.
	 */
	private boolean isSameFile(String candidatePath)
	{
		boolean result = false;

		if (this.stream != null)
		{
			synchronized (this.stream.getValue())
			{
				if (TypeUtils.isInstanceOf(this.stream, FileBackedStream.class))
				{
					FileBackedStream targetStream = (FileBackedStream)TypeUtils.cast(this.stream, FileBackedStream.class);

					FilePath path1 = new FilePath(targetStream.getPath());
					FilePath path2 = new FilePath(candidatePath);
					result = StringHelper.equalsIgnoreCase(path1.getFullPath(), path2.getFullPath());
				}
			}
		}

		return result;
	}

	/**
	 * True only when the given stream and the own stream resolve to the same RefCountedStream
	 * entry; the entry is released in finally either way.
	 */
	final boolean isStreamOwnedBy(AbstractStream stream)
	{
		throwIfDisposed();

		RefCountedStream refStream = null;
		boolean result = false;

		try
		{
			RefCountedStream[] refHolder = { refStream };
			boolean found = RefCountedStream.findRefCountedStream((Object)stream, refHolder);
			refStream = refHolder[0];

			if (found)
			{
				refStream.addRef();
			}
			else
			{
				refStream = StreamCache.getInstance().acquireDefault(stream);
			}

			synchronized (refStream.getValue())
			{
				RefCountedStream[] ownHolder = { null };
				boolean ownFound = RefCountedStream.findRefCountedStream(this.stream, ownHolder);
				RefCountedStream ownRefStream = ownHolder[0];

				if (ownFound)
				{
					result = (refStream == ownRefStream);
				}
			}
		}
		finally
		{
			StreamCache.getInstance().release(refStream);
		}

		return result;
	}
}
