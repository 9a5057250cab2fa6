/*
 * Keeps the ordered slide list of one presentation and performs every edit on it: adding empty
 * slides, cloning slides from this or another presentation, removing, reordering, and importing
 * slides from PDF or HTML. Cloning from another presentation first resolves a destination master
 * and layout, then scales the clone and refreshes its shapes. Inserting a clone at a position adds
 * it at the end and then moves it with reorder. Removal follows a fixed order: zoom frames are
 * remapped while the slide is still listed, then sections, the list and hyperlinks are updated.
 * Every add, insert and move ends with a header/footer refresh.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.diagnostics.ExceptionExt;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.drawing5.internal.io.DocumentSource;
import com.belvovio.parser.internal.drawing5.internal.io.LineReader;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.pdfobjects.DocumentReader;

import java.io.InputStream;
import java.util.Iterator;

public final class SlideCollection extends DomObject<Presentation> implements ISlideCollection {
    /**
     * Ordered backing store, where a slide's position is its index for get_Item, indexOf, reorder
     * and the HTML insert index. Every add, remove and move in this class edits this list.
     */
    final List<ISlide> slides;
    final static Slide[] EMPTY_SLIDES = new Slide[0];

    SlideCollection(Presentation parentImmediate) {
        super(parentImmediate);
        slides = new List<ISlide>();
    }

    @Override
    public final int size() {
        return slides.size();
    }

    @Override
    public final ISlide get_Item(int index) {
        return slides.get_Item(index);
    }

    @Override
    public final ISlide addClone(ISlide sourceSlide) {
        // The cast means any ISlide implementation other than Slide fails here with
        // ClassCastException.
        Slide slide = (Slide) sourceSlide;
        //check other presentation
        synchronized (presentation) {
            if (slide.getPresentation() == presentation) {
                return (Slide) SlideFactory.create(presentation, slide.getLayoutSlide(), slide);
            }
            SizeF2 src = ((SlideSize) presentation.getSlideSize()).toInternalSize().toSizeF();
            SizeF2 dest = ((SlideSize) slide.getPresentation().getSlideSize()).toInternalSize().toSizeF();
            if (src.getWidth() != dest.getWidth() || src.getHeight() != dest.getHeight()) {
                presentation.getLogger().log("The slide-size of source and of target presentation is different!", 99);
            }
            IMasterSlide cloned = ((MasterSlideCollection) presentation.getMasters()).cloneMaster(slide.getLayout().getMasterSlide(), true);
            return addClone(slide, cloned, false);
        }
    }

    @Override
    public final ISlide addClone(ISlide sourceSlide, ISection section) {
        if (sourceSlide == null) {
            throw new ArgumentNullException("sourceSlide");
        }
        if (section == null) {
            throw new ArgumentNullException("section");
        }
        // A section from elsewhere gives -1 and is rejected before any clone is made.
        int sectionIndex = presentation.getSections().indexOf(section);
        if (sectionIndex == -1) {
            throw new PptxEditException("The presentation doesn't contain the specified section.");
        }
        // Only a section that had no start slide before cloning adopts the clone as its start; an
        // existing start slide is kept.
        boolean noStartFrom = section.getStartedFromSlide() == null;
        if (sectionIndex == presentation.getSections().size() - 1) {
            ISlide clonnedSlide = addClone(sourceSlide);
            if (noStartFrom) {
                ((Section) section).setStartedFromSlide(clonnedSlide);
            }
            return clonnedSlide;
        }
        ISection nextSection = null;
        for (int k = sectionIndex + 1; k < presentation.getSections().size(); k++) {
            if (presentation.getSections().get_Item(k).getStartedFromSlide() != null) {
                nextSection = presentation.getSections().get_Item(k);
                break;
            }
        }
        if (nextSection == null) {
            ISlide clonnedSlide = addClone(sourceSlide);
            if (noStartFrom) {
                ((Section) section).setStartedFromSlide(clonnedSlide);
            }
            return clonnedSlide;
        }
        // The clone takes over this index, so the next section's old first slide moves one place
        // right.
        int nextSectionStart = slides.indexOf(nextSection.getStartedFromSlide());
        ISlide clonnedSlide = this.insertClone(nextSectionStart, sourceSlide);
        if (noStartFrom) {
            ((Section) section).setStartedFromSlide(clonnedSlide);
        }
        return clonnedSlide;
    }

    @Override
    public final ISlide insertClone(int index, ISlide sourceSlide) {
        ISlide slide = this.addClone(sourceSlide);
        reorder(index, slide);
        return slide;
    }

    @Override
    public final ISlide addEmptySlide(ILayoutSlide layout) {
        Slide slide = createEmptySlide(layout);
        appendSlide(slide);
        return slide;
    }

    @Override
    public final ISlide insertEmptySlide(int index, ILayoutSlide layout) {
        Slide slide = createEmptySlide(layout);
        insertSlide(index, slide);
        return slide;
    }

    /**
     * Both checks run before presentation.newSlide, so no slide is created when the layout is null
     * or belongs to another presentation.
     */
    private Slide createEmptySlide(ILayoutSlide layout) {
        if (layout == null) {
            throw new ArgumentNullException("layout");
        }
        if (layout.getPresentation() != presentation) {
            throw new PptxEditException("Layout from other presentation specified.");
        }
        Slide slide = createSlide();
        slide.setLayoutSlide(layout);
        return slide;
    }

    final Slide createSlide() {
        return presentation.newSlide();
    }

    @Override
    public final ISlide addClone(ISlide sourceSlide, ILayoutSlide destLayout) {
        if (destLayout.getPresentation() != presentation) {
            throw new PptxEditException("Layout must belong to the target presentation.");
        }
        Slide clonnedSlide = null;
        if (sourceSlide.getPresentation() != presentation) {
            clonnedSlide = (Slide) SlideFactory.create(presentation, destLayout, sourceSlide);
            clonnedSlide.setDefaultTextStyle(sourceSlide.getPresentation().getDefaultTextStyle());
            updateShapes(clonnedSlide.getShapes());
            clonnedSlide.scale(((SlideSize) presentation.getSlideSize()).toInternalSize().getWidth() / ((SlideSize) sourceSlide.getPresentation().getSlideSize()).toInternalSize().getWidth(),
                    ((SlideSize) presentation.getSlideSize()).toInternalSize().getHeight() / ((SlideSize) sourceSlide.getPresentation().getSlideSize()).toInternalSize().getHeight());
        } else {
            clonnedSlide = (Slide) SlideFactory.create(presentation, destLayout, sourceSlide);
        }
        return clonnedSlide;
    }

    /**
     * Depth-first walk over a shape collection: auto shapes are refreshed and group shapes are
     * recursed into. The iterator is disposed in finally when it implements IDisposable, as is
     * done for every iterator in this class.
     */
    final void updateShapes(IShapeCollection shapes) {
        Iterator iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                IShape shape = (IShape) iterator.next();
                if (ObjectCasts.isInstanceOf(shape, IAutoShape.class)) {
                    ((AutoShape) shape).refresh();
                }
                if (ObjectCasts.isInstanceOf(shape, IGroupShape.class)) {
                    updateShapes(((IGroupShape) shape).getShapes());
                }
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public final ISlide insertClone(int index, ISlide sourceSlide, ILayoutSlide destLayout) {
        ISlide addedSlide = this.addClone(sourceSlide, destLayout);
        reorder(index, addedSlide);
        return addedSlide;
    }

    @Override
    public final ISlide addClone(ISlide sourceSlide, IMasterSlide destMaster, boolean allowCloneMissingLayout) {
        Slide slide = (Slide) sourceSlide;
        MasterSlide destMasterSlide = (MasterSlide) destMaster;
        if (destMasterSlide.getPresentation() != presentation) {
            throw new PptxEditException("Master must belong to target presentation.");
        }
        MasterSlide srcMaster = (MasterSlide) slide.getLayout().getMasterSlide();
        // If the slide's layout is not among its master's layouts, layoutIndex ends equal to the
        // layout count, which fails the first test below and leads to the scan.
        int layoutIndex = 0;
        while (layoutIndex < srcMaster.layouts.size()) {
            if (slide.getLayout() == srcMaster.layouts.get_Item(layoutIndex)) {
                break;
            }
            layoutIndex++;
        }
        LayoutSlide destLayout = null;
        // Example: the source is layout 2 of its master, of type Title. If the destination's
        // layout 2 is also Title, it is taken without scanning; if it is Blank, the scan picks the
        // first Title layout or same-named layout.
        if (layoutIndex < srcMaster.layouts.size() && layoutIndex < destMasterSlide.layouts.size() && destMasterSlide.layouts.get_Item(layoutIndex).getLayoutType() == slide.getLayout().getLayoutType()) {
            destLayout = (LayoutSlide) destMasterSlide.layouts.get_Item(layoutIndex);
        } else {
            for (int k = 0; k < destMasterSlide.layouts.size(); k++) {
                if (slide.getLayout().getLayoutType() == destMasterSlide.layouts.get_Item(k).getLayoutType() || StringHelper.equals(slide.getLayout().getName(), destMasterSlide.layouts.get_Item(k).getName())) {
                    destLayout = (LayoutSlide) destMasterSlide.layouts.get_Item(k);
                    break;
                }
            }
        }
        if (destLayout == null) {
            if (!allowCloneMissingLayout) {
                throw new PptxEditException(StringHelper.format("Layout slide with \"{0}\" layout type or name \"{1}\" not found for specified Master slide. ", new Object[]{EnumHelper.format(SlideLayoutType.class, slide.getLayout().getLayoutType()), slide.getLayout().getName()}));
            }
            ILayoutSlide layoutSlide = presentation.getLayoutSlides().addClone(slide.getLayout(), destMasterSlide);
            destLayout = (LayoutSlide) layoutSlide;
        }
        // Delegating to the layout overload gives slides from another presentation the text style,
        // refresh and scaling steps.
        return addClone(slide, destLayout);
    }

    @Override
    public final ISlide insertClone(int index, ISlide sourceSlide, IMasterSlide destMaster, boolean allowCloneMissingLayout) {
        ISlide addedSlide = this.addClone(sourceSlide, destMaster, allowCloneMissingLayout);
        reorder(index, addedSlide);
        return addedSlide;
    }

    /**
     * appendSlide and insertSlide each refresh header/footer data after changing the list.
     */
    final void appendSlide(ISlide slide) {
        slides.addItem(slide);
        updateHeaderFooter();
    }

    final void insertSlide(int index, ISlide slide) {
        slides.insertItem(index, slide);
        updateHeaderFooter();
    }

    /**
     * Empties the list without refreshing header/footer data and without detaching the slides from
     * their parent.
     */
    final void clearSlides() {
        slides.clear();
    }

    /**
     * Remaps zoom frames inside a group shape.
     * Nested group shapes are also considered (recursively)
     */
    private void remapGroupZoomFrames(GroupShape shape, ISlide clearingSlide, ISlide oldSlide) {
        // Nested groups are processed before the member itself is checked. When remapZoomFrame
        // removes member k, the later members shift down one place, so k is decreased to visit the
        // new occupant of k.
        for (int k = 0; k < shape.getShapes().size(); k++) {
            if (ObjectCasts.isInstanceOf(shape.getShapes().get_Item(k), GroupShape.class)) {
                remapGroupZoomFrames((GroupShape) shape.getShapes().get_Item(k), clearingSlide, oldSlide);
            }
            if (remapZoomFrame(shape.getShapes().get_Item(k), clearingSlide, oldSlide)) {
                --k;
            }
        }
    }

    /**
     * Remaps the section zoom frame and summary zoom frames, or removes zoom frames pointing to the removed slide.
     * Returns true if the shape was removed.
     */
    private boolean remapZoomFrame(IShape shape, ISlide clearingSlide, ISlide oldSlide) {
        // Must run while oldSlide is still in slides, because indexOf(oldSlide) + 1 then names its
        // successor, which becomes the new start of a multi-slide section. Shape types are tested
        // in the order summary zoom, section zoom, plain zoom, and only the first matching branch
        // runs.
        if (ObjectCasts.isInstanceOf(shape, SummaryZoomFrame.class)) {
            ISection oldSection = ((SectionCollection) presentation.getSections()).findSectionByStartSlide(oldSlide);
            if (oldSection != null) {
                ISummaryZoomSectionCollection oldSummaryZoomSections = ((SummaryZoomFrame) shape).getSummaryZoomCollection();
                for (int i = 0; i < oldSummaryZoomSections.size(); i++) {
                    // Sections are matched by section id, not by reference.
                    if (Guid.areEqual(((Section) oldSummaryZoomSections.get_Item(i).getTargetSection()).getSectionId(), ((Section) oldSection).getSectionId())) {
                        ISectionSlideCollection oldSectionList = oldSection.getSlidesListOfSection();
                        if (oldSection.getStartedFromSlide() == oldSlide) {
                            // A section holding only the removed slide is dropped from the
                            // summary, and once the summary has no sections left, the whole frame
                            // is taken off the slide that holds it.
                            if (oldSectionList.size() == 1) {
                                oldSummaryZoomSections.removeSummaryZoomSection(oldSection);
                                if (oldSummaryZoomSections.size() == 0) {
                                    clearingSlide.getShapes().remove(shape);
                                    return true;
                                }
                            } else {
                                ((Section) oldSection).setStartedFromSlide(slides.get_Item(indexOf(oldSlide) + 1));
                                oldSummaryZoomSections.get_Item(i).setTargetSection(oldSection);
                                ((SummaryZoomSection) oldSummaryZoomSections.get_Item(i)).setTargetSlide(((Section) oldSection).getStartedFromSlide());
                            }
                        }
                    }
                }
            }
        } else if (ObjectCasts.isInstanceOf(shape, SectionZoomFrame.class)) {
            ISection oldSection = ((SectionCollection) presentation.getSections()).findSectionByStartSlide(oldSlide);
            // A section zoom follows the same rule, but it has a single target, so a one-slide
            // section removes the frame at once.
            if (oldSection != null && Guid.areEqual(((SectionZoomFrame) shape).getTargetSectionId(), ((Section) oldSection).getSectionId())) {
                ISectionSlideCollection oldSectionList = oldSection.getSlidesListOfSection();
                if (oldSection.getStartedFromSlide() == oldSlide) {
                    if (oldSectionList.size() == 1) {
                        clearingSlide.getShapes().remove(shape);
                        return true;
                    } else {
                        ((Section) oldSection).setStartedFromSlide(slides.get_Item(indexOf(oldSlide) + 1));
                        ((SectionZoomFrame) shape).setTargetSlide(oldSection.getStartedFromSlide());
                    }
                }
            }
        } else if (ObjectCasts.isInstanceOf(shape, ZoomFrame.class) && ((ZoomFrame) shape).getTargetSlideId() == ((Slide) oldSlide).getSlideId()) {
            clearingSlide.getShapes().remove(shape);
            return true;
        }
        return false;
    }

    @Override
    public final void remove(ISlide value) {
        if (slides.containsItem(value)) {
            Iterator iterator = slides.iterator();
            try {
                while (iterator.hasNext()) {
                    ISlide slide = (ISlide) iterator.next();
                    for (int k = 0; k < slide.getShapes().size(); k++) {
                        //For group shapes
                        if (ObjectCasts.isInstanceOf(slide.getShapes().get_Item(k), GroupShape.class)) {
                            remapGroupZoomFrames((GroupShape) slide.getShapes().get_Item(k), slide, value);
                        }
                        if (remapZoomFrame(slide.getShapes().get_Item(k), slide, value)) {
                            // A removed shape shifts later shapes down, so the same position is
                            // checked again.
                            --k;
                        }
                    }
                }
            } finally {
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            ((SectionCollection) presentation.getSections()).removeSectionFor(value);
            // Taken before removal; afterwards the same index holds the slide that followed, which
            // updateHyperlinks relies on.
            int slideIndex = slides.indexOf(value);
            synchronized (slides.getSyncRoot()) {
                slides.removeItem(value);
                updateHeaderFooter();
                ((Slide) value).setParentImmediate(null);
            }
            updateHyperlinks(value, slideIndex);
        }
    }

    @Override
    public final void removeAt(int index) {
        // Accepts 0..size-1; for example, size 3 accepts 0 to 2, and an empty collection rejects
        // every index.
        if (index < 0 || index > slides.size() - 1) {
            throw new ArgumentOutOfRangeException("index");
        }
        remove(slides.get_Item(index));
    }

    /**
     * Collects hyperlink containers from the presentation, from every master and its layouts, and
     * from the notes slide of each remaining slide. It then rewrites click and mouse-over slide
     * links that target the removed slide. Such a link is pointed at the slide now at slideIndex,
     * or removed when slideIndex is past the end. Example: with five slides, removing index 2
     * retargets links to the former slide 3. Removing index 4 leaves four slides, so 4 < 4 fails
     * and the link is dropped.
     */
    private void updateHyperlinks(ISlide slide, int slideIndex) {
        List<IHyperlinkContainer> hyperlinks = (List<IHyperlinkContainer>) presentation.getHyperlinkQueries().getAnyHyperlinks();
        Iterator masterIterator = presentation.getMasters().iterator();
        try {
            while (masterIterator.hasNext()) {
                IMasterSlide master = (IMasterSlide) masterIterator.next();
                hyperlinks.addRange(master.getHyperlinkQueries().getAnyHyperlinks());
                Iterator layoutIterator = master.getLayoutSlides().iterator();
                try {
                    while (layoutIterator.hasNext()) {
                        hyperlinks.addRange(((ILayoutSlide) layoutIterator.next()).getHyperlinkQueries().getAnyHyperlinks());
                    }
                } finally {
                    if (ObjectCasts.canCast(layoutIterator, IDisposable.class)) {
                        ((IDisposable) layoutIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.canCast(masterIterator, IDisposable.class)) {
                ((IDisposable) masterIterator).dispose();
            }
        }
        Iterator slideIterator = presentation.getSlides().iterator();
        try {
            while (slideIterator.hasNext()) {
                ISlide other = (ISlide) slideIterator.next();
                // Slides without a notes slide contribute nothing here.
                if (other.getNotesSlideManager().getNotesSlide() != null) {
                    hyperlinks.addRange(other.getNotesSlideManager().getNotesSlide().getHyperlinkQueries().getAnyHyperlinks());
                }
            }
        } finally {
            if (ObjectCasts.canCast(slideIterator, IDisposable.class)) {
                ((IDisposable) slideIterator).dispose();
            }
        }
        Iterator hyperlinkIterator = hyperlinks.iterator();
        try {
            while (hyperlinkIterator.hasNext()) {
                IHyperlinkContainer hyperlink = (IHyperlinkContainer) hyperlinkIterator.next();
                // action type 8 targets a slide
                Hyperlink link = (Hyperlink) hyperlink.getHyperlinkClick();
                if (link != null) {
                    if (link.getActionType() == 8 && ((link.getTargetSlide()) == slide)) {
                        if (slideIndex < presentation.getSlides().size()) {
                            link.getSlideTarget().setSlide(this.get_Item(slideIndex));
                        } else {
                            hyperlink.getHyperlinkManager().removeHyperlinkClick();
                        }
                    }
                }
                // Mouse-over links follow the same rule as click links but are removed through
                // their own manager call.
                link = (Hyperlink) hyperlink.getHyperlinkMouseOver();
                if (link != null) {
                    if (link.getActionType() == 8 && ((link.getTargetSlide()) == slide)) {
                        if (slideIndex < presentation.getSlides().size()) {
                            link.getSlideTarget().setSlide(this.get_Item(slideIndex));
                        } else {
                            hyperlink.getHyperlinkManager().removeHyperlinkMouseOver();
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.canCast(hyperlinkIterator, IDisposable.class)) {
                ((IDisposable) hyperlinkIterator).dispose();
            }
        }
    }

    @Override
    public final IGenericEnumerator<ISlide> iterator() {
        return slides.iterator();
    }

    @Override
    public final IGenericEnumerator<ISlide> iteratorJava() {
        return slides.iteratorJava();
    }

    @Override
    public final ISlide[] toArray() {
        return slides.toArray(new ISlide[0]);
    }

    @Override
    public final ISlide[] toArray(int startIndex, int count) {
        if (startIndex < 0 || count < 0 || startIndex + count > size()) {
            throw new ArgumentOutOfRangeException("startIndex", "Wrong index or slides count.");
        }
        Slide[] array = new Slide[count];
        for (int k = 0; k < count; k++) {
            array[k] = (Slide) slides.get_Item(k + startIndex);
        }
        return array;
    }

    @Override
    public final void reorder(int index, ISlide slide) {
        if (index < 0 || index >= size()) {
            throw new PptxEditException("Index must lay within [0..Count-1] range.");
        }
        if (slide.getPresentation() != presentation) {
            throw new PptxEditException("Trying to move slide from other presentation.");
        }
        int slideIndex = slides.indexOf(slide);
        if (slideIndex < 0) {
            throw new PptxEditException("Trying to move removed slide.");
        }
        if (index == slideIndex) {
            return;
        }
        ((SectionCollection) slide.getPresentation().getSections()).removeSectionFor(slide);
        if (index == 0 && slide.getPresentation().getSections().size() > 0) {
            ((Section) slide.getPresentation().getSections().get_Item(0)).setStartedFromSlide(slide);
        }
        moveSlide(index, slide);
    }

    /**
     * Shifts the slides between the two positions by one place and then writes the moved slide.
     * Example: [A,B,C,D] moving D from 3 to 1 copies C to 3 and B to 2, then writes D at 1, giving
     * [A,D,B,C].
     */
    final void moveSlide(int targetIndex, ISlide slideToMove) {
        int originalIndex = slides.indexOf(slideToMove);
        if (targetIndex == originalIndex) {
            return;
        }
        synchronized (slides.getSyncRoot()) {
            if (targetIndex < originalIndex) {
                for (int k = originalIndex; k > targetIndex; k--) {
                    slides.set_Item(k, slides.get_Item(k - 1));
                }
            } else {
                for (int k = originalIndex; k < targetIndex; k++) {
                    slides.set_Item(k, slides.get_Item(k + 1));
                }
            }
            slides.set_Item(targetIndex, slideToMove);
        }
        updateHeaderFooter();
    }

    /**
     * Skipped while the presentation is missing or its header/footer updates are locked.
     */
    final void updateHeaderFooter() {
        if (presentation != null && !presentation.isHeaderFooterLocked()) {
            ((PresentationHeaderFooterManager) presentation.getHeaderFooterManager()).update();
        }
    }

    @Override
    public final void reorder(int index, ISlide... slidesToMove) {
        int slidesToMoveLen = slidesToMove.length;
        if (index < 0 || index > size() - slidesToMoveLen) {
            throw new PptxEditException("Index must lay within [0..Count - slides.Length] range.");
        }
        if (slidesToMoveLen == 0) {
            return;
        }
        // Used as a set: a slide listed twice is rejected with its slide number.
        Dictionary<ISlide, ISlide> movedSlides = new Dictionary<ISlide, ISlide>(slidesToMoveLen);
        for (int i = 0; i < slidesToMoveLen; i++) {
            if (slidesToMove[i].getPresentation() != presentation) {
                throw new PptxEditException("Trying to move slide from other presentation.");
            }
            if (!movedSlides.containsKey(slidesToMove[i])) {
                movedSlides.set_Item(slidesToMove[i], slidesToMove[i]);
            } else {
                throw new PptxEditException(StringHelper.concat(new String[]{"Trying to move the same slide twice. Slide number: ", Int32.toString(slidesToMove[i].getSlideNumber())}));
            }
        }
        int slidesCount = slides.size();
        int found = 0;
        // Filled in list order, so positions ascend regardless of the caller's order.
        int[] indexes = new int[slidesToMove.length];
        for (int i = 0; i < slidesCount; i++) {
            if (movedSlides.containsKey(slides.get_Item(i))) {
                indexes[found++] = i;
            }
        }
        // Fewer matches than requested means some listed slide is no longer in this collection.
        if (found < slidesToMove.length) {
            throw new PptxEditException("Trying to move removed slide.");
        }
        synchronized (slides.getSyncRoot()) {
            // The first pass closes gaps left of the window: slides between the i-th and (i+1)-th
            // moved positions shift left by i + 1, stopping at index - 1. In the example, indexes
            // are [1,4] and index is 2. bound1 is 1 and bound2 is 2, clipped to 1, so C moves from
            // 2 to 1 and the pass ends.
            for (int i = 0; i < indexes.length - 1; i++) {
                int bound1 = indexes[i] - i;
                int bound2 = indexes[i + 1] - i - 2;
                if (bound2 >= index) {
                    bound2 = index - 1;
                }
                for (int j = bound1; j <= bound2; j++) {
                    slides.set_Item(j, slides.get_Item(j + i + 1));
                }
                if (bound2 == index - 1) {
                    break;
                }
            }
            // The second pass works from the right: slides between consecutive moved positions
            // shift right by gap + 1, stopping after the window's last slot. In the example,
            // boundR2 is 3 and boundR1 is 4, and boundL1 is clipped to 4. D moves from 3 to 4 and
            // the pass ends.
            int boundR2 = index + slidesToMove.length - 1;
            int gap = 0;
            for (int i = indexes.length - 1; gap < indexes.length - 1; gap++, i--) {
                int boundR1 = indexes[i] + gap;
                int boundL1 = indexes[i - 1] + gap + 2;
                if (boundL1 <= boundR2) {
                    boundL1 = boundR2 + 1;
                }
                for (int j = boundR1; j >= boundL1; j--) {
                    slides.set_Item(j, slides.get_Item(j - gap - 1));
                }
                if (boundL1 == boundR2 + 1) {
                    break;
                }
            }
            // The window index..index+n-1 is filled in the caller's order, not in list order.
            for (int i = 0; i < slidesToMove.length; i++) {
                slides.set_Item(index + i, slidesToMove[i]);
            }
        }
        updateHeaderFooter();
    }

    @Override
    public final int indexOf(ISlide slide) {
        return slides.indexOf(slide);
    }

    @Override
    public final ISlide[] addFromPdf(String path) {
        DocumentSource src = new DocumentSource(path, 3, 1, 1);
        try {
            return this.importSlides(src);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    @Override
    public final ISlide[] addFromPdf(InputStream pdfStream) {
        SeekableStream stream = SeekableStream.fromJava(pdfStream);
        return this.importSlides(stream);
    }

    /**
     * The reader is disposed in finally after PdfImporter returns or throws.
     */
    ISlide[] importSlides(SeekableStream stream) {
        DocumentReader reader = DocumentReader.open(stream);
        try {
            return PdfImporter.importPdf(presentation, reader);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    @Override
    public final ISlide[] addFromHtml(String htmlText, IExternalResourceResolver resolver, String uri) {
        return insertHtmlText(size(), htmlText, resolver, uri);
    }

    @Override
    public final ISlide[] addFromHtml(String htmlText) {
        return insertHtmlText(size(), htmlText, null, "");
    }

    @Override
    public final ISlide[] addFromHtml(InputStream htmlStream, IExternalResourceResolver resolver, String uri) {
        SeekableStream stream = SeekableStream.fromJava(htmlStream);
        return importHtmlWithResolver(stream, resolver, uri);
    }

    /**
     * Reads the whole stream into one string before importing it at the end.
     */
    ISlide[] importHtmlWithResolver(SeekableStream stream, IExternalResourceResolver externalResourceResolver, String baseUri) {
        LineReader reader = new LineReader(stream);
        String html = reader.readAll();
        return insertHtmlText(size(), html, externalResourceResolver, baseUri);
    }

    @Override
    public final ISlide[] addFromHtml(InputStream htmlStream) {
        SeekableStream stream = SeekableStream.fromJava(htmlStream);
        return importHtmlStream(stream);
    }

    ISlide[] importHtmlStream(SeekableStream stream) {
        LineReader reader = new LineReader(stream);
        String html = reader.readAll();
        return insertHtmlText(size(), html, null, "");
    }

    @Override
    public final ISlide[] insertFromHtml(int index, String htmlText, IExternalResourceResolver resolver, String uri) {
        return insertHtmlText(index, htmlText, resolver, uri);
    }

    @Override
    public final ISlide[] insertFromHtml(int index, String htmlText) {
        return insertHtmlText(index, htmlText, null, "");
    }

    @Override
    public final ISlide[] insertFromHtml(int index, InputStream htmlStream, IExternalResourceResolver resolver, String uri) {
        SeekableStream stream = SeekableStream.fromJava(htmlStream);
        return insertHtmlWithResolver(index, stream, resolver, uri);
    }

    /**
     * Reads the whole stream into one string, then inserts it at index.
     */
    ISlide[] insertHtmlWithResolver(int index, SeekableStream stream, IExternalResourceResolver externalResourceResolver, String baseUri) {
        LineReader reader = new LineReader(stream);
        String html = reader.readAll();
        return insertHtmlText(index, html, externalResourceResolver, baseUri);
    }

    @Override
    public final ISlide[] insertFromHtml(int index, InputStream htmlStream) {
        SeekableStream stream = SeekableStream.fromJava(htmlStream);
        return insertHtmlStream(index, stream);
    }

    ISlide[] insertHtmlStream(int index, SeekableStream stream) {
        LineReader reader = new LineReader(stream);
        String html = reader.readAll();
        return insertHtmlText(index, html, null, "");
    }

    /**
     * The index may equal size, which appends. The resolver is wrapped even when null. A
     * RuntimeException from the import is printed and turned into a null return, so every HTML add
     * or insert returns null instead of throwing on import failure. The index check above still
     * throws.
     */
    private ISlide[] insertHtmlText(int index, String html, IExternalResourceResolver externalResourceResolver, String baseUri) {
        if (index < 0 || index > size()) {
            throw new ArgumentOutOfRangeException("index");
        }
        try {
            return HtmlImporter.importHtml(presentation, index, new EntityResolverWrapper(externalResourceResolver), html, baseUri);
        } catch (RuntimeException e) {
            ExceptionExt.printStackTrace(e);
            return null;
        }
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        slides.copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }
}
