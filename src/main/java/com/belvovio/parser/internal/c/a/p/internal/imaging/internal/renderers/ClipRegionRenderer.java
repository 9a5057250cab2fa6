/*
 * Adds a clip region's path to the render target's canvas as a styled path, after checking that
 * the given object is a ClipRegion. The immediate flag is not read, so both modes do the same
 * thing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.casting.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeregistry.RenderTarget;
import com.belvovio.parser.internal.c.a.p.internal.metafile.ClipRegion;
import com.belvovio.parser.internal.c.a.p.internal.metafile.RenderObject;

/// <summary>
/// Renders clip region
/// </summary>
public class ClipRegionRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders specified object.
    /// </summary>
    /// <param name="obj">The object.</param>
    /// <param name="immediate">if set to <c>true</c> [immediate].</param>
    /// <param name="renderTarget">Rendering target.</param>
    @Override
    public void render(RenderObject obj, boolean immediate, RenderTarget renderTarget)
    {
        // asType yields null when obj is not a ClipRegion, and that case is refused on the next
        // lines.
        ClipRegion region = TypeUtils.<ClipRegion>asType(obj, ClipRegion.class);
        if (region == null)
        {
            // The message joins this renderer's class name, a fixed phrase and the rejected
            // object's class name.
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(obj).getName()}));
        }
        renderTarget.getCanvas().addStyledPath(region.getPath());
    }
}
