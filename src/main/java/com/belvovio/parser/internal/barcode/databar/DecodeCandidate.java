/*
 * Holds one decoded barcode candidate: symbology, text, raw values, extra data, checksum mode and
 * size, plus detection state such as confidence, score, index and validity. Its outline is exposed
 * through provideImage. A candidate can be created empty, from a decoder's DecodeResult, or as a
 * copy of another candidate.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageProvider;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;

class DecodeCandidate implements ImageProvider {
    public SingleDecodeType decodeType = DecodeType.NONE;
    public String text = "";
    public double confidence = 0;
    public Quadrangle pattern = null;
    public Integer[] values = null;
    public String extraData = "";
    public int checksumMode = 1;
    public float width = 0;
    public float height = 0;
    public float score = -1;
    public boolean flag = false;
    public int index = 0;
    public boolean valid = false;

    public DecodeCandidate() {
    }

    /**
     * Only decoder output is taken, so confidence stays 0, pattern stays null and score stays -1.
     * The values array is the source's own array, not a copy.
     */
    public DecodeCandidate(BarcodeDecoder.DecodeResult source) {
        decodeType = source.decodeType;
        values = source.values;
        extraData = source.extraData;
        text = source.text;
        checksumMode = source.checksumMode;
        width = source.width;
        height = source.height;
    }

    /**
     * Requires source.values to be non-null. The values array is copied element by element and a
     * new Quadrangle is built from the source outline, while strings and the type are shared.
     */
    public DecodeCandidate(DecodeCandidate source) {
        decodeType = source.decodeType;
        text = source.text;
        confidence = source.confidence;
        pattern = new Quadrangle(source.pattern);
        values = new Integer[source.values.length];
        for (int i = 0; i < values.length; i++) values[i] = source.values[i];
        extraData = source.extraData;
        checksumMode = source.checksumMode;
        width = source.width;
        height = source.height;
        score = source.score;
        flag = source.flag;
        index = source.index;
        valid = source.valid;
    }

    /**
     * Returns null when the outline was never set, as for candidates built from a DecodeResult.
     */
    @Override
    public Quadrangle provideImage() {
        return pattern;
    }
}
