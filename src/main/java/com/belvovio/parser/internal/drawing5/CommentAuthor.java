/*
 * Holds one comment author: a name, initials, a numeric id and extension data, plus the
 * CommentCollection of that author's comments. The author is created by its owning
 * CommentAuthorCollection, which supplies the id. It stays linked to that collection until
 * remove() detaches it. The parent link is also where the search for the presentation component
 * starts, and comments need that component.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;

import java.util.Iterator;

public final class CommentAuthor implements ICommentAuthor, ParentContainer
{

    /**
     * Null once remove() has run; remove() checks it to reject a second call.
     */
    private CommentAuthorCollection parentCollection;
    private IPresentationComponent presentationComponent;
    private String authorName;
    private String authorInitials;
    /**
     * Backing store for the author's numeric id, read and written only through getId and setId.
     */
    private ImageBrush idHolder = new ImageBrush();
    private ShapeInfo extensions = new ShapeInfo();
    private CommentCollection comments;


    public final String getName()
    {
        return this.authorName;
    }

    public final void setName(String value)
    {
        this.authorName = value;
    }


    public final String getInitials()
    {
        return this.authorInitials;
    }

    public final void setInitials(String value)
    {
        this.authorInitials = value;
    }


    public final ICommentCollection getComments()
    {
        return this.comments;
    }


    public final void remove()
    {
        if (this.parentCollection == null)
            throw new PptxEditException("Author is already removed from collection.");

        // Locks on the collection's sync root, which is the collection itself, so unlinking from
        // the list and clearing the parent link happen under one lock.
        synchronized (this.parentCollection.getSyncRoot())
        {
            this.parentCollection.removeAuthorEntry(this);
            this.parentCollection = null;
        }
    }


    CommentAuthor(CommentAuthorCollection parentImmediate, long id, String name, String initials)
    {
        this.parentCollection = parentImmediate;

        setId(id);
        this.authorName = name;
        this.authorInitials = initials;
        this.comments = new CommentCollection(this);

        // Passes a newly generated Guid to the extensions holder;
        // CommentAuthorCollection.findAuthorByKey matches authors by the Guid read back from these
        // extensions.
        this.extensions.copyInfoTo(Guid.newGuid().cloneValue());
    }


    /**
     * Counts only comments that are IModernComment instances, so an author with three comments of
     * which one is modern yields 1; the iterator is disposed in finally when it supports
     * IDisposable.
     */
    final int countModernComments()
    {
        int count = 0;

        Iterator iterator = this.comments.iterator();
        try
        {
            while (iterator.hasNext())
                if (ObjectCasts.isInstance((IComment) iterator.next(), IModernComment.class))
                    count++;
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        return count;
    }


    final ImageBrush getIdHolder()
    {
        return idHolder;
    }

    final ShapeInfo getExtensions()
    {
        return extensions;
    }


    final long getId()
    {
        return getIdHolder().getValue();
    }

    final void setId(long value)
    {
        getIdHolder().setValue(value);
    }


    public final ParentContainer getParent_Immediate()
    {
        return this.parentCollection;
    }


    /**
     * The component is found lazily by searching upward from the parent collection, then cached; a
     * one-element array carries the result out of findAncestor. If the slot comes back null, the
     * field stays null and the next call searches again.
     */
    final IPresentationComponent getPresentationComponent()
    {
        if (this.presentationComponent == null)
        {

            IPresentationComponent[] resultPresentationComponent = new IPresentationComponent[]{ this.presentationComponent };

            AncestorFinder.findAncestor(IPresentationComponent.class, this.parentCollection, resultPresentationComponent);

            this.presentationComponent = resultPresentationComponent[0];
        }

        return this.presentationComponent;
    }
}
