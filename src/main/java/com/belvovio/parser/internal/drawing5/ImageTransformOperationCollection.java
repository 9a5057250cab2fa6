/*
 * Keeps an ordered list of image transform operations for a parent container and backs it with an
 * ImageTransformOperationList that the add, remove and clear paths reach through getList(). Reads
 * such as get_Item, size and iterator call initialize() and then use the local operationList.
 * createRealObject builds the ImageTransformOperationList from that same operationList. Each add
 * method creates an operation owned by this collection, appends it, and subscribes a change
 * delegate to the operation's ChangeEvent, so later edits to the operation raise notifyChanged
 * here. notifyChanged passes changes on to the listeners held in delegateList. describe and
 * applyTo use ImageTransformOperationList.EMPTY when no real object exists yet.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.api.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.core.api.drawing5.internal.runtime.ObjectExt;
import com.belvovio.parser.internal.core.api.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Represents a collection of image transform operation objects.
*/
public final class ImageTransformOperationCollection extends PVIObject
	implements IImageTransformOperationCollection
{
    /**
     * Assigned only in onInitialize, so every method that reads it calls initialize() first.
     * createRealObject also passes this list to the ImageTransformOperationList it builds.
     */
    private List<IImageTransformOperation> operationList;

    ImageTransformOperationCollection(ParentContainer parentImmediate)
	{
		super(parentImmediate);
	}

    /**
     * Gets the operation at the specified index.
     *
     * @param index The zero-based index of the operation.
     * @return The operation at the specified index.
     */
    @Override
    public final IImageTransformOperation get_Item(int index)
    {
        // initialize() must come before the read, because operationList stays null until
        // onInitialize assigns it. This method does no bounds check of its own; the index goes
        // straight to List.get_Item.
        this.initialize();
        return this.operationList.get_Item(index);
    }

    /**
     * Gets the number of elements contained in the collection.
     *
     * @return The number of elements contained in the collection.
     */
    @Override
    public final int size()
    {
        // Same initialize-then-delegate pattern as get_Item. An untouched collection reports the
        // size of the list that onInitialize just created.
        this.initialize();
        return this.operationList.size();
    }

    /**
     * Gets a value indicating whether the collection is read-only.
     *
     * @return true if the collection is read-only; false otherwise.
     */
    @Override
    public final boolean isReadOnly()
    {
        this.initialize();
        return this.operationList.isReadOnly();
    }

    /**
     * Removes the element at the specified index of the collection.
     *
     * @param index The zero-based index of the element to remove.
     */
    @Override
    public final void removeAt(int index)
    {
        // Without a real object nothing can be removed, so every index is treated as out of range.
        // The collection is not initialized just to fail.
        if (this.hasRealObject())
        {
            this.getList().removeAt(index);
            // The notification runs only after removeAt returns. If removeAt throws, no
            // notification is sent.
            this.notifyChanged();
        }
        else
        {
            throw new ArgumentOutOfRangeException("index");
        }
    }

    /**
     * The single listener used by notifyChanged. It is assigned inside the delegateList
     * initializer below. The field has no initializer of its own and is declared before
     * delegateList, so that assignment is not overwritten.
     */
    private ChangeListener2 changeListener;
    /**
     * An anonymous DelegateList subclass whose instance initializer creates changeListener as a
     * side effect when this field is initialized. Registering listeners in delegateList is what
     * turns the notifications of this collection into calls.
     */
    final DelegateList<ChangeListener2> delegateList = new DelegateList<ChangeListener2>() {{
        changeListener = new ChangeListener2() {
            @Override
            public void onChanged() {
                // Every non-null entry is called in list order. Null entries are skipped rather
                // than stopping the loop.
                for(ChangeListener2 listener : items)
                    if (listener != null)
                        listener.onChanged();

            }
        };
    }};

    /**
     * Creates an alpha bi-level effect.
     *
     * @param threshold The threshold.
     * @return A new AlphaBiLevel instance.
     */
    @Override
    public final IAlphaBiLevel addAlphaBiLevelEffect(float threshold)
    {
        // Runs before getList() on every add path, as do the hasRealObject checks elsewhere, so
        // the cast in getList has a real object to work on.
        ensureInitialized();
        // The effect receives this collection as its owner. ImageTransformOperationFactory builds
        // the same types with null instead.
        AlphaBiLevel effect = new AlphaBiLevel(threshold, this);

        // The effect is appended at the end, so operations are kept in the order they were added.
        getList().addOperationInternal(effect);

        // After this subscription, property changes on the returned effect call notifyChanged on
        // this collection. Every add method below repeats the same add, subscribe and notify
        // sequence.
        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                // The id string is the same in every delegate this class creates, including the
                // ones built in clear and removeOperation only to be passed to remove.
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        // One notification for the add itself. It is separate from the subscription, which only
        // covers later edits to the effect.
        notifyChanged();
        return effect;
    }

    /**
     * Creates an alpha ceiling effect.
     *
     * @return A new AlphaCeiling instance.
     */
    @Override
    public final IAlphaCeiling addAlphaCeilingEffect()
    {
        ensureInitialized();
        AlphaCeiling effect = new AlphaCeiling(this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates an alpha floor effect.
     *
     * @return A new AlphaFloor instance.
     */
    @Override
    public final IAlphaFloor addAlphaFloorEffect()
    {
        ensureInitialized();
        AlphaFloor effect = new AlphaFloor(this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates an alpha inverse effect.
     *
     * @return A new AlphaInverse instance.
     */
    @Override
    public final IAlphaInverse addAlphaInverseEffect()
    {
        ensureInitialized();
        AlphaInverse effect = new AlphaInverse(this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates an alpha modulate effect.
     *
     * @return A new AlphaModulate instance.
     */
    @Override
    public final IAlphaModulate addAlphaModulateEffect()
    {
        ensureInitialized();
        AlphaModulate effect = new AlphaModulate(this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates an alpha modulate fixed effect.
     *
     * @param amount The amount.
     * @return A new AlphaModulateFixed instance.
     */
    @Override
    public final IAlphaModulateFixed addAlphaModulateFixedEffect(float amount)
    {
        ensureInitialized();
        // amount goes to AlphaModulateFixed unchanged; no range check happens in this collection.
        AlphaModulateFixed effect = new AlphaModulateFixed(amount, this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates an alpha replace effect.
     *
     * @param alpha The alpha value.
     * @return A new AlphaReplace instance.
     */
    @Override
    public final IAlphaReplace addAlphaReplaceEffect(float alpha)
    {
        ensureInitialized();
        AlphaReplace effect = new AlphaReplace(alpha, this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates a bi-level effect.
     *
     * @param threshold The threshold.
     * @return A new BiLevel instance.
     */
    @Override
    public final IBiLevel addBiLevelEffect(float threshold)
    {
        ensureInitialized();
        BiLevel effect = new BiLevel(threshold, this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates a blur effect.
     *
     * @param radius The blur radius.
     * @param grow The grow flag.
     * @return A new Blur instance.
     */
    @Override
    public final IBlur addBlurEffect(double radius, boolean grow)
    {
        ensureInitialized();
        // Both radius and grow are passed through unchecked. The double radius is the only
        // non-float numeric argument among the add methods.
        Blur effect = new Blur(radius, grow, this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates a color change effect.
     *
     * @return A new ColorChange instance.
     */
    @Override
    public final IColorChange addColorChangeEffect()
    {
        ensureInitialized();
        ColorChange effect = new ColorChange(this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates a color replace effect.
     *
     * @return A new ColorReplace instance.
     */
    @Override
    public final IColorReplace addColorReplaceEffect()
    {
        ensureInitialized();
        ColorReplace effect = new ColorReplace(this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates a duotone effect.
     *
     * @return A new Duotone instance.
     */
    @Override
    public final IDuotone addDuotoneEffect()
    {
        ensureInitialized();
        Duotone effect = new Duotone(this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates a fill overlay effect.
     *
     * @return A new FillOverlay instance.
     */
    @Override
    public final IFillOverlay addFillOverlayEffect()
    {
        ensureInitialized();
        FillOverlay effect = new FillOverlay(this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates a gray scale effect.
     *
     * @return A new GrayScale instance.
     */
    @Override
    public final IGrayScale addGrayScaleEffect()
    {
        ensureInitialized();
        GrayScale effect = new GrayScale(this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates an HSL effect.
     *
     * @param hue The hue shift.
     * @param saturation The saturation shift.
     * @param luminance The luminance shift.
     * @return A new HSL instance.
     */
    @Override
    public final IHSL addHSLEffect(float hue, float saturation, float luminance)
    {
        ensureInitialized();
        // None of hue, saturation or luminance is validated here; the three values reach HSL
        // exactly as given.
        HSL effect = new HSL(hue, saturation, luminance, this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates a luminance effect.
     *
     * @param brightness The brightness shift.
     * @param contrast The contrast shift.
     * @return A new Luminance instance.
     */
    @Override
    public final ILuminance addLuminanceEffect(float brightness, float contrast)
    {
        ensureInitialized();
        Luminance effect = new Luminance(brightness, contrast, this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * Creates a tint effect.
     *
     * @param hue The tint hue.
     * @param amount The tint amount.
     * @return A new Tint instance.
     */
    @Override
    public final ITint addTintEffect(float hue, float amount)
    {
        ensureInitialized();
        Tint effect = new Tint(hue, amount, this);

        getList().addOperationInternal(effect);

        effect.ChangeEvent.share(new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        });

        notifyChanged();
        return effect;
    }

    /**
     * The cast holds because createRealObject returns an ImageTransformOperationList. Every caller
     * in this class first checks hasRealObject or calls ensureInitialized.
     */
    final ImageTransformOperationList getList()
    {
        return (ImageTransformOperationList) getRealObject();
    }

    /**
     * Adds operation to the collection.
     *
     * @param item The operation to add.
     */
    @Override
    public final void addItem(IImageTransformOperation item)
    {
        // The public entry point; all of the work happens in addOperation.
        this.addOperation(item);
    }

    final void addOperation(IImageTransformOperation item)
    {
        ensureInitialized();
        // Requires the concrete ImageTransformOperation type. Any other IImageTransformOperation
        // implementation throws ClassCastException, and a null item throws NullPointerException at
        // the parent check below.
        ImageTransformOperation itemClone = (ImageTransformOperation) item;
        // An operation that already has a parent is deep-cloned, so the instance held elsewhere is
        // neither rebound nor subscribed. A parentless operation is used as given.
        if (itemClone.getParent_IPresentationComponent() != null)
        {
            itemClone = itemClone.deepClone();
        }

        // Binds the operation, or its clone, to this collection before the subscription and the
        // append.
        itemClone.setCollection(this);

        ChangeDelegate action = new ChangeDelegate() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
            }

            @Override
            public void invoke()
            {
                ImageTransformOperationCollection.this.notifyChanged();
            }
        };

        // The subscription makes later edits to itemClone call notifyChanged on this collection.
        itemClone.ChangeEvent.share(action);

        getList().addOperationInternal(itemClone);
    }

    /**
     * Removes all operations from the collection.
     */
    @Override
    public final void clear()
    {
        // Without a real object nothing is stored, so returning early avoids creating the list and
        // sends no notification.
        if (!this.hasRealObject())
            return;

        // Iterates the real list, not operationList, so it sees exactly what the add paths
        // appended.
        Iterator iterator = this.getList().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ImageTransformOperation operation = (ImageTransformOperation) iterator.next();

                // For each operation, a new delegate carrying the shared id is built and passed to
                // ChangeEvent.remove.
                ChangeDelegate action = new ChangeDelegate() {
                    @Override
                    public String getDelegateId()
                    {
                        return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
                    }

                    @Override
                    public void invoke()
                    {
                        ImageTransformOperationCollection.this.notifyChanged();
                    }
                };

                operation.ChangeEvent.remove(action);
            }
        }
        finally
        {
            // Runs in finally, so the iterator is disposed even if a cast or remove throws partway
            // through the loop.
            if (ObjectExt.isOfType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // The list is emptied only after every operation's delegate has gone through remove. One
        // notification then covers the whole clear.
        this.getList().clear();
        this.notifyChanged();
    }

    /**
     * Checks whether the collection contains operation.
     *
     * @param item The operation to look for.
     * @return true if the operation is in the collection; false otherwise.
     */
    @Override
    public final boolean containsItem(IImageTransformOperation item)
    {
        return this.containsOperation(item);
    }

    final boolean containsOperation(IImageTransformOperation item)
    {
        // Goes through initialize() like the other reads, so a never-touched collection is
        // initialized and reports false.
        this.initialize();
        // Whether the item is found depends on the equality test of List.containsItem.
        return this.operationList.containsItem(item);
    }

    /**
     * Copies the collection to the given array.
     *
     * @param array The array to which operations should be copied.
     * @param arrayIndex The index.
     */
    @Override
    public final void copyToTArray(IImageTransformOperation[] array, int arrayIndex)
    {
        this.copyTo(array, arrayIndex);
    }

    final void copyTo(IImageTransformOperation[] array, int arrayIndex)
    {
        // array and arrayIndex are passed on unchanged; this method checks neither.
        this.initialize();
        this.operationList.copyToTArray(array, arrayIndex);
    }

    /**
     * Removes operation from the collection.
     *
     * @param item The operation to remove.
     * @return true if the operation was removed; false otherwise.
     */
    @Override
    public final boolean removeItem(IImageTransformOperation item)
    {
        return this.removeOperation(item);
    }

    final boolean removeOperation(IImageTransformOperation item)
    {
        // Stays false when no real object exists, so an uninitialized collection reports false
        // without being initialized.
        boolean result = false;
        if (this.hasRealObject())
        {
            // A new delegate with the shared id is passed to remove. The item is cast to
            // ImageTransformOperation first, so another implementation throws ClassCastException
            // even if it is not in the list.
            ChangeDelegate action = new ChangeDelegate() {
                @Override
                public String getDelegateId()
                {
                    return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
                }

                @Override
                public void invoke()
                {
                    ImageTransformOperationCollection.this.notifyChanged();
                }
            };

            ((ImageTransformOperation) item).ChangeEvent.remove(action);
            // The result comes from the real list: true only when the item was found there and
            // removed.
            result = this.getList().removeOperationInternal(item);
        }

        return result;
    }

    @Override
    public final IGenericEnumerator<IImageTransformOperation> iterator()
    {
        // Same initialize-then-delegate pattern as get_Item, returning the list's own enumerator.
        this.initialize();
        return this.operationList.iterator();
    }

    /**
     * Like iterator(), but returns the list's iteratorJava enumerator.
     */
    public final IGenericEnumerator<IImageTransformOperation> iteratorJava()
    {
        this.initialize();
        return this.operationList.iteratorJava();
    }

    final String describe(IBaseSlide slide, RenderContext3 context)
    {
        // Without a real object, the shared EMPTY list builds the description, so describing never
        // creates this collection's list.
        String result = this.hasRealObject() ? this.getList().buildDescription(slide, context) : ImageTransformOperationList.EMPTY.buildDescription(slide, context);
        return result;
    }

    final RasterImage2 applyTo(IBaseSlide slide, Bitmap2 raster)
    {
        // The same fallback for rendering: EMPTY.applyTo handles the raster when no operations
        // were ever stored.
        RasterImage2 result = this.hasRealObject() ? this.getList().applyTo(slide, raster) : ImageTransformOperationList.EMPTY.applyTo(slide, raster);
        return result;
    }

    @Override
    void onInitialize()
    {
        // Creates the backing list on first initialization. Until then operationList is null.
        this.operationList = new List<IImageTransformOperation>();
    }

    @Override
    Object createRealObject()
    {
        // Takes the immediate parent and operationList as inputs, which is why getList() and the
        // initialize-based reads work on related data.
        return new ImageTransformOperationList(this.getParent_Immediate(), this.operationList);
    }

    private void notifyChanged()
    {
        // Fires only when changeListener exists and delegateList has at least one entry. With no
        // listener registered, changes produce no calls at all.
        if (this.changeListener != null && !this.delegateList.isEmpty())
            this.changeListener.onChanged();

    }

}
