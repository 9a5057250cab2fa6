/*
 * Holds one decoded symbol: its decode type, text, outline quadrangle, score and scale, as
 * returned by the decoders' decodeRegions and read by AztecReader.toResults. The no-argument
 * constructor gives an empty result of type NONE, the two-argument one leaves score and scale at
 * zero, and the copy constructor builds a new Quadrangle from the source's.
 */
package com.belvovio.parser.internal.aztec;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;

public class DecodeResult {
    public SingleDecodeType decodeType;
    public String text;
    public Quadrangle point;
    public double score;
    public float scale;

    public DecodeResult () {
        decodeType = DecodeType.NONE;
        text = "";
        point = new Quadrangle();
        score = 0.0;
        scale = 0.0f;
    }

    public DecodeResult (SingleDecodeType decodeType, String text) {
        this.decodeType = decodeType;
        this.text = text;
        point = new Quadrangle();
    }

    public DecodeResult (DecodeResult source) {
        this.decodeType = source.decodeType;
        this.text = source.text;
        this.point = new Quadrangle(source.point);
        this.score = source.score;
        this.scale = source.scale;
    }
}
