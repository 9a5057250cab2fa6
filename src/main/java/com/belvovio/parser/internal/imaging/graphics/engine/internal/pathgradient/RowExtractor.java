/*
 * Per-point color lookup implemented by every sampler here, each with a hit test of its own
 * geometry type.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.HitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;

public interface RowExtractor<T extends HitTest>
{
    DrawingColor extract(float px, float py, T hitTest);
}
