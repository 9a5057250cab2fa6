/*
 * Adds nothing beyond passing its input to the Interleaved25ChecksumCalculator constructor.
 */
package com.belvovio.parser.internal.barcode.checksum;

class WeightedChecksumDerived extends Interleaved25ChecksumCalculator {

	public WeightedChecksumDerived(String s) {

		super(s);
	}

}
