/*
 * Holds per-component data in three maps keyed by component number: sample arrays, bit-count
 * arrays and error arrays. It derives bit rates and PSNR values from them. put fills all three
 * maps for one component in one call, so they stay in step, and the accessors return or sum the
 * stored arrays. The range checks compare the number against the map size, which treats components
 * as stored under keys 0 to n−1. snapshot builds a new table from fresh copies of every array.
 */
package com.belvovio.parser.internal.c.a.b.internal.rdoptimization;

import com.belvovio.parser.internal.vendor.media.core.internal.imaging.DecoderThree;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.ValidationException;
import com.belvovio.parser.internal.embedded.libs.common.internal.mathutils.MathHelper;
import com.belvovio.parser.internal.vendor.media.core.internal.collections.IndexedValue;
import com.belvovio.parser.internal.vendor.media.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

@Marker
public class ComponentTable
{
	/**
	 * The three maps share keys, and each component number passed to put gets an entry in all
	 * three.
	 */
	private final ObjectMap<Integer, int[]> samples;
	private final ObjectMap<Integer, int[]> bitCounts;
	private final ObjectMap<Integer, double[]> errors;

	/**
	 * Starts with three empty maps, which put fills afterwards.
	 */
	public ComponentTable( int componentCount )
	{
		this.samples = new ObjectMap<Integer, int[]>();
		this.bitCounts = new ObjectMap<Integer, int[]>();
		this.errors = new ObjectMap<Integer, double[]>();
	}

	/**
	 * Stores the given maps as they are, without copying them. Through create, the table and the
	 * caller therefore share the same maps and arrays.
	 */
	private ComponentTable( ObjectMap<Integer, int[]> samples, ObjectMap<Integer, int[]> bitCounts, ObjectMap<Integer, double[]> errors )
	{
		this.samples = samples;
		this.bitCounts = bitCounts;
		this.errors = errors;
	}

	public final int size()
	{
		return samples.size();
	}

	public static ComponentTable create( ObjectMap<Integer, int[]> coeffs, ObjectMap<Integer, int[]> bits, ObjectMap<Integer, double[]> errors )
	{
		return new ComponentTable( coeffs, bits, errors );
	}

	public final ComponentTable copy()
	{
		return ( ComponentTable )DecoderThree.memberwiseClone( this );
	}

	// Deep copy of all per-component arrays.
	public final Object snapshot()
	{
		// Keys are kept and null arrays stay null in the copies, so later writes to this table's
		// arrays don't show in the snapshot.
		return create(
			copyInts( this.samples ),
			copyInts( this.bitCounts ),
			copyDoubles( this.errors ) );
	}

	/**
	 * The error entries are summed, not averaged, and the result is 20·log10(max_in) −
	 * 10·log10(sum). Example: max_in 255 with errors summing to 100 gives about 48.13 − 20 = 28.13
	 * dB. Both checks throw before log10 could receive zero or a negative value.
	 */
	public static double psnr( double[] rgbError, int max_in )
	{
		if( max_in <= 0 )
		{
			throw new ValidationException( "Maximum sample coefficient should be positive" );
		}
		final double overallError = MathHelper.sumDoubles( rgbError );
		if( overallError <= 0d )
		{
			throw new ValidationException( "Total error should be positive to calculate PSNR" );
		}
		return 20.0 * MathUtil.log10( max_in ) - 10.0 * MathUtil.log10( overallError );
	}

	public final double scaledBitCount( int componentNo, int scale )
	{
		if( scale > 0 )
		{
			if( componentNo >= 0 && componentNo < this.bitCounts.size() )
			{
				// Sums the component's bit counts and divides the sum by scale, which the outer
				// check requires to be positive.
				return MathHelper.sumInts( this.bitCounts.get( componentNo ) ) / scale;
			}
			else
			{
				throw new ValidationException( "Color component number is out of range" );
			}
		}
		else
		{
			throw new ValidationException( "BPP scale coefficient should be positive" );
		}
	}

	public final double errorAt( int componentNo )
	{
		if( componentNo >= 0 && componentNo < this.errors.size() )
		{
			return MathHelper.sumDoubles( this.errors.get( componentNo ) );
		}
		else
		{
			throw new ValidationException( "Color component number is out of range" );
		}
	}

	public final int[] samplesAt( int componentNo )
	{
		if( componentNo >= 0 && componentNo < this.samples.size() )
		{
			return this.samples.get( componentNo );
		}
		else
		{
			throw new ValidationException( "Color component number is out of range" );
		}
	}

	public final byte[] sampleBytes( byte componentNo )
	{
		// The byte is read as unsigned, from 0 to 255, so a negative byte maps to a high component
		// number rather than failing the lower bound.
		if( ( componentNo & 0xFF ) >= 0 && ( componentNo & 0xFF ) < this.samples.size() )
		{
			byte[] serializedSamples = new byte[ this.samples.get( ( componentNo & 0xFF ) ).length ];

			for( int i = 0; i < serializedSamples.length; i++ )
			{
				// Each int sample keeps only its low 8 bits. For example, 300 becomes 44 and 255
				// becomes (byte)-1.
				serializedSamples[ i ] = ( byte )this.samples.get( ( componentNo & 0xFF ) )[ i ];
			}
			return serializedSamples;
		}
		else
		{
			throw new ValidationException( "Color component number is out of range" );
		}
	}

	/**
	 * Uses the same formula as psnr, applied to one component's stored errors.
	 */
	public final double psnrAt( int componentNo, int max_in )
	{
		if( max_in <= 0 )
		{
			throw new ValidationException( "Maximum sample coefficient should be positive" );
		}
		if( componentNo >= 0 && componentNo < this.errors.size() )
		{
			final double overallError = MathHelper.sumDoubles( this.errors.get( componentNo ) );
			if( overallError <= 0d )
			{
				throw new ValidationException( "Total error should be positive to calculate PSNR" );
			}
			return 20.0 * MathUtil.log10( max_in ) - 10.0 * MathUtil.log10( overallError );
		}
		else
		{
			throw new ValidationException( "Color component number is out of range" );
		}
	}

	/**
	 * All three maps get an entry under the same key, which keeps them aligned for the size-based
	 * range checks in the accessors.
	 */
	final void put( int componentNo, int[] samples, int[] bitCounts, double[] errors )
	{
		this.samples.add( componentNo, samples );
		this.bitCounts.add( componentNo, bitCounts );
		this.errors.add( componentNo, errors );
	}

	/**
	 * Generic form of the per-type copies below: each non-null value gets a new array of
	 * arrayType, and its elements are copied into it.
	 */
	private <TKey, TValue> ObjectMap<TKey, TValue[]> copyTyped( Class<TKey> cls, Class<TValue> arrayType, ObjectMap<TKey, TValue[]> source )
	{
		ObjectMap<TKey, TValue[]> result = new ObjectMap<TKey, TValue[]>();
		Iterator<IndexedValue<TKey, TValue[]>> iterator = source.iterator();
		try
		{
			while( iterator.hasNext() )
			{
				IndexedValue<TKey, TValue[]> sourceEntry = iterator.next();
				TValue[] value = null;
				if( sourceEntry.getValue() != null )
				{
					value = TypeUtils.newArray( arrayType, sourceEntry.getValue().length );
					ArrayUtils.copy( sourceEntry.getValue(), 0, value, 0, value.length );
				}
				result.add( sourceEntry.getKey(), value );
			}
		}
		finally
		{
			if( TypeUtils.isInstance( iterator, Disposable.class ) )
			{
				( ( Disposable )iterator ).dispose();
			}
		}
		return result;
	}

	/**
	 * Copies each int array into a new array of the same length, and null values stay null.
	 */
	private ObjectMap<Integer, int[]> copyInts( ObjectMap<Integer, int[]> source )
	{
		ObjectMap<Integer, int[]> result = new ObjectMap<Integer, int[]>();
		Iterator<IndexedValue<Integer, int[]>> iterator = source.iterator();
		while( iterator.hasNext() )
		{
			IndexedValue<Integer, int[]> sourceEntry = iterator.next();
			int[] value = null;
			if( sourceEntry.getValue() != null )
			{
				value = new int[ sourceEntry.getValue().length ];
				System.arraycopy( sourceEntry.getValue(), 0, value, 0, value.length );
			}
			result.add( sourceEntry.getKey(), value );
		}
		return result;
	}

	/**
	 * Same as copyInts, applied to the error arrays.
	 */
	private ObjectMap<Integer, double[]> copyDoubles( ObjectMap<Integer, double[]> source )
	{
		ObjectMap<Integer, double[]> result = new ObjectMap<Integer, double[]>();
		Iterator<IndexedValue<Integer, double[]>> iterator = source.iterator();
		while( iterator.hasNext() )
		{
			IndexedValue<Integer, double[]> sourceEntry = iterator.next();
			double[] value = null;
			if( sourceEntry.getValue() != null )
			{
				value = new double[ sourceEntry.getValue().length ];
				System.arraycopy( sourceEntry.getValue(), 0, value, 0, value.length );
			}
			result.add( sourceEntry.getKey(), value );
		}
		return result;
	}
}
