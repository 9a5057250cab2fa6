/*
 * Renders the reference mark of a footnote or endnote. Notes that are not auto-numbered show their
 * stored mark, and auto-numbered ones get a number that computeNumber derives from the section
 * properties of the owner's document context. Continuous and restart numbers are cached in fields
 * and built recursively from the earlier auto-numbered span that findPreviousFootnote locates.
 * resetCounters clears those caches along the sibling chain so they are recomputed. getFirstChild
 * lazily resolves and caches the node that anchors the backward sibling walk.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

class FootnoteSpan extends CompositeNode implements LinkProvider {
    private ListNode firstChild;
    private Footnote footnote;
    /**
     * Zero marks a counter as not yet computed. A span with no earlier auto-numbered span computes
     * to 0 again, so it is re-derived on later calls.
     */
    private int continuousNumber;
    private int restartNumber;
    /**
     * Built lazily by getBookmarkName and then reused.
     */
    private String bookmarkName;

    FootnoteSpan(Footnote footnote) {
        super(9217);
        this.footnote = footnote;
    }

    final Footnote getFootnote() {
        return this.footnote;
    }

    @Override
    final int getLength() {
        return 1;
    }

    @Override
    final String getText() throws Exception {
        // Without an owner there is no document context to number from, so the reference renders
        // as empty text.
        if (this.getOwner() == null) {
            return "";
        }
        else {
            FootnoteSpan self = this;

            // Notes that are not auto-numbered show their custom reference mark, or nothing if
            // none is set.
            if (!self.footnote.isAuto()) {
                if (this.footnote.getReferenceMark() != null) {
                    return this.footnote.getReferenceMark();
                }
                else {
                    return "";
                }
            }
            else {
                DocumentContext2 documentContext = (DocumentContext2) this.getOwner().getDocumentContext();
                SectionProperties sectionProps = (SectionProperties) documentContext.getSectionProperties();
                FootnoteSpan self1 = this;
                // Story type 2 is numbered with the footnote rules, and every other story type
                // takes the endnote path of computeNumber.
                int number = this.computeNumber(self1.footnote.getStoryType() == 2);
                DocumentContext2 self2 = documentContext;
                int style = number;
                FootnoteSpan self3 = this;
                // The style passed to NumberFormatter comes from getChapterNumberSeparator for
                // story type 2 and from getSectionType otherwise.
                return NumberFormatter.format(style, self3.footnote.getStoryType() == 2 ? sectionProps.getChapterNumberSeparator() : sectionProps.getSectionType(), true);
            }
        }
    }

    @Override
    final boolean isBlank() throws Exception {
        return MessageFormatter.isWhitespace(this.getText());
    }

    @Override
    final void resetCounters(int mode) {
        // The mode argument is not used. Every span in the sibling chain starting at getFirstChild
        // has both counters zeroed, so the next getText recomputes them.
        ListNode current = this.getFirstChild();

        while (current != null) {
            FootnoteSpan span = (FootnoteSpan) ((ChildNode) current).getSpan();
            if (span != null) {
                span.continuousNumber = 0;
                span.restartNumber = 0;
            }

            current = (ListNode) current.getNextSibling();
        }
    }

    @Override
    final int getStoryType() {
        return this.footnote.getStoryType();
    }

    @Override
    final int getSpanType() {
        return 1;
    }

    @Override
    final Portion copy() throws Exception {
        // The copy shares the footnote and first child but starts with zeroed counters and no
        // bookmark name, so its number and name are derived afresh.
        FootnoteSpan copy = new FootnoteSpan(this.footnote);
        copy.setFirstChild(this.getFirstChild());
        this.appendNode(copy);
        return copy;
    }

    @Override
    final ListNode getFirstChild() {
        // Resolved lazily. The owner is updated first, then the root owner's document context is
        // cached as the start of the sibling chain. The value stays null while there is no owner.
        if (this.firstChild == null && this.getOwner() != null) {
            FootnoteSpan self = this;
            if (self.footnote.getStoryType() != 2) {
                FootnoteSpan self1 = this;
                self1.footnote.getStoryType();
            }
            this.getOwner().ensureUpdated();
            this.firstChild = this.getRoot().getOwner().getDocumentContext();
        }

        return this.firstChild;
    }

    @Override
    final void setFirstChild(ListNode child) {
        this.firstChild = child;
    }

    @Override
    public final String getBookmarkName() {
        // A name is generated only while document options are enabled, and it is kept afterwards.
        // Until then null is returned.
        if (this.getDocumentOptions().isEnabled() && this.bookmarkName == null) {
            this.bookmarkName = MessageFormatter.format("#_AsposeWordsSpanFootnote{0}",
				hashCode());
        }

        return this.bookmarkName;
    }

    @Override
    public final String getLinkTarget() {
        return null;
    }

    @Override
    public final String getScreenTip() {
        return null;
    }

    private int getContinuousNumber() throws Exception {
        if (this.continuousNumber == 0) {
            // Continuous numbering counts back through every earlier auto-numbered span. For
            // example, the first such span gets 0, the second 1 and the third 2.
            FootnoteSpan previous = this.findPreviousFootnote(21639);
            this.continuousNumber = previous == null ? 0 : previous.getContinuousNumber() + 1;
        }

        return this.continuousNumber;
    }

    private int getRestartNumber() throws Exception {
        if (this.restartNumber == 0) {
            // This uses the same recursion, but the search stops at spans from another document
            // context, so the count restarts in each context.
            FootnoteSpan previous = this.findPreviousFootnote(21857);
            this.restartNumber = previous == null ? 0 : previous.getRestartNumber() + 1;
        }

        return this.restartNumber;
    }

    private int getPageIndex() throws Exception {
        int result = 0;
        LayoutNode2 current = this;

        // Counts the auto-numbered spans reached by navigating from this span. When a list runs
        // out, current is null and the walk resumes at the first layout node of the next non-empty
        // list.
        for (NodeList3 list = (NodeList3) this.getNodeLists(2); list != null; list = (NodeList3) list.getNextList()) {
            if (!list.isEmpty()) {
                if (current == null) {
                    current = list.getFirstLayoutNode();
                }

                while (current != null) {
					FootnoteSpan self = this;
                    current = NodeNavigator.navigate(current, false, self.footnote.getStoryType(), null);
                    if (current == null) {
                        break;
                    }

                    FootnoteSpan pf = (FootnoteSpan) current;
					FootnoteSpan self1 = pf;
					FootnoteSpan self2 = self1;
                    if (self2.footnote.isAuto()) {
                        ++result;
                    }
                }
            }
        }

        return result;
    }

    private int computeNumber(boolean isFootnote) throws Exception {
        DocumentContext2 documentContext = (DocumentContext2) this.getOwner().getDocumentContext();
        SectionProperties sectionProps = (SectionProperties) documentContext.getSectionProperties();
        int startNumber;
        boolean pageRestartAllowed;
        // A start value other than 1 skips the rule switch and uses continuous numbering. For
        // example, a start of 5 on the first span returns 0 + 5.
        if ((startNumber = isFootnote ? sectionProps.getPageNumberStyle() : sectionProps.getBidi()) != 1) {
            return this.getContinuousNumber() + startNumber;
        } else {
            pageRestartAllowed = isFootnote;
            // With a start of 1, rule 1 restarts per context and rule 2 counts per page, which
            // only footnotes allow. Any other rule is continuous. For example, rule 1 on the
            // second span in a context returns 1 + 1 = 2.
            switch(isFootnote ? sectionProps.getPaperSize() : sectionProps.getFootnotePosition()) {
                case 1:
                    return this.getRestartNumber() + startNumber;
                case 2:
                    if (!pageRestartAllowed) {
                        throw new IllegalStateException("Restart from page is not a valid rule for endnotes.");
                    } else {
                        return this.getPageIndex() + startNumber;
                    }
                default:
                    return this.getContinuousNumber() + startNumber;
            }
        }
    }

    private FootnoteSpan findPreviousFootnote(int type) throws Exception {
        // Type 21788 searches by layout navigation and returns the first auto-numbered span
        // reached. Other types walk previous siblings.
        if (type == 21788) {
            LayoutNode2 current = this;

            for (NodeList3 list = (NodeList3) this.getNodeLists(2); list != null; list = (NodeList3) list.getNextList()) {
                if (!list.isEmpty()) {
                    if (current == null) {
                        current = list.getFirstLayoutNode();
                    }

                    while (current != null) {
						FootnoteSpan self = this;
                        current = NodeNavigator.navigate(current, false, self.footnote.getStoryType(), null);
                        if (current == null) {
                            break;
                        }

                        FootnoteSpan pf = (FootnoteSpan) current;
						FootnoteSpan self1 = pf;
                        if (pf.footnote.isAuto()) {
                            return self1;
                        }
                    }
                }
            }
        }
        else {
            // a null context means the search is not limited to the current document context
            ListNode doc = type == 21639 ? null : this.getOwner().getDocumentContext();
            ListNode current = this.getFirstChild();

            // Walks the previous siblings of the getFirstChild node. A sibling without a span, or
            // one from another document context when doc is set, ends the search, and non-auto
            // spans are skipped.
            for (ListNode sibling = (ListNode) current.getPreviousSibling(); sibling != null; sibling = (ListNode) sibling.getPreviousSibling()) {
				ChildNode self = (ChildNode) sibling;
            	FootnoteSpan child = (FootnoteSpan) self.getSpan();
                if (child == null || doc != null && child.getOwner().getDocumentContext() != doc) {
                    break;
                }

                if (child.footnote.isAuto()) {
                    return child;
                }
            }
        }

        return null;
    }
}
