/*
 * Runs one of two region-detection passes over a raster image and writes the outcome into the
 * supplied ContourResult. processImage builds an optional progress sink from the result's handler
 * and reports initialization. It then runs the basic pass when the result carries no regions, and
 * the full pass when it does. The basic pass decomposes the image through ImageMasker in
 * createSettings and hands the source list to ContourTracer. The full pass gathers areas and
 * points through ContourPointCollector and stores merged line and region point arrays, plus
 * bounding rectangles, back on the result.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regions;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reporting.ProcessingStateReporter;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.ImageCreateOptions;
import com.belvovio.parser.internal.c.a.p.internal.progress.ProcessingStage;
import com.belvovio.parser.internal.c.a.p.internal.progress.ProgressSink;
import com.belvovio.parser.internal.c.a.p.internal.masking.ContourResult;
import com.belvovio.parser.internal.c.a.p.internal.masking.MaskingArgs;
import com.belvovio.parser.internal.c.a.p.internal.masking.MaskingOptions;
import com.belvovio.parser.internal.c.a.p.internal.decomposition.ImageMasker;
import com.belvovio.parser.internal.c.a.p.internal.results.ImageSourceList;
import com.belvovio.parser.internal.c.a.p.internal.sources.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class RegionPipeline {

    /**
     * The sink is created only when both the result and its progress handler exist; otherwise
     * progress stays null and is passed as null to every reporting call below.
     */
    public static void processImage(RasterImage4 image, ContourResult result) {
        ProgressSink progress = null;
        if (result != null && result.getProgressHandler() != null) {
            progress = ProgressSink.create(1);
            progress.setHandler(result.getProgressHandler());
        }
        // Initialization is reported before the null check, so a null result still gets this one
        // report before the method returns.
        ProcessingStateReporter.reportStage(progress, ProcessingStage.Initialization);
        if (result == null) {
            return;
        }
        // Regions supplied by the caller select the full pass; otherwise the basic pass runs.
        ObjectList regions = result.getRegions();
        if (regions == null || regions.isEmpty()) {
            runBasicPass(image, result, progress);
        } else {
            runFullPass(image, result, progress);
        }
    }

    /**
     * Declares two stages after initialization and passes fixed arguments to
     * ContourTracer.processContour; nothing here is read from result to set them.
     */
    private static void runBasicPass(RasterImage4 image, ContourResult result, ProgressSink progress) {
        // Two stages follow: pre-processing and processing.
        ProcessingStateReporter.setStageCount(progress, 2);
        int radiusX = 5;
        int radiusY = 5;
        int colorValue = Color2.getOrange().toArgb();
        int linguisticScript = 1;
        byte configMode = 0;
        byte bitDepth = 20;

        ProcessingStateReporter.reportStage(progress, ProcessingStage.PreProcessing);
        // Pre-processing decomposes the whole image into the source list that the processing stage
        // traces against.
        ImageSourceList piImageSource = createSettings(image);

        ProcessingStateReporter.reportStage(progress, ProcessingStage.Processing);
        ContourTracer.processContour(image, result, piImageSource, radiusX, radiusY, colorValue, linguisticScript, configMode, bitDepth, progress);
    }

    /**
     * Runs only when the result already holds regions, and replaces the result's line and region
     * point arrays with what the collectors gather here.
     */
    private static void runFullPass(RasterImage4 image, ContourResult result, ProgressSink progress) {
        // Three stages follow: pre-processing, processing and finalization.
        ProcessingStateReporter.setStageCount(progress, 3);
        ObjectList regionRects = new ObjectList();
        ObjectList redLines = new ObjectList();
        ObjectList colors = new ObjectList();

        ProcessingStateReporter.reportStage(progress, ProcessingStage.PreProcessing);
        ObjectList colorAreas = new ObjectList();
        // One-element array used as an out parameter: collectAreas stores its polygon points in
        // slot 0, which is read back when the line points are built.
        Point2[][] polygons = new Point2[][]{null};
        ContourPointCollector.collectAreas(image, result, colorAreas, polygons);

        ProcessingStateReporter.reportStage(progress, ProcessingStage.Processing);
        // Fills the three output lists from the areas gathered in pre-processing; they are merged
        // in the finalization stage.
        ContourPointCollector.collectPoints(image, result, colorAreas, 70, 30, regionRects, redLines, colors, progress);

        ProcessingStateReporter.reportStage(progress, ProcessingStage.Finalization);
        // Region points are regionRects followed by colors, in that order.
        ObjectList regions = new ObjectList();
        regions.addRange(regionRects);
        regions.addRange(colors);

        // Line points put the polygon points from collectAreas before redLines.
        ObjectList lines = new ObjectList();
        lines.addRange(polygons[0]);
        lines.addRange(redLines);
        result.setLinePoints((Point2[]) lines.toArray(new Point2[0]));
        result.setRegionPoints((Point2[]) regions.toArray(new Point2[0]));

        Rectangle2 unionBounds = result.getUnionBounds();
        // Bounding rectangles are set only when the union bounds differ from both the full image
        // bounds and the empty rectangle; the array then holds the image bounds first and the
        // union second, and otherwise the result's rectangles are left untouched.
        if (Rectangle2.op_Inequality(unionBounds, image.getBounds()) && Rectangle2.op_Inequality(unionBounds, Rectangle2.getEmpty())) {
            result.setBoundingRectangles(new Rectangle2[]{image.getBounds(), unionBounds});
        }
    }

    /**
     * Configures a two-cluster masking with an iteration limit of 50 and precision 1.0, exports
     * into an in-memory stream source with an orange background, and returns the ImageMasker
     * decomposition of the image.
     */
    private static ImageSourceList createSettings(RasterImage4 image) {
        MaskingArgs graphicsPath = new MaskingArgs();
        graphicsPath.setClusterCount(2);
        graphicsPath.setIterationLimit(50);
        graphicsPath.setPrecision(1.0D);

        ImageCreateOptions settings = new ImageCreateOptions();
        settings.setColorMode(6);
        settings.setSource(new ByteSource(new MemoryStream2()));

        MaskingOptions split = new MaskingOptions();
        split.setMethod(1);
        split.setDecompose(true);
        split.setArgs(graphicsPath);
        split.setBackgroundColor(Color2.getOrange());
        split.setExportOptions(settings);

        ImageMasker tracer = new ImageMasker(image);
        return tracer.decompose(split);
    }

    /**
     * Private constructor keeps the class static-only.
     */
    private RegionPipeline() {
    }
}
