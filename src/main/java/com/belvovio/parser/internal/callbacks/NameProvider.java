/*
 * Single getter returning a String name.
 */
package com.belvovio.parser.internal.callbacks;

public interface NameProvider {
    String getName();
}
