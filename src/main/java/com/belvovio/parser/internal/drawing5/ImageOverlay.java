/*
 * Draws one frame of a sliding transition: after filling with white, the main image moves up and
 * left in proportion to t, and the overlay follows one full size offset behind it. For example,
 * with t = 0.5 and a size of 100x80, the image is drawn at (-50, -40) and the overlay at (50, 40).
 * When centered is set, the main image stays at the origin while the overlay still slides.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;

class ImageOverlay implements IFrameRenderer
{

    private RasterImage2 image;

    public final RasterImage2 getImage()
    {
        return image;
    }

    public final void setImage( RasterImage2 value )
    {
        image = value;
    }

    private RasterImage2 overlay;

    public final RasterImage2 getOverlay()
    {
        return overlay;
    }

    public final void setOverlay( RasterImage2 value )
    {
        overlay = value;
    }

    /**
     * Stored and returned as copies, so callers cannot change the size through a reference they
     * hold.
     */
    private Size2 size = new Size2();

    public final Size2 getSize()
    {
        return size.copy();
    }

    public final void setSize( Size2 value )
    {
        size = value.copy();
    }

    private boolean centered;

    public final boolean isCentered()
    {
        return centered;
    }

    public final void setCentered( boolean value )
    {
        centered = value;
    }

    @Override
    public final void render( float t, GraphicsContext graphics )
    {

        graphics.drawBrush( Color2.white().solid() );

        Point2 position = new Point2( 0, 0 );
        position.setX ( -ObjectCasts.toInt32(t * getSize().getWidth(), 13 ));
        position.setY ( -ObjectCasts.toInt32(t * getSize().getHeight(), 13 ));

        if (getImage() != null)
        {
            if (isCentered())
                graphics.fillPointOn(getImage(), 0, 0 );
            else
                graphics.fillPointOn(getImage(), position.getX(), position.getY() );
        }
        // The overlay is drawn after the image, so it covers the image wherever the two overlap.
        graphics.fillPointOn(getOverlay(), position.getX() + getSize().getWidth(), position.getY() + getSize().getHeight() );

    }

}
