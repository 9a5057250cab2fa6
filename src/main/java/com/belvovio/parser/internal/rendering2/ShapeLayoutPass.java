/*
 * Renders a shape through the shape template's node, with the request state holding the shape's
 * bounds, and then applies a transform built from those effect options for the shape's size. The
 * state is reset afterwards, even if rendering fails.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;

final class ShapeLayoutPass extends ShapeRenderer2
{
	ShapeLayoutPass(ShapeBase shape)
	{
		super(shape);
	}

	@Override
	public final Drawable render(RenderRequest request) throws Exception
	{
		request.getState().setBounds(this.getShapeData().getShapeBounds());
		try
		{
			RenderRequest p = new RenderRequest(request.getHost());
			p.setTarget(this.getShape().getTemplate().getNodeId());
			// The content is rendered through a separate request aimed at the template node; the
			// caller's request only supplies the state.
			Drawable content = this.renderShape(p);

			this.placeChildren((DrawingGroup) content, request.getState());
			return content;
		}
		finally
		{
			request.getState().reset();
		}
	}

	private void placeChildren(DrawingGroup content, EffectOptions effectOptions)
	{
		// The packed size gives the width from its low 32 bits and the height from
		// AngleChecks.scaleValue.
		long dim = RenderStepBase.convertUnits(this.getShapeData().getSize());
		float width = Float.intBitsToFloat((int) dim);
		float height = AngleChecks.scaleValue(dim);

		MatrixResult result = effectOptions.computeMatrix(width, height, true);
		Matrix2 n = result.getMatrix();

		// Without a fill, the matrix transforms the whole group; otherwise it is set on the fill's
		// transform instead.
		if (content.getFill() == null)
			content.setMatrix(n);
		else
			content.getFill().setTransform(n, 0);
	}
}
