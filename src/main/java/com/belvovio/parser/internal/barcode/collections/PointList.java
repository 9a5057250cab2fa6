/*
 * A mutable list of IntPoint vertices, used both as a point sequence and as a polygon. It can sort
 * and shift the points, search them and convert them to an array, and it computes area, point
 * containment and overlap with another list. intersects builds on containsPoint, and binarySearch
 * expects points already ordered along one axis, as sortByX or sortByY leave them. The constructor
 * and the copy methods create new IntPoint objects, whereas translate moves the stored points
 * themselves.
 */
package com.belvovio.parser.internal.barcode.collections;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.util.ObjectList;

import java.util.Iterator;

public class PointList extends ObjectList<IntPoint> {
	
	public PointList(ObjectList<IntPoint> points)
	{
		for (int i = 0; i < points.size(); i++)
		{
			this.addItem(points.getItem(i).copy());
		}
	}
	
	public PointList()
	{
	}
	
	public PointList copy()
	{
		PointList outs = new PointList();
		for(IntPoint p : this)
		{
			outs.add(new IntPoint(p.getX(), p.getY()));
		}		
		return outs;
	}
	
	public void sortByY()
	{
		for (int i = 0; i < this.size(); i++)
		{
			for (int j = i + 1; j < this.size(); j++)
			{
				// Exchange sort: each position is swapped with any later point of smaller Y,
				// giving ascending Y after O(n²) comparisons; points with equal Y may change
				// order.
				if (getItem(i).getY()> getItem(j).getY())
				{
					IntPoint tmp = this.getItem(i);
					this.setItem(i,this.getItem(j));
					this.setItem(j,tmp);
				}
			}
		}
	}

	public void sortByX()
	{
		for (int i = 0; i < this.size(); i++)
		{
			for (int j = i + 1; j < this.size(); j++)
			{
				if (getItem(i).getX()> getItem(j).getX())
				{
					IntPoint tmp = this.getItem(i);
					this.setItem(i,this.getItem(j));
					this.setItem(j,tmp);
				}
			}
		}
	}
	
	public void offset(int x, int y)
	{
		for (int j = 0; j < this.size(); j++)
		{
			// Each point is replaced by a shifted copy, so IntPoint objects shared with other
			// lists keep their position, unlike translate, which moves the stored objects in
			// place.
			IntPoint pt = this.getItem(j).copy();
			pt.offset(x,y);
			this.setItem(j, pt);
		}
	}
	
	public void translate(IntPoint rect)
	{
		for (int j = 0; j < this.size(); j++)
		{
			IntPoint pt = this.getItem(j);
			pt.offset(rect.getX(), rect.getY());
			this.setItem(j, pt);
		}
	}
	
	public IntPoint[] toPointArray()
	{
		IntPoint[] ret = new IntPoint[this.size()];
		for (int i = 0; i < this.size(); i ++)
		{
			ret[i] = this.get(i);
		}
		return ret;
	}
	
	public IntPoint first()
	{
		return this.getItem(0);
	}
	public IntPoint last()
	{
		return this.getItem(this.size() - 1);
	}
	
	// Binary search on points sorted by X or Y, ascending or descending;
	// returns the index of the match or -(insertion point) - 1.
	public static int binarySearch(ObjectList<IntPoint> arr, int value, boolean xAxis)
	{
		int sign = 1;
		if (xAxis)
		{
			// Direction comes from the first and last points, so the list must be non-empty; X
			// values 10, 20, 30 searched for 25 end with lo = 2 and return -3, while 30, 20, 10
			// returns -2.
			sign = arr.getItem(0).getX() > arr.getItem(arr.size() - 1).getX() ? -1: 1;	
		}
		else
		{
			sign = arr.getItem(0).getY() > arr.getItem(arr.size() - 1).getY() ? -1: 1;
		}
		
		int lo = 0;
		int hi = arr.size();
		while (lo < hi)
		{
			int mid = lo + (hi - lo) / 2;
			int comp;
			if (xAxis)
			{
				comp = arr.getItem(mid).getX();
			}
			else
			{
				comp = arr.getItem(mid).getY();
			}
			if (comp == value)
			{
				return mid;
			}
			if (sign * (comp - value) > 0)
			{
				hi = mid;
			}
			else
			{
				lo = mid + 1;
			}
		}

		return -lo - 1;
	}
	
	
	public PointList copyPoints()
	{
		PointList list = new PointList();

		Iterator<IntPoint> iterator = this.listCursor();
		
		while (iterator.hasNext())
		{
			IntPoint pt = iterator.next();
			list.add(pt.copy());
		}
		return list;
	}
	
	public double area()
	{
		int n = size();
		if (n < 3)
		{
			return 0;
		}

		// Shoelace form: each vertex's Y times the X difference of its two neighbours, wrapping at
		// both ends; the square (0,0), (2,0), (2,2), (0,2) sums to 8, giving area 4.
		double A = get(0).getY() * (get(n - 1).getX() - get(1).getX());
		for (int p = 1; p < n; p++)
		{
			A += (double)(get(p).getY() * (get(p - 1).getX() - get((p + 1) % n).getX()));
		}
		return Math.abs(A / (double)2);
	}
	
	public boolean intersects(PointList other)
	{
		if(other == null)
		{
			throw new ArgumentNullException2();
		}
		
		for(int i = 0; i < other.size(); i++)
		{
			// Only the vertices of other are tested against this polygon.
			if(containsPoint(other.get(i)))
			{
				return true;
			}
		}
		
		return false;
	}

	// Ray casting: a point lies inside when it is left of an odd number of edges; vertices count as inside.
	public boolean containsPoint(IntPoint pt)
	{
		int j = 0;
		int result = 0;
		for (int i = 0; i < this.size(); i++)
		{
			// j is the vertex after i and wraps to 0 after the last, so the closing edge is also
			// checked; horizontal edges are skipped, and the half-open Y test counts a shared
			// vertex for one edge only.
			j = (i == this.size() - 1) ? 0 : j + 1;
			boolean onBorder = (pt.getX() == this.get(i).getX() && pt.getY() == this.get(i).getY()) || (pt.getX() == this.get(j).getX() && pt.getY() == this.get(j).getY());
			if (onBorder)
			{
				return true;
			}
			boolean notIdentical = (this.get(i).getY() != this.get(j).getY());
			boolean inzone = (pt.getY() >= this.get(i).getY() && (pt.getY() < this.get(j).getY())) || ((pt.getY() >= this.get(j).getY()) && (pt.getY() < this.get(i).getY()));
			boolean leftOf = notIdentical && inzone && (pt.getX() < (this.get(j).getX() - this.get(i).getX()) * (pt.getY() - this.get(i).getY()) / (this.get(j).getY() - this.get(i).getY()) + this.get(i).getX());
			if (notIdentical && inzone && leftOf)
			{
				result++;
			}
		}
		return (result % 2) > 0;
	}
	
	@Override
	public Object[] toArray()
	{
		return this.toPointArray();
	}
}
