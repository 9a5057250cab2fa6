/*
 * Builds a Code39Decoder from a BaseStream, ImageOptionsBase2 and an int width and height;
 * FilterWithSource supplies one through getSource.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.engine.render.core.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;

public interface TileFilter {
    Code39Decoder create(BaseStream stream, ImageOptionsBase2 options, int width, int height);
}
