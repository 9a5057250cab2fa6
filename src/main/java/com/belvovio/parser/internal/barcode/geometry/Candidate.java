/*
 * Holds one barcode candidate as public mutable fields: decode type, bar, angle, width and height,
 * start and end points, score and bounds. Every constructor first resets all fields to zero, NONE
 * and points taken from IntPoint.empty. The typed constructor then overwrites the type, and the
 * copy constructor overwrites every field.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class Candidate {
    public SingleDecodeType decodeType;
    public int bar;
    public float angle;
    public int width;
    public int height;
    public IntPoint startPoint;
    public IntPoint endPoint;
    public float score;
    public IntPoint bounds;

    public Candidate() {
        this.decodeType = DecodeType.NONE;
        this.bar = 0;
        this.angle = 0.0f;
        this.width = 0;
        this.height = 0;
        // Points come from IntPoint.empty through copy() rather than by reference, because the
        // copy constructor later writes into these objects with copyTo.
        this.startPoint = IntPoint.empty.copy();
        this.endPoint = IntPoint.empty.copy();
        this.score = 0.0f;
        this.bounds = IntPoint.empty.copy();
    }

    public Candidate(SingleDecodeType singleDecodeType) {
        this.decodeType = DecodeType.NONE;
        this.bar = 0;
        this.angle = 0.0f;
        this.width = 0;
        this.height = 0;
        this.startPoint = IntPoint.empty.copy();
        this.endPoint = IntPoint.empty.copy();
        this.score = 0.0f;
        this.bounds = IntPoint.empty.copy();
        // The type is assigned after the defaults, so the NONE set above is always replaced by the
        // argument.
        this.decodeType = singleDecodeType;
    }

    /**
     * Scalars and the type are copied by value. The three points are written into this instance's
     * own point objects through copyTo instead of sharing the source's references. A null source
     * fails on the first field read.
     */
    public Candidate(Candidate candidate) {
        this.decodeType = DecodeType.NONE;
        this.bar = 0;
        this.angle = 0.0f;
        this.width = 0;
        this.height = 0;
        this.startPoint = IntPoint.empty.copy();
        this.endPoint = IntPoint.empty.copy();
        this.score = 0.0f;
        this.bounds = IntPoint.empty.copy();
        this.decodeType = candidate.decodeType;
        this.bar = candidate.bar;
        this.angle = candidate.angle;
        this.width = candidate.width;
        this.height = candidate.height;
        candidate.startPoint.copyTo(this.startPoint);
        candidate.endPoint.copyTo(this.endPoint);
        this.score = candidate.score;
        candidate.bounds.copyTo(this.bounds);
    }
}
