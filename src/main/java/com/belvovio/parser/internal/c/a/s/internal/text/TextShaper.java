/*
 * Measures the size of a single line of text with a GraphicsContext and a StringFormat2, taking
 * either a font or a chart series whose font is resolved first. The no-argument constructor
 * creates and owns a 1x1 image and a graphics context made from it, and dispose releases them; the
 * engine-taking constructor borrows the caller's context and never releases it. Every access to
 * the engine and the options is guarded by one lock object. Before measuring, text in a font whose
 * name contains "Tai" gets a dotted circle appended after four specific characters.
 */
package com.belvovio.parser.internal.c.a.s.internal.text;

import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.render.FontCache;
import com.belvovio.parser.internal.render.FontMapper;
import com.belvovio.parser.internal.render.ImageDecoder;

public class TextShaper implements TextShaping, IDisposable 
{ 
    private boolean disposed = false; 
    private GraphicsContext layoutEngine; 
    private ImageDecoder graphics; 
    private StringFormat2 options; 
    /**
     * False when the engine came from the caller; disposal then leaves it alone.
     */
    private boolean ownsResources = true;
    /**
     * Initialized before any constructor body runs, so all three constructors can lock on it.
     */
    private Object lock = new Object();

    public TextShaper() 
    { 
        synchronized (lock) 
        { 
            // The image is used only as a source for a graphics context to measure with, so 1x1 is
            // enough.
            graphics = new  ImageDecoder(1, 1);
            layoutEngine = ImageCodec.createGraphics(graphics.getImage());  
            layoutEngine.setLeft(3); 

            ownsResources = true;
            options = new  StringFormat2(StringFormat2.getDefault());
            // add format flag 0x800 to the default flags
            options.setFormatFlags(options.getFormatFlags() | 0x800);
        } 
    } 

    public TextShaper(StringFormat2 options) 
    {
        // Builds the owned image and engine first, then replaces the default options, including
        // the added 0x800 flag, with the caller's options as given.
        this();
        synchronized (lock) 
        {
            this.options = options;
        }
    }
    /**
     * Does not chain to the no-argument constructor, so graphics stays null and ownsResources
     * false; the caller keeps ownership of engine.
     */
    public TextShaper(GraphicsContext engine, StringFormat2 options)
    {
        synchronized (lock)
        {
            this.layoutEngine = engine;
            this.options = options;
            ownsResources = false;
        }
    }


    protected void disposeResources(boolean disposing)
    {
        // The body runs only once, because later calls find disposed set and return at once. The
        // flag is set even when nothing is owned.
        if (!this.disposed)
        {
            synchronized (lock)
            {
                if (ownsResources)
                {
                    if (this.graphics != null)
                    {
                        this.graphics.dispose();
                        this.graphics = null;
                    }
                    if (this.layoutEngine != null)
                    {
                        this.layoutEngine.dispose();
                        this.layoutEngine = null;
                    }
                }
            }
            this.disposed = true;
        }
    }
    @Override
    public final void dispose()
    {
        disposeResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * Must not be called after dispose on an owning instance, because layoutEngine is then null.
     */
    final public SizeF2 shapeText(String text, FontSpec font)
    {
        synchronized (lock)
        {
            
            // The one-element array lets replaceTaiSequences hand back the rewritten string. Both
            // branches then measure texts[0], rewritten or not, starting from the origin.
            String[] texts = new String[] { text
            };
            if (replaceTaiSequences(font, texts))
            {
                    return layoutEngine.measureStringOnLine(texts[0], font, PointF2.ORIGIN.copy(), options);
            } else
            {
                return layoutEngine.measureStringOnLine(texts[0], font, PointF2.ORIGIN.copy(), options);
            }
        }
    }

    @Override
    final public SizeF2 shapeText(String text, ChartSeries series)
    {
        // Each call makes a fresh mapper to resolve the series font, and the finally block
        // disposes it even if measuring throws.
        FontMapper mapper = new  FontMapper();
        try
        {
            return this.shapeText(text, FontCache.resolveFont(series, mapper));
        } finally
        {
            if (mapper != null) 
            {
                mapper.dispose();
            }
        }
    }

    @Override
    final public StringFormat2 getOptions()
    {
        synchronized (lock)
        {
            return options;
        }
    }

    // For Tai fonts, appends a dotted circle after certain Tai characters.
    private static boolean replaceTaiSequences(FontSpec font, String[] texts)
    {
        // Returns true whenever the name matches, even if the text holds none of the four
        // characters.
        if (StringHelper.indexOf(font.getName(), "Tai") != -1)
        {
            texts[0] = StringHelper.replace(texts[0], "\u19B5", "\u19B5\u25CC");
            texts[0] = StringHelper.replace(texts[0], "\u19B6", "\u19B6\u25CC");
            texts[0] = StringHelper.replace(texts[0], "\u19B7", "\u19B7\u25CC");
            texts[0] = StringHelper.replace(texts[0], "\u19BA", "\u19BA\u25CC");
            return true;
        } else
        {
            return false;
        }
    }

}
