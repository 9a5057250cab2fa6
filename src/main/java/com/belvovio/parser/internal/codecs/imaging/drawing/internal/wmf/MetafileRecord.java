/*
 * Abstract base for metafile records. Each subclass reads its payload from a byte array, reports a
 * type code and a payload size, and writes the payload back at a given index. The record size is a
 * fixed header of six plus the payload. writeRecord returns the index just past what it wrote, so
 * records can be written one after another into the same array. remapIndex and play are no-op
 * hooks that subclasses may override, and mapIndex is the shared helper for translating a stored
 * index through a renumbering map.
 */
package com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf;

import java.io.IOException;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.emf.Metafile2;

public abstract class MetafileRecord implements EmfRecord2 {
	public static final int HEADER_SIZE = 6;

	/**
	 * Record type codes kept as shorts; the base class itself does not read any of them.
	 */
	public static final short RECORD_TYPE_0 = 0;
	public static final short RECORD_TYPE_30 = 30;
	public static final short RECORD_TYPE_53 = 53;
	public static final short RECORD_TYPE_55 = 55;
	public static final short RECORD_TYPE_247 = 247;
	public static final short RECORD_TYPE_258 = 258;
	public static final short RECORD_TYPE_259 = 259;
	public static final short RECORD_TYPE_260 = 260;
	public static final short RECORD_TYPE_261 = 261;
	public static final short RECORD_TYPE_262 = 262;
	public static final short RECORD_TYPE_263 = 263;
	public static final short RECORD_TYPE_264 = 264;
	public static final short RECORD_TYPE_295 = 295;
	public static final short RECORD_TYPE_298 = 298;
	public static final short RECORD_TYPE_299 = 299;
	public static final short RECORD_TYPE_300 = 300;
	public static final short RECORD_TYPE_301 = 301;
	public static final short RECORD_TYPE_302 = 302;
	public static final short RECORD_TYPE_313 = 313;
	public static final short RECORD_TYPE_322 = 322;
	public static final short RECORD_TYPE_329 = 329;
	public static final short RECORD_TYPE_496 = 496;
	public static final short RECORD_TYPE_505 = 505;
	public static final short RECORD_TYPE_513 = 513;
	public static final short RECORD_TYPE_521 = 521;
	public static final short RECORD_TYPE_522 = 522;
	public static final short RECORD_TYPE_523 = 523;
	public static final short RECORD_TYPE_524 = 524;
	public static final short RECORD_TYPE_525 = 525;
	public static final short RECORD_TYPE_526 = 526;
	public static final short RECORD_TYPE_527 = 527;
	public static final short RECORD_TYPE_529 = 529;
	public static final short RECORD_TYPE_531 = 531;
	public static final short RECORD_TYPE_532 = 532;
	public static final short RECORD_TYPE_544 = 544;
	public static final short RECORD_TYPE_552 = 552;
	public static final short RECORD_TYPE_561 = 561;
	public static final short RECORD_TYPE_564 = 564;
	public static final short RECORD_TYPE_762 = 762;
	public static final short RECORD_TYPE_763 = 763;
	public static final short RECORD_TYPE_764 = 764;
	public static final short RECORD_TYPE_804 = 804;
	public static final short RECORD_TYPE_805 = 805;
	public static final short RECORD_TYPE_1040 = 1040;
	public static final short RECORD_TYPE_1042 = 1042;
	public static final short RECORD_TYPE_1045 = 1045;
	public static final short RECORD_TYPE_1046 = 1046;
	public static final short RECORD_TYPE_1048 = 1048;
	public static final short RECORD_TYPE_1049 = 1049;
	public static final short RECORD_TYPE_1051 = 1051;
	public static final short RECORD_TYPE_1055 = 1055;
	public static final short RECORD_TYPE_1065 = 1065;
	public static final short RECORD_TYPE_1078 = 1078;
	public static final short RECORD_TYPE_1313 = 1313;
	public static final short RECORD_TYPE_1336 = 1336;
	public static final short RECORD_TYPE_1352 = 1352;
	public static final short RECORD_TYPE_1564 = 1564;
	public static final short RECORD_TYPE_1565 = 1565;
	public static final short RECORD_TYPE_1574 = 1574;
	public static final short RECORD_TYPE_1791 = 1791;
	public static final short RECORD_TYPE_2071 = 2071;
	public static final short RECORD_TYPE_2074 = 2074;
	public static final short RECORD_TYPE_2096 = 2096;
	public static final short RECORD_TYPE_2338 = 2338;
	public static final short RECORD_TYPE_2368 = 2368;
	public static final short RECORD_TYPE_2610 = 2610;
	public static final short RECORD_TYPE_2851 = 2851;
	public static final short RECORD_TYPE_2881 = 2881;
	public static final short RECORD_TYPE_3379 = 3379;
	public static final short RECORD_TYPE_3907 = 3907;

	/**
	 * In the subclasses shown, this fills the record's fields from data starting at index;
	 * recordSize is passed along, and none of those subclasses reads it.
	 */
	public abstract void write(byte[] data, int index, int recordSize)
			throws DataFormatException2, IOException;

	public abstract int getType();

	public abstract int getPayloadSize();

	/**
	 * Header plus payload in the same units writeRecord advances by, which is bytes in the
	 * subclasses shown. Example: a 4-byte point payload gives 10.
	 */
	public int getRecordSize() {
		return MetafileRecord.HEADER_SIZE + getPayloadSize();
	}

	/**
	 * Writes only the payload at index and returns the position right after it, which the caller
	 * uses as the next record's index.
	 */
	public abstract int writeRecord(byte[] data, int index);

	public void remapIndex(int[] map) {
	}

	/**
	 * Indexes outside the map, negative ones included, come back unchanged. A valid index looks up
	 * a one-based entry and subtracts one. Example: with map {3, 1}, index 0 gives 2, index 1
	 * gives 0 and index 5 stays 5. A map entry of 0 gives -1, and results beyond the short range
	 * wrap on the cast.
	 */
	protected short mapIndex(int[] map, short index) {
		if (index < 0 || index >= map.length) {
			return index;
		}

		// map entries are one-based
		int mappedIndex = map[index];
		return (short) (mappedIndex - 1);
	}

	/**
	 * Default does nothing, so records that draw nothing need no override.
	 */
	public void play(GraphicsContext graphics, Metafile2 parent, int index)
			throws DataFormatException2 {
	}

	protected MetafileRecord() {
	}
}
