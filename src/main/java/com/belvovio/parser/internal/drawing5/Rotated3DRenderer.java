/*
 * Draws a triangle as a 3D-rotated, shaded image. render hands the chart layout, bounds and fill
 * to renderRotated, which drops out early when no rotation or no colour can be derived.
 * renderRotated builds translation, rotation, look-at and projection matrices and turns the
 * triangle into a one-triangle mesh through buildMesh. drawFace rasterizes that mesh with a
 * reflection tracer into a pixel buffer, copies it into a bitmap and draws the bitmap through the
 * render context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Camera;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Mesh;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.ReflectionTracer;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderContext2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.compat.document.core.internal.memory.ArrayCopier;
import com.belvovio.parser.internal.compat.document.core.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.compat.document.core.ms.System.MathHelper;
import com.belvovio.parser.internal.compat.document.core.ms.System.Nullable2;

class Rotated3DRenderer extends Rotation3DRenderer {
	public Rotated3DRenderer(ShapeRasterizer renderer) {
		super(renderer);
	}

	/**
	 * The outline is always null on this path, so only the fill decides the colours.
	 */
	public final void render(FrameRenderer shapeRenderer3, RectangleF2 rect, FillOptions fillFormatBase) {
		ChartLayoutBuilder layout = getRenderContext().getLayout();
		RectangleF2 bounds = rect.getBounds();
		renderRotated(layout, bounds, fillFormatBase, null, shapeRenderer3.getTriangle(), shapeRenderer3.getContext());
	}

	private void renderRotated(ChartLayoutBuilder parent, RectangleF2 bounds, FillOptions fill,
							   LineFormatSettings outline, Triangle triangle, RenderContext2 renderContext2) {
		IRotation3D rotation3D = parent.getChart().getRotation3D();

		// A null result means no rotation could be computed, and nothing is drawn.
		float[] rotation = computeRotationAngles(buildRotationParams(rotation3D));
		if (rotation == null) {
			return;
		}

		Matrix4x4 matrix = createTranslationMatrix(rotation3D).copy();
		Matrix4x4 matrix2 = createRotationMatrix(rotation).copy();

		ShapeAnimationState animationFrames = new ShapeAnimationState();
		boolean hasFill = false;
		// Fill types 0 and -1 count as no fill; any other type supplies the start colour and sets
		// the fill flag used at 126.
		if (fill != null && fill.getFillType() != 0 && fill.getFillType() != -1) {
			animationFrames.setStart(ShapeRenderer3.isValidMode(fill.getColor().toArgb()));
			hasFill = true;
		}

		Nullable2<Color2> animationFrames2 = resolveAnimationFrames(fill, outline).copy();
		// The end colour comes from resolveAnimationFrames when it has a value; otherwise it
		// repeats the start colour.
		animationFrames.setEnd(Nullable2.areNotEqual(animationFrames2, null) ? (ShapeRenderer3.isValidMode((animationFrames2.getValue()).toArgb())) : animationFrames.getStart());
		// A visible outline with a real fill type overrides the end colour unless its paint is
		// Color2.NONE. It also supplies the start colour when the fill gave none.
		if (outline != null && outline.isVisible() && outline.getFillFormat() != null
				&& outline.getFillFormat().getFillType() != 0
				&& outline.getFillFormat().getFillType() != -1) {
			if (!Color2.isSameColor(outline.getFillPaint(), Color2.NONE)) {
				animationFrames.setEnd(ShapeRenderer3.isValidMode(outline.getFillPaint().toArgb()));
			}

			if (animationFrames.getStart() == null) {
				animationFrames.setStart(animationFrames.getEnd());
			}
		}

		if (animationFrames.getStart() == null && animationFrames.getEnd() == null) {
			return;
		}

		// Bit flags: 4 is always set and 2 is added when there is a fill. A filled shape gets 6,
		// an outline-only shape gets 4.
		animationFrames.setIndex((hasFill ? 2 : 0) | 4);
		animationFrames.setCount(0);
		final Vector2F vector2F = new Vector2F(0.0f, 0.0f);
		// Starts as the half-extents of the bounds with zero depth, then is widened per axis by
		// the rotated mesh extents below.
		Vector3 vector3 = new Vector3(bounds.getWidth() / 2.0F, bounds.getHeight() / 2.0F, 0.0F);
		Vector2F vector2F2 = new Vector2F(
				bounds.getX() + bounds.getWidth() / 2.0f,
				bounds.getY() + bounds.getHeight() / 2.0f);
		// Adding the zero vector leaves vector2F2 at the bounds centre, which drawFace receives as
		// the draw position.
		Vector2F.add(vector2F2, vector2F).copyTo(vector2F2);
		animationFrames.setTiming(buildMesh(triangle, bounds.getBounds()));

		Vector3 vector3_0 = new Vector3();
		Vector3 vector3_2 = new Vector3();
		// The one-element arrays act as out parameters for getBounds; the min and max corners are
		// copied back on 141-142.
		Vector3[] vector3_3 = new Vector3[]{vector3_0};
		Vector3[] vector3_4 = new Vector3[]{vector3_2};
		animationFrames.getTiming().getBounds(matrix2.copy(), vector3_3, vector3_4);
		vector3_3[0].copyTo(vector3_0);
		vector3_4[0].copyTo(vector3_2);
		// Each axis merges the current half-extent with the absolute min and max of the mesh after
		// rotation, so the projection sees the rotated size.
		vector3.setX(GeometryHelper.combine(vector3.getX(),
				new float[]{MathHelper.absolute(vector3_0.getX()), MathHelper.absolute(vector3_2.getX())}));
		vector3.setY(GeometryHelper.combine(vector3.getY(),
				new float[]{MathHelper.absolute(vector3_0.getY()), MathHelper.absolute(vector3_2.getY())}));
		vector3.setZ(GeometryHelper.combine(vector3.getZ(),
				new float[]{MathHelper.absolute(vector3_0.getZ()), MathHelper.absolute(vector3_2.getZ())}));
		IntPoint intPoint = new IntPoint(parent.getSize().getWidth(), parent.getSize().getHeight());
		// Out parameters again: computeProjection returns the camera distance and the viewport
		// size through these arrays.
		float[] cameraDistanceOut = new float[]{0.0f};
		IntPoint viewportSize = new IntPoint();
		IntPoint[] viewportSizeOut = new IntPoint[]{viewportSize};
		Matrix4x4 matrix42 = computeProjection(rotation, matrix.copy(), vector3.copy(), intPoint.copy(), cameraDistanceOut, viewportSizeOut)
				.copy();
		float cameraDistance = cameraDistanceOut[0];
		viewportSizeOut[0].copyTo(viewportSize);
		// The eye sits on the z axis at the computed distance, looks at the origin and has +y as
		// up, for the view matrix.
		Vector3 eye = new Vector3(0.0f, 0.0f, cameraDistance);
		Vector3 referencePoint = new Vector3(0.0f, 0.0f, 0.0f);
		Vector3 vector3_3_ = new Vector3(0.0f, 1.0f, 0.0f);
		Matrix4x4 matrix5 = Matrix4x4.lookAt(eye.copy(), referencePoint.copy(), vector3_3_.copy()).copy();
		// A fixed, normalized direction that drawFace rotates with the model matrix and uses as
		// the camera target.
		Vector3 vector3_5 = new Vector3(1.2f, -1.5f, 1.5f).normalized().copy();
		drawFace(animationFrames, matrix2.copy(), matrix.copy(), matrix5.copy(), matrix42.copy(), vector3_5.copy(),
				vector2F2.copy(), viewportSize.copy(), renderContext2);
	}

	/**
	 * Builds one mesh from the triangle, with vertices relative to the bounds centre. All three
	 * normals are the negated triangle normal, and the UVs are scaled to the vertices' own
	 * bounding box.
	 */
	private MeshCollection buildMesh(Triangle triangle, RectangleF2 bounds) {
		MeshCollection meshCollection = new MeshCollection();
		Vector2F vector2F = new Vector2F(0.0f, 0.0f);
		Vector2F vector2F2 = new Vector2F(bounds.getX() + bounds.getWidth() / 2.0f,
				bounds.getY() + bounds.getHeight() / 2.0f);
		Vector2F.add(vector2F2, vector2F).copyTo(vector2F2);
		Vector3[] vertices = triangle.toRelativeVectors(vector2F2.copy());
		Vector3[] normals = (Vector3[]) ArrayHelper2
				.cloneIfArray(ArrayHelper2.createArray(ObjectCasts.typeOf(Vector3.class), 3));
		// Every vertex shares the face normal, so the face is shaded flat.
		Vector3.negate(triangle.getNormalVector()).copyTo(normals[0]);
		normals[0].copyTo(normals[1]);
		normals[0].copyTo(normals[2]);
		// The first vertex seeds the min and max values, so the loop only needs to widen them.
		float minX = vertices[0].getX();
		float minY = vertices[0].getY();
		float maxX = vertices[0].getX();
		float maxY = vertices[0].getY();
		Vector3[] vertexArray = vertices;
		int vertexCount = vertices.length;

		for (int i = 0; i < vertexCount; ++i) {
			Vector3 vector3 = vertexArray[i];
			if (minX > vector3.getX()) {
				minX = vector3.getX();
			}

			if (minY > vector3.getY()) {
				minY = vector3.getY();
			}

			if (maxX < vector3.getX()) {
				maxX = vector3.getX();
			}

			if (maxY < vector3.getY()) {
				maxY = vector3.getY();
			}
		}

		Vector2F vector2F3 = new Vector2F(minX, minY);
		// The width and height of the vertex bounding box, which divide the UV offsets below.
		Vector2F vector2F4 = Vector2F.subtract(new Vector2F(maxX, maxY), vector2F3).copy();
		int[] indices = triangle.getIndices();
		Vector2F[] uvs = (Vector2F[]) ArrayHelper2
				.cloneIfArray(ArrayHelper2.createArray(ObjectCasts.typeOf(Vector2F.class), 3));
		// texture coordinates relative to the bounding box of the vertices
		uvs[0].setX((vertices[0].getX() - vector2F3.getX()) / vector2F4.getX());
		// For vertex x values 0, 10 and 20 the u values are 0, 0.5 and 1. When the box has zero
		// height, each v becomes 1.
		uvs[0].setY(vector2F4.getY() != 0.0F ? ((vertices[0].getY() - vector2F3.getY()) / vector2F4.getY()) : 1.0F);
		uvs[1].setX((vertices[1].getX() - vector2F3.getX()) / vector2F4.getX());
		uvs[1].setY(vector2F4.getY() != 0.0F ? ((vertices[1].getY() - vector2F3.getY()) / vector2F4.getY()) : 1.0F);
		uvs[2].setX((vertices[2].getX() - vector2F3.getX()) / vector2F4.getX());
		uvs[2].setY(vector2F4.getY() != 0.0F ? ((vertices[2].getY() - vector2F3.getY()) / vector2F4.getY()) : 1.0F);
		Mesh mesh = new Mesh(4);
		mesh.setVertices(vertices);
		mesh.setTriangles(indices);
		mesh.setNormals(normals);
		mesh.setUvs(uvs);
		meshCollection.addMesh(mesh);
		return meshCollection;
	}

	/**
	 * matrix1 is the rotation, matrix2 the translation, matrix3 the look-at and matrix4 the
	 * projection. position is the viewport size and vector2F the draw point.
	 */
	private void drawFace(ShapeAnimationState shapeAnimationInfoRefl, Matrix4x4 matrix1, Matrix4x4 matrix2,
						  Matrix4x4 matrix3, Matrix4x4 matrix4, Vector3 vector3, Vector2F vector2F, IntPoint position,
						  RenderContext2 renderContext2) {
		Pose modelViewProjectionMatrix = new Pose();
		modelViewProjectionMatrix.setThird(matrix1.copy());
		// The first slot holds translation times view, the second the projection and the third the
		// rotation.
		modelViewProjectionMatrix.setFirst(Matrix4x4.multiply(matrix2, matrix3).copy());
		modelViewProjectionMatrix.setSecond(matrix4.copy());
		modelViewProjectionMatrix.setLevel(0);
		Camera camera = Camera.createDefault();
		camera.setPosition(new Vector3(0.3f, 0.3f, 0.3f));
		// The camera target is the light direction after rotation, so the lighting turns with the
		// shape.
		camera.setTarget(matrix1.transformDirection(vector3.normalized().copy()).copy());
		camera.setUp(new Vector3(0.3f));
		camera.setDistance(5.0f);
		// This value is the render context width times its height; it scales the pixel size and is
		// passed to drawBitmap.
		float diagonalSize = getRenderContext().getWidth() * getRenderContext().getHeight();
		int width = ObjectCasts.toInt32(Float.valueOf((position.getX() * diagonalSize)), 13);
		int height = ObjectCasts.toInt32(Float.valueOf((position.getY() * diagonalSize)), 13);
		// The buffer is sized from the viewport scaled by that product, then cleared to 0 before
		// the faces are traced in.
		TriangleRasterizer rasterizer = new TriangleRasterizer(width, height, false);
		rasterizer.fillColor(0L);
		ReflectionTracer backgroundTracer = new ReflectionTracer(renderContext2, modelViewProjectionMatrix, camera, 7);
		rasterizer.renderFaces(shapeAnimationInfoRefl.getTiming(), backgroundTracer);
		Bitmap2 image = new Bitmap2(width, height);

		try {
			// copy the rasterized pixels into the locked bitmap memory
			LockedBitmap bits = image.lockRegion(new Rectangle2(0, 0, image.getWidth(), image.getHeight()), 2, 2498570);
			// The byte count is the absolute value returned by getPixelFormat times the image
			// height; it sets how much of the rasterized buffer is copied.
			int byteCount = MathHelper.absolute(bits.getPixelFormat()) * image.getHeight();
			ArrayCopier.copy(rasterizer.getPixels(), 0, bits.getPixels(), byteCount);
			// The region must be unlocked before the bitmap is drawn.
			image.unlockRegion(bits);
			getRenderContext().drawBitmap(image, vector2F.copy(), position.copy(), diagonalSize);
		} finally {
			if (image != null) {
				image.dispose();
			}

		}

	}
}
