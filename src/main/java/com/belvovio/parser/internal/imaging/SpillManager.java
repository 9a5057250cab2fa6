/*
 * Hands out BaseStream objects whose backing is either a byte-array stream in memory or a temp
 * file on disk, chosen by a static storage mode and optional byte caps. Every live backing wrapper
 * sits in one static list, and memory and disk usage are summed from it on demand. allocate and
 * allocateChecked both lead to allocateStream, which tries memory first for modes 0 and 2 and
 * falls back to disk for mode 0. Each wrapper's growing writes and length changes call reallocate
 * first. When reallocation is enabled and growth would pass the memory cap, reallocate copies the
 * content to a new temp file and swaps it in.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.common.engine.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.engine.core.internal.streams.GlobalSwitch;
import com.belvovio.parser.internal.common.engine.base.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.DriveNotFoundException;
import com.belvovio.parser.internal.common.engine.base.internal.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.common.engine.base.internal.io.DirectoryHelper;
import com.belvovio.parser.internal.common.engine.base.internal.io.FileFactory;
import com.belvovio.parser.internal.io.streams.PathUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.common.engine.base.internal.system.StringHelper;
import com.belvovio.parser.internal.barcode.core.TypeHandle;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

public class SpillManager
{
	/**
	 * Each SpillableStream built by allocateStream is added here and removed when it is disposed;
	 * the usage totals walk this list, so a wrapper that is never closed keeps counting against
	 * the caps.
	 */
	private static final ObjectList<SpillableStream> spillItems = new ObjectList<SpillableStream>();
	/**
	 * Byte cap for in-memory wrappers; 0 means no cap.
	 */
	private static int maxMemory;
	/**
	 * Byte cap for on-disk wrappers; 0 means no cap.
	 */
	private static int maxDisk;
	/**
	 * Mode used by allocate: 0 is memory with disk fallback, 1 is disk only, 2 is memory only,
	 * matching the kind values of allocateStream.
	 */
	private static int storageMode;
	private static String tempDirectory = PathUtils.getTempPath();
	/**
	 * While false, reallocate does nothing, so growing writes neither move memory wrappers to disk
	 * nor check the disk cap.
	 */
	private static boolean reallocEnabled;

	public static boolean isReallocEnabled()
	{
		return reallocEnabled;
	}

	public static void setReallocEnabled(boolean value)
	{
		reallocEnabled = value;
	}

	public static String getTempDirectory()
	{
		return tempDirectory;
	}
	public static void setTempDirectory(String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		// Only a directory that already exists is accepted; the old value is kept on either
		// exception.
		if (!DirectoryHelper.exists(value))
		{
			throw new DriveNotFoundException(StringHelper.format("The specified directory '{0}' does not exist.", new Object[] { value }));
		}

		tempDirectory = value;
	}

	/**
	 * Sums each in-memory wrapper's recorded length (getLength2, cached at its last write or
	 * setLength), not its inner stream's live length; cost grows with the number of live wrappers.
	 */
	public static long getMemoryUsed()
	{
		long used = 0;

		Iterator iterator = spillItems.getEnumerator();

		try
		{
			while (iterator.hasNext())
			{
				SpillableStream spill = (SpillableStream)iterator.next();

				if (spill.getKind() == StorageKind.inMemory)
				{
					used += spill.getLength2();
				}
			}
		}
		finally
		{
			// The enumerator is disposed only when it implements Disposable.
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return used;
	}

	/**
	 * Same walk as getMemoryUsed, counting only onDisk wrappers.
	 */
	public static long getDiskUsed()
	{
		long used = 0;

		Iterator iterator = spillItems.getEnumerator();

		try
		{
			while (iterator.hasNext())
			{
				SpillableStream spill = (SpillableStream)iterator.next();

				if (spill.getKind() == StorageKind.onDisk)
				{
					used += spill.getLength2();
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return used;
	}

	public static int getMaxMemory()
	{
		return maxMemory;
	}

	public static void setMaxMemory(int value)
	{
		maxMemory = value;
	}

	public static int getMaxDisk()
	{
		return maxDisk;
	}

	public static void setMaxDisk(int value)
	{
		maxDisk = value;
	}

	public static int getStorageMode()
	{
		return storageMode;
	}

	public static void setStorageMode(int value)
	{
		storageMode = value;
	}

	/**
	 * Restores defaults only; wrappers already in the list keep their storage and stay counted.
	 */
	public static void reset()
	{
		maxMemory = 0;
		maxDisk = 0;
		storageMode = 0;
		tempDirectory = PathUtils.getTempPath();
		reallocEnabled = false;
	}

	public static BaseStream allocate(long size)
	{
		return allocateStream(size, storageMode);
	}

	static BaseStream allocateChecked(long size, long overhead)
	{
		// Only modes 0 and 2 consult the shared allocator; any other mode goes straight to
		// allocate.
		if ((storageMode != 0) && (storageMode != 2))
		{
			return allocate(size);
		}

		// Reserves size plus overhead, converted with TypeUtils.changeType; on success allocate
		// still applies the maxMemory check.
		if (AllocatorFactory.getShared(0).tryReserve(TypeUtils.changeType(Long.valueOf(size + overhead), 11)))
		{
			return allocate(size);
		}

		// the memory reservation failed: fall back to disk in automatic mode.
		if (storageMode == 0)
		{
			// Mode 0 with a failed reservation goes to disk only, skipping the in-memory attempt
			// altogether.
			return allocateStream(size, 1);
		}

		throw new OutOfMemoryException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[] { size }));
	}

	// kind: 0 - automatically chosen (memory with fallback to disk), 1 - disk only, 2 - memory only.
	private static BaseStream allocateStream(long size, int kind)
	{
		// spill stays null when the memory branch is skipped or fails, and that null is what sends
		// mode 0 on to the disk branch.
		SpillableStream spill = null;

		if ((kind == 2) || (kind == 0))
		{
			// Example: maxMemory 1000, 700 in use, size 400 gives 1100 > 1000, so mode 2 throws
			// and mode 0 falls through to disk.
			if ((maxMemory != 0) && (getMemoryUsed() + size > maxMemory))
			{
				// memory upper bound reached.

				// if automatically chosen (allocation will fallback to disk), do nothing.
				if (kind == 2)
				{
					throw new OutOfMemoryException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[] { size }));
				}
			}
			else
			{
				try
				{
					spill = new SpillableStream(new ByteArrayStream(), StorageKind.inMemory);
					// The wrapper is sized before it is listed, so a failure here leaves the list
					// untouched.
					spill.setLength(size);
					spillItems.add(spill);
				}
				catch (RuntimeException exc)
				{
					// Drops the half-built wrapper so mode 0 can still try disk.
					if (spill != null)
					{
						spill.close();
						spill = null;
					}

					// if automatically chosen (allocation will fallback to disk), do nothing, otherwise rethrow exception.
					if (kind == 2)
					{
						throw exc;
					}
				}
			}
		}

		// Reached for mode 1, or for mode 0 when memory was over the cap or failed.
		if ((spill == null) && ((kind == 1) || (kind == 0)))
		{
			// allocateDiskFile checks maxDisk and sizes the file before it is wrapped.
			AbstractStream file = allocateDiskFile(size);

			try
			{
				spill = new SpillableStream(file, StorageKind.onDisk);
				spillItems.add(spill);
			}
			catch (RuntimeException exc)
			{
				if (spill != null)
				{
					spill.close();
				}

				file.close();

				throw exc;
			}
		}

		// For a kind other than 0, 1 or 2 neither branch runs and spill is still null here.
		return new BaseStream(spill, true);
	}

	private static AbstractStream allocateDiskFile(long size)
	{
		AbstractStream file = null;

		// Same cap rule as memory: recorded disk total plus the requested size must not pass
		// maxDisk.
		if ((maxDisk != 0) && (getDiskUsed() + size > maxDisk))
		{
			// disk upper bound reached.
			throw new OutOfMemoryException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[] { size }));
		}

		String path = null;

		try
		{
			// Draws a new GUID-based name until no file exists at that path.
			do
			{
				path = PathUtils.combine(tempDirectory, StringHelper.concat(new String[] { TypeHandle.newGuid().toString(), ".tmp" }));
			} while (FileFactory.exists(path));

			file = FileFactory.open(path);
			file.setLength(size);

			return file;
		}
		catch (RuntimeException ex)
		{
			// If sizing fails, the opened handle is closed before the exception propagates.
			if (file != null)
			{
				file.close();
			}

			throw ex;
		}
	}

	private static void removeSpill(SpillableStream spill)
	{
		spillItems.remove(spill);
	}

	/**
	 * Runs before each growth with the target length; diff is measured against the recorded
	 * length, so only growth triggers checks. Example: recorded 100, target 150, diff 50; in
	 * memory with maxMemory 1000 and 980 used, 1030 > 1000, so the content moves to disk.
	 */
	private static void reallocate(SpillableStream spill, long size)
	{
		long diff = size - spill.getLength2();

		if (reallocEnabled && (diff > 0))
		{
			AbstractStream alternative = null;

			if (spill.getKind() == StorageKind.inMemory)
			{
				if ((getMaxMemory() != 0) && (getMemoryUsed() + diff > getMaxMemory()))
				{
					// memory upper bound reached.
					// we will move stream to disk.

					alternative = allocateDiskFile(spill.getLength());

					try
					{
						// The copy reads from 0 and leaves the source at its end, so the caller's
						// position is saved first.
						long savedPosition = spill.getPosition();

						spill.seek(0, 0);

						copyStream(spill, alternative);

						// Switch-driven failure after the copy, so the path that closes the new
						// file can be exercised.
						if (GlobalSwitch.isOutOfMemSimulationEnabled())
						{
							throw new SystemException3("Simulating rellocation failed situation.");
						}

						alternative.setPosition(0);
						// replaceStream closes the byte stream; from here the wrapper counts
						// toward disk usage.
						spill.replaceStream(alternative, StorageKind.onDisk);
						// Puts the position back where the caller left it, so the pending write
						// lands at the same offset.
						alternative.setPosition(savedPosition);
					}
					catch (RuntimeException exc)
					{
						// A failure before replaceStream leaves the in-memory stream in place;
						// only the new file is closed.
						alternative.close();
						throw exc;
					}
				}
			}
			else // StorageKind.onDisk
			{
				// A disk wrapper has nowhere else to go, so passing the cap fails the write
				// itself.
				if ((maxDisk != 0) && (getDiskUsed() + diff > maxDisk))
				{
					// disk upper bound reached.
					throw new OutOfMemoryException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[] { diff }));
				}
			}
		}
	}

	private static void copyStream(AbstractStream source, AbstractStream target)
	{
		long longLength = source.getLength();

		// Copies the whole source length in 4096-byte chunks.
		copyStreamChunks(source, target, 4096, longLength);
	}

	private static void copyStreamChunks(AbstractStream source, AbstractStream target, int chunkSize, long length)
	{
		// The buffer is capped at length, e.g. length 1000 gives a 1000-byte buffer, while 10000
		// copies 4096, 4096, then 1808; length 0 gives an empty buffer and no loop.
		int bufferCapacity = (int)MathUtil.min(chunkSize, length);

		byte[] buffer = new byte[bufferCapacity];

		while (length > 0)
		{
			int requiredSize = (int)MathUtil.min(buffer.length, length);

			int currentCount = source.read(buffer, 0, requiredSize);

			// Stops early when the source returns nothing, so a short source ends the copy instead
			// of looping.
			if (currentCount <= 0) break;

			target.write(buffer, 0, currentCount);

			length -= currentCount;
		}
	}

	/**
	 * Forwards reads, seeks and position to the inner stream but runs reallocate before growing
	 * writes and length changes, so the inner stream can be swapped from memory to disk under the
	 * caller.
	 */
	private static final class SpillableStream extends AbstractStream
	{
		private int kind;
		/**
		 * Recorded length used by the usage totals; updated only after a write or setLength
		 * succeeds.
		 */
		private long length;
		private AbstractStream inner;

		public SpillableStream(AbstractStream stream, int kind)
		{
			this.inner = stream;
			this.kind = kind;
			this.length = this.inner.getLength();
		}

		public final int getKind()
		{
			return kind;
		}

		public final long getLength2()
		{
			return length;
		}

		@Override
		public long getLength()
		{
			return inner.getLength();
		}

		@Override
		public boolean canRead()
		{
			return inner.canRead();
		}

		@Override
		public boolean canSeek()
		{
			return inner.canSeek();
		}

		@Override
		public boolean canWrite()
		{
			return inner.canWrite();
		}

		@Override
		public long getPosition()
		{
			return inner.getPosition();
		}

		@Override
		public void setPosition(long value)
		{
			inner.setPosition(value);
		}

		public final void replaceStream(AbstractStream newInner, int kind)
		{
			closeWrapped();

			this.inner = newInner;
			this.kind = kind;
		}

		@Override
		public void write(byte[] buffer, int offset, int count)
		{
			int validLength = 0;

			if ((buffer != null) && (offset >= 0) && (count >= 0) && (offset + count <= buffer.length))
			{
				validLength = count;
			}

			// Target is the end of this write or the current length, whichever is larger. Example:
			// position 90, length 100, count 20 gives 110. Invalid arguments count as zero bytes,
			// so reallocate sees no growth.
			long requiredLength = MathUtil.max(getPosition() + validLength, getLength());

			reallocate(this, requiredLength);

			// Written to inner after reallocate, which may have replaced inner.
			inner.write(buffer, offset, count);

			length = requiredLength;
		}

		@Override
		public void writeByte(byte value)
		{
			long requiredLength = MathUtil.max(getPosition() + 1, getLength());

			reallocate(this, requiredLength);

			inner.writeByte(value);

			length = requiredLength;
		}

		@Override
		public void flush()
		{
			inner.flush();
		}

		@Override
		public int read(byte[] buffer, int offset, int count)
		{
			return inner.read(buffer, offset, count);
		}

		@Override
		public long seek(long offset, int origin)
		{
			return inner.seek(offset, origin);
		}

		@Override
		public void setLength(long value)
		{
			// Same-length calls do nothing; shrinking passes through reallocate with a negative
			// diff, so no checks run.
			if (value != inner.getLength())
			{
				reallocate(this, value);

				inner.setLength(value);

				length = value;
			}
		}

		@Override
		protected void releaseResources(boolean disposing)
		{
			if (disposing)
			{
				try
				{
					// The finally takes the wrapper out of the usage list even if closing the
					// inner stream throws.
					closeWrapped();
				}
				finally
				{
					removeSpill(this);
				}
			}

			super.releaseResources(disposing);
		}

		private void closeWrapped()
		{
			inner.close();
		}
	}

	private static final class StorageKind extends EnumBase
	{
		/**
		 * Values match the kind passed to SpillableStream; the static block registers their names
		 * with EnumBase.
		 */
		public static final int inMemory = 0;
		public static final int onDisk = 1;

		static
		{
			register(new EnumBase.EnumEntry(StorageKind.class, Integer.class)
			{
				{
					add("InMemory", 0L);
					add("OnDisk", 1L);
				}
			});
		}
	}
}
