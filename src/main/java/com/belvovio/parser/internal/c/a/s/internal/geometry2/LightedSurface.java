/*
 * Renders a textured surface lit along the z axis. onStart caches the product of the world, view
 * and projection matrices, and computeState maps bounds into a RenderState. computeResult samples
 * the surface at the state's texture coordinates and scales the sample's alpha by the light
 * intensity.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

public final class LightedSurface extends RenderOperation
{
    private Matrix4x4 transform;

    private float ambient;

    private float diffuse;

    public LightedSurface(RenderContext2 surface, Pose offset, Camera viewport, int order, float ambient, float diffuse)
    {
        super(surface, offset, viewport, order);
        this.transform = new Matrix4x4();
        this.ambient = ambient;
        this.diffuse = diffuse;
    }

    @Override
    public RenderState computeState(BoundsState bounds)
    {
        RenderState e = new RenderState();
        // transform is filled only by onStart, so onStart must run before computeState; the extent
        // goes through the world matrix as a normal, without translation.
        Vector4 tempC = transform.transformToVector4(bounds.center.copy());
        tempC.copyTo(e.transform);
        viewport.getWorldMatrix().transformNormal(bounds.extent.copy()).copyTo(e.position);
        bounds.texCoord.copyTo(e.orientation);
        viewport.getWorldMatrix().transformCoordinate(bounds.center.copy()).copy();
        return e;
    }

    @Override
    public Vector4 computeResult(RenderState e)
    {
        Vector4 a = new Vector4();
        Vector4[] tempOut_a = { a };
        renderer.getPixel(e.orientation.getX(), e.orientation.getY(), tempOut_a);
        tempOut_a[0].copyTo(a);
        // The dot product with (0, 0, 1) is just the z of the transformed normal, for example 0.9
        // for (0.2, 0.3, 0.9).
        float b = GeometryHelper.lightIntensity(this.ambient, this.diffuse, Vector3.dot(e.position.copy(), new Vector3(0.0f, 0.0f, 1.0f)));
        a.setW(a.getW() * b);
        return a;
    }

    @Override
    protected void onStart()
    {
        Matrix4x4.multiply(Matrix4x4.multiply(viewport.getWorldMatrix(), viewport.getViewMatrix()), viewport.getProjectionMatrix()).copyTo(transform);
    }
}
