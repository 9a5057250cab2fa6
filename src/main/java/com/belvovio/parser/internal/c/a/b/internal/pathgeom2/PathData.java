/*
 * Holds an ordered list of path items in a LinkedList that can grow or shrink at both ends, and
 * builds a reversed copy of itself. The builders fill it through pushLast and pushFirst, and
 * normalize walks it once while building a new instance from the front.
 */
package com.belvovio.parser.internal.c.a.b.internal.pathgeom2;

import java.util.Iterator;
import java.util.LinkedList;

public class PathData
{
	private LinkedList<PathItem> items;

	public PathData()
	{
		this.items = new LinkedList<PathItem>();
	}

	/**
	 * The list is shared, not copied, so items added or removed through either object show up in
	 * both.
	 */
	public PathData(PathData path)
	{
		this.items = path.items;
	}

	public int size()
	{
		return this.items.size();
	}

	public void clear()
	{
		this.items.clear();
	}

	public PathItem first()
	{
		return this.items.getFirst();
	}

	public PathItem last()
	{
		return this.items.getLast();
	}

	public void pushFirst(PathItem item)
	{
		this.items.addFirst(item);
	}

	public void prependAll(PathData path)
	{
		// Walking backwards while pushing each item to the front keeps their order: prepending [A,
		// B] to [C] gives [A, B, C].
		Iterator<PathItem> iter = path.items.descendingIterator();
		while (iter.hasNext())
			pushFirst(iter.next());
	}

	public void pushLast(PathItem item)
	{
		this.items.addLast(item);
	}

	public void appendAll(PathData path)
	{
		for (PathItem item : path.items)
			pushLast(item);
	}

	public PathItem removeFirst()
	{
		return this.items.removeFirst();
	}

	public PathItem removeLast()
	{
		return this.items.removeLast();
	}

	public Iterator<PathItem> iterator()
	{
		return this.items.iterator();
	}

	public Iterator<PathItem> descendingIterator()
	{
		return this.items.descendingIterator();
	}

	/**
	 * Returns a new path that runs through this path's segments in reverse direction.
	 */
	public PathData normalize()
	{
		PathData newPart = new PathData();

		float x = 0;
		float y = 0;

		// Each segment is pushed to the front so that it ends at its old start point, cubic
		// control points are swapped, and CLOSE items are dropped. Move(0,0) Line(1,0) Line(1,1)
		// becomes Move(1,1) Line(1,0) Line(0,0).
		for (PathItem item : this.items)
		{
			float[] coords = item.getCoords();
			switch (item.getType())
			{
			case PathItem.MOVE_TO:
				x = coords[0];
				y = coords[1];
				break;
			case PathItem.LINE_TO:
				newPart.pushFirst(PathItem.lineTo(x, y));
				x = coords[0];
				y = coords[1];
				break;
			case PathItem.QUAD_TO:
				newPart.pushFirst(PathItem.quadTo(coords[0], coords[1], x, y));
				x = coords[2];
				y = coords[3];
				break;
			case PathItem.CUBIC_TO:
				newPart.pushFirst(PathItem.cubicTo(coords[2], coords[3], coords[0], coords[1], x, y));
				x = coords[4];
				y = coords[5];
				break;
			}
		}

		newPart.pushFirst(PathItem.moveTo(x, y));

		return newPart;
	}
}
