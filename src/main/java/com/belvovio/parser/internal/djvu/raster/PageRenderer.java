package com.belvovio.parser.internal.djvu.raster;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.DjvuImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.djvu.DjvuPage;
import com.belvovio.parser.internal.c.a.i.fileformats.djvu.DjvuRaster;
import com.belvovio.parser.internal.c.a.i.internal.bitmap.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.bitmap.TileBuffer;
import com.belvovio.parser.internal.c.a.i.internal.bitmap.TileGrid;
import com.belvovio.parser.internal.c.a.i.internal.bitmap.TileRaster;
import com.belvovio.parser.internal.c.a.i.internal.bitmap.TileRect;
import com.belvovio.parser.internal.c.a.i.internal.chunks.ChunkInfo;
import com.belvovio.parser.internal.c.a.i.internal.chunks.DjvuPageInfo;
import com.belvovio.parser.internal.c.a.i.internal.collections.ComponentEntry;
import com.belvovio.parser.internal.c.a.i.internal.layout.LayerEntry;
import com.belvovio.parser.internal.c.a.i.internal.layout.PageLayer;
import com.belvovio.parser.internal.c.a.i.internal.layout.PageLayout;
import com.belvovio.parser.internal.c.a.i.internal.palette.PaletteData;
import com.belvovio.parser.internal.c.a.i.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.i.internal.textlayer.TextLayer;
import com.belvovio.parser.internal.c.a.i.internal.textlayer.TextSpan;
import com.belvovio.parser.internal.c.a.i.internal.tiles.TileSource;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;

/**
 * A helper class to render {@link DjvuPage}.
 */
public final class PageRenderer {

    /**
     * Render tiles over the provided bitmap.
     *
     * @param bmDst  The target bitmap.
     * @param clip   The rectangle in full-scale coordinates.
     * @param stride The subsampling factor.
     * @param scale  The scale factor.
     * @param page   The {@link DjvuPage}.
     */
    public static boolean drawPageTiles(PixelBuffer bmDst, TileRect clip, int stride, double scale, DjvuPage page) {

        // Tracks whether building the palette colour table failed; once set, the method returns
        // false before anything is drawn.
        boolean isError = false;

        TileBuffer jb = null;
        TileRaster back = null;

        DjvuPageInfo info = page.getInfo();
        if (info == null) {
            return false;
        }

        int targetWidth = info.getWidth();
        int targetHeight = info.getHeight();

        if (targetWidth <= 0 || targetHeight <= 0) {
            return false;
        }

        // The ratio of the requested scale to the page DPI, clamped to 0.1..10; with no positive
        // scale it falls back to 1.
        double pageScale = computeScaleFactor(scale, page);

        PageLayout layout = page.getLayout();
        if (layout == null) {
            return false;
        }

        // A palette means the page is drawn as colour groups. Without one, only the mask path can
        // draw anything, and a page with neither yields false.
        PaletteData palette = page.getPalette();
        if (palette != null) {
            ComponentEntry listPal = new ComponentEntry();
            jb = page.loadTileBuffer(clip, stride, 1, listPal);

            // A one-slot array acts as an out parameter, so fillPixelBuffer can hand back the
            // colour raster along with its success flag.
            TileRaster[] backRet = new TileRaster[]{null};
            isError = !fillPixelBuffer(palette, layout, jb, pageScale, backRet);
            back = backRet[0];

            if (isError) {
                return false;
            }

            // Each drawTileGroup call removes at least the first entry of listPal, because that
            // entry's palette index is the one being matched. The loop therefore always ends.
            while (listPal.size() > 0) {
                drawTileGroup(bmDst, clip, stride, palette, listPal, layout, back);
            }

        } else if (page.getMask() != null) {
            //Single Layer file (Palettes unavailable, or not needed because of binary (monochrome) drawing

            // Load scaled image
            jb = page.loadTileBuffer(clip, stride, 1, (TileBuffer) null);
            if (jb == null || bmDst == null) {
                return false;
            }

            PixelBuffer fg = page.getMaskBuffer();
            // The mask must be an exact ceiling subsample of the page size. A factor of 16 means
            // no factor from 1 to 15 matched, and it is rejected here.
            int factorDst = computeSubsampleFactor(targetWidth, targetHeight, fg.getWidth(), fg.getHeight());
            if (factorDst < 1 || factorDst >= 16) {
                return false;
            }
            // Generate picture into the destination buffer
            bmDst.drawMasked(jb, fg, factorDst, stride, clip, pageScale);

        } else {
            return false;
        }

        return true;
    }

    private static void drawTileGroup(PixelBuffer bmDst, TileRect clip, int stride, PaletteData palette, ComponentEntry listPal, PageLayout layout, TileRaster back) {
        // The group colour is taken from the first remaining component. Only components with this
        // same palette index are merged into the group.
        int paletteIndex = palette.getLayerIndices()[listPal.get(0)];
        TileRect itemBbox = new TileRect();
        ComponentEntry listTiles = new ComponentEntry();

        // Merge components using the same palette into one.
        int lastX = 0;
        // Matched entries are removed in place, so i is stepped back to avoid skipping the element
        // that shifts into slot i.
        for (int i = 0; i < listPal.size(); i++) {
            // Stop in case of out-of-order
            int layerIndex = listPal.get(i);
            LayerEntry entry = (LayerEntry) layout.getEntries().get_Item(layerIndex);
            // Scanning stops at the first entry whose x falls below the previous one. Later
            // matches stay in listPal for a following pass.
            if (entry.getX() < lastX) {
                break;
            }
            lastX = entry.getX();
            if (palette.getLayerIndices()[layerIndex] == paletteIndex) {
                PageLayer layer = layout.getLayer(entry.getLayerIndex());
                itemBbox.union(itemBbox, new TileRect(entry.getX(), entry.getY(), layer.getImage().getWidth(), layer.getImage().getHeight()));
                listTiles.add(listPal.get(i));
                listPal.removeAt(i);
                i--;
            }
        }

        // Calculate subsampled group itemBbox
        itemBbox.setLeft(itemBbox.getLeft() / stride);
        itemBbox.setTop(itemBbox.getTop() / stride);
        // Left and top round down while right and bottom round up, so partially covered pixels
        // stay inside the box. Example: with stride 3, a range of 4..10 becomes 1..4.
        itemBbox.setRight((itemBbox.getRight() + stride - 1) / stride);
        itemBbox.setBottom((itemBbox.getBottom() + stride - 1) / stride);
        // The clip is compared with the box after subsampling, so both must be in subsampled
        // coordinates here.
        itemBbox.intersect(itemBbox, clip);
        if (itemBbox.isEmpty()) {
            return;
        }

        TileBuffer jb = new TileBuffer();
        jb.init(itemBbox.getWidth(), itemBbox.getHeight(), 0);
        // One more layer than the stride squared leaves room for every coverage level of a
        // stride×stride block, from 0 to stride².
        jb.setLayerCount(1 + stride * stride);
        // Converts the box origin back to full-scale coordinates, so each layer's offset is
        // measured relative to the box.
        int offsetX = itemBbox.getLeft() * stride;
        int offsetY = itemBbox.getTop() * stride;
        for (int i = 0; i < listTiles.size(); i++) {
            int layerIndex = listTiles.getAt(i);
            LayerEntry entry = (LayerEntry) layout.getEntries().get_Item(layerIndex);
            jb.addLayer(layout.getLayer(entry.getLayerIndex()).getImage(), entry.getX() - offsetX, entry.getY() - offsetY, stride);
        }

        // Group color from the palette
        int color = 0xff000000
                | (back.getBuffer()[paletteIndex * back.getBytesPerPixel() + back.getRedOffset()] << 16)
                | (back.getBuffer()[paletteIndex * back.getBytesPerPixel() + back.getGreenOffset()] << 8 & 0xffff)
                | (back.getBuffer()[paletteIndex * back.getBytesPerPixel() + back.getBlueOffset()] & 0xff);

        // Draw the group
        bmDst.draw(jb, itemBbox.getLeft() - clip.getLeft(), itemBbox.getTop() - clip.getTop(), color);
    }

    private static boolean fillPixelBuffer(PaletteData palette,
                                           PageLayout layout,
                                           TileBuffer jb,
                                           double pageScale,
                                           TileRaster[] back) {
        back[0] = null;

        // The palette needs exactly one layer index per layout entry; drawTileGroup indexes the
        // palette by layout entry number.
        if (palette.getLayerIndices() == null || layout.getEntries().size() != palette.getLayerIndices().length) {
            return false;
        }

        // A one-row raster with one pixel per palette colour; drawTileGroup reads a colour by its
        // palette index.
        PixelBuffer colors = new PixelBuffer().allocate(1, palette.getPixels().length, null);
        back[0] = colors;
        int i = 0;
        byte[] p = back[0].getBuffer();
        int redOffset = back[0].getRedOffset();
        int greenOffset = back[0].getGreenOffset();
        int blueOffset = back[0].getBlueOffset();
        int bypp = back[0].getBytesPerPixel();
        int bwidth = colors.getWidth();
        for (int x = 0; x < bwidth; x++, i += bypp) {
            int val = palette.getColor(x);
            p[i + redOffset] = (byte) (val >> 16 & 0xff);
            p[i + greenOffset] = (byte) (val >> 8 & 0xff);
            p[i + blueOffset] = (byte) (val & 0xff);
        }

        // The same clamped page scale is stored as gamma on the colour table.
        colors.setGamma(pageScale);
        return true;
    }

    /**
     * Render the background of the page within the clip bounds.
     *
     * @param clip       The rectangle in full-scale coordinates.
     * @param stride     The subsampling factor.
     * @param scale      The scale factor.
     * @param backBuffer The back buffer provider
     * @param page       The {@link DjvuPage}.
     * @return Returns rendered pixel buffer {@link PixelBuffer}
     */
    public static PixelBuffer renderPageImage(TileRect clip, int stride, double scale, PixelBuffer backBuffer, DjvuPage page) {

        int targetWidth = 0;
        int targetHeight = 0;

        DjvuPageInfo info = page.getInfo();
        if (info != null) {
            targetWidth = info.getWidth();
            targetHeight = info.getHeight();
        }

        if (targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }

        double pageScale = computeScaleFactor(scale, page);

        TileSource src = page.getTileSource();
        if (src == null) {
            return null;
        }

        // The background is rendered only when the tile source can be matched to the page size by
        // a subsample factor from 1 to 12.
        return renderScaled(clip, stride, backBuffer, src, targetWidth, targetHeight, pageScale);
    }

    /**
     * Checks if DJVU page can be rendered
     *
     * @param page The {@link DjvuPage}
     */
    public static boolean canRenderPage(DjvuPage page) {
        DjvuPageInfo info = page.getInfo();
        if (info == null) {
            return false;
        }
        int targetWidth = info.getWidth();
        int targetHeight = info.getHeight();

        if (targetWidth <= 0 || targetHeight <= 0) {
            return false;
        }

        int factorSrc = 0;

        TileSource src = page.getTileSource();
        if (src != null) {
            factorSrc = computeSubsampleFactor(targetWidth, targetHeight, src.getWidth(), src.getHeight());
        }
        // Factor 0 means there is no tile source. Above 12, even an exact match is not accepted.
        if (factorSrc < 1 || factorSrc > 12) {
            return false;
        }

        if (page.getMask() != null) {
            PixelBuffer fg = page.getMaskBuffer();
            int factorDst = computeSubsampleFactor(targetWidth, targetHeight, fg.getWidth(), fg.getHeight());
            if (factorDst < 1 || factorDst > 12) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the layout size matches the page size and the page has something to draw.
     *
     * @param page The {@link DjvuPage}
     */
    public static boolean hasMatchingLayerSize(DjvuPage page) {
        DjvuPageInfo info = page.getInfo();
        if (info == null) {
            return false;
        }
        int targetWidth = info.getWidth();
        int targetHeight = info.getHeight();

        if (targetWidth <= 0 || targetHeight <= 0) {
            return false;
        }

        PageLayout layout = page.getLayout();
        return layout != null
                && layout.getWidth() == targetWidth
                && layout.getHeight() == targetHeight
                && (page.getTileSource() != null || (page.getMask() != null) || page.getPalette() != null);
    }

    /**
     * Method is used for extracting raster from {@link DjvuPage}
     *
     * @param bounds The {@link Rectangle}.
     * @param page   The {@link DjvuPage}.
     * @param stride The subsampling factor.
     */
    public static DjvuRaster extractRaster(Rectangle bounds, DjvuPage page, int stride) {
        // If the page info is not set, take it from the chunk following the DJVU chunk
        ChunkInfo[] ci = page.getParentImage().getContainer().getChunks();
        // This reads ci[0] and ci[1] directly, so the container must hold at least two chunks.
        if (page.getInfo() == null && "DJVU".equals(ci[0].getId())
                && TypeUtils.isInstance(ci[1], DjvuPageInfo.class)) {
            page.setInfo((DjvuPageInfo) ci[1]);
        }
        // Integer division drops any remainder. Example: a 1001-pixel width at stride 2 gives 500.
        int renderWidth = page.getWidth() / stride;
        int renderHeight = page.getHeight() / stride;
        TileRaster pageImage = page.loadTile(new TileRect(0, 0, renderWidth, renderHeight), stride, null);
        if (pageImage == null) {
            // If no tile decodes, a raster backed by MarkerHandler is returned. In that case the
            // bounds are never checked.
            return RasterFactory.createRaster(page, renderWidth, renderHeight);
        }
        if (bounds.getX() < 0 || bounds.getY() < 0) {
            throw new DjvuImageException("Rectangle coordinates are invalid");
        }
        if (bounds.getX() + bounds.getWidth() > page.getWidth()) {
            throw new DjvuImageException(StringUtils.format("Rectangle width exceeds page width. Maximum expected width: " +
                    "{0}", new Object[]{page.getWidth() - bounds.getX()}));
        }
        if (bounds.getY() + bounds.getHeight() > page.getHeight()) {
            throw new DjvuImageException(StringUtils.format("Rectangle height exceeds page height. Maximum expected " +
                    "height: {0}", new Object[]{page.getHeight() - bounds.getY()}));
        }

        renderWidth = bounds.getWidth() / stride;
        renderHeight = bounds.getHeight() / stride;
        int x = bounds.getX() / stride;
        int y = bounds.getY() / stride;
        // The buffer holds only the bounds area scaled down by the stride, and the copy starts
        // at x and y scaled down the same way.
        int[] pixels = new int[renderWidth * renderHeight];
        pageImage.copyPixels(x, y, renderWidth, renderHeight, pixels, 0, renderWidth);

        PixelProvider pixelProvider = new PixelProvider(renderWidth, renderHeight, pixels, page);
        return new DjvuRaster(renderWidth, renderHeight, pixelProvider);
    }

    /**
     * Method is used for computing subsample factor depending on image sizes.
     *
     * @param width        The <see cref="int" />.
     * @param height       The <see cref="int" />.
     * @param targetWidth  The <see cref="int" />.
     * @param targetHeight The <see cref="int" />.
     */
    public static int computeSubsampleFactor(int width, int height, int targetWidth, int targetHeight) {
        // Finds the smallest factor whose ceiling division reproduces both target sizes. Example:
        // 1001×801 at factor 2 gives 501×401.
        for (int factor = 1; factor < 16; factor++) {
            if (((width + factor - 1) / factor == targetWidth)
                    && ((height + factor - 1) / factor == targetHeight)) {
                return factor;
            }
        }
        // 16 is the no-match result. Callers treat anything above 12 (or 15 in drawPageTiles) as
        // unrenderable.
        return 16;
    }

    /**
     * Method is used for extracting text from DJVU rectangle
     *
     * @param bounds The {@link Rectangle}.
     * @param page   The {@link DjvuPage}.
     */
    public static String extractText(Rectangle bounds, DjvuPage page) {
        TextLayer textLayer = page.getTextLayer();
        if (textLayer == null || textLayer.getSearchIndex() == null) {
            return StringUtils.EMPTY;
        }

        TextBuilder2 textPage = new TextBuilder2();
        TextSpan[] textSpans = textLayer.getSearchIndex().findSpans(bounds, page.getHeight());

        TextSpan last = null;
        for (TextSpan spans : textSpans) {
            // Starts a new output line whenever a span belongs to a different line object than the
            // previous one; identity is compared, not equality.
            if (last != spans.getLine()) {
                // Enumerate lines
                textPage.newLine();
                last = spans.getLine();
            }
            if (spans.getLine() != last) {
                continue;
            }

            // Each span is followed by a space, and the final trim removes the trailing one and
            // any leading newline.
            textPage.append(StringUtils.concat(new String[]{spans.getText(), " "}));
        }

        return StringUtils.trim(textPage.toString());
    }

    /**
     * Factory method for implementation of "Factory" pattern
     *
     * @param page   The {@link DjvuPage}.
     * @param width  Width
     * @param height Height
     * @param format Format
     */
    public static DjvuRaster createRaster(DjvuPage page, int format, int width, int height) {
        return RasterFactory.createRasterWithOptions(page, width, height, format);
    }

    /**
     * Renders the page region, drawing the layout tiles over the background.
     *
     * @param clip   The clipping area.
     * @param stride The subsampling factor.
     * @param scale  The scale factor.
     * @param buf    The buffer to fill in.
     * @param page   The page
     */
    public static PixelBuffer renderRegion(TileRect clip,
                                           int stride,
                                           double scale,
                                           PixelBuffer buf,
                                           DjvuPage page) {
        // Empty clip yields an empty buffer
        if (clip.isEmpty()) {
            // When a caller supplies a buffer, that buffer is reused and sized to 0×0 rather than
            // a new one being created.
            return (buf == null) ? new PixelBuffer() : buf.allocate(0, 0, null);
        }

        PixelBuffer tmp = page.renderTile(clip, stride, scale, buf);
        PixelBuffer result = tmp;
        if (page.getLayout() != null) {
            if (tmp == null) {
                // With no rendered background, a buffer of clip size is allocated and filled with
                // -1 before the tiles are drawn on it.
                tmp = (buf == null) ? new PixelBuffer() : buf;
                tmp.allocate(clip.getWidth(), clip.getHeight(), -1);
            }
            drawPageTiles(tmp, clip, stride, scale, page);
            result = tmp;
        }
        return result;
    }

    // Render scaled image
    private static PixelBuffer renderScaled(TileRect clip,
                                            int stride,
                                            PixelBuffer buf,
                                            TileSource ts,
                                            int targetWidth,
                                            int targetHeight,
                                            double scale) {
        // Some sanity checks
        int imageWidth = ts.getWidth();
        int imageHeight = ts.getHeight();
        if (imageWidth == 0 || imageHeight == 0 || targetWidth == 0 || targetHeight == 0) {
            return null;
        }

        // The forced factor maps the tile source onto the full page size. The requested stride is
        // then expressed as a multiple of it.
        int factorForce = computeSubsampleFactor(targetWidth, targetHeight, imageWidth, imageHeight);
        if (factorForce < 1 || factorForce > 12) {
            return null;
        }

        PixelBuffer[] bskRet = new PixelBuffer[]{null};
        renderScaledTiles(clip, stride, buf, ts, new Rectangle(targetWidth, targetHeight, imageWidth, imageHeight), bskRet, factorForce);
        PixelBuffer result = bskRet[0];
        applyScale(scale, result);
        return result;
    }

    private static void renderScaledTiles(TileRect renderRect,
                                          int factorDst,
                                          PixelBuffer skDst,
                                          TileSource ts,
                                          Rectangle pageRect,
                                          PixelBuffer[] bmRet,
                                          int factorForce) {
        // Direct rendering for power-of-two multiples, otherwise render through a scaling grid
        if (factorDst == factorForce) {
            bmRet[0] = ts.render(1, renderRect, skDst);
        } else if (factorDst == 2 * factorForce) {
            bmRet[0] = ts.render(2, renderRect, skDst);
        } else if (factorDst == 4 * factorForce) {
            bmRet[0] = ts.render(4, renderRect, skDst);
        } else if (factorDst == 8 * factorForce) {
            bmRet[0] = ts.render(8, renderRect, skDst);
        } else {
            renderGridScaled(renderRect, factorDst, skDst, ts, pageRect.Clone(), bmRet, factorForce);
        }
    }

    private static void renderGridScaled(TileRect renderRect,
                                         int factorDst,
                                         PixelBuffer skDst,
                                         TileSource ts,
                                         Rectangle pageRect,
                                         PixelBuffer[] bskRet,
                                         int factorForce) {
        int factorTmp = 16;
        // Picks the largest power of two, 16 at most, whose product with factorForce does not
        // exceed factorDst. The source is then pre-reduced by that factor before the grid scales
        // the rest.
        while (factorTmp > 1 && factorDst < factorTmp * factorForce) {
            factorTmp >>= 1;
        }
        // Intermediate image size, rounded up. Example: a width of 1000 at factorTmp 4 gives 250.
        int wTmp = (pageRect.getWidth() + factorTmp - 1) / factorTmp;
        int hTmp = (pageRect.getHeight() + factorTmp - 1) / factorTmp;
        int xTmp = (pageRect.getX() + factorDst - 1) / factorDst;
        int yTmp = (pageRect.getY() + factorDst - 1) / factorDst;
        TileGrid g = new TileGrid(wTmp, hTmp, xTmp, yTmp);
        g.setX(factorForce * factorTmp, factorDst);
        g.setY(factorForce * factorTmp, factorDst);
        TileRect jb = g.toRegion(renderRect);
        PixelBuffer qjb = ts.render(factorTmp, jb, null);

        // Initialize destination bitmap.
        bskRet[0] = (skDst != null) ? skDst : new PixelBuffer();

        // Scale, gamma, and blit the picture.
        g.render(jb, qjb, renderRect, bskRet[0]);
    }


    private static void applyScale(double scale, PixelBuffer dst) {
        // Skipped when the scale is exactly 1.0. Otherwise setGamma is applied ten times in total.
        if (dst != null && scale != 1.0) {
            dst.setGamma(scale);
            for (int i = 0; i < 9; i++) {
                dst.setGamma(scale);
            }
        }
    }

    private static double computeScaleFactor(double scale, DjvuPage page) {
        double pageScale = 1;
        DjvuPageInfo info = page.getInfo();
        if (scale > 0 && info != null) {
            pageScale = scale / info.getDpi();
        }

        if (pageScale < 0.1) {
            pageScale = 0.1;
        } else if (pageScale > 10) {
            pageScale = 10;
        }
        return pageScale;
    }

    private PageRenderer() {
    }
}
