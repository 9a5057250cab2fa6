/*
 * Keeps the ordered list of comment authors for a presentation and hands out ids for new authors.
 * It looks authors up by name, initials, numeric id or Guid key. Each CommentAuthor it creates
 * keeps a back link to this collection. Removal goes through the author's own remove(), which
 * calls back into removeAuthorEntry, so the list entry and the author's parent link change
 * together. A Guid lookup that finds nothing returns a single lazily made placeholder author,
 * which is never put in the list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public final class CommentAuthorCollection extends DomObject<Presentation> implements ICommentAuthorCollection
{

    /**
     * Authors in insertion order; removeAuthorEntry is the path by which an author takes itself
     * out.
     */
    List<ICommentAuthor> authors = new List<ICommentAuthor>();
    /**
     * Next id to hand out; addAuthor raises it past every existing id before using it.
     */
    private long nextId;
    /**
     * Placeholder returned by findAuthorByKey when no key matches; created on first use and not
     * added to authors.
     */
    CommentAuthor unknownAuthor;


    public final int size()
    {
        return this.authors.size();
    }


    public final ICommentAuthor get_Item(int index)
    {
        return this.authors.get_Item(index);
    }


    public final ICommentAuthor addAuthor(String name, String initials)
    {
        synchronized (this.authors.getSyncRoot())
        {
            Iterator iterator = this.authors.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    CommentAuthor author = (CommentAuthor) iterator.next();
                    // Ids are compared as unsigned 32-bit values. With existing ids 0 and 3 and
                    // nextId 0, the loop leaves nextId at 4; an existing id of 0xFFFFFFFF makes
                    // the masked next value wrap to 0.
                    this.nextId = ((author.getId() & 0xFFFFFFFFL) >= (this.nextId & 0xFFFFFFFFL))
                        ? (((author.getId() & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL)
                        : this.nextId;
                }
            }
            finally
            {
                if (ObjectCasts.canCast(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }

            // The new author takes the computed id and nextId moves one past it, e.g. id 4 and
            // then nextId 5.
            CommentAuthor author1 = new CommentAuthor(this, this.nextId++, name, initials);
            this.authors.addItem(author1);

            return author1;
        }
    }


    public final ICommentAuthor[] toArray()
    {
        return (ICommentAuthor[])this.authors.toArray(new ICommentAuthor[0]);
    }


    /**
     * Compares names with StringHelper.areEqual and returns every match in list order, or an empty
     * array when none match.
     */
    public final ICommentAuthor[] findByName(String name)
    {
        List<ICommentAuthor> result = new List<ICommentAuthor>();
        Iterator iterator = this.authors.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ICommentAuthor author = (ICommentAuthor) iterator.next();
                if (StringHelper.areEqual(author.getName(), name))
                    result.addItem(author);
            }
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        return (ICommentAuthor[])result.toArray(new ICommentAuthor[0]);
    }


    public final ICommentAuthor[] findByNameAndInitials(String name, String initials)
    {
        List<ICommentAuthor> result = new List<ICommentAuthor>();
        Iterator iterator = this.authors.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ICommentAuthor author = (ICommentAuthor) iterator.next();
                if (StringHelper.areEqual(author.getName(), name) && StringHelper.areEqual(author.getInitials(), initials))
                    result.addItem(author);
            }
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        return (ICommentAuthor[])result.toArray(new ICommentAuthor[0]);
    }


    /**
     * Removal is delegated to the author so its parent link is cleared along with its list entry;
     * a bad index fails in get_Item before anything changes.
     */
    public final void removeAt(int index)
    {
        this.get_Item(index).remove();
    }

    public final void remove(ICommentAuthor author)
    {
        if (author == null)
        {
            throw new ArgumentNullException();
        }

        author.remove();
    }


    public final void clear()
    {
        // Works on a snapshot because each author.remove() takes the author out of authors, which
        // would disturb a live iteration.
        ICommentAuthor[] array = this.toArray();
        for (ICommentAuthor author : array)
            author.remove();
    }

    final boolean removeAuthorEntry(ICommentAuthor author)
    {
        return this.authors.removeItem(author);
    }

    public final IGenericEnumerator<ICommentAuthor> iterator()
    {
        return this.authors.iterator();
    }

    public final IGenericEnumerator<ICommentAuthor> iteratorJava()
    {
        return this.authors.iteratorJava();
    }


    /**
     * The stored id is masked to an unsigned 32-bit value before comparing, so a negative authorId
     * never matches; returns null when no author has the id.
     */
    final CommentAuthor findById(int authorId)
    {
        Iterator iterator = this.authors.iterator();
        try
        {
            while (iterator.hasNext())
            {
                CommentAuthor author = (CommentAuthor) iterator.next();
                if ((author.getId() & 0xFFFFFFFFL) == authorId)
                    return author;
            }

            return null;
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }


    /**
     * Derived from countAuthorsWithComments, so it counts authors without modern comments: with 4
     * authors of which 1 has a modern comment, it returns 3.
     */
    final int countAuthorsWithoutComments()
    {
        return this.authors.size() - this.countAuthorsWithComments();
    }


    /**
     * An author counts only when countModernComments is above zero; an author whose comments are
     * all non-modern is not counted.
     */
    final int countAuthorsWithComments()
    {
        int count = 0;

        Iterator iterator = this.authors.iterator();
        try
        {
            while (iterator.hasNext())
            {
                if (((CommentAuthor) iterator.next()).countModernComments() > 0)
                    count++;
            }
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        return count;
    }


    final CommentAuthor findAuthorByKey(Guid key)
    {
        Iterator iterator = this.authors.iterator();
        try
        {
            while (iterator.hasNext())
            {
                CommentAuthor author = (CommentAuthor) iterator.next();
                if (Guid.areEqual(author.getExtensions().getGuid(), key))
                    return author;
            }
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        // Reached only when no author's extension Guid equals the key.
        return this.getUnknownAuthor();
    }

    private CommentAuthor getUnknownAuthor()
    {
        if (this.unknownAuthor == null)
            this.unknownAuthor = new CommentAuthor(this, 0, "Unknown User", "");

        return this.unknownAuthor;
    }


    CommentAuthorCollection(Presentation parentImmediate)
    {
        super(parentImmediate);
    }


    @Override
    public final void copyTo(ArrayHelper2 array, int index)
    {
        this.authors.copyTo(array, index);
    }


    @Override
    public final boolean isSynchronized()
    {
        return false;
    }


    @Override
    public final Object getSyncRoot()
    {
        // Returns the collection itself, which is the object CommentAuthor.remove locks on.
        return this;
    }
}
