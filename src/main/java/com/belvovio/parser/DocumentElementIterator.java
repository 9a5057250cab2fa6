package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.rendering2.Cell;
import com.belvovio.parser.internal.rendering2.Document;
import com.belvovio.parser.internal.rendering2.DocumentVisitor;
import com.belvovio.parser.internal.rendering2.Field;
import com.belvovio.parser.internal.rendering2.FieldEnd;
import com.belvovio.parser.internal.rendering2.FieldHyperlink;
import com.belvovio.parser.internal.rendering2.FieldSeparator;
import com.belvovio.parser.internal.rendering2.FieldStart;
import com.belvovio.parser.internal.rendering2.LayoutCollector;
import com.belvovio.parser.internal.rendering2.LayoutEnumerator;
import com.belvovio.parser.internal.rendering2.Paragraph;
import com.belvovio.parser.internal.rendering2.Row;
import com.belvovio.parser.internal.rendering2.Run;
import com.belvovio.parser.internal.rendering2.Section;
import com.belvovio.parser.internal.rendering2.Shape;
import com.belvovio.parser.internal.rendering2.Table;

final class DocumentElementIterator implements ContentReader {
    private Document document;
    private final List<ContentToken> elements;
    private final IndexRange cursor;

    public DocumentElementIterator(Document document) {
        this(document, null, null);
    }

    public DocumentElementIterator(Document document, LayoutCollector layoutCollector, LayoutEnumerator layoutEnumerator) {
        if (document == null) throw new IllegalArgumentException("document");
        this.document = document;
        try {
            ElementBuildingVisitor visitor = new ElementBuildingVisitor(this, layoutCollector, layoutEnumerator);
            document.accept(visitor);
            this.elements = visitor.getElements();
            this.cursor = new IndexRange(0, this.elements.size() - 1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose(false);
        } finally {
            super.finalize();
        }
    }

    @Override
    public final void dispose() {
        this.dispose(true);
        GC.suppressFinalize(this);
    }

    @Override
    public final ContentToken getContent() {
        return this.cursor.moveNext() ? this.elements.get_Item(this.cursor.getCurrent().getValue().intValue()) : null;
    }

    @Override
    public final void reset() {
        this.cursor.reset();
    }

    private void dispose(boolean disposing) {
        if (disposing && this.document != null) {
            this.document = null;
        }
    }

    private static class ElementBuildingVisitor extends DocumentVisitor {
        private static final Dictionary<Integer, String> headingStyleNames  = createHeadingStyles();
        private final LayoutCollector layoutCollector;
        private final LayoutEnumerator layoutEnumerator;
        private final List<ContentToken> elements;
        private final Stack<String> listStack;
        private final Stack<TableGridLayout> tableStack;
        private Field currentField;

        public ElementBuildingVisitor(DocumentElementIterator parent, LayoutCollector layoutCollector, LayoutEnumerator layoutEnumerator) {
            this.layoutCollector = layoutCollector != null ? layoutCollector : WordProcessingUtils.createLayoutCollector(parent.document);
            this.layoutEnumerator = layoutEnumerator != null ? layoutEnumerator : WordProcessingUtils.createLayoutEnumerator(parent.document);
            this.elements = new List();
            this.listStack = new Stack();
            this.tableStack = new Stack();
            this.currentField = null;
        }

        public final List<ContentToken> getElements() {
            return this.elements;
        }

        @Override
        public int visitDocumentStart(Document document) {
            this.elements.addItem(new ContentToken(1, "document"));
            return 0;
        }

        @Override
        public int visitDocumentEnd(Document document) {
            this.elements.addItem(new ContentToken(2, "document"));
            return 0;
        }

        @Override
        public int visitSectionStart(Section section) {
            this.elements.addItem(new ContentToken(1, "section"));
            return 0;
        }

        @Override
        public int visitSectionEnd(Section section) {
            this.elements.addItem(new ContentToken(2, "section"));
            return 0;
        }

        @Override
        public int visitParagraphStart(Paragraph paragraph) {
            if (StringExtensions.isNullOrEmpty(StringExtensions.trim(StringExtensions.replace(paragraph.getText(), '\u0007', ' ')))) {
                return 1;
            } else {
                if (paragraph.isListItem()) {
                    Paragraph previous = (Paragraph) Operators.as(paragraph.getPreviousSibling(), Paragraph.class);
                    boolean listTypeChanged = getListLevel(paragraph) == getListLevel(previous) && !StringExtensions.equals(getListType(paragraph), getListType(previous));
                    if (previous == null || !previous.isListItem() || listTypeChanged || getListLevel(previous) < getListLevel(paragraph)) {
                        String listType = getListType(paragraph);
                        this.elements.addItem(new ContentToken(1, listType));
                        this.listStack.push(listType);
                    }

                    this.elements.addItem(new ContentToken(1, "li"));
                } else {
                    int styleId = (int)paragraph.getParagraphFormat().getStyleIdentifier();
                    if (headingStyleNames.containsKey(styleId)) {
                        IGenericList<MetadataItem> attributes = AttributeListFactory.addMetadata((IGenericList)null, "style", (String)headingStyleNames.get_Item(styleId));
                        this.elements.addItem(new ContentToken(1, "p", null, attributes));
                    } else {
                        this.elements.addItem(new ContentToken(1, "p"));
                    }
                }

                return 0;
            }
        }

        @Override
        public int visitParagraphEnd(Paragraph paragraph) {
            if (paragraph.isListItem()) {
                this.closeListItem(paragraph);
            } else {
                this.elements.addItem(new ContentToken(2, "p"));
            }

            return 0;
        }

        @Override
        public int visitFieldStart(FieldStart fieldStart) {
            this.currentField = fieldStart.getField();
            if (this.currentField.getType() == 88) {
                FieldHyperlink hyperlinkField = (FieldHyperlink)Operators.as(this.currentField, FieldHyperlink.class);
                this.elements.addItem(new ContentToken(1, "hyperlink", new MetadataItem("url", hyperlinkField.getAddress())));
            }

            return 0;
        }

        @Override
        public int visitFieldSeparator(FieldSeparator fieldSeparator) {
            this.currentField = null;
            return 0;
        }

        @Override
        public int visitFieldEnd(FieldEnd fieldEnd) {
            this.currentField = null;
            if (fieldEnd.getFieldType() == 88) {
                this.elements.addItem(new ContentToken(2, "hyperlink"));
            }

            return 0;
        }

        @Override
        public int visitRun(Run run) {
            if (this.currentField != null) {
                return 0;
            } else {
                String text = run.getText();
                if (StringExtensions.startsWith(text, "\u000b")) {
                    this.elements.addItem(new ContentToken(0, "br"));
                    text = StringExtensions.substring(text, 1);
                }

                if (StringExtensions.isNullOrEmpty(text)) {
                    return 1;
                } else {
                    IGenericList<MetadataItem> attributes = null;
                    attributes = AttributeListFactory.addMetadata(attributes, "isItalic", run.getFont().getItalic());
                    attributes = AttributeListFactory.addMetadata(attributes, "isBold", run.getFont().getBold());
                    this.elements.addItem(new ContentToken(0, "run", text, attributes));
                    return 0;
                }
            }
        }

        @Override
        public int visitTableStart(Table table) {
            this.tableStack.push(new TableGridLayout(this.layoutCollector, this.layoutEnumerator, table));
            this.elements.addItem(new ContentToken(1, "table"));
            return 0;
        }

        @Override
        public int visitTableEnd(Table table) {
            this.tableStack.pop();
            this.elements.addItem(new ContentToken(2, "table"));
            return 0;
        }

        @Override
        public int visitRowStart(Row row) {
            this.elements.addItem(new ContentToken(1, "tr"));
            return 0;
        }

        @Override
        public int visitRowEnd(Row row) {
            this.elements.addItem(new ContentToken(2, "tr"));
            return 0;
        }

        @Override
        public int visitCellStart(Cell cell) {
            if (cell != null) {
                int rowIndex = this.tableStack.peek().getRowIndex(cell);
                int columnIndex = this.tableStack.peek().getColumnIndex(cell);
                int rowSpan = this.tableStack.peek().getRowSpan(cell);
                int columnSpan = this.tableStack.peek().getColumnSpan(cell);
                IGenericList<MetadataItem> attributes = null;
                attributes = AttributeListFactory.addMetadata(attributes, "rowIndex", rowIndex);
                attributes = AttributeListFactory.addMetadata(attributes, "columnIndex", columnIndex);
                attributes = AttributeListFactory.addMetadata(attributes, "rowSpan", rowSpan);
                attributes = AttributeListFactory.addMetadata(attributes, "columnSpan", columnSpan);
                this.elements.addItem(new ContentToken(1, "td", null, attributes));
            }

            return 0;
        }

        @Override
        public int visitCellEnd(Cell cell) {
            this.elements.addItem(new ContentToken(2, "td"));
            return 0;
        }

        @Override
        public int visitShapeStart(Shape shape) {
            if (StringExtensions.isNullOrEmpty(shape.getText())) return 1;

            this.elements.addItem(new ContentToken(1, "shape"));
            if (!StringExtensions.isNullOrEmpty(shape.getHRef())) {
                this.elements.addItem(new ContentToken(0, "hyperlink", new MetadataItem("url", shape.getHRef())));
            }

            return 0;
        }

        @Override
        public int visitShapeEnd(Shape shape) {
            this.elements.addItem(new ContentToken(2, "shape"));
            return 0;
        }

        private static String getListType(Paragraph paragraph) {
            if (paragraph == null) return StringExtensions.Empty;

            if (paragraph.isListItem()) {
                return paragraph.getListFormat().getListLevel().getNumberStyle() == 23 ? "ul" : "ol";
            } else {
                return StringExtensions.Empty;
            }
        }

        private static Dictionary<Integer, String> createHeadingStyles() {
            Dictionary<Integer, String> styles = new Dictionary();
            styles.set_Item(34, "TITLE");
            styles.set_Item(1, "HEADING1");
            styles.set_Item(2, "HEADING2");
            styles.set_Item(3, "HEADING3");
            styles.set_Item(4, "HEADING4");
            styles.set_Item(5, "HEADING5");
            styles.set_Item(6, "HEADING6");
            return styles;
        }

        private static int getListLevel(Paragraph paragraph) {
            return paragraph != null && paragraph.isListItem() ? paragraph.getListFormat().getListLevelNumber() : -1;
        }

        private void closeListItem(Paragraph paragraph) {
            Paragraph next = (Paragraph)Operators.as(paragraph.getNextSibling(), Paragraph.class);
            boolean listTypeChanged = getListLevel(next) == getListLevel(paragraph) && !StringExtensions.equals(getListType(paragraph), getListType(next));
            if (next == null || listTypeChanged || getListLevel(next) <= getListLevel(paragraph)) {
                this.elements.addItem(new ContentToken(2, "li"));
            }

            if (next == null || listTypeChanged || getListLevel(next) < getListLevel(paragraph)) {
                this.closeListLevels(next);
                if (listTypeChanged && this.listStack.size() > 0) {
                    this.elements.addItem(new ContentToken(2, this.listStack.pop()));
                }
            }

        }

        private void closeListLevels(Paragraph paragraph) {
            while(this.listStack.size() > getListLevel(paragraph) + 1) {
                this.elements.addItem(new ContentToken(2, this.listStack.pop()));
                if (this.listStack.size() > 0) {
                    this.elements.addItem(new ContentToken(2, "li"));
                }
            }

        }
    }
}
