/*
 * Holds the node and arc data of a max-flow graph as parallel pooled lists indexed by node or arc
 * number, and serializes them. Node lists carry parent, label, depth, capacity, residual and three
 * flags. Arc lists carry weight, head, next, tail and capacity, with two arcs allotted per slot.
 * Every list is taken from PixelBufferConverter in the constructor and handed back only in
 * releaseManagedResources. read and write share one layout: the two counts, then thirteen lists in
 * a fixed order, each prefixed by its length.
 */
package com.belvovio.parser.internal.imaging.internal.graphcut;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.FloatList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.streamvalues.UnicodeStringItem;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;

public class GraphState extends DisposableResource {
    /**
     * Sentinels below zero, so they never clash with a valid node or arc index; the constructor
     * fills parent, label, depth and the arc links with NO_EDGE.
     */
    public static final int NO_EDGE = -1;
    public static final int SOURCE_NODE = -2;
    public static final int SINK_NODE = -3;

    /**
     * Fixed at construction; read sizes a new state from the stream's counts so that the list
     * length checks can pass.
     */
    private final int nodeCount;
    private final int slotCount;

    /**
     * Per-node lists, each nodeCount long.
     */
    private final IntList nodeParent;
    private final IntList nodeLabel;
    private final IntList nodeDepth;
    private final IntList nodeCapacity;
    private final IntList nodeResidual;
    private final UnicodeStringItem nodeActive;
    private final UnicodeStringItem nodeInQueue;
    private final UnicodeStringItem nodeVisited;

    /**
     * Per-arc lists, each slotCount * 2 long.
     */
    private final FloatList arcWeight;
    private final IntList arcHead;
    private final IntList arcNext;
    private final IntList arcTail;
    private final FloatList arcCapacity;

    public GraphState(int nodeCount, int slotCount) {
        this.nodeCount = nodeCount;
        this.slotCount = slotCount;

        nodeParent = PixelBufferConverter.createIntList(nodeCount);
        nodeLabel = PixelBufferConverter.createIntList(nodeCount);
        nodeDepth = PixelBufferConverter.createIntList(nodeCount);
        nodeCapacity = PixelBufferConverter.createIntList(nodeCount);
        nodeResidual = PixelBufferConverter.createIntList(nodeCount);
        nodeActive = PixelBufferConverter.createBooleanList(nodeCount);
        nodeInQueue = PixelBufferConverter.createBooleanList(nodeCount);
        nodeVisited = PixelBufferConverter.createBooleanList(nodeCount);

        // Two arcs per slot: slotCount 17, for example, gives 34 entries in each arc list.
        int arcCount = slotCount << 1;

        arcWeight = PixelBufferConverter.createFloatList(arcCount);
        arcHead = PixelBufferConverter.createIntList(arcCount);
        arcNext = PixelBufferConverter.createIntList(arcCount);
        arcTail = PixelBufferConverter.createIntList(arcCount);
        arcCapacity = PixelBufferConverter.createFloatList(arcCount);

        int i;
        // Nodes start with NO_EDGE parent, label and depth, zero capacity and residual, and
        // cleared active and queue flags.
        for (i = 0; i < nodeCount; i++) {
            nodeParent.set(i, NO_EDGE);
            nodeLabel.set(i, NO_EDGE);
            nodeDepth.set(i, NO_EDGE);
            nodeCapacity.set(i, 0);
            nodeResidual.set(i, 0);
            nodeActive.set(i, false);
            nodeInQueue.set(i, false);
        }

        // Arcs start unlinked, with NO_EDGE head, next and tail and zero weight and capacity.
        for (i = 0; i < arcCount; i++) {
            arcHead.set(i, NO_EDGE);
            arcNext.set(i, NO_EDGE);
            arcTail.set(i, NO_EDGE);
            arcWeight.set(i, 0.0f);
            arcCapacity.set(i, 0.0f);
        }
    }

    public final int getNodeCount() {
        return nodeCount;
    }

    public final int getSlotCount() {
        return slotCount;
    }

    /**
     * Builds the state from the two leading counts and then overwrites each list in place; a
     * stored length that differs from the size implied by those counts aborts with an exception.
     */
    public static GraphState read(BinaryReader reader) {

        int nodes = reader.readInt32();
        int slots = reader.readInt32();

        GraphState state = new GraphState(nodes, slots);

        // The order must match write exactly, because the stream carries only lengths and values,
        // no names.
        readInts(state.nodeParent, reader);
        readInts(state.nodeLabel, reader);
        readInts(state.nodeDepth, reader);
        readInts(state.nodeCapacity, reader);
        readInts(state.nodeResidual, reader);
        readBooleans(state.nodeActive, reader);
        readBooleans(state.nodeInQueue, reader);
        readBooleans(state.nodeVisited, reader);
        readFloats(state.arcWeight, reader);
        readInts(state.arcHead, reader);
        readInts(state.arcNext, reader);
        readInts(state.arcTail, reader);
        readFloats(state.arcCapacity, reader);

        return state;
    }

    /**
     * Example: nodeCount 12 and slotCount 17 write 12 and 17, then eight node lists of 12 entries
     * and five arc lists of 34, each preceded by its length.
     */
    public final void write(BinaryWriter writer) {
        writer.writeInt32(nodeCount);
        writer.writeInt32(slotCount);

        writeInts(nodeParent, writer);
        writeInts(nodeLabel, writer);
        writeInts(nodeDepth, writer);
        writeInts(nodeCapacity, writer);
        writeInts(nodeResidual, writer);
        writeBooleans(nodeActive, writer);
        writeBooleans(nodeInQueue, writer);
        writeBooleans(nodeVisited, writer);
        writeFloats(arcWeight, writer);
        writeInts(arcHead, writer);
        writeInts(arcNext, writer);
        writeInts(arcTail, writer);
        writeFloats(arcCapacity, writer);
    }

    /**
     * Accessors index straight into the lists: node methods expect 0 to nodeCount - 1 and arc
     * methods 0 to slotCount * 2 - 1.
     */
    public final float getArcWeight(int ref) {
        return arcWeight.get(ref);
    }

    public final void setArcWeight(int ref, float value) {
        arcWeight.set(ref, value);
    }

    public final float getArcCapacity(int ref) {
        return arcCapacity.get(ref);
    }

    public final void setArcCapacity(int ref, float value) {
        arcCapacity.set(ref, value);
    }

    public final int getNodeLabel(int ref) {
        return nodeLabel.get(ref);
    }

    public final void setNodeLabel(int ref, int value) {
        nodeLabel.set(ref, value);
    }

    public final int getArcTail(int ref) {
        return arcTail.get(ref);
    }

    public final void setArcTail(int ref, int value) {
        arcTail.set(ref, value);
    }

    public final int getNodeDepth(int ref) {
        return nodeDepth.get(ref);
    }

    public final void setNodeDepth(int ref, int value) {
        nodeDepth.set(ref, value);
    }

    public final int getArcNext(int ref) {
        return arcNext.get(ref);
    }

    public final void setArcNext(int ref, int value) {
        arcNext.set(ref, value);
    }

    public final int getNodeParent(int ref) {
        return nodeParent.get(ref);
    }

    public final void setNodeParent(int ref, int value) {
        nodeParent.set(ref, value);
    }

    public final int getArcHead(int ref) {
        return arcHead.get(ref);
    }

    public final void setArcHead(int ref, int value) {
        arcHead.set(ref, value);
    }

    public final boolean isNodeActive(int ref) {
        return nodeActive.get(ref);
    }

    public final void setNodeActive(int ref, boolean value) {
        nodeActive.set(ref, value);
    }

    /**
     * Node capacity and residual are stored as ints, whereas arc weight and capacity are floats.
     */
    public final int getNodeCapacity(int ref) {
        return nodeCapacity.get(ref);
    }

    public final void setNodeCapacity(int ref, int value) {
        nodeCapacity.set(ref, value);
    }

    public final int getNodeResidual(int ref) {
        return nodeResidual.get(ref);
    }

    public final void setNodeResidual(int ref, int value) {
        nodeResidual.set(ref, value);
    }

    public final boolean isNodeVisited(int ref) {
        return nodeVisited.get(ref);
    }

    public final void setNodeVisited(int ref, boolean value) {
        nodeVisited.set(ref, value);
    }

    public final boolean isNodeInQueue(int ref) {
        return nodeInQueue.get(ref);
    }

    public final void setNodeInQueue(int ref, boolean value) {
        nodeInQueue.set(ref, value);
    }

    /**
     * Hands each of the thirteen lists back to PixelBufferConverter before the base release runs.
     */
    @Override
    protected void releaseManagedResources() {
        PixelBufferConverter.releaseIntList(nodeParent);
        PixelBufferConverter.releaseIntList(nodeLabel);
        PixelBufferConverter.releaseIntList(nodeDepth);
        PixelBufferConverter.releaseIntList(nodeCapacity);
        PixelBufferConverter.releaseIntList(nodeResidual);
        PixelBufferConverter.releaseBooleanList(nodeActive);
        PixelBufferConverter.releaseBooleanList(nodeInQueue);
        PixelBufferConverter.releaseBooleanList(nodeVisited);
        PixelBufferConverter.releaseFloatList(arcWeight);
        PixelBufferConverter.releaseIntList(arcHead);
        PixelBufferConverter.releaseIntList(arcNext);
        PixelBufferConverter.releaseIntList(arcTail);
        PixelBufferConverter.releaseFloatList(arcCapacity);

        super.releaseManagedResources();
    }

    /**
     * Reads an int32 length and rejects it unless it equals the list size, then fills the list in
     * place; a mismatch means the stream disagrees with the counts it began with.
     */
    private static void readInts(IntList list, BinaryReader reader) {
        int count = reader.readInt32();

        if (count != list.size()) {
            throw new com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.Exceptions.Exception(StringUtils.format(
                    "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}",
                    new Object[]{list.size(), count}));
        }

        for (int i = 0; i < count; i++) {
            list.set(i, reader.readInt32());
        }
    }

    /**
     * Same length check as readInts, with each element read as a single-precision float.
     */
    private static void readFloats(FloatList list, BinaryReader reader) {
        int count = reader.readInt32();

        if (count != list.size()) {
            throw new com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.Exceptions.Exception(StringUtils.format(
                    "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}",
                    new Object[]{list.size(), count}));
        }

        for (int i = 0; i < count; i++) {
            list.set(i, reader.readSingle());
        }
    }

    /**
     * Same length check, reading one boolean per element.
     */
    private static void readBooleans(UnicodeStringItem list, BinaryReader reader) {
        int count = reader.readInt32();

        if (count != list.size()) {
            throw new com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.Exceptions.Exception(StringUtils.format(
                    "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}",
                    new Object[]{list.size(), count}));
        }

        for (int i = 0; i < count; i++) {
            list.set(i, reader.readBoolean());
        }
    }

    /**
     * Writes the length first so that the matching read can verify it before filling.
     */
    private static void writeInts(IntList list, BinaryWriter writer) {
        int count = list.size();

        writer.writeInt32(count);

        for (int i = 0; i < count; i++) {
            writer.writeInt32(list.get(i));
        }
    }

    /**
     * Same layout as writeInts, writing each element as a single-precision float.
     */
    private static void writeFloats(FloatList list, BinaryWriter writer) {
        int count = list.size();

        writer.writeInt32(count);

        for (int i = 0; i < count; i++) {
            writer.writeSingle(list.get(i));
        }
    }

    /**
     * Same layout, writing one boolean per element.
     */
    private static void writeBooleans(UnicodeStringItem list, BinaryWriter writer) {
        int count = list.size();

        writer.writeInt32(count);

        for (int i = 0; i < count; i++) {
            writer.writeBoolean(list.get(i));
        }
    }
}
