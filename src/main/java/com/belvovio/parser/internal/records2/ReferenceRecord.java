/*
 * Adds no members and serves as the common return type of ShapeDataContainer.getReference.
 */
package com.belvovio.parser.internal.records2;

public abstract class ReferenceRecord extends AtomRecord {
}
