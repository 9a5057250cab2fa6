/*
 * Draws an OLE object frame onto a page renderer in three layers: a fill over the frame rectangle,
 * then the object's picture, then an outline. The draw method reads the frame's position and size
 * once and builds one ShapeRenderContext that every layer shares. All drawing sits between
 * multiplyTransform and restoreTransform. When the object is shown as an icon, the frame's
 * fallback picture replaces the substitute picture and is also stored back on the frame, so later
 * code sees it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.slides.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.slides.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.core.slides.drawing5.internal.primitives.RectangleF2;

final class OleObjectRenderer extends BaseRenderer
{
    public OleObjectRenderer( OleObjectFrame oleObject )
    {
        super( oleObject );
    }

    public final OleObjectFrame getOleFrame()
    {
        return (OleObjectFrame) super.getFrame();
    }

    @Override
    void draw( PageRenderer renderer, RenderOptions renderingParameters, InterruptionToken interruptionToken )
    {
        // Hidden frames, and frames with any NaN coordinate or size, return here. Both checks come
        // before the transform is pushed, so these paths owe no restoreTransform.
        if ( this.getFrame().getHidden() )
            return;

        ShapeFrame frameT = this.getShapeFrame();
        float x = frameT.getX();
        float y = frameT.getY();
        float width = frameT.getWidth();
        float height = frameT.getHeight();

        if ( FloatHelper.isNaN( x )
            || FloatHelper.isNaN( y )
            || FloatHelper.isNaN( width )
            || FloatHelper.isNaN( height ) )
            return;

        // This call is paired with restoreTransform at the end of the method, and no return lies
        // between them, so every path that gets this far pops what it pushed.
        renderer.multiplyTransform( new Matrix2() );

        ShapeRenderContext renderingContext = new ShapeRenderContext(
            frameT.cloneT(),
            new Matrix2(),
            null,
            this.getSlide(),
            renderingParameters );

        RectangleF2 bounds = new RectangleF2( x, y, width, height );

        renderer.drawGeometry(
            bounds.toRectangle(),
            null,
            FillOptions.create( renderingContext, (FillFormat) this.getFrame().getFillFormat() ) );

        // The substitute picture decides whether anything is drawn here. If it has no image, the
        // whole picture layer is skipped, even when the object is an icon and a fallback picture
        // exists.
        PictureFillFormat pictureFill = this.getOleFrame().substitutePictureFormat;
        if ( pictureFill.getPicture().getImage() != null )
        {
            if ( ( (PPImage) pictureFill.getPicture().getImage() ).isMetafile()
                || this.getOleFrame().isObjectIcon() )
            {
                if ( this.getOleFrame().isObjectIcon() )
                {
                    this.getOleFrame().fallbackPictureFormat = this.getOleFrame().getFallbackPictureFormat();
                    pictureFill = this.getOleFrame().fallbackPictureFormat;
                }

                // A ChartGroupContainer that is not yet ready gets the raw image through
                // renderImage. Any other renderer, or a container that is ready, paints the
                // picture as a fill of the bounds.
                ChartGroupContainer renderer2 = ObjectCasts.castTo( renderer, ChartGroupContainer.class );

                if ( renderer2 == null || renderer2.isReady() )
                {
                    renderer.drawGeometry(
                        bounds.toRectangle(),
                        null,
                        new PictureFillRenderer( renderingContext, pictureFill ) );
                }
                else
                    renderer2.renderImage( pictureFill.getPicture().getImage(), bounds.toRectangle(), null );
            }
            else
            {
                renderer.drawGeometry(
                    bounds.toRectangle(),
                    null,
                    new PictureFillRenderer( renderingContext, pictureFill ) );
            }
        }
        ILineFormat line = this.getFrame().getLineFormat();

        if ( !line.isFormatNotDefined() )
        {
            // The outline rectangle grows by half the line width on each side. For example, x=10,
            // width=100 and a line width of 4 give x=8 and width 104. A NaN line width counts as
            // 0, which leaves the rectangle the same as the frame.
            float w2 = DoubleHelper.isNaN( line.getWidth() ) ? 0 : (float) line.getWidth();
            renderer.drawGeometry(
                new RectangleF2( x - w2 / 2, y - w2 / 2, width + w2, height + w2 ),
                new LineFormatSettings( renderingContext, (LineFormat) line ),
                null );
        }

        renderer.restoreTransform();
    }
}
