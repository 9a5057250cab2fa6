/*
 * Resamples a source image into a target of any size by area averaging, writing four bytes per
 * target pixel. ImageConverter picks a PixelConverter subclass by source type, and each subclass
 * only knows how to read one source pixel as alpha, red, green and blue floats, optionally loading
 * a row first through beginRow. At construction the base class splits rows and columns into spans
 * where a source pixel overlaps a target pixel. convert then walks the row spans in order,
 * accumulating weighted channel sums per target column, and emits a finished target row when the
 * next span moves to another target row.
 */
package com.belvovio.parser.internal.imaging6;

import com.belvovio.parser.internal.c.a.s.internal.pixels.RowReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class for pixel format conversion.
 */
public class ImageConverter {

    /**
     * The target must be backed by a DataBufferByte holding four bytes per pixel, since convert
     * writes into that buffer directly.
     */
    public void convert(BufferedImage src, BufferedImage dst) {
        createConverter(src, dst).convert();
    }

    /**
     * Known packed layouts are read straight from the backing array; every other type falls back
     * to a row-by-row reader.
     */
    private PixelConverter createConverter(BufferedImage src, BufferedImage dst) {
        switch (src.getType()) {
            case BufferedImage.TYPE_INT_RGB:
                return new IntRgbConverter(src, dst);
            case BufferedImage.TYPE_INT_ARGB:
                return new IntArgbConverter(src, dst);
            case BufferedImage.TYPE_3BYTE_BGR:
                return new Bgr24Converter(src, dst);
            case BufferedImage.TYPE_4BYTE_ABGR:
                return new AbgrConverter(src, dst);
            default:
                return new GenericConverter(src, dst);
        }
    }
    private static class AbgrConverter extends PixelConverter {

        private final byte[] pixels;

        AbgrConverter(BufferedImage src, BufferedImage dst) {
            super(src, dst);
            this.pixels = ((DataBufferByte) src.getRaster().getDataBuffer()).getData();
        }

        @Override
        protected void beginRow(int y) {
        }

        @Override
        protected void readPixel(int x, int y, float[] chan) {
            // Assumes the bytes are packed row after row without padding, four per pixel in A, B,
            // G, R order; chan receives them reordered as A, R, G, B.
            int i = 4 * (y * sourceWidth + x);
            chan[0] = pixels[i] & 0xff;
            chan[1] = pixels[i + 3] & 0xff;
            chan[2] = pixels[i + 2] & 0xff;
            chan[3] = pixels[i + 1] & 0xff;
        }
    }

    private static class Bgr24Converter extends PixelConverter {

        private final byte[] pixels;

        Bgr24Converter(BufferedImage src, BufferedImage dst) {
            super(src, dst);
            this.pixels = ((DataBufferByte) src.getRaster().getDataBuffer()).getData();
        }

        @Override
        protected void beginRow(int y) {
        }

        @Override
        protected void readPixel(int x, int y, float[] chan) {
            // Three packed bytes per pixel stored as B, G, R; alpha is fixed at 255 because this
            // layout has none.
            int i = 3 * (y * sourceWidth + x);
            chan[0] = 255;
            chan[1] = pixels[i + 2] & 0xff;
            chan[2] = pixels[i + 1] & 0xff;
            chan[3] = pixels[i] & 0xff;
        }
    }

    private static class IntArgbConverter extends PixelConverter {

        private final int[] pixels;

        protected IntArgbConverter(BufferedImage src, BufferedImage dst) {
            super(src, dst);
            this.pixels = ((DataBufferInt) src.getRaster().getDataBuffer()).getData();
        }

        @Override
        protected void beginRow(int y) {
        }

        @Override
        protected void readPixel(int x, int y, float[] chan) {
            // Each int holds one pixel as 0xAARRGGBB, and the shifts split it into alpha, red,
            // green and blue.
            int pixel = pixels[y * sourceWidth + x];
            chan[0] = (pixel >> 24) & 0xff;
            chan[1] = (pixel >> 16) & 0xff;
            chan[2] = (pixel >> 8) & 0xff;
            chan[3] = pixel & 0xff;
        }
    }

    private static class IntRgbConverter extends PixelConverter {

        private final int[] pixels;

        protected IntRgbConverter(BufferedImage src, BufferedImage dst) {
            super(src, dst);
            this.pixels = ((DataBufferInt) src.getRaster().getDataBuffer()).getData();
        }

        @Override
        protected void beginRow(int y) {
        }

        @Override
        protected void readPixel(int x, int y, float[] chan) {
            int pixel = pixels[y * sourceWidth + x];
            // The top byte of an INT_RGB pixel is ignored and alpha is forced to 255.
            chan[0] = 255;
            chan[1] = (pixel >> 16) & 0xff;
            chan[2] = (pixel >> 8) & 0xff;
            chan[3] = pixel & 0xff;
        }
    }

    private static class GenericConverter extends PixelConverter {

        private int[] pixels;

        public GenericConverter(BufferedImage src, BufferedImage dst) {
            super(src, dst);
        }

        @Override
        protected void beginRow(int y) {
            // Loads one whole source row as ARGB ints, handing back the previous array. readPixel
            // indexes this row by x alone, so it depends on convert calling beginRow before
            // reading from a new source row.
            pixels = RowReader.readRgbRow(source, y, pixels);
        }

        @Override
        protected void readPixel(int x, int y, float[] chan) {
            int argb = pixels[x];
            // When the colour model has no alpha, the top byte is not used and the pixel is taken
            // as opaque.
            chan[0] = this.hasAlpha ? (argb >> 24) & 0xff : 0xff;
            chan[1] = (argb >> 16) & 0xff;
            chan[2] = (argb >> 8) & 0xff;
            chan[3] = argb & 0xff;
        }
    }

    /**
     * Subclasses supply pixel access, while this class owns the span tables and the accumulation.
     * The span lists are built in the constructor, so every field they read must be assigned
     * before computeRowSpans runs.
     */
    private abstract static class PixelConverter {

        protected final boolean hasAlpha;
        protected final BufferedImage source;
        private final BufferedImage target;

        protected final int sourceWidth;
        private final int sourceHeight;
        private final int targetWidth;
        private final int targetHeight;

        protected PixelConverter(BufferedImage src, BufferedImage dst) {
            this.hasAlpha = src.getColorModel().hasAlpha();
            this.source = src;
            this.target = dst;
            this.sourceWidth = src.getWidth();
            this.sourceHeight = src.getHeight();
            this.targetWidth = dst.getWidth();
            this.targetHeight = dst.getHeight();
            computeRowSpans();
            computeColumnSpans();
        }

        protected abstract void beginRow(int y);

        protected abstract void readPixel(int x, int y, float[] chan);

        /**
         * Premultiplies colour by alpha when the source has alpha, so a mostly transparent pixel
         * adds little colour to the average; convert undoes this when it writes the row. Opaque
         * pixels skip the multiplication.
         */
        protected final void readPixelStraight(int x, int y, float[] chan) {
            readPixel(x, y, chan);
            if (hasAlpha) {
                if (chan[0] != 255) {
                    float a = chan[0] / 255F;
                    chan[1] *= a;
                    chan[2] *= a;
                    chan[3] *= a;
                }
            }
        }

        public void convert() {
            // Every target pixel receives span areas summing to sourceWidth × sourceHeight,
            // because each target column covers sourceWidth units and each target row covers
            // sourceHeight units. Dividing by this weight therefore gives the plain average.
            int weight = sourceWidth * sourceHeight;
            float[] a = new float[targetWidth];
            float[] r = new float[targetWidth];
            float[] g = new float[targetWidth];
            float[] b = new float[targetWidth];
            byte[] targetPixels = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

            int rowSpanCount = sourceRows.size();
            int spanCount = sourceCols.size();
            float[] pixel = new float[4];
            for (int r_ = 0; r_ < rowSpanCount; r_++) {
                int spanHeight = spanHeights.get(r_);
                // source
                int sy = sourceRows.get(r_);
                // target
                int dy = targetRows.get(r_);
                // Minus one for the last span; the last target row is written because its dy
                // always differs from minus one.
                int nextDy2 = r_ < rowSpanCount - 1 ? targetRows.get(r_ + 1) : -1;
                // Consecutive row spans can share a source row (for 3 source rows into 2 target
                // rows, sourceRows is 0,1,1,2), so the row is loaded again only when it changes.
                if (r_ < 1 || sy != sourceRows.get(r_ - 1)) {
                    beginRow(sy);
                }
                for (int s = 0; s < spanCount; s++) {
                    int spanWidth = spanWidths.get(s);
                    int sx = sourceCols.get(s);
                    int dx = targetCols.get(s);
                    // Overlap area of this source pixel with its target pixel in the scaled grid,
                    // used as the weight of the sample.
                    int s_ = spanWidth * spanHeight;
                    readPixelStraight(sx, sy, pixel);
                    a[dx] += pixel[0] * s_;
                    r[dx] += pixel[1] * s_;
                    g[dx] += pixel[2] * s_;
                    b[dx] += pixel[3] * s_;
                }
                // The row is written out only when the next row span belongs to another target
                // row. The accumulators are then cleared so the next target row starts from zero.
                if (dy != nextDy2) {
                    // Byte offset of the target row, assuming rows are packed with no padding at
                    // four bytes per pixel.
                    int p = dy * targetWidth * 4;
                    for (int x = 0; x < targetWidth; x++) {
                        int a_, red, g_, b_;
                        float w = weight;
                        // A
                        a_ = Math.round(a[x] / w);
                        // For partly transparent results, the colour sums are divided by the
                        // alpha-weighted area instead, which undoes the premultiplication.
                        // Averaging opaque red with a fully transparent pixel of equal area gives
                        // alpha 128 and red 255, with no darkening from the transparent one. At
                        // alpha 0 or 255 the plain weight is kept.
                        if (hasAlpha) {
                            if (a_ <= 0x0) {
                                a_ = 0;
                            } else if (a_ >= 0xff) {
                                a_ = 0xff;
                            } else {
                                w = a[x] / 255;
                            }
                        }
                        red = Math.round(r[x] / w);
                        g_ = Math.round(g[x] / w);
                        b_ = Math.round(b[x] / w);
                        // Rounding can overshoot the byte range, so each channel is clamped to
                        // 0–255 before it is stored.
                        if (red < 0x0) {
                            red = 0;
                        } else if (red > 0xff) {
                            red = 0xff;
                        }
                        if (g_ < 0x0) {
                            g_ = 0;
                        } else if (g_ > 0xff) {
                            g_ = 0xff;
                        }
                        if (b_ < 0x0) {
                            b_ = 0;
                        } else if (b_ > 0xff) {
                            b_ = 0xff;
                        }
                        // Mess with the byte order to match the target format
                        targetPixels[p++] = (byte) a_;
                        targetPixels[p++] = (byte) b_;
                        targetPixels[p++] = (byte) g_;
                        targetPixels[p++] = (byte) red;
                    }

                    for (int x = 0; x < targetWidth; x++) {
                        a[x] = r[x] = g[x] = b[x] = 0;
                    }
                }
            }
        }

        // # of pixels (row) per source/target unit
        List<Integer> spanHeights;
        // start row per source unit
        List<Integer> sourceRows;
        // start row per target unit
        List<Integer> targetRows;

        // # of pixels (column) per source/target unit
        List<Integer> spanWidths;
        // start column per source unit
        List<Integer> sourceCols;
        // start column per target unit
        List<Integer> targetCols;

        /**
         * Treats both heights as divided into sourceHeight × targetHeight equal units: each source
         * row spans targetHeight units and each target row spans sourceHeight units. Each step
         * takes the smaller remainder as the span height, and whichever row runs out advances,
         * both of them when they end together. For 3 source rows into 2 target rows this gives
         * heights 2,1,1,2 with source rows 0,1,1,2 and target rows 0,0,1,1. There are at most
         * sourceHeight + targetHeight − 1 spans.
         */
        private void computeRowSpans() {
            spanHeights = new ArrayList<Integer>();
            sourceRows = new ArrayList<Integer>();
            targetRows = new ArrayList<Integer>();
            int height = this.sourceHeight;

            int targetHeightLeft = targetHeight;
            int h;
            int sourceHeightLeft = height;
            int ty = 0;
            for (int y = 0; y < height; ) {
                if (targetHeightLeft < sourceHeightLeft) {
                    h = targetHeightLeft;
                } else {
                    h = sourceHeightLeft;
                }
                spanHeights.add(h);
                sourceRows.add(y);
                targetRows.add(ty);

                targetHeightLeft -= h;
                sourceHeightLeft -= h;
                if (targetHeightLeft == 0) {
                    targetHeightLeft = targetHeight;
                    y++;
                }
                if (sourceHeightLeft == 0) {
                    ty += 1;
                    sourceHeightLeft = height;
                }
            }
        }

        /**
         * Applies the same splitting as computeRowSpans along the horizontal axis, producing the
         * column spans that every row span reuses.
         */
        private void computeColumnSpans() {
            spanWidths = new ArrayList<Integer>();
            sourceCols = new ArrayList<Integer>();
            targetCols = new ArrayList<Integer>();
            int targetWidthLeft = targetWidth;
            int sourceWidthLeft = sourceWidth;
            int tx = 0;
            for (int x = 0; x < sourceWidth; ) {
                int w;
                if (targetWidthLeft < sourceWidthLeft) {
                    w = targetWidthLeft;
                } else {
                    w = sourceWidthLeft;
                }
                spanWidths.add(w);
                sourceCols.add(x);
                targetCols.add(tx);
                targetWidthLeft -= w;
                sourceWidthLeft -= w;
                if (targetWidthLeft == 0) {
                    x++;
                    targetWidthLeft = targetWidth;
                }
                if (sourceWidthLeft == 0) {
                    tx += 1;
                    sourceWidthLeft = sourceWidth;
                }
            }
        }
    }
}
