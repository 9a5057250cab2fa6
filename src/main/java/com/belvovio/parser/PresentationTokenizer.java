package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.drawing5.IAutoShape;
import com.belvovio.parser.internal.drawing5.IBulletFormat;
import com.belvovio.parser.internal.drawing5.ICell;
import com.belvovio.parser.internal.drawing5.IGroupShape;
import com.belvovio.parser.internal.drawing5.IHyperlink;
import com.belvovio.parser.internal.drawing5.IParagraph;
import com.belvovio.parser.internal.drawing5.IParagraphCollection;
import com.belvovio.parser.internal.drawing5.IPortion;
import com.belvovio.parser.internal.drawing5.IRow;
import com.belvovio.parser.internal.drawing5.ISection;
import com.belvovio.parser.internal.drawing5.IShape;
import com.belvovio.parser.internal.drawing5.IShapeCollection;
import com.belvovio.parser.internal.drawing5.ISlide;
import com.belvovio.parser.internal.drawing5.ITable;
import com.belvovio.parser.internal.drawing5.ITextFrame;
import com.belvovio.parser.internal.drawing5.Presentation;

import java.util.Iterator;

/*
* Reads tagged content of a slides
* */
final class PresentationTokenizer implements ContentReader {

    private final IndexRange slideRange;
    // token kinds: 1 opens a tag, 2 closes it, 0 is a single token
    private final Queue<ContentToken> pending;
    private Queue<ISection> sections;
    private Presentation presentation;

    public PresentationTokenizer(Presentation presentation) {
        if (presentation == null) {
            throw new IllegalArgumentException("presentation");
        }

        this.presentation = presentation;
        slideRange = new IndexRange(0, presentation.getSlides().size() - 1);
        pending = new Queue<ContentToken>();

        initSections();

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose(false);
        } finally {
            super.finalize();
        }
    }

    /*
    * Releases all resources used by this instance.
    * */
    @Override
    public final void dispose() {
        dispose(true);
        GC.suppressFinalize(this);
    }

    /*
    * Gets the content token (tag, text) under cursor.
    * */
    @Override
    public final ContentToken getContent() {
        if (pending.size() > 0) {
            return pending.dequeue();
        }

        if (!slideRange.moveNext()) {
            return null;
        }
        enqueueSlide();

        return getContent();
    }

    /*
    * Sets cursor of the reader before first token.
    * */
    @Override
    public final void reset() {
        pending.clear();
        slideRange.reset();
        initSections();
    }

    private static String bulletTag(IBulletFormat format) {
        switch (format.getType()) {
            case 2:
                return "ol";
            case 1:
            case 3:
                return "ul";
        }
        return null;
    }

    private static boolean hasBullet(IBulletFormat format) {
        return !StringExtensions.isNullOrEmpty(bulletTag(format));
    }

    private static boolean hasDeeperNextParagraph(IParagraphCollection paragraphs, int current) {
        if (paragraphs.getCount() <= current + 1) {
            return false;
        }
        return paragraphs.get_Item(current).getParagraphFormat().getDepth() < paragraphs.get_Item(current + 1).getParagraphFormat().getDepth();
    }

    private void dispose(boolean disposing) {
        if (disposing && presentation != null) {
            presentation = null;
        }
    }

    private void initSections() {
        sections = presentation.getSections() == null || presentation.getSections().size() == 0
                ? null
                : new Queue<ISection>();
        if (sections != null) {
            Iterator<? extends ISection> iterator = presentation.getSections().iterator();
            try {
                while (iterator.hasNext()) {
                    ISection section = iterator.next();
                    sections.enqueue(section);
                }
            } finally {
                if (Operators.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    private void enqueueSlide() {
        if (!slideRange.getCurrent().hasValue()) {
            throw new UnsupportedOperationException();
        }

        boolean isFirstSlide = slideRange.getCurrent().getValue().intValue() == slideRange.getStart();

        if (isFirstSlide) {
            pending.enqueue(new ContentToken(1, "document"));
        }

        ISlide currentSlide = presentation.getSlides().get_Item(slideRange.getCurrent().getValue());

        enqueueSectionStart(isFirstSlide, currentSlide);

        pending.enqueue(new ContentToken(1, "section"));

        enqueueShapes(currentSlide.getShapes());

        pending.enqueue(new ContentToken(2, "section"));

        enqueueDocumentEnd();
    }

    private void enqueueSectionStart(boolean isFirstSlide, ISlide currentSlide) {
        if (sections == null || sections.size() <= 0
                || sections.peek().getStartedFromSlide().getSlideNumber() != currentSlide.getSlideNumber()) {
            return;
        }

        if (!isFirstSlide) {
            pending.enqueue(new ContentToken(2, "section"));
        }

        IGenericList<MetadataItem> attributes = null;
        attributes = AttributeListFactory.addMetadata(attributes, "name", sections.dequeue().getName());
        pending.enqueue(new ContentToken(1, "section", null, attributes));
    }

    private void enqueueDocumentEnd() {
        if (slideRange.getCurrent().getValue().intValue() == slideRange.getMaxValue()) {
            if (sections != null) {
                pending.enqueue(new ContentToken(2, "section"));
            }
            pending.enqueue(new ContentToken(2, "document"));
        }
    }

    private void enqueueShapes(IShapeCollection shapes) {
        Iterator<? extends IShape> iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                IShape shape = iterator.next();

                IAutoShape autoShape = Operators.as(shape, IAutoShape.class);
                ITable table = Operators.as(shape, ITable.class);
                IGroupShape groupShape = Operators.as(shape, IGroupShape.class);

                boolean noText = autoShape == null || StringExtensions.isNullOrEmpty(autoShape.getTextFrame().getText());

                if (noText && table == null && groupShape == null) {
                    continue;
                }

                boolean enqueueShape = groupShape != null ||
                        (autoShape != null && autoShape.getShapeType() != -1);
                if (enqueueShape) {
                    pending.enqueue(new ContentToken(1, "shape"));
                    enqueueHyperlink(shape);
                }

                enqueueAutoShape(autoShape);
                enqueueTable(table);
                enqueueGroupShape(groupShape);

                endShape(enqueueShape);
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void enqueueHyperlink(IShape shape) {
        IHyperlink click = shape.getHyperlinkClick();
        if (click != null && click.getActionType() == 1) {
            // Do not enqueue hyperlink click if it return null
            pending.enqueue(new ContentToken(0,
                    "hyperlink",
                    new MetadataItem("url", shape.getHyperlinkClick().getExternalUrl())));
        }
    }

    private void enqueueAutoShape(IAutoShape autoShape) {
        if (autoShape != null) {
            enqueueTextFrame(autoShape.getTextFrame());
        }
    }

    private void endShape(boolean enqueueShape) {
        if (enqueueShape) {
            pending.enqueue(new ContentToken(2, "shape"));
        }
    }

    private void enqueueGroupShape(IGroupShape groupShape) {
        if (groupShape != null) {
            enqueueShapes(groupShape.getShapes());
        }
    }

    private void enqueueTable(ITable table) {
        if (table == null) {
            return;
        }

        pending.enqueue(new ContentToken(1, "table"));

        Iterator<? extends IRow> rowIterator = table.getRows().iterator();
        try {
            while (rowIterator.hasNext()) {
                IRow row = rowIterator.next();

                pending.enqueue(new ContentToken(1, "tr"));
                Iterator<? extends ICell> cellIterator = row.iterator();
                try {
                    while (cellIterator.hasNext()) {
                        ICell cell = cellIterator.next();


                        IGenericList<MetadataItem> attributes = null;
                        attributes = AttributeListFactory.addMetadata(attributes, "rowIndex", cell.getFirstRowIndex());
                        attributes = AttributeListFactory.addMetadata(attributes, "columnIndex", cell.getFirstColumnIndex());
                        attributes = AttributeListFactory.addMetadata(attributes, "rowSpan", cell.getRowSpan());
                        attributes = AttributeListFactory.addMetadata(attributes, "columnSpan", cell.getColSpan());

                        pending.enqueue(new ContentToken(1, "td", null, attributes));
                        enqueueTextFrame(cell.getTextFrame());
                        pending.enqueue(new ContentToken(2, "td"));
                    }
                } finally {
                    if (Operators.is(cellIterator, IDisposable.class)) {
                        ((IDisposable) cellIterator).dispose();
                    }
                }
                pending.enqueue(new ContentToken(2, "tr"));
            }
        } finally {
            if (Operators.is(rowIterator, IDisposable.class)) {
                ((IDisposable) rowIterator).dispose();
            }
        }
        pending.enqueue(new ContentToken(2, "table"));
    }

    private void enqueueTextFrame(ITextFrame textFrame) {
        if (StringExtensions.isNullOrEmpty(textFrame.getText())) {
            return;
        }

        Stack<String> levels = new Stack<String>();

        for (int i = 0; i < textFrame.getParagraphs().getCount(); i++) {
            if (StringExtensions.isNullOrEmpty(textFrame.getParagraphs().get_Item(i).getText())) {
                continue;
            }

            enqueueParagraph(textFrame, levels, i);
        }

        closeListLevels(levels, -1);
    }

    private void enqueueParagraph(ITextFrame textFrame, Stack<String> levels, int p) {
        IParagraph paragraph = textFrame.getParagraphs().get_Item(p);
        String bulletType = bulletTag(paragraph.getParagraphFormat().getBullet());
        String tag = StringExtensions.isNullOrEmpty(bulletType) ? "p" : "li";

        boolean hasBullet = hasBullet(paragraph.getParagraphFormat().getBullet());

        if (levels.size() > 0 && (!hasBullet || paragraph.getParagraphFormat().getDepth() <= levels.size())) {

            closeListLevels(levels, !hasBullet ? -1 : (int) paragraph.getParagraphFormat().getDepth());

        }

        if (hasBullet && (levels.size() == 0 || paragraph.getParagraphFormat().getDepth() >= levels.size())) {
            levels.push(bulletType);
            pending.enqueue(new ContentToken(1, bulletType));
        }

        pending.enqueue(new ContentToken(1, tag));
        enqueuePortions(paragraph);

        if (!hasBullet || !hasDeeperNextParagraph(textFrame.getParagraphs(), p)) {
            pending.enqueue(new ContentToken(2, tag));
        }
    }

    private void enqueuePortions(IParagraph paragraph) {
        String lastLink = null;

        Iterator<? extends IPortion> iterator = paragraph.getPortions().iterator();
        try {
            while (iterator.hasNext()) {
                IPortion portion = iterator.next();
                lastLink = enqueueHyperlinkPortion(portion, lastLink);

                enqueueRun(portion);
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (lastLink != null) {
            pending.enqueue(new ContentToken(2, "hyperlink"));
        }
    }

    private void enqueueRun(IPortion portion) {
        boolean bold = portion.getPortionFormat().getFontBold() == 1;

        IGenericList<MetadataItem> attributes = null;
        attributes = AttributeListFactory.addMetadata(attributes, "isItalic",
                portion.getPortionFormat().getFontItalic() == 1);
        attributes = AttributeListFactory.addMetadata(attributes, "isBold", bold);

        String[] parts = StringExtensions.split(portion.getText(), '\u000b');
        for (int p = 0; p < parts.length; p++) {
            if (!StringExtensions.isNullOrEmpty(parts[p])) {
                pending.enqueue(new ContentToken(0, "run", parts[p], attributes));
            }

            if (p + 1 < parts.length) {
                pending.enqueue(new ContentToken(0, "br"));
            }
        }
    }

    private void closeListLevels(Stack<String> levels, int level) {
        while (levels.size() > level + 1) {
            pending.enqueue(new ContentToken(2, levels.pop()));
            if (levels.size() > 0) {
                pending.enqueue(new ContentToken(2, "li"));
            }
        }
    }

    private String enqueueHyperlinkPortion(IPortion portion, String lastLink) {
        // Try to get link of current portion
        IHyperlink click = portion.getPortionFormat().getHyperlinkClick();

        // If last portion had and current portion hasn't link then we close last link tag
        String tempLastLink = lastLink;
        if (click == null && tempLastLink != null) {
            // Close hyperlink tag for last link
            pending.enqueue(new ContentToken(2, "hyperlink"));
            tempLastLink = null;
        }

        // If current portion has link then processing it
        if (click != null && click.getActionType() == 1) {
            // If last portion had and current differs from last then close last link tag
            if (tempLastLink != null && !StringExtensions.equals(tempLastLink, click.getExternalUrl())) {
                // Close hyperlink tag for last link
                pending.enqueue(new ContentToken(2, "hyperlink"));
                tempLastLink = null;
            }

            if (tempLastLink == null) {
                // Open hyperlink tag for current link
                pending.enqueue(new ContentToken(1, "hyperlink",
                        new MetadataItem("url", click.getExternalUrl())));
            }

            // Update last link
            tempLastLink = portion.getPortionFormat().getHyperlinkClick().getExternalUrl();
        }

        return tempLastLink;
    }

}
