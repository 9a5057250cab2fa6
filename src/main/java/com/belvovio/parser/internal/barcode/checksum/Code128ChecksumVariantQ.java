/*
 * Adds nothing beyond passing its input to Code128Checksum, whose checksum it inherits.
 */
package com.belvovio.parser.internal.barcode.checksum;

class Code128ChecksumVariantQ extends Code128Checksum {

	public Code128ChecksumVariantQ(String s) {

		super(s);
	}

}
