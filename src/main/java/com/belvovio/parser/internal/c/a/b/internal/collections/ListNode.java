/*
 * One node of a CircularLinkedList ring, holding a value, its owning list and its two neighbours.
 * The package-private constructors, insertBetween and attach splice a node into a ring. unlink
 * takes the node out and clears its owner so it can be added again. getNext and getPrevious hide
 * the ring by returning null past the last node and before head.
 */
package com.belvovio.parser.internal.c.a.b.internal.collections;

public class ListNode<T>
{
	private T value;
	private CircularLinkedList<T> owner;
	ListNode<T> next;
	ListNode<T> previous;

	/**
	 * Leaves owner and links null, which gives a detached node that the list's addNode methods
	 * accept.
	 */
	public ListNode(T value)
	{
		this.value = value;
	}

	/**
	 * Sole node of a list: it links to itself in both directions.
	 */
	ListNode(CircularLinkedList<T> owner, T value)
	{
		this.owner = owner;
		this.value = value;
		next = this;
		previous = this;
	}

	/**
	 * Splices itself between previous and next by rewiring both neighbours to point at it.
	 */
	ListNode(CircularLinkedList<T> owner, T value, ListNode<T> previous, ListNode<T> next)
	{
		this.owner = owner;
		this.value = value;
		this.previous = previous;
		this.next = next;
		previous.next = this;
		next.previous = this;
	}

	/**
	 * Joins the two neighbours and clears its own links and owner, so validateNewNode later
	 * accepts the node again.
	 */
	void unlink()
	{
		previous.next = next;
		next.previous = previous;
		previous = null;
		next = null;
		owner = null;
	}

	void attach(CircularLinkedList<T> owner)
	{
		next = this;
		previous = this;
		this.owner = owner;
	}

	void insertBetween(ListNode<T> previous, ListNode<T> next, CircularLinkedList<T> owner)
	{
		previous.next = this;
		next.previous = this;
		this.next = next;
		this.previous = previous;
		this.owner = owner;
	}

	public CircularLinkedList<T> getList()
	{
		return owner;
	}

	public ListNode<T> getNext()
	{
		// Returns null when the following node is head, so a walk by getNext from head stops after
		// the last node instead of cycling.
		return owner != null && next != owner.head ? next : null;
	}

	public ListNode<T> getPrevious()
	{
		return owner != null && this != owner.head ? previous : null;
	}

	public T getValue()
	{
		return value;
	}

	public void setValue(T value)
	{
		this.value = value;
	}
}
