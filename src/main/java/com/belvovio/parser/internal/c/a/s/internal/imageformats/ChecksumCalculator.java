/*
 * Builds an int array as long as the scanner buffer: element 0 is component plus checksumPlaces,
 * then the first size/2+1 entries are overwritten with unsigned buffer bytes, so a 6-byte buffer
 * fills entries 0..3 and leaves 4..5 zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class ChecksumCalculator {

	private FlagScanner scanner;

	ChecksumCalculator(FlagScanner flagScanner) {
		this.scanner = flagScanner;
	}

	int[] compute(int component, int checksumPlaces) throws Exception {
		int[] checksum = new int[this.scanner.getBuffer().size()];
		checksum[0] = (int) ((component & 0xFFFFFFFFL) + (checksumPlaces & 0xFFFFFFFFL));
		if (this.scanner.getBuffer().size() > 0) {
			int checksumLength = this.scanner.getBuffer().size() / 2 + 1;
			byte[] checksumBuffer = this.scanner.getBuffer().toByteArray();
			for (int index = 0; index < checksumLength; index++) {
				if (checksumBuffer[index] != (byte) this.scanner.getContext().getBytes()[index]) {
					ProcessingState.setIndex(150);
				}
				checksum[index] = (int) (checksumBuffer[index] & 0xFF);
			}
			ProcessingState.setFlag(false);
		}
		return checksum;
	}
}
