package com.belvovio.parser.internal.drawing5;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the presentation engine's slide: wraps an Apache POI slide. Thumbnails are drawn by
 * POI's slide drawing (Slide.draw to a Graphics2D), at 72 dots an inch for a scale of 1.
 */
final class Slide implements ISlide {
    private final org.apache.poi.sl.usermodel.Slide<?, ?> slide;
    private final Dimension2D pageSize;
    private IShapeCollection shapes;

    Slide(org.apache.poi.sl.usermodel.Slide<?, ?> slide, Dimension2D pageSize) {
        this.slide = slide;
        this.pageSize = pageSize;
    }

    @Override
    public IShapeCollection getShapes() {
        if (shapes == null)
            shapes = Shape.wrapAll(slide.getShapes(), null);
        return shapes;
    }

    @Override
    public int getSlideNumber() {
        return slide.getSlideNumber();
    }

    @Override
    public BufferedImage getThumbnail(Dimension imageSize) {
        return draw(imageSize.width, imageSize.height,
                imageSize.width / pageSize.getWidth(), imageSize.height / pageSize.getHeight());
    }

    @Override
    public BufferedImage getThumbnail(float scaleX, float scaleY) {
        return draw((int) Math.round(pageSize.getWidth() * scaleX), (int) Math.round(pageSize.getHeight() * scaleY), scaleX, scaleY);
    }

    private BufferedImage draw(int width, int height, double scaleX, double scaleY) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.setPaint(Color.WHITE);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.scale(scaleX, scaleY);
            slide.draw(graphics);
        } finally {
            graphics.dispose();
        }
        return image;
    }
}
