/*
 * Passes its input string unchanged to the Ean13CheckGenerator constructor and adds nothing else.
 */
package com.belvovio.parser.internal.barcode.checksum;

class ChecksumDerivedC extends Ean13CheckGenerator {

	public ChecksumDerivedC(String s) {

		super(s);
	}

}
