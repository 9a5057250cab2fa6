/*
 * Presents a BufferedImage as a RenderedImage placed at (offsetX, offsetY) instead of the origin.
 * Size, tiling, colour and sample models come from the source, while minX, minY and the tile grid
 * offsets report the offset. Pixel access translates rasters to the shifted position. When hints
 * are given they are published as a HINTS_OBSERVED property next to the source's own properties.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * A wrapper class for the original source RenderedImage.  This class helps in two ways
 * 1)  Adds a minX, minY position.
 * 2)  Adds a "HINTS_OBSERVED" property holding the rendering hints.
 */
public class RenderedImageWrapper implements RenderedImage {
    BufferedImage source;
    RenderingHints hints;
    private int offsetX;
    private int offsetY;
    private String[] propertyNames;

    private RenderedImageWrapper() {
    }

    /**
     * With hints present, the property name list becomes the source names plus HINTS_OBSERVED,
     * unless the source already lists it; without hints the source list is used as is, possibly
     * null.
     */
    public RenderedImageWrapper(BufferedImage src, int x, int y, RenderingHints h) {
        offsetX = x;
        offsetY = y;
        source = src;
        hints = h;

        String[] srcPropertyNames = source.getPropertyNames();
        if (hints == null)
            propertyNames = srcPropertyNames;
        else {
            boolean foundHintsObserved = false;
            if (srcPropertyNames != null)
                for (int i = 0; i < srcPropertyNames.length; i++)
                    if (srcPropertyNames[i] == "HINTS_OBSERVED") {
                        foundHintsObserved = true;
                        break;
                    }

            if (!foundHintsObserved) {
                // One extra slot for HINTS_OBSERVED, or a single-entry array when the source has
                // no properties.
                propertyNames = new String[srcPropertyNames != null
                        ? srcPropertyNames.length + 1
                        : 1];
                if (srcPropertyNames != null)
                    for (int i = 0; i < srcPropertyNames.length; i++)
                        propertyNames[i] = srcPropertyNames[i];
                propertyNames[propertyNames.length - 1] = "HINTS_OBSERVED";
            } else
                propertyNames = srcPropertyNames;
        }
    }

    public RenderedImageWrapper(BufferedImage src, int x, int y) {
        this(src, x, y, null);
    }

    public Vector getSources() {
        Vector sources = new Vector(1);
        sources.add(source);
        return sources;
    }

    /**
     * HINTS_OBSERVED is answered from the wrapper itself: the hints when set, otherwise
     * Image.UndefinedProperty; every other name goes to the source.
     */
    public Object getProperty(String name) {
        if (name == "HINTS_OBSERVED")
            if (hints != null)
                return hints;
            else
                return Image.UndefinedProperty;

        return source.getProperty(name);
    }

    public String[] getPropertyNames() {
        return propertyNames;
    }

    public ColorModel getColorModel() {
        return source.getColorModel();
    }

    public SampleModel getSampleModel() {
        return source.getSampleModel();
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    public int getMinX() {
        return offsetX;
    }

    public int getMinY() {
        return offsetY;
    }

    public int getNumXTiles() {
        return source.getNumXTiles();
    }

    public int getNumYTiles() {
        return source.getNumYTiles();
    }

    /**
     * Tile indices keep the source numbering from zero; only pixel coordinates move.
     */
    public int getMinTileX() {
        return 0;
    }

    public int getMinTileY() {
        return 0;
    }

    public int getTileWidth() {
        return source.getTileWidth();
    }

    public int getTileHeight() {
        return source.getTileHeight();
    }

    public int getTileGridXOffset() {
        return offsetX;
    }

    public int getTileGridYOffset() {
        return offsetY;
    }


    /**
     * The source tile keeps its own coordinates; the child raster is shifted by the offset.
     */
    public Raster getTile(int tileX, int tileY) {
        Raster rast = source.getTile(tileX, tileY);
        return rast.createTranslatedChild(offsetX, offsetY);
    }

    public Raster getData() {
        Raster rast = source.getData();
        return rast.createTranslatedChild(offsetX, offsetY);
    }

    /**
     * Maps the requested area back into source coordinates and shifts the result onto the
     * requested position: with offset (10,20), rect (15,25,4,4) reads source (5,5,4,4) and returns
     * a raster whose origin is (15,25).
     */
    public Raster getData(Rectangle rect) {
        Rectangle srcRect = new Rectangle(rect.x - offsetX, rect.y
                - offsetY, rect.width, rect.height);
        Raster rast = source.getData(srcRect);
        return rast.createTranslatedChild(rect.x, rect.y);
    }

    /**
     * Hands r to the source without applying the offset.
     */
    public WritableRaster copyData(WritableRaster r) {
        return source.copyData(r);
    }
}
