/*
 * Renders a 3D-rotated frame of an animated shape and derives the rotation and projection data for
 * it. drawRotatedFrame builds a pose and a lit camera, rasterizes the shape faces into a pixel
 * buffer sized by the render context's scale, copies that buffer into a bitmap and hands it to the
 * render context. buildRotationParams turns an IRotation3D into a ChartGridGeometry, and
 * getCachedTransform merges that geometry into a preset template. The resulting array is the input
 * read by createRotationMatrix (entries 0 to 2) and computeProjection (entry 3). The active flag,
 * false after construction, changes the light direction chosen by computeShadeColor.
 */
package com.belvovio.parser.internal.drawing5;

class Rotation3DRenderer {
  /**
   * Supplies the scale factors and receives the finished bitmap.
   */
  private final ShapeRasterizer renderContext;

  public Rotation3DRenderer(ShapeRasterizer context) {
    this.renderContext = context;
    // New instances start inactive, so computeShadeColor uses its non-active branches until
    // setActive(true).
    setActive(false);
  }

  protected final void drawRotatedFrame(ShapeAnimationState animationState, com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 model, com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 first, com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 second, com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 view, com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 lightDirection, com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F offset, com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint extent) {
    // 1. Build the pose
    com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose pose = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose();
    // The model goes into the third slot, the product first*second into the first slot and the
    // view into the second slot, each as a copy.
    pose.setThird(model.copy());
    pose.setFirst(com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.multiply(first, second).copy());
    pose.setSecond(view.copy());
    pose.setLevel(1);
    // 2. Set up the camera (lighting)
    com.belvovio.parser.internal.c.a.s.internal.geometry2.Camera camera = com.belvovio.parser.internal.c.a.s.internal.geometry2.Camera.createDefault();
    camera.setAmbient(new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.3F, 0.3F, 0.3F));
    // The light direction is normalized and then transformed by the model, so the light turns with
    // the model.
    camera.setDirection(model.transformDirection(lightDirection.normalized().copy()).copy());
    camera.setSpecular(new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.3F));
    camera.setPower(5.0F);
    // 3. Compute dimensions
    float scale = getRenderContext().getScale() * getRenderContext().getPixelScale();
    int width = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(((float) extent.getX() * scale), 13);
    int height = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(((float) extent.getY() * scale), 13);
    // 4. Rasterize geometry
    com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer rasterizer = new com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer(width, height, false);
    // The buffer is cleared to 0 before any face is drawn, so uncovered pixels stay zero.
    rasterizer.fillColor(0L);
    com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation startOp = null;
    com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation finishOp = null;
    // Depth is reset to 0 before the renderers are built from this state.
    animationState.setDepth(0);
    // One-element arrays act as out parameters: createRenderers fills them and the two values are
    // read back just below.
    com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation[] startOps = { startOp };
    com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation[] finishOps = { finishOp };
    com.belvovio.parser.internal.drawing5.ChartRendererFactory.createRenderers(animationState, pose, camera, startOps, finishOps);
    startOp = startOps[0];
    finishOp = finishOps[0];
    rasterizer.renderFaces(animationState.getTiming(), startOp, finishOp);
    // 5. Render to bitmap
    com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 bitmap = new com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2(width, height);
    try {
      com.belvovio.parser.internal.imaging7.LockedBitmap locked = bitmap.lockRegion(new com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2, 2498570);
      // The absolute value of the locked region's reported value, times the row count, gives the
      // number of bytes copied; abs turns a negative reported value positive.
      int byteCount = com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper.abs(locked.getPixelFormat()) * bitmap.getHeight();
      com.belvovio.parser.internal.core.api.presentation.internal.interop.ArrayCopier.copy(rasterizer.getPixels(), 0, locked.getPixels(), byteCount);
      // The region is unlocked before the bitmap is drawn, so drawShape sees the copied pixels.
      bitmap.unlockRegion(locked);
      getRenderContext().drawShape(bitmap, offset.copy(), extent.copy(), scale);
    }
    finally {
      if (bitmap != null) {
        bitmap.dispose();
      }
    }
  }

  protected final com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 computeShadeColor(com.belvovio.parser.internal.core.api.presentation.IRotation3D rotation, boolean backFace, boolean frontFace, float intensity) {
    // The default light vector (-1.5, -2, -3.5) is used unless one of the cases below replaces it.
    com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 shade = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(-1.5F, -2.0F, -3.5F).normalized().copy();
    // Masking with 0xFFFF reads the Y rotation as unsigned, so a value of -1 becomes 65535 and
    // fails the 180-degree test below.
    float angle = (float) (rotation.getRotationY() & 0xFFFF);
    // The active flag takes precedence and points the light the opposite way to the default.
    if (isActive()) {
      new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(1.5F, 2.0F, 3.5F).normalized().copyTo(shade);
    }
    else if (!backFace && frontFace && intensity != 0.0F && angle <= 180.0F) {
      new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(2.0F, 1.0F, 0.0F).normalized().copyTo(shade);
    }

    return shade;
  }

  protected final com.belvovio.parser.internal.drawing5.ChartGridGeometry buildRotationParams(com.belvovio.parser.internal.core.api.presentation.IRotation3D rotation) {
    com.belvovio.parser.internal.drawing5.ChartGridGeometry params = new com.belvovio.parser.internal.drawing5.ChartGridGeometry();
    // With right-angle axes all three angles are zero, template 46 is chosen and the offset is not
    // set.
    if (rotation.getRightAngleAxes()) {
      params.setCoordinates(new float[] { 0.0F, 0.0F, 0.0F });
      params.setCount(46);
    }
    else {
      float y = (float) (rotation.getRotationY() & 0xFFFF);
      float x = rotation.getRotationX();
      params.setCoordinates(new float[] { x, y, 0.0F });
      // Only the low byte of the perspective counts: 60 gives an offset of 30, and 0 falls back to
      // 0.05.
      if ((float) (rotation.getPerspective() & 0xFF) != 0.0F) {
        params.setOffset((float) (rotation.getPerspective() & 0xFF) * 0.5F);
      }
      else {
        params.setOffset(0.05F);
      }

      // Template 53 is selected for free rotation.
      params.setCount(53);
    }

    return params;
  }

  protected final float[] getCachedTransform(com.belvovio.parser.internal.drawing5.ChartGridGeometry params) {
    int count = params.getCount();
    float[] coordinates = params.getCoordinates();
    float offset = params.getOffset();
    float[][] cached = { null };
    // An unknown template count returns null, and the caller must handle that.
    boolean missing = !com.belvovio.parser.internal.core.api.presentation.CameraPresets.templates.tryGetValue(count, cached);
    float[] template = cached[0];
    if (missing) {
      return null;
    }

    // The template is deep-cloned so the edits below never change the shared preset table.
    float[] result = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.coerce(com.belvovio.parser.internal.core.api.presentation.ms.System.ArrayHelper2.wrap(template).deepClone(), float[].class);
    // The first three entries are always overwritten, with the coordinates or with zeros when none
    // are set; the template must hold at least four entries.
    if (coordinates != null) {
      result[0] = coordinates[0];
      result[1] = coordinates[1];
      result[2] = coordinates[2];
    }
    else {
      result[0] = 0.0F;
      result[1] = 0.0F;
      result[2] = 0.0F;
    }

    // The offset replaces entry 3 only when the template's entry is nonzero and the offset is not
    // NaN, so a zero entry stays zero and computeProjection takes its orthographic branch.
    if (result[3] != 0.0F && !com.belvovio.parser.internal.core.api.presentation.ms.System.FloatHelper.isNaN(offset)) {
      result[3] = offset;
    }

    return result;
  }

  protected final com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 createTranslationMatrix(com.belvovio.parser.internal.core.api.presentation.IRotation3D rotation) {
    float yAngle = 0.0F;
    float xAngle = 0.0F;
    // The angles are used only with right-angle axes; otherwise both stay 0, sin(0) is 0 and the
    // result is the identity matrix.
    if (rotation.getRightAngleAxes()) {
      yAngle = (float) (rotation.getRotationY() & 0xFFFF);
      xAngle = rotation.getRotationX();
    }

    // Example: a Y angle of 30 degrees gives tx = -sin(30°) = -0.5.
    float tx = -(float) com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper.sin(com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper.toRadians(yAngle));
    float ty = -(float) com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper.sin(com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper.toRadians(xAngle));
    // tx and ty sit in the first two entries of the third row, so each coordinate gains tx or ty
    // times z.
    return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, tx, ty, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
  }

  protected final com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 createRotationMatrix(float[] params) {
    com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 rx = com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.rotationX(com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper.toRadians(params[0])).copy();
    // The Y angle is negated before its rotation is built.
    com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 ry = com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.rotationY(com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper.toRadians(-params[1])).copy();
    com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 rz = com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.rotationZ(com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper.toRadians(params[2])).copy();
    // The product is taken as (ry * rx) * rz; matrix products do not commute, so swapping them
    // changes the orientation.
    return com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.multiply(com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.multiply(ry, rx), rz);
  }

  /**
   * Returns a projection matrix and fills point[0] with the viewport size and scaleOut[0] with a
   * distance; the far plane is always twice that distance and the near plane is 1.
   */
  static com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 computeProjection(float[] params, com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 view, com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 center, com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint extent, float[] scaleOut, com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint[] point) {
    point[0] = new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint();
    // A value in entry 3 below the smallest positive float, that is zero or negative, selects an
    // orthographic view.
    if (params[3] < 1.4013E-45F) {
      // Example: center (10, 5, 4) with |m20| = 0.5 gives width (10 + 4*0.5 + 1) * 2 = 26.
      point[0].setX(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32((((float) center.getX() + (float) center.getZ() * com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper.abs(view.getM20()) + 1.0F) * 2.0F), 13));
      point[0].setY(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32((((float) center.getY() + (float) center.getZ() * com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper.abs(view.getM21()) + 1.0F) * 2.0F), 13));
      scaleOut[0] = (float) extent.getY() * 2.0F;
      float far = scaleOut[0] * 2.0F;
      return com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.orthographic((float) point[0].getX(), (float) point[0].getY(), 1.0F, far);
    }

    point[0] = new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint();
    // The perspective viewport is the extent enlarged by 5/3: 300x150 becomes 500x250.
    float ratio = 1.6666666F;
    point[0].setX(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(((float) extent.getX() * ratio), 13));
    point[0].setY(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(((float) extent.getY() * ratio), 13));
    float halfAngle = com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper.toRadians(params[3] / 2.0F);
    // The distance is half the viewport height divided by tan of half the field of view: with a 90
    // degree view and a height of 250 it is 125 / tan(45°) = 125, so far is 250.
    scaleOut[0] = (float) point[0].getY() * 0.5F / (float) com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper.tan(halfAngle);
    float far = scaleOut[0] * 2.0F;
    return com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.perspectiveFov(com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper.toRadians(params[3]), (float) point[0].getX() / (float) point[0].getY(), 1.0F, far);
  }

  protected final com.belvovio.parser.internal.core.api.presentation.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.drawing.Color2> resolveAnimationFrames(com.belvovio.parser.internal.drawing5.FillOptions fillOptions, LineFormatSettings lineFormat) {
    // The result stays empty when neither the fill nor the line provides a color.
    com.belvovio.parser.internal.core.api.presentation.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.drawing.Color2> color = new com.belvovio.parser.internal.core.api.presentation.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.drawing.Color2>();
    // A fill of type 1 takes precedence; the line is consulted only when it is visible and its own
    // fill is of type 1.
    if (fillOptions != null && fillOptions.getFillType() == 1) {
      color = new com.belvovio.parser.internal.core.api.presentation.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.drawing.Color2>(fillOptions.getPaint().getColor());
    }
    else if (lineFormat != null && lineFormat.isVisible() && lineFormat.getFillFormat().getFillType() == 1) {
      color = new com.belvovio.parser.internal.core.api.presentation.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.drawing.Color2>(lineFormat.getFillPaint().getColor());
    }

    // A color equal to Color2.EMPTY is turned back into an empty result, so callers only see real
    // colors.
    if (com.belvovio.parser.internal.core.api.presentation.ms.System.Nullable2.areNotEqual(color, null) && com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.areEqual(color.getValue(), com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY)) {
      color = new com.belvovio.parser.internal.core.api.presentation.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.drawing.Color2>();
    }

    return color;
  }

  private boolean active;

  /**
   * gets a value indicating whether this instance is active.
   * 
   * @return a value indicating whether this instance is active.
   */
  public final boolean isActive() {
    return active;
  }

  /**
   * sets a value indicating whether this instance is active.
   */
  public final void setActive(boolean active) {
    this.active = active;
  }

  final ShapeRasterizer getRenderContext() {
    return renderContext;
  }

}
