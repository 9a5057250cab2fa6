/*
 * A list of boxed Integers with arithmetic, search and slicing helpers. The array constructors box
 * each value into an ObjectList before passing it to the base list. The typed methods (total,
 * min2, max2, rangeSum2, sublist2) are also reached through the generic Object-returning overrides
 * at the end of the class. An empty list gives 0 from mean and averageBelow but an exception from
 * min2, max2 and floorValue(int).
 */
package com.belvovio.parser.internal.barcode.collections;

import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.util.Collection2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.util.ObjectList;

import java.util.Iterator;

public class IntList extends NumericListBase
{

	public IntList()
	{
		super();
	}
	
	public IntList(Collection2<Integer> list)
	{
		super(list);
	}
	
	public IntList(int[] list)
	{
		this(toIntList(list));
	}
	
	public IntList(Integer[] list)
	{
		this(toIntList(list));
	}

	private static Collection2<Integer> toIntList(int[] nums)
	{
		ObjectList<Integer> res = new ObjectList<Integer>();
		for (int i: nums)
		{
			res.add(i);
		}
		return res;
	}
	
	public int[] toIntArray()
	{
		int[] res = new int[this.size()];
		for (int i = 0; i < this.size(); i ++)
		{
			res[i] = (Integer) this.get(i);
		}

		return res;
	}
	
	private static Collection2<Integer> toIntList(Integer[] nums)
	{
		ObjectList<Integer> res = new ObjectList<Integer>();
		for (int i: nums)
		{
			res.add(i);
		}

		return res;
	}

	@Override
	public float mean()
	{
		if (this.size() == 0)
		{
			return 0;
		}
		// The int total is cast before dividing, so [1, 2] gives 1.5 rather than 1.
		return (float)this.total() / this.size();
	}
	
	public float averageBelow(float value)
	{
		if (this.size() == 0)
		{
			return 0;
		}
		
		int count = 0;
		int sum = 0;
		Iterator<Integer> iterator = this.iterator();
		while (iterator.hasNext())
		{
			int num = iterator.next();
			// Values equal to the limit are included, so [2, 5, 8] with value 5 averages 2 and 5
			// to 3.5; if no element qualifies the result is 0 instead of a division by zero.
			if(num <= value)
			{
				sum += num;
				count++;
			}
		}
		
		if(count == 0)
		{
			return 0;
		}
		
		return (float)sum/count;	 
	}

	public Integer total()
	{
		int res = 0;
		Iterator<Integer> iterator = this.iterator();
		while (iterator.hasNext())
		{
			res += iterator.next();
		}
		return res;
	}
   
	public IntList sublist2(int i, int j)
	{
		// Both indices must lie inside the list or null is returned; reversed bounds are swapped
		// and both ends are inclusive, so on a list of five, sublist2(3, 1) holds items 1, 2 and
		// 3.
		if(i < 0 || j < 0)
		{
			return null;
		}
		   
		if(i <= this.size()-1 &&  j <= this.size()-1)
		{
		}
		else
		{
			return null;
		}

		if(j < i)
		{
			int tmp = i;
			i = j;
			j = tmp;
		}

		IntList res = new IntList();
				
		for(int sx = i; sx <= j; sx++)
		{
			res.addItem(this.getItem(sx));
		}

		return res;
	}
	
    public Integer rangeSum2(int i, int j)
    {
		// Unlike sublist2, this throws for any index outside 0..size-1; equal indices return that
		// one element and reversed bounds are swapped, so rangeSum2(2, 0) on [4, 5, 6] gives 15.
		if ((i < 0 || j < 0) || (i > this.size() - 1 || j > this.size() - 1))
		{
			throw new IndexOutOfRangeException2("Int32 List - index out of range.");
		}
		int start = i;
		int end = j;
		if (end == start)
		{
			return (Integer) this.getItem(start);
		}
		if (end < start)
		{
			start = j;
			end = i;
		}

		int sum = 0;
		for (int cx = start; cx <= end; cx++)
		{
			sum += (Integer) this.getItem(cx);
		}
		return sum;
    }
	
	public IntList sublistCopy(int i, int j)
	{
		ObjectList subList = super.sublist(i, j);
		
		if (subList == null)
		{
			return null;
		}
		
		return new IntList(subList);
	}
	
	public Integer min2()
	{
		if (this.size() == 0)
		{
			throw new IndexOutOfRangeException2("Array is empty.");
		}
		int min = Integer.MAX_VALUE;   ///maximum value
		Iterator<Integer> iterator = this.iterator();
		while (iterator.hasNext())
		{
			int i = iterator.next();
			if (min > i)
			{
				min = i;
			}
		}
		return min;
	}
	
    public Integer max2()
    {
		if (this.size() == 0)
		{
			throw new IndexOutOfRangeException2("Array is empty.");
		}
		int max = Integer.MIN_VALUE;  ///minimum value
		Iterator<Integer> iterator = this.iterator();
		while (iterator.hasNext())
		{
			int i = iterator.next();
			if (max < i)
			{
				max = i;
			}
		}
		return max;
	}
    
    public Integer floorValue(Integer val)
	{
		throw new NotImplementedException2();
	}
  
    public int floorValue(int val)
	{
		if (this.size() == 0)
		{
			throw new IndexOutOfRangeException2("Array is empty.");
		}
		// Keeps the largest element not above val, starting from Integer.MIN_VALUE: [3, 7, 9] with
		// val 8 gives 7, and if every element exceeds val that seed itself is returned.
		int ret = Integer.MIN_VALUE;
		Iterator<Integer> iterator = this.iterator();
		while (iterator.hasNext())
		{
			int i = iterator.next();
			if ((ret < i) && (i <= val))
			{
				ret = i;
			}
		}
		return ret;
	}
	
	public int maxWithIndex(int[] index, int[] items)
    {
        // With Integer.MAX_VALUE as the exclusive limit this is the plain maximum, except that
        // elements equal to Integer.MAX_VALUE are skipped.
        return maxWithIndexBelow(Integer.MAX_VALUE, index, items);
    }


	// Largest value below the limit; index[0] gets its first position, items[0] how often it occurs.
	public int maxWithIndexBelow(int value, int[] index, int[] items)
    {			
		if (this.size() == 0)
		{
			throw new IndexOutOfRangeException2("Array is empty.");
		}
		int max = Integer.MIN_VALUE;
		index[0] = -1;
		items[0] = 0;
		
		for (int i = 0; i < this.size(); i ++)
		{
			int cv = (Integer) this.get(i);
			
			if (cv >= value)
			{
				continue;
			}

			if (max < cv)
			{
				max = cv;
				index[0] = i;
				// A larger value resets the count, and the equality check below then counts it as
				// 1. For [4, 9, 4, 6] with limit 9, the 9 is skipped and 4 is counted twice; then
				// 6 wins, giving 6 with index[0] = 3 and items[0] = 1. If every element is
				// skipped, the result is Integer.MIN_VALUE with index -1 and count 0.
				items[0] = 0;
			}
			
			if (max == cv)
			{
				items[0] ++;
			}
		}
			
		return max;
    }
	
	public IntList copy2()
	{
		return new IntList(super.copy());
	}
	
	public IntList duplicate()
	{
		IntList out = new IntList();
		for (int i = 0; i < this.size(); i ++)
		{
			out.addItem(this.get(i));
		}
		return out;
	}
	
	public void addAll(int[] items)
	{
		for (int i: items)
		{
			this.add(i);
		}
	}
	
	public boolean equalsList(IntList num)
	{		
		if (num == null)
		{
			return false;
		}
		if (this.size() != num.size())
		{
			return false;
		}
		// Elements are compared with equals, so the lists match only with equal length and the
		// same values in the same order.
		for (int i = 0; i < this.size(); i ++)
		{
			if (!this.get(i).equals(num.get(i)))
			{
				return false;
			}
		}
		return true;
	}
	
	public Integer[] toIntegerArray()
	{
		Integer[] res = new Integer[this.size()];
		for (int i = 0; i < res.length; i ++)
		{
			res[i] = (Integer) this.get(i);
		}
		return res;
	}
	
	public IntList evenIndexed()
	{
		IntList res = new IntList();
		for (int i = 0; i < this.size(); i += 2)
		{
			res.add(this.get(i));
		}
		return res;
	}
	
	public IntList oddIndexed()
	{
		IntList res = new IntList();
		for (int i = 1; i < this.size(); i += 2)
		{
			res.add(this.get(i));
		}
		return res;
	}
	
	public void split(IntList[] even, IntList[] odd)
	{
		// Results come back through slot 0 of each array, so both arrays need length at least one;
		// positions 0, 2, 4… go to even[0] and 1, 3, 5… to odd[0], as evenIndexed and oddIndexed
		// would produce.
		even[0] = new IntList();
		odd[0] = new IntList();
		
		for (int i = 0; i < this.size(); i ++)
		{
			if (i % 2 == 0)
			{
				even[0].add(this.get(i));
			}
			else
			{
				odd[0].add(this.get(i));
			}
		}
	}
	
	public byte[] toByteArray()
	{
		byte[] tempVar = new byte[this.size()]; for(int i = 0; i < this.size(); i ++){ tempVar[i] = Convert2.toByte((Integer) this.get(i)); }
		return tempVar;
	}
	
	@Override
	public ObjectList copy()
	{
		return super.copy();
	}
	
	@Override
	public ObjectList sublist(int i, int j)
	{
		return this.sublist2(i, j);
	}
	
	@Override
	public Object floorValue(Object minValue)
	{
		return this.floorValue((Integer)minValue);
	}
	
	@Override
	public Object max()
	{
		return this.max2();
	}
	
	@Override
	public Object min()
	{
		return this.min2();
	}
	
	@Override
	public Object rangeSum(int i, int j)
	{
		return this.rangeSum2(i, j);
	}
	
	@Override
	public Object sum()
	{
		return this.total();
	}
	
	@Override
	public Object[] toArray()
	{
		return this.toIntegerArray();
	}
}
