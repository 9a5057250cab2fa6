package com.belvovio.parser.internal.decoration;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

/**
 * Marker type that adds no members to PathSink.
 */
public interface LayoutItem extends PathSink {
}
