/*
 * A drawing part whose part type is set to "dgm".
 */
package com.belvovio.parser.internal.chart.layout;

class DgmElement extends DrawingPart
{
	DgmElement(DrawingMLModel drawingMLModel)
	{
		super(drawingMLModel);
		partType = "dgm";
	}
}
