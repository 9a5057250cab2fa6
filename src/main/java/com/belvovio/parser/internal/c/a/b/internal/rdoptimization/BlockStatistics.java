/*
 * Gathers sample statistics for a block of fixed size, one PixelHistogram per position. addSample
 * creates a position's histogram on its first sample and feeds values into it. statsAt, rangeFor
 * and the two total checks then read those histograms back. rangeFor and the total checks walk
 * every position, so each position must have received at least one sample before they are called.
 * The count given to the constructor is only stored and returned.
 */
package com.belvovio.parser.internal.c.a.b.internal.rdoptimization;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.vendor.media.core.internal.collections.IndexedValue;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

class BlockStatistics
{
	/**
	 * One slot per position in the block, left null until that position gets its first sample.
	 */
	private final PixelHistogram[] pixelStats;

	public BlockStatistics( int blockSize, int count )
	{
		this.pixelStats = new PixelHistogram[ blockSize ];
		setCount( count );
	}

	private int count;

	public final int getCount()
	{
		return count;
	}

	private void setCount( int value )
	{
		count = value;
	}

	public final void addSample( double in_han, int pixelNumber )
	{
		if( pixelNumber >= this.pixelStats.length )
		{
			throw new IndexOutOfRangeException2( "Pixel number exceeds block size" );
		}
		if( this.pixelStats[ pixelNumber ] == null )
		{
			// The histogram is created on first use, so statsAt throws for any position that never
			// received a sample.
			this.pixelStats[ pixelNumber ] = new PixelHistogram( pixelNumber );
		}
		this.pixelStats[ pixelNumber ].addValue( in_han );
	}

	public final PixelHistogram statsAt( int componentNo )
	{
		if( componentNo >= this.pixelStats.length )
		{
			throw new IndexOutOfRangeException2( "Pixel number exceeds block size" );
		}
		if( this.pixelStats[ componentNo ] == null )
		{
			throw new IndexOutOfRangeException2( "The statistics for pixel is not ready" );
		}
		return this.pixelStats[ componentNo ];
	}

	public final int[][] rangeFor( int abovebin, int maxportion, int minportion )
	{
		final int[][] pixelCounts = new int[ 2 ][];
		pixelCounts[ 0 ] = new int[ this.pixelStats.length ];
		pixelCounts[ 1 ] = new int[ this.pixelStats.length ];
		// For each position, row 0 holds abovebin unchanged, because passThrough returns its
		// input. Row 1 holds limitFor(maxportion, minportion), raised to at least row 0. Example:
		// abovebin 3 and a limit of 2 give 3 in both rows.
		for( int i = 0; i < this.pixelStats.length; i++ )
		{
			pixelCounts[ 0 ][ i ] = this.pixelStats[ i ].passThrough( abovebin );
			pixelCounts[ 1 ][ i ] = this.pixelStats[ i ].limitFor( maxportion, minportion );

			if( pixelCounts[ 1 ][ i ] < pixelCounts[ 0 ][ i ] )
			{
				pixelCounts[ 1 ][ i ] = pixelCounts[ 0 ][ i ];
			}
		}
		return pixelCounts;
	}

	public final boolean isTotalEqualTo( int count )
	{
		for( PixelHistogram pixelStat : this.pixelStats )
		{
			int total = 0;
			Iterator<IndexedValue<Integer, Integer>> iterator = pixelStat.getHistogram().iterator();
			try
			{
				while( iterator.hasNext() )
				{
					total += iterator.next().getValue();
				}
			}
			finally
			{
				// The iterator is disposed in the finally block when it implements Disposable, so
				// it is released even if summing throws.
				if( TypeUtils.isInstance( iterator, Disposable.class ) )
				{
					( ( Disposable )iterator ).dispose();
				}
			}
			// Returns false at the first position whose bin counts don't add up to count, and true
			// only when every position matches.
			if( total != count )
			{
				return false;
			}
		}
		return true;
	}

	public final boolean isTotalConsistent()
	{
		int total = 0;
		for( PixelHistogram pixelStat : this.pixelStats )
		{
			int oneTotal = 0;
			Iterator<IndexedValue<Integer, Integer>> iterator = pixelStat.getHistogram().iterator();
			try
			{
				while( iterator.hasNext() )
				{
					oneTotal += iterator.next().getValue();
				}
			}
			finally
			{
				if( TypeUtils.isInstance( iterator, Disposable.class ) )
				{
					( ( Disposable )iterator ).dispose();
				}
			}
			// Each position's total is compared with the previous position's total, and a previous
			// total of zero skips the comparison. Example: totals 5, 5, 4 give false at the third
			// position, while totals 0, 7 pass.
			if( total > 0 && total != oneTotal )
			{
				return false;
			}
			total = oneTotal;
		}
		return true;
	}
}
