/*
 * Holds mutable drawing state for rendering a ChartModel2: a fill color, a BorderStyle2 exposed as
 * the DrawState, enable flags for elements, outlines, text and grid, a LayoutBounds transform and
 * integer offsets. The font is built lazily from the owner's font info on the first
 * getRenderOptions call. dispose releases that font and every entry of the DisposableList, then
 * unregisters this context from PivotTableRegistry. finalize calls releaseAll(false), which only
 * marks the context disposed, and the disposed flag lets the release work happen at most once.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import java.util.Iterator;

class DrawingContext implements RenderContext
{
    private ChartModel2 owner;

    DrawingContext(ChartModel2 obj)
    {
        owner = obj;
        // New contexts start with a black fill and all four enable flags set to true.
        fillColor = Color.getBlack();
        graphicsState = new BorderStyle2(obj);
        enabled = true;
        outlineEnabled = true;
        textEnabled = true;
        gridEnabled = true;
        settings = Bounds.create();
        disposables = new DisposableList(obj);
    }

    ChartModel2 getOwner() { return owner; }

    private Font2 renderOptions;

    /**
     * The first call also replaces the fill color with the owner's default, discarding any color
     * set earlier. A font supplied through setRenderOptions beforehand prevents both the creation
     * and the color change.
     */
    public Font2 getRenderOptions()
    {
        if (renderOptions == null)
        {
            renderOptions = MathUtil.createFont(owner.getFontInfo());
            setFillColor(owner.getDefaultColor());
        }
        return renderOptions;
    }

    @Override
    public void setRenderOptions(Font2 value)
    {
        renderOptions = value;
    }

    private Color fillColor;
    /**
     * Represents the fill color used in drawing.
     */
    public Color getFillColor()
    {
        return fillColor;
    }
    @Override
    public void setFillColor(Color value)
    {
        fillColor = value;
    }

    private BorderStyle2 graphicsState;
    BorderStyle2 getGraphicsState()
    {
        return graphicsState;
    }

    /**
     * Represents the state of the graphics context.
     */
    @Override
    public DrawState getDrawState()
    {
        return graphicsState;
    }

    /**
     * Indicates whether the element can be rendered.
     */
    private boolean enabled;
    public boolean isEnabled()
    {
        return enabled;
    }
    @Override
    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    /**
     * Indicates whether the element outline can be rendered.
     */
    private boolean outlineEnabled;
    @Override
    public boolean isOutlineEnabled()
    {
        return outlineEnabled;
    }
    @Override
    public void setOutlineEnabled(boolean value)
    {
        outlineEnabled = value;
    }

    /**
     * Indicates whether the element text can be rendered.
     */
    private boolean textEnabled;
    public boolean isTextEnabled()
    {
        return textEnabled;
    }
    @Override
    public void setTextEnabled(boolean value)
    {
        textEnabled = value;
    }

    /**
     * Indicates whether grid elements can be rendered.
     */
    private boolean gridEnabled;
    public boolean isGridEnabled()
    {
        return gridEnabled;
    }
    @Override
    public void setGridEnabled(boolean value)
    {
        gridEnabled = value;
    }

    /**
     * Created by Bounds.create() and read or replaced directly by code in this package, since it
     * has no accessor.
     */
    Bounds             settings;
    private DisposableList    disposables;
    DisposableList            getDisposables()
    {
        return disposables;
    }

    /**
     * Starts from LayoutBounds.create(); setTransform swaps in a new object instead of modifying
     * this one.
     */
    private LayoutBounds      transform = LayoutBounds.create();
    LayoutBounds       getTransform()
    {
        return transform;
    }
    void              setTransform(LayoutBounds value)
    {
        transform = value;
    }

    private int offsetX = 0;
    int               getOffsetX()
    {
        return offsetX;
    }
    void              setOffsetX(int value)
    {
        offsetX = value;
    }

    private int offsetY = 0;
    int               getOffsetY()
    {
        return offsetY;
    }
    void              setOffsetY(int value)
    {
        offsetY = value;
    }

    /**
     * The graphics state is reset first, then the current fill color is passed through
     * LabelPlacer.resolveColor and stored back.
     */
    void              resetState()
    {
        getGraphicsState().reset();
        setFillColor(LabelPlacer.resolveColor(getFillColor()));
    }

    @Override
    protected void finalize() throws Exception {
        releaseAll(false);
    }

    @Override
    public void dispose()
    {
        releaseAll(true);
        // This unregister call runs on every dispose call, even when releaseAll skipped its work
        // because the context was already disposed.
        com.belvovio.parser.internal.chart.layout.platform.system.PivotTableRegistry.unregister(this);
    }

    private boolean disposed = false;
    /**
     * With disposing true, the font and each listed Disposable are released; with false, only the
     * flag is set. Once disposed is true, later calls do nothing.
     */
    protected void releaseAll(boolean disposing)
    {
        if (!disposed)
        {
            if (disposing)
            {
                if (renderOptions != null) renderOptions.release();
                if (disposables != null)
                {
                    Iterator iterator = disposables.iterator();
                    while (iterator.hasNext())
                    {
                        ((Disposable) iterator.next()).dispose();
                    }
                }

            }
            disposed = true;
        }
    }
}
