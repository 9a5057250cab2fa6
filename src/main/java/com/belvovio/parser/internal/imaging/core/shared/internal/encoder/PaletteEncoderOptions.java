/*
 * Extends the encoder settings with an array of DecodeParams palettes and a palette count. The
 * no-argument constructor inherits quality 75, and the copying constructor starts from existing
 * JpegEncoderOptions.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.encoder;

import com.belvovio.parser.internal.jpeg4.DecodeParams;

public class PaletteEncoderOptions extends JpegEncoderOptions {
    private DecodeParams[] palettes;
    private int paletteCount = 0;

    public PaletteEncoderOptions() {
    }

    public PaletteEncoderOptions(JpegEncoderOptions options) {
        super(options);
    }

    public final DecodeParams[] getPalettes() {
        return this.palettes;
    }

    public final void setPalettes(DecodeParams[] value) {
        this.palettes = value;
    }

    public final int getPaletteCount() {
        return this.paletteCount;
    }
}
