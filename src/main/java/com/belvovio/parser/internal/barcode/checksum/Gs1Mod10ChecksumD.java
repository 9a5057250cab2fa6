/*
 * Adds nothing beyond passing its input to Gs1Mod10ChecksumB, whose check digit it inherits.
 */
package com.belvovio.parser.internal.barcode.checksum;

class Gs1Mod10ChecksumD extends Gs1Mod10ChecksumB {

	public Gs1Mod10ChecksumD(String s) {

		super(s);
	}

}
