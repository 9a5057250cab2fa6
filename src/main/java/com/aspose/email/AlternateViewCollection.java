/*
 * Keeps an ordered list of alternate views and reports changes through four handler fields:
 * inserted, cleared, removed and linked resource removed. Each handler is assigned in the
 * initializer of its matching l field, so all four are set once construction finishes. Inserting
 * or setting a view subscribes to that view's linked resource removal event and forwards it
 * through handleLinkedResourceRemoved. Every mutator throws M once disposed is set, and dispose
 * disposes each view before clearing the list and setting the flag.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.M;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.l;
import com.belvovio.parser.internal.c.a.e.s.m;
import com.belvovio.parser.internal.c.a.e.s.n;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;

public final class AlternateViewCollection extends a_2<AlternateView> implements q, Closeable {
    n insertedHandler;
    /**
     * The anonymous l subclass exists only to run an instance initializer that stores the delegate
     * in insertedHandler; the other three event fields repeat this pattern.
     */
    final l<n> insertedEvent = new l<n>() {
        {
            insertedHandler = new AlternateViewInsertedDelegate(this);
        }
    };

    n clearedHandler;
    final l<n> clearedEvent = new l<n>() {
        {
            clearedHandler = new AlternateViewsClearedDelegate(this);
        }
    };

    n<AlternateViewRemovedEventArgs> removedHandler;
    final l<n<AlternateViewRemovedEventArgs>> removedEvent = new l<n<AlternateViewRemovedEventArgs>>() {
        {
            removedHandler = new AlternateViewRemovedDelegate(this);
        }
    };

    n<LinkedResourceRemovedEventArgs> linkedResourceRemovedHandler;
    final l<n<LinkedResourceRemovedEventArgs>> linkedResourceRemovedEvent = new l<n<LinkedResourceRemovedEventArgs>>() {
        {
            linkedResourceRemovedHandler = new AlternateViewLinkedResourceRemovedDelegate(this);
        }
    };
    /**
     * Set as the last step of dispose; the mutators check it and throw M, while dispose itself
     * just returns.
     */
    private boolean disposed;

    AlternateViewCollection() {
    }

    @Override
    public final void dispose() {
        if (disposed) {
            return;
        }
        for (AlternateView view : this) {
            n linkedResourceRemoved = new n() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + ByteStringDecoder.decode(new byte[] {});
                }

                public void handleLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs args) {
                    AlternateViewCollection.this.handleLinkedResourceRemoved(sender, args);
                }

                @Override
                public void invoke(Object sender, m eventArgs) {
                    handleLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) eventArgs);
                }
            };

            view.getLinkedResources().linkedResourceRemovedEvent.remove(linkedResourceRemoved);
            // Views are disposed first, and clear runs while disposed is still false, so it does
            // not throw and it still fires the cleared handler.
            view.dispose();
        }

        clear();
        disposed = true;
    }

    @Override
    public void close() {
        this.dispose();
    }

    @Override
    public void clear() {
        if (disposed) {
            throw new M(g.av(this).q());
        }
        super.clear();

        // Fires only after the base list is emptied, so the handler sees an empty collection.
        onCleared();
    }

    @Override
    public void removeAt(int index) {
        if (disposed) {
            throw new M(g.av(this).q());
        }
        // The item is read before removal so it can travel in AlternateViewRemovedEventArgs after
        // it is gone from the list.
        AlternateView item = get_Item(index);
        super.removeAt(index);
        onItemRemoved(item);
    }

    /**
     * Same steps as removeAt: disposal check, capture the item, remove it, then raise the removed
     * event.
     */
    protected void removeItem(int index) {
        if (disposed) {
            throw new M(g.av(this).q());
        }
        AlternateView item = get_Item(index);
        super.removeAt(index);
        onItemRemoved(item);
    }

    /**
     * Same steps as clear, including the cleared event.
     */
    protected void clearItems() {
        if (disposed) {
            throw new M(g.av(this).q());
        }
        super.clear();
        onCleared();
    }

    @Override
    protected void setItem(int index, AlternateView item) {
        if (disposed) {
            throw new M(g.av(this).q());
        }
        // A null view is rejected because the subscription below calls methods on the item.
        if (item == null) {
            throw new e(ByteStringDecoder.decode(new byte[] {}));
        }
        // Replacing a view raises neither an inserted nor a removed event; only the new view's
        // linked resource removal is subscribed.
        super.setItem(index, item);
        // getLinkedResources creates the view's collection if it has none, so every stored view
        // ends up with one; it also throws M if the view is already disposed.
        item.getLinkedResources().linkedResourceRemovedEvent.add(new n() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(this) + ByteStringDecoder.decode(new byte[] {});
            }

            public void handleLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs args) {
                AlternateViewCollection.this.handleLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, m eventArgs) {
                handleLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) eventArgs);
            }
        });
    }

    @Override
    public void insertItem(int index, AlternateView item) {
        if (disposed) {
            throw new M(g.av(this).q());
        }
        if (item == null) {
            throw new e(ByteStringDecoder.decode(new byte[] {}));
        }
        super.insertItem(index, item);
        // The subscription follows the base insert, and the inserted event fires last, so its
        // handler sees the item already in place.
        item.getLinkedResources().linkedResourceRemovedEvent.add(new n() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(this) + ByteStringDecoder.decode(new byte[] {});
            }

            public void handleLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs args) {
                AlternateViewCollection.this.handleLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, m eventArgs) {
                handleLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) eventArgs);
            }
        });
        onItemInserted();
    }

    /**
     * The original sender is dropped; the collection's handler is invoked with this collection as
     * sender and the same args.
     */
    private void handleLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs args) {
        onLinkedResourceRemoved(args);
    }

    /**
     * Views without a content type are skipped, and matching is done by r.e on the media type
     * strings. Both lookups return on the first hit, so with duplicates findByMediaType yields the
     * earliest view.
     */
    final boolean containsMediaType(String mediaType) {
        for (AlternateView view : this) {
            if (view.getContentType() == null) {
                continue;
            }
            if ((r.e(view.getContentType().getMediaType(), mediaType))) {
                return true;
            }
        }

        return false;
    }

    final AlternateView findByMediaType(String mediaType) {
        for (AlternateView view : this) {
            if (view.getContentType() == null) {
                continue;
            }
            if ((r.e(view.getContentType().getMediaType(), mediaType))) {
                return view;
            }
        }

        return null;
    }

    private void onLinkedResourceRemoved(LinkedResourceRemovedEventArgs args) {
        // Each on* method invokes its handler field only when it is non-null.
        n eventHandler = linkedResourceRemovedHandler;
        if (eventHandler != null) {
            eventHandler.invoke(this, args);
        }
    }

    private void onCleared() {
        n eventHandler = clearedHandler;

        if (eventHandler != null) {
            // The cleared and inserted events pass m.Empty; only removal builds args that carry
            // the removed view.
            eventHandler.invoke(this, m.Empty);
        }
    }

    private void onItemRemoved(AlternateView item) {
        AlternateViewRemovedEventArgs args = new AlternateViewRemovedEventArgs(item);
        n eventHandler = removedHandler;

        if (eventHandler != null) {
            eventHandler.invoke(this, args);
        }
    }

    private void onItemInserted() {
        n eventHandler = insertedHandler;

        if (eventHandler != null) {
            eventHandler.invoke(this, m.Empty);
        }
    }

}
