/*
 * Scans records through the WmfRecordPlayer base and keeps the image bytes found in a record with
 * function 3907; drawObject returns them.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.ImageUtils;

class ThumbnailResource extends WmfRecordPlayer {
	/**
	 * Stays null until a matching record is read; a later matching record replaces it.
	 */
	private byte[] data;

	@Override
	protected boolean dispatchRecord(int recordFunction, int recordSize) {
		switch (recordFunction) {
			case 523:
				return true;
			case 524:
				return true;
			case 3907: {
				// Records too short for the 22-byte prefix are skipped without reading.
				if (recordSize < 22) {
					return false;
				}
				// skip the 22 bytes that precede the data
				getRecordReader().getStream().setPosition(getRecordReader().getStream().getPosition() + 22L);
				// The rest of the record is read as image data, e.g. recordSize 122 leaves 100
				// bytes.
				data = ImageUtils.getImageInfoByType(getRecordReader(), recordSize - 22);
				return false;
			}
			default:
				return false;
		}
	}

	byte[] drawObject() {
		return this.data;
	}
}
