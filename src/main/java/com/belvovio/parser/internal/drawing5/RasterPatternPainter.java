package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Representing a brush which paints an area using the raster image.
/// </summary>
class RasterPatternPainter implements PaintSource {
    private com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 image;
    private com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 overlayImage;
    /**
     * Tile settings are copied on both get and set, so callers never share this instance.
     */
    private com.belvovio.parser.internal.drawing5.internal.brushes.TileInfo tile = new com.belvovio.parser.internal.drawing5.internal.brushes.TileInfo();

    /// <summary>
    /// Gets or sets the image.
    /// </summary>
    /// <value>The image.</value>
    public final com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 getImage() {
        return image;
    }

    public final void setImage(com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 value) {
        image = value;
    }

    /// <summary>
    /// Gets or sets the image drawn at the tile offset.
    /// </summary>
    /// <value>The image.</value>
    public final com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 getOverlayImage() {
        return overlayImage;
    }

    public final void setOverlayImage(com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 value) {
        overlayImage = value;
    }

    /// <summary>
    /// Gets or sets a copy of the tile settings.
    /// </summary>
    /// <value>The tile settings.</value>
    public final com.belvovio.parser.internal.drawing5.internal.brushes.TileInfo getTile() {
        return tile.copy();
    }

    public final void setTile(com.belvovio.parser.internal.drawing5.internal.brushes.TileInfo value) {
        // Passing null throws NullPointerException.
        tile = value.copy();
    }

    @Override
    public final void paint(float alpha, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext graphics) {
        // Clearing first keeps earlier drawing out of the result.
        graphics.clear(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.getClearColor().toArgb());

        graphics.drawImage(getImage(), 0, 0);

        // Without an overlay image only the base image is drawn, at the origin.
        if (getOverlayImage() != null) {
            // The tile offset is scaled by alpha: alpha 0.5 with offsetX 40 gives 20. Each
            // getTile() call makes a fresh copy.
            int offsetX =
                    ObjectCasts.castToInt32(alpha * getTile().offsetX, 13);
            int offsetY =
                    ObjectCasts.castToInt32(alpha * getTile().offsetY, 13);

            graphics.drawImage(getOverlayImage(), offsetX, offsetY);
        }
    }
}
