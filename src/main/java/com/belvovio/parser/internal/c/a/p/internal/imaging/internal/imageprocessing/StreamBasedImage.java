/*
 * Ties an image to an ImageStream and implements saving. save and the saveAs overloads pick a
 * target data stream, and saveTo passes every write on to the subclass's writeTo. Disposing the
 * image disposes and clears its stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.XmpDocumentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.FileStream2;

public abstract class StreamBasedImage extends DisposableObject2 {
	private ImageStream stream;

	public ImageStream getStream() {
		return this.stream;
	}

	/**
	 * Null is rejected. onStreamChanged runs before the field changes, so it can still read the
	 * old stream. The assignment sits in finally and happens even if the hook throws.
	 */
	public void setStream(ImageStream value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		try {
			this.onStreamChanged(value);
		}
		finally {
			this.stream = value;
		}
	}

	public abstract boolean isDirty();

	public abstract void flush();

	public void save() {
		this.checkNotDisposed();
		if (this.stream != null) {
			// Resets the stream and rewrites the image into its own data stream; with no stream
			// set, save throws IllegalStateException.
			this.stream.reset();
			this.saveTo(this.stream.getDataStream());
		}
		else {
			throw new IllegalStateException("Cannot perform save operation when underlying stream is not defined.");
		}
	}

	public void saveTo(DataStream dataStream) {
		this.checkNotDisposed();
		// When writing into its own data stream while isDirty is false, flush runs first and the
		// stream position is restored before writeTo.
		if (this.stream != null && dataStream == this.stream.getDataStream() && !this.isDirty()) {
			long position = dataStream.getPosition();
			this.flush();
			dataStream.setPosition(position);
		}
		this.writeTo(dataStream);
	}

	protected abstract void writeTo(DataStream dataStream);

	public void saveAs(String filePath) {
		this.checkNotDisposed();
		// A path naming the currently opened file writes to the existing stream. Any other path
		// gets a file from DateStringValidator.create, which is disposed in finally.
		if (this.isSameFile(filePath)) {
			this.saveTo(this.stream.getDataStream());
		}
		else {
			FileStream2 outputStream = DateStringValidator.create(filePath);
			try {
				this.saveTo(outputStream);
			}
			finally {
				if (outputStream != null)
					outputStream.dispose();
			}
		}
	}

	public void saveAs(String filePath, boolean fullSave) {
		this.checkNotDisposed();
		// For the same file, fullSave resets the stream; otherwise the stream seeks with origin 2.
		// For another path, an existing file is opened with openWrite when fullSave is false;
		// otherwise the file is created.
		if (this.isSameFile(filePath)) {
			if (fullSave) {
				this.stream.reset();
			}
			else {
				this.stream.seek(0L, 2);
			}

			this.saveTo(this.stream.getDataStream());
		}
		else if (!fullSave && DateStringValidator.exists(filePath)) {
			FileStream2 outputStream = DateStringValidator.openWrite(filePath);
			try {
				this.saveTo(outputStream);
			}
			finally {
				if (outputStream != null)
					outputStream.dispose();
			}
		}
		else {
			FileStream2 outputStream = DateStringValidator.create(filePath);
			try {
				this.saveTo(outputStream);
			}
			finally {
				if (outputStream != null)
					outputStream.dispose();
			}
		}
	}

	@Override
	protected void onDispose() {
		if (this.stream != null) {
			this.stream.dispose();
			this.stream = null;
		}

		super.onDispose();
	}

	protected void onStreamChanged(ImageStream value) {
	}

	/**
	 * True only when the stream is a FileBasedImage and the XmpDocumentReader full names built
	 * from its path and from filePath are equal.
	 */
	private boolean isSameFile(String filePath) {
		boolean isOpened = false;
		if (stream instanceof FileBasedImage) {
			FileBasedImage stream = TypeUtils.castTo(this.stream, FileBasedImage.class);
			XmpDocumentReader xmpDocument = new XmpDocumentReader(stream.getFilePath());
			XmpDocumentReader rhs = new XmpDocumentReader(filePath);
			isOpened = StringUtils.areEqual(xmpDocument.getFullName(), rhs.getFullName());
		}
		return isOpened;
	}
}
