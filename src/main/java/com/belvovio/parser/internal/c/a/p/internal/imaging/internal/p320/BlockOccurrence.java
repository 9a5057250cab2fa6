/*
 * Pairs an occurrence count with a total block count and turns their ratio p into the term
 * -p·log2(p), the share of entropy carried by that count; equality and the precomputed hash use
 * both counts, so instances can serve as map keys.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p321.EntropySource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.Equatable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.l53t.ProcessingException;

/**
 * Represents block occurrences.
 * Also provides a hash function suitable to be used as map's key
 */
public class BlockOccurrence extends EntropySource implements Equatable<BlockOccurrence> {
	private final int occurrences;
	private final int totalBlocks;
	private final int hash;
	/**
	 * Dividing by the log of 2 turns MathUtils.log into a base-2 logarithm, whatever base it uses.
	 */
	private final double logOfTwo = MathUtils.log(2.0);

	public BlockOccurrence(int occurences, int totalBlocks) {
		this.occurrences = occurences;
		this.totalBlocks = totalBlocks;
		// Example: 100 total blocks and 5 occurrences give (100 << 12) + 5 = 409605.
		this.hash		= (this.totalBlocks << 12) + this.occurrences;
	}

	@Override
	public double getEntropy() {
		// With a total of zero, 0/0 is NaN, which fails both comparisons below and yields 0.0.
		double val =  (double) this.occurrences / (double)this.totalBlocks;
		if (val > 1.0) {
			throw new ProcessingException(StringUtils.format("Occurrences number {0} could not be more than total blocks count {1}", this.occurrences, this.totalBlocks));
		}
		// Example: 16 of 64 gives p = 0.25 and 0.25 × 2 = 0.5; p = 0 returns 0 instead of taking
		// the log of zero.
		return val > 0 ? -val * (MathUtils.log(val) / this.logOfTwo) : 0.0;
	}

	@Override
	public int hashCode() {
		return this.hash;
	}

	@Override
	public boolean equals(Object obj) {
        return this == obj || obj instanceof BlockOccurrence && isEquivalent((BlockOccurrence) obj);
	}


    @Override
	public boolean isEquivalent(BlockOccurrence occ) {
		if (this == occ)
			return true;
		if (ObjectUtils.getType(this) != ObjectUtils.getType(occ))
			return false;
		// Equality compares both counts, so two instances are equal only when totalBlocks and
		// occurrences both match.
		return this.occurrences == occ.occurrences && this.totalBlocks == occ.totalBlocks;
	}
}
