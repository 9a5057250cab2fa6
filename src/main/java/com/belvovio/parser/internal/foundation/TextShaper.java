/*
 * Measures how large text will be when drawn in a given font, using a RenderCanvas. The default
 * constructor builds its own 1x1 raster and a renderer over that raster's bitmap, and sets up a
 * generic typographic format. Another constructor measures with a renderer supplied by the caller.
 * Each measurement first passes the text through normalizeTai and then asks the renderer for its
 * size at the origin. Font2 overloads convert the font through a short-lived MeasureContext.
 * Fields are read and written under lock, and releaseResources disposes the raster and renderer
 * only when this instance created them.
 */
package com.belvovio.parser.internal.foundation;

import com.belvovio.parser.internal.core.engine.document.internal.fonts.Font2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.FontObject;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.StringFormat2;
import com.belvovio.parser.internal.core.engine.document.internal.unsigned.CharHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DisposalHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.engine.document.internal.raster4.FontConverter;
import com.belvovio.parser.internal.core.engine.document.internal.raster4.MeasureContext;
import com.belvovio.parser.internal.imaging.raster4.RasterImage2;
import com.belvovio.parser.internal.imaging3.ImageHelper;

public class TextShaper implements Disposable {
    /**
     * Set at the end of releaseResources, so every later call returns at once.
     */
    private boolean disposed = false;
    private RenderCanvas shaper;
    /**
     * Only the default constructor path creates this; it backs the renderer and is disposed along
     * with it.
     */
    private RasterImage2 canvas;
    private StringFormat2 options;
    /**
     * False only for the constructor that takes a caller's renderer; it decides whether
     * releaseResources disposes anything.
     */
    private boolean owned = true;
    private Object lock = new Object();

    public TextShaper() {
        synchronized (lock) {
            // A 1x1 bitmap is all the renderer needs, because it is used for measuring and not for
            // drawing.
            this.canvas = new RasterImage2(1, 1);
            this.shaper = ImageHelper.createRenderer(canvas.getBitmap());
            this.shaper.setTextRenderingHint(3);

            this.owned = true;
            this.options = new StringFormat2(StringFormat2.createGenericTypographic());
            // OR-ing 2048 into the existing flags keeps the flags from the typographic copy and
            // adds one more.
            this.options.setFormatFlags(this.options.getFormatFlags() | 2048);
        }
    }

    public TextShaper(StringFormat2 options) {
        // this() still builds and owns the raster and renderer, so only the default format is
        // replaced by the caller's.
        this();

        synchronized (lock) {
            this.options = options;
        }
    }

    public TextShaper(RenderCanvas shaper, StringFormat2 options) {
        // No raster is created on this path, and with owned set to false, disposing this object
        // leaves the caller's renderer open.
        synchronized (lock) {
            this.shaper = shaper;
            this.options = options;
            this.owned = false;
        }
    }

    public void releaseResources(boolean disposing) {
        if (disposed) return;
        synchronized (lock) {
            if (owned) {
                // Each field is set to null after disposal, so the object holds no references to
                // the disposed resources.
                if (this.canvas != null) {
                    this.canvas.dispose();
                    this.canvas = null;
                }

                if (this.shaper != null) {
                    this.shaper.dispose();
                    this.shaper = null;
                }
            }
        }

        disposed = true;
    }

    @Override
    public void dispose() {
        releaseResources(true);
        // suppressFinalize runs only after the resources are released.
        DisposalHelper.suppressFinalize(this);
    }

    public Size2 shape(String text, FontObject font) {
        synchronized (lock) {
            // The one-element array carries the rewritten text back out, while the return value
            // says whether the font matched.
            String[] value = new String[]{text};
            boolean normalized = normalizeTai(font, value);
            String normalizedText = value[0];

            if (normalized) {
                return shaper.shape(normalizedText, font, PointF2.ORIGIN.getValue(), this.options);
            } else {
                return shaper.shape(normalizedText, font, PointF2.ORIGIN.getValue(), this.options);
            }
        }

    }

    public Size2 shape(String text, FontObject font, boolean flag) {
        synchronized (lock) {
            String[] value = new String[]{text};
            boolean normalized = normalizeTai(font, value);
            String normalizedText = value[0];

            if (normalized) {
                return shaper.shape(normalizedText, font, PointF2.ORIGIN.getValue(), options);
            } else {
                return shaper.shape(normalizedText, font, PointF2.ORIGIN.getValue(), options);
            }
        }

    }

    public Size2 shape(String text, Font2 font) {
        // A new context is made for each call and disposed in finally, even when the conversion or
        // the measurement throws.
        MeasureContext context = new MeasureContext();

        try {
            return shape(text, FontConverter.toFontObject(font, context));
        } finally {
            if (context != null) {
                context.dispose();
            }

        }
    }

    public Size2 shape(String text, Font2 font, boolean flag) {
        MeasureContext context = new MeasureContext();

        try {
            return shape(text, FontConverter.toFontObject(font, context), flag);
        }
        finally {
            if (context != null) {
                context.dispose();
            }

        }
    }



    /**
     * Unlike the public overloads, the format is passed per call, and the renderer fills the
     * caller's charsFitted and linesFilled arrays.
     */
    Size2 shapeWithRuns(String text, FontObject font, Size2 size, StringFormat2 format, int[] charsFitted, int[] linesFilled) {
        String[] value = new String[]{text};
        boolean normalized = normalizeTai(font, value);
        String normalizedText = value[0];

        if (normalized) {
            return this.shaper.shape(normalizedText, font, size.getFlags(), format, charsFitted, linesFilled);
        } else {
            return this.shaper.shape(normalizedText, font, size.getFlags(), format, charsFitted, linesFilled);
        }

    }

    public float measureChar(char character, FontObject font) {
        // Measures a one-character string and keeps only its width.
        return shape(CharHelper.toText(character), font).getWidth();
    }

    public StringFormat2 getOptions() {
        synchronized (lock) {
            // Returns the stored reference, which may be the very format a caller passed in.
            return this.options;
        }
    }

    // For Tai fonts, each of these vowel signs is followed by a dotted circle.
    private static boolean normalizeTai(FontObject font, String[] value) {
        // Any face name that contains "Tai", for example one beginning with "Tai", triggers the
        // rewrite. The method returns true even when the text has none of the listed signs.
        if (StringHelper.indexOf(font.getFaceName(), "Tai") != -1) {
            value[0] = StringHelper.replace(value[0], "ᦵ", "ᦵ◌");
            value[0] = StringHelper.replace(value[0], "ᦶ", "ᦶ◌");
            value[0] = StringHelper.replace(value[0], "ᦷ", "ᦷ◌");
            value[0] = StringHelper.replace(value[0], "ᦺ", "ᦺ◌");
            return true;
        } else {
            return false;
        }
    }
}
