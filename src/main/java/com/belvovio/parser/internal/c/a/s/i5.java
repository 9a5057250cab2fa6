/*
 * Lays out a presentation shape's text frame through an internal geometry and text model, then
 * either draws it onto a renderer, draws it into a new 32 bpp bitmap, or returns the laid-out
 * paths without drawing. Each public entry point follows the same sequence: prepare the
 * presentation's fonts, build a shape context in EMU, build the shape geometry, copy paragraphs
 * and portions into the layout's frame format, run the text through a u7t, and then read back
 * paths and bounds. Drawing makes two passes over the paths, matching path i to element i of the
 * u7t's mp() list. Effect renderers run for every path first; fills, strokes and captions follow.
 * Sizes are converted from points to EMU by 12700, and angles to 1/60000 of a degree.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.gg;
import com.belvovio.parser.internal.c.a.s.internal.drawing.kx;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ky;
import com.belvovio.parser.internal.c.a.s.internal.drawing.o7;
import com.belvovio.parser.internal.c.a.s.internal.casting.ut;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.b4;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.a9;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.ah;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.ao;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.az;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.b5;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.d6;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.ds;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.ee;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.ex;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.f5;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.fb;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.h9;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.ho;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.j0;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.l6;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.m6;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.m9;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.nz;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.qj;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.qr;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.qw;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.r3;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.rz;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.t1;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.ul;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.uy;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.wz;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.xc;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.yw;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.z7;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.dz;
import com.belvovio.parser.internal.c.a.s.ms.System.ge;
import com.belvovio.parser.internal.c.a.s.ms.System.ou;
import com.belvovio.parser.internal.c.a.s.ms.System.pt;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

import java.util.Iterator;

/**
 * Owns the z7 passed to the constructor and disposes it at most once; the boolean w9 field records
 * that disposal has happened.
 */
class i5 implements IDisposable
{
    /**
     * Becomes true on the first w9(boolean) call, so later dispose calls skip the z7.
     */
    private boolean w9;
    /**
     * Disposed by dispose(), so callers must not keep using it after this object is disposed.
     */
    private z7 ky;

    public i5(z7 context)
    {
        this.ky = context;
    }

    /**
     * Draws the frame's text onto renderer. It takes the shape context from the shape's stored
     * frame, rotates a copy of matrix about the frame centre (adding 180 degrees when
     * layout.w9().po().ut() is true), and hands the renderer a second copy of matrix offset by the
     * negated xb and q0 parts of that transform. Once drawing is done, it calls kx on both
     * renderer and runLayout. runLayout is disposed in finally even if layout or drawing throws.
     */
    public final void w9(qo renderer, lok options, GeometryShape shape, TextFrame frame, com.belvovio.parser.internal.c.a.s.internal.za.xb matrix)
    {
        // Each entry point makes this call first, before any text is measured.
        Presentation.w9(((FontsManager)shape.getPresentation().getFontsManager()).ky(), false);

        nz shapes = new nz();
        // Goes through w9(ShapeFrame), so a frame with any coordinate that pt.ut flags yields a
        // default context instead of throwing.
        xc shapeContext = w9(shape.w1().ng());

        qj layout = new qj(shapes, null, w9(shape, shapeContext));
        // Paragraphs must be in the frame format before frame.ut_3 fills runLayout and layout.ky()
        // consumes it.
        w9(frame, layout.ky());

        u7t runLayout = new u7t(renderer.eb(), renderer.xb(), renderer.v6() / 8.0f, renderer.po() / 8.0f);
        try
        {
            com.belvovio.parser.internal.c.a.s.internal.za.xb transform = matrix.ut();

            // rotation is stored in 1/60000 of a degree, sizes in EMU (12700 per point)
            float angle = (float) -shapeContext.dz() / 60000.0f;
            // Pivot is the frame centre in points: with x 127000 EMU and width 254000 EMU, (127000
            // + 127000) / 12700 gives 20. A stored rotation of 5400000 becomes an angle of -90.
            transform.w9(layout.w9().po().ut() ? angle + 180.0f : angle, new gg((float)(shapeContext.w9().w9() + shapeContext.ky().w9() / 2.0) / 12700.0f, (float)(shapeContext.w9().ky() + shapeContext.ky().ky() / 2.0) / 12700.0f), 1);
            com.belvovio.parser.internal.c.a.s.internal.za.xb inverse = matrix.ut();
            inverse.ky(-transform.xb(), -transform.q0());

            runLayout.ut(transform);
            renderer.ut(inverse);

            frame.ut_3.w9(runLayout, options);
            // Hands the measured runs back to the layout; this must follow frame.ut_3.w9, which
            // filled runLayout.
            layout.ky().w9(runLayout.b4(), runLayout.ng());

            o7 o = new o7();
            // The one-element array is the slot through which layout.ky().w9 returns the text
            // bounds along with the paths.
            o7[] os = {o};
            b4[] paths = layout.ky().w9(os);

            os[0].v6(o);

            // Paths and runLayout.mp() must stay index-aligned, because the drawing pass pairs
            // them by position.
            w9(renderer, runLayout, paths, o.mp());
            renderer.kx();
            runLayout.kx();
        }
        finally
        {
            if (runLayout != null)
                runLayout.dispose();
        }
    }

    public final ky w9(lok options, GeometryShape shape, TextFrame frame, o7[] bounds)
    {
        return w9(options, shape, frame, bounds, false);
    }

    /**
     * Renders the frame's text into a new bitmap sized to the text bounds. The context sits at the
     * origin with the shape's width and height in EMU and no rotation or flips, and layout runs on
     * a fixed 65536 by 65536 area at 96 by 96. bounds[0] receives the padded text bounds, which
     * are shifted by the shape's X and Y after drawing.
     */
    public final ky w9(lok options, GeometryShape shape, TextFrame frame, o7[] bounds, boolean imageTransformEnabled)
    {
        Presentation.w9(((FontsManager)shape.getPresentation().getFontsManager()).ky(), false);

        nz shapes = new nz();
        // Unrotated and unflipped at the origin, so every layout coordinate is relative to the
        // shape's own top-left corner.
        xc shapeContext = new xc(new ex(0.0, 0.0), new rz(shape.getWidth() * 12700.0f, shape.getHeight() * 12700.0f), 0.0, false, false);

        qj layout = new qj(shapes, null, w9(shape, shapeContext));
        w9(frame, layout.ky());

        u7t runLayout = new u7t(65536, 65536, 96.0f, 96.0f);
        ky bitmap;
        try
        {
            frame.ut_3.w9(runLayout, options);
            layout.ky().w9(runLayout.b4(), runLayout.ng());

            o7 o = new o7();
            o7[] os = {o};
            b4[] paths = layout.ky().w9(os);

            os[0].v6(o);

            float inset = ge.ky(o.b4(), o.ut());
            // Pads the bounds by inset on every side: bounds at (10, 5) of size 100 by 20 with
            // inset 4 become (6, 1) of size 108 by 28.
            bounds[0] = new o7(o.ng() - inset, o.it() - inset, o.b4() + inset * 2.0f, o.ut() + inset * 2.0f);

            // Converts points to pixels at 96 per inch and adds 0.5 before ut.dz: a width of 108
            // gives 144.5 before conversion.
            int width = ut.dz(bounds[0].b4() * 96.0f / 72.0f + 0.5f, 13);
            int height = ut.dz(bounds[0].ut() * 96.0f / 72.0f + 0.5, 14);

            // 2498570 is the 32 bpp ARGB pixel format
            bitmap = new ky(width, height, 2498570);
            // Matches the 96 by 96 used for runLayout and for the point-to-pixel factor above.
            bitmap.w9(96.0f, 96.0f);
            kx graphics = kx.w9(bitmap);
            try
            {
                // Fills the bitmap once with the xb.ix() colour, and releases the graphics before
                // the canvas wraps the same bitmap.
                graphics.w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.ix().ds());
            }
            finally
            {
                if (graphics != null)
                    graphics.dispose();
            }
            v8 graphicsCanvas = new v8(bitmap, bounds[0].b4(), bounds[0].ut());
            try
            {
                // Translates by the negated bounds origin, so content at the padded top-left
                // corner lands on pixel (0, 0).
                graphicsCanvas.ky(new com.belvovio.parser.internal.c.a.s.internal.za.xb(1.0f, 0.0f, 0.0f, 1.0f, -bounds[0].ng(), -bounds[0].it()));
                w9(graphicsCanvas, runLayout, paths, o.mp(), imageTransformEnabled);
            }
            finally
            {
                if (graphicsCanvas != null)
                    graphicsCanvas.dispose();
            }
        }
        finally
        {
            if (runLayout != null)
                runLayout.dispose();
        }

        // The shape offset is applied only after drawing, so the canvas translation above still
        // uses the shape-local bounds.
        bounds[0].ut(shape.getX(), shape.getY());

        return bitmap;
    }

    /**
     * Lays out the frame's text for a given ShapeFrame without drawing it. It returns the paths,
     * writes the text bounds into bounds[0], and stores runLayout.mp() in drawElements[0]; that
     * list is paired with the returned paths by index.
     */
    public static b4[] w9(qo renderer, lok options, GeometryShape shape, TextFrame frame, ShapeFrame shapeFrame, com.belvovio.parser.internal.c.a.s.internal.za.xb matrix, List<d4s>[] drawElements, o7[] bounds)
    {
        Presentation.w9(((FontsManager)shape.getPresentation().getFontsManager()).ky(), false);

        nz shapes = new nz();
        xc shapeContext = w9(shapeFrame);

        qj layout = new qj(shapes, null, w9(shape, shapeContext));
        w9(frame, layout.ky());

        u7t runLayout = new u7t(renderer.eb(), renderer.xb(), renderer.v6() / 8.0f, renderer.po() / 8.0f);
        b4[] paths;
        try
        {
            com.belvovio.parser.internal.c.a.s.internal.za.xb transform = matrix.ut();

            float angle = (float) -shapeContext.dz() / 60000.0f;
            transform.w9(layout.w9().po().ut() ? angle + 180.0f : angle, new gg((float)(shapeContext.w9().w9() + shapeContext.ky().w9() / 2.0) / 12700.0f, (float)(shapeContext.w9().ky() + shapeContext.ky().ky() / 2.0) / 12700.0f), 1);
            matrix.ut().ky(-transform.xb(), -transform.q0());

            runLayout.ut(transform);

            frame.ut_3.w9(runLayout, options);
            layout.ky().w9(runLayout.b4(), runLayout.ng());

            paths = layout.ky().w9(bounds);
            // The element list is read before kx and dispose run on runLayout.
            drawElements[0] = runLayout.mp();

            runLayout.kx();
        }
        finally
        {
            if (runLayout != null)
                runLayout.dispose();
        }

        return paths;
    }

    /**
     * Draws one effect from an IOuterShadowEffectiveData for a single path, and does nothing when
     * eff is null. When the blur radius exceeds 1 and both scales are at most 110, rjy draws
     * straight from the original path. Otherwise a clone of the path is transformed by rjy against
     * the bounds and filled with eff's colour, its alpha scaled by the element's alpha.
     */
    private void w9(IOuterShadowEffectiveData eff, b4 path, d4s shapeElement, o7 bounds, qo canvas2D)
    {
        if (eff == null)
            return;

        if (eff.getBlurRadius() > 1.0f && eff.getScaleHorizontal() <= 110 && eff.getScaleVertical() <= 110)
        {
            rjy renderer = new rjy(eff);
            b4 path2 = ut.w9(path.deepClone(), b4.class);
            try
            {
                renderer.w9(canvas2D, path, shapeElement);
            }
            finally
            {
                if (path2 != null)
                    path2.dispose();
            }
        }
        else
        {
            rjy renderer = new rjy(eff);
            b4 path2 = ut.w9(path.deepClone(), b4.class);
            try
            {
                path2.ky(renderer.w9(shapeElement, bounds.mp(), Float.NaN, false));
                // An element alpha byte of 128 gives 128 / 255, about 0.502.
                float alphaMultiplier = (shapeElement.ut().w9().b4() & 0xff) / 255.0f;
                // An effect alpha of 200 with a multiplier of 0.502 gives about 100.4, which ut.dz
                // converts before the colour is rebuilt with eff's ds() components.
                com.belvovio.parser.internal.c.a.s.internal.c2.xb color = com.belvovio.parser.internal.c.a.s.internal.c2.xb.w9(ut.dz((((dkr)eff).ky().b4() & 0xff) * alphaMultiplier, 13), ((dkr)eff).ky().ds()).ds();
                canvas2D.w9(path2, null, new pq(color.ds()));
            }
            finally
            {
                if (path2 != null)
                    path2.dispose();
            }

        }
    }

    @Override
    public final void dispose()
    {
        // Passes true so the owned z7 is disposed; ou.w9(this) runs afterwards each time.
        w9(true);
        ou.w9(this);
    }

    private void w9(boolean disposing)
    {
        if (!w9)
        {
            // The z7 is disposed only on the first call and only when disposing is true; the flag
            // is set either way.
            if (disposing && ky != null)
                ky.dispose();

            w9 = true;
        }
    }

    private void w9(qo canvas2D, u7t runLayout, b4[] paths, o7 bounds)
    {
        w9(canvas2D, runLayout, paths, bounds.mp(), false);
    }

    /**
     * Two passes over paths, which must line up index by index with runLayout.mp(). The first pass
     * draws every effect renderer for every path, so the text drawn in the second pass paints over
     * all of them. A path whose eb() is 1 or less draws nothing in either pass.
     */
    private void w9(qo canvas2D, u7t runLayout, b4[] paths, o7 bounds, boolean imageTransformEnabled)
    {
        for (int i = 0; i < paths.length; i++)
        {
            b4 path = paths[i];
            d4s shapeElement = runLayout.mp().get_Item(i);

            if (path.eb() > 1 && shapeElement.b4())
            {
                // Both the ng and the b4 fields go through the same IOuterShadowEffectiveData
                // overload, and each returns early when its field is null.
                w9(shapeElement.ng, path, shapeElement, bounds.mp(), canvas2D);
                w9(shapeElement.b4, path, shapeElement, bounds.mp(), canvas2D);
            }

            if (path.eb() > 1 && shapeElement.yn())
            {
                my renderer = new my(shapeElement.q0);
                renderer.w9(canvas2D, path, shapeElement.ut(), shapeElement.dz());
            }

            if (path.eb() > 1 && shapeElement.zd())
            {
                xc2 renderer = new xc2(shapeElement.xb_3);
                // xc2 gets the bounds' ng and ky values as its reference point.
                renderer.w9(canvas2D, path, shapeElement, new gg(bounds.ng(), bounds.ky()));
            }
        }

        for (int i = 0; i < paths.length; i++)
        {
            b4 path = paths[i];

            if (path.eb() > 1)
            {
                d4s shapeElement = runLayout.mp().get_Item(i);

                // Brushes of type kl get the bounds before the path is drawn, for both the ut()
                // brush and the dz().po brush.
                if (ut.ky(shapeElement.ut(), kl.class))
                    ut.w9(shapeElement.ut(), kl.class).ut(bounds.mp());

                if (ut.ky(shapeElement.dz().po, kl.class))
                    ut.w9(shapeElement.dz().po, kl.class).ut(bounds.mp());

                // With imageTransformEnabled the filled and stroked path is skipped, but a caption
                // from rhe is still drawn.
                if (!imageTransformEnabled)
                {
                    canvas2D.w9(path, shapeElement.dz(), shapeElement.ut());
                }

                if (path.eb() > 1 && shapeElement.ou())
                {
                    rhe caption = new rhe(shapeElement.mp);
                    caption.w9(canvas2D, path, shapeElement);
                }
            }
        }
    }

    /**
     * Copies every paragraph and portion of the frame into frameFormat, which is a no-op for a
     * null frame. Paragraph settings, portion fonts, fills and line settings are converted to EMU
     * where they carry sizes. When the frame's format asks for numbering, nnv.w9 computes one
     * string per paragraph, indexed in iteration order.
     */
    private static void w9(TextFrame frame, l6 frameFormat)
    {
        if (frame != null)
        {
            String[] numbers = null;
            boolean needNumbering = ((TextFrameFormat)frame.getTextFrameFormat()).xb().ky();
            if (needNumbering)
            {
                IParagraphCollection l = frame.getParagraphs();
                // The gns wrappers are built from get_Item in index order, and numbers[i] below
                // assumes the iterator visits paragraphs in that same order.
                tf[] paragraphs2 = new tf[l.getCount()];
                for (int i = 0; i < l.getCount(); i++)
                    paragraphs2[i] = new gns((Paragraph)l.get_Item(i));
                numbers = nnv.w9(dz.w9(paragraphs2), l.getCount(), false);
            }

            int i = 0;
            Iterator paragraphs = frame.getParagraphs().iterator();
            try
            {
                while (paragraphs.hasNext())
                {
                    Paragraph paragraph = (Paragraph)paragraphs.next();
                    f5 paragraph2 = new f5();
                    IParagraphFormatEffectiveData effParagraphFormat = paragraph.getParagraphFormat().getEffective();

                    r3 pFormat = paragraph2.w9();

                    pFormat.w9(effParagraphFormat.getAlignment());
                    pFormat.w9(effParagraphFormat.getDefaultTabSize());
                    pFormat.ky(effParagraphFormat.getFontAlignment());
                    // Margins go from points to EMU: a left margin of 18 becomes 228600.
                    pFormat.w9(new qw(effParagraphFormat.getMarginLeft() * 12700.0f));
                    pFormat.ky(new qw(effParagraphFormat.getMarginRight() * 12700.0f));

                    pFormat.dz(pFormat.ng());
                    // A paragraph whose number string sz.w9 rejects gets no t1, but i still
                    // advances so later numbers stay aligned with their paragraphs.
                    if (needNumbering && !sz.w9(numbers[i]))
                        pFormat.w9(new t1(numbers[i]));
                    i++;

                    // paragraph2 is added before its portions are appended, so it is filled in
                    // after it is already in frameFormat.
                    frameFormat.w9(paragraph2);

                    Iterator portions = paragraph.getPortions().iterator();
                    try
                    {
                        while (portions.hasNext())
                        {
                            Portion portion = (Portion)portions.next();
                            IPortionFormatEffectiveData effPortionFormat = portion.getPortionFormat().getEffective();

                            fb pFormat2 = new fb();
                            pFormat2.ky(effPortionFormat.getAlternativeLanguageId());
                            pFormat2.w9(effPortionFormat.getFontBold());
                            pFormat2.dz(effPortionFormat.getTextCapType());
                            // The complex script font is kept whenever its name is non-null, while
                            // the East Asian, Latin and symbol fonts are dropped when sz.v6
                            // matches their name against sz.w9.
                            pFormat2.ut(effPortionFormat.getComplexScriptFont().getFontName() != null ? new ee(effPortionFormat.getComplexScriptFont().getFontName()) : null);
                            pFormat2.ky(!sz.v6(effPortionFormat.getEastAsianFont().getFontName(), sz.w9) ? new ee(effPortionFormat.getEastAsianFont().getFontName()) : null);
                            pFormat2.w9(w9(effPortionFormat.getFillFormat()));
                            pFormat2.dz(((ziw)effPortionFormat).eb() * 100.0f);
                            pFormat2.ky(effPortionFormat.getFontItalic());
                            pFormat2.ut(effPortionFormat.getKumimoji());
                            pFormat2.w9(effPortionFormat.getLanguageId());
                            pFormat2.w9(!sz.v6(effPortionFormat.getLatinFont().getFontName(), sz.w9) ? new ee(effPortionFormat.getLatinFont().getFontName()) : null);

                            pFormat2.ky(w9(effPortionFormat.getLineFormat().getFillFormat()));
                            // A fresh m6 is installed first so that the line-format copier below
                            // writes into this portion's own line object.
                            pFormat2.w9(new m6());

                            w9(effPortionFormat.getLineFormat(), pFormat2.w9());

                            pFormat2.dz(effPortionFormat.getNormaliseHeight());
                            pFormat2.ut(effPortionFormat.getStrikethroughType());
                            pFormat2.dz(!sz.v6(effPortionFormat.getSymbolFont().getFontName(), sz.w9) ? new ee(effPortionFormat.getSymbolFont().getFontName()) : null);
                            pFormat2.ky(effPortionFormat.getFontUnderline());

                            qr portionString = new qr(portion.po());
                            portionString.w9(pFormat2);
                            paragraph2.w9(portionString);
                        }
                    }
                    finally
                    {
                        // Iterators are disposed only when they implement IDisposable.
                        if (ut.w9(portions, IDisposable.class))
                            ((IDisposable)portions).dispose();
                    }
                }
            }
            finally
            {
                if (ut.w9(paragraphs, IDisposable.class))
                    ((IDisposable)paragraphs).dispose();
            }

            j8d paragraphFormat = frame.w9.xb();

            // The b5 property is built only when frame.po() is true and the format's w9() is not
            // -1.
            if (frame.po() && paragraphFormat.w9() != -1)
            {
                b5 framePrProperty = b5.w9(paragraphFormat.w9());

                if (paragraphFormat.w9 != null)
                {
                    Iterator items = paragraphFormat.ky.iterator();
                    try
                    {
                        while (items.hasNext())
                        {
                            KeyValuePair item = (KeyValuePair)items.next();
                            // Map values are 1-based indexes into paragraphFormat.w9: a value of 1
                            // reads element 0.
                            double position = paragraphFormat.w9[(Integer)item.getValue() - 1].w9();
                            framePrProperty.ky().w9((String)item.getKey(), position);
                        }
                    }
                    finally
                    {
                        if (ut.w9(items, IDisposable.class))
                            ((IDisposable)items).dispose();
                    }
                }
                // Set even when paragraphFormat.w9 is null, in which case the b5 carries no named
                // positions.
                frameFormat.w9().w9(framePrProperty);
            }
        }
    }

    /**
     * Copies line settings into drawingLine. Dash code 11 maps to wz, any other code except -1
     * maps to yw, and -1 leaves the dash unset. Miter limit and width go from points to EMU, so a
     * width of 2 becomes 25400; begin and end arrowheads go to ut() and dz().
     */
    private static void w9(ILineFormatEffectiveData lineFormat, m6 drawingLine)
    {
        drawingLine.ut(lineFormat.getJoinStyle());

        if (lineFormat.getDashStyle() != -1)
        {
            if (lineFormat.getDashStyle() == 11)
            {
                drawingLine.w9(new wz());
            }
            else
            {
                drawingLine.w9(new yw(lineFormat.getDashStyle()));
            }
        }

        drawingLine.w9(lineFormat.getMiterLimit() * 12700.0f);
        drawingLine.ky(lineFormat.getWidth() * 12700.0);
        drawingLine.w9(lineFormat.getAlignment());
        drawingLine.ky(lineFormat.getCapStyle());
        drawingLine.dz(lineFormat.getStyle());
        drawingLine.ut().w9(lineFormat.getBeginArrowheadStyle());
        drawingLine.ut().ky(lineFormat.getBeginArrowheadLength());
        drawingLine.ut().ut(lineFormat.getBeginArrowheadWidth());
        drawingLine.dz().w9(lineFormat.getEndArrowheadStyle());
        drawingLine.dz().ky(lineFormat.getEndArrowheadLength());
        drawingLine.dz().ut(lineFormat.getEndArrowheadWidth());
    }

    /**
     * Replays a path's points into geometryPath, converting each point to EMU. A Bezier point type
     * consumes that point and the next two, so a path must hold two more points after every Bezier
     * marker.
     */
    private static void w9(b4 path, az geometryPath)
    {
        gg[] pathPoints = path.v6();
        byte[] pathTypes = path.po();

        int numPoints = path.eb();

        // point types: 0 starts a figure, 1 a line, 3 a cubic Bezier (three points), 0x80 closes the figure
        for (int i = 0; i < numPoints; i ++)
        {
            byte type = pathTypes[i];

            if (type == 0)
            {
                // Type 0 only moves: bit 1 is clear, so neither the curve branch nor the line
                // branch runs for it.
                h9 pt = w9(pathPoints[i].dz()).dz();
                geometryPath.v6(pt.w9(), pt.ky());
            }

            if ((type & 0xFF & 3) == 3)
            {
                h9 p2 = w9(pathPoints[i].dz()).dz();
                // The converted point is written into p2 and then copied into a new h9, so p3, p4
                // and p5 stay separate even though p2 is reused.
                h9 p3 = new h9(p2.w9(), p2.ky());

                i++;
                w9(pathPoints[i].dz()).w9(p2);
                h9 p4 = new h9(p2.w9(), p2.ky());

                i++;
                w9(pathPoints[i].dz()).w9(p2);
                // The type is re-read from the curve's last point, so a close flag on that third
                // point is still seen below.
                type = pathTypes[i];
                h9 p5 = new h9(p2.w9(), p2.ky());

                geometryPath.w9(p3.dz(), p4.dz(), p5.dz());
            }
            else
            {
                // The else matters here: type 3 also has bit 1 set and would otherwise add a
                // spurious line.
                if ((type & 0xFF & 1) == 1)
                {
                    h9 p2 = w9(pathPoints[i].dz()).dz();
                    geometryPath.po(p2.w9(), p2.ky());
                }
            }

            if ((type & 0xFF & 0x80) == 128)
            {
                geometryPath.v6();
            }
        }
    }

    /**
     * Builds the shape geometry into frame. Shape types 0 and -1 trace the shape's own elements;
     * all other types use ao.w9 with the shape's adjust values applied by index.
     */
    private static d6 w9(GeometryShape shape, xc frame)
    {
        // custom or undefined shape type: build the geometry from the shape's own paths
        if (shape.getShapeType() == 0 || shape.getShapeType() == -1)
        {
            frame.w9().w9();
            frame.w9().ky();
            double width = frame.ky().w9();
            double height = frame.ky().ky();

            az geometryPath = new az(frame);
            // Widths go back to points here: 254000 EMU becomes 20.
            for (ShapeElement item : shape.mp().w9(shape, 0.0f, 0.0f, (float)width / 12700.0f, (float)height / 12700.0f))
                if (item.ky() == 0)
                {
                    geometryPath.w9(frame.ky().w9(), frame.ky().ky(), w9(item.getFillSource()), false, true);
                    w9(item.w9(), geometryPath);
                }
            return geometryPath;
        }

        ao geometry = ao.w9(shape.getShapeType(), frame);

        AdjustValueCollection adjustValues = ((AdjustValueCollection)shape.getAdjustments());
        // Each adjust value is copied by its ut() key with its w9() value, in collection order.
        for (int i = 0; i < adjustValues.size(); i ++)
        {
            h2 adjustValue = adjustValues.w9(i);
            geometry.ky().w9(adjustValue.ut(), adjustValue.w9());
        }

        return geometry;
    }

    private static ho w9(ILineFillFormatEffectiveData fillFormat)
    {
        // The colour is read only for fill type 1 and the gradient only for type 2; other types
        // pass xb.dz and null.
        return w9(fillFormat.getFillType(), (fillFormat.getFillType() == 1 ? ((pz8)fillFormat).ky() : com.belvovio.parser.internal.c.a.s.internal.c2.xb.dz).ds(), fillFormat.getFillType() == 2 ? fillFormat.getGradientFormat() : null, fillFormat.getRotateWithShape());
    }

    private static ho w9(IFillFormatEffectiveData fillFormat)
    {
        return w9(fillFormat.getFillType(), (fillFormat.getFillType() == 1 ? ((py)fillFormat).eb() : com.belvovio.parser.internal.c.a.s.internal.c2.xb.dz).ds(), fillFormat.getFillType() == 2 ? fillFormat.getGradientFormat() : null, fillFormat.getRotateWithShape());
    }

    /**
     * Maps a fill type code to a fill: -1 and 0 give j0, 1 gives a solid ul, and 2 gives a
     * gradient. Any code not listed returns null, so callers can receive null.
     */
    private static ho w9(byte fillType, com.belvovio.parser.internal.c.a.s.internal.c2.xb color, IGradientFormatEffectiveData gradientFormat, boolean rotateWithShape)
    {
        ho fill = null;
        switch (fillType)
        {
            case -1:
            case 0:
                fill = new j0();
                break;
            case 1:
                // solid color
                fill = new ul(w9(color.ds()));
                break;
            case 2:
                fill = w9(gradientFormat, rotateWithShape);
                break;
            case 3:
            case 4:
                // these fill types fall back to black
                fill = new ul(a9.w9(0, 0, 0));
                break;
            default:
                break;
        }

        return fill;
    }

    private static a9 w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb color)
    {
        // Scales each byte channel to 0..1 in the order ng, it, mp, b4: 255 becomes 1.0 and 128
        // about 0.502.
        return new a9((color.ng() & 0xFF) / 255.0f, (color.it() & 0xFF) / 255.0f, (color.mp() & 0xFF) / 255.0f, (color.b4() & 0xFF) / 255.0f);
    }

    /**
     * Gradient shape 0 builds a uy with the angle in 1/60000 of a degree (45 becomes 2700000) and
     * the scaled flag. Every other shape code builds an m9 that keeps the code. Stop positions are
     * multiplied by 100, so 0.25 becomes 25. Tile flip and rotate-with-shape are set on either
     * brush.
     */
    private static ah w9(IGradientFormatEffectiveData gradient, boolean rotateWithShape)
    {
        ah brush;

        if (gradient.getGradientShape() == 0)
        {
            uy gradientFill = new uy(gradient.getLinearGradientAngle() * 60000.0f, gradient.getLinearGradientScaled());

            Iterator stops = gradient.getGradientStops().iterator();
            try
            {
                while (stops.hasNext())
                {
                    IGradientStopEffectiveData item = (IGradientStopEffectiveData)stops.next();
                    gradientFill.ky().w9(new ds(w9(((GradientStopEffectiveData)item).w9().ds()), item.getPosition() * 100.0f));
                }
            }
            finally
            {
                if (ut.w9(stops, IDisposable.class))
                    ((IDisposable)stops).dispose();
            }

            brush = gradientFill;
        }
        else
        {
            m9 gradientPathFill = new m9();
            gradientPathFill.ky(gradient.getGradientShape());

            Iterator stops = gradient.getGradientStops().iterator();
            try
            {
                while (stops.hasNext())
                {
                    IGradientStopEffectiveData item = (IGradientStopEffectiveData)stops.next();
                    gradientPathFill.ky().w9(new ds(w9(((GradientStopEffectiveData)item).w9().ds()), item.getPosition() * 100.0f));
                }
            }
            finally
            {
                if (ut.w9(stops, IDisposable.class))
                    ((IDisposable)stops).dispose();
            }

            brush = gradientPathFill;
        }

        brush.w9(gradient.getTileFlip());
        brush.w9(rotateWithShape);

        return brush;
    }

    private static h9 w9(gg point)
    {
        // Uses the point's ky and ut as x and y and converts them to EMU: 10 becomes 127000.
        return new h9(point.ky() * 12700.0f, point.ut() * 12700.0f);
    }

    private static xc w9(ShapeFrame frame)
    {
        float x = frame.getX();
        float y = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();

        // If pt.ut flags any one of the four values, a default context is returned and rotation
        // and flips are ignored.
        if (pt.ut(x) || pt.ut(y) || pt.ut(width) || pt.ut(height))
        {
            return new xc();
        }

        // Rotation of 90 becomes 5400000; a flip counts only when its code equals 1.
        return new xc(new ex(x * 12700.0f, y * 12700.0f), new rz(width * 12700.0f, height * 12700.0f), frame.getRotation() * 60000.0f, frame.getFlipH() == 1, frame.getFlipV() == 1);
    }

    /**
     * Maps a fill source code for custom geometry: 0 gives 5, 2 gives 3, 3 gives 4, 4 gives 1, 5
     * gives 2, and 1 or any other code gives 0.
     */
    private static int w9(byte shapeTextCode)
    {
        switch (shapeTextCode)
        {
            case 0:
            {
                return 5;
            }
            case 2:
            {
                return 3;
            }
            case 3:
            {
                return 4;
            }
            case 4:
            {
                return 1;
            }
            case 5:
            {
                return 2;
            }
        }

        return 0;
    }
}
