/*
 * Holds one author's comments in order and creates, inserts, removes, looks up and sorts them. The
 * public add and insert methods convert Java Point2D.Float and Date values to PointF2 and
 * DateTime2, then hand off to package methods. Those build each comment through a private factory,
 * which validates the slide, constructs the comment with this collection and the owning author,
 * and attaches it to the slide before the collection stores it. removeAt, remove and clear go
 * through each comment's own remove(), while removeComment drops an entry from the list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.Comparison2;
import com.belvovio.parser.internal.drawing5.ms.System.DateTime2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

import java.awt.geom.Point2D;
import java.util.Date;
import java.util.Iterator;

public final class CommentCollection extends DomObject<CommentAuthor> implements ICommentCollection
{

    private final List<IComment> comments = new List<IComment>();


    public final int size()
    {
        return this.comments.size();
    }


    public final IComment get_Item(int index)
    {
        return this.comments.get_Item(index);
    }


    /**
     * Appends at the end of the list; the comment is attached to the slide before it is added
     * here.
     */
    public final IComment addComment(String text, ISlide slide, Point2D.Float position, Date createdTime)
    {
        return this.createComment(text, slide, PointF2.fromJava(position), DateTime2.fromJava(createdTime));
    }

    IComment createComment(String text, ISlide slide, PointF2 position, DateTime2 createdTime)
    {
        // Validation runs inside createSlideComment, so a null slide or a slide from another
        // presentation throws before anything reaches this list or the slide.
        Comment comment = this.createSlideComment(text, (Slide)slide, position.cloneValue(), createdTime.cloneValue());
        this.comments.addItem(comment);
        return comment;
    }


    public final IModernComment addModernComment(String text, ISlide slide, IShape shape, Point2D.Float position, Date createdTime)
    {
        return this.createModernComment(text, slide, shape, PointF2.fromJava(position), DateTime2.fromJava(createdTime));
    }

    IModernComment createModernComment(String text, ISlide slide, IShape shape, PointF2 position, DateTime2 createdTime)
    {
        // Same order as createComment; the shape is cast to Shape, so a non-null IShape that is
        // not a Shape throws ClassCastException.
        ModernComment comment = this.createSlideModernComment(text, (Slide)slide, (Shape)shape, position.cloneValue(), createdTime.cloneValue());
        this.comments.addItem(comment);
        return comment;
    }


    public final IComment insertComment(int index, String text, ISlide slide, Point2D.Float position, Date createdTime)
    {
        return this.insertCommentAt(index, text, slide, PointF2.fromJava(position), DateTime2.fromJava(createdTime));
    }

    IComment insertCommentAt(int index, String text, ISlide slide, PointF2 position, DateTime2 createdTime)
    {
        Comment comment = this.createSlideComment(text, (Slide)slide, position.cloneValue(), createdTime.cloneValue());
        // Inserts at index, so comments at and after that position move up by one.
        this.comments.insertItem(index, comment);
        return comment;
    }


    public final IModernComment insertModernComment(int index, String text, ISlide slide, IShape shape, Point2D.Float position, Date createdTime)
    {
        return this.insertModernCommentAt(index, text, slide, shape, PointF2.fromJava(position), DateTime2.fromJava(createdTime));
    }

    IModernComment insertModernCommentAt(int index, String text, ISlide slide, IShape shape, PointF2 position, DateTime2 createdTime)
    {
        ModernComment comment = this.createSlideModernComment(text, (Slide)slide, (Shape)shape, position.cloneValue(), createdTime.cloneValue());
        this.comments.insertItem(index, comment);
        return comment;
    }


    public final IComment[] toArray()
    {
        return (IComment[])this.comments.toArray(new IComment[0]);
    }


    /**
     * Checks both bounds before copying. With size 5, startIndex 3 and count 2, the end is 5 and
     * the call returns items 3 and 4. With count 3 it fails, naming count. With count 0 it yields
     * an empty array.
     */
    public final IComment[] toArray(int startIndex, int count)
    {
        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        if (count < 0 || startIndex + count > this.size())
        {
            throw new ArgumentOutOfRangeException("count");
        }

        Comment[] result = new Comment[count];
        for (int i = 0; i < count; i++)
            result[i] = (Comment)this.comments.get_Item(i + startIndex);

        return result;
    }


    public final void removeAt(int index)
    {
        this.get_Item(index).remove();
    }

    public final void remove(IComment comment)
    {
        if (comment == null)
        {
            throw new ArgumentNullException();
        }

        comment.remove();
    }


    public final void clear()
    {
        // Walks from the last index down, so if each remove takes its item out of this list, the
        // indexes still to visit don't shift.
        for (int i = this.comments.size() - 1; i >= 0; i--)
            this.comments.get_Item(i).remove();
    }


    public final IGenericEnumerator<IComment> iterator()
    {
        return this.comments.iterator();
    }


    public final IGenericEnumerator<IComment> iteratorJava()
    {
        return this.comments.iteratorJava();
    }


    /**
     * Reaches the presentation through the owning author's lazily found presentation component;
     * createSlideComment compares slides against it by reference.
     */
    final Presentation getPresentation2()
    {
        return (Presentation)this.parent.getPresentationComponent().getPresentation();
    }

    CommentCollection(CommentAuthor parentImmediate)
    {
        super(parentImmediate);
    }


    final void removeComment(Comment comment)
    {
        this.comments.removeItem(comment);
    }


    /**
     * Sorts the list in place, ordering comments by DateTime2.compare of their created times.
     */
    final void sortByCreatedTime()
    {
        this.comments.sort(new Comparison2<IComment>() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.CommentCollection.CompareByCreatedTime(Aspose.Slides.IComment,Aspose.Slides.IComment)";
            }
            @Override
            public int compare(IComment first, IComment second) {
                return compareByCreatedTime(first, second);
            }
        });
    }


    /**
     * Matches on the comment's idx masked to unsigned 32 bits, so a negative idx never matches.
     * Returns the first match or null, and the finally block still disposes the iterator on an
     * early return.
     */
    public final IComment findCommentByIdx(int idx)
    {
        Iterator iterator = this.comments.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Comment comment = (Comment) iterator.next();
                if ((comment.getIdxHolder().getValue() & 0xFFFFFFFFL) == idx)
                {
                    return comment;
                }

            }

            return null;
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    private Comment createSlideComment(String text, Slide slide, PointF2 position, DateTime2 createdTime)
    {
        if (slide == null)
        {
            throw new ArgumentNullException("slide", "slide can't be null.");
        }

        // Reference comparison: the slide must belong to the very presentation object that this
        // collection's author belongs to.
        if (slide.getPresentation() != this.getPresentation2())
        {
            throw new PptxEditException("Can't add comment to a slide from another presentation.");
        }

        // The comment gets both this collection and the owning author; slide.attachComment links
        // it to the slide, and the caller then adds it to the list.
        Comment comment = new Comment(this, this.parent, text, slide, position.cloneValue(), createdTime.cloneValue());
        slide.attachComment((IComment) comment);
        return comment;
    }

    private ModernComment createSlideModernComment(String text, Slide slide, Shape shape, PointF2 position, DateTime2 createdTime)
    {
        if (slide == null)
        {
            throw new ArgumentNullException("slide", "slide can't be null.");
        }

        if (slide.getPresentation() != this.getPresentation2())
        {
            throw new PptxEditException("Can't add comment to a slide from another presentation.");
        }

        ModernComment comment = new ModernComment(this, this.parent, text, slide, shape, position.cloneValue(), createdTime.cloneValue());
        slide.attachComment((IComment) comment);
        return comment;
    }


    @Override
    public final void copyTo(ArrayHelper2 array, int index)
    {
        this.comments.copyTo(array, index);
    }


    @Override
    public final boolean isSynchronized()
    {
        return false;
    }


    @Override
    public final Object getSyncRoot()
    {
        return this;
    }

    /**
     * Both comments are cast to Comment to read their internal created time.
     */
    private static int compareByCreatedTime(IComment c1, IComment c2)
    {
        return DateTime2.compare(((Comment)c1).getCreatedTimeInternal().cloneValue(), ((Comment)c2).getCreatedTimeInternal().cloneValue());
    }
}
