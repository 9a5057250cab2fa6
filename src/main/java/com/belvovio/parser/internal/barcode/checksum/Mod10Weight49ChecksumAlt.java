/*
 * Adds nothing beyond passing its input to Mod10Weight49Checksum, whose check digit it inherits.
 */
package com.belvovio.parser.internal.barcode.checksum;

class Mod10Weight49ChecksumAlt extends Mod10Weight49Checksum {

	public Mod10Weight49ChecksumAlt(String s) {

		super(s);
	}

}
