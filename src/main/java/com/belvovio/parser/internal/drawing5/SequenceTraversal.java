package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.IterateNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode2;

/**
 * Provides traversal and processing of animation timeline nodes.
 * Handles parallel and iterate timeline nodes by recursively processing child elements
 * and building animation effects.
 */
class SequenceTraversal
{
	/**
	 * Processes a parallel timeline node and its children.
	 * Builds animation effects and recursively processes nested parallel and iterate nodes.
	 * 
	 * @param sequence The parent sequence object containing the animation.
	 * @param parElement The parallel timeline node to process.
	 * @param slideLookup Lookup passed on to the effect builder.
	 */
   public static void processParallel(Sequence sequence, ParallelTimeNode2 parElement, SlideLookup slideLookup)
   {
	    if (sequence == null)
	    {
		    throw new ArgumentNullException("sequence");
	    }

	    if (parElement == null)
	    {
		    throw new ArgumentNullException("parElement");
	    }

	    // Node types 0 and 1 produce no effect of their own; only their nested par and iterate
	    // children are walked.
	    if (parElement.getNodeType() != 0 && parElement.getNodeType() != 1)
	    {
		    Effect effect = EffectBuilder.buildEffect(sequence, parElement, slideLookup);

			// The new effect takes its value from the sequence, so an effect is built only for
			// nodes with a type other than 0 or 1.
			effect.ut().ky(sequence.ky().w9().it());
	    }

	    // Children are visited in document order and depth first, so effects are added to the
	    // sequence in the order they appear in the timeline.
	    for (NamedObject child : parElement.getChildren())
	    {
		    // The two checks are separate ifs, not else-if; a child name can match only one of
		    // them, and any other name is skipped.
		    if ("par".equals(child.getName()))
		    {
                ParallelTimeNode2 pn = (ParallelTimeNode2)child.getElement();
			    processParallel(sequence, (ParallelTimeNode2)pn, slideLookup);
		    }
		    if ("iterate".equals(child.getName()))
		    {
			    processIterate(sequence, (IterateNode)child.getElement(), slideLookup);
		    }
	    }
   }

   /**
    * Processes an iterate timeline node and its children.
    * Builds animation effects and recursively processes nested parallel and iterate nodes.
    * 
    * @param sequence The parent sequence object containing the animation.
    * @param iterateElement The iterate timeline node to process.
    * @param slideLookup Lookup passed on to the effect builder.
    */
   public static void processIterate(Sequence sequence, IterateNode iterateElement, SlideLookup slideLookup)
   {
	    if (sequence == null)
	    {
		    throw new ArgumentNullException("sequence");
	    }

	    if (iterateElement == null)
	    {
		    throw new ArgumentNullException("iterateElement");
	    }

	    // Same rule as processParallel: node types 0 and 1 only act as containers.
	    if (iterateElement.getNodeType() != 0 && iterateElement.getNodeType() != 1)
	    {
		    Effect effect = EffectBuilder.buildEffect(sequence, iterateElement, slideLookup);

			effect.ut().ky(sequence.ky().w9().it());
	    }

	    // Iterate nodes may hold par nodes and par nodes may hold iterate nodes, so these two
	    // methods recurse into each other until the leaves.
	    for (NamedObject child : iterateElement.getChildren())
	    {
		    if ("par".equals(child.getName()))
		    {
                ParallelTimeNode2 pn = (ParallelTimeNode2)child.getElement();
			    processParallel(sequence, (ParallelTimeNode2)pn, slideLookup);
		    }
		    if ("iterate".equals(child.getName()))
		    {
			    processIterate(sequence, (IterateNode)child.getElement(), slideLookup);
		    }
	    }
	}
}
