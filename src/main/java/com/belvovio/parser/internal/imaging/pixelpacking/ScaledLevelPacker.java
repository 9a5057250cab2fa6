/*
 * Supplies LevelMapper.scaleLevel as the per-sample mapping for AbstractShortConverter; only the
 * constructor and this hook are defined here, so traversal and output layout are those of the
 * parent.
 */
package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.levels.LevelMapper;
import com.belvovio.parser.internal.c.a.p.internal.pixelformats.PixelFormat;

/**
 * Sample converter that maps each sample through {@link LevelMapper#scaleLevel(int)}.
 */
@Deprecated
public class ScaledLevelPacker extends AbstractShortConverter {
    public ScaledLevelPacker(Bitmap3 image, PixelFormat pixelFormat) {
        super(image, pixelFormat);
    }

    @Override
    protected int mapSample(int input) {
        return LevelMapper.scaleLevel(input);
    }
}
