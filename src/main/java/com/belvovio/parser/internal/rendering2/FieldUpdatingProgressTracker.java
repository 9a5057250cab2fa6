package com.belvovio.parser.internal.rendering2;

/**
 * Container of {@link IFieldUpdatingProgressCallback} and its tags.
 */
final class FieldUpdatingProgressTracker
{
    /**
     * Both counters only grow. dirty is set by every start or completion and cleared only by
     * flushPending.
     */
    private Object tag;
    private IFieldUpdatingProgressCallback callback;
    private int startedCount;
    private int completedCount;
    private boolean dirty;

    /**
     * Initializes a new instance of the {@link FieldUpdatingProgressTracker} class.
     */
    FieldUpdatingProgressTracker(IFieldUpdatingProgressCallback callback, Object tag)
    {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Gets the user defined object.
     */
    final Object getTag()
    {
        return this.tag;
    }

    /**
     * Flush the progress info if the {@link FieldUpdatingProgressTracker} is dirty.
     */
    final void flushPending()
    {
        // A notification is sent only when counts changed since the last flush, so repeated calls
        // with no new events send nothing.
        if (!this.dirty)
        {
            return;
        }

        this.dirty = false;
        this.notifyProgress(false);
    }

    final void onFieldStarted()
    {
        this.startedCount++;
        this.dirty = true;
    }

    final void onFieldCompleted()
    {
        this.completedCount++;
        this.dirty = true;
    }

    final void notifyFinished()
    {
        // Always notifies, whether or not anything is pending, and leaves dirty unchanged, so a
        // later flush can still report.
        this.notifyProgress(true);
    }

    private void notifyProgress(boolean isFinished)
    {
        // With no callback the counts are still kept, but nothing is sent.
        if (this.callback == null)
        {
            return;
        }

        this.callback.notify(
            new FieldUpdatingProgressArgs(
                this.startedCount,
                this.completedCount,
                isFinished));
    }
}
