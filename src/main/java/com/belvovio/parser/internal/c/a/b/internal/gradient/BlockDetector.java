/*
 * Detects candidate blocks in a page bitmap and merges them into regions, all during construction.
 * processPage runs detectBlocks, filters the accumulated blocks with BlockFilter and passes them,
 * with the source image size, to TextBlockMerger. Each detectPass call builds a filtered
 * transform, a directional row map and segment lists, then appends the selected segments to the
 * shared blocks list. When result is non-null, passes also record their transforms, rows and
 * segments there, and processPage adds the final regions.
 */
package com.belvovio.parser.internal.c.a.b.internal.gradient;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.EdgeDetector;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;

import java.util.ArrayList;
import java.util.List;

public class BlockDetector implements RegionProvider {

    /**
     * Non-null only when the four-argument constructor gets saveResult true; every write to it is
     * null-guarded.
     */
    public Segment result;

    protected ByteBitmap2 sourceImage;

    /**
     * detectBlocks hands kernelSize, stepSize and maxCount to detectPass as its stageLevel,
     * maxSkippedLines and percentile parameters.
     */
    protected int kernelSize = 5;

    protected int stepSize = 2;

    protected int maxCount = 10;

    /**
     * Accumulates across passes; isValidBlock reads its size partway through detection, and
     * processPage swaps in the filtered list.
     */
    protected List<WorkerRange> blocks = new ArrayList<WorkerRange>();

    protected List<Item> regions = new ArrayList<Item>();

    /**
     * Limits row upsampling to the first detectPass call whose minDimension is 2 or less; the
     * values detectBlocks passes (1, and 2 at level 1) both qualify.
     */
    private boolean firstPass = true;

    /**
     * abortCheck.checkAbort(true) is called between every stage. result is an out-parameter handed
     * to selectSegments and read by detectBlocks afterwards.
     */
    protected void detectPass(ByteBitmap2 stageImage, int stageLevel, int minDimension, int maxSkippedLines, float percentile, int width, int height, LineFilter[] result, AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        ByteTransform transform = ImageFilters.buildFilter(stageImage, stageLevel, percentile, abortCheck);

        if (this.result != null) {
            this.result.setTransform(transform);
        }

        abortCheck.checkAbort(true);

        transform.save();

        if (this.firstPass && minDimension <= 2) {
            this.firstPass = false;
            abortCheck.checkAbort(true);
            transform = RowUpsampler.upsample(transform);
            abortCheck.checkAbort(true);
            transform.save();
        }

        abortCheck.checkAbort(true);
        transform = ImageFilters.applyMask(transform, maxSkippedLines);
        abortCheck.checkAbort(true);
        RowExtractor extractor = ImageFilters.computeDirectionalMap(transform, maxSkippedLines, abortCheck);
        abortCheck.checkAbort(true);
        RowExtractor rows = ImageFilters.enhanceImage(extractor, abortCheck);
        abortCheck.checkAbort(true);
        rows.save();

        if (this.result != null) {
            this.result.setRows(rows);
        }

        abortCheck.checkAbort(true);
        ByteBitmap2 downscaledImage = ImageTransforms.downscale(stageImage, stageLevel);
        abortCheck.checkAbort(true);
        // The fourth argument is minDimension times stageLevel, e.g. 2 × 5 = 10 on a level-1 pass
        // with the default kernelSize.
        List<WorkerRange> segments = SegmentExtractor.extractSegments(rows, downscaledImage, minDimension * stageLevel, minDimension);

        if (this.result != null) {
            this.result.getSegments().addAll(segments);
        }

        abortCheck.checkAbort(true);
        List<WorkerRange> filteredSegs = SegmentExtractor.selectSegments(segments, rows, downscaledImage, minDimension * stageLevel, minDimension, width, height, result);
        abortCheck.checkAbort(true);

        if (this.result != null) {
            this.result.getFilteredSegments().addAll(filteredSegs);
        }

        blocks.addAll(filteredSegs);
    }

    /**
     * Level 0 runs one pass on the undownscaled image with minDimension 1. Other levels work on an
     * image downscaled by twice the level. They may retry on the undownscaled image when the
     * level-1 filter image has only short runs of content rows, and they add a pass on a binarized
     * edge map when isValidBlock accepts.
     */
    protected void detectBlocks(ByteBitmap2 stageImage, int stageLevel, AbortCheck abortCheck) {
        float dim = MathUtil.min(stageImage.width, stageImage.height);

        if (stageLevel == 0) {
            abortCheck.checkAbort(true);
            LineFilter[] result = { null };
            detectPass(stageImage, kernelSize, 1, stepSize, maxCount, sourceImage.width, sourceImage.height, result, abortCheck);
        } else {
            abortCheck.checkAbort(true);
            ByteBitmap2 img = ImageTransforms.downscale(stageImage, stageLevel * 2);
            abortCheck.checkAbort(true);

            LineFilter[] result = { null };
            detectPass(img, kernelSize, stageLevel * 2, stepSize, maxCount, sourceImage.width, sourceImage.height, result, abortCheck);
            // Read without a null check, so result[0] must hold a LineFilter after the pass.
            LineFilter percentile_ = result[0];

            abortCheck.checkAbort(true);


            // A tall filter image (over 100 rows, pixelCount over 200, over 50 percent) with at
            // most 6 consecutive non-blank rows triggers a pass on the undownscaled stageImage.
            if (stageLevel == 1 && percentile_.image != null && percentile_.image.height > 100 && percentile_.pixelCount > 200 && percentile_.percentage() > 50f) {
                int max = countVerticalRuns(percentile_.image);

                if (max <= 6) {
                    LineFilter[] retryResult = { null };
                    detectPass(stageImage, kernelSize, 1, stepSize, maxCount, sourceImage.width, sourceImage.height, retryResult, abortCheck);
                }
            } else if (dim <= 100f && stageLevel == 1 && percentile_.image != null && percentile_.image.height > 2 && percentile_.bottomCount < 200) {
                int max = countVerticalRuns(percentile_.image);

                if (max <= 7) {
                    abortCheck.checkAbort(true);
                    LineFilter[] retryResult = { null };
                    detectPass(stageImage, kernelSize, 1, stepSize, maxCount, sourceImage.width, sourceImage.height, retryResult, abortCheck);
                }
            }

            abortCheck.checkAbort(true);

            // binarize overwrites img in place, so the edge map and the final pass see only the
            // three levels.
            int valid = isValidBlock(percentile_) ? 1 : 0;

            if (valid != 0) {
                abortCheck.checkAbort(true);
                binarize(img);
                abortCheck.checkAbort(true);
                img = EdgeDetector.computeEdgeMap(img);
                abortCheck.checkAbort(true);

                result[0] = percentile_;
                detectPass(img, kernelSize, stageLevel * 2, stepSize, maxCount, sourceImage.width, sourceImage.height, result, abortCheck);
            }
        }

    }

    // Length of the longest run of consecutive rows that contain a pixel darker than 250.
    private static int countVerticalRuns(ByteBitmap2 img) {
        // e tracks whether the current run is blank and n its length; a run is compared with max
        // only when it ends or at the last row, and only if it is non-blank. Rows dark, dark,
        // blank, blank, blank give max 2 when row 2 ends the dark run; a one-row image returns 0.
        int max = 0;
        boolean e = false;
        int n = 0;
        for (int py = 0; py < img.height; py++) {
            boolean blank = true;

            for (int px = 0; px < img.width; px++) {
                if ((img.getPixelUnchecked(px, py) & 0xFF) < 250) {
                    blank = false;
                    break;
                }
            }

            if (py == 0) {
                e = blank;
                n++;
            } else {
                boolean inv = py == (img.height - 1) ? true : false;
                if (e != blank || inv) {
                    if (e == false) {
                        if (inv) {
                            n++;
                        }
                        if (n > max) {
                            max = n;
                        }
                    }
                    e = !e;
                    n = 1;
                } else {
                    n++;
                }
            }
        }

        return max;
    }

    // Reduces the image to the three levels 0, 120 and 255.
    private static void binarize(ByteBitmap2 img) {
        // Unsigned values 0–9 become 0, 10–119 become 120, and 120–255 become 255; e.g. 5, 60 and
        // 200 map to 0, 120 and 255.
        int light = 120;
        int dark = 10;

        for (int px = 0; px < img.width; px++) {
            for (int py = 0; py < img.height; py++) {
                if ((img.getPixel(px, py) & 0xFF) < dark) {
                    img.setPixel(px, py, (byte) 0);
                } else if ((img.getPixel(px, py) & 0xFF) < light) {
                    img.setPixel(px, py, (byte) 120);
                } else {
                    img.setPixel(px, py, (byte) 255);
                }
            }
        }
    }

    /**
     * Only a pixelCount from 201 to 299 with a non-null image can return true; 200 passes the
     * range check but falls through to false.
     */
    private boolean isValidBlock(LineFilter percentile_) {
        if (percentile_.pixelCount < 200) {
            return false;
        } else if (percentile_.pixelCount > 400) {
            return false;
        }

        if (percentile_.image == null) {
            return false;
        }

        int threshold = 2;

        // Blocks found so far per 100 filter pixels: pixelCount 250 with 4 blocks gives 1.6, under
        // the threshold 2. With 7 blocks it gives 2.8, which is accepted only if the top and
        // bottom shares differ by more than 35 points.
        float bottom = 100f * blocks.size() / percentile_.pixelCount;

        if (percentile_.pixelCount > 200 && percentile_.pixelCount < 300) {
            // top1 and bottom1 are percentages of the filter image area; shares within 9 points of
            // each other reject the block.
            float top1 = 100f * percentile_.topCount / (percentile_.image.width * percentile_.image.height);
            float bottom1 = 100f * percentile_.bottomCount / (percentile_.image.width * percentile_.image.height);

            if (MathUtil.abs(top1 - bottom1) < 9) {
                return false;
            } else if (bottom < threshold) {
                return true;
            } else if (bottom < (threshold + 1) && MathUtil.abs(top1 - bottom1) > 35) {
                return true;
            }
        }

        return false;

    }

    /**
     * filterBlocks must see the blocks from every pass, and merging scales against sourceImage,
     * which both constructors set before calling here.
     */
    protected void processPage(ByteBitmap2 image, int level, AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        detectBlocks(image, level, abortCheck);
        abortCheck.checkAbort(true);
        blocks = BlockFilter.filterBlocks(blocks);
        abortCheck.checkAbort(true);
        regions = TextBlockMerger.process(blocks, sourceImage.width, sourceImage.height);
        abortCheck.checkAbort(true);

        if (this.result != null) {
            this.result.getRegions().addAll(regions);
        }
    }

    public BlockDetector(ByteBitmap2 image, int level, AbortCheck abortCheck) {
        this.sourceImage = image;
        processPage(this.sourceImage, level, abortCheck);
    }

    /**
     * Creates result before detection when saveResult is true, so every stage records into it.
     */
    public BlockDetector(ByteBitmap2 image, int level, boolean saveResult, AbortCheck abortCheck) {
        if (saveResult) {
            this.result = new Segment();
        }

        this.sourceImage = image;

        processPage(this.sourceImage, level, abortCheck);
    }

    @Override
    public List<Item> getRegions() {
        return regions;
    }
}
