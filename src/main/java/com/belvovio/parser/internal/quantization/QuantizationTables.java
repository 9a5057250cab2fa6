/*
 * Stores, for each color component number, the chosen quantization indices together with the rate
 * and distortion each index costs. addComponent fills the three maps together. Readers fetch the
 * indices as bytes, and copy produces a deep clone of the whole object.
 */
package com.belvovio.parser.internal.quantization;

import com.belvovio.parser.internal.core.common.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.streams2.ObjectCloner;
import com.belvovio.parser.internal.core.common.shared.internal.errors.StateException;
import com.belvovio.parser.internal.core.common.shared.ms.System.DisposableAttribute;

@DisposableAttribute
public class QuantizationTables {
    private final Dictionary<Integer, int[]> quantIndices;
    private final Dictionary<Integer, int[]> rates;
    private final Dictionary<Integer, double[]> distortions;

    public QuantizationTables(int colors) {
        quantIndices = new Dictionary<Integer, int[]>();
        rates = new Dictionary<Integer, int[]>();
        distortions = new Dictionary<Integer, double[]>();
    }

    public final int getComponentCount() {
        // The count comes from the index map alone.
        return quantIndices.size();
    }

    public final QuantizationTables copy() {
        // The result shares no mutable state with this object only as far as
        // ObjectCloner.deepClone copies it.
        return (QuantizationTables) ObjectCloner.deepClone(this);
    }

    public final byte[] getComponentIndices(byte colorNum) {
        // colorNum is read as unsigned, so byte -1 becomes 255. The range check against the map
        // size assumes components were added with numbers 0 to size-1.
        if ((colorNum & 0xff) < 0 || (colorNum & 0xff) >= quantIndices.size()) {
            throw new StateException("Color component number is out of range");
        }

        int[] indices = quantIndices.get_Item(colorNum & 0xff);
        byte[] result = new byte[indices.length];
        for (int i = 0; i < result.length; ++i) {
            // The cast to byte keeps the low 8 bits of each index, so 300 becomes 44.
            result[i] = (byte) quantIndices.get_Item(colorNum & 0xff)[i];
        }
        return result;
    }

    void addComponent(int color, int[] indices, int[] compressionRates, double[] distortion) {
        quantIndices.addItem(color, indices);
        rates.addItem(color, compressionRates);
        distortions.addItem(color, distortion);
    }
}
