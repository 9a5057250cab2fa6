package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p323.QuantizationMath;
import com.belvovio.parser.internal.c.a.p.internal.l53t.ProcessingException;

/**
 * Represents distortion matrix for a single color component. Number of rows
 * equals block size, number of columns equals maximum quantization value.
 */
public class DistortionMatrix {
	private final double[][] values;
	private final int distortions;
	private final int maxValue;

	/**
	 * Allocates one row per block position, each holding maxValue columns indexed through
	 * QuantizationMath.toIndex.
	 */
	public DistortionMatrix(int distortions, int maxValue) {
		values = new double[distortions][];
		for (int i = 0; i < distortions; i++) {
			getDistortions()[i] = new double[ maxValue ];
		}
		this.distortions = distortions;
		this.maxValue = maxValue;
	}

	public double[][] getDistortions() {
		return values;
	}

	/**
	 * Starts from 0.0, so a matrix with no positive entries reports 0.0. Every row is read using
	 * the first row's length.
	 */
	public double getMaxDistortion() {
		double max = 0.0;
		for (double[] block : getDistortions()) {
			for (int i = 0; i < getDistortions()[0].length; i++) {
				if (block[i] > max) {
					max = block[i];
				}
			}
		}
		return max;
	}

	public double getTotalDistortion() {
		double total = 0;
		for (double[] block : getDistortions()) {
			for (int i = 0; i < getDistortions()[0].length; i++) {
				total += block[i];
			}
		}
		return total;
	}

	/**
	 * Stores the distortion averaged over pixelsCount samples rather than the raw sum.
	 */
	public void setDistortion(final int pixel, final int quant, final double distortion, int pixelsCount) {
		if (pixel > this.distortions) {
			throw new IndexOutOfRangeException("Pixel number exceeds block size");
		}
		if (quant > this.maxValue) {
			throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");
		}
		this.values[pixel][QuantizationMath.toIndex(quant)] = distortion / pixelsCount;
	}

	/**
	 * Squared error of a component against its quantized reconstruction, weighted by how many
	 * samples share the value. For example, pixelValue 10 and quantVal 3 give mu = 10 / 6 = 1
	 * (integer division), so dis = component - 3.
	 */
	public static double computeDistortion(final double component, final int pixelValue, final int bucketsCount, final int quantVal) {
		int mu = pixelValue / (quantVal << 1);
		double dis = component - (quantVal * mu);
		return bucketsCount * dis * dis;
	}

	public double[] getDistortionsFor(int[] quantVals) {
		double[] result = new double[quantVals.length];
		for (int i = 0; i < quantVals.length; i++) {
			int intVal = QuantizationMath.toIndex(quantVals[i]);
			if ((i < this.distortions) && (intVal < this.maxValue)) {
				result[i] = this.getDistortions()[i][intVal];
			}
		}
		return result;
	}

	/**
	 * Scales matrix's elements to integers, trying decreasing scale factors
	 * until no scaled element overflows
	 *
	 * @return Discretized matrix
	 */
	public int[][] discretize() {
		int[][] intDist = new int[distortions][];
		for (int i = 0; i < distortions; i++) {
			intDist[i] = new int[maxValue];
		}
		// Tries scalers 5000, 4000, 3000, 2000, 1000 and 0. Zero is turned into 1 inside
		// scaleInto, so the last attempt keeps the unscaled integer part.
		for (int scaler = 5000; scaler >= 0; scaler -= 1000) {
			// A single-element array acts as an out-parameter, so scaleInto can write into the
			// shared int matrix.
			int[][][] outData = new int[][][] {intDist};
			boolean result = scaleInto(outData, scaler);			
			intDist = outData[0];
			if (result) {
				return intDist;
			}
		}
		throw new ProcessingException("Distortions discretization error");
	}

	/**
	 * Writes scaled values in place and stops at the first negative or out-of-range one. Entries written before
	 * that stop stay in the array until the next attempt overwrites them.
	 */
	private boolean scaleInto(int[][][] outData, int scaler) {

		// fix zero scaler
		if (scaler == 0) {
			scaler += 1;
		}

		for (int block = 0; block < distortions; block++) {
			for (int value = 0; value < maxValue; value++) {
				double scaled = getDistortions()[block][value] * scaler;
				int sc = (int) scaled;
				if (sc < 0 || scaled > Integer.MAX_VALUE) {
					return false;
				}

				outData[0][block][value] = sc;
			}
		}
		return true;
	}
}
