/*
 * Holds a theme's fill, line, effect and background fill style collections and a name, and
 * produces a change fingerprint from version counters. The constructor subscribes to each
 * collection's change event so that any edit clears cachedHash. Renaming, copying, refreshing and
 * applying effective data also bump the scheme's own version. getHashCode lazily sums the scheme
 * version with each collection's version, and invalidate forwards the change to registered
 * delegates. The owning presentation component is found lazily by walking up the parent
 * containers.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Specifies theme’s format scheme, and provides access to a variety of theme
 * effect properties, such as its line, fill, text, and effect properties.
 * 
 */
public class FormatScheme implements IFormatScheme, ParentContainer
{
    /**
     * Subscribers to this scheme's changes; the callback built in this initializer calls each
     * non-null delegate held in the list.
     */
    final DelegateList<ChangeCallback2> changeNotifier = new DelegateList<ChangeCallback2>()
                    {
    
                        {
                            onChanged = new ChangeCallback2()
                            {
                                @Override
                                public void invoke()
                                {
                                    for (ChangeCallback2 changeCallback : delegates)
                                    {
                                        if (changeCallback != null)
                                            changeCallback.invoke();
                                    }
                                }
                            };
                        }
                    };
    /**
     * invalidate calls this only when it is set and at least one delegate is registered.
     */
    private ChangeCallback2 onChanged;

    private ParentContainer parent;
    private IPresentationComponent presentationComponent;
    /**
     * Starts at 1 and is incremented by every scheme-level change; it feeds getHashCode.
     */
    private long version = 1;
    /**
     * Zero means no fingerprint is cached; invalidate resets it to zero and getHashCode recomputes
     * it on demand.
     */
    private long cachedHash = 0;
    private String name;
    private FillFormatCollection fillStyles;
    private LineFormatCollection lineStyles;
    private EffectStyleCollection effectStyles;
    private FillFormatCollection backgroundFillStyles;

    FormatScheme(ParentContainer parent)
    {
        this.parent = parent;
        fillStyles = new FillFormatCollection(this);
        lineStyles = new LineFormatCollection(this);
        effectStyles = new EffectStyleCollection(this);
        backgroundFillStyles = new FillFormatCollection(this);

        // Any change in the style collections invalidates the cached hash.
        fillStyles.changeNotifier.addUnique(new FillFormatChangeListener()
                        {
                            @Override
                            public String getDelegateId()
                            {
                                // All four listeners return this same id string, and each
                                // collection registers its listener through addUnique.
                                return "Aspose.Slides.Theme.FormatScheme.OnFormatSchemeChanged()";
                            }
    
                            @Override
                            public void invoke()
                            {
                                invalidate();
                            }
                        });

            lineStyles.changedEvent.addUnique(new LineFormatChangeListener()
                    {
                        @Override
                        public String getDelegateId()
                        {
                            return "Aspose.Slides.Theme.FormatScheme.OnFormatSchemeChanged()";
                        }

                        @Override
                        public void invoke()
                        {
                            invalidate();
                        }
                    });
    
        effectStyles.changeEvent.addUnique(new EffectStyleChangeListener()
                        {
                            @Override
                            public String getDelegateId()
                            {
                                return "Aspose.Slides.Theme.FormatScheme.OnFormatSchemeChanged()";
                            }
    
                            @Override
                            public void invoke()
                            {
                                invalidate();
                            }
                        });
    
        backgroundFillStyles.changeNotifier.addUnique(new FillFormatChangeListener()
                        {
                            @Override
                            public String getDelegateId()
                            {
                                return "Aspose.Slides.Theme.FormatScheme.OnFormatSchemeChanged()";
                            }
    
                            @Override
                            public void invoke()
                            {
                                invalidate();
                            }
                        });
    
    }

    /**
     * Represents the list of fill styles for the format scheme.
     * 
     * 
     */
    @Override
    public final IFillFormatCollection getFillStyles()
    {
        return fillStyles;
    }

    /**
     * Represents the list of lines styles for the format scheme.
     * 
     * 
     */
    @Override
    public final ILineFormatCollection getLineStyles()
    {
        return lineStyles;
    }

    /**
     * Represents the list of effect styles for the format scheme.
     * 
     * 
     */
    @Override
    public final IEffectStyleCollection getEffectStyles()
    {
        return effectStyles;
    }

    /**
     * Represents the list of background fill styles for the format scheme.
     * 
     * 
     */
    @Override
    public final IFillFormatCollection getBackgroundFillStyles()
    {
        return backgroundFillStyles;
    }

    /**
     * Gets the parent slide.
     * Always returns null.
	 * 
	 * 
	 */
	@Override
	public final IBaseSlide getSlide()
    {
        return null;
    }

    /**
     * Gets the parent presentation.
     * 
     * 
     */
    @Override
    public final IPresentation getPresentation()
    {
        // Relies on getPresentationComponent finding an ancestor component; the result of that
        // lookup is cached.
        return getPresentationComponent().getPresentation();
    }

    /**
     * Gets an immediate parent object.
     * 
     * 
     */
    @Override
    public final ParentContainer getParent_Immediate()
    {
        return parent;
    }

    final IPresentationComponent getPresentationComponent()
    {
        // Walks up the parent chain only while no component is cached; a failed search leaves the
        // field null, so the search runs again on the next call.
        if (presentationComponent == null)
        {
            final IPresentationComponent[] refpresentationComponent = {presentationComponent};
            com.belvovio.parser.internal.drawing5.AncestorFinder.findAncestor(IPresentationComponent.class, parent, refpresentationComponent);
            presentationComponent = refpresentationComponent[0];
        }

        return presentationComponent;
    }

    final String getName()
    {
        return name;
    }

    final void setName(String value)
    {
        name = value;
        // A rename counts as a scheme change, so the cached fingerprint is dropped and listeners
        // are notified.
        incrementVersion();
    }

    final void refresh()
    {
        // Rebuilds the styles through OfficeThemeBuilder, then bumps the version so the
        // fingerprint reflects the new content.
        OfficeThemeBuilder.applyOfficeTheme(this);
        incrementVersion();
    }

    final void copyFrom(FormatScheme scheme)
    {
        // Each collection copy can fire that collection's listener and clear the cache; the final
        // incrementVersion covers the name, which has no listener of its own.
        fillStyles.copyFrom(scheme.fillStyles);
        lineStyles.copyFrom(scheme.lineStyles);
        effectStyles.copyFrom(scheme.effectStyles);
        backgroundFillStyles.copyFrom(scheme.backgroundFillStyles);
        name = scheme.name;
        incrementVersion();
    }

    final void applyEffectiveData(IFormatSchemeEffectiveData formatSchemeEffectiveData)
    {
        // Only FormatSchemeData is supported; any other effective-data type raises
        // NotImplementedException and changes nothing.
        if (ObjectCasts.isInstanceOf(formatSchemeEffectiveData, FormatSchemeData.class))
        {
            final FormatSchemeData formatSchemeData = (FormatSchemeData)formatSchemeEffectiveData;
            this.name = formatSchemeData.getSchemeName();
            fillStyles.copyFromEffective(formatSchemeData.fillStyles);
            lineStyles.copyFromEffective(formatSchemeData.lineStyles);
            effectStyles.copyFromEffectiveData(formatSchemeData.effectStyles);
            backgroundFillStyles.copyFromEffective(formatSchemeData.backgroundFillStyles);

            incrementVersion();
        }
        else
        {
            throw new NotImplementedException();
        }
    }

    private void incrementVersion()
    {
        version++;
        // Incrementing the version alone would leave the old sum cached, so invalidate must follow
        // it.
        invalidate();
    }

    private void invalidate()
    {
        cachedHash = 0;
        if (onChanged != null && !changeNotifier.isEmpty())
        {
            onChanged.invoke();
        }
    }

    final long getHashCode()
    {
        // Only the low 32 bits are tested; they hold the whole value because the sum below is
        // masked to 32 bits.
        if ((cachedHash & 0xffffffffL) == 0)
        {
            // Each of the five versions is masked to 32 bits, and each partial sum is masked
            // again, so the result wraps modulo 2^32; for example, versions 1, 2, 3, 4 and 5 give
            // 15. A sum that wraps to exactly zero is recomputed on every call.
            cachedHash = (((((version & 0xFFFFFFFFL) + (fillStyles.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (lineStyles.computeVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (effectStyles.calculateVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (backgroundFillStyles.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        }

        return cachedHash;
    }
}
