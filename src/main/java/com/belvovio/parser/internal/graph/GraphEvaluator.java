package com.belvovio.parser.internal.graph;

import com.belvovio.parser.internal.common.api.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.media.imaging.core.internal.math.VectorOps;

/**
 * Evaluates the nodes of a graph for input vectors.
 */

public class GraphEvaluator implements Evaluator
{

	/**
	 * Length of every vector built by computeAll, so valueAt's order argument must lie in
	 * 0..dimension-1.
	 */
	private final int dimension;
	private final int order;
	private NodeGraph graph;

	/**
	 * Constructs an evaluator with the given graph
	 *
	 * @param graph
	 *            graph definition
	 */
	public GraphEvaluator(NodeGraph graph)
	{
		this.graph = graph;
		this.dimension = this.graph.getDimension();
		this.order = this.graph.getOrder();

	}

	@Override
	public double[] evaluate(ObjectList<double[]> vectors, int order)
	{
		double[][] v = vectors.toArray(new double[0][]);
		double[] r = new double[vectors.size()];
		// One result per input vector; an empty list yields an empty array.
		return evaluateAll(v, order, r);
	}

	/**
	 * Stores the element at the given index of each computed vector in the result array
	 */
	public double[] evaluateAll(double[][] vectors, int order, double[] result)
	{
		// The result array must be at least as long as vectors, otherwise
		// ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < vectors.length; i++)
			result[i] = valueAt(vectors[i], order);
		return result;
	}

	/**
	 * Retrieves the element at the given index of the vector computed from the given input
	 */
	public double valueAt(double[] vector, int order)
	{
		// The whole vector is recomputed for each call, so asking for several indexes repeats the
		// full solve.
		return computeAll(vector)[order];
	}

	/**
	 * Computes all elements for the given vector using this graph evaluator
	 *
	 * @param vector
	 *            input vector
	 * @return A new vector with the computed values
	 */
	public double[] computeAll(double[] vector)
	{
		return compute(vector, new double[dimension]);
	}

	/**
	 * Computes the values for the given vector using the graph
	 *
	 * @param setX
	 *            input vector
	 * @param setZ
	 *            output vector
	 * @return Output vector
	 */
	public double[] compute(double[] setX, double[] setZ)
	{
		solve(setX, setZ);
		return setZ;
	}

	/**
	 * Positive values fill setZ from the front as negatives, the rest fill it from the back; the
	 * two indexes meet after dimension-1 nodes and the last slot receives the largest magnitude
	 * seen. With dimension 1 the loop is skipped and setZ[0] is negative infinity.
	 */
	private double[] solve(double[] setX, double[] setZ)
	{
		int sIdx0 = 0;
		int sIdx1 = dimension - 1;
		double rMax = Double.NEGATIVE_INFINITY;
		// Walk the two indexes towards each other
		while (sIdx1 != sIdx0)
		{
			// Destination node, its function and parameters
			GraphNode node = this.graph.getNode(sIdx1, sIdx0);
			// getNode creates a missing node with zero scale and offset, so such a node evaluates
			// to 0 and lands in the back half.
			VectorOps function = node.getFunction();
			double[] params = node.getWeights();
			double offs = node.getOffset();
			// Evaluate the value in the destination node
			double value = node.getScale() * function.dot(params, setX) + offs;
			// Process the result depending on its sign
			if (value > 0)
			{
				// Positive result
				setZ[sIdx0] = -value;
				sIdx0++;
				if (value > rMax)
					rMax = value;
			}
			else
			{
				// Negative result
				setZ[sIdx1] = value;
				sIdx1--;
				if (-value > rMax)
					rMax = -value;
			}
		}
		// Set the last element
		setZ[sIdx1] = rMax;
		return setZ;
	}

}
