/*
 * Static helpers that count how many positions differ between two same-length arrays, or narrow an
 * int array to bytes and hash it with Hashing.hash. The hashing helpers return the byte key
 * through key[0] and the hash through hash[0], so callers pass in one-element arrays.
 */
package com.belvovio.parser.internal.engine.api.base.internal.binarization;

import com.belvovio.parser.internal.c.a.b.internal.barcode.Hashing;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.util.Arrays;

class ArrayUtils {

	/**
	 * Counts positions whose bytes differ; arrays of unequal length throw ArgumentException2, and
	 * two empty arrays give 0.
	 */
	public static int countMismatches(byte[] array1, byte[] array2) {
		if (array1.length != array2.length) {
			throw new ArgumentException2("Arrays must be same size");
		}
		int keyVerificationErrors = 0;
		for (int i = 0; i < array1.length; i++) {
			if (array1[i] != array2[i]) {
				keyVerificationErrors++;
			}
		}
		return keyVerificationErrors;
	}

	/**
	 * Counts positions where the absolute difference is strictly above threshold, e.g. {1,5,9} and
	 * {2,5,3} with threshold 1 give differences 1, 0, 6 and a count of 1.
	 */
	public static int countExceeding(int[] array1, int[] array2, int threshold) {
		if (array1.length != array2.length) {
			throw new ArgumentException2("Arrays must be same size");
		}
		int bigErrors = 0;
		for (int i = 0; i < array1.length; i++) {
			if (threshold < MathUtil.abs(array1[i]
					- array2[i])) {
				++bigErrors;
			}
		}
		return bigErrors;
	}

	public static int countExceeding(float[] array1, float[] array2, float threshold) {
		if (array1.length != array2.length) {
			throw new ArgumentException2("Arrays must be same size");
		}
		int bigErrors = 0;
		for (int i = 0; i < array1.length; i++) {
			if (threshold < MathUtil.abs(array1[i]
					- array2[i])) {
				++bigErrors;
			}
		}
		return bigErrors;
	}

	public static void packAndHash(int[] pts, long[] hash, byte[][] key) {
		pts = Arrays.copyOf(pts, pts.length);
		byte[] bytePts = new byte[pts.length];
		for (int i = 0; i < pts.length; ++i) {
			// Each int keeps only its low 8 bits, so 300 becomes 44.
			bytePts[i] = (byte) pts[i];
		}
		long localHash = Hashing.hash(bytePts);
		key[0] = bytePts;
		hash[0] = localHash;
	}

	public static void trimAndHash(int[] pts, long[] hash, byte[][] key) {
		int initialPads = -1;
		int endCount = -1;
		for (int i = 0; i < pts.length && pts[i] != 0; ++i) {
			++initialPads;
		}
		for (int i = pts.length - 1; 0 <= i && pts[i] != 0; i--) {
			++endCount;
		}
		// Leading and trailing runs of nonzero values are dropped: {5,7,0,1,2,0,9} gives
		// initialPads 1, endCount 0 and trim 4, and keeps {0,1,2,0}. A trim of 2 or less, or one
		// equal to the length, hashes a full copy instead.
		int trim = pts.length - initialPads - 1 - endCount - 1;
		if (trim > 2 && pts.length > trim) {
			int[] reducedPixels = new int[trim];
			System.arraycopy(pts, initialPads + 1, reducedPixels, 0, reducedPixels.length);
			pts = reducedPixels;
		} else {
			pts = (int[]) pts.clone();
		}
		byte[] bytePts = new byte[pts.length];
		for (int i = 0; i < pts.length; ++i) {
			bytePts[i] = (byte) pts[i];
		}
		long localHash = Hashing.hash(bytePts);
		key[0] = bytePts;
		hash[0] = localHash;
	}
}
