package com.belvovio.parser.internal.drawing5;

/**
 * Represents a single entry in a chart legend.
 */
public class LegendEntryProperties implements ILegendEntryProperties, ParentContainer
{
    /**
     * The parent is fixed at construction. The chart, slide and presentation are all found by
     * searching upward from it.
     */
    private ParentContainer parentImmediate;
    private IPresentationComponent presentationComponent;
    private ISlideComponent slideComponent;
    private Chart chart;

    /**
     * Property store.
     */
    private PropertyStore propertyStore;

    /**
     * Text format of the legend entry, created on first access.
     */
    private ChartTextFormat textFormat;

    /**
     * Defaults to false, so a new entry is shown.
     */
    private boolean hide;

    /**
     * Returns the text format of the legend entry.
     */
    @Override
    public final IChartTextFormat getTextFormat()
    {
        // Created on first access with this entry as its parent. Later calls return the same
        // instance.
        return this.textFormat == null ? (this.textFormat = new ChartTextFormat(this)) : this.textFormat;
    }

    /**
     * Returns or sets the value that shows if the current legend entry should be hidden in a chart.
     */
    @Override
    public final boolean getHide()
    {
        return this.hide;
    }

    @Override
    public final void setHide(boolean value)
    {
        this.hide = value;
    }

    @Override
    public final ParentContainer getParent_Immediate()
    {
        return this.parentImmediate;
    }

    /**
     * Gets presentation component.
     */
    final IPresentationComponent getPresentationComponent()
    {
        // The ancestor is looked up only while the cache is null. A search that finds nothing
        // leaves it null, so the search runs again on the next call.
        if (this.presentationComponent == null)
        {
            // The one-element array lets findAncestor hand back its result through a parameter.
            IPresentationComponent[] wrappedpresentationComponent = new IPresentationComponent[1];
            wrappedpresentationComponent[0] = this.presentationComponent;
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parentImmediate, wrappedpresentationComponent);
            this.presentationComponent = wrappedpresentationComponent[0];
        }

        return this.presentationComponent;
    }

    /**
     * Gets slide component.
     */
    final ISlideComponent getSlideComponent()
    {
        if (this.slideComponent == null)
        {
            ISlideComponent[] wrappedslideComponent = new ISlideComponent[1];
            wrappedslideComponent[0] = this.slideComponent;
            AncestorFinder.findAncestor(ISlideComponent.class, this.parentImmediate, wrappedslideComponent);
            this.slideComponent = wrappedslideComponent[0];
        }

        return this.slideComponent;
    }

    /**
     * Returns containing chart.
     */
    @Override
    public final IChart getChart()
    {
        // Cached after the first lookup that finds a Chart. Returns null when no Chart is found
        // among the ancestors.
        if (this.chart == null)
        {
            Chart[] wrappedchart = new Chart[1];
            wrappedchart[0] = this.chart;
            AncestorFinder.findAncestor(Chart.class, this.parentImmediate, wrappedchart);
            this.chart = wrappedchart[0];
        }

        return this.chart;
    }

    /**
     * Returns containing slide.
     */
    @Override
    public final IBaseSlide getSlide()
    {
        // Returns null when no slide component is found above this entry.
        return this.getSlideComponent() != null ? this.getSlideComponent().getSlide() : null;
    }

    /**
     * Returns containing presentation.
     */
    @Override
    public final IPresentation getPresentation()
    {
        // Returns null when no presentation component is found above this entry.
        return this.getPresentationComponent() != null ? this.getPresentationComponent().getPresentation() : null;
    }

    /**
     * Represents a new empty instance of the hierarchy node.
     *
     * @param parentImmediate parent immediate.
     */
    LegendEntryProperties(ParentContainer parentImmediate)
    {
        // The property store exists from construction, so getPropertyStore never returns null.
        this.propertyStore = new PropertyStore();
        this.parentImmediate = parentImmediate;
    }

    /**
     * Gets property store.
     */
    final PropertyStore getPropertyStore()
    {
        return this.propertyStore;
    }
}
