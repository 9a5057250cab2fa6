/*
 * Adds nothing beyond passing its input to Code128ChecksumAlt, whose checksum it inherits.
 */
package com.belvovio.parser.internal.barcode.checksum;

class Code128ChecksumVariantS extends Code128ChecksumAlt {

	public Code128ChecksumVariantS(String s) {

		super(s);
	}

}
