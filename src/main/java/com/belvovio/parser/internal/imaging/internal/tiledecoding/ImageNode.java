/*
 * Keeps an ordered list of shapes that continues a parent's index space: indices below offset
 * resolve through the parent chain, and later ones index this node's own list. A parent must be
 * attached before any shape is added, because attachParent refuses a change once shapes exist and
 * fixes offset at the parent's getEnd() at that moment. load and loadWithParent clear the node and
 * refill it through BitmapDecoder2.decodeShapes.
 */
package com.belvovio.parser.internal.imaging.internal.tiledecoding;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.sources.IBitmapSource;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.collections.ObjectList;

public class ImageNode extends ImageBase implements IBitmapSource {

    private final ObjectList<ImageBase> children;
    private String name;
    private int offset;
    private ImageNode parent;

    public ImageNode() {
        this.children = new ObjectList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (!StringUtils.areEqual(name, value))
            name = value;
    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }

    public ImageNode getParent() {
        return parent;
    }

    public void setParent(ImageNode value) {
        if (parent != value)
            attachParent(value, false);
    }

    public int getOffset() {
        return offset;
    }

    /**
     * One past the last index: a parent ending at 10 plus 3 own shapes covers indices 10..12 and
     * ends at 13.
     */
    public int getEnd() {
        return offset + children.size();
    }

    @Override
    public void load(BinaryReader reader) {
        loadWithParent(reader, null);
    }

    public void loadWithParent(BinaryReader reader, ImageNode dictionary) {
        reset();
        BitmapDecoder2 decoder = new BitmapDecoder2();
        decoder.initialize(reader, dictionary);
        decoder.decodeShapes(this);
    }

    public void reset() {
        setParent((ImageNode) null);
        children.clear();
    }

    public void attachParent(ImageNode newParent, boolean force) {
        if (newParent == null) {
            parent = null;
            offset = 0;
            return;
        }

        // Without force, a parent can only be set while the node is empty and parentless; force
        // skips both checks and rebases offset even if shapes exist.
        if (!force) {
            if (children.size() > 0)
                throw new SystemException("Image cannot set");
            if (parent != null)
                throw new SystemException("Image cannot change");
        }

        parent = newParent;
        offset = newParent.getEnd();
    }

    int addShape(ImageShape shape) {
        // A shape's own index must name an already existing shape, so it can only refer backwards.
        if (shape.getIndex() >= getEnd())
            throw new ArgumentException("Image bad parent shape");
        final int index = offset + children.size();
        children.addItem(shape);
        return index;
    }

    public ImageShape getShape(int index) {
        // Recurses up the parent chain until a node covers the index; an index below offset with
        // no parent is rejected.
        if (index >= offset)
            return (ImageShape) children.get_Item(index - offset);

        if (parent == null)
            throw new SystemException("Image bad number");
        return parent.getShape(index);
    }
}
