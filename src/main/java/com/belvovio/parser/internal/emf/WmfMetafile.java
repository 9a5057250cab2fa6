/*
 * Loads a Windows metafile from a stream, a file or given headers and records into a
 * ClippedRecordList, then picks a RenderSource delegate that every size, DPI and playback override
 * forwards to. A WrappedSource hands work to the embedded EmfMetafile when there is a first record
 * but no placeable header; otherwise a PlaybackSource plays the records itself through
 * PathGraphics. Frame, bounds and units per inch are computed lazily from the placeable header,
 * the mapping mode or the measured drawing, and setters drop and recompute them. Writing
 * recomputes header counts and sizes before emitting the headers and then each record. Incremental
 * playback needs getRecords first, then playRecord calls, then draw, since they share renderState
 * and recordIterator.
 */
package com.belvovio.parser.internal.emf;

import com.belvovio.parser.internal.ported.documents.engine.internal.wmf.DualRectRecord;
import com.belvovio.parser.internal.ported.documents.engine.internal.wmf.FlagRectRecord;
import com.belvovio.parser.internal.ported.documents.engine.internal.wmf.FrameBoundsRecord;
import com.belvovio.parser.internal.ported.documents.engine.internal.wmf.PointRectRecord;
import com.belvovio.parser.internal.ported.documents.engine.internal.wmf.RectPointRecord;
import com.belvovio.parser.internal.ported.documents.engine.internal.wmf.RectanglePairRecord;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BinaryData;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.EncodedImage;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.RenderedImageWrapper;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.canvas.DecodeStrategy;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.PointRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.SizeRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.StateRecord2;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.ClippedRecordList;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.RecordIterator;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.SequenceRecordIterator;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.embedded.EncodedBitmap;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.extents.ExtentRecord;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.fonts.FontResolver;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.model.IndexedRecord;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.model.MetafileRecord;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.util.RenderOptions;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.painting.PolygonRecord;
import com.belvovio.parser.internal.wmf.WmfReader;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.recording.BoundsRecorder;
import com.belvovio.parser.internal.imaging.metafile.impl.internal.recording.MetafileCanvas;
import com.belvovio.parser.internal.drawing.PathGraphics;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.wmf.EmptyRecord;
import com.belvovio.parser.internal.c.a.b.internal.wmf.WmfHeader;
import com.belvovio.parser.internal.c.a.b.internal.wmf.WmfPlaceableHeader;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class WmfMetafile extends Metafile2
{
	/**
	 * Holds the WMF header, the optional placeable header and all records; iteration, writing and
	 * header queries all go through it.
	 */
	private ClippedRecordList document;

	/**
	 * Frame in metafile units, null until computeBounds runs; the inherited bounds field holds the
	 * same area in dpiX pixels.
	 */
	private Rectangle frame;

	/**
	 * Plays this metafile's own records; chosen whenever hasOnlySource is false.
	 */
	private class PlaybackSource implements RenderSource
	{
		@Override
		public float getUnitsPerInchX() {
			// A blank metafile, with no placeable header and no first record, reports 72 when the
			// option is on; otherwise the value comes from computeBounds.
			return RenderOptions.blankAt72Dpi && WmfMetafile.this.isBlank() ? 72.0f : WmfMetafile.this.getUnitsPerInch();
		}

		@Override
		public float getUnitsPerInchY() {
			return RenderOptions.blankAt72Dpi && WmfMetafile.this.isBlank() ? 72.0f : WmfMetafile.this.getUnitsPerInch();
		}

		@Override
		public int getPixelWidth() {
			// Frame width in metafile units, truncated to int; getFrame recomputes the frame first
			// if it was dropped.
			return (int) WmfMetafile.this.getFrame().getWidth();
		}

		@Override
		public int getPixelHeight() {
			return (int) WmfMetafile.this.getFrame().getHeight();
		}

		@Override
		public float getOriginX() {
			return (int) WmfMetafile.this.getFrame().getMinX();
		}

		@Override
		public float getOriginY() {
			return (int) WmfMetafile.this.getFrame().getMinY();
		}

		@Override
		public Rectangle2 getRecordBounds() {
			try {
				// Measured once and reused; adjustBoundsToRecords sets cachedBounds back to null,
				// so the next call plays the records again.
				if (WmfMetafile.this.cachedBounds == null) {
					// Play the records into a recorder to measure what they draw
					BoundsRecorder recorder = new BoundsRecorder();
					// When the canvas graphics is a BoundsRecorder, createState skips
					// ensureBounds, which can reach this method again through computeBounds,
					// adjustBoundsToRecords and getImage.
					playRecords(Canvas.fromRasterImage(recorder), (AffineTransform) null);
					Rectangle2D recorded = recorder.getRecordedBounds();
					if (recorded == null) {
						// Nothing drawn gives a 1 by 1 area at the origin instead of null.
						recorded = new Rectangle2D.Float(0.0f, 0.0f, 1.0f, 1.0f);
					}
					// Each value is rounded by adding 0.5 and truncating toward zero: x 3.6
					// becomes 4, but x -2.4 becomes -1 because -1.9 truncates to -1.
					WmfMetafile.this.cachedBounds = new Rectangle((int) (recorded.getX() + 0.5d), (int) (recorded.getY() + 0.5d), (int) (recorded.getWidth() + 0.5d), (int) (recorded.getHeight() + 0.5d));
				}
				return new Rectangle2(WmfMetafile.this.cachedBounds.x, WmfMetafile.this.cachedBounds.y, WmfMetafile.this.cachedBounds.width, WmfMetafile.this.cachedBounds.height);
			} catch (DataFormatException2 unused) {
				// A format error while measuring yields null; adjustBoundsToRecords then falls
				// back to a 1 by 1 frame.
				return null;
			}
		}

		@Override
		public Rectangle2D.Float getFloatBounds() {
			return WmfMetafile.this.getFloatFrame();
		}

		@Override
		public Iterator<EmfRecord2> openRecords(Canvas canvas) {
			// The state and iterator are stored on the outer object so playRecord and closeRecords
			// can use them; a new openRecords replaces any earlier pair.
			WmfMetafile.this.renderState = createState(canvas, (TransformMatrix) null);
			WmfMetafile.this.recordIterator = (SequenceRecordIterator) WmfMetafile.this.document.iterator();
			return WmfMetafile.this.recordIterator;
		}

		@Override
		public void closeRecords(Canvas canvas) {
			// Must follow openRecords, since renderState is dereferenced before it is cleared.
			WmfMetafile.this.renderState.resetRenderState();
			WmfMetafile.this.renderState = null;
			WmfMetafile.this.recordIterator = null;
			if (WmfMetafile.this.savedTransform != null) {
				canvas.setTransform3(TransformMatrix.wrap(WmfMetafile.this.savedTransform));
			}
		}

		@Override
		public void playRecord(int index, EmfRecord2 record, Canvas canvas) {
			// Index and canvas are ignored; the record is played on the state and iterator set up
			// by openRecords, always with record number 0.
			WmfMetafile.this.playRecordSafely(record, WmfMetafile.this.renderState, WmfMetafile.this.recordIterator, 0);
		}

		@Override
		public void playRecords(Canvas canvas, AffineTransform context) throws DataFormatException2 {
			// Each call builds its own state and iterator, so it does not disturb a session opened
			// with openRecords.
			PathGraphics state = createState(canvas, TransformMatrix.wrap(context));
			RecordIterator records = document.iterator();
			state.setPlugins(document.getRecords());
			// n++ increments while the arguments are evaluated, so the error message gives a
			// 1-based number: a failure in the first record reports record number 1.
			int n = 0;
			try {
				while (records.hasNext()) {
					EmfRecord2 next = records.next();
					playRecordSafely(next, state, records, n++);
				}
			} catch (DataFormatException2 e) {
				throw new DataFormatException2("Error playing metafile", new DataFormatException2("Error rendering record number " + n, e));
			} finally {
				// Reset runs on success and on failure alike.
				state.resetRenderState();
			}
		}

		/**
		 * Builds a PathGraphics for the canvas with sizes derived from deviceBounds, dpi and
		 * unitsPerInch.
		 */
		private PathGraphics createState(Canvas canvas, TransformMatrix context) {
			PathGraphics state = new PathGraphics(canvas, context);
			if (!(canvas.getGraphics2() instanceof BoundsRecorder)) {
				// Bounds are brought up to date first because computeBounds can replace
				// deviceBounds and unitsPerInch, which the lines below read.
				WmfMetafile.this.ensureBounds();
			}
			state.getState().mapMode = 8;
			// Clip and view get copies, so changes made during playback leave deviceBounds
			// untouched.
			state.getState().clipBounds = (Rectangle) deviceBounds.clone();
			state.getState().viewBounds = (Rectangle) deviceBounds.clone();
			state.setScaleDisabled(true);
			state.setPageSize(deviceBounds.getSize());
			// For a device 1920 by 1080 at 96 dpi this gives round(1920*25/96) = 500 by
			// round(1080*25/96) = 281.
			state.setMaxSize(new Dimension((int) Math.round((deviceBounds.getWidth() * 25.0d) / dpiX), (int) Math.round((deviceBounds.getHeight() * 25.0d) / dpiY)));
			// Page size over max size; with the numbers above the unit width is 1920/500 = 3.84.
			state.setUnitWidth(state.getPageSize().getWidth() / state.getMaxSize().getWidth());
			state.setUnitHeight(state.getPageSize().getHeight() / state.getMaxSize().getHeight());
			// Metafile units per device pixel on the x axis, for example 2540/96, about 26.46.
			state.setScale(unitsPerInch / dpiX);
			return state;
		}
	}

	/**
	 * Forwards every call to the EmfMetafile that the document holds as its first record;
	 * closeRecords maps to the source's draw.
	 */
	private class WrappedSource implements RenderSource {
		private EmfMetafile source;

		public WrappedSource(EmfMetafile source) {
			this.source = source;
		}

		public float getUnitsPerInchX() {
			return this.source.getDpiX();
		}

		public float getUnitsPerInchY() {
			return this.source.getDpiY();
		}

		public int getPixelWidth() {
			return this.source.getWidth2();
		}

		public int getPixelHeight() {
			return this.source.getHeight2();
		}

		public float getOriginX() {
			return this.source.getX();
		}

		public float getOriginY() {
			return this.source.getY();
		}

		public Rectangle2 getRecordBounds() {
			return this.source.getImage();
		}

		public Rectangle2D.Float getFloatBounds() {
			return this.source.getBounds2();
		}

		public Iterator<EmfRecord2> openRecords(Canvas canvas) {
			return this.source.getRecords(canvas);
		}

		public void closeRecords(Canvas canvas) {
			this.source.draw(canvas);
		}

		public void playRecord(int index, EmfRecord2 record, Canvas canvas) {
			this.source.playRecord(index, record, canvas);
		}

		public void playRecords(Canvas canvas, AffineTransform context) throws DataFormatException2 {
			this.source.playWithTransform(canvas, context);
		}
	}

	/**
	 * The calls that the public overrides of this class forward to the selected delegate.
	 */
	private interface RenderSource
	{
		float getUnitsPerInchX();

		float getUnitsPerInchY();

		int getPixelWidth();

		int getPixelHeight();

		float getOriginX();

		float getOriginY();

		Rectangle2 getRecordBounds();

		Rectangle2D.Float getFloatBounds();

		Iterator<EmfRecord2> openRecords(Canvas canvas);

		void closeRecords(Canvas canvas);

		void playRecord(int index, EmfRecord2 record, Canvas canvas);

		void playRecords(Canvas canvas, AffineTransform context) throws DataFormatException2;
	}

	/**
	 * Integer record bounds measured by playback; null means not yet measured.
	 */
	private Rectangle cachedBounds = null;
	/**
	 * Metafile units per inch, taken from the placeable header, from the mapping mode or from
	 * dpiX, in that order of preference.
	 */
	private float unitsPerInch;
	/**
	 * Device dpi, 96 by default; bounds conversions use dpiX for both axes.
	 */
	private float dpiX;
	private float dpiY;

	/**
	 * Screen size by default; computeBounds sets it to the frame when there is a placeable header,
	 * and adjustBoundsToRecords may move its origin negative.
	 */
	private Rectangle deviceBounds;

	private PathGraphics renderState;

	private SequenceRecordIterator recordIterator;

	private AffineTransform savedTransform;

	/**
	 * Set by selectDelegate once the records are loaded.
	 */
	private RenderSource delegate;
	/**
	 * Cached template bytes shared by every instance; filled by loadTemplate.
	 */
	private static byte[] templateBytes = null;

	private WmfMetafile() {
		initDefaults();
	}

	public WmfMetafile(InputStream data) throws DataFormatException2 {
		this();
		readStream(data);
	}

	/**
	 * The stream is closed in every case; FileNotFoundException is rethrown unchanged and any
	 * other IOException becomes a DataFormatException2.
	 */
	public WmfMetafile(String fileName) throws DataFormatException2, FileNotFoundException {
		this();
		InputStream data = null;
		try {
			try {
				data = new FileInputStream(fileName);
				readStream(data);
			} finally {
				if (data != null) {
					data.close();
				}
			}
		} catch (IOException e) {
			if (e instanceof FileNotFoundException) {
				throw (FileNotFoundException) e;
			}
			throw new DataFormatException2("IO error occured during metafile reading", e);
		}
	}

	/**
	 * The placeable header must be non-null, since its units per inch set both dpi values; bounds
	 * are computed at once rather than on first use.
	 */
	public WmfMetafile(WmfPlaceableHeader placeableHeader, WmfHeader wmfHeader, MetafileRecord[] documentRecords) {
		document = new ClippedRecordList(documentRecords, wmfHeader, placeableHeader);
		dpiX = dpiY = placeableHeader.unitsPerInch;
		selectDelegate();
		computeBounds();
	}

	/**
	 * Fills the document from a WmfReader and chooses the delegate.
	 */
	private void readStream(InputStream data) throws DataFormatException2 {
		WmfReader reader = new WmfReader();
		reader.load(data);
		if (reader.getWmfHeader() == null) {
			throw new DataFormatException2("Not WMF metafile");
		}
		document = new ClippedRecordList(reader.getWmfHeader(), reader.getPlaceableHeader());
		MetafileRecord mr = null;
		// Read records up to and including the terminating record of type 0
		do {
			mr = reader.nextRecord();
			if (mr != null) {
				document.add(mr);
			}
		} while (mr != null && mr.getType() != 0);
		// Must precede selectDelegate, whose choice depends on the first record.
		document.updateFirstRecord();
		selectDelegate();
	}

	private void selectDelegate() {
		if (hasOnlySource()) {
			this.delegate = new WrappedSource(this.document.getFirstRecord());
		} else {
			this.delegate = new PlaybackSource();
		}
	}

	/**
	 * Either value missing triggers a full recompute of frame, bounds and unitsPerInch.
	 */
	private void ensureBounds() {
		if (this.frame == null || this.bounds == null) {
			computeBounds();
		}
	}

	/**
	 * Sets frame, bounds and unitsPerInch from the placeable header, then the header format, then
	 * the measured drawing, converting between units and pixels with dpiX.
	 */
	private void computeBounds() {
		unitsPerInch = dpiX;
		this.frame = null;
		this.bounds = null;
		if (hasPlaceable()) {
			this.frame = getPlaceable().bounds;
			unitsPerInch = getPlaceable().unitsPerInch;
			this.deviceBounds = this.frame;
		} else if (document.getFormat() != null) {
			// Units per inch implied by the mapping mode
			switch (document.getFormat().getMapMode()) {
				case 2:
					unitsPerInch = 254.0f;
					break;
				case 3:
				case 7:
				case 8:
					unitsPerInch = 2540.0f;
					break;
				case 4:
					unitsPerInch = 100.0f;
					break;
				case 5:
					unitsPerInch = 1000.0f;
					break;
				case 6:
					unitsPerInch = 1440.0f;
					break;
				default:
					unitsPerInch = dpiX;
					break;
			}
			this.frame = new Rectangle(0, 0, Math.abs(document.getFormat().getWidth()), Math.abs(document.getFormat().getHeight()));
		}
		// The drawing is measured only when no header supplied a frame.
		if (this.frame == null) {
			adjustBoundsToRecords();
		}
		if (this.frame == null) {
			// Reached when the measured frame had zero width or height: bounds are taken from
			// getImage as pixels and the frame derived from them, so width 96 at 96 dpi and 1440
			// units per inch gives 1440.
			Rectangle la = new Rectangle(getImage().getX(), getImage().getY(), getImage().getWidth(), getImage().getHeight());
			this.bounds = new Rectangle2D.Float(la.x, la.y, la.width, la.height);
			this.frame = new Rectangle(Math.round((this.bounds.x / dpiX) * unitsPerInch), Math.round((this.bounds.y / dpiX) * unitsPerInch), Math.round((this.bounds.width / dpiX) * unitsPerInch), Math.round((this.bounds.height / dpiX) * unitsPerInch));
			return;
		}
		// Frame units over units per inch times dpiX; a frame 1000 wide at 1000 units per inch and
		// 96 dpi gives bounds 96 wide.
		this.bounds = new Rectangle2D.Float((this.frame.x / unitsPerInch) * dpiX, (this.frame.y / unitsPerInch) * dpiX, (this.frame.width / unitsPerInch) * dpiX, (this.frame.height / unitsPerInch) * dpiX);
	}

	/**
	 * Builds the frame from the measured drawing and crops it to the device when no recorded size
	 * is larger than the device.
	 */
	private void adjustBoundsToRecords() {
		Rectangle2 la = getImage();
		if (la == null) {
			this.frame = new Rectangle(0, 0, 1, 1);
		} else {
			this.frame = new Rectangle(la.getX(), la.getY(), la.getWidth(), la.getHeight());
		}
		// getImage has just filled the cache; clearing it makes the next call measure again with
		// current settings.
		this.cachedBounds = null;
		Dimension origSize = null;
		Iterator it = iterateRecords();
		while (it.hasNext()) {
			// A later size or extent record overrides an earlier one, so the last of either type
			// wins.
			EmfRecord2 r = (EmfRecord2) it.next();
			if (r.getType() == 524) {
				origSize = ((SizeRecord) r).getSize();
			} else if (r.getType() == 9) {
				origSize = ((ExtentRecord) r).getExtent();
			}
		}
		// When there is no recorded size, or it fits the device, a frame larger than the device is
		// cropped to it. deviceBounds starts left of zero by half the overflow, so the content
		// stays centred. For example, a frame 200 wide on a device 100 wide sets x to -50.
		if (origSize == null || (origSize.width <= this.deviceBounds.width && origSize.height <= this.deviceBounds.height)) {
			if (this.frame.width > this.deviceBounds.width) {
				this.deviceBounds.x = (int) (-((this.frame.width - this.deviceBounds.width) / 2.0f));
				this.frame.width = this.deviceBounds.width;
			}
			if (this.frame.height > this.deviceBounds.height) {
				this.deviceBounds.y = (int) (-((this.frame.height - this.deviceBounds.height) / 2.0f));
				this.frame.height = this.deviceBounds.height;
			}
		}
		// A zero size frame is dropped so computeBounds falls back to pixel bounds.
		if (this.frame.width == 0 || this.frame.height == 0) {
			this.frame = null;
		}
	}

	/**
	 * Sets dpi to 96 on both axes and the device area to the screen size reported by
	 * DefaultsProvider.
	 */
	private void initDefaults() {
		this.dpiY = 96.0f;
		this.dpiX = 96.0f;
		DecodeStrategy defaults = DefaultsProvider.getScreenSize();
		this.deviceBounds = new Rectangle(defaults.getWidth(), defaults.getHeight());
		// Cached frame and bounds are dropped, so they are computed again on next use.
		this.frame = null;
		this.bounds = null;
	}

	/**
	 * Returns the WMF header held by the document.
	 */
	public WmfHeader loadRecords() {
		return document.getBrush();
	}

	private WmfPlaceableHeader getPlaceable() {
		return document.getClip();
	}

	public boolean hasPlaceable() {
		return getPlaceable() != null;
	}

	public boolean hasRawSource() {
		return document.getFirstRecord() != null;
	}

	public boolean isWrapped() {
		return this.delegate instanceof WrappedSource;
	}

	/**
	 * True when there is neither a placeable header nor a first record.
	 */
	public boolean isBlank() {
		return !hasPlaceable() && !hasRawSource();
	}

	private boolean hasOnlySource() {
		return !hasPlaceable() && hasRawSource();
	}

	public boolean hasPlaceableOnly() {
		return hasPlaceable() && !hasRawSource();
	}

	private boolean hasPlaceableAndSource() {
		return hasPlaceable() && hasRawSource();
	}

	@Override
	public boolean isEmpty2() {
		return true;
	}

	@Override
	public int getRecordCount() {
		// Gives 2 with a placeable header and 1 without; the document's records do not change the
		// count.
		return hasPlaceable() ? 2 : 1;
	}

	@Override
	public float getDpiX() {
		// This and the overrides below forward to the delegate, so their results depend on which
		// RenderSource selectDelegate chose.
		return this.delegate.getUnitsPerInchX();
	}

	@Override
	public float getDpiY() {
		return this.delegate.getUnitsPerInchY();
	}

	@Override
	public float getX() {
		return this.delegate.getOriginX();
	}

	@Override
	public float getY() {
		return this.delegate.getOriginY();
	}

	@Override
	public int getWidth2() {
		return this.delegate.getPixelWidth();
	}

	@Override
	public int getHeight2() {
		return this.delegate.getPixelHeight();
	}

	@Override
	public Rectangle2 getImage() {
		return this.delegate.getRecordBounds();
	}

	@Override
	public Rectangle2D.Float getBounds2() {
		return this.delegate.getFloatBounds();
	}

	@Override
	public Iterator<EmfRecord2> getRecords(Canvas canvas) {
		return this.delegate.openRecords(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		this.delegate.closeRecords(canvas);
	}

	@Override
	public void playRecord(int index, EmfRecord2 record, Canvas canvas) {
		this.delegate.playRecord(index, record, canvas);
	}

	@Override
	public void play(Canvas canvas) throws DataFormatException2 {
		// Plays with no extra transform.
		playWithTransform(canvas, (AffineTransform) null);
	}

	@Override
	public void playWithTransform(Canvas canvas, AffineTransform pre) throws DataFormatException2 {
		this.delegate.playRecords(canvas, pre);
	}

	@Override
	public Iterator<EmfRecord2> iterateRecords() {
		return document.iterator();
	}

	@Override
	public void addRecord(EmfRecord2 record) {
		// Inserts before the last record so the terminating record stays at the end.
		document.insertBeforeLast(record);
	}

	public Rectangle getBounds3() {
		// Returns a copy, so callers cannot change the cached frame.
		return (Rectangle) getFrame().clone();
	}

	private Rectangle getFrame() {
		ensureBounds();
		return this.frame;
	}

	private Rectangle2D.Float getFloatFrame() {
		ensureBounds();
		return this.bounds;
	}

	public float getDpiX2() {
		// Returns the stored device dpi, unlike getDpiX, which asks the delegate.
		return this.dpiX;
	}

	public float getUnitsPerInch() {
		ensureBounds();
		return this.unitsPerInch;
	}

	/**
	 * Builds a blank metafile with a placeable header of the given size at 96 units per inch, then
	 * a state record, an origin point, a size record and a closing empty record.
	 */
	public static WmfMetafile create(int width, int height) {
		WmfPlaceableHeader ph = new WmfPlaceableHeader();
		ph.bounds = new Rectangle(0, 0, width, height);
		ph.unitsPerInch = 96;
		WmfHeader wh = new WmfHeader();
		wh.setType((short) 1);
		wh.setVersion((short) 768);
		StateRecord2 cr = new StateRecord2((short) 8);
		PointRecord pr = new PointRecord(0, 0);
		SizeRecord sr = new SizeRecord(width, height);
		EmptyRecord er = new EmptyRecord();
		return new WmfMetafile(ph, wh, new MetafileRecord[]{cr, pr, sr, er});
	}

	public void write(OutputStream stream) throws IOException {
		writeRecords(stream);
	}

	public void writeTo(AbstractStream stream) throws IOException {
		writeRecords(stream.toOutputStream());
	}

	public void save(File file) throws IOException {
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			writeRecords(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	public void save(String fileName) throws IOException {
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(fileName);
			writeRecords(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * First pass sums header and padded record sizes and the largest object index; second pass
	 * writes the placeable header, the WMF header and each record.
	 */
	private void writeRecords(OutputStream stream) throws IOException {
		int totalSize = 0;
		int maxRecord = 0;
		int maxSize = 0;
		int placeableSize = 0;
		if (hasPlaceable()) {
			int s = getPlaceable().getSize();
			totalSize = 0 + s;
			maxSize = s > 0 ? s : 0;
			placeableSize = 0 + s;
		}
		if (loadRecords() != null) {
			int s2 = loadRecords().getSize();
			totalSize += s2;
			maxSize = s2 > maxSize ? s2 : maxSize;
		}
		int objectsCount = 0;
		for (EmfRecord2 r : document.getRecords()) {
			// Only records of these two types carry an object index; the count is the highest
			// index plus one, so indices 0 and 4 give 5.
			if (r.getType() == 301 || r.getType() == 496) {
				objectsCount = Math.max(((IndexedRecord) r).getObjectIndex() + 1, objectsCount);
			}
			int s3 = ByteConverter2.paddedSize(r.getRecordSize());
			totalSize += s3;
			maxRecord = s3 > maxRecord ? s3 : maxRecord;
		}
		// Header sizes are counted in 16-bit words
		document.getBrush().setNumObjects((short) objectsCount);
		// The placeable header is left out and the byte total rounded up to words, so 25 bytes
		// become 13.
		document.getBrush().setFileSize(((totalSize - placeableSize) + 1) / 2);
		document.getBrush().setMaxRecord(maxRecord / 2);
		// Other stream types are buffered; the wrapper is flushed but not closed, so the caller's
		// stream stays open.
		if (!(stream instanceof FileOutputStream) && !(stream instanceof ByteArrayOutputStream) && !(stream instanceof BufferedOutputStream)) {
			stream = new BufferedOutputStream(stream);
		}
		try {
			// One buffer sized to the largest header or padded record is reused for every write.
			byte[] buf = new byte[Math.max(maxSize, maxRecord)];
			if (hasPlaceable()) {
				int size = getPlaceable().getSize();
				int written = getPlaceable().write(buf, 0);
				if (size != written) {
					throw new AssertionError("Internal error writing WmfPlaceableHeader");
				}
				stream.write(buf, 0, written);
			}
			if (loadRecords() != null) {
				int size2 = loadRecords().getSize();
				int written2 = loadRecords().write(buf, 0);
				if (size2 != written2) {
					throw new AssertionError("Internal error writing WmfHeader");
				}
				stream.write(buf, 0, written2);
			}
			for (EmfRecord2 record : document.getRecords()) {
				int rs = record.getRecordSize();
				short ft = (short) record.getType();
				// Each record starts with its size in words, rounded up (9 bytes gives 5), then
				// its type, then its data at offset 6.
				ByteConverter2.writeInt(buf, 0, (rs + 1) / 2);
				ByteConverter2.writeShort(buf, 4, ft);
				int bufferSize = record.writeRecord(buf, 6);
				if (rs != bufferSize) {
					throw new AssertionError("Internal error writing WMF record (" + record.getType() + ")");
				}
				bufferSize = ByteConverter2.paddedSize(bufferSize);
				stream.write(buf, 0, bufferSize);
			}
		} finally {
			// Flushing happens even when a write fails.
			stream.flush();
		}
	}

	/**
	 * Rejects null and non-positive sizes; with a placeable header the call has no effect.
	 */
	public void setDeviceBounds(Dimension size) {
		if (size == null) {
			throw new IllegalArgumentException("Null isn't allowed");
		} else if (size.width <= 0 || size.height <= 0) {
			throw new IllegalArgumentException("Device extents must be positive");
		} else if (!hasPlaceable()) {
			this.deviceBounds = new Rectangle(0, 0, size.width, size.height);
			computeBounds();
		}
	}

	/**
	 * Rejects zero, negative, NaN and infinite values; ignored when a placeable header fixes the
	 * resolution.
	 */
	public void setDpi(float value) {
		if (value <= 0.0f || Float.isNaN(value) || Float.isInfinite(value)) {
			throw new IllegalArgumentException("dpi must be positive value");
		} else if (!hasPlaceable()) {
			this.dpiY = value;
			this.dpiX = value;
			computeBounds();
		}
	}

	/**
	 * Bounds use dpiX only, so this value changes only the height sizing in createState.
	 */
	public void setDpiY(float value) {
		if (value <= 0.0f || Float.isNaN(value) || Float.isInfinite(value)) {
			throw new IllegalArgumentException("dpi must be positive value");
		} else if (!hasPlaceable()) {
			this.dpiY = value;
			computeBounds();
		}
	}

	/**
	 * Drops the placeable header and the cached frame, so the next use computes bounds from the
	 * records.
	 */
	public void reset() {
		document.clearClip();
		initDefaults();
	}

	/**
	 * Clears cached values first, then installs the given placeable header, which ensureBounds
	 * reads on next use.
	 */
	public void setFrame(Rectangle frame2, short unitsPerInch2) {
		initDefaults();
		document.setClip(frame2, unitsPerInch2);
	}

	/**
	 * Renders onto a new bitmap sized to the frame, after the context transform when there is one,
	 * and returns it wrapped with an offset.
	 */
	public RenderedImage render(RenderContext context) {
		Rectangle bounds2;
		AffineTransform transform = context.getTransform();
		Shape targetBounds = null;
		if (transform == null) {
			if (targetBounds != null) {
				bounds2 = targetBounds.getBounds();
			} else {
				bounds2 = getBounds2().getBounds();
			}
		} else if (targetBounds == null) {
			bounds2 = transform.createTransformedShape(getFloatFrame()).getBounds();
		} else {
			bounds2 = transform.createTransformedShape(targetBounds).getBounds();
		}
		Bitmap2 image = new Bitmap2(bounds2.width, bounds2.height, 2498570);
		Canvas canvas = Canvas.fromImage(image);
		Graphics2D g = canvas.getGraphics2();
		RenderingHints hint = new RenderingHints(new HashMap());
		if (this.renderingHints != null) {
			hint.add(this.renderingHints);
		}
		RenderingHints contextHints = context.getRenderingHints();
		if (contextHints != null) {
			// Context hints are added after the metafile's own, so for a shared key the context
			// value replaces it.
			hint.add(contextHints);
		}
		g.addRenderingHints(hint);
		RenderedImage result = new RenderedImageWrapper(image.getBitmapImage(), -bounds2.x, -bounds2.y, contextHints);
		try {
			if (transform == null) {
				transform = AffineTransform.getTranslateInstance(bounds2.x, bounds2.y);
			} else {
				transform.preConcatenate(AffineTransform.getTranslateInstance(bounds2.x, bounds2.y));
			}
			// A background with zero alpha is skipped, leaving the bitmap as Bitmap2 created it.
			if (this.backgroundColor != null && this.backgroundColor.getAlpha() > 0) {
				g.setPaint(this.backgroundColor);
				g.fill(getFloatFrame());
			}
			playWithTransform(canvas, transform);
			return result;
		} catch (DataFormatException2 unused) {
			// A format error during playback yields null instead of an exception.
			return null;
		}
	}

	/**
	 * Uses the image's origin and size as frame and bounds for the embedded record.
	 */
	public static WmfMetafile fromImage(BufferedImage bitmap) throws DataFormatException2 {
		int[] bitsPerPixel = new int[1];
		BmpImage2 image = new BmpImage2(bitmap, false, bitsPerPixel);
		Rectangle frame2 = new Rectangle(bitmap.getMinX(), bitmap.getMinY(), bitmap.getWidth(), bitmap.getHeight());
		return createFromTemplate(image, frame2, frame2, 3907);
	}

	public static WmfMetafile fromBytes(byte[] bitmap) throws DataFormatException2 {
		int[] bitsPerPixel = new int[1];
		BmpImage2 image = new BmpImage2(bitmap, bitsPerPixel);
		Rectangle frame2 = new Rectangle(image.getImage().getMinX(), image.getImage().getMinY(), image.getImage().getWidth(), image.getImage().getHeight());
		return createFromTemplate(image, frame2, frame2, 3907);
	}

	/**
	 * Reads the cached template, gives it a placeable header of the image size at 96 units per
	 * inch, then appends the bitmap record and a closing empty record.
	 */
	private static WmfMetafile createFromTemplate(BmpImage2 image, Rectangle frame2, Rectangle bounds2, int initialRecord) {
		try {
			WmfMetafile metafile = new WmfMetafile(new ByteArrayInputStream(loadTemplate()));
			ArrayList<MetafileRecord> records = new ArrayList<>();
			WmfPlaceableHeader header = new WmfPlaceableHeader();
			header.bounds = new Rectangle(0, 0, image.getImage().getWidth(), image.getImage().getHeight());
			header.unitsPerInch = 96;
			metafile.document.setClip(header.bounds, header.unitsPerInch);
			// Bounds are set directly in pixels, equal to the image size at 96 units per inch.
			metafile.bounds = new Rectangle2D.Float((float) header.bounds.x, (float) header.bounds.y, (float) header.bounds.width, (float) header.bounds.height);
			int i = 0;
			switch (initialRecord) {
				case 3907:
					records.add(new FrameBoundsRecord(image, frame2, bounds2));
					records.add(new EmptyRecord());
					metafile.document.addAll(records);
					metafile.computeBounds();
					break;
				default:
					throw new AssertionError("com.aspose.metafiles internal error.");
			}
			return metafile;
		} catch (DataFormatException2 unused) {
			// A template that cannot be parsed is reported as an AssertionError.
			throw new AssertionError("Error reading template EMF");
		}
	}

	// The template metafile is read once and cached
	private static byte[] loadTemplate() {
		if (templateBytes == null) {
			try {
				InputStream stream = EmfMetafile.class.getResourceAsStream("/com/belvovio/parser/internal/c/a/i/internal/template.wmf");
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				while (true) {
					int bytesRead = stream.read(buf, 0, buf.length);
					if (bytesRead < 0) {
						break;
					}
					buffer.write(buf, 0, bytesRead);
				}
				templateBytes = buffer.toByteArray();
			} catch (IOException unused) {
			}
		}
		return templateBytes;
	}

	/**
	 * Collects, in record order, each EncodedBitmap record whose escape function is 15, wrapped in
	 * BinaryData.
	 */
	@Override
	public BinaryData[] getProperties() {
		List<BinaryData> result = new ArrayList<>();
		int index = 0;
		for (EmfRecord2 r : document.getRecords()) {
			if ((r instanceof EncodedBitmap) && ((EncodedBitmap) r).getEscapeFunction() == 15) {
				result.add(new BinaryData((EncodedBitmap) r));
			}
		}
		BinaryData[] output = new BinaryData[result.size()];
		result.toArray(output);
		return output;
	}

	/**
	 * Gathers the bitmaps of the seven image-bearing record classes through addProperty into
	 * cachedRecords, in record order.
	 */
	@Override
	protected void fetchRecords() {
		ArrayList<EncodedImage> ptrs = new ArrayList<>();
		for (EmfRecord2 r : document.getRecords()) {
			if (r instanceof PointRectRecord) {
				addProperty(ptrs, ((PointRectRecord) r).getBitmap());
			} else if (r instanceof PolygonRecord) {
				addProperty(ptrs, ((PolygonRecord) r).getBitmap());
			} else if (r instanceof RectPointRecord) {
				addProperty(ptrs, ((RectPointRecord) r).getBitmap());
			} else if (r instanceof RectanglePairRecord) {
				addProperty(ptrs, ((RectanglePairRecord) r).getBitmap());
			} else if (r instanceof FlagRectRecord) {
				addProperty(ptrs, ((FlagRectRecord) r).getBitmap());
			} else if (r instanceof DualRectRecord) {
				addProperty(ptrs, ((DualRectRecord) r).getBitmap());
			} else if (r instanceof FrameBoundsRecord) {
				addProperty(ptrs, ((FrameBoundsRecord) r).getBitmap());
			}
		}
		this.cachedRecords = new EncodedImage[ptrs.size()];
		ptrs.toArray(this.cachedRecords);
	}

	public static MetafileCanvas createCanvas(Rectangle bounds, int dpi) {
		return createCanvas(bounds, dpi, null, null);
	}

	/**
	 * The dpi is stored as a short, so only values from 1 to 65535 are accepted; 96 passes, 0 and
	 * 65536 throw.
	 */
	public static MetafileCanvas createCanvas(Rectangle bounds, int dpi, Charset fontCharset, FontResolver substitutionStrategy) {
		if (dpi > 0 && dpi < 65536) {
			return new MetafileCanvas(bounds, (short) dpi, fontCharset, substitutionStrategy);
		}
		throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
	}
}
