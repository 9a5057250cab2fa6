package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.DateTime2;
import com.belvovio.parser.internal.drawing5.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

import java.awt.geom.Point2D;
import java.util.Date;

/**
 * Comment for {@link Slide}.
 */
public class Comment implements IComment, ParentContainer {

    private int id;
    private CommentCollection parentCollection;
    private CommentFormatting formatting = new CommentFormatting();
    //internal
    private String text;
    private DateTime2 createdTime = new DateTime2();
    private PointF2 position = new PointF2();
    private Slide slide;
    private CommentAuthor author;
    private IComment parentComment;

    /**
     * Gets or sets the text of the comment.
     *
     * @return String
     */
    @Override
    public final String getText() {
        return text;
    }

    /**
     * Gets or sets the text of the comment.
     */
    @Override
    public final void setText(String value) {
        text = value;
    }

    /**
     * Gets or sets the creation date of the comment.
     *
     * @return Date
     */
    @Override
    public final Date getCreatedTime() {
        return DateTime2.toJava(getCreatedTimeInternal());
    }

    DateTime2 getCreatedTimeInternal() {
        return this.createdTime;
    }

    /**
     * Sets the creation date of the comment.
     */
    @Override
    public final void setCreatedTime(Date value) {
        setCreatedTimeInternal(DateTime2.fromJava(value));
    }

    void setCreatedTimeInternal(DateTime2 value) {
        value.copyTo(this.createdTime);
    }

    /**
     * Gets a slide that contains the comment.
     *
     * @return ISlide
     */
    @Override
    public final ISlide getSlide() {
        return this.slide;
    }

    /**
     * Gets the comment author. It can't be <c>null</c> for this object.
     *
     * @return ICommentAuthor
     */
    @Override
    public final ICommentAuthor getAuthor() {
        return this.author;
    }

    /**
     * Gets or sets the coordinates of the comment bubble icon on the slide.
     *
     * @return Point2D.Float
     */
    @Override
    public final Point2D.Float getPosition() {
        return PointF2.toJava(getPositionInternal());
    }

    PointF2 getPositionInternal() {
        return this.position;
    }

    /**
     * Sets the coordinates of the comment bubble icon on the slide.
     */
    @Override
    public final void setPosition(Point2D.Float value) {
        setPositionInternal(PointF2.fromJava(value));
    }

    void setPositionInternal(PointF2 value) {
        value.copyTo(this.position);
    }

    /**
     * Removes the comment from the {@link CommentCollection}.
     */
    @Override
    public final void remove() {
        if (parentCollection == null) {
            throw new PptxEditException("Comment is already removed from collection.");
        }
        // Removal runs under the collection's sync root, so replies and this comment leave the
        // collection together.
        synchronized (parentCollection.getSyncRoot()) {
            // Direct replies are removed first, and each one removes its own replies the same way.
            for (IComment reply : getSlide().getSlideComments(null)) {
                if (reply.getParentComment() == this) {
                    reply.remove();
                }
            }
            parentCollection.removeComment(this);
            ((Slide) getSlide()).removeComment(this);
            // A null parentCollection marks the comment as removed, so a second remove throws.
            parentCollection = null;
        }
    }

    /**
     * Gets or sets parent comment.
     */
    @Override
    public final IComment getParentComment() {
        return parentComment;
    }

    @Override
    public final void setParentComment(IComment value) {
        IComment obj = value;
        // Checks the new parent and walks up its ancestors, refusing the change if this comment
        // appears among them. value must be non-null.
        do {
            if (ObjectUtils.isSameReference(this, obj)) {
                throw new PptxEditException("Setting this value leads to a circular reference!");
            }
            obj = obj.getParentComment();
        } while (obj != null);

        parentComment = value;
    }

    //internal
    final int getId() {
        return id;
    }

    final void setId(int value) {
        id = value;
    }

    Comment(CommentCollection parentCollection, CommentAuthor author, String text, Slide slide, PointF2 position, DateTime2 createdTime) {
        this.parentCollection = parentCollection;
        this.author = author;
        this.text = text;
        this.slide = slide;
        position.copyTo(this.position);
        createdTime.copyTo(this.createdTime);

        // The id continues the author's counter as an unsigned 32-bit value. For example, lastId 4
        // gives id 5. author must be non-null.
        long nextId = (author.getIdHolder().getLastId() & 0xFFFFFFFFL) + 1;
        author.getIdHolder().setLastId(nextId);
        getFormatting().setId(nextId);
    }

    //internal

    final CommentFormatting getFormatting() {
        return formatting;
    }

    @Override
    public ParentContainer getParent_Immediate() {
        return parentCollection;
    }
}
