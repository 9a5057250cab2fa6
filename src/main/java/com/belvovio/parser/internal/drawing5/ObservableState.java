/*
 * Holds selected and locked flags. Every setter bumps a version counter and initialises the camera
 * when it is a PVIObject. It then fires one forwarding handler, which calls each non-null listener
 * in changeHandlerFactory, but only when that list has at least one entry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt;

class ObservableState extends ParagraphFormatBase
{
    private ChangeListener changeHandler;
    private ICamera camera;
    /**
     * The anonymous list's initializer assigns the outer changeHandler, so the handler exists as
     * soon as field initialisation runs, before the constructor body.
     */
    final com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<ChangeListener> changeHandlerFactory = new com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<ChangeListener>()
    {
        {
            // Single handler that forwards the notification to every registered listener.
            changeHandler = new ChangeListener()
            {
                @Override
                public void onChanged()
                {
                    // The items are read at call time, so listeners added after construction are
                    // still notified.
                    for (final ChangeListener item : items)
                    {
                        if (item != null)
                        {
                            item.onChanged();
                        }
                    }
                }
            };
        }
    }
            ;

    public ObservableState(ICamera camera)
    {
        this.camera = camera;
    }

    private boolean selected;

    public final boolean getSelected()
    {
        return selected;
    }

    public final void setSelected(boolean value)
    {
        selected = value;
        // A notification fires even when the new value equals the old one.
        notifyChanged();
    }

    private boolean locked;

    final boolean getLocked()
    {
        return locked;
    }

    final void setLocked(boolean value)
    {
        locked = value;
        notifyChanged();
    }

    /**
     * Counts notifications and increases on every setter call.
     */
    private long version;

    private void notifyChanged()
    {
        version++;

        if (ObjectExt.isInstanceOf(camera, PVIObject.class))
            ((PVIObject) camera).ensureInitialized();

        final ChangeListener handler = changeHandler;
        if (handler != null && changeHandlerFactory.isEmpty() == false)
        {
            handler.onChanged();
        }
    }
}
