package com.belvovio.parser.internal.drawing5.internal.io;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.drawing5.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.io.File;

@DisposableAttribute
public final class FileInfoSource extends FileSystemInfo {

	/**
	 * Initializes a new instance of the FileInfo class, which acts as a wrapper
	 * for a file path.
	 * 
	 * @param fileName
	 *            The fully qualified name of the new file, or the relative file
	 *            name.
	 * @exception ArgumentNullException
	 *                fileName is null.
	 * @exception ArgumentException
	 *                The file name is empty or contains only white spaces.
	 */
	public FileInfoSource(String fileName) {
		super();
		if (fileName == null) {
			throw new ArgumentNullException("fileName");
		}

		validatePath(fileName);

		this.fileName = fileName;
		// fullPath is computed once here and used for file operations. toString and the not-found
		// message show fileName as given.
		this.fullPath = PathUtil.getFullPath(fileName);
	}

	/**
	 * Gets a value indicating whether a file exists.
	 * 
	 * @return A value indicating whether a file exists.
	 */
	public boolean exists3() {
		// Checks the file system on every call; nothing is cached. File.exists is also true for a
		// directory.
		return new File(fullPath).exists();
	}

	/**
	 * Gets the name of the file.
	 * 
	 * @return The name of the file.
	 */
	@Override
	public String getName() {
		return PathUtil.getFileName(fullPath);
	}

	/**
	 * Gets the size of the file, in bytes.
	 * 
	 * @return The size of the file, in bytes.
	 * @exception FileNotFoundException
	 *                The file does not exist.
	 */
	public long getLength() {

		// A missing path throws FileNotFoundException instead of returning 0. A directory passes
		// this check.
		if (!exists3()) {
			throw new FileNotFoundException(StringHelper.concat(new String[] { "Could not find file \"", fileName,
					"\"." }),
					fileName);
		}

		return new File(fullPath).length();
	}

	/**
	 * Permanently deletes a file.
	 * 
	 * @exception IOException
	 *                The file could not be deleted.
	 * @exception DirectoryNotFoundException
	 *                The directory of the path was not found.
	 */
	public void delete() {
		// Follows deleteFile: a missing file or a directory is not an error, and nothing is
		// removed.
		CffValueFactory.deleteFile(fullPath);
	}

    @Override
    public String toString() {
        return fileName;
    }
}
