/*
 * Enumerates the entries of a ZIP archive taken from a DataSink, copying a non-file source to a
 * temporary file first because ZipFile opens a file on disk. Callers advance with moveNext before
 * reading an entry's name, method, size, timestamp or content. They then call close to release the
 * archive and delete any temporary copy.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class ZipEntrySource extends ArchiveSource
{

	private File file;

	private ZipFile zipFile;

	private Enumeration<? extends ZipEntry> entries;

	ZipEntrySource(DataSink dataSource) throws Exception
	{
		if (dataSource instanceof FileDataSource)
		{
			this.file = new File(((FileDataSource)dataSource).getFileName());
			this.temporary = false;
		}
		else
		{
			this.file = File.createTempFile(UniqueId.create().toString(), ".zip");
			this.temporary = true;

			FileOutputStream stream = new FileOutputStream(this.file);
			ListUtil.copy(dataSource, stream);
			stream.close();
		}
		this.zipFile = new ZipFile(this.file);
		this.entries = this.zipFile.entries();
	}

	private ZipEntry entry;

	@Override
	public final boolean moveNext()
	{
		boolean b;
		if (b = entries.hasMoreElements())
		{
			// The entry accessors read this field, so they need a prior moveNext that returned
			// true.
			entry = entries.nextElement();
		}
		return b;
	}

	@Override
	public final String getName()
	{
		return entry.getName();
	}

	@Override
	public final int getCompressionMethod()
	{
		return entry.getMethod();
	}

	@Override
	public final BorderStyles getTimestamp()
	{
		return new BorderStyles(entry.getTime(), 2L);
	}

	@Override
	public final void copyContentTo(DataSink destination) throws Exception
	{
		InputStream input;
		ListUtil.copy(input = zipFile.getInputStream(entry), destination, (int)entry.getSize());
		input.close();
	}

	@Override
	public final int getSize()
	{
		// ZipEntry.getSize returns -1 when the size is unknown.
		return (int)entry.getSize();
	}

	private boolean temporary;

	@Override
	public final void close() throws IOException
	{
        // Closing first releases the file so the temporary copy can be deleted.
        zipFile.close();

		if (temporary)
		{
			file.delete();
		}
	}
}
