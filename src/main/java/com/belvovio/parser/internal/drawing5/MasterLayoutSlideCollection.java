/*
 * Manages the layout slides that belong to one master slide. Add and clone calls go to the
 * presentation's layout collection with this master as owner. The insert variants add first and
 * then call reorder. Reorder moves a slide inside layoutList while holding the list's sync root.
 */
package com.belvovio.parser.internal.drawing5;

public final class MasterLayoutSlideCollection extends LayoutSlideCollection implements IMasterLayoutSlideCollection
{
    MasterLayoutSlideCollection(MasterSlide parentImmediate) {
        super(parentImmediate);
    }

    @Override
    public final ILayoutSlide addClone(ILayoutSlide sourceLayout) {
        return getPresentation().getLayoutSlides().addClone(sourceLayout, (IMasterSlide) parentMasterSlide);
    }

    @Override
    public final ILayoutSlide insertClone(int index, ILayoutSlide sourceLayout) {
        // addClone places the new layout in the list. reorder then moves it to index, which is
        // checked against the size after the addition.
        ILayoutSlide slide = addClone(sourceLayout);
        reorder(index, slide);
        return slide;
    }

    @Override
    public final ILayoutSlide add(byte layoutType, String layoutName) {
        return getPresentation().getLayoutSlides().add((IMasterSlide) parentMasterSlide, layoutType, layoutName);
    }

    @Override
    public final ILayoutSlide insert(int index, byte layoutType, String layoutName) {
        ILayoutSlide slide = add(layoutType, layoutName);
        reorder(index, slide);
        return slide;
    }

    @Override
    public final void removeAt(int index) {
        // Removal is delegated to the layout itself. An invalid index fails inside get_Item.
        layoutList.get_Item(index).remove();
    }

    @Override
    public final void reorder(int index, ILayoutSlide layoutSlide) {

        // All three checks run before the list is touched, so a rejected move leaves the order
        // unchanged.
        if (index < 0 || index >= size()) {
            throw new PptxEditException("Index must lay within [0..Count-1] range.");
        }

        if (layoutSlide.getPresentation() != getPresentation()) {
            throw new PptxEditException("Trying to move layout from other presentation.");
        }

        if (layoutSlide.getMasterSlide() != (IMasterSlide) parentMasterSlide) {
            throw new PptxEditException("Trying to move layout from other collection.");
        }

        // Found before the lock is taken. Moving a slide to the position it already holds returns
        // without locking.
        int num = layoutList.indexOf(layoutSlide);

        if (index == num) {
            return;
        }

        synchronized (layoutList.getSyncRoot()) {
            if (index < num) {
                // Each element is shifted toward the old position, and the slot at index is then
                // filled. For example, moving D from 3 to 1 in [A,B,C,D] gives [A,B,B,C] and then
                // [A,D,B,C].
                for (int i = num; i > index; i--) {
                    layoutList.set_Item(i, layoutList.get_Item(i - 1));
                }
            } else {
                // Mirror case for moving right: moving A from 0 to 2 in [A,B,C] gives [B,C,C] and
                // then [B,C,A].
                for (int i = num; i < index; i++) {
                    layoutList.set_Item(i, layoutList.get_Item(i + 1));
                }
            }

            layoutList.set_Item(index, layoutSlide);
        }
    }

    @Override
    void attachLayout(ILayoutSlide slide) {
        super.attachLayout(slide);
    }
}
