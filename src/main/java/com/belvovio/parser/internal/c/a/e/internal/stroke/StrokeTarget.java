package com.belvovio.parser.internal.c.a.e.internal.stroke;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

/**
 * Target that receives stroke path commands.
 */
public interface StrokeTarget extends PathSink {
}
