/*
 * Converts a structured document stream into plain text and returns a reader over that text.
 * extractText rewinds the source and walks it with TextWriterVisitor, which writes into an
 * in-memory stream. It then disposes the visitor to flush its writer, rewinds the memory stream
 * and wraps it in a StreamReader. The visitor writes text runs as they arrive and adds line breaks
 * from the end callbacks. A stack of per-list-item counters supplies indentation depth and
 * numbering.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamWriter;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

class TextReaderFactory {

    public static TextReader extractText(Stream sourceStream) {
        Stream ms = new MemoryStream();
        // ms must stay readable after the writer is disposed below, because it is rewound and
        // returned afterwards.
        TextWriterVisitor writer = new TextWriterVisitor(new LeaveOpenStream(ms, true));
        try {
            sourceStream.setPosition(0);
            StructuredTextReader.read(sourceStream, writer);
        } finally {
            if (writer != null) {
                // Disposing flushes the writer. Without it, buffered text might never reach ms
                // before it is read.
                writer.dispose();
            }
        }

        // The writer left the position at the end, so without this rewind the reader would return
        // nothing.
        ms.setPosition(0);
        return new StreamReader(ms);
    }

    /**
     * Writes plain text with line breaks after paragraphs, images, list items and table rows. List
     * paragraphs are prefixed with an indent and a "*" or "N." marker.
     */
    private static final class TextWriterVisitor extends ElementWalker implements IDisposable {

        /**
         * Has one entry per open list item: -1 for a bulleted item, otherwise the count of
         * paragraphs numbered so far in that item.
         */
        private final Stack<Integer> indentStack;
        private StreamWriter writer;

        public TextWriterVisitor(Stream stream) {
            this.writer = new StreamWriter(stream);
            this.indentStack = new Stack<Integer>();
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
            // Finalization is suppressed first, so the finalizer does not run dispose again after
            // this explicit call.
            GC.suppressFinalize(this);
            this.dispose(true);
        }

        @Override
        protected void onElementEnd() {
            if (Operators.is(super.elementAt(0), ParagraphElement2.class)) {
                writer.writeLine();
            }

            // Images and formulas get one line break. An image whose entry at index 1 is not a
            // paragraph, or that sits at depth 1, gets a second one from the next check.
            if (Operators.is(super.elementAt(0), ImageElement.class) || Operators.is(super.elementAt(0), FormulaElement2.class)) {
                writer.writeLine();
            }

            if (Operators.is(super.elementAt(0), ImageElement.class)
                    && (getDepth() == 1 || !Operators.is(super.elementAt(1), ParagraphElement2.class))) {
                writer.writeLine();
            }

            // The counter pushed in onListItemElement is popped at the item's end, keeping the
            // stack depth equal to the list nesting.
            if (Operators.is(super.elementAt(0), ListItemElement.class)) {
                indentStack.pop();
            }

            // An extra blank line is written only when a list item ends at depth 1 or the entry at
            // index 1 is not a list item. This separates a whole list from the text that follows.
            if (Operators.is(super.elementAt(0), ListItemElement.class)
                    && (getDepth() == 1 || !Operators.is(super.elementAt(1), ListItemElement.class))) {
                writer.writeLine();
            }
        }

        @Override
        protected void onListItemElement(ListItemElement element) {
            // 0 starts a numbered list, -1 marks a bulleted one
            indentStack.push(element.getLevel() == 1 ? 0 : -1);
        }

        @Override
        protected void onParagraphElement(ParagraphElement2 element) {
            // Paragraphs outside any list are written with no indent and no marker.
            if (indentStack.size() == 0) {
                return;
            }
            // Four spaces are added per nesting level beyond the first, so a paragraph three lists
            // deep is indented 8 spaces.
            writer.write(StringExtensions.newString(' ', 4 * (indentStack.size() - 1)));
            // The counter is popped, advanced and pushed back, so successive paragraphs inside one
            // numbered item get "1. ", then "2. ", and so on.
            int counter = indentStack.pop();
            if (counter == -1) {
                writer.write("* ");
            } else {
                counter++;
                // The number is formatted using the current culture.
                writer.write(StringExtensions.concat(new String[]{Int32Extensions.toString(counter,
                        CultureInfo.getCurrentCulture()), ". "}));
            }
            indentStack.push(counter);
        }

        @Override
        protected void onText(TextNode element, String text) {
            writer.write(text);
        }

        private void dispose(boolean disposing) {
            if (disposing && writer != null) {
                writer.flush();
                writer.dispose();
                writer = null;
            }
        }

    }

}
