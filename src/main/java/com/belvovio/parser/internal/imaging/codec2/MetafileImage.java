/*
 * Presents a metafile as an AbstractImage by delegating geometry, resolution, playback and record
 * access to a MetafileBase. Instances are loaded from a stream or a path, or built as a blank WMF
 * of a given size. Only the blank constructors set fromMemory and a target stream, which
 * getSupportedTypes later writes the metafile into. getFrame builds its ImageFrame once and caches
 * it. Several casts treat record-based metafiles as WmfMetafile and all others as
 * EnhancedMetafile. Records are read through a resettable enumerator or a one-shot iterator tied
 * to a Graphics2.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.parser.internal.core.api.imaging.internal.collections.Enumerator;
import com.belvovio.parser.internal.core.api.imaging.internal.codecs.CodecRegistry;
import com.belvovio.parser.internal.core.api.imaging.internal.errors.ImageException2;
import com.belvovio.parser.internal.core.api.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.wmf.EnhancedMetafile;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileRecord;
import com.belvovio.parser.internal.c.a.i.internal.wmf.WmfMetafile;
import com.belvovio.parser.internal.core.api.imaging.system.io.FileStream;
import com.belvovio.parser.internal.core.api.imaging.system.io.Stream;
import com.belvovio.parser.internal.drawing3.AbstractImage;
import com.belvovio.parser.internal.drawing3.Graphics2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class MetafileImage extends AbstractImage {
	/**
	 * Walks the records from getRecords. reset fetches a fresh iterator, so the walk can restart.
	 */
	private static class RecordEnumerator implements Enumerator {
		private final MetafileBase handle;
		private Iterator<MetafileRecord> iterator;
		private boolean started = false;

		public RecordEnumerator(MetafileBase metaHandle) {
			this.handle = metaHandle;
			this.reset();
		}

		/**
		 * Each call advances the underlying iterator, so current and next return a new record
		 * every time. hasNext must have been called at least once, and reading past the end throws
		 * InvalidOperationException.
		 */
		public MetafileRecord current() {
			if (!started) {
				throw new InvalidOperationException("Enumeration has not started.");
			}

			try {
				return iterator.next();
			} catch (NoSuchElementException ex) {
				throw new InvalidOperationException("Enumeration has already ended");
			}
		}

		@Override
		public boolean hasNext() {
			// The first hasNext call is what marks the enumeration as started.
			started = true;
			return iterator.hasNext();
		}

		@Override
		public void reset() {
			iterator = handle.getRecords();
			started = false;
		}

		@Override
		public void remove() {
			throw new NotSupportedException("");
		}

		@Override
		public Object next() {
			return current();
		}
	}

	/**
	 * Same protocol as RecordEnumerator, but over an iterator handed in from outside. That
	 * iterator cannot be re-created, so reset throws.
	 */
	private static class RecordIterator implements Enumerator {
		private final Iterator<MetafileRecord> iterator;
		private boolean started = false;

		public RecordIterator(Iterator<MetafileRecord> iterator) {
			this.iterator = iterator;
		}

		public MetafileRecord current() {
			if (!started) {
				throw new InvalidOperationException("Enumeration has not started.");
			}

			try {
				return iterator.next();
			} catch (NoSuchElementException ex) {
				throw new InvalidOperationException("Enumeration has already ended");
			}
		}

		@Override
		public boolean hasNext() {
			started = true;
			return iterator.hasNext();
		}

		@Override
		public void reset() {
			throw new NotSupportedException("reset");
		}

		@Override
		public void remove() {
			throw new NotSupportedException("");
		}

		@Override
		public Object next() {
			return current();
		}
	}

	private final MetafileBase metafile;
	/**
	 * Set only by the two blank constructors; getSupportedTypes refuses to save unless it is true.
	 */
	boolean fromMemory = false;
	/**
	 * Save target for getSupportedTypes; null for images loaded from a stream or path.
	 */
	private Stream memoryStream;
	private ImageFrame imageCache = null;

	/**
	 * Used by deepClone: it leaves fromMemory false and memoryStream and imageCache null.
	 */
	private MetafileImage(MetafileBase metafile) {
		this.metafile = metafile;
	}

	/**
	 * A null stream raises ArgumentException and an empty one ExternalException. A decode failure
	 * from MetafileBase.load becomes ArgumentException, with the cause kept.
	 */
	public MetafileImage(Stream stream) {
		if (stream == null) throw new ArgumentException("stream");
		if (stream.getLength() == 0) throw new ExternalException("stream");

		try {
			this.metafile = MetafileBase.load(stream.toInputStream());
		} catch (ImageException2 cfe) {
			throw new ArgumentException(cfe.getMessage(), cfe);
		}
	}

	public MetafileImage(String path) {
		if (path == null) throw new ArgumentException("filename");

		try {
			// Any Throwable from opening or parsing the file is wrapped as ExternalException.
			this.metafile = MetafileBase.openFile(path);
		} catch (Throwable error) {
			throw new ExternalException(error.getMessage(), error);
		}
	}

	public MetafileImage(int width, int height, boolean isWMF, String path) {
		this.fromMemory = true;
		this.memoryStream = new FileStream(path, 2, 2);
		// Only WMF blanks are built; passing false for isWMF throws NotImplementedException.
		if (isWMF) {
			this.metafile = WmfMetafile.createBlank(width, height);
		} else {
			throw new NotImplementedException();
		}
	}

	public MetafileImage(int width, int height, boolean isWMF, Stream ms) {
		fromMemory = true;
		this.memoryStream = ms;
		if (isWMF) {
			this.metafile = WmfMetafile.createBlank(width, height);
		} else {
			throw new NotImplementedException();
		}
	}

	@Override
	public ImageFrame getFrame() {
		// Built on the first call only. Later calls return the same frame, even after records are
		// added.
		if (imageCache == null) {
			assignPageIdsFromPages ft = assignPageIdsFromPages.getDefault();
			// Record-based metafiles get the WMF format and take their resolution from the
			// WmfMetafile's getDpiX. Others get EMF and use this image's resolution getters.
			ImageFormat2 format = this.metafile.isRecordBased() ? ImageFormat2.getWmf() : ImageFormat2.getEmf();
			imageCache = new ImageFrame((Image) this.metafile.getImage(), null,
					format,
					this.metafile.isRecordBased() ? ((WmfMetafile) this.metafile).getDpiX() : getHorizontalResolution(),
					this.metafile.isRecordBased() ? ((WmfMetafile) this.metafile).getDpiX() : getVerticalResolution(), ft);
		}
		return imageCache;
	}

	@Override
	public int getHeight10() {
		return this.metafile.getHeightPixels();
	}

	@Override
	public int getWidth14() {
		return this.metafile.getWidthPixels();
	}

	@Override
	public RectangleF2 getBounds(int[] unit) {
		// The unit argument is not read. The origin comes from the metafile bounds and the size
		// from the pixel width and height.
		return new RectangleF2(
				this.metafile.getBoundsX(),
				this.metafile.getBoundsY(),
				this.getWidth14(),
				this.getHeight10());
	}

	@Override
	public float getHorizontalResolution() {
		return this.metafile.getHorizontalDpi();
	}

	@Override
	public float getVerticalResolution() {
		return this.metafile.getVerticalDpi();
	}

	@Override
	public SizeF2 getSize() {
		// A computed size applies only to a record-based WmfMetafile lacking header info or a
		// placeable header; every other case defers to AbstractImage.
		if (this.metafile.isRecordBased() && this.metafile instanceof WmfMetafile) {
			if (((WmfMetafile) this.metafile).hasHeaderInfo() && ((WmfMetafile) this.metafile).hasPlaceableHeader()) {
				return super.getSize();
			} else {
				// Pixels divided by DPI give inches, which are multiplied by 2540: 960 px at 96
				// DPI is 10 inches, giving 25400.
				float tenths = 2540f;
				return new SizeF2(
						(float) getWidth14() / (float) getHorizontalResolution() * tenths,
						(float) getHeight10() / (float) getVerticalResolution() * tenths);
			}
		} else {
			return super.getSize();
		}
	}

	public MetafileInfo computeFlags() {
		return new MetafileInfo(this.metafile);
	}

	/**
	 * A null stream raises NullReferenceException. A decode failure becomes ArgumentException
	 * without its cause.
	 */
	public static MetafileInfo readInfoFromStream(Stream stream) {
		if (stream == null) throw new NullReferenceException();

		try {
			MetafileBase handle = MetafileBase.load(stream.toInputStream());
			return new MetafileInfo(handle);
		} catch (ImageException2 cfe) {
			throw new ArgumentException(cfe.getMessage());
		}
	}

	/**
	 * Returns the parsed MetafileInfo rather than a yes or no. A parse failure or missing file
	 * becomes ArgumentException, and a null name ArgumentNullException.
	 */
	public static MetafileInfo isSupportedFile(String filename) {
		if (filename == null) throw new ArgumentNullException();

		try {
			MetafileBase handle = MetafileBase.openFile(filename);
			return new MetafileInfo(handle);
		} catch (ImageException2 cfe) {
			throw new ArgumentException(cfe.getMessage());
		} catch (FileNotFoundException ios) {
			throw new ArgumentException(ios.getMessage());
		}
	}

	/**
	 * The returned enumerator cannot be reset, because it wraps the iterator made for this
	 * graphics.
	 */
	public Enumerator<MetafileRecord> addFrame(Graphics2 graphics) {
		Iterator<MetafileRecord> iterator = this.metafile.iterateRecords(graphics);
		return new RecordIterator(iterator);
	}

	public void validateFormat(Graphics2 graphics) {
		this.metafile.endPlayback(graphics);
	}

	public void playRecord(int type, MetafileRecord record, Graphics2 graphics) {
		// The given type must match the record's own type; otherwise ArgumentException is thrown
		// and nothing is played.
		if (type != record.getType()) {
			throw new ArgumentException("wrong record type");
		}
		this.metafile.playRecord(type, record, graphics);
	}

	public void playRecordWithTransform(Graphics2 graphics, AffineTransform transform) {
		try {
			this.metafile.play(graphics, transform);
		} catch (ImageException2 cfe) {
			throw new ArgumentException(cfe.getMessage());
		}
	}

	@Override
	public Object deepClone() {
		// The clone gets only a cloned metafile. It starts with an empty frame cache and cannot be
		// saved through getSupportedTypes.
		return new MetafileImage((MetafileBase) this.metafile.clone());
	}

	public static AbstractImage fromStream2(Stream stream) {
		return new MetafileImage(stream);
	}

	@Override
	protected void writeImage(ImageOutputStream outputStream, Stream stream, CodecRegistry imageCodecInfo,
			dataStream data) {
		if (imageCodecInfo.getFormat().isUnknown()) {
			throw new NotImplementedException();
		}

		try {
			RenderedImage bs = this.metafile.getImage();
			ImageWriter recordingState = imageCodecInfo.getWriter();
			// GIF, TIFF, JPEG and PNG writers are pointed at stream; any other format writes to
			// outputStream.
			if (imageCodecInfo.getFormat().equals(ImageFormat2.getGif()) ||
					imageCodecInfo.getFormat().equals(ImageFormat2.getTiff()) ||
					imageCodecInfo.getFormat().equals(ImageFormat2.getJpeg()) ||
					imageCodecInfo.getFormat().equals(ImageFormat2.getPng())) {
				recordingState.setOutput(stream);
			} else {
				recordingState.setOutput(outputStream);
			}

			recordingState.write(bs);
		} catch (IOException ex) {
			throw new com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
		}
	}

	@Override
	public ImageFormat2 getFormatType() {
		// The result is WMF only for a record-based metafile that is either not a WmfMetafile or
		// has a placeable header. Every other case reports EMF. Each call returns a new
		// ImageFormat2 built from the chosen GUID.
		ImageFormat2 format = ImageFormat2.getWmf();
		if (this.metafile.isRecordBased()) {
			if (this.metafile instanceof WmfMetafile && !((WmfMetafile) this.metafile).hasPlaceableHeader()) {
				format = ImageFormat2.getEmf();
			}
		} else {
			format = ImageFormat2.getEmf();
		}

		return new ImageFormat2(format.getGuid());
	}

	public void getSupportedTypes() {
		// Only images from a blank constructor can be saved; all others throw ArgumentException.
		// The metafile is written into memoryStream, as WMF when record-based and as EMF
		// otherwise.
		if (fromMemory) {
			if (this.metafile.isRecordBased()) {
				WmfMetafile wmf = (WmfMetafile) this.metafile;
				try {
					wmf.saveToStream(memoryStream);
					memoryStream.flush();
				} catch (IOException ex) {
					throw new com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
							ex);
				}
			} else {
				EnhancedMetafile emf = (EnhancedMetafile) this.metafile;
				try {
					emf.saveToStream(memoryStream);
				} catch (IOException ex) {
					memoryStream.flush();
					throw new com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
							ex);
				}
			}
		} else {
			throw new ArgumentException("Unable to save memory metafile.");
		}
	}

	@Override
	protected Image[] encodeFrames(Image[] images) {
		// Null input gives null. Each element must be a BufferedImage, or ArgumentNullException is
		// raised naming it.
		if (images == null) { return null; }
		Image[] format = new Image[images.length];
		for (int i = 0; i < format.length; i++) {
			Image srcImage = images[i];
			BufferedImage bitmap = (BufferedImage) ((srcImage instanceof BufferedImage) ? srcImage : null);
			if (bitmap == null) {
				throw new ArgumentNullException("src", StringUtils.format("Unsupported image type '{0}'", new Object[]{srcImage.toString()}));
			}

			// copyData(null) allocates a new raster, so each result keeps the source color model
			// but not its pixel storage.
			format[i] = new BufferedImage(
					bitmap.getColorModel(),
					bitmap.copyData(null),
					bitmap.isAlphaPremultiplied(),
					null);
		}
		return format;
	}

	@Override
	protected int getNativePixelFormat() {
		return this.metafile.getPixelFormat();
	}

	public Enumerator<MetafileRecord> enumerateRecords() {
		return new RecordEnumerator(this.metafile);
	}

	public void addRecord(MetafileRecord record) {
		this.metafile.addRecord(record);
	}

	public MetafileBase getHandle() {
		return metafile;
	}

	@Override
	public Handler getPalette() {
		// Metafiles expose no palette here: every call throws.
		throw new ExternalException();
	}

}
