/*
 * Classifies an audio byte array by testing its leading bytes against a list of masked signatures.
 * It exposes the MIME type and extension paired with the first signature that matches. All
 * detection happens once in the constructor, and the getters return null when nothing matched.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

public class AudioFormatDetector {

	private final byte[] data;
	private final String mimeType;
	private final String extension;
	private final boolean detected;
	/**
	 * Holds two strings per signature, MIME type then extension, so signature i maps to entries 2i
	 * and 2i+1.
	 */
	private static final String[] FORMAT_INFO = new String[]{
			"audio/wav",
			"wav",
			"audio/x-ms-wma",
			"wma",
			"audio/unknown",
			"mp3",
			"audio/unknown",
			"mp3",
			"audio/unknown",
			"m4a"
	};
	// The high byte of each entry masks out bits that are not compared.
	private static final int[][] SIGNATURES =
			{
					new int[]{0x52, 0x49, 0x46, 0x46, 0xff00, 0xff00, 0xff00, 0xff00, 0x57, 0x41, 0x56, 0x45, 0x66, 0x6d, 0x74, 0x20}, // wav
					new int[]{0x30, 0x26, 0xb2, 0x75, 0x8e, 0x66, 0xcf, 0x11, 0xa6, 0xd9, 0x00, 0xaa, 0x00, 0x62, 0xce, 0x6c},  // wma
					new int[]{0x49, 0x44, 0x33},  // mp3 case 1
					new int[]{0xff, 0x1ff0},      // mp3 case 2
					new int[]{0x00, 0x00, 0x00, 0xff00, 0x66, 0x74, 0x79, 0x70, 0x4d, 0x34, 0x41, 0x20}  // m4a
			};
	private static int maxSignatureLength = 0;

	static {
		for (int[] signature : SIGNATURES) {
			if (signature.length > maxSignatureLength) {
				maxSignatureLength = signature.length;
			}
		}
	}


	/**
	 * Input must be strictly longer than the longest signature (16 entries, so 17 bytes or more),
	 * which also keeps findSignature from indexing past the end of data.
	 */
	public AudioFormatDetector(byte[] data) {
		this.data = data;

		int signatureIndex;
		// check if audio
		if (this.data != null && this.data.length > maxSignatureLength
				&& (signatureIndex = findSignature()) >= 0) {
			this.detected = true;
			mimeType = FORMAT_INFO[signatureIndex * 2];
			extension = FORMAT_INFO[signatureIndex * 2 + 1];
		} else {
			this.detected = false;
			mimeType = null;
			extension = null;
		}
	}

	private int findSignature() {
		for (int i = 0; i < SIGNATURES.length; ++i) {
			int[] signature = SIGNATURES[i];
			boolean found = true;
			for (int j = 0; j < signature.length; ++j) {
				final int signatureComponent = signature[j];
				// For 0x1ff0 the high byte is 0x1f, so mask is 0xe0 and only the top three bits of
				// the data byte must equal those of 0xf0; for 0xff00 the mask is 0, so any byte
				// matches.
				final byte mask = (byte)~((signatureComponent & 0xffff) >> 8);

				if ((mask & 0xff & (signatureComponent & 0xffff)) != (mask & 0xff & (data[j] & 0xff))) {
					found = false;
					break;
				}
			}
			if (found) {
				return i;
			}
		}
		return -1;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final String getExtension() {
		return extension;
	}

	public final boolean isDetected() {
		return detected;
	}
}
