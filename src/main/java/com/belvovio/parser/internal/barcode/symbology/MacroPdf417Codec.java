/*
 * Builds the macro control block codewords for one Macro PDF417 segment from the options object
 * held by the codec. The block opens with 928, then the zero-padded segment index and the file ID.
 * Optional fields follow, each written as 923, a field number and the encoded value, and the block
 * may end with 922. Numeric values pass through a NUMERIC-mode Pdf417Encoder with a leading 902
 * removed. Strings use text compaction or, when an ECI encoding is set, byte compaction, and the
 * file ID uses a direct base-900 split.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417CompactionMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417MacroTerminator;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.DoubleHelper;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.generics.ObjectList;
import com.belvovio.parser.internal.barcode.options.Pdf417ExtendedOptions;
import com.belvovio.parser.internal.pdf417.Pdf417Encoder;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.qr.encoder.EciEncoder;

/// <summary>
/// Implements a Macro PDF417 encoder.
/// </summary>
public class MacroPdf417Codec extends Pdf417Codec {
	/**
	 * The base constructor runs first; the macro options are then kept so the validity check and
	 * the codeword builder can read them.
	 */
	public MacroPdf417Codec(Pdf417ExtendedOptions encodeParams) {
		super(encodeParams);
		this.macroOptions = encodeParams.getMacroOptions();
	}

	/**
	 * Dropped from the front of numeric-mode encoder output so only value codewords land in a
	 * macro field.
	 */
	private static final int LEADING_CODEWORD = 902;
	/**
	 * Written before every optional field, followed by one of the field numbers below.
	 */
	private static final int MACRO_OPTION_PREFIX = 923;

	/**
	 * Field numbers written after 923; the builder emits them in the order 1, 0, 3, 4, 2, 5, 6,
	 * not in numeric order.
	 */
	private static final int SEGMENT_COUNT_OPTION = 1;
	private static final int FILE_ID_OPTION = 0;
	private static final int TIMESTAMP_OPTION = 2;
	private static final int SENDER_OPTION = 3;
	private static final int ADDRESSEE_OPTION = 4;
	private static final int FILE_SIZE_OPTION = 5;
	private static final int CHECKSUM_OPTION = 6;

	/**
	 * Upper bound the validity check applies to the segment index, not to the file ID.
	 */
	private static final int MAX_FILE_ID = 99998;
	private static final int MACRO_START = 928;
	private static final int MACRO_END = 922;

	@Override
	protected boolean isMacroOptionsValid() {
		// Needs non-null options, a non-negative file ID and a segment index from 0 to 99998
		// inclusive; segment count and the optional fields are not checked here.
		return this.macroOptions != null && this.macroOptions.getFileId() >= 0 && this.macroOptions.getSegmentIndex() >= 0 && this.macroOptions.getSegmentIndex() <= MAX_FILE_ID;
	}

	@Override
	public IntList getMacroCodewords() {
		IntList codewords = new IntList();

		// macro start
		codewords.add(MACRO_START);

		// segment index and file ID
		codewords.addRange(encodeNumeric(StringHelper.padLeft(IntFormatter.format(this.macroOptions.getSegmentIndex()), 5, (char)'0')));
		// The segment index just added was padded to five digits first, so index 7 is encoded as
		// "00007". The file ID instead is split into base-900 digits directly, e.g. 1234567
		// becomes 1, 471, 667.
		codewords.addRange(MacroPdf417Codec.encodeBase900(this.macroOptions.getFileId()));

		// Each optional field is written only when present: counts, sizes and checksums must be
		// above zero, and strings non-null and non-empty.
		if (this.macroOptions.getSegmentCount() > 0) {
			ObjectList<Integer> optionValue;
			optionValue = encodeNumeric(Integer.toString(this.macroOptions.getSegmentCount()));
			codewords.add(MACRO_OPTION_PREFIX);
			codewords.add(SEGMENT_COUNT_OPTION);
			codewords.addRange(optionValue);
		}

		if (!StringHelper.isNullOrEmpty(this.macroOptions.getFileName())) {
			ObjectList<Integer> optionValue = encodeTextOrBytes(this.macroOptions.getFileName());
			codewords.add(MACRO_OPTION_PREFIX);
			codewords.add(FILE_ID_OPTION);
			codewords.addRange(optionValue);
		}

		if (!StringHelper.isNullOrEmpty(this.macroOptions.getSender())) {
			ObjectList<Integer> optionValue = encodeTextOrBytes(this.macroOptions.getSender());
			codewords.add(MACRO_OPTION_PREFIX);
			codewords.add(SENDER_OPTION);
			codewords.addRange(optionValue);
		}

		if (!StringHelper.isNullOrEmpty(this.macroOptions.getAddressee())) {
			ObjectList<Integer> optionValue = encodeTextOrBytes(this.macroOptions.getAddressee());
			codewords.add(MACRO_OPTION_PREFIX);
			codewords.add(ADDRESSEE_OPTION);
			codewords.addRange(optionValue);
		}

		// A timestamp equal to a default-constructed DateTime2 counts as absent. Otherwise the
		// value is the seconds between it and new DateTime2(1970L), truncated to long and written
		// as a numeric field.
		if (this.macroOptions.getTimeStamp() != null && !DateTime2.fromJava(this.macroOptions.getTimeStamp()).equals(new DateTime2())) {
			ObjectList<Integer> optionValue = encodeNumeric(DoubleHelper.format((long)DateTime2.fromJava(this.macroOptions.getTimeStamp()).subtract(new DateTime2(1970L)).getTotalSeconds()));
			codewords.add(MACRO_OPTION_PREFIX);
			codewords.add(TIMESTAMP_OPTION);
			codewords.addRange(optionValue);
		}

		if (this.macroOptions.getFileSize() > 0) {
			ObjectList<Integer> optionValue = encodeNumeric(IntFormatter.format(this.macroOptions.getFileSize()));
			codewords.add(MACRO_OPTION_PREFIX);
			codewords.add(FILE_SIZE_OPTION);
			codewords.addRange(optionValue);
		}

		if (this.macroOptions.getChecksum() > 0) {
			ObjectList<Integer> optionValue = encodeNumeric(IntFormatter.format(this.macroOptions.getChecksum()));
			codewords.add(MACRO_OPTION_PREFIX);
			codewords.add(CHECKSUM_OPTION);
			codewords.addRange(optionValue);
		}

		// With AUTO, 922 closes only the last segment: a count of 3 ends segment index 2 but not
		// index 0 or 1, and a count of 0 never triggers it.
		if (this.macroOptions.getTerminator() == Pdf417MacroTerminator.AUTO && this.macroOptions.getSegmentIndex() >= 0 && this.macroOptions.getSegmentCount() >= 1 && this.macroOptions.getSegmentIndex() == this.macroOptions.getSegmentCount() - 1) {
			codewords.add(MACRO_END);
		}

		// SET appends 922 whatever the segment index; AUTO and SET are distinct values, so at most
		// one 922 is added.
		if (this.macroOptions.getTerminator() == Pdf417MacroTerminator.SET) {
			codewords.add(MACRO_END);
		}

		return codewords;
	}

	/**
	 * Runs a NUMERIC-mode Pdf417Encoder over the digit string with the codec's encode settings and
	 * text encoding, then strips a leading 902 if present; an empty result is returned unchanged.
	 */
	private ObjectList<Integer> encodeNumeric(String numberString) {
		Pdf417Encoder encoder = new Pdf417Encoder(numberString, Pdf417CompactionMode.NUMERIC, encodeSettings, codeTextEncoding);
		IntList optionValue = encoder.encode();
		if (optionValue.size() > 0 && ((Integer) optionValue.get(0)).intValue() == LEADING_CODEWORD) {
			optionValue.removeAt(0);
		}

		return optionValue;
	}

	private ObjectList<Integer> encodeTextOrBytes(String str) {
		// A non-zero ECI encoding switches from text compaction to byte compaction.
		if (this.macroOptions.getEciEncoding() != 0) {
			String strByte = "";

			ObjectList<Byte> simpleStringBytes = EciEncoder.encodeForEci(this.macroOptions.getEciEncoding(), str);

			Byte[] bytesArray = new Byte[]{};
			bytesArray = simpleStringBytes.toArray(bytesArray);

			// b & 0xff turns a negative byte into 128 to 255, so each byte becomes exactly one
			// char, e.g. -61 becomes U+00C3.
			for (Byte b : bytesArray) {
				strByte += (char)(b & (char)0xff);
			}

			// Byte compaction gets UTF-8 as its encoding argument, and the resulting codewords are
			// then passed with the ECI value to applyEciEncoding.
			IntList intList = Pdf417Encoder.ByteCompaction.encode(strByte, Encoding2.getUTF8());
			this.applyEciEncoding(intList, this.macroOptions.getEciEncoding());
			return intList;
		} else {
			// Without ECI the string goes through text compaction with the codec's code text
			// encoding.
			return Pdf417Encoder.TextCompaction.encode(str, codeTextEncoding);
		}
	}

	/**
	 * Returns the base-900 digits most significant first: remainders are collected lowest first
	 * and then reversed. Zero needs its own branch because the loop would otherwise yield an empty
	 * list.
	 */
	private static ObjectList<Integer> encodeBase900(int value) {
		if (value == 0) {
			ObjectList<Integer> simpleIntList = new ObjectList<Integer>();
			simpleIntList.add(0);
			return simpleIntList;
		}

		ObjectList<Integer> stackos = new ObjectList<Integer>();
		for (int i = value; i != 0; i /= 900) {
			stackos.add(i % 900);
		}

		stackos.reverse();
		return stackos;
	}
}
