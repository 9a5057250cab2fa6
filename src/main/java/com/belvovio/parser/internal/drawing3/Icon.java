/*
 * Wraps a multi-frame icon image held in a Bitmap2 reader and exposes the size of whichever frame
 * is active. Constructors load the image from a stream, a file name, a class resource or another
 * Icon. The stream, file and copy constructors then call selectClosestFrame to make one frame
 * active for the requested width and height. Later size queries delegate to the reader and so
 * report that frame.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.core.api.imaging.internal.attributes.Browsable;
import com.belvovio.parser.internal.core.api.imaging.internal.codec.FrameDimension;
import com.belvovio.parser.internal.core.api.imaging.internal.runtime.DeepCloneable;
import com.belvovio.parser.internal.core.api.imaging.internal.runtime.ObjectWriter;
import com.belvovio.parser.internal.core.api.imaging.internal.streams.StreamHelper;
import com.belvovio.parser.internal.core.api.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.api.imaging.system.SerializableAttribute;
import com.belvovio.parser.internal.core.api.imaging.system.io.FileStream;
import com.belvovio.parser.internal.core.api.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.core.api.imaging.system.io.Stream;

@SerializableAttribute
public final class Icon implements DeepCloneable, IDisposable {
	private Bitmap2 reader;

	// Selects the frame with exactly the requested dimensions, otherwise the closest fitting one.
	private void selectClosestFrame(int sz, int bpp) {
		// Each probe below changes the reader's active frame. The frame left active is the last
		// one set: the matched frame on an exact hit, otherwise the one chosen at the end.
		int framesCount = this.reader.getFrameCount(FrameDimension.getPage());
		int sel = -1;
		for (int i = 0; i < framesCount; ++i) {
			this.reader.selectActiveFrame(FrameDimension.getPage(), i);
			if ((sel == -1) && (this.reader.getWidth() == bpp) && (this.reader.getHeight() == sz)) {
				sel = i;
				break;
			}
		}

		if (sel == -1) {
			// Fallback: the target is the average of the two requested values, and it is compared
			// with each frame's average side. For example, requests of 0 and 0 give a target of 0,
			// so between 16x16 and 48x48 frames the 16x16 one, at distance 16, wins.
			int score = (sz + bpp) / 2;

			int bestBpp = 0;
			int bestSize = 0;
			int bestScore = Integer.MAX_VALUE;

			int betterSel = 0;
			int betterBpp = 0;


			for (int i = 0; i < framesCount; ++i) {
				this.reader.selectActiveFrame(FrameDimension.getPage(), i);

				int w = this.reader.getWidth();
				int h = this.reader.getHeight();

				int size = (w + h) / 2;
				int smallestSize = Math.min(h, w);

				// betterSel tracks the frame with the largest shorter side that does not exceed at
				// least one of the two requested values.
				if (smallestSize > betterBpp) {
					if (sz >= smallestSize || bpp >= smallestSize) {
						betterBpp = smallestSize;
						betterSel = i;
					}
				}

				// bestSize tracks the frame whose average side is closest to the target, and on a
				// tie the frame with the larger shorter side replaces it. With a target of 32 and
				// frames 16x16 then 48x48, both are 16 away, so the 48x48 frame takes over.
				if (Math.abs(score - size) < Math.abs(score - bestScore) || (bestBpp < smallestSize && Math.abs(score - size) == Math.abs(score - bestScore))) {
					bestBpp = smallestSize;
					bestScore = size;
					bestSize = i;
				}
			}

			int writeSel = 0;
			// The closest-average frame is used only when its shorter side is larger than that of
			// the fitting frame. In the target-32 example, 48 > 16, so frame 1 is chosen;
			// otherwise the fitting frame is kept.
			if (bestBpp > betterBpp) {
				writeSel = bestSize;
			} else {
				writeSel = betterSel;
			}
			this.reader.selectActiveFrame(FrameDimension.getPage(), writeSel);
		}
	}

	private static String requireFileName(String fileName) {
		// A null name is rejected before a FileStream is opened, and it raises ArgumentException
		// rather than ArgumentNullException.
		if (fileName == null)
			throw new ArgumentException("Value of 'fileName' cannot be null");
		return fileName;
	}

	private Icon() {
	}

	/**
	 * Uses the given bitmap as is, without copying it or selecting a frame, so the caller and this
	 * icon share the same reader state.
	 */
	Icon(Bitmap2 bitmap) {
		this.reader = bitmap;
	}

	public Icon(Icon dataIcon, int width, int height) {
		// The reader is deep-copied from dataIcon, so selecting a frame here does not change the
		// active frame seen through dataIcon.
		this.reader = (Bitmap2) dataIcon.reader.deepClone();
		this.selectClosestFrame(width, height);
	}

	public Icon(Icon original, Size2 size) {
		this(original, size.getWidth(), size.getHeight());
	}

	public Icon(Stream stream) {
		this(stream, 0, 0);
	}

	public Icon(Stream stream, int width, int height) {
		this.reader = new Bitmap2(stream, false, com.belvovio.parser.internal.imaging.codec2.ImageFormat2.getIcon());
		this.selectClosestFrame(width, height);
	}

	public Icon(String fileName, int width, int height) {
		this(new FileStream(requireFileName(fileName), false, false), width, height);
	}

	public Icon(String fileName) {
		this(fileName, 0, 0);
	}

	public Icon(ObjectWriter type, String resource) {
		if (type == null) {
			throw new ArgumentNullException("type");
		}

		// The resource is looked up relative to the class the writer reports, and a null stream is
		// reported as FileNotFoundException. No frame selection follows, so the reader's own
		// current frame stays active.
		MemoryStream stream = StreamHelper.toMemoryStream(type.getJavaClass().getResourceAsStream(resource));
		if (stream == null) {
			throw new FileNotFoundException("Resource name was not found: `" + resource + "'");
		}
		this.reader = new Bitmap2(stream, false, com.belvovio.parser.internal.imaging.codec2.ImageFormat2.getIcon());
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object deepClone() {
		// The private constructor leaves reader unset, so the cloned reader is assigned right
		// after. The copy's frame can then change without affecting this icon.
		Icon copy = new Icon();
		copy.reader = (Bitmap2) this.reader.deepClone();
		return copy;
	}

	public void loadStream(Stream stream) {
		// Reloads the reader in place with the icon format, and no frame is reselected afterwards.
		this.reader.load(stream, com.belvovio.parser.internal.imaging.codec2.ImageFormat2.getIcon());
	}

	public Bitmap2 getReader() {
		return this.reader;
	}

	@Override
	public String toString() {
		return "(Icon)";
	}

	/**
	 * The size getters read the reader's current frame, so they reflect the latest frame selection
	 * or load.
	 */
	@Browsable(value = false)
	public int getWidth() {
		return this.reader.getWidth();
	}

	public Size2 getSize() {
		return this.reader.getSize();
	}

	@Browsable(value = false)
	public int getHeight() {
		return this.reader.getHeight();
	}
}
