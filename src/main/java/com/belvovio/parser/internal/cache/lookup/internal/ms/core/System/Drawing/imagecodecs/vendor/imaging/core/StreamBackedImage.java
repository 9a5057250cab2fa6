package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.lib.ported.dotnet.internal.io.FileInfo;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.lib.ported.dotnet.internal.io.RenderContext2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.lib.ported.dotnet.internal.util.TypeUtils;

/**
 * Provides basic functionality for images that are backed by stream.
 * 
 */
public abstract class StreamBackedImage extends FilterBase
{
	private OffsetStream stream;

	/**
	 * The data stream backing the image.
	 * 
	 */
	public OffsetStream getStream()
	{
		return this.stream;
	}

	public void setStream(OffsetStream value)
	{
		if (value == null)
		{
            throw new ArgumentNullException2("value"); //$NON-NLS-1$
		}

		// The field is assigned in finally, so the new stream is kept even when onStreamAssigned
		// throws.
		try
		{
			onStreamAssigned(value);
		}
		finally
		{
			this.stream = value;
		}
	}

	/**
	 * This methods checks whether current image can perform destructive saving without any additional prior processing.
	 * 
	 * @return true if current implementation allows saving in a source stream immediately; otherwise, false.
	 * 
	 */
	public abstract boolean canModifyInPlace();

	/**
	 * Allows current image to perform actions before saving to its source stream in case 
	 * canModifyInPlace returns false.
	 * 
	 */
	public abstract void prepareForSave();

	/**
	 * Saving image data in underlying stream.
	 * 
	 */
	public void save()
	{
		verifyNotDisposed();

		if (this.stream == null)
		{
			throw new IllegalStateException("Cannot perform save operation when underlying stream is not defined.");
		}

		// The stream is rewound before saving, so the data overwrites the source from its start.
		this.stream.rewind();
		saveToStream(this.stream.getInnerStream());
	}

	/**
	 * Saves this image instance to the specified stream, possibly with different format.
	 * 
	 * @param destStream The non-null destination stream.
	 * 
	 */
	public void saveToStream(AbstractStream destStream)
	{
		verifyNotDisposed();
		// When writing back into the source stream, the image must first load whatever it still
		// reads from it. The position is kept across prepareForSave so the write starts where the
		// caller left it.
		if (this.stream != null && destStream == this.stream.getInnerStream() && !canModifyInPlace())
		{
			long position = destStream.getPosition();
			prepareForSave();
			destStream.setPosition(position);
		}

		writeToStream(destStream);
	}

	/**
	 * Ensures image data is correctly encoded and flushed to the provided stream.
	 * 
	 * @param destStream The destination stream from saveToStream.
	 * 
	 */
	protected abstract void writeToStream(AbstractStream destStream);

	/**
	 * Saving image data to an arbitrary file.
	 * Underlying stream for this method won't be changed. Calling save() after this call with no stream change
	 * will result in saving to initial stream, not to the the given path.
	 * 
	 * @param path The destination file path.
	 * 
	 */
	public void saveToPath(String path)
	{
		verifyNotDisposed();

		// The destination is the source file, so it is written through the open stream rather than
		// opening a second handle on the same file.
		if (isStreamAtPath(path))
		{
			this.stream.rewind();
			saveToStream(this.stream.getInnerStream());
		}
		else
		{
			FileStream2 fs = RenderContext2.create(path);
			try
			{
				saveToStream(fs);
			}
			finally
			{
				if (fs != null)
				{
					fs.close();
				}
			}
		}
	}

	/**
	 * Saving image data to an arbitrary file.
	 * Note: This is same saveToPath with an extra flag.
	 * 
	 * @param path The destination file path.
	 * @param validStream whether the existing data is rewritten from the start rather than written after it.
	 * 
	 */
	public void saveToPathWithFlag(String path, boolean validStream)
	{
		verifyNotDisposed();

		if (isStreamAtPath(path))
		{
			// A true flag overwrites from the start. A false flag seeks to the end (origin 2) so
			// the new data follows the existing contents.
			if (validStream)
			{
				this.stream.rewind();
			}
			else
			{
				this.stream.seek(0L, 2);
			}

			saveToStream(this.stream.getInnerStream());
		}
		else if (!validStream && RenderContext2.exists(path))
		{
			FileStream2 fs = RenderContext2.openAppend(path);
			try
			{
				saveToStream(fs);
			}
			finally
			{
				if (fs != null)
				{
					fs.close();
				}
			}
		}
		else
		{
			FileStream2 fs = RenderContext2.create(path);
			try
			{
				saveToStream(fs);
			}
			finally
			{
				if (fs != null)
				{
					fs.close();
				}
			}
		}
	}

	@Override
	protected void dispose()
	{
		if (this.stream != null)
		{
			this.stream.close();
			this.stream = null;
		}

		super.dispose();
	}

	protected void onStreamAssigned(OffsetStream newStream)
	{
	}

	private boolean isStreamAtPath(String path)
	{
		boolean result = false;

		// Only file-backed streams know a path. Comparing full names treats relative and absolute
		// spellings of the same file as equal.
		if (this.stream instanceof FileBackedStream)
		{
			FileBackedStream fileBackedStream = (FileBackedStream) TypeUtils.castTo(this.stream, FileBackedStream.class);
			FileInfo normalizedPath1 = new FileInfo(fileBackedStream.getFilePath());
			FileInfo normalizedPath2 = new FileInfo(path);
			result = StringUtils.areEqual(normalizedPath1.getFullName(), normalizedPath2.getFullName());
		}

		return result;
	}
}
