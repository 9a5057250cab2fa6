/*
 * Walks each section body of a document as a visitor and gathers TocEntry objects into one list,
 * which the static collect methods return. Entries come from FieldTC, FieldSeq and FieldRD fields,
 * and from paragraphs whose level is found by custom style, outline level, resolved style level or
 * run scan. When the options name a bookmark range, the inRange flag gates collection and stays
 * set once the range starts. The fieldDepth counter, moved by the field start, separator and end
 * visits, decides how paragraphs inside fields are treated. Each instance runs one scan.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.internal.LazyFactory;
import com.belvovio.parser.internal.rendering2.internal.ObjectUtil;
import com.belvovio.parser.internal.rendering2.internal.RegexPattern;
import com.belvovio.parser.internal.rendering2.internal.StringUtil;
import com.belvovio.parser.internal.rendering2.internal.TextUtil;
import java.util.ArrayList;
import java.util.Iterator;

final class TocEntryCollector extends FieldCollector {
   private Document document;
   private TocOptions options;
   /**
    * Filled in visit order; collect returns this same list.
    */
   private ArrayList<TocEntry> entries;
   /**
    * Starts true when no bookmark range is specified; otherwise it is set at the range bookmark's
    * start and never cleared.
    */
   private boolean inRange;
   private Bookmark rangeBookmark;
   /**
    * Raised at each field start and lowered at a separator or at qualifying field ends. It never
    * drops below zero.
    */
   private int fieldDepth;
   /**
    * Holds the last paragraph given a level entry, so that addLevelEntry adds at most one entry
    * for a paragraph visited again in a row.
    */
   private Paragraph lastParagraph;
   /**
    * Null means not yet computed. normalizeLabel returns "" rather than null, so the value is
    * cached after the first call.
    */
   private String tableOfFiguresLabelCache;
   private String captionlessLabelCache;
   private HeadingLevelResolver styleResolver;
   /**
    * Matches one whitespace or Unicode separator character. normalizeLabel replaces each match
    * with an underscore.
    */
   private static String WHITESPACE_PATTERN = "[\\s\\p{Z}]";
   private static RegexPattern whitespaceSplitter = new RegexPattern(WHITESPACE_PATTERN, 0);

   private TocEntryCollector(Document document, TocOptions options) throws Exception {
      this.document = document;
      this.options = options;
      if (this.options.isBookmarkRangeSpecified()) {
         this.rangeBookmark = this.options.getRangeBookmark();
      } else {
         this.inRange = true;
      }

      this.styleResolver = new HeadingLevelResolver(this.options);
      this.entries = new ArrayList();
   }

   /**
    * Also called for each document resolved from a FieldRD, which makes collection recursive over
    * referenced documents.
    */
   static ArrayList<TocEntry> collect(Document document, TocOptions options) throws Exception {
      TocEntryCollector collector = new TocEntryCollector(document, options);
      collector.scanSections();
      return collector.entries;
   }

   static ArrayList<TocEntry> collectWithLabels(Document document, boolean includeLabels) throws Exception {
      LabelOptions labelOptions = new LabelOptions();
      labelOptions.setIncludeLabels(includeLabels);
      TocEntryCollector collector = new TocEntryCollector(document, labelOptions);
      // List labels are updated after the collector is built and before any section is scanned.
      document.updateListLabels();
      collector.scanSections();
      return collector.entries;
   }

   private void scanSections() throws Exception {
      Iterator iterator = this.document.getSections().iterator();

      while(iterator.hasNext()) {
         Section section = (Section)iterator.next();
         // Once a body's accept returns false, the remaining sections are not visited.
         if (!section.getBody().accept(this)) {
            return;
         }
      }

   }

   @Override
   protected final void processCurrentField() throws Exception {
      // Before the bookmark range has started, every field is ignored.
      if (this.options.isBookmarkRangeSpecified() && !this.inRange) {
         return;
      }

      // The type codes match the casts: 9 for FieldTC, 11 for FieldRD and 12 for FieldSeq. Case 11
      // falls through to default and stops there.
      switch(this.currentFieldType()) {
      case 9:
         this.addTocField((FieldTC)this.currentField());
         break;
      case 11:
         this.addRefDocField((FieldRD)this.currentField());
      default:
         break;
      case 12:
         this.addFigureSeqField((FieldSeq)this.currentField());
      }

   }

   private void addTocField(FieldTC tc) throws Exception {
      // A FieldTC counts only when entry fields are included or an entry level range is given. Its
      // level must also lie in that range. A negative entry type accepts any type identifier, and
      // any other value must equal the field's converted identifier.
      if (this.options.getIncludeTocEntryFields() || this.options.isEntryLevelRangeSpecified()) {
         if (this.options.getTocEntryLevelRange().contains(tc.getLevel())) {
            if (this.options.getEntryTypeCore() < 0) {
               this.entries.add(tc);
            } else if (this.options.getEntryTypeCore() == FieldUtils.toEntryType(tc.getTypeIdentifier())) {
               this.entries.add(tc);
            }

         }
      }
   }

   private void addFigureSeqField(FieldSeq fieldSeq) throws Exception {
      if (this.options.isTableOfFigures()) {
         if (this.isFigureSequence(fieldSeq)) {
            Paragraph paragraph = fieldSeq.getStart().getParentParagraph();
            // With no captionless label, the caption begins at the paragraph's first child.
            // Otherwise it begins at the first meaningful node after the field.
            Node captionStart = StringUtil.isNullOrEmpty(this.options.getCaptionlessTableOfFiguresLabel()) ? paragraph.getFirstChild() : findCaptionStart(fieldSeq);
            Node captionEnd = paragraph.getLastChild();
            // A missing caption start yields EntryRange.EMPTY rather than a level-1 range with a
            // null start.
            this.addLevelEntry(paragraph, captionStart != null ? new EntryRange(1, captionStart, captionEnd) : EntryRange.EMPTY);
         }
      }
   }

   private static Node findCaptionStart(Field field) {
      Node node = findNodeAfterField(field);
      Run run = ObjectUtil.castNode(node, Run.class);
      if (run == null) {
         return node;
      } else if (!TextUtil.isWhitespace(run.getText().charAt(0))) {
         return run;
      } else {
         // For a run starting with whitespace, the run is kept when getNodeAfter(1) is non-null,
         // and otherwise its next sibling is used.
         return run.getNodeAfter(1) != null ? run : run.getNextSibling();
      }
   }

   private static Node findNodeAfterField(Field field) {
      // Scans the siblings after the field end, passing over ignorable node types. It returns the
      // first non-run node or non-empty run, or null when none remains.
      for(Node node = field.getEnd().getNextSibling(); node != null; node = node.getNextSibling()) {
         if (!GeometryUtils.isIgnorable(node.getNodeType())) {
            // 21: run node; empty runs are passed over
            if (node.getNodeType() != 21) {
               return node;
            }

            if (((Run)node).getText().length() != 0) {
               return node;
            }
         }
      }

      return null;
   }

   private void addRefDocField(FieldRD fieldRD) throws Exception {
      if (this.options.getIncludeRefDocFields()) {
         Document refDoc = FieldUtils.resolveDocument(fieldRD);
         if (refDoc == null) {
            return;
         }

         // The referenced document is collected with RefDocOptions built from the current options.
         // If that gives no entries, list labels are not updated and nothing is added.
         ArrayList<TocEntry> refEntries = collect(refDoc, new RefDocOptions(this.options));
         if (refEntries.size() == 0) {
            return;
         }

         refDoc.updateListLabels();
         // One factory is shared by every entry taken from the same referenced document.
         TocEntryCollector.LazyIndexFactory indexFactory = new TocEntryCollector.LazyIndexFactory(refDoc);
         Iterator iterator = refEntries.iterator();

         while(iterator.hasNext()) {
            TocEntry te = (TocEntry)iterator.next();
            this.entries.add(new RefDocEntry(te, refDoc, indexFactory));
         }

      }
   }

   private boolean isFigureSequence(FieldSeq fieldSeq) throws Exception {
      // A SEQ field with a hidden result or a repeated number never counts as a figure. Otherwise
      // its identifier must match either the figure label or the captionless label.
      if (!fieldSeq.isResultHidden() && !fieldSeq.isNumberRepeated()) {
         if (TextUtil.matchesLabel(fieldSeq.getSequenceIdentifier(), this.getTableOfFiguresLabel())) {
            return true;
         } else {
            return TextUtil.matchesLabel(fieldSeq.getSequenceIdentifier(), this.getCaptionlessTableOfFiguresLabel());
         }
      } else {
         return false;
      }
   }

   private String getTableOfFiguresLabel() throws Exception {
      if (this.tableOfFiguresLabelCache != null) {
         return this.tableOfFiguresLabelCache;
      } else {
         this.tableOfFiguresLabelCache = normalizeLabel(this.options.getTableOfFiguresLabel());
         return this.tableOfFiguresLabelCache;
      }
   }

   private String getCaptionlessTableOfFiguresLabel() throws Exception {
      if (this.captionlessLabelCache != null) {
         return this.captionlessLabelCache;
      } else {
         this.captionlessLabelCache = normalizeLabel(this.options.getCaptionlessTableOfFiguresLabel());
         return this.captionlessLabelCache;
      }
   }

   private static String normalizeLabel(String label) {
      // For example, "Figure A" becomes "Figure_A", while null or "" becomes "".
      return StringUtil.isNullOrEmpty(label) ? "" : whitespaceSplitter.replaceMatches(label, "_");
   }

   @Override
   public final int visitBookmarkStart(BookmarkStart bookmarkStart) {
      // The OR keeps the flag set once the range start has been seen.
      this.inRange = this.inRange || this.isRangeStart(bookmarkStart);
      return 0;
   }

   private boolean isRangeStart(Node bookmarkStart) {
      return this.rangeBookmark != null && bookmarkStart == this.rangeBookmark.getBookmarkStart();
   }

   @Override
   public final int visitBookmarkEnd(BookmarkEnd bookmarkEnd) throws Exception {
      // Only the range bookmark's end returns 2; every other bookmark end returns 0.
      return this.isRangeEnd(bookmarkEnd) ? 2 : 0;
   }

   @Override
   public final int visitFieldStart(FieldStart fieldStart) throws Exception {
      this.enterField();
      return super.visitFieldStart(fieldStart);
   }

   @Override
   public final int visitFieldSeparator(FieldSeparator fieldSeparator) throws Exception {
      // Code between a field start and its separator counts as inside the field. The result text
      // after the separator counts as outside.
      this.exitField();
      return super.visitFieldSeparator(fieldSeparator);
   }

   @Override
   public final int visitFieldEnd(FieldEnd fieldEnd) throws Exception {
      boolean exit;
      // Kind 0 always leaves the field, and kind 2 never does. Kind 1 leaves only when there is no
      // separator, because a separator has already lowered the depth. Any other kind throws.
      switch(FieldTypeNames.classify(fieldEnd.getFieldType())) {
      case 0:
         exit = true;
         break;
      case 1:
         exit = !fieldEnd.getField().hasSeparator();
         break;
      case 2:
         exit = false;
         break;
      default:
         throw new IllegalArgumentException();
      }

      if (exit) {
         this.exitField();
      }

      return super.visitFieldEnd(fieldEnd);
   }

   private void enterField() {
      ++this.fieldDepth;
   }

   private void exitField() {
      // The guard keeps the depth at zero when an end arrives without a matching start.
      if (this.fieldDepth > 0) {
         --this.fieldDepth;
      }

   }

   private boolean isInField() {
      return this.fieldDepth > 0;
   }

   private boolean isRangeEnd(Node bookmarkEnd) throws Exception {
      return this.rangeBookmark != null && bookmarkEnd == this.rangeBookmark.getBookmarkEnd();
   }

   @Override
   public final int visitParagraphStart(Paragraph paragraph) throws Exception {
      this.processParagraph(paragraph);
      return 0;
   }

   private void processParagraph(Paragraph paragraph) throws Exception {
      // Paragraphs holding only bookmarks and no runs give no entry.
      if (isBookmarkOnlyParagraph(paragraph)) {
         return;
      }

      // Inside field code, only paragraphs that belong to a field result are considered.
      if (this.isInField() && !paragraph.isFieldResultParagraph()) {
         return;
      }

      // In pure entry-field mode, with no heading range and no custom styles, paragraphs add
      // nothing and only FieldTC fields produce entries.
      if (this.options.getIncludeTocEntryFields() && !this.options.isHeadingLevelRangeSpecified() && !this.options.getAreCustomStylesSpecified()) {
         return;
      }

      // The sources are tried in a fixed order: custom style first, then outline level, then the
      // style-level and run-scan fallback.
      boolean handled = this.tryCustomStyle(paragraph);
      if (!handled) {
         handled = this.tryOutlineLevel(paragraph);
      }

      if (!handled) {
         this.addFallbackEntry(paragraph);
      }

   }

   private static boolean isBookmarkOnlyParagraph(Paragraph paragraph) {
      return paragraph.hasOnlyBookmarks() && paragraph.getRuns().getCount() == 0;
   }

   private void addLevelEntry(Paragraph paragraph, EntryRange range) {
      // 5: table ancestor
      if (!this.options.getSkipTables() || paragraph.getAncestor(5) == null) {
         if (this.lastParagraph != paragraph) {
            this.lastParagraph = paragraph;
            // Inside a field, only the paragraph and its level are recorded, with no node range.
            if (this.isInField()) {
               this.addSimpleEntry(paragraph, range.getLevel());
            } else {
               this.addRangeEntries(paragraph, range);
            }

         }
      }
   }

   private void addSimpleEntry(Paragraph paragraph, int level) {
      this.entries.add(new ArrayUtil(paragraph, level));
   }

   private void addRangeEntries(Paragraph paragraph, EntryRange range) {
      // A range without explicit bounds and without nodes falls back to the paragraph's first and
      // last content nodes.
      Node start = range.getFirstChild() == null && !range.hasExplicitRange() ? paragraph.getFirstContentNode() : range.getFirstChild();
      Node end = range.getLastChild() == null && !range.hasExplicitRange() ? paragraph.getLastContentNode() : range.getLastChild();
      boolean hasStartRange = false;
      boolean hasEndRange = false;
      boolean autoEntryAdded = false;
      // The entry is cut at the options' start and end nodes when they fall inside it.
      if (start != null && end != null) {
         Iterator iterator = (new LayoutSource(start, end)).iterator();

         while(iterator.hasNext()) {
            Node node = (Node)iterator.next();
            // Because start is the first node iterated, hasStartRange is true from the first node
            // onward.
            if (node == start) {
               hasStartRange = true;
            }

            if (node == this.options.getEnd()) {
               hasEndRange = true;
            }

            // When the options' start node lies after the entry start, an entry from start to the
            // node before it is added. The continue stops that same node from also being tested as
            // the end.
            if (node == this.options.getStart() && node != start && hasStartRange) {
               this.addSubrangeEntry(paragraph, range.getLevel(), start, this.options.getStart().getPreviousSibling());
               autoEntryAdded = true;
               continue;
            }

            // At the entry's end node, if the options' end was already passed and differs from it,
            // an entry from the node after the options' end to end is added.
            if (node == end && node != this.options.getEnd() && hasEndRange) {
               this.addSubrangeEntry(paragraph, range.getLevel(), this.options.getEnd().getNextSibling(), end);
               autoEntryAdded = true;
            }
         }
      }

      // The whole range becomes one heading entry only when neither cut produced an entry.
      if (!autoEntryAdded) {
         this.addHeadingEntry(paragraph, range);
      }

   }

   private void addHeadingEntry(Paragraph paragraph, EntryRange range) {
      this.entries.add(new ParagraphEntry(paragraph, range));
   }

   private void addSubrangeEntry(Paragraph paragraph, int level, Node start, Node end) {
      this.addHeadingEntry(paragraph, new EntryRange(level, start, end));
   }

   /**
    * An invalid level gives false. Inside the range, the entry gets a level-only range. Outside
    * it, an entry is made only when the range bookmark sits at a page start in this paragraph, and
    * that entry starts at the bookmark with an open end. A true result means addLevelEntry was
    * called, though table or repeat checks may still drop the entry.
    */
   private boolean addLevelIfMatched(Paragraph paragraph, int level) {
      EntryRange range = null;
      if (LevelKind.isValidLevel(level)) {
         boolean added;
         if (this.inRange) {
            range = new EntryRange(level);
         } else {
            added = this.rangeBookmark != null && isAtPageStart(paragraph, this.rangeBookmark.getBookmarkStart());
            if (added) {
               range = new EntryRange(level, this.rangeBookmark.getBookmarkStart(), null);
            }
         }
      }

      boolean levelAdded = range != null;
      if (levelAdded) {
         this.addLevelEntry(paragraph, range);
      }

      return levelAdded;
   }

   private static boolean isAtPageStart(Paragraph paragraph, BookmarkStart bookmarkStart) {
      // Without a preceding page break the check fails at once. Each level climbed that has no
      // break node before it passes.
      if (!bookmarkStart.isAfterPageBreak(paragraph)) {
         return false;
      } else {
         // On each level up to the paragraph, the nearest preceding break node must be a page-break run.
         for(Node child = bookmarkStart; child != paragraph; child = child.getParentNode()) {
            while(child.getPreviousSibling() != null) {
               child = child.getPreviousSibling();
               if (child instanceof BreakNode) {
                  Run run = ObjectUtil.castNode(child, Run.class);
                  if (run == null || !StringUtil.containsControl(run.getText(), ControlChar.PAGE_BREAK)) {
                     return false;
                  }
                  break;
               }
            }
         }

         return true;
      }
   }

   private boolean tryCustomStyle(Paragraph paragraph) throws Exception {
      if (!this.options.getAreCustomStylesSpecified()) {
         return false;
      } else {
         // The custom-style level is looked up with the paragraph's body level 1. When that gives
         // no valid level, the runs are scanned with LevelKind.RUNS.
         boolean handled = this.addLevelIfMatched(paragraph, this.options.getLevelForCustomStyle(paragraph, paragraph.getBodyLevel(1)));
         return handled ? true : this.scanParagraphRuns(paragraph, LevelKind.RUNS);
      }
   }

   private boolean tryOutlineLevel(Paragraph paragraph) throws Exception {
      boolean handled = false;
      // Outline level is used only when the option is on and either no custom styles are set or a
      // heading range is given. The level must also lie in the parsed heading range.
      if (this.options.getUseParagraphOutlineLevel() && (!this.options.getAreCustomStylesSpecified() || this.options.isHeadingLevelRangeSpecified())) {
         int outlineLevel = HeadingLevelResolver.outlineLevelOf(paragraph);
         if (this.options.getHeadingLevelRangeParsed().contains(outlineLevel)) {
            handled = this.addLevelIfMatched(paragraph, outlineLevel);
         }
      }

      return handled;
   }

   private void addFallbackEntry(Paragraph paragraph) throws Exception {
      // The fallback is skipped for a table of figures, and skipped when custom styles are set,
      // unless a heading range is given.
      if (this.options.isHeadingLevelRangeSpecified() || !this.options.isTableOfFigures()) {
         if (!this.options.getAreCustomStylesSpecified() || this.options.isHeadingLevelRangeSpecified()) {
            if (this.shouldUseFallback(paragraph)) {
               // When the resolved style level adds an entry, no run scan follows. Otherwise the
               // runs are scanned with the heading range as the filter.
               if (this.addLevelIfMatched(paragraph, this.styleResolver.resolveLevel(paragraph))) {
                  return;
               }
            }

            this.scanParagraphRuns(paragraph, this.options.getHeadingLevelRangeParsed());
         }
      }
   }

   private boolean shouldUseFallback(Paragraph paragraph) throws Exception {
      // With outline levels enabled, only paragraphs whose outline level is not -1 use the
      // resolved style level.
      return !this.options.getUseParagraphOutlineLevel() || HeadingLevelResolver.outlineLevelOf(paragraph) != -1;
   }

   private boolean scanParagraphRuns(Paragraph paragraph, LevelKind filter) throws Exception {
      ScanContext context = new ScanContext(this, filter);
      boolean inField = false;
      boolean addedLevel = false;
      // The local copy starts from the field. A range start found here affects only this
      // paragraph's scan and leaves the field unchanged.
      boolean inRange = this.inRange;
      Iterator iterator = (new LayoutSource(paragraph, paragraph)).iterator();

      while(true) {
         while(iterator.hasNext()) {
            Object obj = iterator.next();
            Node node = (Node)obj;
            int nodeType = node.getNodeType();
            // Nodes inside fields of type 13 are skipped.
            if (nodeType == 22) {
               if (((FieldStart)node).getFieldType() == 13) {
                  inField = true;
               }
            } else if (nodeType == 24) {
               // Nested type-13 fields are not counted, so an inner field end already clears the
               // flag.
               if (((FieldEnd)node).getFieldType() == 13) {
                  inField = false;
               }
            }

            if (!inField) {
               if (nodeType == 21) {
                  // Each run with a valid level attempts an entry, but addLevelEntry keeps only
                  // the first for the same parent paragraph.
                  if (inRange && this.tryAddRunLevel(context, (Run)node, paragraph)) {
                     addedLevel = true;
                  }
               } else if (nodeType == 9) {
                  // A bookmark start, node type 9, opens the range only when it is the range
                  // bookmark and sits at a page start.
                  inRange = inRange || this.isRangeStart(node) && isAtPageStart(paragraph, (BookmarkStart)node);
               } else if (nodeType == 10) {
                  // The range bookmark's end, node type 10, stops the scan of this paragraph.
                  if (this.isRangeEnd(node)) {
                     break;
                  }
               }
            }
         }

         return addedLevel;
      }
   }

   private boolean tryAddRunLevel(ScanContext context, Run run, Paragraph paragraph) throws Exception {
      int level = context.findLevel(run, paragraph);
      if (LevelKind.isValidLevel(level)) {
         Node end = this.findRunEnd(run, level, paragraph);
         // The entry runs from this run to the last following run that shares its level.
         EntryRange range = new EntryRange(level, run, end);
         this.addLevelEntry(run.getParentParagraph(), range);
         return true;
      } else {
         return false;
      }
   }

   private Node findRunEnd(Run start, int level, Paragraph paragraph) throws Exception {
      if (start == null) {
         return null;
      } else {
         Run result = start;
         // Runs that resolve to the same level extend the result, and other node types are
         // skipped. A run with a different level, or a type-34 node, ends the search. For example,
         // runs at levels 2, 2 and 3 end at the second run.
         Iterator iterator = (new LayoutSource(start, false, paragraph, true)).iterator();

         while(true) {
            while(iterator.hasNext()) {
               Object obj = iterator.next();
               Node node = (Node)obj;
               int nodeType = node.getNodeType();
               if (nodeType == 21) {
                  Run run = (Run)node;
                  if (level == this.styleResolver.resolveRunLevel(run, paragraph)) {
                     result = run;
                     continue;
                  }
               } else if (nodeType != 34) {
                  continue;
               }

               return result;
            }

            return result;
         }
      }
   }

   final HeadingLevelResolver getStyleResolver() {
      return this.styleResolver;
   }

   static final class LazyIndexFactory extends LazyFactory {
      private Document document;

      LazyIndexFactory(Document document) {
         this.document = document;
      }

      private DocumentIndex createIndex() {
         // Each created index is built over the referenced document with a new MergeContext for
         // that same document.
         return new DocumentIndex(this.document, new MergeContext(this.document));
      }

      @Override
      protected final Object create() {
         return this.createIndex();
      }
   }
}
