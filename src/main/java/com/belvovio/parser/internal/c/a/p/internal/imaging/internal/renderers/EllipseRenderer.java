/*
 * Draws an ellipse object on a render target in one of two modes chosen by the immediate flag.
 * Immediate mode sends only the object's location as a single point, while buffered mode adds a
 * full ellipse shape to the canvas. The object must be a Dispatcher, otherwise an
 * ArgumentException naming both classes is thrown.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.casting.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeregistry.RenderTarget;
import com.belvovio.parser.internal.c.a.p.internal.metafile.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.metafile.RenderObject;

/// <summary>
/// Renders ellipse
/// </summary>
public class EllipseRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders specified object.
    /// </summary>
    /// <param name="obj">Object to render.</param>
    /// <param name="immediate">if true then render immediately else buffer.</param>
    /// <param name="renderTarget">Render target.</param>
    @Override
    public void render(RenderObject obj, boolean immediate, RenderTarget renderTarget)
    {
        Dispatcher ellipse = TypeUtils.<Dispatcher>asType(obj, Dispatcher.class);
        if (ellipse == null)
        {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(obj).getName()}));
        }
        if (immediate)
        {
            // Immediate mode ignores width and height, so only the location reaches renderPoint.
            renderTarget.renderPoint(ellipse.getLocation());
        }
        else
        {
            // The canvas gets location, width and height unchanged, so the ellipse's size comes
            // only from the object.
            renderTarget.getCanvas().addEllipse(ellipse.getLocation(), ellipse.getWidth(), ellipse.getHeight());
        }
    }
}
