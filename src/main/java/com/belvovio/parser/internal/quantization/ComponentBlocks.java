/*
 * Groups block samples by color component into PixelBlockStatistics objects that are created on
 * first use, and carries the block size and the total and block counts that the rate and
 * distortion builders read later. A component has statistics only after addSamples has been called
 * for it.
 */
package com.belvovio.parser.internal.quantization;

import com.belvovio.parser.internal.core.common.shared.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.core.common.shared.ms.System.StringHelper;

class ComponentBlocks {
    private final PixelBlockStatistics[] components;
    private int totalCount;
    private final int componentCount;
    private int blockCount;
    private int blockSize;

    public ComponentBlocks(int blocks, int colors) {
        // One slot per component; each slot stays null until the first addSamples for that
        // component, so getComponent returns null before then.
        components = new PixelBlockStatistics[colors];
        setBlockSize(blocks);
        componentCount = colors;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    public final void setTotalCount(int value) {
        totalCount = value;
    }

    public final int getBlockCount() {
        return blockCount;
    }

    public final void setBlockCount(int value) {
        blockCount = value;
    }

    public final int getBlockSize() {
        return blockSize;
    }

    private void setBlockSize(int value) {
        blockSize = value;
    }

    public final PixelBlockStatistics getComponent(int color) {
        if (color >= components.length)
            throw new IndexOutOfRangeException(StringHelper.format("Component index {0} exceeeds range", new Object[]{color}));
        return components[color];
    }

    public final void addSamples(int color, double[] samples) {
        // Only the first blockSize entries of samples are read, each with its position, so the
        // array must hold at least that many; with blockSize 64, samples[0..63] are passed.
        if (components[color] == null) components[color] = new PixelBlockStatistics(getBlockSize(), color);
        for (int i = 0; i < getBlockSize(); ++i) {
            components[color].addPixelValue(samples[i], i);
        }
    }
}
