/*
 * Walks a Glyphs node's text and matches leading characters to path figures. iterate calls
 * onFigureChar at the start of each figure and onPlainChar for every character left after the
 * figures, and subclasses supply both callbacks. textIndex and figureIndex are fields that iterate
 * resets on each call.
 */
package com.belvovio.parser.internal.foundation.rendering;

public abstract class TextWalker
    {
        private String text;
        private final PathData pathData;
        private final SegmentCursor pathIterator;
        private int textIndex;
        private int figureIndex;

        public TextWalker(Glyphs node)
        {
            this.text = node.getText();
            this.pathData = node.getPathData();
            this.pathIterator = this.pathData == null ? null : new SegmentCursor(this.pathData, this.getText().length());
        }

        protected String getText()
        {
            return this.text;
        }

        protected SegmentCursor getPathIterator()
        {
            return this.pathIterator;
        }

        public void iterate()
        {
            this.figureIndex = 0;
            this.textIndex = 0;
            // Without path data there are no figures, so every character goes to onPlainChar.
            final int numFigures = this.pathData == null ? 0 : this.pathIterator.count();
            for (this.figureIndex = 0; this.figureIndex < numFigures; ++this.figureIndex)
            {
                this.onFigureChar(this.textIndex, this.figureIndex);
                final PathData.SegmentInfo info = this.pathIterator.get(this.figureIndex);
                // Each figure uses first minus second plus one characters; a null info or the
                // defaults 1 and 1 use one. Example: first 3 and second 1 call onFigureChar at 0
                // and then move to index 3.
                this.textIndex += info == null ? 0 : (info.getFirst() - info.getSecond());
                ++this.textIndex;
            }

            for (; this.textIndex < this.text.length(); ++this.textIndex)
                this.onPlainChar(this.textIndex);
        }

        protected abstract void onFigureChar(final int textIndex, final int figureIndex);

        protected abstract void onPlainChar(final int textIndex);
}
