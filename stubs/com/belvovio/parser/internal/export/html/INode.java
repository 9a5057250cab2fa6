package com.belvovio.parser.internal.export.html;

/**
 * Stand-in for the OneNote engine's INode: a node of the tree a {@link Document} builds from Apache Tika's OneNote parser.
 */
public interface INode {
}
