/*
 * Grid of Hit cells stored row-major in one array at index y * cols + x. offer fills cells,
 * skipping null hits, coordinates outside the grid and hits with negative position, and replaces a
 * cell only when the new score is higher. The grid is then summarised by counting cells with
 * negative position, summing scores, or listing each cell's position with a placeholder for unset
 * cells.
 */
package com.belvovio.parser.internal.c.a.b.internal.recognition;

import com.belvovio.parser.internal.barcode.core.engine.internal.collections.ObjectList;

public class Solution {
	public int rows;
	public int cols;
	public Hit[] hits;

	public Hit get(final int x, final int y) {
		// No bounds check here; isInside or getIfInside guard coordinates that may leave the grid.
		return this.hits[y * this.cols + x];
	}

	public void set(final int x, final int y, final Hit v) {
		this.hits[y * this.cols + x] = v;
	}

	/**
	 * Each cell gets its own fresh Hit, so cells never share an instance.
	 */
	public Solution(final int cols, final int rows) {
		this.rows = rows;
		this.cols = cols;
		this.hits = new Hit[this.rows * this.cols];
		for (int i = 0; i < this.hits.length; ++i) {
			this.hits[i] = new Hit();
		}
	}

	public Solution(final int cols, final int rows, final Hit v) {
		this.rows = rows;
		this.cols = cols;
		this.hits = new Hit[this.rows * this.cols];
		for (int i = 0; i < this.hits.length; ++i) {
			this.hits[i] = new Hit(v);
		}
	}

	/**
	 * Deep copy: every Hit is copied, so changes to one grid do not reach the other.
	 */
	public Solution(final Solution v) {
		this.rows = v.rows;
		this.cols = v.cols;
		this.hits = new Hit[v.hits.length];
		for (int i = 0; i < this.hits.length; ++i) {
			this.hits[i] = new Hit(v.hits[i]);
		}
	}

	public boolean isInside(final int x, final int y) {
		return x >= 0 && this.cols > x && y >= 0 && this.rows > y;
	}

	public int countUnset() {
		int count = 0;
		for (int i = 0; i < this.hits.length; ++i) {
			if (this.hits[i].position < 0) {
				++count;
			}
		}
		return count;
	}

	public float totalScore() {
		// Summed in double and narrowed to float only at the end.
		double score = 0.;
		for (int i = 0; i < this.hits.length; ++i) {
			score += this.hits[i].score;
		}
		return (float) score;
	}

	public Hit getIfInside(final int x, final int y) {
		return x >= 0 && this.cols > x && y >= 0 && this.rows > y ? this.get(x, y) : null;
	}

	public void offer(final int x, final int y, final Hit v) {
		if (null == v) {
			return;
		}
		if (x < 0 || this.cols <= x || y < 0 || this.rows <= y) {
			return;
		}
		if (v.position < 0) {
			return;
		}
		this.setIfBetter(x, y, v);
	}

	public static ObjectList<Integer> positionsOf(final Solution ref) {
		return null != ref ? ref.positions() : null;
	}

	public ObjectList<Integer> positions() {
		// Unset cells, those with negative position, are reported as 900.
		return this.positions(900);
	}

	public ObjectList<Integer> positions(final int unset) {
		final ObjectList<Integer> arr = new ObjectList<Integer>(this.hits.length);
		for (int i = 0; i < this.hits.length; ++i) {
			int pos = this.hits[i].position;
			if (pos < 0) {
				pos = unset;
			}
			arr.add(pos);
		}
		return arr;
	}

	protected void setIfBetter(final int x, final int y, final Hit v) {
		if (null == v) {
			return;
		}
		// Strictly higher score wins, so a tie keeps the existing hit; the stored cell is v
		// itself, not a copy.
		if (this.get(x, y).score < v.score) {
			this.set(x, y, v);
		}
	}
}
