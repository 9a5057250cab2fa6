/*
 * Adds nothing beyond passing its input to Gs1Mod10Checksum, whose check digit it inherits.
 */
package com.belvovio.parser.internal.barcode.checksum;

class Gs1Mod10ChecksumB extends Gs1Mod10Checksum {

	public Gs1Mod10ChecksumB(String s) {

		super(s);
	}

}
