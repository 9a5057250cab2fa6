/*
 * Counts how often each quantized value occurs at one position of a block, and tracks the smallest
 * and largest quantized value seen. addValue turns a double into a key in half-steps and bumps
 * that key's count. rebin, bucketValues and limitFor then read the histogram or the min/max
 * bounds.
 */
package com.belvovio.parser.internal.c.a.b.internal.rdoptimization;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.vendor.media.core.internal.collections.IndexedValue;
import com.belvovio.parser.internal.vendor.media.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.media.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

class PixelHistogram
{
	/**
	 * Both start at the opposite extreme int, so the first addValue sets both of them.
	 */
	private int min;
	private int max;

	public PixelHistogram( int pixel )
	{
		setHistogram( new ObjectMap<Integer, Integer>() );
		setPixel( pixel );
		this.min = Integer.MAX_VALUE;
		this.max = Integer.MIN_VALUE;
	}

	private ObjectMap<Integer, Integer> histogram;

	public final ObjectMap<Integer, Integer> getHistogram()
	{
		return histogram;
	}

	private void setHistogram( ObjectMap<Integer, Integer> value )
	{
		histogram = value;
	}

	private int pixel;

	public final int getPixel()
	{
		return pixel;
	}

	private void setPixel( int value )
	{
		pixel = value;
	}

	public final int addValue( double syncvalue )
	{
		int index = quantize( syncvalue );
		// An existing key's count goes up by one, and a new key starts at 1.
		if( getHistogram().containsKey( index ) )
		{
			getHistogram().set( index, getHistogram().get( index ) + 1 );
		}
		else
		{
			getHistogram().add( index, 1 );
		}

		if( this.max < index )
		{
			this.max = index;
		}
		if( this.min > index )
		{
			this.min = index;
		}

		return index;
	}

	public final ObjectMap<Integer, Integer> rebin( int divisor )
	{
		ObjectMap<Integer, Integer> binnedValues = new ObjectMap<Integer, Integer>();

		Iterator<IndexedValue<Integer, Integer>> iterator = getHistogram().iterator();
		try
		{
			while( iterator.hasNext() )
			{
				IndexedValue<Integer, Integer> histogramEntry = iterator.next();
				int sign = histogramEntry.getKey();
				// Keys are grouped into bins of width 2·divisor using integer division, which
				// truncates toward zero. Example: divisor 2 gives width 4, key 9 goes to bin 2,
				// and keys -3 and 3 both go to bin 0. A divisor of 0 throws ArithmeticException.
				int index = sign / ( divisor << 1 );

				if( binnedValues.containsKey( index ) )
				{
					binnedValues.set( index, binnedValues.get( index ) + histogramEntry.getValue() );
				}
				else
				{
					binnedValues.add( index, histogramEntry.getValue() );
				}
			}
		}
		finally
		{
			if( TypeUtils.isInstance( iterator, Disposable.class ) )
			{
				( ( Disposable )iterator ).dispose();
			}
		}
		return binnedValues;
	}

	public final ObjectList<Double> bucketValues( double addition )
	{
		ObjectList<Double> bucketValues = new ObjectList<Double>();
		Iterator<IndexedValue<Integer, Integer>> iterator = getHistogram().iterator();
		try
		{
			while( iterator.hasNext() )
			{
				IndexedValue<Integer, Integer> histogramEntry = iterator.next();
				// Halves the key back to the input scale, then moves it away from zero by
				// addition. Example: with addition 0.25, key 7 gives 3.75 and key -3 gives -1.75.
				double floatVal = histogramEntry.getKey() / 2d + ( histogramEntry.getKey() >= 0 ? addition : -addition );
				bucketValues.add( floatVal );
			}
		}
		finally
		{
			if( TypeUtils.isInstance( iterator, Disposable.class ) )
			{
				( ( Disposable )iterator ).dispose();
			}
		}

		return bucketValues;
	}

	public final int limitFor( int uplimit, int deltaLimit )
	{
		// At position 0 only, uplimit is capped at deltaLimit.
		if( getPixel() == 0 && uplimit > deltaLimit )
		{
			uplimit = deltaLimit;
		}

		// The span of seen keys is |max|, plus |min| when min is negative, and a span of 0 counts
		// as 1. The result is uplimit clamped to that span. Example: max 5, min -3 and uplimit 10
		// give a span of 8, so the result is 8.
		int limit = MathUtil.abs( this.max );
		if( this.min < 0 )
		{
			limit -= this.min;
		}
		if( limit == 0 )
		{
			limit++;
		}
		if( uplimit > limit )
		{
			uplimit = limit;
		}
		return uplimit;
	}

	public final int passThrough( int input_range )
	{
		return input_range;
	}

	private int quantize( double syncvalue )
	{
		// Both branches yield twice the value, so keys are in half-units of the input; for
		// example, 1.5 becomes 3.0 before conversion by castToInt32.
		return TypeUtils.castToInt32( ( syncvalue >= 0 ) ? 2 * syncvalue : -2 * ( -syncvalue ), 14 );
	}
}
