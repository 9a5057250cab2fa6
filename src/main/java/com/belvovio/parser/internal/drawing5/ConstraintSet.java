/*
 * Collects layout constraints as child tokens, puts them in a fixed order, and writes the values
 * they compute onto registered nodes. arrange registers each node and gives it a back-reference to
 * this set. prepareLayout then runs buildConstraintLists once, which regroups and rewrites the
 * children collection and fills the four cached arrays. Next it runs applyConstraints for each
 * registered node, in registration order, and calls scaleToFit where the node's solver is a
 * ShapeLayout2. The getters return null until prepareLayout has run. The order of the children
 * decides which constraint writes a value first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.DelegateBase;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramContainer;

class ConstraintSet extends ChartElementBase
{
    /**
     * Nodes added by arrange, in call order. Nothing here stops the same node from being added
     * twice, so a repeated node would have the constraints applied to it twice.
     */
    private List<ReferenceResolver> nodes = new List<ReferenceResolver>();
    /**
     * Filled by buildConstraintLists with tokens where forType is 1, refForType is 1 and refType
     * is not 21.
     */
    private ParsedFormulaToken[] selfFromSelfConstraints;
    /**
     * Filled by buildConstraintLists with tokens where forType is 1, refForType is not 1 and
     * refType is not 21.
     */
    private ParsedFormulaToken[] selfFromChildrenConstraints;
    /**
     * Filled by buildConstraintLists with every token whose forType is not 1 and whose refType is
     * not 21.
     */
    private ParsedFormulaToken[] childrenConstraints;
    /**
     * Filled with operator-2 tokens, taken from the children before they are rewritten. It can
     * therefore hold operator-4 tokens that the rewrite later drops.
     */
    private ParsedFormulaToken[] equalizerConstraints;

    /**
     * Gets Self from self constraints and returns array of ParsedFormulaToken.
     * 
     * @return The ParsedFormulaToken[]
     */
    public final ParsedFormulaToken[] getSelfFromSelfConstraints()
    {
        // Returns the cached array itself, which is null before prepareLayout.
        return selfFromSelfConstraints;
    }
    
    /**
     * Gets Self from children constraints and returns array of ParsedFormulaToken.
     * 
     * @return The ParsedFormulaToken[]
     */
    public final ParsedFormulaToken[] getSelfFromChildrenConstraints()
    {
        return selfFromChildrenConstraints;
    }
    
    /**
     * Gets Children constraints and returns array of ParsedFormulaToken.
     * 
     * @return The ParsedFormulaToken[]
     */
    public final ParsedFormulaToken[] getChildrenConstraints()
    {
        return childrenConstraints;
    }

    /**
     * Get Equalizer constraints and returns array of ParsedFormulaToken.
     * 
     * @return The ParsedFormulaToken[]
     */
    public final ParsedFormulaToken[] getEqualizerConstraints()
    {
        return equalizerConstraints;
    }
    
    /**
     * Creates an empty constraint set; the container is not used.
     * 
     * @param container The diagram container.
     */
    public ConstraintSet(DiagramContainer container)
    {
    }

    /**
     * Registers the node and assigns this constraint set to it.
     * 
     * @param node The reference resolver.
     */
    @Override
    public void arrange(ReferenceResolver node, SmartArtTreeNode source)
    {
        // The back-reference set next lets computeConstraintValue search this node's own set for
        // the constraint it references.
        nodes.addItem(node);
        node.setConstraints(this);
    }

    /**
     * Calculates constraints specified in diagram data.
     */
    @Override
    protected void prepareLayout()
    {
        // Must come first, because applyConstraints walks getChildren() in the order this call
        // leaves behind.
        buildConstraintLists();
        java.util.Iterator iterator = nodes.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ReferenceResolver node = (ReferenceResolver)iterator.next();
                applyConstraints(node);
                // castTo yields null when the solver is not a ShapeLayout2, so only those nodes
                // are scaled, and only after their constraints are applied.
                ShapeLayout2 shapeLayout = ObjectCasts.castTo(node.getSolver(), ShapeLayout2.class);
                if (shapeLayout != null)
                {
                    shapeLayout.scaleToFit(node);
                }
            }
        }
        finally
        {
            // The same disposal guard follows every iterator loop in this class: the iterator is
            // disposed only if it implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    private void applyConstraints(final ReferenceResolver node)
    {
        // Walks the children in the order set by buildConstraintLists. Earlier constraints can
        // fill a value that the rule at 141 then keeps.
        java.util.Iterator iterator = getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ParsedFormulaToken constraint = (ParsedFormulaToken)iterator.next();
                // Gets the nodes this constraint writes to, resolved relative to node. An empty
                // result skips the constraint.
                List<ReferenceResolver> nodesWhereChange = constraint.resolveAll(node); 
                if (nodesWhereChange.size() > 0)
                {
                    // Skips a literal (refType 21) whose value is 0 unless the operator is 1. For
                    // example, refType 21, value 0 and operator 2 writes nothing, while operator 1
                    // writes 0.
                    if (!(constraint.getRefType() == 21 && constraint.getValue() == 0
                        && constraint.getOperator() != 1))
                    {
                        boolean equalize = true;
                        // For types flagged by isMarkerCodeA, only operators 1 and 2 lead to a
                        // write. Every other operator on those types is ignored here.
                        if (MathHelper.isMarkerCodeA(constraint.getType()))
                        {
                            equalize = (constraint.getOperator() == 1) || (constraint.getOperator() == 2);
                        }
                        if (equalize)
                        {
                            // Computed once relative to node, then the same value is given to
                            // every target node.
                            double value = computeConstraintValue(constraint, node);
                            java.util.Iterator iterator1 = nodesWhereChange.iterator();
                            try
                            {
                                while (iterator1.hasNext())
                                {
                                    ReferenceResolver childNode = (ReferenceResolver)iterator1.next();
                                    double oldValue = childNode.getResolvedValue(constraint.getType());
                                    // Writes when the target has no value yet (0), or when it
                                    // differs and forType is not 1. For example, an old value of 5
                                    // and a new value of 8 keep 5 under forType 1 and become 8
                                    // otherwise. An old value of 0 always becomes 8.
                                    if (oldValue == 0 || (oldValue != value && constraint.getForType() != 1))
                                    {
                                        childNode.setResolvedValue(constraint.getType(), value);
                                    }
                                }
                            }
                            finally
                            {
                                if (ObjectCasts.isDisposable(iterator1, IDisposable.class))
                                {
                                    ((IDisposable)iterator1).dispose();
                                }
                            }
                        }
                    }
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    private double computeConstraintValue(ParsedFormulaToken constraint, final ReferenceResolver node)
    {
        // Stays 0 if no branch below assigns a value.
        double newValue = 0;
        if (constraint.getRefType() == 21)
        {
            // A literal reference (refType 21) uses the token's own value.
            newValue = constraint.getValue();
        }
        else if (constraint.getRefForType() == 1)
        {
            // A self reference (refForType 1) scales the node's own value of refType by the source
            // factor. forType picks between the current and the computed value, as in
            // computeScaledValue.
            newValue = computeScaledValue(node, constraint.getRefType(), constraint.getForType(),
                node.getSourceValue(constraint));
        }
        else
        {
            // Otherwise the code looks in the node's set for another operator-1 or operator-2
            // constraint. Its target fields (type, forType, forName, ptType) must equal this
            // constraint's reference fields.
            ParsedFormulaToken secondConstraint = null;
            if (node.getConstraints() != null)
            {
                java.util.Iterator iterator = node.getConstraints().getChildren().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        ParsedFormulaToken c = (ParsedFormulaToken)iterator.next();
                        // Skipping the constraint itself stops a direct self-match.
                        if (c != constraint)
                        {
                            if (c.getType() == constraint.getRefType() && c.getForType() == constraint.getRefForType()
                                && StringHelper.areEqual(c.getForName(), constraint.getRefForName()) &&
                                c.getPtType() == constraint.getRefPtType() && (c.getOperator() == 2 || c.getOperator() == 1))
                            {
                                secondConstraint = c;
                                break;
                            }
                        }
                    }
                }
                finally
                {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    {
                        ((IDisposable)iterator).dispose();
                    }
                }
            }
            if (secondConstraint != null)
            {
                // Recursively evaluates the matched constraint, then applies this constraint's
                // factor. For example, a matched value of 100 and a factor of 0.5 give 50.
                double forValue = computeConstraintValue(secondConstraint, node);
                newValue = forValue * node.getSourceValue(constraint);
            }
            else
            {
                // With no match, only marker-coded refTypes fall back to the node's computed value
                // (forType 2). Any other refType leaves 0.
                if (MathHelper.isMarkerCodeA(constraint.getRefType()))
                {
                    newValue = computeScaledValue(node, constraint.getRefType(), 2, node.getSourceValue(constraint));
                }
            }
        }
        return newValue;
    }

    private double computeScaledValue(ReferenceResolver node, int refType, int forType, double factor)
    {
        double refValue = 0;
        // forType 1 reads the current value, and any other forType reads the computed value. For
        // example, a refValue of 40 with a factor of 0.25 returns 10.
        if (forType == 1)
        {
            refValue = node.getCurrentValue(refType);
        }
        else
        {
            refValue = node.getComputedValue(refType);
        }
        return refValue * factor;
    }

    private List<ParsedFormulaToken> filterConstraints(ConstraintFilter filter)
    {
        // A new list is built on each call, keeping the children's order.
        List<ParsedFormulaToken> result = new List<ParsedFormulaToken>();
        java.util.Iterator iterator = getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ParsedFormulaToken c = (ParsedFormulaToken)iterator.next();
                if (filter.matches(c))
                {
                    result.addItem(c);
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
        return result;
    }

    private void buildConstraintLists()
    {
        // Ends as the full ordered list. Literal (refType 21) tokens are placed first, in their
        // original order.
        List<ParsedFormulaToken> nameValueConstraints = new List<ParsedFormulaToken>();
        List<ParsedFormulaToken> sortedConstraints = new List<ParsedFormulaToken>();
        java.util.Iterator iterator = getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ParsedFormulaToken c = (ParsedFormulaToken)iterator.next();
                if (c.getRefType() == 21)
                {
                    nameValueConstraints.addItem(c);
                }
                else
                {
                    sortedConstraints.addItem(c);
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        // The non-literal tokens are grouped by forType. The group with key 1 (self targets) is
        // appended next, as ordered by addSortedConstraints.
        Dictionary<Integer, List<ParsedFormulaToken>> byOrder = groupByOrder(sortedConstraints);
        if (byOrder.containsKey(1))
        {
            List<ParsedFormulaToken> list = byOrder.get_Item(1);
            addSortedConstraints(byOrder.get_Item(1), nameValueConstraints);
        }

        // These are the candidate target nodes: the descendants of the nearest ChartTreeNode
        // ancestor, then the root's descendants. Their order decides the order of the named groups
        // below.
        List<ChartTreeNode> nodes = findAncestor(ChartTreeNode.class).getDescendants();
        nodes.addRange(getContext().getRootNode().getDescendants());
        // Groups 2 and then 3 are appended, each ordered by target name through
        // addConstraintsByTarget.
        if (byOrder.containsKey(2))
        {
            addConstraintsByTarget(byOrder.get_Item(2), nodes, nameValueConstraints);
        }

        if (byOrder.containsKey(3))
        {
            addConstraintsByTarget(byOrder.get_Item(3), nodes, nameValueConstraints);
        }

        // Equal sizes mean every child has already been placed. Otherwise the leftovers are
        // appended in original order, such as tokens with another forType or with a target name
        // that matches no node label.
        if (nameValueConstraints.size() < getChildren().size())
        {
            java.util.Iterator iterator2 = getChildren().iterator();
            try
            {
                while (iterator2.hasNext())
                {
                    ParsedFormulaToken c = (ParsedFormulaToken)iterator2.next();
                    if (!nameValueConstraints.containsItem(c))
                    {
                        nameValueConstraints.addItem(c);
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isDisposable(iterator2, IDisposable.class))
                {
                    ((IDisposable)iterator2).dispose();
                }
            }
        }

        // Taken before the children are cleared, so this array follows the original child order.
        equalizerConstraints = filterConstraints(new ConstraintSet.ConstraintFilter()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.EqualizersPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }
            @Override
            public boolean matches(ParsedFormulaToken c)
            {
                return isEqualizer(c);
            }
        }).toArray(new ParsedFormulaToken[0]);

        // The children are rebuilt from the ordered list, so later passes and applyConstraints see
        // the new order.
        getChildren().clear();
        java.util.Iterator iterator3 = nameValueConstraints.iterator();
        try
        {
            while (iterator3.hasNext())
            {
                ParsedFormulaToken c = (ParsedFormulaToken)iterator3.next();
                // An operator-4 token is dropped when an operator-3 token exists whose type is
                // marker-coded. That token must also have the same forName, forType, type,
                // refForName, refType and ptType.
                if (c.getOperator() == 4)
                {
                    boolean alreadyUsed = false;
                    java.util.Iterator iterator4 = nameValueConstraints.iterator();
                    try
                    {
                        while (iterator4.hasNext())
                        {
                            ParsedFormulaToken anotherC = (ParsedFormulaToken)iterator4.next();
                            if (anotherC != c && anotherC.getOperator() == 3 && MathHelper.isMarkerCodeA(anotherC.getType())
                                && StringHelper.areEqual(anotherC.getForName(), c.getForName())
                                && anotherC.getForType() == c.getForType() && anotherC.getType() == c.getType() &&
                                StringHelper.areEqual(anotherC.getRefForName(), c.getRefForName())
                                && anotherC.getRefType() == c.getRefType() && anotherC.getPtType() == c.getPtType())
                            {
                                alreadyUsed = true;
                                break;
                            }
                        }
                    }
                    finally
                    {
                        if (ObjectCasts.isDisposable(iterator4, IDisposable.class))
                        {
                            ((IDisposable)iterator4).dispose();
                        }
                    }
                    if (!alreadyUsed)
                    {
                        getChildren().add(c);
                    }
                }
                else
                {
                    getChildren().add(c);
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator3, IDisposable.class))
            {
                ((IDisposable)iterator3).dispose();
            }
        }

        // The last three arrays are filtered after the rebuild, so they follow the new order and
        // leave out the dropped tokens.
        childrenConstraints = filterConstraints(new ConstraintSet.ConstraintFilter()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForChildrenPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }
            @Override
            public boolean matches(ParsedFormulaToken c)
            {
                return isForChildren(c);
            }
        }).toArray(new ParsedFormulaToken[0]);
        selfFromChildrenConstraints = filterConstraints(new ConstraintSet.ConstraintFilter()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForSelfFromChildrenPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }
            @Override
            public boolean matches(ParsedFormulaToken c)
            {
                return isSelfFromChildren(c);
            }
        }).toArray(new ParsedFormulaToken[0]);

        selfFromSelfConstraints = filterConstraints(new ConstraintSet.ConstraintFilter()
        {

            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForSelfFromSelfPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }
            @Override
            public boolean matches(ParsedFormulaToken c)
            {
                return isSelfFromSelf(c);
            }
        }).toArray(new ParsedFormulaToken[0]);
    }

    /**
     * Splits the tokens into self-referencing ones (refForType 1) and the rest, sorts each part
     * with List.sort, and appends the self part first. For example, [A(ref 2), B(ref 1), C(ref 1)]
     * appends B and C sorted, then A.
     */
    private static void addSortedConstraints(IGenericEnumerable<ParsedFormulaToken> constraints, List<ParsedFormulaToken> list)
    {
        List<ParsedFormulaToken> addedToBeginning = new List<ParsedFormulaToken>();
        List<ParsedFormulaToken> addedToEnd = new List<ParsedFormulaToken>();
        java.util.Iterator iterator = constraints.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ParsedFormulaToken c = (ParsedFormulaToken)iterator.next();
                if (c.getRefForType() == 1)
                {
                    addedToBeginning.addItem(c);
                }
                else
                {
                    addedToEnd.addItem(c);
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        addedToBeginning.sort();
        addedToEnd.sort();
        list.addRange(addedToBeginning);
        list.addRange(addedToEnd);
    }

    private static void addConstraintsByTarget(IGenericEnumerable<ParsedFormulaToken> constraints,
        IGenericEnumerable<ChartTreeNode> nodes, List<ParsedFormulaToken> list)
    {
        // Tokens are grouped by forName. The group stored under StringHelper.NULL_KEY is appended
        // first and removed.
        Dictionary<String, List<ParsedFormulaToken>> byName = groupByTargetName(constraints);
        if (byName.containsKey(StringHelper.NULL_KEY))
        {
            addSortedConstraints(byName.get_Item(StringHelper.NULL_KEY), list);
            byName.removeItemByKey(StringHelper.NULL_KEY);
        }

        java.util.Iterator iterator = nodes.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ChartTreeNode node = (ChartTreeNode)iterator.next();
                // A group is appended when the first node with its label is reached, then removed.
                // A label repeated in nodes therefore adds nothing more. Unmatched groups are left
                // for the catch-all in buildConstraintLists.
                if (byName.containsKey(node.getLabel()))
                {
                    addSortedConstraints(byName.get_Item(node.getLabel()), list);
                    byName.removeItemByKey(node.getLabel());
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    /**
     * Keys are forType values. Each list keeps the input order of its tokens.
     */
    private static Dictionary<Integer, List<ParsedFormulaToken>> groupByOrder(IGenericEnumerable<ParsedFormulaToken> constraints)
    {
        Dictionary<Integer, List<ParsedFormulaToken>> byOrder =
            new Dictionary<Integer, List<ParsedFormulaToken>>();
        java.util.Iterator iterator = constraints.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ParsedFormulaToken c = (ParsedFormulaToken)iterator.next();
                List<ParsedFormulaToken> list;
                if (!byOrder.containsKey(c.getForType()))
                {
                    list = new List<ParsedFormulaToken>();
                    byOrder.addItem(c.getForType(), list);
                }
                else
                {
                    list = byOrder.get_Item(c.getForType());
                }
                list.addItem(c);
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }

        return byOrder;
    }

    /**
     * Keys are forName values. Each list keeps the input order of its tokens.
     */
    private static Dictionary<String, List<ParsedFormulaToken>> groupByTargetName(IGenericEnumerable<ParsedFormulaToken> constraints)
    {
        Dictionary<String, List<ParsedFormulaToken>> byName =
            new Dictionary<String, List<ParsedFormulaToken>>();
        java.util.Iterator iterator = constraints.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ParsedFormulaToken c = (ParsedFormulaToken)iterator.next();
                List<ParsedFormulaToken> list;
                if (!byName.containsKey(c.getForName()))
                {
                    list = new List<ParsedFormulaToken>();
                    byName.addItem(c.getForName(), list);
                }
                else
                {
                    list = byName.get_Item(c.getForName());
                }
                list.addItem(c);
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }

        return byName;
    }

    private static boolean isSelfFromSelf(ParsedFormulaToken c)
    {
        // Together with isSelfFromChildren, this splits the non-literal forType-1 tokens by
        // whether refForType is 1.
        return c.getForType() == 1 && c.getRefForType() == 1 && c.getRefType() != 21;
    }

    private static boolean isSelfFromChildren(ParsedFormulaToken c)
    {
        return c.getForType() == 1 && c.getRefForType() != 1 && c.getRefType() != 21;
    }

    private static boolean isForChildren(ParsedFormulaToken c)
    {
        // Covers every forType other than 1. Literal tokens are excluded, as in the two predicates
        // above.
        return c.getForType() != 1 && c.getRefType() != 21;
    }

    private static boolean isEqualizer(ParsedFormulaToken c)
    {
        // Equalizers are chosen by operator alone, so literal tokens with operator 2 are included
        // too.
        return c.getOperator() == 2;
    }

    /**
     * Each anonymous subclass returns an identifier string from getDelegateId, and its matches
     * method delegates to one static predicate that filterConstraints applies.
     */
    private abstract static class ConstraintFilter extends DelegateBase
    {
        public abstract boolean matches(ParsedFormulaToken c);
    }
}
