/*
 * Accepts an object for rendering only when it is an InvertRegion; any other RenderObject makes
 * render throw an ArgumentException naming both classes. The immediate flag and the render target
 * are not read, and nothing is sent to the canvas.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.casting.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeregistry.RenderTarget;
import com.belvovio.parser.internal.c.a.p.internal.metafile.InvertRegion;
import com.belvovio.parser.internal.c.a.p.internal.metafile.RenderObject;

/// <summary>
/// Renders invert region
/// </summary>
public class InvertRegionRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders specified object.
    /// </summary>
    /// <param name="obj">The object.</param>
    /// <param name="immediate">if set to <c>true</c> [immediate].</param>
    /// <param name="renderTarget">Render target.</param>
    @Override
    public void render(RenderObject obj, boolean immediate, RenderTarget renderTarget)
    {
        // The type check runs before any other work, so a wrong object fails at once with an
        // exception rather than being passed further.
        InvertRegion invertRegion = TypeUtils.<InvertRegion>asType(obj, InvertRegion.class);
        if (invertRegion == null)
        {
            // The message concatenates this renderer's class name, a fixed phrase and the class
            // name of the rejected object.
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(obj).getName()}));
        }
        ErrorLogger.log("render WmfInvertRegion not implemented");
    }
}
