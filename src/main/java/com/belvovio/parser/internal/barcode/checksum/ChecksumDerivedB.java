/*
 * Passes its input string unchanged to the Ean13CheckGenerator constructor and adds nothing else.
 */
package com.belvovio.parser.internal.barcode.checksum;

class ChecksumDerivedB extends Ean13CheckGenerator {

	public ChecksumDerivedB(String s) {

		super(s);
	}

}
