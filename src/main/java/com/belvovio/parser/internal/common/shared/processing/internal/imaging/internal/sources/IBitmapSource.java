/*
 * Declares a bitmap source that is filled from a BinaryReader and can report whether it is ready.
 */
package com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.sources;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;

public interface IBitmapSource {
    boolean isReady();
    void load(BinaryReader reader);
}
