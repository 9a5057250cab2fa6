/*
 * Captures a metafile's position, size, resolution and type once, from a MetafileBase.
 * Record-based handles fill emfInfo from the WMF header; every other handle fills wmfInfo from the
 * enhanced metafile's recording state. Only one of the two holders is set. The getters choose
 * their holder through isWmf. The type tests compare the stored type against the MetafileType
 * values 1 to 5.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.emf.RecordingState;
import com.belvovio.parser.internal.drawing3.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.wmf.EnhancedMetafile;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;
import com.belvovio.parser.internal.c.a.i.internal.wmf.WmfMetafile;

public final class MetafileInfo {
	EmfInfo emfInfo;
	releaseOutput wmfInfo;
	final static int EMF_TYPE = 1;

	/**
	 * handle must not be null. A record-based handle must be a WmfMetafile and any other an
	 * EnhancedMetafile, or the cast throws ClassCastException.
	 */
	MetafileInfo(MetafileBase handle) {
		if (handle.isRecordBased()) {
			WmfMetafile metafile = (WmfMetafile) handle;
			this.emfInfo = new EmfInfo();
			this.emfInfo.height = metafile.getHeightPixels();
			this.emfInfo.width = metafile.getWidthPixels();
			this.emfInfo.x = (int) metafile.getBoundsX();
			this.emfInfo.y = (int) metafile.getBoundsY();
			this.emfInfo.type = handle.getFileType();
			// The header file size is doubled to give bytes, so 1000 becomes 2000; headerSize
			// below is doubled the same way from header words.
			this.emfInfo.byteSize = metafile.getHeader().getFileSize() * 2;
			this.emfInfo.horizontalResolution = metafile.getHorizontalDpi();
			this.emfInfo.verticalResolution = metafile.getVerticalDpi();
			this.emfInfo.offsetX = 0;
			this.emfInfo.offsetY = 0;
			// In this branch the color depth is read from the header version field.
			this.emfInfo.colorDepth = metafile.getHeader().getVersion();
			this.emfInfo.headerSize = metafile.getHeader().getHeaderWords() * 2;
			this.emfInfo.placeableHeader = new MetafileHeader(metafile.getHeader());
		} else {
			this.wmfInfo = new releaseOutput();
			EnhancedMetafile metafile = (EnhancedMetafile) handle;
			RecordingState info = metafile.getRecordingState();
			// Adding 0.5 before the int cast rounds non-negative values to the nearest integer:
			// 10.6 becomes 11 and 10.4 becomes 10.
			this.wmfInfo.x = (int) (metafile.getBoundsX() + 0.5);
			this.wmfInfo.y = (int) (metafile.getBoundsY() + 0.5);
			this.wmfInfo.width = (int) (metafile.getWidthPixels() + 0.5);
			this.wmfInfo.height = (int) (metafile.getHeightPixels() + 0.5);
			this.wmfInfo.horizontalResolution = metafile.getHorizontalDpi();
			this.wmfInfo.verticalResolution = metafile.getVerticalDpi();
			this.wmfInfo.type = handle.getFileType();
			this.wmfInfo.colorDepth = metafile.getColorDepth();
			this.wmfInfo.byteSize = info.byteSize;
			// With flags set to 1 here, hasEmfPlusDualFlag is true for an object built this way
			// whenever its type is 4 or higher.
			this.wmfInfo.flags = 1;
			// The header size is the recorded byte size plus 80.
			this.wmfInfo.headerSize = info.byteSize + 80;
			this.wmfInfo.offsetX = 0;
			this.wmfInfo.offsetY = 0;
		}
	}

	public int getType() {
		if (!this.isWmf()) {
			return this.wmfInfo.type;
		}
		return this.emfInfo.type;
	}

	public int getByteSize() {
		if (!this.isWmf()) {
			return this.wmfInfo.byteSize;
		}
		return this.emfInfo.byteSize;
	}

	public int getColorDepth() {
		if (!this.isWmf()) {
			return this.wmfInfo.colorDepth;
		}
		return this.emfInfo.colorDepth;
	}

	public float getHorizontalResolution() {
		if (!this.isWmf()) {
			return this.wmfInfo.horizontalResolution;
		}
		return this.emfInfo.horizontalResolution;
	}

	public float getVerticalResolution() {
		if (!this.isWmf()) {
			return this.wmfInfo.verticalResolution;
		} else {
			return this.emfInfo.verticalResolution;
		}
	}

	public Rectangle2 getBounds() {
		if (!this.isWmf()) {
			return new Rectangle2(this.wmfInfo.x, this.wmfInfo.y, this.wmfInfo.width, this.wmfInfo.height);
		} else {
			return new Rectangle2(this.emfInfo.x, this.emfInfo.y, this.emfInfo.width, this.emfInfo.height);
		}
	}

	/**
	 * True only when emfInfo is set and its type is WMF or WMF_PLACEABLE. Throws ArgumentException
	 * when neither holder is set.
	 */
	public boolean isWmf() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		return this.emfInfo != null && (this.emfInfo.type == 1 || this.emfInfo.type == 2);
	}

	public boolean isWmfPlaceable() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		return this.emfInfo != null && this.emfInfo.type == 2;
	}

	public boolean isEmf() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		return this.wmfInfo != null && this.wmfInfo.type == 3;
	}

	/**
	 * The EMF tests read only wmfInfo: the EMF family means type 3 or higher, and the GDI+ family
	 * means 4 or higher.
	 */
	public boolean isEmfFamily() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		return this.wmfInfo != null && this.wmfInfo.type >= 3;
	}

	public boolean isEmfPlusFamily() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		return this.wmfInfo != null && this.wmfInfo.type >= 4;
	}

	public boolean isEmfPlusDual() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		return this.wmfInfo != null && this.wmfInfo.type == 5;
	}

	public boolean isEmfPlusOnly() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		return this.wmfInfo != null && this.wmfInfo.type == 4;
	}

	public boolean hasEmfPlusDualFlag() {
		return this.isEmfPlusFamily() && (this.wmfInfo.flags & 1) != 0;
	}

	/**
	 * Only the WMF branch stores a placeable header, so a snapshot of any other metafile throws
	 * here.
	 */
	public MetafileHeader getPlaceableHeader() {
		if (this.emfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		return this.emfInfo.placeableHeader;
	}

	public int getHeaderSize() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		if (!this.isWmf()) {
			return this.wmfInfo.headerSize;
		}

		return this.emfInfo.headerSize;
	}

	public int getOffsetX() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		if (!this.isWmf()) {
			return this.wmfInfo.offsetX;
		}

		return this.emfInfo.offsetX;
	}

	public int getOffsetY() {
		if (this.emfInfo == null && this.wmfInfo == null) {
			throw new ArgumentException("Invalid state");
		}

		if (!this.isWmf()) {
			return this.wmfInfo.offsetX;
		}

		return this.emfInfo.offsetY;
	}
}
