/*
 * Turns a RasterImage2 page into pixels and text. It checks whether a page can be drawn, and draws
 * it into a PixelBuffer from a palette-coloured tiled thumbnail or from a preview bitmap. It also
 * renders regions of the scalable first frame at a chosen downscale, reads sub-rectangles of
 * decoded pixels, and collects outline text inside a rectangle. Most paths first require a
 * positive page width and height from getDimensions. They relate page size to a stored image's
 * size through computeScaleFactor, and a requested dpi to the page resolution through computeZoom.
 * Inner helpers return results through one-element arrays used as output parameters.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks3.PageDimensions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks3.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette3.PaletteReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.BitmapIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.PixelRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.RawPixelData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.bitplane.ScalableImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strings.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outline.LazyOutlineEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outline.OutlineNode;
import com.belvovio.parser.internal.imaging.internal.tiledecoding.Dimensions16;
import com.belvovio.parser.internal.imaging.internal.tiledecoding.ImageShape;
import com.belvovio.parser.internal.imaging.internal.tiledecoding.TiledBitmap;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.errors.RenderException;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.SizedRaster;

/**
 * Stateless rendering helpers for raster page images.
 */
public final class PageRenderUtils {

    // ---------------------------------------------------------------------
    // Rendering
    // ---------------------------------------------------------------------

    public static boolean drawPage(
            PixelBuffer surface,
            PixelRegion bounds,
            int downscale,
            double dpi,
            RasterImage2 pageImage) {
        // Draws the page into surface and reports whether it did. Returns false when the page has
        // no dimensions, a non-positive size or no thumbnail, or when neither the palette path nor
        // the preview path completes. The palette path is chosen whenever a page descriptor
        // exists.
        PageDimensions pageSize = pageImage.getDimensions();
        if (pageSize == null) {
            return false;
        }

        int edgeLength = pageSize.getWidth();
        int edgeBreadth = pageSize.getHeight();
        if (!(edgeLength > 0 && edgeBreadth > 0)) {
            return false;
        }

        // Zoom derived from dpi and clamped to 0.1..10; see computeZoom.
        double dpiFactor = computeZoom(dpi, pageImage);
        TiledBitmap tiledBitmap = pageImage.getThumbnail();
        if (tiledBitmap != null) {
            PaletteReader paletteReader = pageImage.getPageDescriptor();
            if (paletteReader != null) {
                BitmapMask maskIter = new BitmapMask();
                // maskIter is handed to this call and then drained by the loop below.
                Bitmap2 eptDesc = pageImage.getRegionImageOptions(
                        bounds,
                        downscale,
                        1,
                        maskIter);
                /*ref*/ RawPixelData[] paletteRefHolder = new RawPixelData[]{ null };
                // On failure the palette holder may still be null, so the result is checked before
                // the palette is used.
                boolean paletteFail = !fillPalettedPixels(
                        paletteReader,
                        tiledBitmap,
                        eptDesc,
                        dpiFactor,
                        paletteRefHolder);
                RawPixelData palette = paletteRefHolder[0];
                if (paletteFail) {
                    return false;
                }

                // Each drawPaletteTiles call removes from the mask the entries it drew in one
                // colour, so each pass draws one colour group while entries remain.
                while (maskIter.getCount() > 0) {
                    drawPaletteTiles(
                            surface,
                            bounds,
                            downscale,
                            paletteReader,
                            maskIter,
                            tiledBitmap,
                            palette);
                }

                return true;
            } else if (pageImage.getPreview() != null) {
                Bitmap2 bmp = pageImage.getRegionImage(
                        bounds,
                        downscale,
                        1,
                        (Bitmap2) null);
                // A missing region image or surface falls through to the final return false.
                if (bmp == null || surface == null) {
                } else {
                    PixelBuffer clrMdl = pageImage.getColorModel();
                    // Reduction of the colour model against the page, e.g. a 1000x800 page with a
                    // 334x267 colour model gives 3; only factors 1 to 16 are drawn.
                    int tiledFacror = computeScaleFactor(
                            edgeLength,
                            edgeBreadth,
                            clrMdl.getWidth(),
                            clrMdl.getHeight());
                    if (tiledFacror < 1 || tiledFacror > 16) {
                        return false;
                    }

                    surface.drawBitmap(bmp, clrMdl, tiledFacror, downscale, bounds, dpiFactor);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Draws one colour group of thumbnail tiles: every mask entry with the first entry's colour,
     * scanned until a tile's height value drops below the previous one. The group's union is
     * mapped to zoomed coordinates and clipped to rgn. It is then rasterised into a coverage
     * bitmap and painted in the palette colour at its offset inside rgn.
     */
    private static void drawPaletteTiles(
            PixelBuffer canvas,
            PixelRegion rgn,
            int zoom,
            PaletteReader palttye,
            BitmapMask pltteRef,
            TiledBitmap pageImage,
            RawPixelData palette) {
        int colHf = 0;
        {
            int rsltPltte = palttye.getColors()[pltteRef.get(0)];

            // Byte offset of that colour's row in the palette buffer.
            int indent = rsltPltte * palette.getStride();
            PixelRegion neededTlesArry = new PixelRegion();
            BitmapMask quiltingPltte = new BitmapMask();
            // collect the tiles that share the first tile's palette entry
            for (int b = 0; b < pltteRef.getCount(); b++) {
                int tleIndx = pltteRef.get(b);
                Dimensions16 tlDimns = (Dimensions16) pageImage.getTiles().get_Item(tleIndx);
                // Tiles are expected in order of non-decreasing height value; a drop ends the scan
                // and leaves the later entries for the next call.
                if (tlDimns.getHeight() < colHf) {
                    break;
                }

                colHf = tlDimns.getHeight();
                if (palttye.getColors()[tleIndx] == rsltPltte) {
                    ImageShape tlImg = pageImage.getShape(tlDimns.getDepth());
                    neededTlesArry.unite(
                            neededTlesArry,
                            new PixelRegion(
                                    tlDimns.getHeight(),
                                    tlDimns.getWidth(),
                                    tlImg.getBitmap().getWidth(),
                                    tlImg.getBitmap().getHeight()));
                    quiltingPltte.setValue(pltteRef.get(b));
                    // The decrement keeps b on the entry that slides into the removed slot.
                    pltteRef.removeAt(b--);
                }
            }

            {
                // Top and topAlt are divided rounding down, and left and bottomAlt rounding up.
                // For example, with zoom 3 a top of 7 becomes 2 and a left of 7 becomes 3.
                neededTlesArry.setTop(neededTlesArry.getTop() / zoom);
                neededTlesArry.setTopAlt(neededTlesArry.getTopAlt() / zoom);
                neededTlesArry.setLeft((neededTlesArry.getLeft() + zoom - 1) / zoom);
                neededTlesArry.setBottomAlt((neededTlesArry.getBottomAlt() + zoom - 1) / zoom);
                neededTlesArry.intersect(neededTlesArry, rgn);
                if (neededTlesArry.isEmpty()) {
                    return;
                }

                Bitmap2 fillreFinl = new Bitmap2();
                fillreFinl.readPixels(neededTlesArry.getLeftEdge(), neededTlesArry.getTopEdge(), 0);
                fillreFinl.fill(1 + zoom * zoom);
                {
                    // Region origin scaled back to thumbnail units, so each tile shape is placed
                    // relative to the region's corner.
                    int headr = neededTlesArry.getTop() * zoom;
                    int indentAlt = neededTlesArry.getTopAlt() * zoom;
                    for (int i3 = 0; i3 < quiltingPltte.getCount(); i3++) {
                        int weftIndx = quiltingPltte.valueAt(i3);
                        Dimensions16 weftDimns = (Dimensions16) pageImage.getTiles().get_Item(weftIndx);
                        fillreFinl.fill(
                                pageImage.getShape(weftDimns.getDepth()).getBitmap(),
                                weftDimns.getHeight() - headr,
                                weftDimns.getWidth() - indentAlt,
                                zoom);
                    }
                }

                // Opaque ARGB colour built from the red, green and blue bytes at indent.
                int prfdClr = 0xff000000
                        | palette.getData()[indent + palette.getRedIndex()] << 16
                        | palette.getData()[indent + palette.getGreenIndex()] << 8 & 0xffff
                        | palette.getData()[indent + palette.getBlueIndex()] & 0xff;
                // Drawn at the region's offset from rgn's corner.
                canvas.drawBitmap(
                        fillreFinl,
                        neededTlesArry.getTop() - rgn.getTop(),
                        neededTlesArry.getTopAlt() - rgn.getTopAlt(),
                        prfdClr);
            }
        }
    }

    /**
     * Builds the palette buffer from the page descriptor's colours and scales it by fctr. Returns
     * false, leaving paletteRef[0] null, when there are no colours or when the thumbnail's tile
     * count differs from the colour count. The counts must match because colours are looked up by
     * tile index.
     */
    private static boolean fillPalettedPixels(
            PaletteReader paleete,
            TiledBitmap tiledBmp,
            Bitmap2 maskBmp,
            double fctr,
            /*out*/ RawPixelData[] paletteRef) {
        paletteRef[0] = null;
        if (paleete.getColors() == null || tiledBmp.getTiles().size() != paleete.getColors().length) {
            return false;
        }

        // The buffer is sized from the alpha-value count. Each entry up to the buffer width gets
        // the red, green and blue bytes of getColor(n), advancing by the stride; e.g. 0x00336699
        // writes 0x33, 0x66 and 0x99.
        PixelBuffer paletteBuffer = new PixelBuffer().withSize(1, paleete.getAlphaValues().length, null);
        paletteRef[0] = paletteBuffer;
        int rowHeight = 0;
        byte[] bgrPxl = paletteRef[0].getData();
        int rIndx = paletteRef[0].getRedIndex();
        int gIndx = paletteRef[0].getGreenIndex();
        int bIndx = paletteRef[0].getBlueIndex();
        int stride = paletteRef[0].getStride();
        int maxWidth = paletteBuffer.getWidth();
        for (int n = 0; n < maxWidth; n++) {
            int prfdClr = paleete.getColor(n);
            bgrPxl[rowHeight + rIndx] = (byte) (prfdClr >> 16 & 0xff);
            bgrPxl[rowHeight + gIndx] = (byte) (prfdClr >> 8 & 0xff);
            bgrPxl[rowHeight + bIndx] = (byte) (prfdClr & 0xff);
            rowHeight += stride;
        }

        paletteBuffer.scale(fctr);
        return true;
    }

    /**
     * Renders a region from the scalable first frame. Returns null when the page size is not
     * positive or there is no first frame, and otherwise whatever renderScaled returns.
     */
    public static PixelBuffer renderPageRegion(
            PixelRegion bounds,
            int downscale,
            double dpi,
            PixelBuffer scalr,
            RasterImage2 pageImage) {
        PageDimensions pageSize = pageImage.getDimensions();
        int edgeLength = pageSize == null ? 0 : pageSize.getWidth();
        int edgeBreadth = pageSize == null ? 0 : pageSize.getHeight();
        if (!(edgeLength > 0 && edgeBreadth > 0)) {
            return null;
        }

        double dpiFactor = PageRenderUtils.computeZoom(dpi, pageImage);
        ScalableImage scalableImg = pageImage.getFirstFrame();
        if (scalableImg != null) {
            PixelBuffer scaledSample = PageRenderUtils.renderScaled(
                    bounds,
                    downscale,
                    scalr,
                    scalableImg,
                    edgeLength,
                    edgeBreadth,
                    dpiFactor);
            return scaledSample;
        }

        return null;
    }

    /**
     * True only when the page has a positive size and a first frame whose scale factor against the
     * page is 1 to 12. If a preview exists, its colour model's factor must also be 1 to 12.
     * Without a first frame the factor stays 0, so the answer is false.
     */
    public static boolean canRenderPage(RasterImage2 pageImage) {
        PageDimensions pageSize = pageImage.getDimensions();
        if (pageSize == null) {
            return false;
        }

        int edgeLength = pageSize.getWidth();
        int edgeBreadth = pageSize.getHeight();
        if (edgeLength > 0 && edgeBreadth > 0) {
            ScalableImage tiledImg = pageImage.getFirstFrame();
            int indexFct = 0;
            if (tiledImg != null) {
                // The frame's height is passed as the target width and its width as the target
                // height.
                indexFct = PageRenderUtils.computeScaleFactor(
                        edgeLength,
                        edgeBreadth,
                        tiledImg.getHeight(),
                        tiledImg.getWidth());
            }

            if (indexFct < 1 || indexFct > 12) {
                return false;
            }

            if (pageImage.getPreview() != null) {
                PixelBuffer palette = pageImage.getColorModel();
                int tiledFacror = PageRenderUtils.computeScaleFactor(
                        edgeLength,
                        edgeBreadth,
                        palette.getWidth(),
                        palette.getHeight());
                return tiledFacror >= 1 && tiledFacror <= 12;
            }

            return true;
        }

        return false;
    }

    /**
     * Requires a thumbnail whose height equals the page width and whose width equals the page
     * height. At least one of a first frame, a preview or a page descriptor must also exist.
     */
    public static boolean hasPageFrame(RasterImage2 pageImg) {
        PageDimensions pageSize = pageImg.getDimensions();
        if (pageSize == null) {
            return false;
        }

        int edgeLength = pageSize.getWidth();
        int edgeBreadth = pageSize.getHeight();
        if (edgeLength > 0 && edgeBreadth > 0) {
            TiledBitmap weftCol = pageImg.getThumbnail();
            if (weftCol == null || weftCol.getHeight() != edgeLength
                    || weftCol.getWidth() != edgeBreadth) {
                return false;
            }

            return pageImg.getFirstFrame() != null || pageImg.getPreview() != null
                    || pageImg.getPageDescriptor() != null;
        }

        return false;
    }

    // ---------------------------------------------------------------------
    // Raster / text helpers
    // ---------------------------------------------------------------------

    public static SizedRaster extractRegion(Rectangle2 region, RasterImage2 pageImage, int scaleFactor) {
        // Reads a sub-rectangle of the page, given in full-resolution coordinates, as a
        // SizedRaster at 1/scaleFactor size. If the page has no dimensions, it checks the owner's
        // first frame: a first block named DJVU followed by a PageDimensions block supplies the
        // page dimensions before any size is read.
        ResourceBlock[] pgRes = pageImage.getOwner().getFirstFrame().getBlocks();
        if (pageImage.getDimensions() == null && "DJVU".equals(pgRes[0].getName())
                && TypeUtils.isInstance(pgRes[1], PageDimensions.class)) {
            PageDimensions pageSize = (PageDimensions) pgRes[1];
            pageImage.setDimensions(pageSize);
        }

        // Decoded size is the page size divided by scaleFactor, rounding down; e.g. 2480x3508 at 4
        // gives 620x877.
        int rwDt = pageImage.getWidth() / scaleFactor;
        int rwDt2 = pageImage.getHeight() / scaleFactor;
        RawPixelData pxlBfr = pageImage.getRegionData(
                new PixelRegion(
                        0,
                        0,
                        rwDt,
                        rwDt2),
                scaleFactor,
                null);
        // Without decoded data, FallbackRenderer renders the whole page and region is not used.
        if (pxlBfr == null) {
            return FallbackRenderer.render(pageImage, rwDt, rwDt2);
        }

        // Negative x or y reaches the final throw. A rectangle past the right or bottom page edge
        // throws with the largest width or height that would fit.
        if (region.getX() >= 0 && region.getY() >= 0) {
            if (region.getX() + region.getWidth() > pageImage.getWidth()) {
                throw new RenderException(
                        StringUtils.format(
                                "Rectangle width exceeds page width. Maximum expected width: {0}",
                                new Object[]{pageImage.getWidth() - region.getX()}));
            }

            if (region.getY() + region.getHeight() > pageImage.getHeight()) {
                throw new RenderException(
                        StringUtils.format(
                                "Rectangle height exceeds page height. Maximum expected height: {0}",
                                new Object[]{pageImage.getHeight() - region.getY()}));
            }

            // Region coordinates and sizes are divided by scaleFactor rounding down, and pixels
            // are read with the width as row stride.
            int width = region.getWidth() / scaleFactor;
            int height = region.getHeight() / scaleFactor;
            int ltRcx = region.getX() / scaleFactor;
            int ltRcy = region.getY() / scaleFactor;
            int[] pixels = new int[width * height];
            pxlBfr.readPixels(ltRcx, ltRcy, width, height, pixels, 0, width);
            ImageSource imageSource = new ImageSource(
                    width,
                    height,
                    pixels,
                    pageImage);
            return new SizedRaster(
                    width,
                    height,
                    imageSource);
        }

        throw new RenderException("Rectangle coordinates are invalid");
    }

    /**
     * Smallest factor from 1 to 15 for which ceiling division of both source sides gives exactly
     * the target sides; e.g. 1000x800 against 500x400 gives 2. Returns 16 when no factor matches,
     * which the 1-to-12 checks reject while drawPage's 1-to-16 check allows it.
     */
    public static int computeScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        for (int i = 1; i < 16; ++i) {
            if ((sourceWidth + i - 1) / i == targetWidth && (sourceHeight + i - 1) / i == targetHeight) {
                return i;
            }
        }

        return 16;
    }

    /**
     * Collects the text of outline nodes selected by region and the page height. It starts a new
     * line whenever the parent node changes, appends each node's text followed by a space, and
     * normalises the result. Returns an empty string when the page has no outline.
     */
    public static String extractText(Rectangle2 region, RasterImage2 pageImg) {
        LazyOutlineEntry lazyNode = pageImg.getPageImage();
        if (lazyNode == null || lazyNode.getNode() == null) {
            return StringUtils.EMPTY;
        }

        {
            StringAccumulator builder = new StringAccumulator();
            OutlineNode prevLblBk = null;
            for (OutlineNode tree : lazyNode.getNode().selectWithin(region, pageImg.getHeight())) {
                if (prevLblBk != tree.getParent()) {
                    builder.newLine();
                    prevLblBk = tree.getParent();
                }

                if (tree.getParent() == prevLblBk) {
                    builder.append(StringUtils.concat(new String[]{tree.getText(), " "}));
                }
            }

            return StringUtils.normalize(builder.toString());
        }
    }

    // ---------------------------------------------------------------------
    // Rendering pipelines
    // ---------------------------------------------------------------------

    public static SizedRaster createPageImage(RasterImage2 page, int scale, int lineHeight, int pageWidth) {
        // Delegates to FallbackRenderer, passing lineHeight and pageWidth before scale.
        return FallbackRenderer.render(page, lineHeight, pageWidth, scale);
    }

    /**
     * Empty bounds give an empty buffer, resized from scalr when one is given. Otherwise the
     * region image is fetched, and if a thumbnail exists drawPage draws over it. When the fetch
     * returned null, a buffer sized to the bounds is created first. The boolean result of drawPage
     * is not checked.
     */
    public static PixelBuffer renderRegionCached(
            PixelRegion bounds,
            int downscale,
            double dpi,
            PixelBuffer scalr,
            RasterImage2 pageImage) {
        if (bounds.isEmpty()) {
            return scalr == null ? new PixelBuffer()
                    : scalr.withSize(0, 0, null);
        }

        PixelBuffer targetImg = pageImage.getRegionImage(
                bounds,
                downscale,
                dpi,
                scalr);
        PixelBuffer scaledSample = targetImg;
        if (pageImage.getThumbnail() != null) {
            if (targetImg == null) {
                targetImg = scalr == null ? new PixelBuffer() : scalr;
                targetImg.withSize(
                        bounds.getLeftEdge(),
                        bounds.getTopEdge(),
                        Integer.valueOf(-1));
            }

            drawPage(targetImg, bounds, downscale, dpi, pageImage);
            scaledSample = targetImg;
        }

        return scaledSample;
    }

    /**
     * Renders region from img when img's scale factor against the page is 1 to 12, then applies
     * the dpi factor to the result. Returns null for any zero side or an out-of-range factor.
     */
    private static PixelBuffer renderScaled(
            PixelRegion region,
            int zoom,
            PixelBuffer target,
            ScalableImage img,
            int edgeLength,
            int edgeBreadth,
            double fctr) {
        int edgeLngtht = img.getHeight();
        int edgeBreadth2 = img.getWidth();
        PixelBuffer result = null;
        if (edgeLngtht == 0 || edgeBreadth2 == 0 || edgeLength == 0 || edgeBreadth == 0) {
            return null;
        }

        int sclFctr = PageRenderUtils.computeScaleFactor(
                edgeLength,
                edgeBreadth,
                edgeLngtht,
                edgeBreadth2);
        if (sclFctr < 1 || sclFctr > 12) {
            return null;
        }

        /*ref*/ PixelBuffer[] resultRef = new PixelBuffer[]{ result };
        PageRenderUtils.renderWithFactor(
                region,
                zoom,
                target,
                img,
                new Rectangle2(
                        edgeLength,
                        edgeBreadth,
                        edgeLngtht,
                        edgeBreadth2),
                resultRef,
                sclFctr);
        result = resultRef[0];
        PixelBuffer scaledSample = result;
        PageRenderUtils.applyScale(fctr, result);
        return scaledSample;
    }

    /**
     * When zoom is exactly 1, 2, 4 or 8 times the stored factor, img renders directly at that
     * step; e.g. factor 3 with zoom 6 renders at 2. Any other zoom goes through renderTiled.
     */
    private static void renderWithFactor(
            PixelRegion region,
            int zoom,
            PixelBuffer tgtBnds,
            ScalableImage img,
            Rectangle2 avlRgn,
            /*ref*/ PixelBuffer[] tgtImg,
            int sclFctr) {
        if (zoom == sclFctr) {
            tgtImg[0] = img.render(1, region, tgtBnds);
        } else if (zoom == 2 * sclFctr) {
            tgtImg[0] = img.render(2, region, tgtBnds);
        } else if (zoom == 4 * sclFctr) {
            tgtImg[0] = img.render(4, region, tgtBnds);
        } else if (zoom == 8 * sclFctr) {
            tgtImg[0] = img.render(8, region, tgtBnds);
        } else {
            PageRenderUtils.renderTiled(
                    region,
                    zoom,
                    tgtBnds,
                    img,
                    avlRgn.Clone(),
                    tgtImg,
                    sclFctr);
        }
    }

    /**
     * Renders img at a power-of-two step no larger than the zoom allows and resamples it into
     * region through a BitmapIndex. The target, or a new buffer when trgImg is null, is stored in
     * resultHolder[0].
     */
    private static void renderTiled(
            PixelRegion region,
            int zoom,
            PixelBuffer trgImg,
            ScalableImage scalable,
            Rectangle2 availableRegion,
            /*ref*/ PixelBuffer[] resultHolder,
            int scaleFactor) {
        // largest power-of-two step (at most 16) with zoom >= step * scaleFactor
        int multiplier = 16;
        // For example, with zoom 6 and scaleFactor 1, the values 16 and 8 exceed 6, so the
        // multiplier settles at 4. When zoom is below scaleFactor, it ends at 1.
        while (multiplier > 1 && zoom < multiplier * scaleFactor) {
            multiplier >>= 1;
        }

        // Sizes at the chosen step round up, and the offsets are divided by zoom rounding up.
        int edgeLength = (availableRegion.getWidth() + multiplier - 1) / multiplier;
        int edgeBreadth = (availableRegion.getHeight() + multiplier - 1) / multiplier;
        int left = (availableRegion.getX() + zoom - 1) / zoom;
        int top = (availableRegion.getY() + zoom - 1) / zoom;
        BitmapIndex idx = new BitmapIndex(edgeLength, edgeBreadth, left, top);
        idx.setHorizontalStep(scaleFactor * multiplier, zoom);
        idx.setVerticalStep(scaleFactor * multiplier, zoom);
        PixelRegion tilesRegion = idx.mapRegion(region);
        PixelBuffer tileImg = scalable.render(multiplier, tilesRegion, null);
        resultHolder[0] = trgImg != null ? trgImg : new PixelBuffer();
        idx.render(tilesRegion, tileImg, region, resultHolder[0]);
    }

    private static void applyScale(double zoom, PixelBuffer tileImg) {
        // A null buffer or a factor of exactly 1 skips scaling.
        if (tileImg == null || zoom == 1d) {
        } else {
            (tileImg).scale(zoom);
            for (int i = 0; i < 9; i++) {
                (tileImg).scale(zoom);
            }
        }
    }

    /**
     * Ratio of the requested dpi to the page's resolution; e.g. 150 dpi on a 300 dpi page gives
     * 0.5. A non-positive dpi or missing dimensions give 1. The result is clamped to 0.1..10, so
     * 3000 dpi on a 100 dpi page gives 10.
     */
    private static double computeZoom(double zoom, RasterImage2 pageImage) {
        double dpr = 1d;
        PageDimensions dims = pageImage.getDimensions();
        if (zoom > 0.0d && dims != null) {
            dpr = zoom / dims.getResolution();
        }

        final double zoomMin = 0.10000000000000001d;
        final double zoomMax = 10.0d;
        if (dpr < zoomMin) {
            dpr = zoomMin;
        } else if (dpr > zoomMax) {
            dpr = zoomMax;
        }

        return dpr;
    }

    /**
     * Private constructor, so no instance is created; every member shown is static.
     */
    private PageRenderUtils() {
        super();
    }

}
