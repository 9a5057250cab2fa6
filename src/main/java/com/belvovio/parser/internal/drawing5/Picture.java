/*
 * Holds an image reference owned by a parent container: the image, link path and transform live in
 * a PictureState that is created lazily. Each mutator returns early when the value is unchanged;
 * otherwise it calls ensureInitialized, updates the state and calls notifyChanged, which forwards
 * to the listeners in the listeners list. The parent presentation and slide components are found
 * by walking ancestors from the immediate parent and are cached once found. The transform
 * collection and its SlidePictureData are created together on first need, the state is built from
 * them, and changes in the transform also call notifyChanged.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class Picture implements ISlidesPicture, Versioned {
    private final ParentContainer parentImmediate;
    private IPresentationComponent parentPresentationComponent;
    private ISlideComponent parentSlideComponent;
    private ImageTransformOperationCollection imageTransform;
    private SlidePictureData pictureData;
    private PictureChangeListener changeListener;
    /**
     * The initializer sets changeListener to a dispatcher that invokes each non-null listener in
     * items in order. changeListener has no initializer of its own, so the value set here is kept.
     */
    final DelegateList<PictureChangeListener> listeners = new DelegateList<PictureChangeListener>() {{
        changeListener = new PictureChangeListener() {
            @Override
            public void invoke() {
                for (PictureChangeListener listener : items) {
                    if (listener != null)
                        listener.invoke();
                }
            }
        };
    }};
    /**
     * Stays null until the first write, and while it is null the getters return defaults: version
     * 1 and a null image and link path.
     */
    private PictureState pictureState;
    /**
     * Records that the parent PVIObject has already been asked to initialize, so that request is
     * made once.
     */
    private boolean initialized;

    Picture(ParentContainer parentImmediate) {
        super();
        this.parentImmediate = parentImmediate;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parentImmediate;
    }

    @Override
    public final long getVersion() {
        if (pictureState == null)
            return 1;
        return pictureState.getVersion();
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The lookup runs only while the cache is null, so a failed lookup is retried on the next
        // call. If the ancestor found is a PVIObject that is neither a chart component nor a
        // Background, that object's own presentation component is used instead.
        if (parentPresentationComponent == null) {
            IPresentationComponent[] result = new IPresentationComponent[] { parentPresentationComponent };
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parentImmediate, result);
            parentPresentationComponent = result[0];
            if (ObjectCasts.isInstanceOf(parentPresentationComponent, PVIObject.class)
                    && !ObjectCasts.isInstanceOf(parentPresentationComponent, IChartComponent.class)
                    && !ObjectCasts.isInstanceOf(parentPresentationComponent, Background.class)) {
                parentPresentationComponent = ObjectCasts.castTo(parentPresentationComponent, PVIObject.class).getParent_IPresentationComponent();
            }
        }
        return parentPresentationComponent;
    }

    @Override
    public final IPPImage getImage() {
        return pictureState != null ? pictureState.getImage() : null;
    }

    @Override
    public final void setImage(IPPImage value) {
        // Assigning the same reference, including null over null, neither creates state nor
        // notifies listeners.
        if (ObjectUtils.isSameReference(value, getImage()))
            return;

        // The cast throws ClassCastException for any IPPImage that is not a PPImage.
        PPImage precImage = (PPImage) value;
        // An image from another presentation is rejected only when both presentations are known.
        // If either one is null, the assignment goes ahead.
        if (precImage != null && precImage.getPresentation() != null
                && getPresentation() != null
                && precImage.getPresentation() != getPresentation())
            throw new PptxEditException("Can't assign an image from the other presentation.");

        // Initialization must run before the state is changed, so the parent is initialized first.
        ensureInitialized();
        getPictureState().setImage((PPImage) value);
        notifyChanged();
    }

    @Override
    public final String getLinkPathLong() {
        return pictureState != null ? pictureState.getLinkPath() : null;
    }

    @Override
    public final void setLinkPathLong(String value) {
        if (StringHelper.areEqual(value, getLinkPathLong()))
            return;

        ensureInitialized();
        // The public setter uses setLinkPathChecked, while the package setter below uses
        // setLinkPath. Their getters also differ: getLinkPath here and getLinkPathValue there.
        getPictureState().setLinkPathChecked(value);
        notifyChanged();
    }

    final String getLinkPath() {
        return pictureState != null ? pictureState.getLinkPathValue() : null;
    }

    final void setLinkPath(String value) {
        if (StringHelper.areEqual(value, getLinkPath()))
            return;

        ensureInitialized();
        getPictureState().setLinkPath(value);
        notifyChanged();
    }

    @Override
    public final IImageTransformOperationCollection getImageTransform() {
        // Reading the transform creates the transform and the picture data if they do not exist
        // yet.
        return getOrCreateTransform();
    }

    @Override
    public final IPresentation getPresentation() {
        return getParent_IPresentationComponent() != null
                ? getParent_IPresentationComponent().getPresentation()
                : null;
    }

    final SlidePictureData getPictureData() {
        // pictureData is created together with the transform, so this call makes sure it is
        // non-null.
        getOrCreateTransform();
        return pictureData;
    }

    final void reset() {
        // Returns early when no state exists, so a reset never creates state.
        if (pictureState == null)
            return;

        ensureInitialized();
        getPictureState().reset();
        notifyChanged();
    }

    final void loadFrom(Picture source) {
        // The copy is skipped only when neither picture has state. If the source has none but this
        // one does, the state is still loaded from it.
        if (this.pictureState == null && source.pictureState == null)
            return;

        ensureInitialized();
        getPictureState().loadFrom(source);
        notifyChanged();
    }

    /**
     * Unlike the overload above, this one always creates state.
     */
    final void loadFrom(IPictureEffectiveData source) {
        ensureInitialized();
        getPictureState().loadFrom(source);
        notifyChanged();
    }

    final ImageDecodedEvent renderImage(
            ShapeRenderContext shapeRenderContext,
            SizeF2 renderSize,
            RenderOptions renderOptions,
            IBaseSlide slide,
            boolean applyTransform) {

        // The state is initialized before rendering, and renderSize is converted with toSizeF.
        ensureInitialized();
        return getPictureState().renderImage(shapeRenderContext, renderSize.toSizeF(),
                renderOptions, slide, applyTransform);
    }

    private void notifyChanged() {
        // The dispatcher runs only when at least one listener is registered.
        PictureChangeListener listener = this.changeListener;
        if (listener != null && !this.listeners.isEmpty())
            listener.invoke();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(obj, this))
            return true;

        Picture other = ObjectCasts.castTo(obj, Picture.class);
        if (other == null)
            return false;

        // Equality depends only on the two states as judged by PictureState.areEquivalent. The
        // parents are not compared.
        return PictureState.areEquivalent(this.pictureState, other.pictureState);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public final IBaseSlide getSlide() {
        // Uses the same cached ancestor walk as getParent_IPresentationComponent, here for the
        // slide component, and casts its slide to BaseSlide.
        if (this.parentSlideComponent == null) {
            ISlideComponent[] result = new ISlideComponent[] { this.parentSlideComponent };
            AncestorFinder.findAncestor(ISlideComponent.class, this.parentImmediate, result);
            this.parentSlideComponent = result[0];
            if (ObjectCasts.isInstanceOf(this.parentSlideComponent, PVIObject.class)
                    && !ObjectCasts.isInstanceOf(this.parentSlideComponent, IChartComponent.class)
                    && !ObjectCasts.isInstanceOf(this.parentSlideComponent, Background.class)) {
                this.parentSlideComponent = ObjectCasts.castTo(this.parentSlideComponent, PVIObject.class).getParent_ISlideComponent();
            }
        }
        return this.parentSlideComponent != null ? (BaseSlide) this.parentSlideComponent.getSlide() : null;
    }

    private ImageTransformOperationCollection getOrCreateTransform() {
        if (this.imageTransform == null) {
            this.imageTransform = new ImageTransformOperationCollection(this);
            this.pictureData = new SlidePictureData(this);
            // Registered through addUnique with a fixed delegate id, so changes in the transform
            // reach notifyChanged and, from there, this picture's listeners.
            this.imageTransform.listeners.addUnique(new ChangeListener2() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Picture.OnPictureChanged()";
                }

                @Override
                public void invoke() {
                    notifyChanged();
                }
            });
        }
        return this.imageTransform;
    }

    private PictureState getPictureState() {
        // Arguments are evaluated left to right, so getOrCreateTransform runs before pictureData
        // is read, and the state never receives a null pictureData.
        if (pictureState == null)
            pictureState = new PictureState(getOrCreateTransform(), pictureData);
        return this.pictureState;
    }

    private void ensureInitialized() {
        // The state is created on every call, but the parent is initialized only the first time,
        // and only when the parent is a PVIObject.
        getPictureState();
        if (!initialized) {
            if (ObjectCasts.isInstanceOf(this.parentImmediate, PVIObject.class)) {
                ((PVIObject) this.parentImmediate).ensureInitialized();
            }
            initialized = true;
        }
    }
}
