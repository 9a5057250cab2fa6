/*
 * Routes each record's drawing through a ROP2 mix. execute lets the delegate paint directly for
 * copy mode or when there is nothing to mix; otherwise it has the delegate paint into an
 * off-screen bitmap, whose pixels combineRop2 then merges into the state's painter image. process
 * saves the surface transform and, when tracking is enabled, gives unset device handle values
 * defaults; beforeProcess puts the saved transform back onto the surface. That saved transform is
 * the only state kept between calls, so beforeProcess uses whatever the latest process call
 * stored.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators2;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.arrays.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.DeviceBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SavedGraphicsState;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RecordHandler;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

/**
 * Applies the current ROP2 mode when a record is rendered.
 */
public class RasterOpHandler extends RecordHandler {

    /**
     * Surface transform captured by the latest process call; it is null until process has run
     * once.
     */
    private Matrix2 savedClip;

    @Override
    public void process(EmfRecord2 record, GraphicsState2 state) {
        GraphicsContext graphics = (GraphicsContext) state.getSurface();

        this.savedClip = graphics.getTransform();

        // Only device handle values that are null receive defaults, so values already set are left
        // alone.
        if (state.trackingEnabled) {
            if (Nullable2.areEqual(state.getDeviceHandle().getPenWidth(), null)) {
                graphics.setPenWidth(3);
            }

            if (Nullable2.areEqual(state.getDeviceHandle().getHeight(), null)) {
                graphics.setHeight(0);
            }

            if (Nullable2.areEqual(state.getDeviceHandle().getOpacity(), null)) {
                graphics.setOpacity(3);
            }

            if (Nullable2.areEqual(state.getDeviceHandle().getTop(), null)) {
                graphics.setTop(0);
            }
        }
    }

    @Override
    public void beforeProcess(EmfRecord2 record, GraphicsState2 state) {
        ((GraphicsContext) state.getSurface()).setTransformObject(this.savedClip);
    }

    @Override
    public void execute(EmfRecord2 record, DelegatingPaintOperation delegate, GraphicsState2 state) {
        GraphicsContext graphics = (GraphicsContext) state.getSurface();
        // The restoreState result is kept and, when the state is dirty, becomes the new dirty flag
        // once the pen brush has been set up.
        boolean restored = DrawingHelper.restoreState(graphics, state.getDeviceStroke(), state.getCombinedMatrix(), state.dirty);

        if (state.dirty) {
            DeviceBrush brush = state.getDevicePen().toBrush();
            Matrix2 matrix = state.getCombinedMatrix();
            // The brush gets the inverse of the combined matrix; invert works on the very object
            // that getCombinedMatrix returned.
            matrix.invert();
            brush.setTransform(matrix);

            DrawingHelper.invokeStateAction(graphics, brush);
            state.dirty = restored;
        }

        // R2_NOP leaves the target untouched.
        if (state.getTextAlignment() == 11) {
            return;
        }

        // R2_COPYPEN draws directly.
        if (state.getTextAlignment() == 13 || (state.getPen() == null && state.getBrush() == null) || !delegate.canExecute(record, state)) {
            // Direct drawing is also used when there is neither pen nor brush, or when the
            // delegate reports it cannot run, so no bitmap is built in those cases.
            delegate.execute(record, state);
            return;
        }

        // Mixing needs a target image; without a painter the mode cannot be applied, so
        // NotSupportedException is raised.
        if (state.getPainter() == null) {
            throw new NotSupportedException("Unable to apply ROP2. RasterImage is null");
        }

        renderRop2(record, delegate, graphics, state);
    }

    /**
     * Renders the record into a new bitmap the size of the painter image, then mixes every pixel
     * of that bitmap into the painter image in place. The surface's transform stack is restored in
     * the outer finally even when rendering throws.
     */
    private void renderRop2(EmfRecord2 record, DelegatingPaintOperation delegate, GraphicsContext graphics, GraphicsState2 state) {
        // Draw in isolated environment.
        int width = state.getPainter().getWidth();
        int height = state.getPainter().getHeight();
        SavedGraphicsState stack = graphics.getTransformStack();
        try {
            Bitmap2 bitmap = new Bitmap2(width, height);
            try {
                GraphicsContext imageGraphics = GraphicsContext.fromImage(bitmap);
                try {
                    imageGraphics.setPoint(state.getDeviceStroke().getBrush());
                    // The off-screen graphics copies the live surface's transform, so the record
                    // lands at the same pixel positions it would on the target.
                    imageGraphics.setTransformObject(graphics.getTransform());

                    // Replace graphics with image graphics.
                    GraphicsContext cg = (GraphicsContext) state.getSurface();
                    // The state's surface is swapped for the bitmap graphics only around the
                    // delegate call, so the delegate draws off-screen through the same state it
                    // always uses.
                    state.setSurface(imageGraphics);

                    // Delegate operation to isolated environment.
                    delegate.execute(record, state);
                    state.setSurface(cg);
                } finally {
                    if (imageGraphics != null) {
                        imageGraphics.dispose();
                    }
                }

                // Compose rendered operation to target graphics.
                LockedBitmap bitmapData = bitmap.lockRegion(new Rectangle2(0, 0, width, height), 1, 2498570);

                LockedBitmap imageData = state.getPainter().lockRegion(new Rectangle2(0, 0, width, height), 3, 2498570);

                // Both buffers are copied into int arrays of width times height entries, one
                // packed color per pixel. They are mixed there, and only the painter's array is
                // written back.
                DataBuffer2 buffer = bitmapData.getPixels();
                DataBuffer2 imageBuffer = imageData.getPixels();

                final int size = width * height;

                int[] colors = new int[size];
                int[] imageColors = new int[size];

                ArrayCopier.copyToArray(buffer, colors, 0, size);
                ArrayCopier.copyToArray(imageBuffer, imageColors, 0, size);

                int background = state.getDeviceHandle().getBackgroundColor().getColorValue();
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        // Pixels are addressed row by row: with width 4, pixel x=1, y=2 sits at
                        // index 9.
                        int index = y * width + x;

                        // Apply ROP2 operation.
                        imageColors[index] = combineRop2(colors[index], imageColors[index],
                                state.getTextAlignment(), background);
                    }
                }

                // The mixed colors overwrite the painter's locked buffer; the off-screen bitmap
                // only supplies pen pixels and is disposed afterwards.
                ArrayCopier.copyToBuffer(imageColors, 0, imageBuffer, size);

                bitmap.unlockRegion(bitmapData);
                state.getPainter().unlockRegion(imageData);
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        } finally {
            graphics.setTransformStack(stack);
        }
    }

    /**
     * Combines a pen pixel with a target pixel using a ROP2 mode. An empty target
     * takes the background color, or a dark gray when there is no background.
     */
    public static int combineRop2(int aRgb, int bRgb, int rop, int bg) {
        // A pen pixel of 0 leaves the target pixel as it is, and so does mode 11.
        if (aRgb == 0 || rop == 11) {
            return bRgb;
        }

        if (bRgb == 0) {
            bRgb = bg != 0 ? bg : 0x0D0B0C;
        }

        // The pen pixel is held as an unsigned 32-bit value, so an unknown mode falls to default
        // and returns the pen pixel unchanged.
        long abgr = aRgb & 0xFFFFFFFFL;

        // Apart from modes 11 and 13, every case forces the alpha byte to 0xFF. For mode 7, pen
        // 0xFFFF0000 and target 0xFF00FF00 XOR to 0x00FFFF00, and forcing the alpha gives
        // 0xFFFFFF00.
        switch (rop) {
            case 1: // R2_BLACK
                abgr = 0xFF000000L;
                break;
            case 2: // R2_NOTMERGEPEN
                abgr = (~(aRgb | bRgb) | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 3: // R2_MASKNOTPEN
                abgr = ((bRgb & ~aRgb) | 0xFF000000) & 0xFFFFFFFFL;
                break;
            case 4: // R2_NOTCOPYPEN
                abgr = (~aRgb | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 5: // R2_MASKPENNOT
                abgr = ((~bRgb & aRgb) | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 6: // R2_NOT
                abgr = (~bRgb | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 7: // R2_XORPEN
                abgr = ((bRgb ^ aRgb) | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 8: // R2_NOTMASKPEN
                abgr = (~(bRgb & aRgb) | 0xFF000000) & 0xFFFFFFFFL;
                break;
            case 9: // R2_MASKPEN
                abgr = ((bRgb & aRgb) | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 10: // R2_NOTXORPEN
                abgr = (~(bRgb ^ aRgb) | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 11: // R2_NOP
                abgr = bRgb & 0xFFFFFFFFL;
                break;
            case 12: // R2_MERGENOTPEN
                abgr = ((bRgb | ~aRgb) | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 13: // R2_COPYPEN
                abgr = aRgb & 0xFFFFFFFFL;
                break;
            case 14: // R2_MERGEPENNOT
                abgr = ((~bRgb | aRgb) | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 15: // R2_MERGEPEN
                abgr = ((bRgb | aRgb) | 0xFF000000L) & 0xFFFFFFFFL;
                break;
            case 16: // R2_WHITE
                abgr = 0xFFFFFFFFL;
                break;
            default:
                break;
        }

        // Casting back to int keeps the packed ARGB bits, so for example 0xFFFFFF00 comes back as
        // a negative int.
        return (int) abgr;
    }
}
