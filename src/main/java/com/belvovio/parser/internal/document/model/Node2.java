/*
 * Abstract ModelObject with no members, the type a NodeRef points to. CellRef and CodeNode extend
 * it.
 */
package com.belvovio.parser.internal.document.model;

public abstract class Node2 extends ModelObject {
}
