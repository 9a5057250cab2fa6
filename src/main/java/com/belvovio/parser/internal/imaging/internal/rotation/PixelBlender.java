/*
 * Accumulates a composite of layer rows in a private buffer of 5 bytes per pixel, sized to the
 * given rectangle. The first process call only seeds the buffer with base pixels; each later call
 * blends incoming rows over it using the current layer's opacity, optionally scaled by a fifth
 * channel. setLayer must be called before the first process call, since both paths read the
 * channel count from the layer, and getBuffer exposes the result.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.color.AlphaMath;

public class PixelBlender implements ByteRowSink {
    /**
     * Four channel bytes plus one alpha byte per buffered pixel.
     */
    private static final int BYTES_PER_PIXEL = 5;

    /**
     * Bytes per buffer row: a width of 100 gives 500.
     */
    private final int stride;

    private final Rectangle2 bounds;
    /**
     * Null until the first process call, which allocates it and treats that call's data as the
     * base image.
     */
    private byte[] buffer;
    private ChannelData[] channelData;
    private PsdLayer layer;

    public PixelBlender(Rectangle2 rectangle) {
        this.bounds = new Rectangle2();
        rectangle.CloneTo(this.bounds);
        this.stride = rectangle.getWidth() * 5;
    }

    public ChannelData[] getChannelData() {
        return this.channelData;
    }

    public void setChannelData(ChannelData[] channelDataArr) {
        this.channelData = channelDataArr;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public PsdLayer getLayer() {
        return this.layer;
    }

    public void setLayer(PsdLayer psdLayer) {
        this.layer = psdLayer;
    }

    @Override
    public void process(Rectangle2 sourceRect, byte[] scanLine, Point2 resultUpperLeft, Point2 imageSize) {
        int top = sourceRect.getTop();
        int bottom = sourceRect.getBottom();
        int x = sourceRect.getX();
        if (this.buffer == null) {
            // the first call only fills the buffer with the base pixels
            this.buffer = new byte[this.stride * this.bounds.getHeight()];
            int channelCount = this.layer.getChannelCount();
            // The start uses the buffer's row width.
            int pixelIndex = (resultUpperLeft.getY() * this.bounds.getWidth()) + resultUpperLeft.getX();
            int sourceIndex = 0;
            // Byte offset of the first seeded pixel: at (2, 1) in a 10-wide buffer this is pixel
            // 12, byte 60.
            int nextTarget = pixelIndex * 5;
            while (true) {
                int target = nextTarget;
                // Copying runs across row ends until the buffer or the scan line runs out;
                // sourceRect's bounds are not consulted here.
                if (target < this.buffer.length && sourceIndex < scanLine.length) {
                    this.buffer[target] = scanLine[sourceIndex];
                    this.buffer[target + 1] = scanLine[sourceIndex + 1];
                    this.buffer[target + 2] = scanLine[sourceIndex + 2];
                    this.buffer[target + 3] = scanLine[sourceIndex + 3];
                    // Sources with four or fewer channels get an opaque alpha byte of 255.
                    this.buffer[target + 4] = channelCount > 4 ? scanLine[sourceIndex + 4] : (byte) 255;
                    nextTarget = target + 5;
                    // The source advances by the layer's channel count, the buffer by 5.
                    sourceIndex += channelCount;
                } else {
                    return;
                }
            }
        } else {
            // Column offset inside each row; rows come from sourceRect's top and bottom, used
            // directly as buffer row numbers.
            int rowOffset = x * 5;
            byte[] bArr = this.buffer;
            int sourceIndex = 0;
            // Masked so the signed byte reads as 0..255.
            int opacity = this.layer.getOpacity() & 255;
            int channelCount = this.layer.getChannelCount() & 65535;
            int width = sourceRect.getWidth();
            for (int row = top; row < bottom; row++) {
                int target = (this.stride * row) + rowOffset;
                for (int column = 0; column < width; column++) {
                    byte c0 = scanLine[sourceIndex];
                    byte c1 = scanLine[sourceIndex + 1];
                    byte c2 = scanLine[sourceIndex + 2];
                    byte c3 = scanLine[sourceIndex + 3];
                    int next = sourceIndex + 4;
                    byte alpha = (byte) opacity;
                    if (channelCount > 4) {
                        next++;
                        // A fifth source channel scales the layer opacity per pixel.
                        alpha = (byte) AlphaMath.multiply(scanLine[sourceIndex + 4] & 255, opacity);
                    }
                    sourceIndex = next;
                    byte d0 = bArr[target];
                    byte d1 = bArr[target + 1];
                    byte d2 = bArr[target + 2];
                    byte d3 = bArr[target + 3];
                    // As a byte, -1 is 255 (fully opaque, copy the source) and 0 keeps the
                    // destination.
                    switch (alpha) {
                        case -1:
                            bArr[target] = c0;
                            bArr[target + 1] = c1;
                            bArr[target + 2] = c2;
                            bArr[target + 3] = c3;
                            break;
                        case 0:
                            bArr[target] = d0;
                            bArr[target + 1] = d1;
                            bArr[target + 2] = d2;
                            bArr[target + 3] = d3;
                            break;
                        default:
                            // Integer blend c*a/255 + d*(255-a)/255: c 200, d 100, a 128 gives 100
                            // + 49 = 149. The destination's fifth byte is left as it was.
                            bArr[target] = (byte) ((((c0 & 255) * (alpha & 255)) / 255) + (((d0 & 255) * (255 - (alpha & 255))) / 255));
                            bArr[target + 1] = (byte) ((((c1 & 255) * (alpha & 255)) / 255) + (((d1 & 255) * (255 - (alpha & 255))) / 255));
                            bArr[target + 2] = (byte) ((((c2 & 255) * (alpha & 255)) / 255) + (((d2 & 255) * (255 - (alpha & 255))) / 255));
                            bArr[target + 3] = (byte) ((((c3 & 255) * (alpha & 255)) / 255) + (((d3 & 255) * (255 - (alpha & 255))) / 255));
                            break;
                    }
                    target += 5;
                }
            }
        }
    }

    @Override
    public void process(Rectangle2 sourceRect, byte[] scanLine, Point2 resultUpperLeft, Point2 imageSize, ImageSource imageSource) {
        // imageSource is ignored; both overloads behave the same.
        process(sourceRect, scanLine, resultUpperLeft, imageSize);
    }
}
