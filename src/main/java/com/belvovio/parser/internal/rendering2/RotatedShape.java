/*
 * Draws a shape onto a canvas, applies its rotation and collects the resulting drawables into a
 * tree of drawing groups. beginGroup and endGroup move a buffer pointer down and up that tree,
 * starting at rootGroup, so they are called in matching pairs. visitCanvas applies the inverse
 * rotation before the handler is visited. drawBody applies the forward rotation to the rendered
 * output before adding it to the current group. Subclasses supply the shape, the fill and how the
 * offset vector and rotation center combine into a transform.
 */
package com.belvovio.parser.internal.rendering2;

// Base ODF shape visitor.
/*package-private*/abstract class RotatedShape extends ShapeBase2 {
	private com.belvovio.parser.internal.chart.render.internal.DrawingGroup buffer;
	/**
	 * Computed once when the object is built: true only for a nonzero rotation with at least one
	 * of the X and Y sizes nonzero, so a rotated shape of zero size is drawn unrotated.
	 */
	private boolean hasRotation = !com.belvovio.parser.internal.chart.render.internal.FloatUtil
			.isZero((shapeInfo.getRotation())) && (!com.belvovio.parser.internal.chart.render.internal.FloatUtil
					.isZero((shapeInfo.getSizeX())) || !com.belvovio.parser.internal.chart.render.internal.FloatUtil
							.isZero((shapeInfo.getSizeY())));
	/**
	 * Set by visitCanvas and cleared by drawBody, so the forward rotation is applied only after
	 * the inverse one was.
	 */
	private boolean rotationApplied;
	/**
	 * Once any group is scaled this stays true for later shapes, and computeOffsetBits then
	 * divides the origin by the scale.
	 */
	private boolean hasScale;

	protected RotatedShape(ShadowSettings layout, int sourceIndex) {
		super(layout, sourceIndex);
	}

	@Override
	public final void beginGroup(com.belvovio.parser.internal.chart.render.internal.DrawingGroup g) throws Exception {
		if (buffer == null) {
			buffer = rootGroup;
		}

		com.belvovio.parser.internal.chart.render.internal.DrawingGroup bg =
				new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();

		if (g.isScaled()) {
			hasScale = true;
		}

		// The new group hangs under the current one and becomes current, then receives the items
		// of g.
		buffer.add(bg);
		buffer = bg;
		buffer.add(g.getItems());

		super.beginGroup(g);
	}

	@Override
	public final void endGroup(com.belvovio.parser.internal.chart.render.internal.DrawingGroup g) throws Exception {
		super.endGroup(g);
		buffer = (com.belvovio.parser.internal.chart.render.internal.DrawingGroup) buffer.getParent();
	}

	@Override
	public final void visitCanvas(com.belvovio.parser.internal.rendering2.internal.TransformableDrawable handler)
			throws Exception {
		if (hasRotation) {
			handler.applyTransform(rotationMatrix(-shapeInfo.getRotation()));
			rotationApplied = true;
		}

		super.visitCanvas(handler);
	}

	@Override
	protected final void drawBody() throws Exception {
		// Fill, shadow and shape transform are added only when width plus height is nonzero; width
		// 5 with height -5 also skips them.
		if (shapeInfo.getWidth() + shapeInfo.getHeight() != 0f) {
			(((Canvas) (canvas))).add(createFill());
			(((Canvas) (canvas))).add(new Shadow());
			(((Canvas) (canvas))).add(buildShapeTransform());
		}

		// The X size is negated when the horizontal scale is negative.
		float shapeH = (transformState.getScaleX() < 0) ? -(shapeInfo.getSizeX()) : (shapeInfo.getSizeX());

		// The origin is a packed long whose X is the float held in its low 32 bits; the shape is
		// then scaled about that point.
		long origin = computeOffsetBits();
		(((Canvas) (canvas))).add(createShape());
		(((Canvas) (canvas)))
				.transform(translationMatrix(origin, shapeH, (shapeInfo.getSizeY()), (shapeInfo.getSizeZ())));

		com.belvovio.parser.internal.chart.render.internal.Drawable[] transformedCanvas = (((Canvas) (canvas)))
				.render(shapeMatrix(shapeInfo), shapeInfo.getFillFlag(), shapeInfo.getLineFlag());
		// The forward rotation undoes the inverse one applied in visitCanvas, turning each
		// drawable back around the origin.
		if (transformedCanvas != null) {
			if (hasRotation && rotationApplied) {
				com.belvovio.parser.internal.chart.render.internal.Matrix2 mtx = rotationMatrix((shapeInfo.getRotation()));
				for (int i = 0; i < transformedCanvas.length; i++) {
					((com.belvovio.parser.internal.rendering2.internal.TransformableDrawable) transformedCanvas[i]).applyTransform(mtx);
				}

				rotationApplied = false;
			}

			buffer.addAll(transformedCanvas);
		}

		// Clears the transform state before the superclass draws, so the next shape starts from a
		// reset state.
		transformState.reset();
		super.drawBody();
	}

	/**
	 * Without scaling, the origin is taken raw or mapped through transformState. With scaling, the
	 * raw origin is split into X and Y, each is divided by its scale unless that scale is zero,
	 * and the pair is repacked. X 10 and Y 4 with scales 2 and 0 give X 5 and Y 4.
	 */
	private long computeOffsetBits() {
		long origin = rawPosition ? (shapeInfo.getOrigin()) : transformState.mapCoordinate((shapeInfo.getOrigin()));

		if (hasScale) {
			int ix = (int) (shapeInfo.getOrigin());
			float tx = Float.intBitsToFloat(ix);
			float ty = com.belvovio.parser.internal.chart.render.internal.FixedPoint
					.toFloat((shapeInfo.getOrigin()));

			if (!com.belvovio.parser.internal.chart.render.internal.FloatUtil.isZero(transformState.getScaleX())) {
				tx /= transformState.getScaleX();
			}

			if (!com.belvovio.parser.internal.chart.render.internal.FloatUtil.isZero(transformState.getScaleY())) {
				ty /= transformState.getScaleY();
			}

			origin = com.belvovio.parser.internal.chart.render.internal.FixedPoint.pack(tx, ty);
		}

		return origin;
	}

	/**
	 * Rotates about the shape origin by moving it to zero, rotating and moving back.
	 */
	private com.belvovio.parser.internal.chart.render.internal.Matrix2 rotationMatrix(float radians) {
		com.belvovio.parser.internal.chart.render.internal.Matrix2 result =
				new com.belvovio.parser.internal.chart.render.internal.Matrix2();
		int ix = (int) (shapeInfo.getOrigin());

		float x = Float.intBitsToFloat(ix);
		float y = com.belvovio.parser.internal.chart.render.internal.FixedPoint
				.toFloat((shapeInfo.getOrigin()));
		result.translate(-x, -y, 1);
		result.rotate(radians, 1);
		result.translate(x, y, 1);
		return result;
	}

	@Override
	protected final ShapeCollection createCanvas() {
		return new Canvas(shapeInfo.getWidth(), shapeInfo.getHeight());
	}

	/**
	 * Kind 1 uses origin plus offset subtracted from position on X and Y, with Z the negated
	 * offset. Other kinds derive a half-length direction from the angle, so a zero angle gives (0,
	 * 0, -1). The rotation center passed along is position plus offset.
	 */
	private Transform buildShapeTransform() {
		com.belvovio.parser.internal.chart.render.internal.Vector3 rotationCenterOffset;
		if ((shapeInfo.getKind()) == 1) {
			rotationCenterOffset = new com.belvovio.parser.internal.chart.render.internal.Vector3(
					Float.intBitsToFloat((int) (shapeInfo.getPosition())) - (Float
							.intBitsToFloat((int) (shapeInfo.getOrigin())) + (shapeInfo.getOffset().getX())),
					com.belvovio.parser.internal.chart.render.internal.FixedPoint.toFloat(
							(shapeInfo.getPosition())) - (com.belvovio.parser.internal.chart.render.internal.FixedPoint
									.toFloat((shapeInfo.getOrigin())) + (shapeInfo.getOffset().getY())),
					-(shapeInfo.getOffset().getZ()));
		} else {
			float mx = 0f;
			float my = 0f;
			if ((shapeInfo.getAngle()) != 0f) {
				float angle = (float) (Math.PI
						- com.belvovio.parser.internal.chart.render.internal.FloatUtil.toRadians((shapeInfo.getAngle())));
				mx = (float) Math.cos(angle) / 2;
				my = (float) Math.sin(angle) / 2;
			}

			rotationCenterOffset = new com.belvovio.parser.internal.chart.render.internal.Vector3(-mx, -my, -1.0);
		}

		return combineTransform(rotationCenterOffset, new com.belvovio.parser.internal.rendering2.internal.Offset3(
				Float.intBitsToFloat((int) (shapeInfo.getPosition()))
						+ (shapeInfo.getOffset().getX()),
				com.belvovio.parser.internal.chart.render.internal.FixedPoint
						.toFloat((shapeInfo.getPosition())) + (shapeInfo.getOffset().getY()),
				(shapeInfo.getOffset().getZ())));
	}

	/**
	 * A null layout yields a zero Z rotation, kinds other than 1 rotate about Z by the angle, and
	 * kind 1 builds the matrix from offset and position.
	 */
	private static com.belvovio.parser.internal.chart.render.internal.Matrix4 shapeMatrix(ShadowSettings layout) {
		if (layout == null) {
			return com.belvovio.parser.internal.chart.render.internal.Matrix4.rotationZ(0d);
		}

		if ((layout.getKind()) != 1) {
			return com.belvovio.parser.internal.chart.render.internal.Matrix4.rotationZ((layout.getAngle()));
		}

		return com.belvovio.parser.internal.chart.render.internal.Matrix4
				.fromOffset(
						new com.belvovio.parser.internal.rendering2.internal.Offset3(
								(layout.getOffset().getX()),
								(layout.getOffset().getY()),
								(layout.getOffset().getZ())),
						(layout.getPosition()));
	}

	/**
	 * Scales by the given X, Y and Z factors about the packed position point, leaving that point
	 * fixed.
	 */
	private static com.belvovio.parser.internal.chart.render.internal.Matrix4 translationMatrix(
			long position, float lineWidth, float szy, float szz) {
		com.belvovio.parser.internal.chart.render.internal.Matrix4 m =
				new com.belvovio.parser.internal.chart.render.internal.Matrix4();
		m.translate(-Float.intBitsToFloat((int) (position)),
				-com.belvovio.parser.internal.chart.render.internal.FixedPoint.toFloat(position), 0d);
		m.scale(lineWidth, szy, szz);
		m.translate(Float.intBitsToFloat((int) (position)),
				com.belvovio.parser.internal.chart.render.internal.FixedPoint.toFloat(position), 0d);
		return m;
	}

	protected abstract ShadowEffect createShape();

	protected abstract Fill2 createFill();

	protected abstract Transform combineTransform(
			com.belvovio.parser.internal.chart.render.internal.Vector3 meshScale,
			com.belvovio.parser.internal.rendering2.internal.Offset3 rotationCenter);

}
