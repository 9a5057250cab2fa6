/*
 * Stores, per colour component number, the chosen quantization values together with the rate and
 * distortion at each position, in three ResourceMaps that addComponent fills together. Each getter
 * checks the component number against the size of the map it reads. computePsnr and getRate derive
 * summary figures from the stored arrays.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p323.QuantizationMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ObjectCloner;
import com.belvovio.parser.internal.c.a.p.internal.l53t.ProcessingException;
import com.belvovio.parser.internal.c.a.p.internal.l60l.RenderingContext;

@RenderingContext
public class QuantizationTables {
    private final ResourceMap<int[]> quantValues;
    private final ResourceMap<int[]> rates;
    private final ResourceMap<double[]> distortionValues;

    public QuantizationTables() {
        this.quantValues = new ResourceMap<>();
        this.rates = new ResourceMap<>();
        this.distortionValues = new ResourceMap<>();
    }

    /**
     * Used by of, which takes the maps as given; nothing here checks that the three maps hold the
     * same components.
     */
    private QuantizationTables(ResourceMap<int[]> quantValues, ResourceMap<int[]> rates, ResourceMap<double[]> distortionValues) {
        this.quantValues = quantValues;
        this.rates = rates;
        this.distortionValues = distortionValues;
    }

    public int getComponentCount() {
        return this.quantValues.size();
    }

    public static QuantizationTables of(ResourceMap<int[]> quantValues, ResourceMap<int[]> rates, ResourceMap<double[]> distortionValues) {
        return new QuantizationTables(quantValues, rates, distortionValues);
    }

    public QuantizationTables copy() {
        return (QuantizationTables) ObjectCloner.deepCopy(this);
    }

    /**
	 * Calculates total Peak Signal-to-Noise Ratio
	 */
	public static double computePsnr(double[] distortions, int maxSampleCoeff) {
		// Together with the total-error check, this guard keeps both logarithms finite.
		if (maxSampleCoeff <= 0) {
			throw new ProcessingException("Maximum sample coefficient should be positive");
		}
		double totalError = QuantizationMath.sumDoubles(distortions);
		if (totalError <= 0) {
			throw new ProcessingException("Total error should be positive to calculate PSNR");
		}
		// Uses the summed error, not a mean: a maximum of 255 and a total of 10 give 20 × 2.4065 −
		// 10 × 1 ≈ 38.13 dB.
		double result = 20 * MathUtils.log10(maxSampleCoeff) - 10 * MathUtils.log10(totalError);
        return result;
	}

	public double getRate(int componentNumber, int multiplyFactor) {
		if (multiplyFactor <= 0) {
			throw new ProcessingException("BPP scale coefficient should be positive");
		}
		// The range is checked against the rates map, which can differ in size from quantValues
		// when the tables are built through of.
		if ((componentNumber < 0) || (componentNumber  >= this.rates.size())) {
			throw new ProcessingException("Color component number is out of range");
		}
        // The sum is widened to double before dividing, so the fraction is kept: 130 / 64 gives
        // 2.03125.
        return (double) QuantizationMath.sumInts(this.rates.get(componentNumber)) / multiplyFactor;
	}

	public double getDistortion(int componentNumber) {
		if (componentNumber < 0 || componentNumber >= this.distortionValues.size()) {
			throw new ProcessingException("Color component number is out of range");
		}
		return QuantizationMath.sumDoubles(this.distortionValues.get(componentNumber));
	}	
	
	public int[] getQuantValues(int componentNumber) {
		if (componentNumber < 0 || componentNumber >= this.quantValues.size()) {
			throw new ProcessingException("Color component number is out of range");
		}
		return this.quantValues.get(componentNumber);
	}

	public byte[] getQuantValuesAsBytes(byte componentNumber) {
        // Masking with 0xFF reads the byte as unsigned, so (byte) 200 selects component 200 rather
        // than −56, and no negative check is needed.
        int index = componentNumber & 0x00FF;
		if (index >= this.quantValues.size()) {
			throw new ProcessingException("Color component number is out of range");
		}
		int[] vals = this.quantValues.get(index);
		byte[] bytes = new byte[vals.length];
		for (int i = 0; i < bytes.length; i++) {
			// The cast keeps the low 8 bits: 200 is stored as the byte −56, which reads back as
			// 200 when masked, while 256 becomes 0.
			bytes[i] = (byte) vals[i];
		}
		return bytes;
	}

	public void addComponent(int num, int[] quanValue, int[] rate, double[] distortion) {
        // All three arrays go under the same number, so a component index that is valid for one
        // getter is valid for the others.
        this.quantValues.set(num, quanValue);
        this.rates.set(num, rate);
        this.distortionValues.set(num, distortion);
	}
}
