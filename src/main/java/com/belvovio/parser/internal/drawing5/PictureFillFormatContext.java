/*
 * Forwards picture fill settings to exactly one of two markup targets: graphic properties or a
 * drawing style. Each constructor accepts one non-null target and leaves the other null. Every
 * setter first checks that exactly one target is present, then passes the value to whichever
 * target is set. No value is validated or converted on the way through.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

class PictureFillFormatContext
{

    /**
     * Exactly one of these two fields is non-null, fixed at construction because both are final.
     */
    private final com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties graphicProperties;
    private final com.belvovio.parser.internal.c.a.s.internal.markup.DrawingStyle drawingPageProperties;

    public PictureFillFormatContext(com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties graphicProperties)
    {
        // A null target is rejected at once with the parameter name, so an instance always has a
        // target.
        if (graphicProperties == null)
            throw new ArgumentNullException("graphicProperties");
        this.graphicProperties = graphicProperties;
        // The other target is explicitly null, which ensureSingleOwner counts on.
        this.drawingPageProperties = null;
    }

    public PictureFillFormatContext(com.belvovio.parser.internal.c.a.s.internal.markup.DrawingStyle drawingPageProperties)
    {
        if (drawingPageProperties == null)
            throw new ArgumentNullException("drawingPageProperties");
        this.graphicProperties = null;
        this.drawingPageProperties = drawingPageProperties;
    }

    public final void setTitle(String value)
    {
        // Because both constructors set exactly one target, this check passes for every instance
        // built here. The target-present tests below still pick the right destination.
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setTitle(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setTitle(value);
    }

    /**
     * The alpha value is passed through as given, with no range check at this level.
     */
    public final void setAlpha(int value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setAlpha(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setAlpha(value);
    }

    public final void setDescription(String value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setDescription(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setDescription(value);
    }

    public final void setRelationId(String value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setRelationId(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setRelationId(value);
    }

    public final void setPath(String value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setPath(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setPath(value);
    }

    public final void setMimeType(String value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setMimeType(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setMimeType(value);
    }

    /**
     * Tile offsets are forwarded as raw integers; any unit or range rules belong to the target.
     */
    public final void setTileOffsetX(int value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setTileOffsetX(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setTileOffsetX(value);
    }

    public final void setTileOffsetY(int value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setTileOffsetY(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setTileOffsetY(value);
    }

    /**
     * Null strings are forwarded as they are; this class never inspects string values.
     */
    public final void setUrl(String value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setUrl(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setUrl(value);
    }

    public final void setFileName(String value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setFileName(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setFileName(value);
    }

    public final void setPrefix(String value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setPrefix(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setPrefix(value);
    }

    public final void setTag(String value)
    {
        ensureSingleOwner();
        if (this.graphicProperties != null)
            this.graphicProperties.setTag(value);
        if (this.drawingPageProperties != null)
            this.drawingPageProperties.setTag(value);
    }

    /**
     * Counts the non-null targets. A count of 0 or 2 throws InvalidOperationException, and only a
     * count of 1 lets the setter continue.
     */
    private void ensureSingleOwner()
    {
        int count = 0;

        if (this.graphicProperties != null)
            count++;

        if (this.drawingPageProperties != null)
            count++;

        if (count != 1)
            throw new InvalidOperationException("Only single owner of OdpPictureFillFormatSerializationContext allowed");
    }
}
