package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Queue;

/**
 Represents a queue of triangles.
*/
final class TriangleQueue
{
	/** 
	 The list used to maintain the queue items.
	*/
	private Queue<Triangle> queue = new Queue<Triangle>();

	/** 
	 Initializes a new instance of the TriangleQueue class that is empty.
	*/
	public TriangleQueue()
	{
		// Replaces the queue already created by the field initializer; either way the queue starts
		// empty.
		this.queue = new Queue<Triangle>();
	}

	/** 
	Initializes a new instance of the TriangleQueue class that is empty and has the specified initial capacity.
	 
	 @param capacity The number of elements that the new list can initially store.
	*/
	public TriangleQueue(int capacity)
	{
		// The capacity is only an initial size hint and does not limit how many triangles can be
		// queued.
		this.queue = new Queue<Triangle>(capacity);
	}

	/** 
	 Adds the specified triangle to the queue.
	 
	 @param value The triangle to add to the queue.
	*/
	public final void enqueue(Triangle value)
	{
		this.queue.enqueue(value);
	}

	/** 
	 Removes and returns the triangle at the head of the queue.
	 
	 @return The triangle that is removed from the head of the queue.
	*/
	public final Triangle dequeue()
	{
		// Triangles come out in the same order they were enqueued.
		return this.queue.dequeue();
	}
}
