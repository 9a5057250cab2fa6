/*
 * Passes its input string unchanged to the Ean13CheckGenerator constructor and adds nothing else.
 */
package com.belvovio.parser.internal.barcode.checksum;

class ChecksumDerivedA extends Ean13CheckGenerator {

	public ChecksumDerivedA(String s) {

		super(s);
	}

}
