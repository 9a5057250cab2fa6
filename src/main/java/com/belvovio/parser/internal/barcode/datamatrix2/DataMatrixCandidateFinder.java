/*
 * Locates and decodes Data Matrix candidates in one bitmap. findCandidates traces contours,
 * simplifies them into line segments, intersects the segments into triangles and filters those
 * against the bitmap, then hands the triangles to CandidateSearchTask, which spreads them over
 * parallel workers. For each triangle a worker first tries findInCandidate's chain of grid guesses
 * and, only when that yields nothing, findInRegion, whose transform is bounded by a quadtree of
 * the simplified lines. Every decode attempt ends in buildCandidate or buildAltCandidate, and the
 * first non-empty label per triangle wins. progress.checkAbort(true) runs between the costly steps
 * so that a cancel is noticed early.
 */
package com.belvovio.parser.internal.barcode.datamatrix2;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.Triangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.TriangleFilter;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.IntersectionFinder;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.SegmentMatcher;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.Edge;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.TriangleBuilder;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.Transform;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineSimplifier;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RegionGroup;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ContourTracer;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.lib.ext.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Parser;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.datamatrix.DataMatrixDecoder;
import com.belvovio.parser.internal.lib.ext.barcode.internal.segment.BitTile;
import com.belvovio.parser.internal.imaging.segment.Geometry;
import com.belvovio.parser.internal.imaging.segment.TileOps;
import com.belvovio.parser.internal.imaging.segment.TileGenerator;
import com.belvovio.parser.internal.imaging.segment.Segmenter;
import com.belvovio.parser.internal.imaging.segment.BitmapChecks;
import com.belvovio.parser.internal.quadtree.QuadTree;
import com.belvovio.parser.internal.lib.ext.barcode.internal.quadtree.SpatialIndex;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.lib.ext.barcode.internal.tuple.Pair;
import com.belvovio.parser.internal.lib.ext.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.lib.ext.barcode.internal.matrixdecode.MatrixDecoder;

import java.util.ArrayList;
import java.util.List;

public class DataMatrixCandidateFinder {

    /**
     * Rebuilds each region from the original through RegionState's constructor and maps every
     * point through BarcodeGeometry.offsetPoint with the given shift and scale, so that regions
     * found on a transformed bitmap line up with the page again. DataMatrixRecognizer calls it
     * with 0, 0 and 4 after searching a page downscaled by 4. The returned list keeps the input
     * order.
     */
    public static List<RegionState> applyOffset(List<RegionState> quads, int dx, int dy, int scaling) {
        List<RegionState> _quads = new ArrayList<>();
        for (int i = 0; i < quads.size(); i++) {
            RegionState r = new RegionState(quads.get(i));
            _quads.add(r);
            for (int j = 0; j < r.region.getPointCount(); j++) {
                r.region.copyPoint(j, BarcodeGeometry.offsetPoint(r.region.getPoint(j), dx, dy, scaling));
            }
        }
        return _quads;
    }

    public static List<RegionState> findCandidates(ByteBitmap2 bitmap, AbortCheck progress) {
        List<RegionState> candidates = new ArrayList<>();
        progress.checkAbort(true);
        List<RegionGroup> _dots = ContourTracer.trace(bitmap, progress);
        progress.checkAbort(true);
        List<RegionGroup> line = LineSimplifier.simplifyAll(_dots, progress);
        progress.checkAbort(true);
        // Only this filtered list feeds the intersection search; the unfiltered line list is kept
        // for the edge hints passed to scanAll.
        List<RegionGroup> filtered = LineSimplifier.filterSegments(line, 14, 14.0);
        progress.checkAbort(true);
        List<Triangle> triangles = IntersectionFinder.findIntersections(filtered, progress);
        progress.checkAbort(true);
        triangles = TriangleFilter.filterAll(triangles, bitmap, progress);
        progress.checkAbort(true);
        // the search uses the unfiltered lines as edge hints
        candidates.addAll(scanAll(triangles, bitmap, line, progress));

        return candidates;
    }

    /**
     * The label is rewritten through StringHelper.replace before Gs1Parser sees it; the caller
     * reads the pair's second element to decide whether to take the first as GS1 text.
     */
    public static Pair<String, Boolean> parseGs1(String data) {
        return Gs1Parser.parse(StringHelper.replace(data, "", String.valueOf((char)0xE8)));
    }

    protected static List<RegionState> scanAll(List<Triangle> candidates, ByteBitmap2 bitmap, List<RegionGroup> edges, AbortCheck progress) {
        return new CandidateSearchTask(bitmap, candidates, edges, progress).collect();
    }

    /**
     * Shares the bitmap, the triangle list and the edge index across workers, and appends to
     * results only under a lock. collect creates results and the edge index, so it must run before
     * ParallelRunner calls execute.
     */
    static class CandidateSearchTask implements ParallelAction {
        private ByteBitmap2 bitmap;
        private List<Triangle> candidates;
        private AbortCheck progress;
        private List<RegionGroup> hints;
        private ObjectList<RegionState> results;
        private SpatialIndex<Edge> bitmaps;

        public CandidateSearchTask(ByteBitmap2 bitmap, List<Triangle> candidates, List<RegionGroup> hints, AbortCheck progress) {
            this.bitmap = bitmap;
            this.candidates = candidates;
            this.hints = hints;
            this.progress = progress;
        }

        public ObjectList<RegionState> collect() {
            results = new ObjectList<>();
            progress.checkAbort(true);
            // The quadtree of edges from the hint lines is built once per collect and read by
            // every worker's findInRegion call.
            bitmaps = new QuadTree<>(Edge.createEdges(hints));
            progress.checkAbort(true);
            ParallelRunner.ImageTaskRunner.run(candidates.size(), this);
            return results;
        }

        @Override
        public void execute(WorkSlice item) {
            ObjectList<RegionState> found = new ObjectList<>();
            // Each slice takes every item.count-th triangle, starting at item.index; with a count
            // of 4, slice 1 handles triangles 1, 5, 9 and so on, so no two slices handle the same
            // triangle.
            for (int i = item.index; i < candidates.size(); i += item.count) {
                progress.checkAbort(true);
                RegionState rs = findInCandidate(candidates.get(i), bitmap, progress);
                if (null != rs) {
                    found.add(rs);
                } else {
                    progress.checkAbort(true);
                    // The slower, edge-bounded search runs only when the plain search found
                    // nothing for this triangle.
                    rs = findInRegion(candidates.get(i), bitmap, bitmaps, progress);
                    if (null != rs) {
                        found.add(rs);
                    }
                }
            }
            // Finds are gathered in a local list and merged with a single addAll while holding
            // item.item's monitor, so each slice takes the lock once.
            synchronized (item.item) {
                results.addAll(found);
            }
        }
    }

    /**
     * Builds the transform with limits taken from the edge index. Only a match that Segmenter
     * accepts as a primary grid is tried, first as a forward-sampled tile and then as a tile
     * traced from Segmenter's bit tile; it returns the first that decodes, otherwise null.
     */
    protected static RegionState findInRegion(Triangle triangle, ByteBitmap2 bitmap, SpatialIndex<Edge> bitmaps, AbortCheck progress) {
        progress.checkAbort(true);
        Transform t = TriangleBuilder.createWithLimits(triangle, bitmap, bitmaps);
        progress.checkAbort(true);
        Geometry s = SegmentMatcher.findMatch(t, bitmap);
        if (Segmenter.isPrimaryGrid(s)) {
            Geometry d = new Geometry(5.0, 5.0, s.width, s.height);
            progress.checkAbort(true);
            ByteBitmap2 tile = TileOps.forwardTile(t, TileOps.defaultMatrix(t, d), bitmap);
            RegionState rd = buildCandidate(t.toMatrix(), tile);
            if (null != rd) {
                return rd;
            }
            progress.checkAbort(true);
            tile = TileGenerator.traceFromBits(Segmenter.buildTile(t, bitmap, d, false, true), 1);
            rd = buildCandidate(t.toMatrix(), tile);
            if (null != rd) {
                return rd;
            }
        }
        return null;
    }

    /**
     * Tries the cheap options first: for a primary grid it tries shifted samplings, then bits
     * traced from the tile, then the same tile's inverse. Otherwise it tries square grids. In
     * either case the alternate-grid path follows when the match classifies as 2. The quadrangle q
     * is computed once and becomes the bounds of whichever attempt succeeds.
     */
    protected static RegionState findInCandidate(Triangle triangle, ByteBitmap2 bitmap, AbortCheck progress) {
        progress.checkAbort(true);
        Transform t = TriangleBuilder.create(triangle, bitmap);
        RegionState rd;
        Quadrangle q = t.toMatrix();
        progress.checkAbort(true);
        Geometry s = SegmentMatcher.findMatch(t, bitmap);
        if (Segmenter.isPrimaryGrid(s)) {
            Geometry d = new Geometry(5.0, 5.0, s.width, s.height);
            progress.checkAbort(true);
            rd = searchNeighbours(t, d, bitmap);
            if (null != rd) {
                return rd;
            }
            progress.checkAbort(true);
            // A single bit tile serves both the direct and the inverse trace below.
            BitTile tile = Segmenter.buildTile(t, bitmap, d, false, true);
            rd = buildCandidate(q, TileGenerator.traceFromBits(tile, 1));
            if (null != rd) {
                return rd;
            }
            progress.checkAbort(true);
            rd = buildCandidate(q, TileGenerator.traceFromInverse(tile, 1));
            if (null != rd) {
                return rd;
            }
        }
        // Example: a match of width 12 and height 14 tries a 12x12 grid and then a 14x14 grid,
        // each only if isPrimaryGrid accepts it.
        if (!Segmenter.isPrimaryGrid(s)) {
            progress.checkAbort(true);
            // fall back to square grids built from either side of the match
            List<Geometry> squares = new ArrayList<Geometry>();
            Geometry d = new Geometry(5.0, 5.0, s.width, s.width);
            progress.checkAbort(true);
            if (Segmenter.isPrimaryGrid(d)) {
                squares.add(d);
            }
            d = new Geometry(5.0, 5.0, s.height, s.height);
            if (Segmenter.isPrimaryGrid(d)) {
                squares.add(d);
            }
            for (int i = 0; i < squares.size(); i++) {
                progress.checkAbort(true);
                rd = buildCandidate(q, TileOps.forwardTile(t, TileOps.defaultMatrix(t, squares.get(i)), bitmap));
                if (null != rd) {
                    return rd;
                }
            }
        }
        // Reached whenever nothing above decoded, including after a primary-grid match that
        // failed. It is the only path through findMatchInRange and buildAltCandidate.
        if (2 == SegmentMatcher.classifyMatch(t, bitmap)) {
            progress.checkAbort(true);
            s = SegmentMatcher.findMatchInRange(t, bitmap, true, 2);
            progress.checkAbort(true);
            if (Segmenter.isAlternateGrid(s)) {
                progress.checkAbort(true);
                Geometry d = new Geometry(5.0, 5.0, s.width, s.height);
                rd = buildAltCandidate(q, TileOps.forwardTile(t, TileOps.defaultMatrix(t, d), bitmap));
                if (null != rd) {
                    return rd;
                }
            }
        }
        return null;
    }

    /**
     * Samples the grid at the five offsets in order, each normalized before use, and returns the
     * first region that decodes; null if none does.
     */
    protected static RegionState searchNeighbours(Transform transform, Geometry size, ByteBitmap2 bitmap) {
        Quadrangle q = transform.toMatrix();
        // the grid unshifted, then shifted left, right, up and down
        PointF2[] slides = new PointF2[] {
            new PointF2(0.0F, 0.0F), new PointF2(-1.0F, 0.0F), new PointF2(1.0F, 0.0F),
            new PointF2(0.0F, -1.0F), new PointF2(0.0F, 1.0F),
        };
        for (int i = 0; i < slides.length; i++) {
            PointF2 slide = slides[i].normalize();
            PointF2 offset = slide;
            RegionState rd = buildCandidate(q, TileOps.forwardTile(transform, TileOps.shiftedMatrix(transform, size, 5.0, offset.y(), offset.z()), bitmap));
            if (null != rd) {
                return rd;
            }
        }
        return null;
    }

    /**
     * Returns null when the bitmap fails BitmapChecks.isValidBits or MatrixDecoder gives a null or
     * empty label. A success is marked primaryDecoded and not dirty.
     */
    protected static RegionState buildCandidate(Quadrangle quad, ByteBitmap2 bitmap) {
        if (!BitmapChecks.isValidBits(bitmap)) {
            return null;
        }
        String label = MatrixDecoder.decode(BitmapChecks.toMatrix(bitmap), false);
        if (StringHelper.isNullOrEmpty(label)) {
            return null;
        }
        RegionState region = new RegionState(label, quad);
        region.dirty = false;
        region.primaryDecoded = true;
        return region;
    }

    /**
     * Differs from buildCandidate in its gate (a template match), its decoder
     * (DataMatrixDecoder.decodeSafely) and in marking the region as not primaryDecoded.
     */
    protected static RegionState buildAltCandidate(Quadrangle quad, ByteBitmap2 bitmap) {
        if (!BitmapChecks.isMatchesTemplateBits(bitmap)) {
            return null;
        }
        String label = DataMatrixDecoder.decodeSafely(BitmapChecks.toMatrix(bitmap), false);
        if (StringHelper.isNullOrEmpty(label)) {
            return null;
        }
        RegionState region = new RegionState(label, quad);
        region.dirty = false;
        region.primaryDecoded = false;
        return region;
    }
}
