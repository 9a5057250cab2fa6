/*
 * Holds one node's parameters: GraphEvaluator computes scale times function.dot(weights, input)
 * plus offset from them.
 */
package com.belvovio.parser.internal.graph;

import com.belvovio.parser.internal.media.imaging.core.internal.math.VectorOps;

public class GraphNode
{
	private double offset;
	private double scale;
	private double[] weights;
	private VectorOps function;

	/**
	 * Leaves every field at its default; NodeGraph.getNode then sets function and weights, while
	 * scale and offset stay 0.
	 */
	public GraphNode()
	{
	}

	public GraphNode(double offset, double scale, double[] weights, VectorOps function)
	{
		super();
		this.offset = offset;
		this.scale = scale;
		// The weights array is stored by reference, so later changes by the caller show through.
		this.weights = weights;
		this.function = function;
	}

	public double getOffset()
	{
		return offset;
	}

	public void setOffset(double offset)
	{
		this.offset = offset;
	}

	public double getScale()
	{
		return scale;
	}

	public void setScale(double scale)
	{
		this.scale = scale;
	}

	public double[] getWeights()
	{
		return weights;
	}

	public void setWeights(double[] weights)
	{
		this.weights = weights;
	}

	public VectorOps getFunction()
	{
		return function;
	}

	public void setFunction(VectorOps function)
	{
		this.function = function;
	}
}
