/*
 * Base for nodes that resolve a key and a value from a descriptor and then act on a chart element.
 * process fills a reused working copy of the descriptor with the converted key and value. It takes
 * an action bit set from the subclass's computeFlags, applies it, and then clears the working key
 * and value.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.util.Map;

abstract class MappingNode {

    private NodeDescriptor workingState;

    private MappingNode parent;
    private MappingContext2 context;
    private ValueConverter2 converter;

    protected MappingNode(NodeDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    boolean isComposite() {
        return false;
    }

    boolean isLeaf() {
        return false;
    }

    boolean isCollection() {
        return false;
    }

    final void process(ChartElement element, Map localVars, ExecutionContext context) throws Exception {

        prepare(localVars);

        // An active converter forces collecting and entering
        int nodeFlags = converter != null && converter.isActive() ?
                3
                : computeFlags(element, workingState, localVars, context);

        applyFlags(nodeFlags, element, workingState, context);
        clearState();
    }

    private void prepare(Map localVars) {

        // The working copy is created once and reused, so only its key and value change per call.
        if (workingState == null) {
            workingState = new NodeDescriptor(descriptor);
        }

        workingState.setKey(convertValue(descriptor.getKey(), localVars));
        // A shared-key descriptor gives the value the already converted key instead of converting
        // a second time.
        workingState.setValue(descriptor.isSharedKey() ?
                workingState.getKey() : convertValue(descriptor.getValue(), localVars));
    }

    private Object convertValue(Object value, Map variables) {
        return converter != null ? converter.convert(value, variables) : value;
    }

    final protected void applyFlags(int nodeFlags, ChartElement element, NodeDescriptor state, ExecutionContext context) throws Exception {

        // Bit 1 collects, bit 2 enters and bit 4 leaves, but leave is skipped when bit 2 is set;
        // for example, 5 collects then leaves, and 7 collects then only enters.
        if ((nodeFlags & 1) != 0) {
            collectChildren(element, state, context.getCollector());
        }

        if ((nodeFlags & 2) != 0) {
            element.enter(state);
        } else if ((nodeFlags & 4) != 0) {
            element.leave(state);
        }
    }

    protected abstract int computeFlags(ChartElement element, NodeDescriptor state, Map localVars, ExecutionContext context) throws Exception;

    private static void collectChildren(ChartElement element, NodeDescriptor node, ValueList<Object> collector) {
        if (collector == null) {
            return;
        }

        collectValue(element, node.getKey(), collector);

        // A shared key is collected once, because the value would repeat it.
        if (!node.isSharedKey()) {
            collectValue(element, node.getValue(), collector);
        }
    }

    private static void collectValue(ChartElement element, Object value, ValueList<Object> collector) {

        Object mapped;
        // A value that mapValue maps to null is not collected.
        if ((mapped = element.mapValue(value)) == null) {
            return;
        }

        // Skip a value equal to the one already at the head
        if (collector.getHeadNode() != null
                && NodeUtils.valuesEqual(collector.getHeadNode().getValue(), mapped)) {
            return;
        }

        // Only the head is compared, so an equal value deeper in the list is still appended at the
        // end.
        collector.addLast(mapped);
    }

    private void clearState() {
        workingState.setKey(null);
        workingState.setValue(null);
    }

    final NodeDescriptor getDescriptor() {
        return descriptor;
    }

    final MappingNode getParent() {
        return parent;
    }

    final void setParent(MappingNode parent) {
        this.parent = parent;
    }

    final MappingContext2 getContext() {
        return context;
    }

    final void setContext(MappingContext2 context) {
        this.context = context;
    }

    final ValueConverter2 getConverter() {
        return converter;
    }

    final void setConverter(ValueConverter2 converter) {
        this.converter = converter;
    }

    protected final boolean isNestedInKind() {
        MappingNode node = this;

        // The walk begins at this node's context, not at the node, and follows context links until
        // null; kind 2 anywhere on the way returns true.
        while ((node = node.context) != null) {
            if (node.descriptor.getKind() == 2) {
                return true;
            }
        }

        return false;
    }

    private NodeDescriptor descriptor;
}
