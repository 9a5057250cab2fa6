/*
 * Base for model objects that defer building a backing real object until a value actually needs
 * storing. ensureInitialized runs onInitialize once, creates the real object through
 * createRealObject, then makes sure the original parent chain is initialized as well. getValue
 * reads through a PropertyAccessor or falls back to its default, and setValue first calls
 * updateIfChanged, which initializes only when the value differs from the default. Version,
 * equality and hashing are delegated to the real object when it exists. Parent lookups search
 * ancestors through AncestorFinder and cache the result until clearParentCache.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Represents a base documents object in the Presentations model.
 */
public abstract class PVIObject implements ISlideComponent, Versioned
{
    /**
     * Null until ensureInitialized; it may be this object itself, which equals and hashCode handle
     * specially.
     */
    private Object realObject;

    /**
     * Guards onInitialize so it runs once; cleared when the real object is set to null.
     */
    private boolean initialized;

    /**
     * Set once the original parent has been initialized; never reset, even when the real object is
     * cleared.
     */
    private boolean parentsResolved;

    private ParentContainer parentImmediate;

    /**
     * Fixed at construction; the initialization chain follows it even after setParentImmediate
     * changes the immediate parent.
     */
    private final ParentContainer originalParent;

    private IPresentationComponent parentPresentationComponent;

    private ISlideComponent parentSlideComponent;

    PVIObject(ParentContainer parentImmediate)
    {
        this.parentImmediate = parentImmediate;
        this.originalParent = parentImmediate;
    }

    final boolean hasRealObject()
    {
        return this.realObject != null;
    }

    final Object getRealObject()
    {
        return this.realObject;
    }

    /**
     * Setting null clears initialized, so the next ensureInitialized runs onInitialize again
     * before recreating the object.
     */
    final void setRealObject(Object value)
    {
        this.realObject = value;

        if (value == null)
        {
            this.initialized = false;
        }
    }

    final void ensureInitialized()
    {
        if (!this.hasRealObject())
        {
            // onInitialize runs before createRealObject, so subclass setup is in place when the
            // real object is built.
            this.initialize();
            this.realObject = this.createRealObject();
        }

        if (!this.parentsResolved)
        {
            // Initializing the original parent first means a child never has a real object while
            // its PVIObject parent lacks one.
            if (ObjectCasts.isInstanceOf(this.originalParent, PVIObject.class))
            {
                ((PVIObject)this.originalParent).ensureInitialized();
            }

            this.parentsResolved = true;
        }
    }

    /**
     * Initializes only when the object is not fully set up and the value differs; e.g. null to "x"
     * initializes, while null to null or equal values do nothing.
     */
    final <T> void updateIfChanged(T oldValue, T value)
    {
        if (!this.hasRealObject() || !this.parentsResolved)
        {
            if ((oldValue == null && value != null) || (oldValue != null && !oldValue.equals(value)))
            {
                this.ensureInitialized();
            }
        }
    }

    final void initialize()
    {
        if (!this.initialized)
        {
            // The flag is set before the hook so a re-entrant initialize call does not run
            // onInitialize twice.
            this.initialized = true;
            this.onInitialize();
        }
    }

    /**
     * Get the immediate parent of this object.
     */
    @Override
    public ParentContainer getParent_Immediate()
    {
        return this.parentImmediate;
    }

    final void setParentImmediate(ParentContainer value)
    {
        this.parentImmediate = value;
    }

    /**
     * Gets the version.
     */
    @Override
    public long getVersion()
    {
        // Uninitialized objects report version 1; otherwise the real object must implement
        // Versioned or the cast throws ClassCastException.
        if (!this.hasRealObject())
        {
            return 1;
        }
        else
        {
            return ((Versioned)this.getRealObject()).getVersion();
        }
    }

    final void clearParentCache()
    {
        this.parentPresentationComponent = null;
        this.parentSlideComponent = null;
    }

    /**
     * Gets the top-level presentation component.
     */
    @Override
    public IPresentationComponent getParent_IPresentationComponent()
    {
        // A null result is not cached, so when no ancestor exists the search repeats on every
        // call.
        if (this.parentPresentationComponent == null)
        {
            IPresentationComponent[] result = {this.parentPresentationComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parentImmediate, result);
            this.parentPresentationComponent = result[0];

            // A PVIObject ancestor other than a chart component or background forwards to its own
            // lookup, walking up to the topmost matching ancestor.
            if (ObjectCasts.isInstanceOf(this.parentPresentationComponent, PVIObject.class)
                    && !ObjectCasts.isInstanceOf(this.parentPresentationComponent, IChartComponent.class)
                    && !ObjectCasts.isInstanceOf(this.parentPresentationComponent, Background.class))
            {
                this.parentPresentationComponent = ObjectCasts.safeCast(
                        this.parentPresentationComponent,
                        PVIObject.class).getParent_IPresentationComponent();
            }
        }

        return this.parentPresentationComponent;
    }

    /**
     * Gets the top-level slide component (parent)
     */
    public ISlideComponent getParent_ISlideComponent()
    {
        if (this.parentSlideComponent == null)
        {
            ISlideComponent[] result = {this.parentSlideComponent};
            AncestorFinder.findAncestor(ISlideComponent.class, this.parentImmediate, result);
            this.parentSlideComponent = result[0];

            // Same upward forwarding as for presentation components, applied to slide components.
            if (ObjectCasts.isInstanceOf(this.parentSlideComponent, PVIObject.class)
                    && !ObjectCasts.isInstanceOf(this.parentSlideComponent, IChartComponent.class)
                    && !ObjectCasts.isInstanceOf(this.parentSlideComponent, Background.class))
            {
                this.parentSlideComponent = ObjectCasts.safeCast(
                        this.parentSlideComponent,
                        PVIObject.class).getParent_ISlideComponent();
            }
        }

        return this.parentSlideComponent;
    }

    /**
     * Gets the BaseSlide which the shape belongs to.
     */
    @Override
    public BaseSlide getSlide()
    {
        // Returns null when no slide component ancestor is found.
        ISlideComponent component = ObjectCasts.safeCast(this.getParent_ISlideComponent(), ISlideComponent.class);
        return (component != null)
                ? (BaseSlide)component.getSlide()
                : null;
    }

    /**
     * Gets the Presentation which the shape belongs to.
     */
    @Override
    public Presentation getPresentation()
    {
        IPresentationComponent component = ObjectCasts.safeCast(this.getParent_IPresentationComponent(), IPresentationComponent.class);
        return (component != null)
                ? (Presentation)component.getPresentation()
                : null;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Non-PVIObject arguments are never equal; otherwise comparison delegates to whichever
        // side has a distinct real object.
        PVIObject other = ObjectCasts.safeCast(obj, PVIObject.class);

        if (other == null)
        {
            return false;
        }

        if (this.hasRealObject())
        {
            if (this.getRealObject() != this)
            {
                return this.getRealObject().equals(other);
            }
            else
            {
                // A real object that is this object falls back to reference identity.
                return super.equals(obj);
            }
        }
        else if (other.hasRealObject())
        {
            return other.getRealObject().equals(this);
        }

        // Two objects that both lack a real object compare equal.
        return true;
    }

    @Override
    public int hashCode()
    {
        // Delegates to a distinct real object; otherwise uses the identity hash.
        if (this.hasRealObject() && this.getRealObject() != this)
        {
            return this.getRealObject().hashCode();
        }

        return super.hashCode();
    }

    /**
     * Performs additional custom initialization.
     */
    void onInitialize()
    {
    }

    /**
     * Supplied by subclasses; called only from ensureInitialized when no real object exists.
     */
    abstract Object createRealObject();

    final <TProperty, TRealObject> TProperty getValue(PropertyAccessor<TProperty, TRealObject> accessor)
    {
        if (this.hasRealObject())
        {
            // Unchecked cast: the real object must be of the accessor's real-object type or the
            // getter call throws ClassCastException.
            return accessor.getter.invoke((TRealObject)this.getRealObject());
        }
        else
        {
            return accessor.defaultValue;
        }
    }

    final <TProperty, TRealObject> boolean setValue(
            PropertyAccessor<TProperty, TRealObject> accessor,
            TProperty value)
    {
        // The accessor's default stands in for the old value, so setting the default on an
        // uninitialized object creates nothing and returns false.
        this.updateIfChanged(accessor.defaultValue, value);

        if (this.hasRealObject())
        {
            accessor.setter.set(value, (TRealObject)this.getRealObject());

            return true;
        }
        else
        {
            return false;
        }
    }
}
