/*
 * Carries the settings a decoding run needs: the target decode type, the checksum mode, the
 * Australia Post settings, whether incorrect barcodes are allowed, and the abort check consulted
 * during work.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.AustraliaPostSettings;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;

class DecodeOptions {
	BaseDecodeType decodeType;
	ChecksumValidation checksumValidation;
	AustraliaPostSettings australiaPostSettings;
	boolean allowIncorrect;
	AbortCheck context;

	/**
	 * Defaults are no decode type, default checksum validation, fresh postal settings, incorrect
	 * barcodes rejected, and a NeverAbort check.
	 */
	DecodeOptions() {
		this.decodeType = DecodeType.NONE;
		this.checksumValidation = ChecksumValidation.DEFAULT;
		this.australiaPostSettings = new AustraliaPostSettings();
		this.allowIncorrect = false;
		this.context = new NeverAbort();
	}

	/**
	 * Builds a new AustraliaPostSettings from the other's instead of sharing that object, while
	 * the abort check object is shared.
	 */
	DecodeOptions(DecodeOptions other) {
		this.checksumValidation = other.checksumValidation;
		this.australiaPostSettings = new AustraliaPostSettings(
				other.australiaPostSettings);
		this.allowIncorrect = other.allowIncorrect;
		this.decodeType = other.decodeType;
		this.context = other.context;
	}
}
