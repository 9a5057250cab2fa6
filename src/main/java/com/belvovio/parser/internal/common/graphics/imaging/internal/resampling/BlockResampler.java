/*
 * Nearest-neighbour scaling: each incoming source strip is mapped through alignToPixels to the
 * target pixels it covers, and every such pixel copies the source pixel under its centre. Results
 * go into one allocated block that is reused and passed to the downstream loader piece by piece.
 * The pieces cover the aligned rectangle in bands or, when blocks are one row high, in row
 * segments.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.resampling;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.common.graphics.imaging.internal.memory.AllocatedBuffer;
import com.belvovio.parser.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;

public class BlockResampler extends Resampler {
    public BlockResampler(
            int sourceWidth,
            int sourceHeight,
            int targetWidth,
            int targetHeight,
            IPartialArgb32PixelLoader loader,
            MemoryScope context) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, loader, context);
    }

    @Override
    public void process(
            Rectangle pixelsRectangle,
            int[] pixels,
            Point start,
            Point end) {
        // alignToPixels truncates centre positions the same way the sampling below floors them, so
        // the chosen columns and rows line up with the strip's pixels.
        Rectangle targetRectangle = this.alignToPixels(pixelsRectangle);
        // A strip that holds no target pixel centre produces nothing.
        if (targetRectangle.getWidth() <= 0 || targetRectangle.getHeight() <= 0) {
            return;
        }
        double inverseScaleX = this.getInverseScaleX();
        double inverseScaleY = this.getInverseScaleY();
        int left = targetRectangle.getLeft();
        int top = targetRectangle.getTop();
        // The block size is read back from the buffer below, and the loop tiles the target
        // rectangle with it.
        AllocatedBuffer buffer = ArrayAllocator.getInstance(0).allocate(int.class, targetRectangle.getWidth(), targetRectangle.getHeight());
        int pixelCount = 0;
        // pixelCount counts pixels already sent; the loop ends when it reaches the area of the
        // aligned rectangle.
        int totalPixelCount = targetRectangle.getWidth() * targetRectangle.getHeight();
        int sourceStride = pixelsRectangle.getWidth();
        int width = buffer.getWidth();
        int height = buffer.getHeight();

        int tx = 0, ty = 0;

        IPartialArgb32PixelLoader loader = this.getLoader();
        while (pixelCount < totalPixelCount) {
            // Blocks are clipped so they never pass the aligned rectangle's right or bottom edge.
            if (tx + left + width > targetRectangle.getRight()) {
                width -= tx + left + width - targetRectangle.getRight();
            }

            if (ty + top + height > targetRectangle.getBottom()) {
                height -= ty + top + height - targetRectangle.getBottom();
            }

            // Each target pixel takes the source pixel containing its centre; buffer rows use the block width as stride.
            int[] data = (int[]) buffer.getData();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // With inverse scale 2, target column 10 reads source column floor(2 × 10.5) =
                    // 21, less the strip's left offset.
                    data[x + y * width] = pixels[
                            (int) Math.floor(inverseScaleX * (x + left + tx + 0.5)) - pixelsRectangle.getLeft() +
                                    ((int) Math.floor(inverseScaleY * (y + top + ty + 0.5)) - pixelsRectangle.getTop()) * sourceStride];
                }
            }
            // The block is sent in target coordinates, and its data uses the current block width
            // as stride.
            Rectangle target = new Rectangle(left + tx, top + ty, width, height);
            loader.process(target, data, target.getLocation(), new Point(target.getRight(), target.getBottom()));
            pixelCount += width * height;

            // Blocks taller than one row step down as bands. Single-row blocks walk across a row
            // and wrap to the next, restoring the width that was clipped for the row's last
            // segment.
            if (height > 1) {
                ty += height;
            } else {
                tx += width;
                if (tx >= targetRectangle.getWidth()) {
                    tx = 0;
                    ty++;
                    width = buffer.getWidth();
                }
            }
        }

        // Memory gets a chance to be reclaimed after each strip.
        this.getContext().collectIfLowMemory();
    }
}
