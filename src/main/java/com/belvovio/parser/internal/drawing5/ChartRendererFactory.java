/*
 * Picks the pair of render operations used for a shape animation from the depth value in its
 * state. Both results go back through one-element arrays, so callers read index 0 of each. The
 * primary operation textures the start state with argument 2, and the secondary textures the end
 * state with argument 4. Each case differs only in the operation class and its two float
 * arguments.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.geometry2.BitmapRasterizer;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.LightedSurface;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MipmapTexture;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.ReflectionTracer;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.RefractionTracer;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation;
import com.belvovio.parser.internal.core.drawing.slides.internal.rendering.SceneCamera;

class ChartRendererFactory {
    /**
     * Both arrays must have at least one slot. Each branch overwrites slot 0 of both arrays.
     */
    public static void createRenderers(ShapeAnimationState state, Pose pose, SceneCamera camera, RenderOperation[] primaryRenderer, RenderOperation[] secondaryRenderer) {
        switch (state.getDepth()) {
            // Any depth not listed below, including 0, uses reflection tracers for both states.
            default:
                primaryRenderer[0] = new ReflectionTracer(new MipmapTexture(state.getStart(), 2), pose, camera, 2);
                secondaryRenderer[0] = new ReflectionTracer(new MipmapTexture(state.getEnd(), 2), pose, camera, 4);
                break;

            case 1:
                // Depth 1 uses a single rasterizer with an extra 0 texture argument, and it leaves
                // no secondary operation.
                primaryRenderer[0] = new BitmapRasterizer(new MipmapTexture(state.getStart(), 2, 0), pose, camera, 2);
                secondaryRenderer[0] = null;
                break;

            case 2:
                // Depths 2, 3 and 6 share RefractionTracer with the float pairs 0.9/0.1, 0.05/0.5
                // and 0.1/0.7. Depths 4 and 5 reuse the first two pairs with LightedSurface.
                primaryRenderer[0] = new RefractionTracer(new MipmapTexture(state.getStart(), 2), pose, camera, 2, 0.9f, 0.1f);
                secondaryRenderer[0] = new RefractionTracer(new MipmapTexture(state.getEnd(), 2), pose, camera, 4, 0.9f, 0.1f);
                break;

            case 3:
                primaryRenderer[0] = new RefractionTracer(new MipmapTexture(state.getStart(), 2), pose, camera, 2, 0.05f, 0.5f);
                secondaryRenderer[0] = new RefractionTracer(new MipmapTexture(state.getEnd(), 2), pose, camera, 4, 0.05f, 0.5f);
                break;

            case 4:
                primaryRenderer[0] = new LightedSurface(new MipmapTexture(state.getStart(), 2), pose, camera, 2, 0.9f, 0.1f);
                secondaryRenderer[0] = new LightedSurface(new MipmapTexture(state.getEnd(), 2), pose, camera, 4, 0.9f, 0.1f);
                break;

            case 5:
                primaryRenderer[0] = new LightedSurface(new MipmapTexture(state.getStart(), 2), pose, camera, 2, 0.05f, 0.5f);
                secondaryRenderer[0] = new LightedSurface(new MipmapTexture(state.getEnd(), 2), pose, camera, 4, 0.05f, 0.5f);
                break;

            case 6:
                primaryRenderer[0] = new RefractionTracer(new MipmapTexture(state.getStart(), 2), pose, camera, 2, 0.1f, 0.7f);
                secondaryRenderer[0] = new RefractionTracer(new MipmapTexture(state.getEnd(), 2), pose, camera, 4, 0.1f, 0.7f);
                break;
        }
    }
}
