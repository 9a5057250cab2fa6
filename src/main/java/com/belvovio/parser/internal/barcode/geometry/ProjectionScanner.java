/*
 * Abstract GroupingHost that holds an AbortCheck and gives default geometry and filtering.
 * getBounds enlarges and rotates a decoded result's bounds into a search quadrangle, with margins
 * scaled from the result's aspect ratio. filterForPage narrows candidates to those matching the
 * result's type and group and then its size range. Subclasses supply candidate creation and the
 * next host in the chain.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.geometry7.Segment;

import java.util.List;

public abstract class ProjectionScanner implements GroupingHost {
    protected AbortCheck context;
    public ProjectionScanner(AbortCheck abortCheck) {
        this.context = abortCheck;
    }

    public ProjectionScanner(ProjectionScanner projectionScanner) {
        // The copy shares the same AbortCheck reference as the source.
        this.context = projectionScanner.context;
    }

    @Override
    public abstract List<Candidate> createCandidates(ByteBitmap2 image, List<Segment> segments);

    @Override
    public Quadrangle getBounds(DecodeResult decodeResult) {
        // The two margins grow with the aspect ratio but are clamped to 5 to 30. An aspectRatio of
        // 4 gives 8 and 12, and an aspectRatio of 20 gives 30 and 30.
        float rotationX = MathUtil.max(decodeResult.aspectRatio * 2.0f, 5f);
        float rotationY = MathUtil.max(decodeResult.aspectRatio * 3.0f, 5f);
        rotationX = MathUtil.min(rotationX, 30.0f);
        rotationY = MathUtil.min(rotationY, 30.0f);
        PointQuad quad = new PointQuad(decodeResult.bounds);
        quad = QuadTransform.transformQuad(quad, decodeResult.angle, 10.0f, rotationX, rotationY);
        // The quad is rotated by the same angle used in the transform just before, then converted
        // back to a Quadrangle.
        quad = QuadTransform.rotateQuad(quad, decodeResult.angle);
        return new Quadrangle(quad);
    }

    @Override
    public List<Candidate> filterForPage(List<Candidate> candidates, DecodeResult decodeResult) {
        // Order matters: the type and group match runs first, then the 0.7 to 1.3 range check
        // relative to the result's averageHeight runs on the survivors.
        candidates = BarcodeFilter.filterByTypeAndIndex(candidates, decodeResult.type, decodeResult.group);
        candidates = BarcodeFilter.filterByAreaRange(candidates, decodeResult.averageHeight, 0.7f, 1.3f);
        return candidates;
    }

    @Override
    public abstract GroupingHost getNext();

    @Override
    public AbortCheck getSettings() {
        return this.context;
    }
}
