/*
 * Properties for a page element; the base receives the fixed value 1.
 */
package com.belvovio.parser.legacy;

public final class PageProperties extends StructuredElementProperties {
    public PageProperties() {
        super(1);
    }
}
