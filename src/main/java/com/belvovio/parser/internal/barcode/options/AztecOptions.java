/*
 * Holds the settings for producing an Aztec symbol: a layer count, a symbol mode and a text
 * encoding, on top of the shared settings inherited from BaseEncodeOptions. It is a plain mutable
 * holder, and each setter stores its value as given with no range check.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AztecSymbolMode;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.Encoding;

public class AztecOptions extends BaseEncodeOptions {

    private int layers;
    private AztecSymbolMode symbolMode;
    private Encoding encoding;

    /**
     * Leaves layers at 0 and symbolMode and encoding null until their setters are called.
     */
    public AztecOptions() {
    }

    public int getLayers() {
        return layers;
    }

    public void setLayers(int layers) {
        this.layers = layers;
    }

    public AztecSymbolMode getSymbolMode() {
        return symbolMode;
    }

    public void setSymbolMode(AztecSymbolMode symbolMode) {
        this.symbolMode = symbolMode;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }
}
