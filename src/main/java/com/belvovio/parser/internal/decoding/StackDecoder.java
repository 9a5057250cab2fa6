package com.belvovio.parser.internal.decoding;

import com.belvovio.parser.internal.blockcodec.CodecSpec;
import com.belvovio.parser.internal.common.api.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.common.api.base.internal.generic.SequenceList;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ColumnScanner;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.structures.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A tree search decoder looking for the branch whose coded sequence is closest to the signal.
 * <p>
 * The iteration counter is kept between calls of {@link #decode(List, int)}.
 */
public class StackDecoder implements Decoder2
{
	/**
	 * Never reset, so a second decode call starts with fewer iterations left and may return null
	 * at once.
	 */
	private int iterations = 0;
	private CodecSpec settings;
	private TreeNode<SearchNode> lastNode;

	/**
	 * Creates a decoder using the given codec.
	 *
	 * @param codec
	 *            the codec used to encode and decode the candidate sequences.
	 */
	public StackDecoder(CodecSpec codec)
	{
		this.settings = codec;
		// When set, the children of this node are scored with settings.decode instead of
		// settings.encode.
		lastNode = null;
	}

	/**
	 * Corrects the sequence according to the step size of the decoder
	 * <p>
	 * Removes the trailing units that do not fill a whole step.
	 *
	 * @param unitSequence
	 *            the unit sequence to be corrected
	 */
	@Override
	public void postProcess(SequenceList<Byte> unitSequence)
	{
		if (unitSequence == null)
			return;
		int i = unitSequence.size();
		// Assumes a positive step size; a zero step size makes the modulo throw
		// ArithmeticException.
		while (i % settings.getStepSize() != 0)
		{
			i--;
		}

		// Example: 10 units with step size 4 leave 8 units.
		unitSequence.removeRange(i, unitSequence.size());
	}

	/**
	 * Decoding using a tree search.
	 * <p>
	 * On each step a candidate child of the current node is encoded and its distance to the received symbols is computed. A candidate whose distance is at
	 * least the current bound becomes the current node; the first time a node is accepted the bound grows by the data block count. Otherwise the search
	 * moves up while the parents' distances still reach the bound and nominates another sibling, or it lowers the bound. Returns {@code null} when the
	 * iteration counter exceeds {@code maxIterations}.
	 */
	@Override
	public SequenceList<Byte> decode(List<Byte> signal, int maxIterations)
	{
		int depthBound = 0; // the distance a candidate must reach to be accepted
		TreeNode<SearchNode> currentNode = null; // the node serving as the starting point on the depth search
		TreeNode<SearchNode> nominatedNode = null; // the candidate chosen while moving up the tree
		List<List<Byte>> subblocks = settings.getSubblocks();
		// Reverses the list returned by the codec in place, so repeated calls see alternating
		// orders unless getSubblocks returns a fresh list.
		Collections.reverse(subblocks);

		currentNode = new TreeNode<SearchNode>();
		currentNode.setValue(new SearchNode());
		currentNode.getValue().setDepth(0);
		currentNode.getValue().setSymbolIndex(0);

		search: while (iterations <= maxIterations)
		{
			// -------------------------- Retrieving the sub-node for processing ----------------------------
			List<Byte> symbols = new ArrayList<Byte>(); // retrieving the first symbols including the next depth
			// Needs (depth + 1) * stepSize signal units; a shorter signal throws
			// IndexOutOfBoundsException before the end check succeeds.
			for (int c = 0; c < (currentNode.getValue().getDepth() + 1) * settings.getStepSize(); c++)
			{
				symbols.add(signal.get(c));
			}
			TreeNode<SearchNode> candidate;
			if (nominatedNode == null)
			{
				// current node expansion: searching for the best child
				candidate = selectBestChild(currentNode, subblocks, symbols);
			}
			else
			{
				// nominated node taken as the candidate
				candidate = nominatedNode;
				nominatedNode = null;
			}
			// ------------------------- Processing the candidate ---------------------------
			SequenceList<Byte> unitSequence = buildSequence(subblocks, candidate);
			// Encoding the sequence with the codec
			List<Byte> encodedSignal = settings.encode(unitSequence);
			// Both encoding here and child expansion count against maxIterations.
			iterations++;
			lastNode = candidate; // the children of the last node are coded with the decoder
			settings.appendTo(unitSequence, encodedSignal);

			// -------------------------- Retrieving the distance of the candidate ----------------------------
			int distance = ColumnScanner.blockDistance(encodedSignal, symbols, settings.getBlockSize());
			// Stored so a later climb can test whether this node's parent still reaches the bound.
			candidate.getValue().setBound(distance);

			// -------------------------- Processing the distance of the candidate ----------------------------
			if (distance < depthBound)
			{
				// moving up while the parent still reaches the bound
				while (currentNode.getParent() != null && currentNode.getParent().getValue().getBound() >= depthBound)
				{
					TreeNode<SearchNode> prevNode = currentNode;
					currentNode = currentNode.getParent();
					// Checking for a sibling ranked after the previous node.
					boolean searchUp = false;
					for (TreeNode<SearchNode> sibling : currentNode.getChildren())
					{
						// A sibling counts if it ranks after the previous node: higher cost, or
						// equal cost with a higher symbol index.
						if (sibling.getValue().getCost() >= prevNode.getValue().getCost()
								&& (sibling.getValue().getCost() != prevNode.getValue().getCost()
										|| sibling.getValue().getSymbolIndex() > prevNode.getValue().getSymbolIndex()))
						{
							searchUp = true;
							break;
						}
					}

					if (searchUp)
					{
						// the next sibling becomes the candidate
						nominatedNode = selectNextCandidate(currentNode, prevNode, subblocks, symbols);
						// The outer loop resumes with currentNode set to this ancestor and the
						// nominated sibling as candidate, leaving depthBound unchanged.
						// selectNextCandidate may return null, and the next buildSequence then
						// yields an empty sequence.
						continue search;
					}
				}
				// Reached only when no ancestor offered a sibling; lowering the bound lets the
				// next candidate be accepted more easily.
				depthBound -= settings.getDataBlockCount(); // correcting the depth parameter
			}
			else
			{
				// accepting the candidate
				currentNode = candidate;
				// -------------------------- Checking if the end of the decode is reached
				// ---------------------------
				if (signal.size() <= currentNode.getValue().getDepth() * settings.getStepSize())
					return buildSequence(subblocks, currentNode);
				else
				{
					if (!currentNode.getValue().isVisited())
					{
						// processing a starting point node
						currentNode.getValue().setVisited(true);
						// Raised only on the first visit, so returning to a node does not raise
						// the bound again.
						depthBound += settings.getDataBlockCount();
					}
				}
			}
		}
		return null;
	}

	private TreeNode<SearchNode> selectBestChild(TreeNode<SearchNode> parentNode, List<List<Byte>> subblocks, List<Byte> symbols)
	{
		// the first child with the minimal cost is returned
		TreeNode<SearchNode> newNode2 = null;
		// Holds the cost of child 0 first; a later child replaces it only with a strictly lower
		// cost, so ties keep the lowest index.
		float minDistance = 0; // the minimal cost found so far
		for (int parentIdx = 0; parentIdx < subblocks.size(); parentIdx++)
		{
			TreeNode<SearchNode> newNode = null;
			// Children are created lazily in index order, so the child list index equals
			// symbolIndex.
			if (parentIdx == parentNode.getChildren().size())
			{
				newNode = expandNode(parentNode, subblocks, symbols, parentIdx);
			}
			else
			{
				newNode = parentNode.getChildren().getItem(parentIdx);
			}
			if (parentIdx == 0)
			{
				minDistance = newNode.getValue().getCost();
				newNode2 = newNode;
			}
			// select the node with a lesser cost
			if (newNode.getValue().getCost() < minDistance)
			{
				minDistance = newNode.getValue().getCost();
				newNode2 = newNode;
			}
		}

		return newNode2;
	}

	private TreeNode<SearchNode> expandNode(TreeNode<SearchNode> parentNode, List<List<Byte>> subblocks, List<Byte> symbols, int parentIdx)
	{
		TreeNode<SearchNode> newNode = parentNode.addChild(new SearchNode());
		newNode.getValue().setDepth(parentNode.getValue().getDepth() + 1);
		newNode.getValue().setSymbolIndex(parentIdx);
		SequenceList<Byte> codedSquence = buildSequence(subblocks, newNode);
		List<Byte> decodedUnits = null;
		// children of the last candidate are coded with the decoder
		if (lastNode != null && parentNode == lastNode)
		{
			decodedUnits = settings.decode(codedSquence);
			// Every expansion adds an iteration, so expanding all subblocks can exceed
			// maxIterations inside one step.
			iterations++;
		}
		else
		{
			// otherwise the sequence is encoded
			decodedUnits = settings.encode(codedSquence);
			iterations++;
			// Once an encoded expansion happens, later children use encode until the next
			// candidate is processed.
			lastNode = null;
		}
		// Compares only as many units as the codec produced.
		int distance = ColumnScanner.distance(symbols, decodedUnits, decodedUnits.size());

		newNode.getValue().setCost(distance);
		return newNode;
	}

	private TreeNode<SearchNode> selectNextCandidate(TreeNode<SearchNode> node, TreeNode<SearchNode> node2, List<List<Byte>> subblocks, List<Byte> symbols)
	{
		boolean isFirstNode = true;
		TreeNode<SearchNode> newNode = null;
		TreeNode<SearchNode> nominatedNode = null;
		float minDistance = 0; // the minimal cost found so far
		for (int parentIdx = 0; parentIdx < subblocks.size(); parentIdx++)
		{
			newNode = null;
			if (parentIdx == node.getChildren().size())
			{
				newNode = expandNode(node, subblocks, symbols, parentIdx);
			}
			else
			{
				newNode = node.getChildren().getItem(parentIdx);
			}

			// skip the node if it has a lesser cost or a lesser index with the same cost than the second node.
			if (newNode.getValue().getCost() == node2.getValue().getCost() && newNode.getValue().getSymbolIndex() < node2.getValue().getSymbolIndex() || newNode
					.getValue().getCost() < node2.getValue().getCost())
			{
				continue;
			}
			// node2 itself is excluded; if no child ranks after it, null is returned.
			if (newNode == node2)
				continue;
			if (isFirstNode)
			{
				minDistance = newNode.getValue().getCost();
				nominatedNode = newNode;
			}
			// select the node with a lesser cost
			if (newNode.getValue().getCost() < minDistance)
			{
				minDistance = newNode.getValue().getCost();
				nominatedNode = newNode;
			}
			isFirstNode = false;
		}
		return nominatedNode;
	}

	private SequenceList<Byte> buildSequence(List<List<Byte>> subblocks, TreeNode<SearchNode> node)
	{
		ObjectList<Byte> squence = new ObjectList<Byte>();
		// The root has no subblock, so it and null give an empty sequence.
		if (node == null || node.getParent() == null)
			return new SequenceList<Byte>(squence);
		// Only a capacity hint; insertRange grows the list as needed.
		squence.setCapacity(settings.getStepSize() * node.getValue().getSymbolIndex());
		squence.addRange((Iterable<? extends Byte>) ObjectList.fromList(subblocks.get(node.getValue().getSymbolIndex())));
		node = node.getParent();
		while (node.getParent() != null)
		{
			// Each ancestor's subblock is prepended, so the result reads from the root's child
			// down to this node.
			squence.insertRange(0, ObjectList.fromList(subblocks.get(node.getValue().getSymbolIndex())));
			node = node.getParent();
		}
		return new SequenceList<Byte>(squence);
	}

}
