package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Implements computation of reflected light
 */
public final class ReflectionTracer extends RenderOperation {
    /**
     * The model-view-projection matrix.
     */
    private Matrix4x4 transform = new Matrix4x4();

    /**
     * Vector derived in onStart() from the inverted view matrix of the viewport.
     */
    private Vector3 accumulator = new Vector3();

    /**
     * @param program       The program.
     * @param position      The position.
     * @param orientation   The orientation.
     * @param scale         The scale.
     */
    public ReflectionTracer(RenderContext2 program, Pose position, Camera orientation, int scale)
    {
        super(program, position, orientation, scale);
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
        // Uses the accumulator set in onStart; if onStart has not run, it is the default vector.
        Vector3.subtract(this.accumulator, pivot).normalized().copyTo(result.pivot);
        return result;
    }

    /**
     * Computes the reflected color.
     */
    @Override
    public  Vector4 computeResult( RenderState state)
    {
        Vector4 accum = new Vector4();
        Vector4[] res = { accum };
        this.renderer.getPixel(state.orientation.getX(), state.orientation.getY(), res);
        res[0].copyTo(accum);

        Vector3 camPos = Vector3.negate(this.projector.getDirection()).copy();
        // Clamped to the range 0 to 1; a value of 0 leaves only the ambient color, with no
        // specular term.
        float distance = GeometryHelper.saturate(Vector3.dot(state.position.copy(), camPos.copy()));
        Vector3 diff = this.projector.getAmbient().copy();
        Vector3 spec = new Vector3(0.0F);

        if (distance > 0.0F)
        {
            Vector3.add(diff, Vector3.scale(this.projector.getDiffuse(), distance)).copyTo(diff);
            GeometryHelper.saturateColor(diff.copy()).copyTo(diff);
            // Reflects the negated light direction about the transformed extent, then normalizes
            // the result for the specular dot product.
            Vector3 L = Vector3.subtract(Vector3.scale(2.0F * distance, state.position), camPos).normalized().copy();
            Vector3.scale(this.projector.getSpecular(), (float)MathHelper.pow(GeometryHelper.saturate(Vector3.dot(L.copy(), state.pivot.copy())), this.projector.getShininess())).copyTo(spec);
        }

        Vector4 color = Vector4.multiply(accum, diff);
        // Unlike the refraction variant, the alpha is left as the clamped product of the sampled
        // color and the light.
        return Vector4.add(color, spec).clamp();
    }

    /**
     * Initializes the transform matrix.
     */
    @Override
    protected void onStart()
    {
        // The matrices are multiplied as model, view, then projection, and the order must be kept.
        Matrix4x4.multiply(Matrix4x4.multiply(this.viewport.getModelMatrix(), this.viewport.getViewMatrix()), this.viewport.getProjectionMatrix()).copyTo(this.transform);
        this.viewport.getViewMatrix().invert().getTranslation().copyTo(this.accumulator);
    }
}
