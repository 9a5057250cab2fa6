/*
 * Single getter returning a ColorDescriptor as the source.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.imaging.ColorDescriptor;

public interface SourceProvider {
    ColorDescriptor getSource();
}
