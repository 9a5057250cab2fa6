package com.belvovio.parser;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Applies a license from a file or a stream.
 */
final class ResourceHost {

	public ResourceHost() {
	}
	
	/**
	 * Sets the license for the application from file.
	 * An empty path resets the license.
	 * 
	 * @param licensePath
	 *            File path.
	 */
	public final void setLicense(String licensePath) {
		try {
			// Only an exactly empty path resets; a null path goes to FileInputStream and fails
			// there.
			if ("".equals(licensePath)) {
				DateTimeFormatter.resetLicense();
			} else {
				InputStream objectStream = null;
				try {
					final FileInputStream stream;
					objectStream = stream = new FileInputStream(licensePath);
					this.setLicense(stream);
				} finally {
					// Null when the file could not be opened, so there is nothing to close.
					if (null != objectStream) {
						objectStream.close();
					}
				}
			}
		} catch (final Exception e) {
			// Checked I/O and validation errors are rethrown unchecked, so callers need no throws
			// clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets the license for the application from stream.
	 * 
	 * @param objectStream
	 *            License stream.
	 */
	public final void setLicense(InputStream objectStream) {
		new LicenseManager().validate(StreamAdapter.fromInputStream(objectStream), new ObfuscatedStrings());
	}

}
