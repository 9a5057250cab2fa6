/*
 * Stands in a builder that cannot be used: the constructor throws NotImplementedException after
 * the base constructor runs, so no instance is ever returned. getFrame throws the same way.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;

/*package-private*/ class StubPathBuilder extends TextPathBuilder
{
	public StubPathBuilder(MatrixHolder matrix, ShapeFormula slideSize, ShapeSettings textSettings,
			FontSubstitutionSettings fontSubstSettings, ShapeStyle style, PointD3 size)
	{
		super(matrix, slideSize, textSettings, fontSubstSettings, style);

		throw new NotImplementedException();
	}

	@Override
	public PointD3 getFrame()
	{
		throw new NotImplementedException();
	}
}
