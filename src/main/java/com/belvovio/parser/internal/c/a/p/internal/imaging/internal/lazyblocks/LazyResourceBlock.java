/*
 * Defers decoding a block's body. Construction only notes where the body starts and skips over it.
 * The first call to getChildren opens a sub stream at that start through the subclass, reads it as
 * one string and splits it into top-level parenthesized groups, each becoming a TreeNode.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lazyblocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks3.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.PagedImage;

public abstract class LazyResourceBlock extends ResourceBlock {
    /**
     * Stream position just after the header; readFrom sets it, and loadChildren later passes it to
     * openSubStream.
     */
    private long start = 0;
    /**
     * Null until the first getChildren call. After that the cached array, which may be empty, is
     * returned without reading again.
     */
    private TreeNode[] children;

    /**
     * Initializes a new instance of the {@link LazyResourceBlock} class.
     *
     * @param source  The source.
     * @param parent  The parent.
     * @param context The context.
     */
    public LazyResourceBlock(ImageStream source, ResourceBlock parent, PagedImage context) {
        super(source, parent, context);
    }

    public LazyResourceBlock() {
    }

    public TreeNode[] getChildren() {
        if (children == null) {
            children = loadChildren();
        }

        return children;
    }

    /**
     * Returns a sub stream of the current stream.
     *
     * @param offset The offset
     * @return ImageStream a sub stream.
     */
    protected abstract ImageStream openSubStream(long offset);

    @Override
    protected void readFrom(ImageStream stream) {
        // Uses the type value stored by readHeader as the body length and skips that many bytes,
        // leaving the stream just past the body. Example: position 100 with type 40 sets start to
        // 100 and moves the stream to 140.
        this.start = stream.getPosition();
        stream.setPosition(stream.getPosition() + this.getType());
    }

    private TreeNode[] loadChildren() {
        // Type 0 means no body bytes, so no sub stream is opened.
        if (this.getType() == 0) {
            return new TreeNode[0];
        }

        ImageStream subStream = this.openSubStream(this.start);

        // The finally block closes the sub stream even when reading or parsing throws.
        try {
            String text = subStream.readString();
            return parseChildren(text);
        } finally {
            subStream.close();
        }
    }

    /**
     * Each top-level group returned by splitGroups becomes one TreeNode; text outside the groups
     * is dropped.
     */
    private static TreeNode[] parseChildren(String text) {
        return (TreeNode[]) Enumerable.cast(String.class, ArrayHelper2.asList(TreeNode.splitGroups(text)))
                .select(new Functions.Func1<String, TreeNode>() {
                    @Override
                    public TreeNode invoke(String text) {
                        return new TreeNode(text);
                    }
                })
                .toArray();
    }
}
