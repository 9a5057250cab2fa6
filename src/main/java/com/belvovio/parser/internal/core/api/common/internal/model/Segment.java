/*
 * Span given by start and length, carrying text, a name and a nested Container.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class Segment {
    public int start;
    public int length;
    public String text;
    public String name;
    public Container value;
}
