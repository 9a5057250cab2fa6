package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Implements computation of refraction factor
 */
public final class RefractionTracer extends RenderOperation {
    /**
     * The model-view-projection matrix.
     */
    private Matrix4x4 transform = new Matrix4x4();

    /**
     * Vector derived in onStart() from the inverted view matrix of the viewport.
     */
    private Vector3 accumulator = new Vector3();

    /**
     * The refraction index.
     */
    private float refractionIndex;

    /**
     * The absorption coefficient.
     */
    private float absorption;


    /**
     *
     * @param program       The program.
     * @param position      The position.
     * @param orientation   The orientation.
     * @param scale         The scale.
     * @param index         The refraction factor.
     * @param ext           The absorption factor.
     */
    public RefractionTracer(RenderContext2 program, Pose position, Camera orientation, int scale, float index, float ext)
    {
        super(program, position, orientation, scale);
        this.refractionIndex = index;
        this.absorption = ext;
    }

    /**
     * Computes the render state for the given input state.
     *
     * @return The computed render state.
     */
    @Override
    public RenderState computeState(BoundsState state)
    {
        RenderState result = new RenderState();
        this.transform.transformToVector4(state.center.copy()).copyTo(result.transform);
        this.viewport.getModelMatrix().transformNormal(state.extent.copy()).copyTo(result.position);
        state.rotation.copyTo(result.orientation);
        Vector3 pivot = this.viewport.getModelMatrix().transformPoint(state.center.copy()).copy();
        // The pivot is the unit vector from the world-space center of the state toward the point
        // taken from the inverted view matrix. It depends on onStart having filled accumulator
        // first.
        Vector3.subtract(this.accumulator, pivot).normalized().copyTo(result.pivot);
        return result;
    }

    /**
     * Computes the refracted color.
     */
    @Override
    public Vector4 computeResult(RenderState state)
    {
        Vector4 accum = new Vector4();
        Vector4[] res = { accum };
        // The sampled pixel is returned through the one-element array, and res[0] is then copied
        // back into accum.
        this.renderer.getPixel(state.orientation.getX(), state.orientation.getY(), res);
        res[0].copyTo(accum);

        Vector3 camPos = Vector3.negate(this.projector.getDirection()).copy();
        // The dot product is clamped by saturate, so facing away from the light gives 0 and skips
        // the diffuse and specular terms below.
        float distance = GeometryHelper.saturate(Vector3.dot(state.position.copy(), camPos.copy()));
        // The alpha depends on the refraction index, the absorption and the z component of the
        // transformed extent.
        float alpha = GeometryHelper.computeAlpha(this.refractionIndex, this.absorption, Vector3.dot(state.position.copy(), new Vector3(0.0F, 0.0F, 1.0F)));
        Vector3 diff = this.projector.getAmbient().copy();
        Vector3 spec = new Vector3(0.0F);

        if (distance > 0.0F)
        {
            Vector3.add(diff, Vector3.scale(this.projector.getDiffuse(), distance)).copyTo(diff);
            GeometryHelper.saturateColor(diff.copy()).copyTo(diff);
            // This is reflection about state.position: 2 * (n . l) * n - l.
            Vector3 L = Vector3.subtract(Vector3.scale(2.0F * distance, state.position), camPos).normalized().copy();
            Vector3.scale(this.projector.getSpecular(), (float)MathHelper.pow(GeometryHelper.saturate(Vector3.dot(L.copy(), state.pivot.copy())), this.projector.getShininess())).copyTo(spec);
        }

        Vector4 color = Vector4.multiply(accum, diff);
        Vector4 result = Vector4.add(color, spec).clamp();
        // Alpha is set after clamping, so the value from computeAlpha replaces any alpha from the
        // sampled color.
        result.setW(alpha);
        return result;
    }

    /**
     * Initializes the transform matrix.
     */
    @Override
    protected void onStart()
    {
        // The order is model, then view, then projection. Matrix products do not commute, so
        // changing the order changes the transform.
        Matrix4x4.multiply(Matrix4x4.multiply(this.viewport.getModelMatrix(), this.viewport.getViewMatrix()), this.viewport.getProjectionMatrix()).copyTo(this.transform);
        // Inverting the view matrix and taking its translation gives the point that computeState
        // aims the pivot toward.
        this.viewport.getViewMatrix().invert().getTranslation().copyTo(this.accumulator);
    }
}
