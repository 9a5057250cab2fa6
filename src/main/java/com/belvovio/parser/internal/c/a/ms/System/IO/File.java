package com.belvovio.parser.internal.c.a.ms.System.IO;

/**
 * Static file operations, as System.IO.File.
 */
public final class File
{
	private File()
	{
	}

	/**
	 * Opens an existing file for reading; a missing file raises FileNotFoundException.
	 */
	public static FileStream openRead(String path)
	{
		// A null or empty path, a directory, a missing folder and a missing file each raise their
		// own exception.
		return new FileStream(path);
	}
}
