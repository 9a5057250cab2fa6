/*
 * Tracks a changed flag for paragraph formatting and counts its transitions in a version number. A
 * real change to the flag raises the version and, when the owning format is a PVIObject, calls its
 * ensureInitialized.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ParagraphDefaults extends BaseEffect
{
    private boolean changed;

    public final boolean isChanged()
	{
		return changed;
	}

	public final void setChanged(boolean value)
	{
        // Setting the value the flag already has does nothing, so the version counts only actual
        // flips.
        if (!MiscUtils.sameObject(changed, value))
        {
            changed = value;
            notifyChanged();
        }
    }
    private IParagraphFormat format;
    private com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties tracker;

    public final com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties getTracker()
	{
		return tracker;
	}

	/**
	 * Unlike setChanged, this stores the value without raising a change or touching the version.
	 */
	public final void setTracker(com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties value)
	{
        tracker = value;
    }


    public ParagraphDefaults(IParagraphFormat format)
    {
        this.format = format;
    }

    private void notifyChanged()
    {
        version++;
        if (ObjectCasts.isInstanceOf(format, PVIObject.class))
        {
            ((PVIObject)format).ensureInitialized();
        }
    }

    /**
     * Starts at 0 and grows by one on each flag change; nothing in this class resets it.
     */
    private long version;

    final long getVersion()
    {
        return version;
    }
}
