/*
 * Animates a shape property toward a stored matrix: each applyScale call writes currentMatrix +
 * (originalMatrix − currentMatrix) × scale to the renderer under the inherited propertyId, and
 * resetTransform writes the stored matrix back.
 */
package com.belvovio.parser.internal.drawing5;

final class MatrixTransformer extends ShapeBehavior implements IAnimationBehavior
{
	private PointF2 currentMatrix = PointF2.EMPTY.clone();
	private final PointF2 originalMatrix = new PointF2();
	private final SlideShapeRenderer target;
	private boolean firstCall = true;

	public MatrixTransformer(SlideShapeRenderer target, IShape shape, final PointF2 matrix)
	{
		super(shape);
		this.target = target;
		matrix.copyTo(originalMatrix);
	}

	@Override
	public final void applyScale(float scale)
	{
		// The starting value is read from the renderer once, on the first call; if the renderer
		// has no value, interpolation starts from PointF2.EMPTY.
		if (firstCall)
		{
			firstCall = false;
            PointF2[] outputMatrix = new PointF2[]{ currentMatrix };
			boolean shouldSet = !target.tryGetValue(propertyId, outputMatrix);
			outputMatrix[0].copyTo(currentMatrix);
			if (shouldSet)
			{
				PointF2.EMPTY.copyTo(currentMatrix);
			}
		}
		// Example: current (0,0), original (10,4), scale 0.5 gives (5,2); scale 1 gives the
		// original.
		PointF2 mat = PointF2.subtract(originalMatrix, currentMatrix);
		mat = PointF2.multiply(mat, scale);
		mat = PointF2.add(currentMatrix, mat).clone();
		target.setValue(propertyId, mat.clone());
	}

	@Override
	public final void resetTransform()
	{
		target.setValue(propertyId, originalMatrix.clone());
	}
}
