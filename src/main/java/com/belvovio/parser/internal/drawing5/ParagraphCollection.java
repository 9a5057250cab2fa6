/*
 * Keeps the ordered paragraphs of one text frame and keeps three things in step on each change:
 * every paragraph's parent-collection link, this collection's subscription to that paragraph, and
 * the frame's layout state through onChanged. A single paragraph is stored by reference and must
 * not belong to a collection already, while a whole collection is added as new Paragraph objects
 * built from the source. getText and setText convert between the paragraphs and one string,
 * joining and splitting on carriage returns. exportToHtml builds a range of paragraphs against the
 * chosen inherited formats and hands them to an HTML writer, with RenderSizeTracker calls keyed by
 * a copied thread Guid around the work. Handlers in changeHandlers are called through fireChanged
 * on clear, removal and setText.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.ChangeEventHandler;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

/**
 * Also acts as the listener of its own paragraphs: a notification from any subscribed paragraph
 * ends in onChanged.
 */
public final class ParagraphCollection extends DomObject<TextFrame> implements IParagraphCollection, IParagraphChangeListener {
    @Override
    public final int getCount() {
        return paragraphs.size();
    }

    public final boolean isReadOnly() {
        return paragraphs.isReadOnly();
    }

    @Override
    public final IParagraph get_Item(int index) {
        return paragraphs.get_Item(index);
    }

    /**
     * The new empty paragraph goes through add, so it gets the parent link and the subscription,
     * and it can take over numbering from the last paragraph.
     */
    final IParagraph appendParagraph() {
        Paragraph paragraph = new Paragraph();
        add(paragraph);
        return paragraph;
    }

    @Override
    public final void add(IParagraph value) {
        // The cast means any IParagraph that is not a Paragraph fails here. A paragraph that
        // already has a parent collection is rejected before anything changes.
        if (((Paragraph) value).getParentCollection() != null) {
            throw new PptxEditException("Cannot add paragraph that is already added to another collection");
        }
        ((Paragraph) value).setParentCollection(this);
        // Numbering carries over only when the list is not empty, the last paragraph has a start
        // value other than -1, the new one holds -1, and both bullets are of type 2. For example,
        // a last start of 3 and a new value of -1 make the new start 3.
        if (paragraphs.size() > 0) {
            IParagraphFormat paragraphFormat = ((Paragraph) value).getParagraphFormat();
            // The last paragraph is read through the text frame's paragraph collection, not
            // through the local list.
            IParagraphFormat paragraphFormat1 = getTextFrame().getParagraphs().get_Item(paragraphs.size() - 1).getParagraphFormat();
            if (paragraphFormat1.getBullet().getNumberedBulletStartWith() != -1 && paragraphFormat.getBullet().getNumberedBulletStartWith() == -1) {
                if (paragraphFormat1.getBullet().getType()
                        == 2 && paragraphFormat.getBullet().getType() == 2) {
                    paragraphFormat.getBullet().setNumberedBulletStartWith(paragraphFormat1.getBullet().getNumberedBulletStartWith());
                }
            }
        }
        // The paragraph is stored, subscribed and then onChanged runs, so the revision and the
        // frame's layout state change only after the list holds it.
        paragraphs.addItem(value);
        subscribeTo((ParagraphSubject) (Paragraph) value);
        onChanged();
    }

    @Override
    public final int add(IParagraphCollection value) {
        int count = getCount();
        if (value.getCount() != 0) {
            // A source of exactly one paragraph with empty plain text counts as nothing to add.
            if (value.getCount() == 1 && ((Paragraph) value.get_Item(0)).getPlainText().length() == 0) {
                return -1;
            }
            // grow the capacity to the next multiple of 16 above the combined size
            int i = (paragraphs.size() + value.getCount() & ~0xf) + 16;
            // Capacity is only ever raised here, never lowered.
            if (i > paragraphs.getCapacity()) {
                paragraphs.setCapacity(i);
            }
            Iterator iterator = value.iterator();
            try {
                while (iterator.hasNext()) {
                    Paragraph paragraph = (Paragraph) iterator.next();
                    // Each stored paragraph is a new object built from the source, so the source
                    // collection keeps its own paragraphs and their links.
                    Paragraph paragraph1 = new Paragraph(paragraph);
                    paragraph1.setParentCollection(this);
                    subscribeTo((ParagraphSubject) paragraph1);
                    paragraphs.addItem(paragraph1);
                }
            } finally {
                // The iterator is disposed whether or not the loop throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            onChanged();
            return count;
        }
        return -1;
    }

    public final int indexOf(IParagraph item) {
        return paragraphs.indexOf(item);
    }

    @Override
    public final void insert(int index, IParagraph value) {
        if (((Paragraph) value).getParentCollection() != null) {
            throw new PptxEditException("Cannot insert paragraph that is already added to another collection");
        }
        ((Paragraph) value).setParentCollection(this);
        subscribeTo((ParagraphSubject) (Paragraph) value);
        paragraphs.insertItem(index, value);
        onChanged();
    }

    @Override
    public final void insert(int index, IParagraphCollection value) {
        // Returns early without onChanged for an empty source or a source of one paragraph with
        // empty text, the same cases add rejects.
        if (value.getCount() == 0) {
            return;
        }
        if (value.getCount() == 1 && ((Paragraph) value.get_Item(0)).getPlainText().length() == 0) {
            return;
        }
        // The source's own paragraph references are inserted first to open the slots. The loop
        // then replaces each slot with a new paragraph, so the source objects do not stay in this
        // list. For example, with index 2 and three source paragraphs, slots 2 to 4 are first
        // filled and then overwritten. This cast requires the argument to be a
        // ParagraphCollection.
        paragraphs.insertRange(index, ((ParagraphCollection) value).paragraphs);
        Iterator iterator = value.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph paragraph = (Paragraph) iterator.next();
                Paragraph paragraph1 = new Paragraph(paragraph);
                paragraph1.setParentCollection(this);
                subscribeTo((ParagraphSubject) paragraph1);
                paragraphs.set_Item(index++, paragraph1);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        onChanged();
    }

    @Override
    public final void clear() {
        // Every paragraph is detached and unsubscribed before the list is emptied, so none still
        // reports to this collection afterwards.
        Iterator iterator = paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph paragraph = (Paragraph) iterator.next();
                paragraph.setParentCollection((ParagraphCollection) null);
                unsubscribeFrom((ParagraphSubject) paragraph);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        paragraphs.clear();
        // A null argument signals a change to the whole collection rather than to one paragraph.
        fireChanged(null);
        onChanged();
    }

    public final boolean contains(IParagraph item) {
        return paragraphs.containsItem(item);
    }

    public final void copyTo(IParagraph[] array, int arrayIndex) {
        paragraphs.copyToTArray(array, arrayIndex);
    }

    @Override
    public final void removeAt(int index) {
        // Order matters: the link is cleared, the item is removed and unsubscribed, then the
        // listeners get the removed paragraph, and finally onChanged updates the frame.
        Paragraph paragraph = (Paragraph) paragraphs.get_Item(index);
        paragraph.setParentCollection((ParagraphCollection) null);
        paragraphs.removeAt(index);
        unsubscribeFrom((ParagraphSubject) paragraph);
        fireChanged(paragraph);
        onChanged();
    }

    @Override
    public final boolean remove(IParagraph item) {
        // When the item is absent, returns false and raises no events and no revision change.
        int indexOf = paragraphs.indexOf(item);
        if (indexOf < 0) {
            return false;
        }
        removeAt(indexOf);
        return true;
    }

    @Override
    public final IGenericEnumerator<IParagraph> iterator() {
        return paragraphs.iterator();
    }

    public final IGenericEnumerator<IParagraph> iteratorJava() {
        return paragraphs.iteratorJava();
    }

    final int indexOfParagraph(Paragraph paragraph) {
        // Paragraphs owned by another collection return -1 without a scan of the list.
        if (ObjectUtils.isSameReference(this, paragraph.getParentCollection())) {
            return paragraphs.indexOf(paragraph);
        }
        return -1;
    }

    final void onChanged() {
        // Any structural change raises the revision, so callers comparing getRevision values can
        // detect it, and the frame's format is invalidated and autofit is turned on.
        revision++;
        getTextFrame().frameFormat.invalidate();
        getTextFrame().setAutoFit(true);
    }

    final void onParagraphDetached(Paragraph paragraph) {
        // The paragraph argument is ignored, and every notification leads to the same refresh.
        onChanged();
    }

    final TextFrame getTextFrame() {
        return parentImmediate;
    }

    final long getRevision() {
        return this.revision;
    }

    /**
     * The separator is placed between paragraphs, never after the last one. For example, "A" and
     * "B" give "A\rB", and an empty collection gives "".
     */
    final String getText() {
        if (getCount() == 0) {
            return "";
        }
        TextBuilder2 builder = new TextBuilder2(((Paragraph) get_Item(0)).getPlainText());
        for (int i = 1; i < getCount(); i++) {
            builder.append('\r');
            builder.append(((Paragraph) get_Item(i)).getPlainText());
        }
        return builder.toString();
    }

    /**
     * Replaces all content with paragraphs split from str while keeping the look of the old first
     * paragraph. Its first portion format is captured, or its end-paragraph format when it has no
     * portions. Old paragraphs lose their parent link before the list is emptied.
     */
    final void setText(String str) {
        Paragraph paragraph = null;
        PortionFormat portionFormat = null;
        if (getCount() > 0) {
            paragraph = (Paragraph) get_Item(0);
            if (paragraph.getPortions().getCount() > 0) {
                portionFormat = (PortionFormat) paragraph.getPortions().get_Item(0).getPortionFormat();
            } else if (paragraph.getEndFormatOrNull() != null) {
                portionFormat = (PortionFormat) paragraph.getEndParagraphPortionFormat();
            }


            Iterator iterator = this.paragraphs.iterator();
            try {
                while (iterator.hasNext()) {
                    ((Paragraph) iterator.next()).setParentCollection((ParagraphCollection) null);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            this.paragraphs.clear();
        }
        int indexOfAny;
        // Each segment between separators becomes one paragraph with one portion, added through
        // add. For "A\rB", i = 0 finds the separator at 1 and gives "A", then i = 2 finds none and
        // gives "B". For "A\r" the loop stops at i = 2, so no empty last paragraph is made.
        for (int i = 0; i < str.length(); i = indexOfAny + 1) {
            indexOfAny = StringHelper.indexOfAny(str, newLineChars, i);
            if (indexOfAny < 0) {
                indexOfAny = str.length();
            }
            Paragraph paragraph2 = new Paragraph();
            paragraph2.getPortions().add(new Portion(StringHelper.substring(str, i, indexOfAny - i)));
            add(paragraph2);
        }
        // An empty str, or an empty collection, still leaves one paragraph holding an empty
        // portion.
        if (getCount() == 0) {
            add(new Paragraph());
            get_Item(0).getPortions().add(new Portion(""));
        }
        // Listeners receive the old first paragraph, or null when the collection had been empty.
        fireChanged(paragraph);
        // Every new paragraph takes the old first paragraph's format, and each of its portions
        // copies the captured portion format when one exists.
        if (paragraph != null) {
            Iterator iterator2 = iterator();
            try {
                while (iterator2.hasNext()) {
                    Paragraph paragraph3 = (Paragraph) iterator2.next();
                    paragraph3.updateFormatFrom(paragraph);
                    if (portionFormat != null) {
                        Iterator iterator3 = paragraph3.getPortions().iterator();
                        try {
                            while (iterator3.hasNext()) {
                                ((Portion) iterator3.next()).getPortionFormatInternal().copyFrom((BasePortionFormat) portionFormat);
                            }
                        } finally {
                            if (ObjectCasts.isDisposable(iterator3, IDisposable.class)) {
                                ((IDisposable) iterator3).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                    ((IDisposable) iterator2).dispose();
                }
            }
        }
    }

    @Override
    public final IBaseSlide getSlide() {
        return getTextFrame().getSlide();
    }

    @Override
    public final IPresentation getPresentation() {
        return getTextFrame().getPresentation();
    }

    private void subscribeTo(ParagraphSubject paragraph) {
        paragraph.subscribe(this);
    }

    private void unsubscribeFrom(ParagraphSubject paragraph) {
        paragraph.unsubscribe(this);
    }

    @Override
    public final void notify(Object sender) {
        onParagraphDetached((Paragraph) sender);
    }

    @Override
    public final void addFromHtml(String text) {
        addFromHtml(text, null, null);
    }

    @Override
    public final void addFromHtml(String text, IExternalResourceResolver resolver, String uri) {
        // Parsing and the adding of paragraphs are left to HtmlParagraphHandler, which gets this
        // collection as its target and the resolver in a wrapper.
        new HtmlParagraphHandler(this, new EntityResolverWrapper(resolver), uri).parse(text);
    }

    @Override
    public final String exportToHtml(int firstParagraphIndex, int paragraphsCount, ITextToHtmlConversionOptions options) {
        if (options == null) {
            options = new TextToHtmlConversionOptions();
        }
        // firstParagraphIndex must be in [0, count), so an empty collection always throws.
        // paragraphsCount may be 0. For example, with 5 paragraphs, a start of 3 with a count of 2
        // passes, and a start of 3 with a count of 3 throws because 6 > 5.
        if (firstParagraphIndex < 0 || firstParagraphIndex >= getCount()) {
            throw new ArgumentOutOfRangeException("firstParagraphIndex");
        } else if (paragraphsCount < 0 || firstParagraphIndex + paragraphsCount > getCount()) {
            throw new ArgumentOutOfRangeException("paragraphsCount");
        } else {
            // The copied Guid keys this export in RenderSizeTracker: it is registered first,
            // reported with the HTML on success, and removed when a RuntimeException is rethrown.
            Guid copy = Guid.threadInstance().copy();
            try {
                RenderSizeTracker.addToCache(copy.copy());
                Paragraph[] paragraphArr = new Paragraph[paragraphsCount];
                IBaseSlide slide = getSlide();
                RenderContext3 renderContext = null;
                // Mode 0 uses the frame's own paragraph formats and its font colour reference.
                // Mode 1 builds nine level formats from the frame's text style. Mode 2 uses the
                // shared defaultFormat for every paragraph.
                switch (options.getTextInheritanceLimit()) {
                    case 0:
                        IParagraphFormat[] paragraphFormats = getTextFrame().getParagraphFormats();
                        renderContext = getTextFrame().fontColorRef;
                        for (int i = 0; i < paragraphsCount; i++) {
                            // The paragraph's depth indexes the frame's format array, so each
                            // depth must fall within its bounds.
                            paragraphArr[i] = ((Paragraph) get_Item(firstParagraphIndex + i)).copy(paragraphFormats[((Paragraph) get_Item(firstParagraphIndex + i)).getParagraphFormat().getDepth()]);
                        }
                        break;
                    case 1:
                        // There are nine level slots, so depths 0 to 8 are valid here. Slots stay
                        // null unless the frame's parent is a Cell or an AutoShape.
                        ParagraphFormat[] paragraphFormatArr = new ParagraphFormat[9];
                        if (ObjectCasts.isInstanceOf(getTextFrame().getParent_Immediate(), Cell.class)) {
                            // Inside a table cell, the render context comes from the cell's solid
                            // fill colour converted for this slide.
                            Object fillColor = ((Cell) getTextFrame().getParent_Immediate()).getCellFormatInternal().getFillFormatInternal().getSolidFillColor();
                            renderContext = ((ColorFormat) fillColor).toRenderContext(slide);
                            for (int i2 = 0; i2 < paragraphFormatArr.length; i2++) {
                                paragraphFormatArr[i2] = (ParagraphFormat) getTextFrame().getTextFrameFormat().getTextStyle().getLevel(i2);
                            }
                        } else if (ObjectCasts.isInstanceOf(getTextFrame().getParent_Immediate(), AutoShape.class)) {
                            for (int i3 = 0; i3 < paragraphFormatArr.length; i3++) {
                                paragraphFormatArr[i3] = (ParagraphFormat) getTextFrame().getTextFrameFormat().getTextStyle().getLevel(i3);
                            }
                        }
                        ParagraphFormat paragraphFormat = (ParagraphFormat) getTextFrame().getTextFrameFormat().getTextStyle().getDefaultParagraphFormat();
                        // The text style's default format fills every empty level slot, with the
                        // shared defaultFormat used when the text style has none.
                        if (paragraphFormat == null) {
                            paragraphFormat = defaultFormat;
                        }
                        for (int i4 = 0; i4 < paragraphFormatArr.length; i4++) {
                            if (paragraphFormatArr[i4] == null) {
                                paragraphFormatArr[i4] = paragraphFormat;
                            }
                        }
                        for (int i5 = 0; i5 < paragraphsCount; i5++) {
                            paragraphArr[i5] = ((Paragraph) get_Item(firstParagraphIndex + i5)).copy(paragraphFormatArr[((Paragraph) get_Item(firstParagraphIndex + i5)).getParagraphFormat().getDepth()]);
                        }
                        break;
                    case 2:
                        for (int i6 = 0; i6 < paragraphsCount; i6++) {
                            paragraphArr[i6] = ((Paragraph) get_Item(firstParagraphIndex + i6)).copy(defaultFormat);
                        }
                        break;
                }
                // renderContext stays null in mode 2, and in mode 1 when the frame is not in a
                // cell.
                String html = ClipboardHtmlWriter.toHtml(paragraphArr, (TextToHtmlConversionOptions) options, (BaseSlide) slide, renderContext);
                RenderSizeTracker.reportText(copy.copy(), html);
                return html;
            } catch (RuntimeException e) {
                RenderSizeTracker.tryRemoveFromCache(copy.copy());
                throw e;
            }
        }
    }

    ParagraphCollection(TextFrame textFrame) {
        super(textFrame);
        // The list starts empty. Its elements always point back to this collection and have this
        // collection subscribed.
        paragraphs = new List<IParagraph>();
    }

    private void fireChanged(Paragraph paragraph) {
        // changeEvent is assigned while changeHandlers is built in the instance initializer.
        if (this.changeEvent != null) {
            changeEvent.invoke(this, new ParagraphEventArgs(paragraph));
        }
    }

    /**
     * Only carriage return splits text in setText, so a line feed stays inside the paragraph text.
     */
    static final char[] newLineChars = new char[]{'\r'};
    /**
     * One shared instance, used as the fallback level format in exportToHtml modes 1 and 2.
     */
    private static final ParagraphFormat defaultFormat = new ParagraphFormat();
    private final List<IParagraph> paragraphs;
    private long revision;
    private ChangeEventHandler<ParagraphEventArgs> changeEvent;
    final DelegateList<ChangeEventHandler<ParagraphEventArgs>> changeHandlers;

    {
        // The anonymous list's own initializer creates changeEvent. It calls each non-null handler
        // in changeHandlers in list order and reads the field at call time.
        changeHandlers = new DelegateList<ChangeEventHandler<ParagraphEventArgs>>() {
            {
                changeEvent = new ChangeEventHandler<ParagraphEventArgs>() {
                    @Override
                    public void invoke(Object sender, ParagraphEventArgs args) {
                        for (ChangeEventHandler handler : changeHandlers) {
                            if (handler != null) {
                                handler.invoke(sender, args);
                            }
                        }
                    }
                };
            }
        };
    }
}
