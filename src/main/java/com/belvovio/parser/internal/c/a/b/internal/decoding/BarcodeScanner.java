/*
 * Finds and decodes grid barcodes in a grayscale page bitmap by running a chain of detection
 * strategies over candidate cells. findBarcodesAt renders the page in gray and passes it to
 * setLayout. setLayout first runs the per-cell strategy scan. While nothing has been found, it
 * then falls back to region pipelines, a mask-combined pass and deskewed candidate scans. The
 * standard-region pass always runs, and three permissive passes run only when incorrect barcodes
 * are allowed. The inverted field, written by supports, is shared state that the decode calls
 * read, so supports must run before a search.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.engines.recognition.barcode.internal.bitstream.BitStreamReader;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.conditions.CompositeCondition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.c.a.b.internal.conditions.NonEmptyCheck;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.barcode.datamatrix3.CellDetector;
import com.belvovio.parser.internal.engines.recognition.barcode.internal.detection.GridDetector;
import com.belvovio.parser.internal.barcode.datamatrix3.LineRegionExtractor;
import com.belvovio.parser.internal.barcode.datamatrix3.TableRegionFinder;
import com.belvovio.parser.internal.c.a.b.internal.dither.AdaptiveThresholdDither;
import com.belvovio.parser.internal.c.a.b.internal.dither.Dither;
import com.belvovio.parser.internal.imaging.enhance.ContrastEnhancer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.gridscan.CountLimitVisitor;
import com.belvovio.parser.internal.c.a.b.internal.gridscan.GridLineDetector;
import com.belvovio.parser.internal.c.a.b.internal.gridscan.ProjectionProfileSegmenter;
import com.belvovio.parser.internal.c.a.b.internal.layout.Block;
import com.belvovio.parser.internal.c.a.b.internal.layout.IndexPairGrid;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.imaging.lines.LineRefiner;
import com.belvovio.parser.internal.imaging.lines.SkeletonFilter;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.barcode.decoding.ClampedTransform;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.engines.recognition.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.tiff.frame.DecodeContext;
import com.belvovio.parser.internal.tiff.frame.FrameDescriptor;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;
import com.belvovio.parser.internal.barcode.core.ConsoleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;
import com.belvovio.parser.internal.imaging.internal.segmentation.LineTracer;
import com.belvovio.parser.internal.imaging.internal.segmentation.RegionRenderer;
import com.belvovio.parser.internal.imaging.internal.segmentation.RegionTracer;
import com.belvovio.parser.internal.engines.recognition.barcode.internal.segmentation.RowExtractor;
import com.belvovio.parser.internal.imaging.internal.segmentation.TiledRenderer;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.engines.recognition.barcode.internal.sources.ImageSource;
import com.belvovio.parser.internal.engines.recognition.barcode.internal.sources.RegionSource;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of BarcodeSearchBase that supplies the page search hook, the type support test, the
 * recognition entry point and the single gray filter mode; the remaining methods are the detection
 * strategies that these chain together.
 */
class BarcodeScanner extends BarcodeSearchBase {

    /**
     * Written by supports from whether the requested type allows inverted decoding. It is passed
     * as the inverted or fallback flag into DecodeOptions, DecodeParams and type classification,
     * so the last supports call governs all later decodes in this instance.
     */
    protected boolean inverted = false;

    @Override
    protected List<BarcodeResult> findBarcodesAt(int pages) {
        List<BarcodeResult> barcodeResults = new ArrayList<BarcodeResult>();
        barcodeResults.addAll(setLayout(getLayout().renderPage(pages, ImageFilterMode.Gray, false)));
        return groupBarcodes(barcodeResults);
    }

    /**
     * Runs the detection chain on one gray bitmap. A single CellDetector is built up front and
     * shared by the strategy scan, the region scan, the candidate scan and the standard pass. Cell
     * state written by earlier passes (validity, skewFactor, rotated corners) is therefore seen by
     * later ones. Any RuntimeException stops the chain; it is printed and whatever was collected
     * before the failure is returned.
     */
    protected final List<BarcodeResult> setLayout(ByteBitmap2 decode)
    {
        List<BarcodeResult> recognize = new ArrayList<BarcodeResult>();
        try
        {
            CellDetector detector = new CellDetector(decode, getScanner());

            // Strategy 0 makes RowExtractor.detectStandard the extractor for every cell; this pass
            // also stores skewFactor and validity on each cell, which the fallbacks below rely on.
            recognize.addAll(detectByStrategy(decode, detector, null, 0));

            if (recognize.size() <= 0
                    ) {
                // Reached only when the first pass found nothing; detectWithRegions filters cells
                // by the skewFactor and scale that detectByStrategy just stored.
                recognize.addAll(detectWithRegions(decode, detector));
            }

            if (recognize.size() <= 0
                    && detector.isSparse()
                    ) {
                // The mask-combined pass runs only when the list is still empty and the detector
                // reports itself sparse.
                recognize.addAll(detectTransposed(decode));
            }

            if (recognize.size() <= 0
                    ) {
                // Last fallback: deskews each cell not yet marked valid and reads its grid
                // directly.
                recognize.addAll(detectWithCandidates(decode, detector, null));
            }

            // Runs unconditionally, even after earlier passes succeeded; its results are simply
            // appended to whatever is already in the list, and it calls buildResults on the shared
            // detector.
            recognize.addAll(detectStandard(decode, detector));
            // detectIncorrect and detectLoose also check this setting themselves and return empty
            // lists when it is off; detectRotated has no such check of its own.
            if (getSettings().options.getAllowIncorrectBarcodes()
                    ) {
                recognize.addAll(detectIncorrect(decode));
                recognize.addAll(detectLoose(decode, detector));
                recognize.addAll(detectRotated(decode));
            }


        }
        catch (RuntimeException exception)
        {
            // Results gathered before the exception stay in the list and are returned below.
            ConsoleHelper.writeLine(exception);
        }

        return recognize;
    }

    /**
     * Returns a fresh empty list whatever bitmap is given; no detection is done.
     */
    protected final List<BarcodeResult> emptyDetection(ByteBitmap2 decode) {
        return new ArrayList<BarcodeResult>();
    }

    /**
     * For each table region found in a Wolf-binarized copy, this first tries a projection-profile
     * grid and then line-detected grids, and it keeps at most one result per region. The regions
     * come from the binarized image, but all cropping, rendering and dithering read the original
     * gray inputImage.
     */
    private List<BarcodeResult> scanFinderPatterns(ByteBitmap2 inputImage) {
        List<BarcodeResult> barcodes = new ArrayList<BarcodeResult>();
        ByteBitmap2 binary = Thresholding.binarizeWolfDefault(inputImage);
        // Shared decode options for step 1, built with the current inverted flag as the fallback
        // flag.
        DecodeOptions decodeDataMatrix = createContext(inputImage, inverted);
        List<Quadrilateral> hits = TableRegionFinder.findTableRegions(binary, new NeverAbort());

        for (int regionIdx = 0; regionIdx < hits.size(); ++regionIdx) {
            Quadrilateral quad = hits.get(regionIdx);
            boolean solved = false;

            // Step 1: grid from projection profiles, nudging the outer marks by one pixel
            try {
                // The crop uses the region's bounding box, so profile marks are in crop
                // coordinates.
                ByteBitmap2 roi = ImageTransforms.crop(inputImage, quad.getBoundingBox());
                // Profiles cover the left half and, scanning backward from the last column, the
                // right half. For example, in a 41-pixel-wide crop halfW is 20, so the right scan
                // starts at column 40 and ends at 21.
                int halfW = roi.width / 2;
                IntList leftProj = ProjectionProfileSegmenter.extractProfileMarks(roi, 0, halfW, false);
                IntList rightProj = ProjectionProfileSegmenter.extractProfileMarks(roi, roi.width - 1, roi.width - halfW, true);

                // Either profile may be null when no marks were found, and that sends the region
                // straight to step 2.
                if (leftProj != null && rightProj != null) {
                    // The first right-profile mark and the last left-profile mark are the ones
                    // perturbed. Their original values are saved so that every trial offsets from
                    // the same base.
                    int topMark = rightProj.get(0);
                    int botMark = leftProj.get(leftProj.size() - 1);
                    boolean done = false;

                    // Tries the nine offset pairs from (-1,-1) to (1,1) in row-major order and
                    // stops at the first grid that decodes; the first try sets topMark-1 and
                    // botMark-1. The lists are changed in place, so after nine failures they hold
                    // the (+1,+1) values.
                    for (int dy = -1; dy <= 1 && !done; ++dy) {
                        for (int dx = -1; dx <= 1 && !done; ++dx) {
                            rightProj.set(0, topMark + dy);
                            leftProj.set(leftProj.size() - 1, botMark + dx);
                            // The grid size is the mark count of each profile, with a fixed
                            // threshold of 128. The value -1 fills the two positions where
                            // rescanSubregions passes its bit width and height.
                            Table2 grid = new Dither().dither(roi, leftProj.size(), rightProj.size(), 128, leftProj, rightProj, false, -1, -1);
                            // A null outcome means this offset pair failed to decode; the region's
                            // point list supplies the result corners.
                            BarcodeResult outcome = MatrixRegionHandler.createResult(decodeDataMatrix, grid, quad.getPointList(), inverted);

                            if (outcome != null) {
                                barcodes.add(outcome);
                                solved = true;
                                done = true;
                            }
                        }
                    }

                    // A solved region skips step 2 entirely.
                    if (solved) continue;
                }
            } catch (final RuntimeException brokenRegion) {
                // skip
            }

            // Step 2: grid detection, trying detection modes 1 to 4
            for (int cellW = 1; cellW < 5; ++cellW) {
                // Each mode value 1 to 4 gets its own try block, so an exception abandons only
                // that mode; the first successful decode breaks out for this region.
                try {
                    int rows = 0, cols = 0;
                    // The single-element arrays act as out-parameters for the detected row and
                    // column counts.
                    int[] rowsOut = new int[]{rows};
                    int[] colsOut = new int[]{cols};
                    GridLineDetector.detectGrid(inputImage, quad, cellW, 0.0f, 128, rowsOut, colsOut);
                    rows = rowsOut[0];
                    cols = colsOut[0];

                    // Renders the region into a rows-by-cols table from the gray image.
                    Table2 extracted = RegionRenderer.render(inputImage, quad, rows, cols, false);
                    // A missing table, or one that fails the decodability check, skips bit reading
                    // and moves to the next mode.
                    if (extracted == null || !DataMatrixDecodeHandler.isDecodable(extracted)) continue;

                    List<IntList>[] segsOut = new List[]{null};
                    BitStringBuilder payload = BitStreamReader.readBits(extracted, segsOut);
                    List<IntList> segs = segsOut[0];
                    // A null bit string means nothing could be read from this grid, so the next
                    // mode is tried.
                    if (payload == null) continue;

                    String rawString = null;
                    SingleDecodeType typ = null;
                    String[] sOut = new String[]{rawString};
                    SingleDecodeType[] tOut = new SingleDecodeType[]{typ};
                    // Fills in the decoded text and the symbology type through the out arrays,
                    // using the configured decode types, the FNC stripping setting and the
                    // inverted flag.
                    DataMatrixDecodeHandler.classifyDecodedType(payload, getSettings().decodeTypes, getSettings().decodeSettings.getStripFNC(), sOut, tOut, inverted);
                    rawString = sOut[0];
                    typ = tOut[0];

                    BarcodeResult barcode = new BarcodeResult(typ, rawString);
                    // Result corners come from the table region quad, not from the rendered grid.
                    DataMatrixDecodeHandler.setResultCorners(quad.getPoints(), barcode);
                    barcodes.add(barcode);
                    break;
                } catch (final RuntimeException failedCell) {
                    // skip
                }
            }
        }

        return barcodes;
    }


    /**
     * Builds one condition tree and tests it once per grid frame found in the context's source.
     * The shared barcodes list is placed in every ExecutionContext and returned after all frames,
     * so anything the handlers add to it is the output.
     */
    public final List<BarcodeResult> setScanner(DecodeOptions context)
    {
        ArrayList<BarcodeResult> barcodes = new ArrayList<BarcodeResult>();
        // Each detected frame gets its own evaluation of the tree.
        List<FrameDescriptor> imgSources = GridDetector.detectGrids(context.getSource());


        // First chain: projection-profile marks typed as IndexPairGrid, dithered into a Table2,
        // then handed to MatrixRegionHandler.
        CompositeCondition logic1 = new CompositeCondition();
        logic1.addBranch(new ProjectionProfileSegmenter(), TypeUtils.typeOf(IndexPairGrid.class));
        logic1.addBranch(new Dither(), TypeUtils.typeOf(Table2.class));
        logic1.addBranch(new MatrixRegionHandler(), new MetaType[0]);

        // Second chain: grid-line detection producing a RegionSource, with a CountLimitVisitor of
        // 5 attached, rendered into a Table2 and handed to MatrixRegionHandler.
        CompositeCondition logic2 = new CompositeCondition(new GridLineDetector(), TypeUtils.typeOf(RegionSource.class))
                .branch(new CountLimitVisitor(5));

        logic2.addBranch(new RegionRenderer(), TypeUtils.typeOf(Table2.class));

        logic2.addBranch(new MatrixRegionHandler(), new MetaType[0]);

        CompositeCondition inner = new CompositeCondition();
        inner.addChild(logic1);
        inner.addChild(logic2);
        // Both chains hang under one parent that carries the NonEmptyCheck guard.
        inner.setGuard(new NonEmptyCheck());

        for (int i = 0; i < imgSources.size(); i++)
        {
            FrameDescriptor src = imgSources.get(i);

            // The four points span the whole frame bitmap in top-left, top-right, bottom-left,
            // bottom-right order; for a 100x50 frame they are (0,0), (99,0), (0,49) and (99,49).
            IntPoint p1 = new IntPoint(0, 0);
            IntPoint p2 = new IntPoint(src.colorModel.width - 1, 0);
            IntPoint p3 = new IntPoint(0, src.colorModel.height - 1);
            IntPoint p4 = new IntPoint(src.colorModel.width - 1, src.colorModel.height - 1);

            Quadrilateral rect = new Quadrilateral(p1, p2, p3, p4);
            ImageSource imgSrc = new ImageSource(rect);
            imgSrc.resolution = src.resolution;
            imgSrc.colorModel = src.colorModel;

            // The context receives, in order, the options, the result list, the whole-frame image
            // source and the frame itself; the tree is then tested against it.
            ExecutionContext argument = new ExecutionContext();
            argument.add(context);
            argument.add(barcodes);
            argument.add(imgSrc);
            argument.add(src);
            inner.test(argument);
        }

        return barcodes;
    }

    /**
     * Runs on a histogram-equalized copy with a detector built with invert set true, then tries
     * grid modes 0 to 4 per region using TiledRenderer. It has no break, unlike detectStandard, so
     * one region can add up to five results.
     */
    private List<BarcodeResult> detectRotated(ByteBitmap2 in1)
    {
        List<BarcodeResult> recognize = new ArrayList<BarcodeResult>();
        ByteBitmap2 equalized = ContrastEnhancer.equalizeHistogram(in1);
        boolean invert = true;
        CellDetector detector = new CellDetector(equalized, invert, getScanner());
        // buildResults receives the original in1 bitmap, while the detector itself was built over
        // the equalized copy.
        detector.buildResults(in1, true);
        for (FrameDescriptor region : detector.regions)
        {
            ByteBitmap2 decode = region.colorModel;
            // Bounds are searched inside the region's own bitmap, so the corners are local to that
            // bitmap.
            Quadrilateral corners = findBoundingQuad(decode);
            ImageSource source = new ImageSource(corners);
            source.resolution = region.resolution;

            // No cell and rotation -1 are given here; each decode receives params.copy() rather
            // than the shared object.
            DecodeParams params = new DecodeParams(null, -1, getSettings().decodeSettings.getStripFNC(), getSettings().decodeTypes, false, inverted);
            for (int a = 0; a < 5; a++)
            {
                int row = 0; int col = 0;
                int[] rowOut = new int[] {row};
                int[] colOut = new int[] {col};
                // The mode a and threshold 128 drive grid detection; the row and column counts
                // come back through the out arrays.
                GridLineDetector.detectGrid(decode, corners, a, 0, 128, rowOut, colOut);
                row = rowOut[0]; col = colOut[0];
                Table2 table = TiledRenderer.renderTiles(decode, corners, row, col, 128, false);
                Block result = new Block(table, corners, 0);

                BarcodeResult results = new DataMatrixDecodeHandler().buildResult(decode, result, params.copy());
                if (results != null)
                {
                    List<IntPoint> pointList = region.offset.getPointList();

                    // The result bounds are replaced with the region's offset quad only when that
                    // quad has at least four points.
                    if (3 < pointList.size()) {
                        results.bounds = new Quadrangle(pointList.get(0), pointList.get(1), pointList.get(2), pointList.get(3));
                    }
                    recognize.add(results);
                }
            }
        }

        return recognize;
    }
    /**
     * Reruns the per-cell strategy scan with strategy 5, which makes RowExtractor.detectCorners
     * the extractor. It returns an empty list when incorrect barcodes are not allowed.
     */
    private List<BarcodeResult> detectLoose(ByteBitmap2 in1, CellDetector in2)
    {
        List<BarcodeResult> recognize = new ArrayList<BarcodeResult>();
        if (!getSettings().options.getAllowIncorrectBarcodes())
        {
            return recognize;
        }
        recognize.addAll(detectByStrategy(in1, in2, null, 5)
        );
        return recognize;
    }

    /**
     * Builds a fresh detector with the extra true flag, trims each cell's right and bottom edges
     * at threshold 128, then runs strategy 4 (detectUniform) and the deskewed candidate scan. The
     * order matters: detectByStrategy marks recognized cells valid, and detectWithCandidates then
     * skips those cells.
     */
    private List<BarcodeResult> detectIncorrect(ByteBitmap2 in1)
    {
        List<BarcodeResult> recognize = new ArrayList<BarcodeResult>();
        if (!getSettings().options.getAllowIncorrectBarcodes())
        {
            return recognize;
        }
        CellDetector in2 = new CellDetector(in1, true, getScanner());
        for (int i = 0; i < in2.getCells().size(); i++)
        {
            trimEdges(in2.getCells().get(i), in1, 128);
        }
        recognize.addAll(detectByStrategy(in1, in2, null, 4)
        );

        recognize.addAll(detectWithCandidates(in1, in2, null)
        );

        return recognize;
    }

    /**
     * Builds the detector's regions from bmp. For each region it tries rotations 0 to 4, first
     * with the standard extractor and then with the uniform one, and stops at the first decode, so
     * each region yields at most one result.
     */
    private List<BarcodeResult> detectStandard(ByteBitmap2 bmp, CellDetector cellDetector)
    {
        List<BarcodeResult> recognize = new ArrayList<BarcodeResult>();
        cellDetector.buildResults(bmp, false);

        for (FrameDescriptor region : cellDetector.regions)
        {
            ByteBitmap2 decode = region.colorModel;
            Quadrilateral corners = findBoundingQuad(decode);
            ImageSource source = new ImageSource(corners);
            source.resolution = region.resolution;

            DecodeParams params = new DecodeParams(null, -1, getSettings().decodeSettings.getStripFNC(), getSettings().decodeTypes, false, inverted);
            for (int a = 0; a < 5; a++)
            {
                // Rotation is set on both the source and the params, so the extractor and the
                // decoder see the same attempt.
                source.rotation = a;
                params.rotation = a;

                BarcodeResult results = null;
                if (results == null
                        )
                {
                    Block standard = RowExtractor.detectStandard(region.colorModel, source);
                    if (standard != null)
                    {
                        // The block's corners are overwritten with the region's offset points
                        // before decoding.
                        standard.corners = region.offset.getPoints();
                        results = new DataMatrixDecodeHandler().buildResult(decode, standard, params.copy());
                    }
                }

                if (results == null
                        )
                {
                    Block standard = RowExtractor.detectUniform(region.colorModel, source);
                    if (standard != null)
                    {
                        standard.corners = region.offset.getPoints();
                        results = new DataMatrixDecodeHandler().buildResult(decode, standard, params.copy());
                    }
                }

                if (results != null)
                {
                    List<IntPoint> pnts = region.offset.getPointList();
                    // Result bounds are the first four offset points of the region.
                    results.bounds = new Quadrangle(pnts.get(0), pnts.get(1), pnts.get(2), pnts.get(3));
                    recognize.add(results);
                    break;
                }
            }
        }

        return recognize;
    }

    /**
     * For each cell not already valid, deskews it and tries grid modes 0 to 5 with an Otsu
     * threshold taken from the deskewed image. A grid is kept only with at least 10 rows, at least
     * 8 columns and no more columns than rows; 16x12 passes, while 12x16 and 10x6 do not. Line
     * tracing is tried first, with point detection as its fallback. The first decode marks the
     * cell valid and ends its loop.
     */
    public final List<BarcodeResult> detectWithCandidates(ByteBitmap2 in1, CellDetector in2, DecodeContext decodeContext)
    {
        List<BarcodeResult> bmpList = new ArrayList<BarcodeResult>();
        for (int i = 0; i < in2.getCells().size(); i++)
        {
            // Gives the scanner a chance to abort before each cell is processed.
            getScanner().checkAbort(true);
            ImageBounds corners1 = in2.getCells().get(i);

            // Skips cells already decoded by an earlier pass.
            if (corners1.isValid())
            {
                continue;
            }
            SkewCorrector.DeskewResult deskewResult = SkewCorrector.deskew(in1, corners1, getScanner());
            if (deskewResult == null)
            {
                continue;
            }
            ByteBitmap2 image = deskewResult.image;
            Quadrilateral corners = deskewResult.corners;
            // The Otsu level is taken over the box spanned by the deskewed top-left and
            // bottom-right corners and masked into 0 to 255.
            int threshold = BinaryImageUtils.otsuThreshold(image, rectFromCorners(corners.topLeft, corners.bottomRight)) & 0xff;
            float angle = deskewResult.angle;
            for (int a = 0; a <= 5; a++)
            {
                try
                {
                    int row = 0; int col = 0;
                    int[] rowOut = new int[] {row};
                    int[] colOut = new int[] {col};
                    GridLineDetector.detectGrid(image, corners, a, 0, threshold, rowOut, colOut);
                    row = rowOut[0]; col = colOut[0];
                    int rows = row;
                    int columns = col;
                    if (rows < 10
                            || columns < 8
                            || rows < columns
                            )
                    {
                        continue;
                    }
                    BitMatrix grid = LineTracer.traceLines(image, corners, rows, columns, threshold, corners1.scale);
                    if (grid == null
                            )
                    {
                        grid = com.belvovio.parser.internal.engines.recognition.barcode.internal.segmentation.GridDetector.detectPoints(image, rows, columns, threshold, corners);
                    }

                    // The matrix must also pass the even-size range check before bits are read.
                    if (grid == null || !DataMatrixDecodeHandler.isEvenSizeInRange(grid))
                    {
                        continue;
                    }
                    List<IntList>[] segments = new List[] {null};
                    BitStringBuilder bytes = BitStreamReader.readBits(grid, segments);
                    List<IntList> segmentList = segments[0];
                    if (bytes == null)
                    {
                        continue;
                    }
                    String encoding = null;
                    SingleDecodeType decodeType = null;
                    String[] encodingOut = new String[] {encoding};
                    SingleDecodeType[] decodeTypeOut = new SingleDecodeType[] {decodeType};
                    DataMatrixDecodeHandler.classifyDecodedType(bytes, getSettings().decodeTypes, getSettings().decodeSettings.getStripFNC(), encodingOut, decodeTypeOut, inverted);
                    encoding = encodingOut[0]; decodeType = decodeTypeOut[0];
                    BarcodeResult results = new BarcodeResult(decodeType, encoding);
                    // Result corners come from the original cell bounds, not from the deskewed
                    // quad, and the deskew angle is recorded on the result.
                    DataMatrixDecodeHandler.setResultCorners(DataMatrixDecodeHandler.getCornersFromBounds(corners1), results);
                    results.angle = angle;

                    // The decode context is null on the calls from setLayout, detectIncorrect and
                    // detectTransposed; detectWithSegments passes the region's own context.
                    DataMatrixDecodeHandler.transformResult(decodeContext, results);
                    bmpList.add(results);
                    // Marking the cell valid is what makes later candidate scans skip it.
                    corners1.setValid(true);
                    break;
                }
                catch (final RuntimeException ignored1)
                {
                }
            }
        }

        return bmpList;
    }

    /**
     * Combines the bitmap's masks into a new image and runs strategy 3 and the candidate scan over
     * its cells, then runs the segment scan on the original bitmap.
     */
    private List<BarcodeResult> detectTransposed(ByteBitmap2 decode)
    {
        List<BarcodeResult> results = new ArrayList<BarcodeResult>();
        ByteBitmap2 newDecode = Thresholding.combineMasks(decode);
        CellDetector in2 = new CellDetector(newDecode, getScanner());
        results.addAll(detectByStrategy(newDecode, in2, null, 3)
        );
        results.addAll(detectWithCandidates(newDecode, in2, null)
        );
        results.addAll(detectWithSegments(decode)
        );
        return results;
    }
    /**
     * Walks the line regions extracted from the bitmap. For each region it builds a detector over
     * that region's bitmap and runs strategy 3 and the candidate scan, passing the region's
     * DecodeContext on to transformResult.
     */
    private List<BarcodeResult> detectWithSegments(ByteBitmap2 in1)
    {
        List<BarcodeResult> recognize = new ArrayList<BarcodeResult>();

        LineRegionExtractor enumerator = new LineRegionExtractor(in1);

        while (enumerator.hasNext())
        {
            DecodeContext decodeContext = enumerator.nextRegion(in1);
            // Null regions are skipped without ending the walk; the loop ends only when hasNext
            // returns false.
            if (decodeContext == null
                    )
            {
                continue;
            }

            ByteBitmap2 topLeft = decodeContext.getColorSpace();


            CellDetector inner = new CellDetector(topLeft, getScanner());
            topLeft = null;
            List<ImageBounds> cells = inner.getCells();
            // True only when there is exactly one cell and its rotation is 90 or 270.
            boolean rotated = (cells.size() == 1 && (cells.get(0).getRotation() == 90 || cells.get(0).getRotation() == 270));

            if (cells.size() == 0 || rotated)
            {
                LineRegionExtractor newEnum = new LineRegionExtractor(decodeContext.getColorSpace());
                // findLargestRegion is called twice on the same bitmap, once to test for null and
                // once to take the bitmap.
                if (newEnum.findLargestRegion(decodeContext.getColorSpace()) != null)
                {
                    ByteBitmap2 largest = newEnum.findLargestRegion(decodeContext.getColorSpace()).getColorSpace();
                    // the detector built here is not used; the scans below run on the first detector
                    new CellDetector(largest, getScanner());
                }
            }

            // Both scans use the detector built over the region bitmap, together with the region's
            // context.
            recognize.addAll(detectByStrategy(decodeContext.getColorSpace(), inner, decodeContext, 3)
            );
            recognize.addAll(detectWithCandidates(decodeContext.getColorSpace(), inner, decodeContext)
            );
        }

        return recognize;
    }

    /**
     * Builds a chain RegionScanner(2), GridLineDetector, TiledRenderer, with a default branch to
     * DataMatrixDecodeHandler guarded by NonEmptyCheck. It tests the chain once per eligible cell,
     * using a context that holds the options, the shared result list and the cell.
     */
    protected final List<BarcodeResult> detectWithRegions(ByteBitmap2 in1, CellDetector in2)
    {
        ArrayList<BarcodeResult> codeResults = new ArrayList<BarcodeResult>();
        DecodeOptions vars = createContext(in1, inverted);
        CompositeCondition logic = new CompositeCondition();
        // Each handler is paired with the type of object it passes on: ImageSource, then
        // RegionSource, then Table2.
        logic.addBranch(new RegionScanner(2), TypeUtils.typeOf(ImageSource.class));
        logic.addBranch(new GridLineDetector(), TypeUtils.typeOf(RegionSource.class));
        logic.addBranch(new TiledRenderer(), TypeUtils.typeOf(Table2.class));
        CompositeCondition distinct = logic.addDefaultBranch();
        distinct.addBranch(new DataMatrixDecodeHandler(), new MetaType[0]);
        distinct.setGuard(new NonEmptyCheck());
        for (int i = 0; i < in2.getCells().size(); i++)
        {
            ImageBounds cell = in2.getCells().get(i);
            // A cell is skipped when skewFactor is at least 2.5 or scale is at least 0.6. A cell
            // with no candidate block keeps skewFactor at Integer.MAX_VALUE and is skipped. A
            // 60-wide cell with a 40-wide grid has ratio 1.5 and passes if its scale is under 0.6.
            if (cell.skewFactor >= 2.5
                    || cell.scale >= 0.6
                    )
            {
                continue;
            }
            try
            {
                ExecutionContext ctx = new ExecutionContext();
                ctx.add(vars);
                ctx.add(codeResults);
                ctx.add(cell);
                // An exception from one cell is swallowed so that the next cell is still tried.
                logic.test(ctx);
            }
            catch (final RuntimeException ignored)
            {
            }
        }

        return codeResults;
    }

    /**
     * For each cell, takes its rotated corners and angle, computes an Otsu threshold over them,
     * and tries rotations 0 to 5 with the extractor chosen by strategy (4 uniform, 5 corners,
     * anything else standard). Every block with a parent grid becomes a candidate and is decoded,
     * and the first decode ends the rotation loop. Otherwise the candidates go in turn to three
     * fallbacks, each tried only while nothing has been recognized. Finally skewFactor and
     * validity are written back to the cell.
     */
    protected final List<BarcodeResult> detectByStrategy(ByteBitmap2 decode, CellDetector detector, DecodeContext decodeContext, int strategy)
    {
        List<BarcodeResult> codeResults = new ArrayList<BarcodeResult>();
        for (int i = 0; i < detector.getCells().size(); i++)
        {
            // Gives the scanner a chance to abort before each cell is processed.
            getScanner().checkAbort(true);
            ImageBounds cell = detector.getCells().get(i);
            float angle = 0;
            float[] angleOut = new float[] {angle};
            Quadrilateral corners = cell.getRotatedCorners(angleOut);
            angle = angleOut[0];

            // The Otsu level over the rotated corners' box, masked into 0 to 255, becomes the
            // source threshold for every extractor call on this cell.
            int threshold = BinaryImageUtils.otsuThreshold(decode, rectFromCorners(corners.topLeft, corners.bottomRight)) & 0xff;
            ImageSource source = new ImageSource(corners, angle, cell.scale, threshold);
            // Storing the rotated corners on the cell lets the three fallbacks below use them.
            cell.corners = corners;
            boolean hasChecksum = true;
            // Starts at Integer.MAX_VALUE so that the first ratio always replaces it; it ends as
            // the smallest cell-to-grid ratio over all candidates.
            float scaleFactor = Integer.MAX_VALUE;
            boolean recognized = false;
            List<Block> candidates = new ArrayList<Block>();
            for (int a = 0; a <= 5; a++)
            {
                try
                {
                    source.rotation = a;
                    // strategy 4 and 5 select alternative row extractors
                    Block standard;
                    if (strategy == 4)
                    {
                        standard = RowExtractor.detectUniform(decode, source);
                    }
                    else if (strategy == 5)
                    {
                        standard = RowExtractor.detectCorners(decode, source);
                    }
                    else
                    {
                        standard = RowExtractor.detectStandard(decode, source);
                    }

                    if (standard == null)
                    {
                        continue;
                    }
                    // Blocks without a parent are dropped; the parent's width and height are the
                    // grid size that every fallback uses.
                    if (standard.parent != null)
                    {
                        candidates.add(standard);
                        // The ratios are cell width over grid width and cell height over grid
                        // height; a 120x90 cell with a 20x18 grid gives 6 and 5, so scaleFactor
                        // becomes 5.
                        float factor = (1f * cell.toBounds().getWidth()) / standard.parent.getWidth();
                        float factor1 = (1f * cell.toBounds().getHeight()) / standard.parent.getHeight();
                        if (factor < scaleFactor)
                        {
                            scaleFactor = factor;
                        }

                        if (factor1 < scaleFactor)
                        {
                            scaleFactor = factor1;
                        }

                        // hasChecksum stays true on this path, while the three fallbacks pass
                        // false.
                        DecodeParams params = new DecodeParams(cell, a, getSettings().decodeSettings.getStripFNC(), getSettings().decodeTypes, hasChecksum, inverted);
                        BarcodeResult results = new DataMatrixDecodeHandler().buildResult(decode, standard, params.copy());
                        if (results != null)
                        {
                            results = DataMatrixDecodeHandler.transformResult(decodeContext, results);
                            codeResults.add(results);
                            recognized = true;
                            break;
                        }
                    }
                }
                catch (final RuntimeException ignored)
                {
                }
            }

            if (!recognized
                    )
            {
                // Fallback 1: re-traces only the even-sized candidates.
                List<BarcodeResult> fromCandidates = detectFromCandidates(decodeContext, candidates, decode, cell);
                codeResults.addAll(fromCandidates);
                recognized = fromCandidates.size() > 0;
            }

            if (!recognized
                    )
            {
                // Fallback 2: thins or adaptively dithers candidates when the cell's scale and
                // module ratio fit.
                List<BarcodeResult> fromSkeleton = detectSkeleton(decode, decodeContext, candidates, cell);
                codeResults.addAll(fromSkeleton);
                recognized = fromSkeleton.size() > 0;
            }

            if (!recognized
                    )
            {
                // Fallback 3: recomputes and refines the grid lines using module sizes derived
                // from the corners.
                List<BarcodeResult> fromRegions = rescanSubregions(decodeContext, candidates, decode, cell);
                codeResults.addAll(fromRegions);
                recognized = fromRegions.size() > 0;
            }
            // A cell with no candidates is stored with skewFactor Integer.MAX_VALUE here.
            cell.skewFactor = scaleFactor;
            cell.setValid(recognized);
        }

        return codeResults;
    }

    /**
     * For each candidate block, computes the module size in pixels from the cell corners and the
     * grid size, refines the grid lines, and dithers with those sizes. It gives up on the whole
     * cell as soon as a module is under 10 pixels in either direction. A 200-pixel-wide quad over
     * 20 grid rows gives bitLength 10, which is accepted.
     */
    private List<BarcodeResult> rescanSubregions(DecodeContext decodeContext, List<Block> candidates, ByteBitmap2 decode, ImageBounds cell)
    {
        if (!(cell.corners != null
        ))
        {
            return new ArrayList<BarcodeResult>();
        }
        List<BarcodeResult> codeResults = new ArrayList<BarcodeResult>();
        try
        {
            for (int i = 0; i < candidates.size(); i++)
            {
                Block grid = candidates.get(i);
                Quadrilateral bounds = cell.corners;
                if (bounds == null
                        )
                {
                    return codeResults;
                }
                // rows takes the parent's width and columns its height; bitLength divides the
                // horizontal edge by rows, and bitHeight divides the vertical edge by columns.
                int rows = grid.parent.getWidth();
                int columns = grid.parent.getHeight();
                int bitLength = MathUtil.abs(bounds.topRight.getX() - bounds.topLeft.getX()) / rows;
                int bitHeight = MathUtil.abs(bounds.bottomLeft.getY() - bounds.topLeft.getY()) / columns;
                boolean eligible = !(bitLength < 10 || bitHeight < 10);

                if (!eligible
                        )
                {
                    return codeResults;
                }
                ByteBitmap2 luma;
                Quadrilateral adjustedBounds;
                // This branch crops the quad's bounding box, scales it by 3, and shifts each
                // corner into the crop before scaling. A corner at (105,40) in a box at (100,30)
                // becomes (15,30).
                if (bitLength < 3 && bitHeight < 3
                        )
                {
                    int scale = 3;
                    Rectangle2 box = bounds.getBoundingBox();
                    luma = ImageTransforms.crop(decode, box);
                    luma = ImageTransforms.scale(luma, scale);
                    IntPoint topLeft = new IntPoint((bounds.topLeft.getX() - box.getLeft()) * scale, (bounds.topLeft.getY() - box.getTop()) * scale);
                    IntPoint topRight = new IntPoint((bounds.topRight.getX() - box.getLeft()) * scale, (bounds.topRight.getY() - box.getTop()) * scale);
                    IntPoint bottomLeft = new IntPoint((bounds.bottomLeft.getX() - box.getLeft()) * scale, (bounds.bottomLeft.getY() - box.getTop()) * scale);
                    IntPoint bottomRight = new IntPoint((bounds.bottomRight.getX() - box.getLeft()) * scale, (bounds.bottomRight.getY() - box.getTop()) * scale);
                    adjustedBounds = new Quadrilateral(topLeft, topRight, bottomLeft, bottomRight);
                }
                else
                {
                    luma = decode;
                    adjustedBounds = bounds;
                }
                IntList[] treeOut = new IntList[] {null};
                IntList[] treeOut1 = new IntList[] {null};
                com.belvovio.parser.internal.engines.recognition.barcode.internal.segmentation.GridDetector.computeGridLines(luma, rows, columns, adjustedBounds, treeOut, treeOut1);
                IntList xTree = treeOut[0]; IntList yTree = treeOut1[0];
                // X lines are refined first, and the refined X list feeds the Y refinement, so the
                // order of these two calls matters.
                xTree = LineRefiner.refineXCoordinates(luma, xTree, yTree);
                yTree = LineRefiner.refineYCoordinates(luma, xTree, yTree);

                // yTree is passed before xTree, and bitLength and bitHeight are the last two
                // arguments.
                Table2 region = new Dither().dither(luma, rows, columns, 128, yTree, xTree, false, bitLength, bitHeight);
                if (region != null)
                {
                    Block result = new Block(region, grid.corners, grid.rotation);
                    DecodeParams params = new DecodeParams(cell, 0, getSettings().decodeSettings.getStripFNC(), getSettings().decodeTypes, false, inverted);
                    BarcodeResult results = new DataMatrixDecodeHandler().buildResult(decode, result, params.copy());
                    if (results != null)
                    {
                        results = DataMatrixDecodeHandler.transformResult(decodeContext, results);
                        codeResults.add(results);
                        return codeResults;
                    }
                }
            }
            return codeResults;
        }
        catch (final RuntimeException ignored)
        {
            // Any exception ends the rescan, and the empty list is returned, because a success
            // returns before this point.
            return codeResults;
        }
    }

    /**
     * Used only for cells with scale above 0.9 and known corners. For each candidate grid larger
     * than 8x8, it measures a scale ratio along the path that maps the grid into the cell. A ratio
     * inside (2.5, 2.8) leads to thinning, one inside (4, 4.5) leads to grid lines plus adaptive
     * dithering, and any other ratio skips the candidate. The first decode returns at once.
     */
    private List<BarcodeResult> detectSkeleton(ByteBitmap2 bmp, DecodeContext context, List<Block> list, ImageBounds regions)
    {
        if (!(regions.scale > 0.9
                && regions.corners != null
        ))
        {
            return new ArrayList<BarcodeResult>();
        }
        List<BarcodeResult> codeResults = new ArrayList<BarcodeResult>();
        try
        {
            for (int i = 0; i < list.size(); i++)
            {
                Block block = list.get(i);
                int rows = block.parent.getWidth();
                int columns = block.parent.getHeight();
                if (rows <= 8
                        || columns <= 8
                        )
                {
                    continue;
                }

                // Maps the rows-by-columns grid onto the cell's corners within bmp.
                ClampedTransform transform = regions.corners.toPath(bmp, rows, columns);
                float scale = SkeletonFilter.scaleRatio(rows, columns, transform);
                boolean correct = scale > 2.5 && scale < 2.8;
                boolean incorrect = scale > 4 && scale < 4.5;
                if (!(correct
                        || incorrect)
                        )
                {
                    continue;
                }

                // Coverage is measured at level 127 with the same transform and scale; a value
                // under 110 skips the candidate.
                float median = SkeletonFilter.measureCoverage(bmp, 127, block.parent, transform, scale);
                if (median < 110
                        )
                {
                    continue;
                }

                BitMatrix grid = null;
                if (correct
                        )
                {
                    grid = SkeletonFilter.thin(bmp, 127, block.parent, transform);
                }

                if (incorrect
                        )
                {
                    IntList xTree = null;
                    IntList yTree = null;
                    IntList[] treeOut = new IntList[] {null};
                    IntList[] treeOut1 = new IntList[] {null};
                    com.belvovio.parser.internal.engines.recognition.barcode.internal.segmentation.GridDetector.computeGridLines(bmp, rows, columns, regions.corners, treeOut, treeOut1);
                    xTree = treeOut[0]; yTree = treeOut1[0];
                    // Both size arguments are scale plus 0.5, passed through TypeUtils.convert
                    // with 13; a scale of 4.2 gives 4.7 before conversion.
                    grid = new AdaptiveThresholdDither().dither(bmp, rows, columns, 128, yTree, xTree, false, TypeUtils.convert(Float.valueOf(scale + 0.5f), 13), TypeUtils.convert(Float.valueOf(scale + 0.5f), 13));
                }
                if (grid == null
                        )
                {
                    continue;
                }
                Block result = new Block(grid, block.corners, block.rotation);
                DecodeParams params = new DecodeParams(regions, 0, getSettings().decodeSettings.getStripFNC(), getSettings().decodeTypes, false, inverted);
                BarcodeResult results = new DataMatrixDecodeHandler().buildResult(bmp, result, params.copy());
                if (results != null)
                {
                    results = DataMatrixDecodeHandler.transformResult(context, results);
                    codeResults.add(results);
                    return codeResults;
                }
            }
        }
        catch (final RuntimeException ignored)
        {
        }

        return codeResults;
    }

    /**
     * Tries only candidates whose grid width and height are both even, such as 16x14 but not
     * 15x14. It re-traces the grid inside the cell corners at threshold 127 and decodes it; the
     * first success is transformed and returned on its own.
     */
    protected final List<BarcodeResult> detectFromCandidates(DecodeContext context, List<Block> list, ByteBitmap2 in2, ImageBounds in3)
    {
        List<BarcodeResult> codeResults = new ArrayList<BarcodeResult>();
        int i = 0;
        while (i < list.size())
        {
            Block block = list.get(i);
            if (block.parent.getWidth() % 2 == 0 && block.parent.getHeight() % 2 == 0)
            {
                BitMatrix grid = RegionTracer.traceBoundary(in2, in3.corners, block.parent.getWidth(), block.parent.getHeight(), 127);
                Block newBlock = new Block(grid, block.corners, block.rotation);

                DecodeParams params = new DecodeParams(in3, 0, getSettings().decodeSettings.getStripFNC(), getSettings().decodeTypes, false, inverted);
                BarcodeResult results = new DataMatrixDecodeHandler().buildResult(in2, newBlock, params.copy());
                if (results != null)
                {
                    results = DataMatrixDecodeHandler.transformResult(context, results);
                    codeResults.add(results);
                    return codeResults;
                }
            }

            i++;
        }

        return codeResults;
    }

    /**
     * Turns two opposite corners into a rectangle anchored at the smaller x and y. With a=(50,10)
     * and b=(20,40), the third case applies and gives left 20, top 10, width 30 and height 30.
     * Pairs with an equal x or y reach the last case.
     */
    protected static Rectangle2 rectFromCorners(IntPoint a, IntPoint b)
    {
        if (a.getX() < b.getX()
                && a.getY() > b.getY())
        {
            return new Rectangle2(a.getX(), b.getY(), b.getX() - a.getX(), a.getY() - b.getY());
        }

        if (a.getX() > b.getX()
                && a.getY() > b.getY())
        {
            return new Rectangle2(b.getX(), b.getY(), a.getX() - b.getX(), a.getY() - b.getY());
        }

        if (a.getX() > b.getX()
                && a.getY() < b.getY())
        {
            return new Rectangle2(b.getX(), a.getY(), a.getX() - b.getX(), b.getY() - a.getY());
        }

        return new Rectangle2(a.getX(), a.getY(), b.getX() - a.getX(), b.getY() - a.getY());
    }

    /**
     * Copies the decode types and the FNC stripping setting from the settings, stores fallback as
     * given, and always sets strict to true.
     */
    protected final DecodeOptions createContext(ByteBitmap2 decode, boolean fallback)
    {
        DecodeOptions context = new DecodeOptions(decode);
        context.fallback = fallback;
        context.decodeType = getSettings().decodeTypes;
        context.unwrap = getSettings().decodeSettings.getStripFNC();
        context.strict = true;
        return context;
    }

    /**
     * Scans the 10-pixel band along each side for edges, using level 235 on the right and top and
     * 150 on the left and bottom, and takes the first edge found on each side. A side with no edge
     * falls back to the border, so a 100x80 bitmap with no edges gives (0,0) to (99,79). The top
     * edge found is moved down by one pixel.
     */
    protected static Quadrilateral findBoundingQuad(ByteBitmap2 input)
    {
        int w = input.width;
        int h = input.height;

        List<Integer> rightEdges = ImageTransforms.scanEdges(input, w - 10, w, 0, h, +1, true, 235);
        List<Integer> leftEdges = ImageTransforms.scanEdges(input, 10, 0, 0, h, -1, true, 150);
        List<Integer> bottomEdges = ImageTransforms.scanEdges(input, h - 10, h, 0, w, +1, false, 150);
        List<Integer> topEdges = ImageTransforms.scanEdges(input, 10, 0, 0, w, -1, false, 235);

        int maxX = rightEdges.size() > 0 ? rightEdges.get(0) : (w - 1);
        int maxY = bottomEdges.size() > 0 ? bottomEdges.get(0) : (h - 1);
        int minY = topEdges.size() > 0 ? topEdges.get(0) + 1 : 0;
        int minX = leftEdges.size() > 0 ? leftEdges.get(0) : 0;

        return new Quadrilateral(new IntPoint(minX, minY), new IntPoint(maxX, minY), new IntPoint(minX, maxY), new IntPoint(maxX, maxY));
    }

    /**
     * Pulls a cell's right edge, then its bottom edge, inward by up to 10 pixels each. A line is
     * trimmed while it has fewer than 10 run-length crossings and a mean gray level at or above
     * threshold; scanning stops at the first line that fails either test.
     */
    private void trimEdges(ImageBounds cellBounds, ByteBitmap2 input, int threshold)
    {
        try
        {
            int scanDepth = 10;

            // At entry these checks leave the bounds untouched for tiny inputs or degenerate
            // cells, and they ensure each column and row sampled below holds at least one pixel
            // before the mean is divided.
            if (input == null
                    || input.width <= scanDepth
                    || cellBounds.maxX <= scanDepth

                    || cellBounds.minX >= cellBounds.maxX
                    || cellBounds.minY >= cellBounds.maxY)
            {
                return;
            }
            int firstX = cellBounds.maxX - 1;
            int lastX = cellBounds.maxX - scanDepth;
            for (int x = firstX; x >= lastX; x--)
            {
                // Counts run-length crossings along the whole column at threshold; 10 or more
                // crossings stop the trim.
                IntList crossings = BinaryImageUtils.lineRunLengths(input, new IntPoint(x, cellBounds.minY), new IntPoint(x, cellBounds.maxY), threshold);

                int mean = 0;
                int pixels = 0;
                for (int y = cellBounds.minY; y < cellBounds.maxY; y++)
                {
                    mean += (input.getPixel(x, y) & 0xff);
                    pixels++;
                }

                // A 50-pixel column summing to 10000 has mean 200; against threshold 128 it counts
                // as light and is trimmed if it has fewer than 10 crossings.
                mean /= pixels;
                boolean flag = mean < threshold;
                if (crossings.size() < 10 && !flag)
                {
                    cellBounds.trimRight(x);
                }
                else
                {
                    break;
                }
            }

            int firstY = cellBounds.maxY - 1;
            int lastY = cellBounds.maxY - scanDepth;
            for (int y = firstY; y >= lastY; y--)
            {
                IntList crossings = BinaryImageUtils.lineRunLengths(input, new IntPoint(cellBounds.minX, y), new IntPoint(cellBounds.maxX, y), threshold);
                int mean = 0;
                int pixels = 0;
                for (int x = cellBounds.minX; x < cellBounds.maxX; x++)
                {
                    mean += (input.getPixel(x, y) & 0xff);
                    pixels++;
                }

                mean /= pixels;
                boolean flag = mean < threshold;
                if (crossings.size() < 10 && !flag)
                {
                    // The bottom edge moves only when y lies strictly inside the current vertical
                    // span; maxY, maxYMinX and maxYMaxX are updated together.
                    if (y < cellBounds.maxY && y > cellBounds.minY)
                    {
                        cellBounds.maxY = y;
                        cellBounds.maxYMinX.trimRight(y);
                        cellBounds.maxYMaxX.trimRight(y);
                    }
                }
                else
                {
                    break;
                }
            }


        }
        catch (final RuntimeException exception)
        {
            throw exception;
        }
    }


    @Override
    public boolean supports(BaseDecodeType type) {
        boolean normal = DecodeTypes.supportsNormal(type);
        boolean invert = DecodeTypes.supportsInverted(type);
        inverted = invert;
        return normal | invert;
    }


    @Override
    public List<BarcodeResult> recognize() {
        ParallelScan parallelScan = new ParallelScan(this);
        return parallelScan.runSearch();
    }

    @Override
    public List<ImageFilterMode> getCandidates() {
        List<ImageFilterMode> modes = new ArrayList<ImageFilterMode>();
        modes.add(ImageFilterMode.Gray);
        return modes;
    }
}
