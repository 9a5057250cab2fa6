/*
 * Gives nodes a package-visible shallow copy through Object.clone.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context;

public class CloneableNode implements Cloneable {
    final CloneableNode Duplicate() throws CloneNotSupportedException {
        return (CloneableNode) super.clone();
    }
}
