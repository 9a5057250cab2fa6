/*
 * Keeps one ComponentData per colour component, created lazily by the first addSamples call for
 * that component and fed one sample per position within a block. Block and sample counts are set
 * separately and only stored here. isComplete passes the block count to every component and
 * dereferences each slot, so every component below componentCount must have received samples
 * first.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;

public class ComponentStatistics {
	private final ComponentData[] components;
	private final int componentCount;
	private final int blockSize;
	private int blockCount;
	private int sampleCount;

	public ComponentStatistics(int blockSize, int componentCount) {
		this.components = new ComponentData[componentCount];
		this.blockSize = blockSize;
		this.componentCount = componentCount;
	}

	public int getBlockCount() {
		return this.blockCount;
	}

	public void setBlockCount(int value) {
		this.blockCount = value;
	}

	public int getSampleCount() {
		return this.sampleCount;
	}

	public void setSampleCount(int value) {
		this.sampleCount = value;
	}

	public int getBlockSize() {
		return this.blockSize;
	}

	/**
	 * Only the upper bound is checked: a negative index fails in the array access, and a component
	 * that never received samples comes back as null.
	 */
	public ComponentData getComponent(int num) {
		if (num >= this.components.length) {
			throw new IndexOutOfRangeException(StringUtils.format("Component index {0} exceeds range", num));
		}
		return this.components[num];
	}

	/**
	 * Reads exactly blockSize entries, so a shorter array throws and extra entries are ignored.
	 */
	public void addSamples(int componentNum, int[] components) {
		if (this.components[componentNum] == null) {
			this.components[componentNum] = new ComponentData(this.blockSize, componentNum);
		}
		for (int blockIndex = 0; blockIndex < this.blockSize; blockIndex++) {
			this.components[componentNum].addSample(components[blockIndex], blockIndex);
		}
	}

	public void addSamples(int componentNum, double[] components) {
		if (this.components[componentNum] == null) {
			this.components[componentNum] = new ComponentData(this.blockSize, componentNum);
		}
		for (int blockIndex = 0; blockIndex < this.blockSize; blockIndex++) {
			this.components[componentNum].addSample(components[blockIndex], blockIndex);
		}
	}


	/**
	 * Columns are walked in the outer loop and rows in the inner one, so element [j][i] gets block
	 * index i × rows + j: in an 8×8 array, [1][0] becomes 1 and [0][1] becomes 8. Every element is
	 * read, whatever blockSize is.
	 */
	public void addSamples(int componentNum, double[][] componentsTwoDimension) {
		if (this.components[componentNum] == null) {
			this.components[componentNum] = new ComponentData(this.blockSize, componentNum);
		}
		int blockIndex = 0;
		for (int i = 0; i < componentsTwoDimension[0].length; i++) {
			for (int j = 0; j < componentsTwoDimension.length; j++) {
				this.components[componentNum].addSample(componentsTwoDimension[j][i], blockIndex);
				blockIndex++;
			}
		}
	}

	public boolean isComplete() {
		for (int i = 0; i < this.componentCount; i++) {
			if (!this.components[i].isComplete(this.blockCount)) {
				return false;
			}
		}
		return true;
	}		
}
