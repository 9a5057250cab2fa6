/*
 * Forwards file lookups and closing to a FileLocatorBase, by default a PathFileLocator rooted at
 * the given folder. An IOException from the source is logged, not rethrown.
 */
package com.belvovio.parser.internal.font.ttf;

import com.belvovio.parser.internal.scriptdetection.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

public class FileProvider implements FileLocator {
	private final FileLocatorBase source;
	
	public FileProvider(String rootFolder) {
		this(new PathFileLocator(rootFolder));
	}
	
	FileProvider(FileLocatorBase baseSource) {
		source = baseSource;
	}

	final FileLocatorBase getSource() {
		return source;
	}
	
	@Override
	public final InputStream getFile(String fileName, String[] fullName) {
		// Delegates with the subdirectory search flag off.
		return getFile(fileName, fullName, false);
	}
	
	@Override
	public final InputStream getFile(String fileName, String[] fullName, boolean searchSubdirectories) {
		LocatedFileStream locatedFileStream = null;
		try {
			locatedFileStream = source.getFile(fileName, fullName, searchSubdirectories);
		} catch (IOException ex) {
			LoggerFactory.logError(ex);
		}
		
		// Null when the source threw, so callers must check for null rather than catch an
		// exception.
		return locatedFileStream;
	}
	
	@Override
	public void close() {
		try {
			source.close();
		} catch (IOException ex) {
			LoggerFactory.logError(ex);
		}
	}
	
	/**
	 * Releases the underlying file source.
	 * 
	 * @deprecated Use {@link #close()} instead.
	 */
	@Deprecated
	public void dispose() {
		close();
	}
}
