/*
 * Node that adds attribute notes and an array of text segments.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class Container extends Node2 {
    public Note[] attributes;
    public Segment[] segments;
}
