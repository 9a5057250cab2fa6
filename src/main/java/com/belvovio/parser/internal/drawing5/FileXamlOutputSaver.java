/*
 * Writes a byte array to a file path, creating the parent directory when it is missing. Null
 * arguments are rejected with ExportException before any file work begins, and any
 * RuntimeException raised while creating the directory or writing is wrapped in an ExportException
 * that carries the cause's message.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.internal.io.DocumentSource;
import com.belvovio.parser.internal.drawing5.internal.io.FileUtils;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;

class FileXamlOutputSaver implements IXamlOutputSaver
{

	@Override
	public final void save(String path, byte[] binaryData)
	{
		// An empty path is rejected here as well, with the same message as a null one.
		if (StringHelper.isNullOrEmpty(path))
		{
			throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[] { "XamlOutputSaver", "path" }));
		}
		if (binaryData == null)
		{
			throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[] { "XamlOutputSaver", "binaryData" }));
		}
		// The argument checks sit outside this try, so their exceptions reach the caller directly
		// instead of being wrapped a second time.
		try
		{
			String directoryName = PathUtil.getDirectoryName(path);
			// A bare file name has no directory part, so no directory is created and the file is
			// written relative to the working directory.
			if (!StringHelper.isNullOrEmpty(directoryName) && !FileUtils.exists(directoryName))
			{
				FileUtils.createDirectory(directoryName);
			}
			// The stream is disposed in the finally block even when the write throws, before the
			// catch wraps the error.
			DocumentSource documentSource = new DocumentSource(path, 4, 2);
			try
			{
				documentSource.write(binaryData, 0, binaryData.length);
			}
			finally
			{
				if (documentSource != null)
				{
					documentSource.dispose();
				}
			}
		}
		catch (RuntimeException e)
		{
			throw new ExportException(StringHelper.format("Error in writing a binary data to a file stream. Exception details: {0}", new Object[] { e.getMessage() }), e);
		}
	}

}
