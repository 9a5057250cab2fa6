package com.belvovio.parser.internal.pathsegments;

import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Rectangle;

/**
 * Segments are ordered by compareTo by their lower edge, highest first.
 */
public abstract class PageSegment implements Comparable
{
	// Target page to copy the segment to
    private Page page;
    public Page getPage()
    {
        return page;
    }
    public void setPage(Page page)
    {
        this.page = page;
    }

    // Offset in PDF points to apply to the segment
    private double offset;
    public double getOffset()
    {
        return offset;
    }
    public void setOffset(double offset)
    {
        this.offset = offset;
    }

    // Original graphics context
    GraphicsContext context;
    GraphicsContext getContext()
    {
        return context;
    }

    /**
     * @return Bounding rectangle of the segment
     */
    public abstract Rectangle getBounds();

    /**
     * Constructor.
     *
     * @param context Graphics context to which this segment refers to
     */
    public PageSegment (GraphicsContext context)
    {
        this.context = context;
    }

    /**
     * Hook method which is called with a segment is requested to
     * physically exist on a page.
     *
     * @param page PDF document Page
     * @param extraMargin Desplazamiento para la segmentación.
     */
    protected abstract void drawContent(Page page, double extraMargin);

    /**
     * Draws segment contents with the set offset on the set page.
     */
    public void draw()
    {
        // The page and offset set earlier are passed through; without a prior setPage, the page
        // passed is null.
        drawContent(page, offset);
    }

    /**
     * Comparison of two page segments.
     * Compare by y-coordinate on the page from top to bottom.
     *
     * @param other The other segment
     */
    public int compareBounds (PageSegment other)
    {
        // The arguments are swapped so that a segment with a larger LLY sorts first, giving
        // top-to-bottom order in PDF coordinates where y grows upward. Two segments with the same
        // lower edge compare as equal even though equals stays identity-based.
        return Double.compare(
                other.getBounds().getLLY(),
                this.getBounds().getLLY()
        );
    }

    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    /**
     * Compares this segment object's rank with the specified thing which is
     * expected to be another PageSegment. Returns a positive, zero or negative value
     * indicating whether this is considered greater, equal or less than the other
     * segment.
     *
     * @param obj Other segment
     */
    public int compareTo(Object obj)
    {
        // A non-PageSegment argument makes this cast throw ClassCastException.
        return compareBounds((PageSegment)obj);
    }
}
