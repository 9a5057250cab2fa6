/*
 * Small numeric helpers: a step down clamped at zero, a step up capped at a maximum, and sums over
 * map values and over arrays of doubles and ints.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.mathutils;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.embedded.libs.common.internal.collections.IndexedValue;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

public class MathHelper
{
	/**
	 * 5 gives 4, while 1, 0 and any negative value give 0.
	 */
	public static int decrementClamped(int value)
	{
		return value > 1 ? value - 1 : 0;
	}

	/**
	 * Any value at or above max returns max, e.g. (9, 7) gives 7.
	 */
	public static int incrementBounded(int value, int max)
	{
		return value < max ? value + 1 : max;
	}
	
	public static double sumWeights(com.belvovio.parser.internal.embedded.libs.common.internal.collections.ObjectMap<Integer, Double> dictionary)
	{
		double sum = 0;

		Iterator it = dictionary.entries();
		try
		{
			while(it.hasNext())
			{
				IndexedValue term = (IndexedValue) it.next();
				sum += (Double) term.getValue();
			}
		}
		finally
		{
			// Runs in finally so a Disposable iterator is released even when a cast or unboxing
			// throws.
			if (TypeUtils.isInstanceOf(it, Disposable.class))
			{
				((Disposable)it).dispose();
			}
		}
		
		return sum;
	}
	
	public static double sumDoubles(double[] source)
	{
		double sum = 0;
		
		for(double value : source)
		{
			sum += value;
		}
		
		return sum;
	}
	
	public static double sumDoubleObjects(Double[] source)
	{
		double sum = 0;
		
		// Each Double is unboxed, so a null element throws NullPointerException.
		for(double value : source)
		{
			sum += value;
		}
		
		return sum;
	}
	
	public static double sumInts(int[] source)
	{
		// Accumulates in int, so a total above Integer.MAX_VALUE wraps before it is widened to
		// double; sumIntObjects does the same.
		int sum = 0;
		
		for(int value : source)
		{
			sum += value;
		}
		
		return sum;
	}

	public static double sumIntObjects(Integer[] source)
	{
		int sum = 0;

		for(Integer value : source)
		{
			sum += value;
		}

		return sum;
	}
}
