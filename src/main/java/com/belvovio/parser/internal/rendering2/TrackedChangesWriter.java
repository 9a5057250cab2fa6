/*
 * Exports document revisions as ODT tracked-change markup through the shared OdtExportVisitor.
 * write() first reports unsupported revision types, then, if the story has revisions to export,
 * opens text:tracked-changes and writes one text:changed-region per revision that is not skipped.
 * findRangeEnd folds following matching revisions into the same region and returns the last index
 * consumed, so the main loop resumes after it. While the body is exported, writeChange emits
 * text:change marks for deleted runs, and writeChangeStart and writeChangeEnd bracket inserted
 * runs, pairing ids through the visitor's id stack. Every id comes from the visitor's revision
 * counter, which write() resets to 0 before and after the regions.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;

// Writes the revisions of a story as ODT tracked changes and emits the change marks
// for revised runs.
final class TrackedChangesWriter
{
    final void write(Story story)
        throws Exception
    {
        // Runs before the story check, so warnings are reported even when this story produces no
        // output.
        checkUnsupportedRevisions();
        if (!shouldWrite(story))
        {
            return;
        }

        // Restarting the counter makes the first region id end in 1.
        visitor.setRevisionId(0);
        XmlWriter xmlWriter = visitor.getXmlWriter();
        xmlWriter.startElement("text:tracked-changes");
        // The attribute mirrors the document's trackRevisions setting, whether or not any region
        // follows.
        xmlWriter.writeAttribute("text:track-changes", (visitor.getDocument().getSettings().trackRevisions) ? "true" : "false");

        RevisionCollection revisions = visitor.getDocument().getRevisions();
        for (int i = 0; i < revisions.getCount(); i++)
        {
            Revision revision;
            CompositeNode parent;
            // A revision sharing its node with the next one is handled through the next one.
            if (isContinuation(revisions, i))
            {
                i++;
            }

            revision = revisions.get(i);
            // Revision types 2, 3 and 4 produce no region.
            if (isUnsupported(revision))
            {
                continue;
            }

            parent = getRevisionContainer((Revision) revision);
            // Revisions from other stories, shapes, breaks, field-boundary deletions and
            // non-inline revisions are skipped here.
            if (isPlainRevision((Revision) revision, parent, story))
            {
                continue;
            }

            // Returns the index of the last revision merged into this region, and the loop's
            // increment moves past it. Example: if revisions 3 to 5 form one run, i becomes 5 and
            // the next pass starts at 6.
            i = writeChangedRegion(story, (Revision) revision, i, parent);
        }

        xmlWriter.endElement("text:tracked-changes");
        visitor.setRevisionId(0);
    }

    private void checkUnsupportedRevisions()
    {
        for (Revision revision : visitor.getDocument().getRevisions())
        {
            if (isUnsupported(revision))
            {
                visitor.report(1, MessageFormatter.format("RevisionType.{0} export is not supported for ODT format by Aspose.Words.", EnumConverter.convert(revision.getRevisionType())), true);
            }
        }
    }

    /**
     * Returns true when revision tracking is on in the settings, or when hasUnhandled finds a
     * revision this story would export.
     */
    private boolean shouldWrite(Story story)
    {
        Document document = visitor.getDocument();
        boolean hasUnhandledRevision = hasUnhandled(story);
        return (document.getSettings().trackRevisions || (document.getSettings().isShowRevisions() && hasUnhandledRevision) || hasUnhandledRevision);
    }

    /**
     * Stops at the first revision that isPlainRevision keeps and that is not the first of a pair
     * sharing one node.
     */
    private boolean hasUnhandled(Story story)
    {
        RevisionCollection revisions = visitor.getDocument().getRevisions();
        for (int i = 0; i < revisions.getCount(); i++)
        {
            Revision revision = revisions.get(i);
            CompositeNode parent = getRevisionContainer((Revision) revision);
            if (!isPlainRevision((Revision) revision, parent, story) && !isContinuation(revisions, i))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The same id serves as both xml:id and text:id. Type 1 is written as a deletion and type 0 as
     * an insertion. Any other type leaves the region empty and returns i unchanged.
     */
    private int writeChangedRegion(Story story, Revision revision, int i, CompositeNode parent)
        throws Exception
    {
        XmlWriter xmlWriter = visitor.getXmlWriter();
        String id = nextId();
        xmlWriter.startElement("text:changed-region");
        xmlWriter.writeAttribute("xml:id", id);
        xmlWriter.writeAttribute("text:id", id);
        if (revision.getRevisionType() == 1)
        {
            i = writeDeletion((Revision) revision, (CompositeNode) parent, i, story);
        }
        else if (revision.getRevisionType() == 0)
        {
            i = writeInsertion((Revision) revision, i, story);
        }

        xmlWriter.endElement("text:changed-region");
        return i;
    }

    /**
     * An insertion region holds only change info; the inserted text stays in the body, bracketed
     * by change-start and change-end marks. findRangeEnd still advances the index past the rest of
     * the run.
     */
    private int writeInsertion(Revision revision, int i, Story story)
        throws Exception
    {
        XmlWriter xmlWriter = visitor.getXmlWriter();
        xmlWriter.startElement("text:insertion");
        writeChangeInfo(revision);
        xmlWriter.endElement("text:insertion");
        return findRangeEnd(revision, i, story);
    }

    private int writeDeletion(Revision revision, CompositeNode parent, int i, Story story)
        throws Exception
    {
        XmlWriter xmlWriter = visitor.getXmlWriter();
        xmlWriter.startElement("text:deletion");
        writeChangeInfo(revision);

        // The visitor's mode changes to 1 in insert mode and to 4 otherwise while the deleted
        // content is exported. It is restored afterwards so the rest of the export is unaffected.
        int previousMode = visitor.getMode();
        visitor.setMode(visitor.isInsertMode() ? 1 : 4);
        i = writeDeletionBody(revision, parent, i, story, xmlWriter);
        visitor.setMode(previousMode);
        xmlWriter.endElement("text:deletion");
        return i;
    }

    /**
     * For a Paragraph container, the visitor supplies the tag and it is registered through
     * setParagraphTag; for any other container a text:p is started here. The deleted node is
     * visited with the in-revision flag set. The flag is cleared before findRangeEnd, which sets
     * it again around each node it adds.
     */
    private int writeDeletionBody(Revision revision, CompositeNode parent, int i, Story story, XmlWriter xmlWriter)
        throws Exception
    {
        visitor.setInRevision(true);
        String tag;

        Paragraph paragraph = (Paragraph) NodeUtils.asType(parent, Paragraph.class);
        tag = "text:p";
        if (paragraph != null)
        {
            styleNames.reset();
            tag = visitor.getParagraphTag(paragraph);
            visitor.setParagraphTag(paragraph, tag);
        }
        else 
        {
            xmlWriter.startElement(tag);
        }

        // Deletions at field boundaries are not visited here.
        if (!isFieldInsertion((Revision) revision))
        {
            revision.getParentNode().accept(visitor);
        }

        visitor.setInRevision(false);
        i = findRangeEnd(revision, i, story);
        xmlWriter.endElement(tag);
        return i;
    }

    /**
     * Writes the author as dc:creator and the revision date, formatted by
     * NumberFormatter.formatDateTime, as dc:date.
     */
    private void writeChangeInfo(Revision revision)
    {
        XmlWriter xmlWriter = visitor.getXmlWriter();
        xmlWriter.startElement("office:change-info");
        xmlWriter.writeElementString("dc:creator", revision.getAuthor());
        xmlWriter.writeElementString("dc:date", NumberFormatter.formatDateTime(revision.getDate()));
        xmlWriter.endElement("office:change-info");
    }

    /**
     * Extends the run forward from index i. Each following node that carries a delete mark and is
     * not a field-boundary deletion is visited, so its content falls inside the open deletion.
     * lastRevision and lastParent track the previous member for the field-start check. Returns the
     * last index consumed, or i itself when the very next revision breaks the run.
     */
    private int findRangeEnd(Revision revision, int i, Story story)
        throws Exception
    {
        int result = i;
        RevisionCollection revisions = visitor.getDocument().getRevisions();
        Revision lastRevision = (Revision) (revision);
        CompositeNode lastParent = getRevisionContainer((Revision) (revision));
        // Stopping one short of the end keeps result + 1 in range. A continuation step is taken
        // only when isContinuation confirms index result + 2 exists, so the read stays valid after
        // that step too.
        while (result < revisions.getCount() - 1)
        {
            if (isContinuation(revisions, result + 1))
            {
                result++;
            }

            Revision currentRevision = revisions.get(result + 1);
            CompositeNode currentParent = getRevisionContainer((Revision) currentRevision);
            if (isRangeBreak((Revision) revision, lastParent, (Revision) currentRevision, currentParent, (Revision) lastRevision, story))
            {
                break;
            }

            if (hasRevision(currentRevision.getParentNode(), 1) && !isFieldInsertion((Revision) currentRevision))
            {
                visitor.setInRevision(true);
                currentRevision.getParentNode().accept(visitor);
                visitor.setInRevision(false);
            }

            lastRevision = currentRevision;
            lastParent = currentParent;
            result++;
        }

        return result;
    }

    /**
     * True when revisions i and i + 1 sit on the same node and neither is unsupported. The last
     * index always gives false.
     */
    private static boolean isContinuation(RevisionCollection revisions, int i)
    {
        return (i < revisions.getCount() - 1) && (revisions.get(i + 1).getParentNode() == revisions.get(i).getParentNode()) && !isUnsupported(revisions.get(i + 1)) && !isUnsupported(revisions.get(i));
    }

    /**
     * Writes nothing and returns false for a node without a delete mark, when tracking is disabled
     * on the visitor, or for a page or column break. A deleted run that continues its previous
     * sibling's deletion with an identical mark returns true without a new mark, so adjacent
     * deleted runs share one text:change.
     */
    final boolean writeChange(Node node)
    {
        if (!hasRevision(node, 1) || visitor.isTrackingDisabled() || isBreakNode(node))
        {
            return false;
        }

        if (isMergeableDelete(node.getPreviousSibling(), node))
        {
            return true;
        }

        visitor.getXmlWriter().writeEmptyElement("text:change");
        visitor.getXmlWriter().writeElementAttribute("text:change-id", nextId());
        return true;
    }

    /**
     * Opens a change range for an inserted run and pushes its id for writeChangeEnd to pop. It is
     * skipped when the run continues the previous sibling's insertion. A FieldEnd opens a range
     * only when its next sibling continues the same insertion.
     */
    final void writeChangeStart(Node node)
    {
        if (isPlainInline(node) || isMergeableInsert(node.getPreviousSibling(), node))
        {
            return;
        }

        if (node instanceof FieldEnd && !isMergeableInsert(node, node.getNextSibling()))
        {
            return;
        }

        String id = nextId();
        visitor.getIdStack().push(id);
        visitor.getXmlWriter().writeEmptyElement("text:change-start");
        visitor.getXmlWriter().writeElementAttribute("text:change-id", id);
    }

    /**
     * Closes the range unless the next sibling continues the insertion. Example: siblings A, B and
     * C carry the same insert mark. A opens, B and C open nothing, A and B close nothing, and C,
     * with no matching next sibling, pops A's id.
     */
    final void writeChangeEnd(Node node)
    {
        if (isPlainInline(node) || isMergeableInsert(node, node.getNextSibling()))
        {
            return;
        }

        if (node instanceof FieldEnd && !isMergeableInsert(node.getPreviousSibling(), node))
        {
            return;
        }

        visitor.getXmlWriter().writeEmptyElement("text:change-end");
        visitor.getXmlWriter().writeElementAttribute("text:change-id", (String) visitor.getIdStack().pop());
    }

    /**
     * True only for a run whose delete mark has type 1 and whose node is a field boundary
     * according to isFieldBoundary.
     */
    static boolean isDeleted(Node node)
    {
        RunNode run = NodeUtils.asType(node, RunNode.class);
        if (run == null)
        {
            return false;
        }

        RunAttributes runAttributes_IInline = run.getRunPr_IInline();
        if (runAttributes_IInline == null)
        {
            return false;
        }

        RevisionMark deleteRevision = runAttributes_IInline.getDeleteRevision();
        if (deleteRevision == null)
        {
            return false;
        }

        return isFieldInsertionMark(node, deleteRevision);
    }

    private static boolean isFieldInsertion(Revision revision)
    {
        return revision.getRevisionType() == 1 && isFieldBoundary(revision.getParentNode());
    }

    private static boolean isFieldInsertionMark(Node node, RevisionMark mark)
    {
        return (mark.getType() == 1 && isFieldBoundary(node));
    }

    /**
     * True when the previous run sibling is a FieldSeparator of a simple field type or has node
     * type 22, or when the node itself is a FieldChar or has node type 25.
     */
    private static boolean isFieldBoundary(Node node)
    {
        int nodeType = node.getNodeType();
        Node targetNode = findRunNode(node, false);
        if (targetNode instanceof FieldSeparator && FieldTypeUtil.isSimple(NodeUtils.asType(targetNode, FieldSeparator.class).getFieldType()))
        {
            return true;
        }

        if (node instanceof FieldChar || nodeType == 25 || (targetNode != null && targetNode.getNodeType() == 22))
        {
            return true;
        }

        return false;
    }

    /**
     * Both nodes must be runs with run attributes and insert marks of the same author, date and
     * type, and neither may be a Shape. The other node's insert mark must not be paired with a
     * delete mark, and the first node must have no delete mark either.
     */
    private static boolean isMergeableInsert(Node node, Node other)
    {
        if (!hasRevision(other, 0))
        {
            return false;
        }

        RunNode run = NodeUtils.asType(node, RunNode.class);
        if (run == null)
        {
            return false;
        }

        RunNode otherRun = NodeUtils.asType(other, RunNode.class);
        if (otherRun == null)
        {
            return false;
        }

        RunAttributes runAttributes_IInline = run.getRunPr_IInline();
        if (runAttributes_IInline == null)
        {
            return false;
        }

        RunAttributes otherRunAttributes_IInline = otherRun.getRunPr_IInline();
        if (otherRunAttributes_IInline == null)
        {
            return false;
        }

        RevisionMark insertRevision = runAttributes_IInline.getInsertRevision();
        if (insertRevision == null)
        {
            return false;
        }

        RevisionMark otherInsertRevision = otherRunAttributes_IInline.getInsertRevision();
        if (otherInsertRevision == null)
        {
            return false;
        }

        if (!sameMark(insertRevision, otherInsertRevision) || !neitherShape(node, other))
        {
            return false;
        }

        if (runAttributes_IInline.getDeleteRevision() == null)
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Both runs need delete marks of the same author, date and type, and both or neither must
     * count as field deletions. Neither may be a page or column break, and the visitor's
     * no-formatting flag must be off.
     */
    private boolean isMergeableDelete(Node node, Node other)
    {
        if (!hasRevision(node, 1))
        {
            return false;
        }

        RunNode run = NodeUtils.asType(node, RunNode.class);
        if (run == null)
        {
            return false;
        }

        RunNode otherRun = NodeUtils.asType(other, RunNode.class);
        if (otherRun == null)
        {
            return false;
        }

        RunAttributes runAttrisbutes_IInline = run.getRunPr_IInline();
        if (runAttrisbutes_IInline == null)
        {
            return false;
        }

        RunAttributes otherRunAttributes_IInline = otherRun.getRunPr_IInline();
        if (otherRunAttributes_IInline == null)
        {
            return false;
        }

        RevisionMark deleteRevision = runAttrisbutes_IInline.getDeleteRevision();
        if (deleteRevision == null)
        {
            return false;
        }

        RevisionMark otherDeleteRevision = otherRunAttributes_IInline.getDeleteRevision();
        if (otherDeleteRevision == null)
        {
            return false;
        }

        if (!sameMark(deleteRevision, otherDeleteRevision) || isFieldInsertionMark(node, deleteRevision) != isFieldInsertionMark(other, otherDeleteRevision) || hasPageBreak(node, other) || visitor.isNoFormatting())
        {
            return false;
        }
        
        return true;
    }

    private static boolean hasPageBreak(Node node, Node other)
    {
        return isBreakNode(node) || isBreakNode(other);
    }

    private static boolean sameMark(RevisionMark a, RevisionMark b)
    {
        return MessageFormatter.sameText(a.getAuthor(), b.getAuthor()) && BorderStyles.sameValue(a.getDate(), b.getDate()) && a.getType() == b.getType();
    }

    private static boolean neitherShape(Node a, Node b)
    {
        return !(a instanceof Shape) && !(b instanceof Shape);
    }

    /**
     * If there is no run sibling in the given direction, and the parent paragraph's run sibling is
     * also a paragraph, the result is that paragraph's last child, but only when it is a RunNode.
     * allowsRevision stops a backward step from a front anchor and a forward step from a back
     * anchor.
     */
    private static Node findRunNode(Node node, boolean nextForward)
    {
        Node result = node.getRunSibling(nextForward);
        if (result == null)
        {
            CompositeNode parent = node.getParentNode();
            CompositeNode parentSibling = NodeUtils.asType(parent.getRunSibling(nextForward), CompositeNode.class);
            if (allowsRevision(parent, nextForward) && bothParagraphs(parent, parentSibling))
            {
                result = parentSibling.getLastChild();
                if (!(result instanceof RunNode))
                {
                    result = null;
                }
            }
        }

        return result;
    }

    private static boolean bothParagraphs(Node a, Node b)
    {
        return (a instanceof Paragraph && b instanceof Paragraph);
    }

    private static boolean allowsRevision(Node node, boolean nextForward)
    {
        return (!node.isFrontAnchor() || nextForward) && (!node.isBackAnchor() || !nextForward);
    }

    /**
     * The run ends when the first revision is plain, or when the previous member is a deleted node
     * followed by a deleted FieldStart. It also ends when the candidate follows a deleted
     * simple-field separator or a deleted FieldEnd, or when the candidate's previous sibling has
     * no revision mark. Finally, it ends when differsFrom reports a mismatch.
     */
    private boolean isRangeBreak(Revision revision, CompositeNode parent, Revision currentRevision, CompositeNode currentParent, Revision lastRevision, Story story)
    {
        if (isPlainRevision((Revision) (revision), parent, story) || isFieldStartPair(lastRevision.getParentNode()) || isFieldSeparatorPair(currentRevision.getParentNode()) || isFieldEndPair(currentRevision.getParentNode()))
        {
            return true;
        }

        return (!hasRunRevision(currentRevision.getParentNode().getPreviousSibling()) || differsFrom((Revision) (revision), parent, (Revision) (currentRevision), currentParent));
    }

    /**
     * An unsupported candidate never counts as different. Otherwise it matches when it shares the
     * container and the revision type, and either has the same author and date or the two nodes
     * are not both inserted or both deleted. Example: two deletions in one paragraph by different
     * authors differ.
     */
    private static boolean differsFrom(Revision a, CompositeNode parent, Revision b, CompositeNode currentParent)
    {
        if (isUnsupported((Revision) b))
        {
            return false;
        }

        boolean differsAuthor;
        boolean differsRevisionType;
        boolean differsDate;
        boolean isInsert = hasRevision(a.getParentNode(), 0) && hasRevision(b.getParentNode(), 0);
        boolean isDelete = hasRevision(a.getParentNode(), 1) && hasRevision(b.getParentNode(), 1);
        differsAuthor = (!MessageFormatter.sameText(b.getAuthor(), a.getAuthor()));
        differsDate = (!BorderStyles.sameValue(b.getDate(), a.getDate()));
        differsRevisionType = (differsAuthor || differsDate);
        if (currentParent == parent && (b.getRevisionType() == a.getRevisionType()) && (!differsRevisionType || (!isInsert && !isDelete)))
        {
            return false;
        }

        return true;
    }

    private static boolean isUnsupported(Revision revision)
    {
        return revision.getRevisionType() == 2 || revision.getRevisionType() == 4 || revision.getRevisionType() == 3;
    }

    /**
     * True for revisions that get no changed region. These are revisions outside this story, a
     * FieldEnd that continues no insertion on either side, unsupported types, page or column
     * breaks, field-boundary deletions, shapes, and revisions that are not inline.
     */
    private boolean isPlainRevision(Revision revision, CompositeNode node, Story story)
    {
        Node parent = revision.getParentNode();
        if (!isSameStory(node, story))
        {
            return true;
        }

        if (parent instanceof FieldEnd)
        {
            if (!isMergeableInsert((Node) parent, parent.getPreviousSibling()) && !isMergeableInsert((Node) parent, parent.getNextSibling()))
            {
                return true;
            }
        }

        if (isUnsupported((Revision)(revision)))
        {
            return true;
        }

        if (isBreakNode(parent))
        {
            return true;
        }

        if (isFieldInsertion((Revision)(revision)))
        {
            return true;
        }

        if (parent instanceof Shape)
        {
            return true;
        }

        if (!revision.isInline())
        {
            return true;
        }

        return false;
    }

    /**
     * Returns false when the node belongs to another story while a header or footer is written, or
     * when the node's isSpecial flag disagrees with the visitor's insert mode.
     */
    private boolean isSameStory(CompositeNode node, Story story)
    {
        boolean inserted = OdtExportVisitor.isSpecial(node);
        if (OdtExportVisitor.getStoryOf(node) != story && (story instanceof HeaderFooter) || (node != null && differs(inserted)))
        {
            return false;
        }

        return true;
    }

    private boolean differs(boolean b)
    {
        return b ^ visitor.isInsertMode();
    }

    /**
     * True only for an inline of exactly one character that is a page break or a column break.
     */
    private static boolean isBreakNode(Node node)
    {
        Inline inline = NodeUtils.asType(node, Inline.class);
        if (inline != null)
        {
            int textLength = inline.getTextLength();
            boolean ok = textLength == 1;
            return ok && isBreakText(inline);
        }

        return false;
    }

    private static boolean isBreakText(Inline inline)
    {
        return MessageFormatter.sameText(inline.getText(), ControlChar.PAGE_BREAK) || MessageFormatter.sameText(inline.getText(), ControlChar.COLUMN_BREAK);
    }

    // Type 1 checks for a delete mark, type 0 for an insert mark without a delete mark.
    private static boolean hasRevision(Node node, int type)
    {
        // A node that is not a run, a run without attributes, or any type other than 0 or 1 gives
        // false.
        RunNode run = NodeUtils.asType(node, RunNode.class);
        if (run != null)
        {
            RunAttributes runAttributes_IInline = run.getRunPr_IInline();
            if (runAttributes_IInline == null)
            {
                return false;
            }

            if (type == 1)
            {
                if (runAttributes_IInline.getDeleteRevision() != null)
                {
                    return true;
                }
                else 
                    return false;
            }
            else
            {
                if (type == 0)
                {
                    if (runAttributes_IInline.getInsertRevision() == null || runAttributes_IInline.getDeleteRevision() != null)
                    {
                        return false;
                    }
                    else 
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * True for a run carrying either an insert or a delete mark; any other node gives false.
     */
    private static boolean hasRunRevision(Node node)
    {
        RunNode run = NodeUtils.asType(node, RunNode.class);
        return (run != null && ((run.getRunPr_IInline().getInsertRevision() != null) || (run.getRunPr_IInline().getDeleteRevision() != null)));
    }

    private static boolean isFieldStartPair(Node node)
    {
        return (node.getNextSibling() instanceof FieldStart && hasRevision(node, 1) && hasRevision(node.getNextSibling(), 1));
    }

    private static boolean isFieldEndPair(Node node)
    {
        return (node.getPreviousSibling() instanceof FieldEnd && hasRevision(node, 1) && hasRevision(node.getPreviousSibling(), 1));
    }

    /**
     * True when the node is deleted and directly follows a deleted separator of a simple field.
     */
    private static boolean isFieldSeparatorPair(Node node)
    {
        Node previousSibling = node.getPreviousSibling();
        FieldSeparator fieldSeparator = NodeUtils.asType(previousSibling, FieldSeparator.class);
        if (fieldSeparator != null && FieldTypeUtil.isSimple(fieldSeparator.getFieldType()) && hasRevision(node, 1))
        {
            return hasRevision((Node) previousSibling, 1);
        }

        return false;
    }

    /**
     * Inline nodes without an insert-only mark get no change-start or change-end.
     */
    private boolean isPlainInline(Node node)
    {
        if (!hasRevision(node, 0))
        {
            return true;
        }
        else if (visitor.isTrackingDisabled() && ((Inline) node).isInsertRevision() && ((Inline) node).isDeleteRevision())
        {
            return true;
        }
        else
            return false;
    }

    /**
     * The counter is incremented before the id is built, so ids start at 1 after a reset. Example:
     * with session id 7 and the counter at 2, the result is "R_7_3".
     */
    private String nextId()
    {
        visitor.setRevisionId(visitor.getRevisionId() + 1);
        return buildId();
    }

    private String buildId()
    {
        return MessageFormatter.format("R_{0}_{1}", visitor.getSessionId(), visitor.getRevisionId());
    }

    /**
     * Handles deletions across all stories, each checked against its own story. For each type 1
     * revision that isPlainRevision keeps, it sets the visitor's section from getAncestor(2) and
     * resets the style names. It then starts the container, visits the deleted node, and lets
     * findRangeEnd add the rest of the run and advance i.
     */
    final void writeSectionRevisions()
        throws Exception
    {
        RevisionCollection revisions = visitor.getDocument().getRevisions();
        for (int i = 0; i < revisions.getCount(); i++)
        {
            Revision revision;
            if (isContinuation(revisions, i))
            {
                i++;
            }

            CompositeNode parent = getRevisionContainer((Revision) (revision = revisions.get(i)));
            Story story = OdtExportVisitor.getStoryOf(parent);
            if (!isPlainRevision((Revision) revision, parent, story) && (revision.getRevisionType() == 1))
            {
                visitor.setSection((Section) parent.getAncestor(2));
                styleNames.reset();
                visitor.setInRevision(true);
                parent.acceptStart(visitor);
                revision.getParentNode().accept(visitor);
                visitor.setInRevision(false);
                i = findRangeEnd(revision, i, story);
            }
        }
    }

    /**
     * Returns the revision's node when that node is composite, and its parent otherwise.
     */
    private static CompositeNode getRevisionContainer(Revision revision)
    {
        CompositeNode result = (CompositeNode) NodeUtils.asType(revision.getParentNode(), CompositeNode.class);
        if (result == null)
        {
            result = revision.getParentNode().getParentNode();
        }

        return result;
    }

    private OdtExportVisitor visitor;
    /**
     * Reset before each deleted paragraph is written.
     */
    private StyleNameProvider styleNames;

    TrackedChangesWriter(OdtExportVisitor visitor, StyleNameProvider styleNames)
    {
        this.visitor = visitor;
        this.styleNames = styleNames;
    }
}
