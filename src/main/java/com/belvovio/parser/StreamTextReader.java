/*
 * Turns a stream into a flat list of ContentToken events that callers pull one at a time. The
 * constructor rewinds the stream and runs StructuredTextReader.read with the private
 * ElementListBuilder walker, so the whole document is parsed before the first getContent call.
 * getContent then walks the collected list. reset makes the next call start again from the first
 * token, and dispose releases the iterator. Inside the builder, a tag stack mirrors element
 * nesting so each end callback can emit the closing token that matches the start token pushed for
 * that element.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.EnumExtensions;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

final class StreamTextReader implements ContentReader {

    private final ElementListBuilder collector;
    private IGenericEnumerator<ContentToken> iterator;

    public StreamTextReader(Stream stream) {
        if (stream == null) {
            throw new IllegalArgumentException("document");
        }

        this.collector = new ElementListBuilder();
        // The stream must support setting its position. Parsing always starts from the beginning,
        // whatever the caller's position was.
        stream.setPosition(0);
        StructuredTextReader.read(stream, collector);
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
    }

    @Override
    public final ContentToken getContent() {
        // The iterator is created on the first call and again after reset. The collected list is
        // reused, not re-parsed. Once the list is exhausted, null is returned on every call.
        if (iterator == null) {
            iterator = collector.getElements().iterator();
        }

        if (iterator.hasNext()) {
            return iterator.next();
        }
        
        return null;
    }

    @Override
    public final void reset() {
        // Only the iterator is dropped here; the collected tokens remain, so a reset reader
        // replays the same tokens.
        iterator = null;
    }

    private void dispose(boolean disposing) {
        // The finalizer passes false, so only an explicit dispose releases the iterator.
        if (disposing && iterator != null) {
            iterator.dispose();
            iterator = null;
        }
    }

    private static final class ElementListBuilder extends ElementWalker {

        private final List<ContentToken> elements = new List<ContentToken>();
        /**
         * Holds one entry per open element, including "" placeholders for suppressed paragraphs.
         * This keeps each pop in onElementEnd aligned with its element's start.
         */
        private final Stack<String> tagStack = new Stack<String>();

        public ElementListBuilder() {
        }

        public final IGenericList<ContentToken> getElements() {
            return elements;
        }

        @Override
        protected void onGenericElement(MarkupElement element) {
            String tag = null;
            int type = 1;
            IGenericList attributes = null;

            // Element types without a case here leave tag null. A start token with a null tag is
            // still added, and the matching end emits nothing because null tags are skipped there.
            switch (element.getElementType()) {
                case 0:
                    tag = "document";
                    break;

                case 1:
                    tag = "section";
                    break;

                case 2:
                    tag = "section";
                    attributes = AttributeListFactory.addMetadata(attributes, "name",
                            Operators.as(element, QuoteElement2.class).getName());
                    break;

                case 3:
                    tag = "p";
                    attributes = AttributeListFactory.addMetadata(attributes, "style",
                            StringExtensions.toUpperInvariant(EnumExtensions.toString(ParagraphStyle.class,
                                    Operators.as(element, ImageElement.class).getStyle())));
                    break;

                case 4:
                    tag = "hyperlink";
                    attributes = AttributeListFactory.addMetadata(attributes, "url",
                            Operators.as(element, LinkElement2.class).getLink());
                    break;

                case 5:
                    // A list level of 1 maps to "ol"; every other level maps to "ul".
                    tag = Operators.as(element, ListItemElement.class).getLevel() == 1 ? "ol" : "ul";
                    break;

                case 6:
                    tag = "li";
                    break;

                case 7:
                    tag = "table";
                    break;

                case 8:
                    tag = "tr";
                    break;

                case 9:
                    tag = "td";
                    // The cell's row and column come from the element viewed as FootnoteElement
                    // and are stored as rowIndex and columnIndex metadata.
                    attributes = AttributeListFactory.addMetadata(AttributeListFactory.addMetadata(attributes,
                            "rowIndex", Operators.as(element, FootnoteElement.class).getRow()),
                            "columnIndex", Operators.as(element, FootnoteElement.class).getColumn());
                    break;

                case 12:
                    tag = "section";
                    break;

                case 11:
                    tag = "section";
                    attributes = AttributeListFactory.addMetadata(attributes, "style",
                            StringExtensions.toUpperInvariant(Operators.as(element, StyleElement.class).getStyle()));
                    break;

                case 13:
                    tag = "br";
                    type = 0;
                    break;
            }

            // A paragraph directly inside a list item gets no tokens of its own, so its runs
            // appear straight inside the li. The "" placeholder is popped silently at the
            // paragraph's end.
            if (tagStack.size() > 0 && "li".equals(tagStack.peek()) && "p".equals(tag)) {
                tagStack.push("");
            } else {
                tagStack.push(tag);
                elements.addItem(new ContentToken(type, tag, null, attributes));
            }

            // After this step the stack ends with td, p, and the emitted tokens are a td start
            // followed by a p start.
            if ("td".equals(tag)) {
                // Each table cell is associated with implicit paragraph
                tagStack.push("p");
                elements.addItem(new ContentToken(1, "p"));
            }

            // The base walker is called only after the push, so each child's end pops its own
            // entry before this element's entry is reached.
            super.onGenericElement(element);
        }

        @Override
        protected void onElementEnd() {
            String tag = tagStack.pop();

            if (!StringExtensions.isNullOrEmpty(tag)) {
                elements.addItem(new ContentToken(2, tag));
            }

            // For a cell the stack holds td, p. The cell's single end callback first pops and
            // closes the implicit p, then this check pops and closes the td. An explicit paragraph
            // inside the cell pushes another p, which its own end removes while the top then is
            // still p, not td.
            if ("p".equals(tag) && tagStack.size() > 0 && "td".equals(tagStack.peek())) {
                // Closing implicit paragraph of table cell
                elements.addItem(new ContentToken(2, tagStack.pop()));
            }

            super.onElementEnd();
        }

        @Override
        protected void onText(TextNode element, String text) {
            IGenericList attributes = null;
            // Every run token carries its font's bold and italic flags as attributes, and its text
            // as the token's text.
            attributes = AttributeListFactory.addMetadata(attributes, "isBold", element.getFont().isBold());
            attributes = AttributeListFactory.addMetadata(attributes, "isItalic", element.getFont().isItalic());

            elements.addItem(new ContentToken(0, "run", text, attributes));
            super.onText(element, text);
        }
    }

}
