package com.belvovio.parser.internal.export.html;

/**
 * Stand-in for the OneNote engine's Page: a page of a section, holding the paragraphs Apache Tika's OneNote parser
 * reads on it.
 */
public class Page extends CompositeNode<RichText> {
}
