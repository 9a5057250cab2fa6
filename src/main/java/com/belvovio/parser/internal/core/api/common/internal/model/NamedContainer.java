/*
 * Container extended with an array of names and a single label.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class NamedContainer extends Container {
    public String[] names;
    public String label;
}
