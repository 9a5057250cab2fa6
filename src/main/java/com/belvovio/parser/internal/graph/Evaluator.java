package com.belvovio.parser.internal.graph;

import com.belvovio.parser.internal.common.api.base.internal.collections.ObjectList;

/**
 * Implemented by GraphEvaluator, where order selects the element of each computed vector.
 */
interface Evaluator
{
	/**
	 * Computes the value at the given index for each vector in the list
	 */
	public double[] evaluate(ObjectList<double[]> vectors, int order);

}
