/*
 * Theme color scheme holding twelve color slots, one per ColorSchemeIndex value, plus a name and
 * extra state. A slot's change listener calls invalidate, and setName and copyFrom also reach it
 * through incrementVersion. invalidate clears the cached version and notifies the subscribers
 * registered in changeGuard. getVersion rebuilds the cache lazily as the scheme's own counter plus
 * every slot's version, added modulo 2^32. The owning presentation component is found by an
 * ancestor search and kept once found.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ColorScheme implements IColorScheme, ParentContainer
{
    private ParentContainer parentComponent;

    private IPresentationComponent presentationComponent;

    /**
     * Own change counter, starting at 1 and raised by setName and copyFrom; changes to the slots
     * are counted by the slots' own versions instead.
     */
    private long version;

    /**
     * Zero marks the cached total as stale; invalidate resets it to zero and getVersion refills
     * it.
     */
    private long cachedVersion;

    /**
     * Twelve entries created in the constructor, addressed by the ColorSchemeIndex values 0 to 11.
     */
    ColorFormat[] colors;

    private String name;

    private ColorSchemeState state;

    ColorScheme(ParentContainer parentImmediate)
    {
        this.version = 1L;
        this.cachedVersion = 0L;
        this.colors = new ColorFormat[12];
        this.name = "";
        this.state = new ColorSchemeState();
        this.parentComponent = parentImmediate;
        for (int i = 0; i < this.colors.length; i++)
        {
            this.colors[i] = new ColorFormat(this);
            // Each slot reports its changes through invalidate, which does not raise this scheme's
            // own counter.
            this.colors[i].changeGuard.addUnique(new ChangeListener()
            {
                @Override
                public String getDelegateId()
                {
                    return "Aspose.Slides.Theme.ColorScheme.OnColorSchemeChanged()";
                }

                @Override
                public void invoke()
                {
                    ColorScheme.this.invalidate();
                }
            });
        }
    }

    @Override
    public final IColorFormat getByColorSchemeIndex(byte index)
    {
        // The byte is read as unsigned, so (byte) -1 becomes 255, falls outside the twelve slots
        // and yields null rather than an exception.
        int n = (index & 0xFF) - 0;
        if (n >= 0 && n < this.colors.length)
        {
            return this.colors[n];
        }
        return null;
    }

    @Override
    public final IColorFormat getDark1()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Dark1);
    }

    @Override
    public final IColorFormat getLight1()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Light1);
    }

    @Override
    public final IColorFormat getDark2()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Dark2);
    }

    @Override
    public final IColorFormat getLight2()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Light2);
    }

    @Override
    public final IColorFormat getAccent1()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Accent1);
    }

    @Override
    public final IColorFormat getAccent2()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Accent2);
    }

    @Override
    public final IColorFormat getAccent3()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Accent3);
    }

    @Override
    public final IColorFormat getAccent4()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Accent4);
    }

    @Override
    public final IColorFormat getAccent5()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Accent5);
    }

    @Override
    public final IColorFormat getAccent6()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Accent6);
    }

    @Override
    public final IColorFormat getHyperlink()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.Hyperlink);
    }

    @Override
    public final IColorFormat getFollowedHyperlink()
    {
        return this.getByColorSchemeIndex(ColorSchemeIndex.FollowedHyperlink);
    }

    @Override
    public final IBaseSlide getSlide()
    {
        return null;
    }

    @Override
    public final IPresentation getPresentation()
    {
        return this.getComponent().getPresentation();
    }

    final String getName()
    {
        return this.name;
    }

    final void setName(final String value)
    {
        this.name = value;
        this.incrementVersion();
    }

    final ColorSchemeState getState()
    {
        return this.state;
    }

    final void copyFrom(final ColorScheme source)
    {
        // Walks the source's slots and writes into the same index here, so the source must not
        // have more slots than this scheme; both have twelve when built by the constructor.
        for (int i = 0; i < source.colors.length; i++)
        {
            this.colors[i].copyFrom((IColorFormat) source.colors[i]);
        }
        this.name = source.name;
        this.getState().copyFrom(source.getState());
        // Bumped after all fields are copied, so the final notification sees the whole copy in
        // place.
        this.incrementVersion();
    }

    final void loadFrom(final IColorSchemeEffectiveData source)
    {
        for (int i = 0; i < this.colors.length; i++)
        {
            // Each slot takes the media color that the effective scheme resolves for its index;
            // the name and state are taken over next, and the version counter is left unchanged.
            this.colors[i].setMediaColor(((EffectiveColorScheme)source).resolveColor((byte) i).getMediaColor());
        }
        if (ObjectCasts.isInstanceOf(source, EffectiveColorScheme.class))
        {
            final EffectiveColorScheme effective = (EffectiveColorScheme) source;
            this.name = effective.getName();
            this.getState().copyFrom(effective.themeExtraData);
        }
        else
        {
            throw new NotImplementedException();
        }
    }

    @Override
    public final ParentContainer getParent_Immediate()
    {
        return this.parentComponent;
    }

    final IPresentationComponent getComponent()
    {
        // Only a found component is kept; if the search yields null, it runs again on the next
        // call.
        if (this.presentationComponent == null)
        {
            // A one-element array serves as the out parameter of the ancestor search.
            IPresentationComponent[] presentationComponent = {this.presentationComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parentComponent,
                    presentationComponent);
            this.presentationComponent = presentationComponent[0];
        }
        return this.presentationComponent;
    }

    private void incrementVersion()
    {
        ++this.version;
        this.invalidate();
    }

    private void invalidate()
    {
        // Clearing the cache forces getVersion to re-add the slot versions on its next call.
        this.cachedVersion = 0L;
        final ColorSchemeChangeCallback notifier = this.changeCallback;
        // Subscribers are notified only when at least one is registered.
        if (notifier != null && !this.changeGuard.isEmpty())
        {
            notifier.invoke();
        }
    }

    final long getVersion()
    {
        if ((this.cachedVersion & 0xFFFFFFFFL) == 0x0L)
        {
            this.cachedVersion = this.version;
            for (final ColorFormat color : this.colors)
            {
                // The sum is kept to unsigned 32 bits. With version 3 and twelve slots at version
                // 1 the total is 15. A total that wraps to exactly 0 reads as stale and is rebuilt
                // on every call.
                this.cachedVersion = (this.cachedVersion & 0xFFFFFFFFL) + (color.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
        }
        return this.cachedVersion;
    }

    /**
     * Dispatcher set up by changeGuard's initializer; it has no initializer of its own, so the
     * assignment made there stays in place before the constructor body runs.
     */
    private ColorSchemeChangeCallback changeCallback;

    final DelegateList<ColorSchemeChangeCallback> changeGuard = new DelegateList<ColorSchemeChangeCallback>()
    {
        {
            // Runs while changeGuard is initialized and points changeCallback at a loop that
            // invokes each registered non-null subscriber in list order.
            ColorScheme.this.changeCallback = new ColorSchemeChangeCallback()
            {
                @Override
                public void invoke()
                {
                    for (ColorSchemeChangeCallback v : items)
                    {
                        if (v != null)
                        {
                            v.invoke();
                        }
                    }
                }
            };
        }
    };
}
