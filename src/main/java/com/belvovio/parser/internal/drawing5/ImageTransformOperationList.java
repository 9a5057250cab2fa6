package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Wraps a shared operation list and keeps a change version for it. Adds go through the Add-style
 * methods; the typed addXxxEffect factories always throw.
 */
class ImageTransformOperationList implements IImageTransformOperationCollection, IChildComponent {
    private final List<IImageTransformOperation> operations;
    private long version;
    private ParentContainer owner;
    private IPresentationComponent component;

    ImageTransformOperationList(ParentContainer owner, List<IImageTransformOperation> operations) {
        this.owner = owner;
        this.operations = operations;
    }

    /**
     * Used only for EMPTY, which has no owner. Its parent lookups therefore start from null.
     */
    private ImageTransformOperationList() {
        operations = new List<IImageTransformOperation>();
    }

    @Override
    public final IImageTransformOperation get_Item(int index) {
        return operations.get_Item(index);
    }

    @Override
    public final void removeAt(int index) {
        // Before a removal or clear, the own counter is first set to the aggregate version, which
        // includes the operations' versions, and then incremented. This keeps the aggregate moving
        // forward even after the contributing operations leave the list.
        version = getVersion();
        incrementVersion();
        operations.removeAt(index);
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IAlphaBiLevel addAlphaBiLevelEffect(float threshold) {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IAlphaCeiling addAlphaCeilingEffect() {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IAlphaFloor addAlphaFloorEffect() {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IAlphaInverse addAlphaInverseEffect() {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IAlphaModulate addAlphaModulateEffect() {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IAlphaModulateFixed addAlphaModulateFixedEffect(float amount) {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IAlphaReplace addAlphaReplaceEffect(float alpha) {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IBiLevel addBiLevelEffect(float threshold) {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IBlur addBlurEffect(double radius, boolean grow) {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IColorChange addColorChangeEffect() {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IColorReplace addColorReplaceEffect() {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IDuotone addDuotoneEffect() {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IFillOverlay addFillOverlayEffect() {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IGrayScale addGrayScaleEffect() {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final IHSL addHSLEffect(float hue, float saturation, float luminance) {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final ILuminance addLuminanceEffect(float brightness, float contrast) {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    /**
     * Instead of calling this method, use [void Add(IImageTransformOperation
     * operation)] with operation pre-created on wrapper's level
     */
    @Override
    public final ITint addTintEffect(float hue, float amount) {
        throw new InvalidOperationException(
                "Insetad of calling this method, use void Add(IImageTransformOperation operation) with operation pre-created on wrapper's level");
    }

    @Override
    public final int size() {
        return operations.size();
    }

    @Override
    public final boolean isReadOnly() {
        return operations.isReadOnly();
    }

    /**
     * Adding increments only the own counter; the added operation's version joins the sum through
     * getVersion.
     */
    public void addOperation(IImageTransformOperation operation) {
        addOperationInternal(operation);
    }

    final void addOperationInternal(IImageTransformOperation operation) {
        operations.addItem(operation);
        incrementVersion();
    }

    @Override
    public final void clear() {
        version = getVersion();
        incrementVersion();
        operations.clear();
    }

    public boolean containsOperation(IImageTransformOperation operation) {
        return containsOperationInternal(operation);
    }

    final boolean containsOperationInternal(IImageTransformOperation operation) {
        return operations.containsItem(operation);
    }

    public void copyOperationsTo(IImageTransformOperation[] array, int index) {
        operations.copyToTArray(array, index);
    }

    public boolean removeOperation(IImageTransformOperation operation) {
        version = getVersion();
        incrementVersion();
        return operations.removeItem(operation);
    }

    final boolean removeOperationInternal(IImageTransformOperation operation) {
        version = getVersion();
        incrementVersion();
        return operations.removeItem(operation);
    }

    @Override
    public final IGenericEnumerator<IImageTransformOperation> iterator() {
        return operations.iterator();
    }

    /**
     * Each description is followed by ';', so two operations give "d1;d2;" and an empty list gives
     * "".
     */
    final String buildDescription(IBaseSlide slide, RenderContext3 context) {
        TextBuilder2 sb = new TextBuilder2();
        Iterator iterator = operations.iterator();
        try {
            while (iterator.hasNext()) {
                sb.append(((ImageTransformOperation) iterator.next()).getDescription(slide, context));
                sb.append(';');
            }
        } finally {
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return sb.toString();
    }

    /**
     * The input bitmap is disposed as soon as its data is copied, so the caller must not use bmp
     * afterwards. Operations run in list order, each taking the previous one's output. With no
     * operations the copied data is returned unchanged as a new bitmap.
     */
    final RasterImage2 applyTo(IBaseSlide slide, Bitmap2 bmp) {
        ImageData2 srcData = null;
        srcData = ImageData2.fromBitmap(bmp);
        bmp.dispose();
        Iterator iterator = operations.iterator();
        try {
            while (iterator.hasNext()) {
                srcData = ((ImageTransformOperation) iterator.next()).apply(srcData, slide);
            }
        } finally {
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return srcData.toBitmap();
    }

    /**
     * Aggregate version: the own counter plus every operation's version, wrapping at 2^32. For
     * example, 0xFFFFFFFF plus 2 gives 1.
     */
    @Override
    public final long getVersion() {
        long version1 = version;
        Iterator iterator = operations.iterator();
        try {
            while (iterator.hasNext()) {
                // Versions are summed as unsigned 32-bit values.
                version1 = (version1 & 0xffffffffL)
                        + (((ImageTransformOperation) iterator.next()).getVersion() & 0xffffffffL) & 0xffffffffL;
            }
        } finally {
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return version1;
    }

    private void incrementVersion() {
        version++;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return owner;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The ancestor lookup runs only while the cached component is null, so a failed lookup is
        // retried on later calls.
        if (component == null) {
            IPresentationComponent[] wrapper = new IPresentationComponent[1];
            wrapper[0] = component;
            AncestorFinder.findAncestor(IPresentationComponent.class, owner, wrapper);
            component = wrapper[0];
        }

        return component;
    }

    /**
     * Shared instance with no owner. Mutating it affects every user of EMPTY.
     */
    static final ImageTransformOperationList EMPTY = new ImageTransformOperationList();

    /**
     * The untyped collection methods cast to IImageTransformOperation, so an element of any other
     * type throws ClassCastException.
     */
    @Override
    public boolean removeItem(Object item) {
        return removeOperation((IImageTransformOperation) item);
    }

    @Override
    public void copyToTArray(Object[] array, int index) {
        copyOperationsTo((IImageTransformOperation[]) array, index);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsOperation((IImageTransformOperation) item);
    }

    @Override
    public void addItem(Object item) {
        addOperation((IImageTransformOperation) item);
    }
}
