/*
 * Shades a surface built from a layer: NormalMapBuilder turns the input into per-pixel normals,
 * and each pixel gets the light's colour with an alpha set by how strongly the light meets its
 * normal. There are three cases: a point light with per-pixel vectors and brightness, other
 * non-directional sources with per-pixel vectors, and a directional light with one vector for the
 * whole region. When the context scale is not 1, both methods shrink the regions into unscaled
 * space, the input is scaled to match, and the output is scaled back at the end.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class SurfaceLightingFilter extends BaseFilter {
    /**
     * Supplies the light colour and, depending on its kind, either per-pixel light vectors or one
     * direction.
     */
    private TransferFunctionSource source;
    private float intensity;
    private float shininess;
    private float lightX;
    private float lightY;
    /**
     * Multiplies the row index passed to the light-vector calls, and is also handed to
     * NormalMapBuilder.
     */
    private float sampleStep;
    private String layerName;

    public SurfaceLightingFilter(String layerName, String name, TransferFunctionSource source, float intensity, float shininess, float lightX, float lightY, float sampleStep, boolean dualLayer)
    {
        super(name, dualLayer);
        this.layerName = layerName;
        this.source = source;
        this.intensity = intensity;
        this.shininess = shininess;
        this.lightX = lightX;
        this.lightY = lightY;
        this.sampleStep = sampleStep;
    }

    @Override
    protected RenderResult prepareRegion(FilterContext ctx, Rectangle2 renderRegion, Rectangle2 _freeRegion)
    {
        // Dividing by the scale maps the regions into unscaled space, so with scaleX 2 a region
        // 100 wide becomes 50. copyTo writes back into the rectangles passed in, so the caller's
        // rectangles change as well.
        if (ctx.getScaleX() != 1 || ctx.getScaleY() != 1) {
            renderRegion.transform(new Matrix2(1f / ctx.getScaleX(), 0, 0, 1f / ctx.getScaleY(), 0, 0)).copyTo(renderRegion);
            _freeRegion.transform(new Matrix2(1f / ctx.getScaleX(), 0, 0, 1f / ctx.getScaleY(), 0, 0)).copyTo(_freeRegion);
        }

        return super.prepareRegion(ctx, renderRegion.copy(), _freeRegion.copy());
    }

    @Override
    protected void renderLighting(FilterContext ctx, Rectangle2 freeRegion, RenderResult output) {
        RenderResult tempResult = ctx.getInput(freeRegion.copy(), layerName);

        if (ctx.getScaleX() != 1 || ctx.getScaleY() != 1) {
            // The X and Y scales are applied separately, matching the region below.
            tempResult.scale(ctx.getScaleX(), ctx.getScaleY());
            freeRegion.transform(new Matrix2(1f / ctx.getScaleX(), 0, 0, 1f / ctx.getScaleY(), 0, 0)).copyTo(freeRegion);
        }

        float[] color1f = lightColor(this.source.getColor());
        // color becomes the largest of the three light channels. For (0.5, 0.8, 0.2) it is 0.8,
        // and with intensity 1 lumFactor is then 0.8 * 255 = 204.
        float color = color1f[0] > color1f[1] ? color1f[0] : color1f[1];
        color = color > color1f[2] ? color : color1f[2];

        double lit = 255.0f / color;
        float lumFactor = color * (255.0f * intensity);
        // Raises each light vector's z component by 1 before the vector is normalized.
        float bumpiness = 1.0f;
        int alpha = 0;
        float max = 0;

        // The map's rows and columns count from the region's top-left corner, which is why the
        // loops keep dy and dx counters beside y and x. Each entry is a three-component normal.
        float[][][] normalMap = new NormalMapBuilder(lightX, lightY, sampleStep).build(tempResult, freeRegion.copy());

        if (TypeHelper.isInstance(source, PointLightSource.class))
        {
            PointLightSource light = (PointLightSource)((source instanceof PointLightSource) ? source : null);
            float[][] pointLight;
            for (int y = freeRegion.getTop(), dy = 0; y < freeRegion.getBottom(); y++, dy++)
            {
                float[][] normals = normalMap[dy];
                // Light vectors are built one row at a time. Each entry holds a direction in
                // elements 0 to 2 and a brightness in element 3.
                pointLight = light.computeLightVectors(freeRegion.getLeft(), y * sampleStep, lightY, freeRegion.getWidth(), normals);

                for (int x = freeRegion.getLeft(), dx = 0; x < freeRegion.getRight(); x++, dx++)
                {
                    float[] normal = normals[dx];
                    float[] PL = pointLight[dx];
                    color = PL[3]; //brightness
                    float NdotL = 0;
                    // A zero brightness gives alpha 0 at once and skips the square root and the
                    // power.
                    if (color != 0)
                    {
                        PL[2] += bumpiness;
                        // scale is the length of the light vector, so dividing the dot product by
                        // it normalizes the light direction. For values between 0 and 1, a larger
                        // shininess makes the bright area narrower.
                        float scale = (float) MathHelper.sqrt(PL[0] * PL[0] + PL[1] * PL[1] + PL[2] * PL[2]);
                        NdotL = normal[0] * PL[0] + normal[1] * PL[1] + normal[2] * PL[2]; // N dot L
                        NdotL = (float) MathHelper.pow((double) NdotL / scale, shininess); // normalize

                        // Adding 0.5 rounds the value before conversion. The clamp below tests the
                        // bits above the low eight: if any is set the value is out of range, and
                        // the sign bit then picks 0 for negatives and 255 otherwise. So 300
                        // becomes 255, -5 becomes 0, and 120 stays as it is.
                        alpha = TypeHelper.castToInt(lumFactor * (color * NdotL) + 0.5, 14);
                        // clamp to 0..255
                        alpha = (alpha & 0xFFFFFF00) != 0 ? (alpha & 0x80000000) != 0 ? 0 : 255 : alpha;
                    }
                    else
                    {
                        alpha = 0;
                    }
                    // Every pixel gets the same light colour; only alpha, rescaled to 0..1,
                    // carries the shading.
                    output.setPixel(x, y, color1f[0], color1f[1], color1f[2], alpha / 255f);
                }
            }
        }
        else if (!source.isDirectional())
        {
            TypeHelper.isInstance(source, PointLightSource.class);
            float[][] distant;
            for (int y = freeRegion.getTop(), dy = 0; y < freeRegion.getBottom(); y++, dy++)
            {
                float[][] normals = normalMap[dy];
                // Unlike the point-light branch, there is no brightness check, so every pixel is
                // normalized and shaded.
                distant = source.getLightVectors(freeRegion.getLeft(), y * sampleStep, normals, lightY, freeRegion.getWidth());

                for (int x = freeRegion.getLeft(), dx = 0; x < freeRegion.getRight(); x++, dx++)
                {
                    float[] normal = normals[dx];
                    float[] PL = distant[dx];
                    PL[2] += bumpiness;

                    // Normalize
                    float scale = (float) MathHelper.sqrt(PL[0] * PL[0] + PL[1] * PL[1] + PL[2] * PL[2]);
                    float NdotL = normal[0] * PL[0] + normal[1] * PL[1] + normal[2] * PL[2]; // N dot L
                    NdotL = (float) MathHelper.pow((double) NdotL / scale, shininess); // normalize

                    // Uses the same rounding and clamp as the point-light branch, but without a
                    // per-pixel brightness factor.
                    alpha = TypeHelper.castToInt(lumFactor * NdotL + 0.5, 14);
                    // clamp to 0..255
                    alpha = (alpha & 0xFFFFFF00) != 0 ? (alpha & 0x80000000) != 0 ? 0 : 255 : alpha;

                    output.setPixel(x, y, color1f[0], color1f[1], color1f[2], alpha / 255f);
                }
            }
        }
        else
        {
            // one light direction for the whole region
            float[] lightDir = new float[3];
            // The direction is taken once, at the origin, and normalized once for the whole
            // region.
            source.getDirection(0, 0, 0, lightDir);
            lightDir[2] += bumpiness;
            float scale = (float) MathHelper.sqrt(lightDir[0] * lightDir[0] + lightDir[1] * lightDir[1] + lightDir[2] * lightDir[2]);
            // This test keeps a zero-length vector from being divided by zero; such a vector stays
            // zero, which makes every dot product zero.
            if (scale > 0)
            {
                lightDir[0] /= scale;
                lightDir[1] /= scale;
                lightDir[2] /= scale;
            }

            for (int y = freeRegion.getTop(), dy = 0; y < freeRegion.getBottom(); y++, dy++)
            {
                float[][] normals = normalMap[dy];
                for (int x = freeRegion.getLeft(), dx = 0; x < freeRegion.getRight(); x++, dx++)
                {
                    float[] normal = normals[dx];
                    // lightDir is already unit length, so the dot product is used without any
                    // per-pixel division.
                    float NdotH = normal[0] * lightDir[0] + normal[1] * lightDir[1] + normal[2] * lightDir[2];

                    alpha = TypeHelper.castToInt(lumFactor * MathHelper.pow(NdotH, shininess) + 0.5, 14);
                    // clamp to 0..255
                    alpha = (alpha & 0xFFFFFF00) != 0 ? (alpha & 0x80000000) != 0 ? 0 : 255 : alpha;

                    output.setPixel(x, y, color1f[0], color1f[1], color1f[2], alpha / 255f);
                }
            }
        }

        // restore mapping
        if (ctx.getScaleX() != 1 || ctx.getScaleY() != 1)
        {
            // The inverse of the input scale puts the output back in the caller's scaled
            // coordinates.
            output.scale(1f / ctx.getScaleX(), 1f / ctx.getScaleY());
        }
    }
}
