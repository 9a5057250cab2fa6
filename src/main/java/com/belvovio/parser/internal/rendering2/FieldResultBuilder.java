/*
 * Turns a field's parsed arguments into a FieldResult: build runs parseResult, which copies each
 * argument into a ParagraphBuilder and ends with either an error message or a range over the built
 * content. Unquoted, non-verbatim arguments are first read as character codes, either a 0x prefix
 * with up to four hex digits or up to three decimal digits. A decoded character becomes a new run
 * that takes the run properties of the field's source node. Other arguments are copied as they
 * are, with quote characters stripped, or a table reduced to its break nodes. Decoding reports
 * through small int codes, which getErrorMessage turns into text.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.HashMap;
import java.util.Iterator;

final class FieldResultBuilder
{
  private Field field;

  /**
   * Range over the builder's Section once content has been appended; it stays null when nothing
   * was appended or when an error stopped parsing.
   */
  private LayoutSource resultRange;

  private FieldResultBuilder.ParagraphBuilder builder;

  /**
   * Set only when an argument decodes to an error code; build then returns an ErrorResult and
   * ignores any content already appended.
   */
  private String errorMessage;

  FieldResultBuilder(Field field)
  {
    if (field.getType() != 35)
    {
      field.getType();
    }

    this.field = field;
  }

  /**
   * When no content was appended, the value result is made from an empty string instead of a
   * range.
   */
  final FieldResult build() throws Exception
  {
    this.parseResult();
    if (this.errorMessage != null)
    {
      return new ErrorResult(this.field, this.errorMessage);
    }
    else
    {
      return this.resultRange != null ? new FieldValueResult(this.field, new ResultContent(this.resultRange)) : new FieldValueResult(this.field, "");
    }
  }

  private void parseResult() throws Exception
  {
    // Reset so that a repeated build does not reuse the range or error from an earlier call.
    this.resultRange = null;
    this.errorMessage = null;

    this.field.getFieldCodeInfo().parse();
    // The builder starts from a clone of the paragraph that holds the field start, not from the
    // paragraph itself.
    this.builder = new FieldResultBuilder.ParagraphBuilder(this.field.getStart().getDocument(), this.field.getStart().getParentParagraph());
    FieldSourceFinder finder = new FieldSourceFinder(this.field);
    // Its run properties format every run created from a decoded character code.
    Inline sourceNode = finder.getSourceNode();

    for (Argument argument : this.field.getFieldCodeInfo().getArguments())
    {
      // Quoted or verbatim arguments skip decoding and go straight to copyWith below.
      if (!argument.isQuoted() && !argument.isVerbatim())
      {
        FieldResultBuilder.CharHolder charHolder = new FieldResultBuilder.CharHolder();
        // 0: a character was decoded, 1: not a character code, anything else: an error code
        int result = decodeArgument(argument, charHolder);
        switch(result)
        {
        case 0:
          // Example: the argument 65 decodes to 'A', which is appended as a single-character run.
          Run run = new Run(this.field.getStart().getDocument(), Character.toString(charHolder.getValue()), sourceNode.getRunProperties());
          this.builder.appendNode(run);
          continue;
        case 1:
          this.appendTableOrText(this.builder, argument);
          continue;
        default:
          // Parsing stops at the first error, and the arguments after it are never looked at.
          this.errorMessage = getErrorMessage(result);
          return;
        }
      }

      copyWith(this.builder, argument);
    }

    // isEmpty turns false as soon as any append has run, even if the copied range produced no
    // nodes.
    if (this.builder.isEmpty())
    {
      return;
    }

    this.resultRange = this.builder.toRange();
  }

  /**
   * If the argument range holds a table, only the table's break nodes are appended. A table met
   * while nothing has been appended yet adds nothing at all. Without a table, the range is copied
   * as it is.
   */
  private void appendTableOrText(FieldResultBuilder.ParagraphBuilder builder, Argument argument) throws Exception
  {
    Table table = findTable(argument.getRange());
    if (table == null)
    {
      copyWith(builder, argument);
    }
    else
    {
      if (builder.isEmpty())
      {
        return;
      }

      this.appendTableText(builder, table);
    }
  }

  private static Table findTable(LayoutSource range)
  {
    for (Node node : range)
    {
      // The first match wins, so any later table in the same argument is ignored.
      if (node.getNodeType() == 5)
      {
        return (Table)node;
      }
    }

    return null;
  }

  private void appendTableText(FieldResultBuilder.ParagraphBuilder builder, Table table) throws Exception
  {
    // A detached paragraph collects the clones so they can be appended as one range, from its
    // first child to its last.
    Paragraph paragraph = new Paragraph(this.field.getStart().getDocument());

    Iterator rows = table.getRows().iterator();
    while (rows.hasNext())
    {
      Row row = (Row)rows.next();

      for (Cell cell : row.getCells())
      {
        for (Node node : new LayoutSource(cell, cell))
        {
          // Only BreakNode instances found inside the cells are kept; the rest of the cell content
          // is not copied.
          if (node instanceof BreakNode)
          {
            paragraph.appendChild(node.deepClone(false));
          }
        }
      }
    }

    // A table without break nodes appends nothing, so the builder's empty flag stays as it was.
    if (paragraph.hasChildNodes())
    {
      builder.appendRange(new LayoutSource(paragraph.getFirstChild(), paragraph.getLastChild()));
    }
  }

  private static void copyWith(FieldResultBuilder.ParagraphBuilder builder, Argument argument) throws Exception
  {
    builder.appendRange(argument.getRange());
    // getClone finds the copies of the argument's first and last nodes. If a copy is not a Run,
    // tryCast gives null and trimRun then does nothing to it.
    if (argument.isQuoted())
    {
      // Strip the quote characters from the copied first and last runs
      Run firstRun = com.belvovio.parser.internal.chart.render.internal.NodeUtils.tryCast(builder.getClone(argument.getRange().getStart().getNode()), Run.class);
      Run lastRun = com.belvovio.parser.internal.chart.render.internal.NodeUtils.tryCast(builder.getClone(argument.getRange().getEnd().getNode()), Run.class);
      trimRun(firstRun, true);
      trimRun(lastRun, false);
    }
  }

  private static void trimRun(Run run, boolean atStart)
  {
    if (run != null && !com.belvovio.parser.internal.chart.render.internal.MessageFormatter.isNullOrEmpty(run.getText()))
    {
      // Example: a single run "abc" is both the first and the last run; the start pass leaves abc"
      // and the end pass then leaves abc.
      int index = atStart ? 0 : run.getText().length() - 1;
      if (FieldCodeReader.isQuoteChar(run.getText().charAt(index)))
      {
        run.setText(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.remove(run.getText(), index, 1));
      }
    }
  }

  private static int decodeArgument(Argument argument, FieldResultBuilder.CharHolder charHolder)
  {
    // Hex is tried first. Any text with the 0x prefix therefore never reaches parseDecimal, even
    // though it starts with the digit 0; parseDecimal runs only when parseHex returns 1.
    String text = argument.getText(true);
    int result = parseHex(text, charHolder);
    if (result != 1)
    {
      return result;
    }
    else
    {
      result = parseDecimal(text, charHolder);
      return result != 1 ? result : 1;
    }
  }

  private static int parseHex(String text, FieldResultBuilder.CharHolder charHolder)
  {
    if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.startsWith(text, "0x"))
    {
      return 1;
    }
    else
    {
      int prefixLength = 2;
      // A bare 0x with nothing after it gives 2, the Digit expected error.
      if (text.length() == prefixLength)
      {
        return 2;
      }
      else
      {
        // At most four hex digits are read
        int code = com.belvovio.parser.internal.chart.render.internal.NumberFormatter.tryParseHex(text.substring(prefixLength, prefixLength + Math.min(text.length() - prefixLength, 4)));
        // Example: 0x41 parses 41 to 65, which is 'A'; 0x123456 reads only 1234. A parse failure
        // gives 3. Four hex digits reach at most 0xFFFF, so the char cast in appendChar keeps the
        // whole value.
        return appendChar(code, 3, charHolder);
      }
    }
  }

  private static int parseDecimal(String text, FieldResultBuilder.CharHolder charHolder)
  {
    if (com.belvovio.parser.internal.chart.render.internal.StringHelper.isNotEmpty(text) && com.belvovio.parser.internal.chart.render.internal.StringHelper.isDigit(text.charAt(0)))
    {
      // errorCode also sets the length limit: errorCode + 1 is 3.
      int errorCode = 2;
      // At most three decimal digits are read
      int maxLength = Math.min(text.length(), errorCode + 1);
      // maxLength - maxLength is 0, so longer text keeps only its first three characters. For
      // example, 1234 reads 123, which is '{'. A number that cannot be parsed gives 2.
      int code = com.belvovio.parser.internal.chart.render.internal.NumberFormatter.tryParseInt(text.length() > maxLength ? text.substring(maxLength - maxLength, maxLength) : text);
      return appendChar(code, errorCode, charHolder);
    }
    else
    {
      return 1;
    }
  }

  private static int appendChar(int code, int errorCode, FieldResultBuilder.CharHolder charHolder)
  {
    // Integer.MIN_VALUE means the number could not be parsed
    if (code == Integer.MIN_VALUE)
    {
      return errorCode;
    }
    else
    {
      charHolder.setValue((char)code);
      // Example: 13 or 0x0D decodes to a carriage return and gives 4 instead of 0.
      return charHolder.getValue() == '\r' ? 4 : 0;
    }
  }

  /**
   * decodeArgument yields only 0 through 4, and parseResult calls this method only for values
   * other than 0 and 1, so the exception branch is not reached from there.
   */
  private static String getErrorMessage(int errorCode)
  {
    switch(errorCode)
    {
    case 2:
      return "Error! Digit expected.";
    case 3:
      return "Error! Not a valid Hex digit.";
    case 4:
      return "Error! Cannot insert return character.";
    default:
      throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: errorResult");
    }
  }

  /**
   * Builds detached content under a Section, a Body and a clone of the field's paragraph, with
   * copies placed at the current run. putClone records each original and its clone in both
   * directions, so quote trimming can find copies and removeEmptyMath can compare their originals.
   */
  static final class ParagraphBuilder implements CloneContext
  {
    /**
     * True until the first appendRange call.
     */
    private boolean empty;

    private HashMap<Node, Node> cloneMap;

    /**
     * Maps clones back to their originals, so removeEmptyMath can compare the originals of
     * neighbouring math clones.
     */
    private HashMap<Node, Node> reverseMap;

    private DocumentBase document;

    private Node root;

    /**
     * The empty run placed in the paragraph clone. It is the position that plain ranges are copied
     * to, and math ancestor clones are inserted before it.
     */
    private Node current;

    @Override
    public final void putClone(Node original, Node clone)
    {
      this.cloneMap.put(original, clone);
      this.reverseMap.put(clone, original);
    }

    /**
     * Returns null for a node that has no recorded clone.
     */
    final Node getClone(Node original)
    {
      return com.belvovio.parser.internal.chart.render.internal.NodeUtils.getOrNull(this.cloneMap, original);
    }

    final boolean isEmpty()
    {
      return this.empty;
    }

    ParagraphBuilder(DocumentBase document, Paragraph paragraph)
    {
      this.cloneMap = new HashMap<Node, Node>();
      this.reverseMap = new HashMap<Node, Node>();
      this.empty = true;
      Run run = new Run(document);
      Paragraph paragraphClone = (Paragraph)paragraph.deepClone(false);
      Body body = new Body(document);
      Section section;
      (section = new Section(document)).appendChild(body);
      body.appendChild(paragraphClone);
      paragraphClone.appendChild(run);
      this.current = run;
      this.document = document;
      this.root = section;
    }

    final void appendNode(Node node) throws Exception
    {
      Paragraph paragraph;
      (paragraph = new Paragraph(this.document)).appendChild(node);
      this.appendRange(new LayoutSource(node, node));
    }

    final void appendRange(LayoutSource range) throws Exception
    {
      // Set before copying, so the builder counts as non-empty even if the copy adds nothing.
      this.empty = false;
      if (!this.tryAppendMath(range))
      {
        this.appendChildren(range, this.current);
      }
    }

    private boolean tryAppendMath(LayoutSource range) throws Exception
    {
      OfficeMath math = commonMath(range);
      if (math == null)
      {
        return false;
      }
      else
      {
        CompositeNode startParent = range.getStart().getNode().getParentNode();
        CompositeNode endParent = range.getEnd().getNode().getParentNode();
        // Math copying needs the start and end under one parent; otherwise the range is copied as
        // plain content at the current run.
        if (!GeometryUtils.areEqual(endParent, startParent))
        {
          return false;
        }
        else
        {
          Node placeholder = this.cloneAncestors(range.getStart().getNode(), math);
          this.appendChildren(range, placeholder);
          // The placeholder is the clone of the start node. It only marks where the range is
          // copied inside the cloned math chain, and it is removed once the copy is done.
          placeholder.remove();
          return true;
        }
      }
    }

    private static OfficeMath commonMath(LayoutSource range)
    {
      OfficeMath math = mathOf(range.getStart().getNode());
      // Both ends must share the same outermost math. Two null results also compare equal and give
      // null, so ranges outside math make tryAppendMath return false.
      return math == mathOf(range.getEnd().getNode()) ? math : null;
    }

    private static OfficeMath mathOf(Node node)
    {
      CompositeNode ancestor;
      // Going up to getOutermostMath makes nodes in nested math of one equation resolve to the
      // same object.
      return (ancestor = node.getAncestor(35)) == null ? null : ((OfficeMath)ancestor).getOutermostMath();
    }

    // Clones the ancestors of the node up to the given math, inserts them before the current node
    // and returns the clone of the node itself.
    private Node cloneAncestors(Node node, OfficeMath math)
    {
      Node nodeClone = null;
      CompositeNode childClone = null;
      CompositeNode parent = node.getParentNode();

      // Example: node N sits in parent P inside math M. The first pass clones P and appends a copy
      // of N to it. The second pass clones M and adds P's clone to it; since M is the math, M's
      // clone is inserted before current and N's copy is returned. The math must be an ancestor of
      // the node, which commonMath ensures.
      while (true)
      {
        CompositeNode parentClone = (CompositeNode)parent.cloneNode(false, this);
        if (nodeClone == null)
        {
          nodeClone = parentClone.appendChild(node.deepClone(false));
        }

        if (childClone != null)
        {
          parentClone.appendChild(childClone);
        }

        childClone = parentClone;
        if (parent == math)
        {
          CompositeNode currentParent = this.current.getParentNode();
          currentParent.insertBefore(childClone, this.current);
          return nodeClone;
        }

        parent = parent.getParentNode();
      }
    }

    private void appendChildren(LayoutSource range, Node node) throws Exception
    {
      FieldCleaner.copyRange(range, node, null, this, 6);
    }

    final LayoutSource toRange()
    {
      // Merging happens before the range is taken, so neighbouring math clones that qualify end up
      // as one node.
      this.removeEmptyMath();
      // The range spans the whole Section, not just the appended content.
      return FieldTypeNames.createRange(this.root, this.root);
    }

    // Moves the content of a math node into a preceding sibling math node and drops the emptied node.
    private void removeEmptyMath()
    {
      for (Node node : NodeCollector.collectNodes(new LayoutSource(this.root, this.root), 35))
      {
        OfficeMath math = (OfficeMath)node;
        OfficeMath previous = com.belvovio.parser.internal.chart.render.internal.NodeUtils.tryCast(math.getPreviousSibling(), OfficeMath.class);
        // A merge needs both clones to map to the same original, or the math to be top level. If
        // any child cannot be appended, the math node stays.
        if (previous != null
            && (this.reverseMap.get(math) == this.reverseMap.get(previous) || math.isTopLevel())
            && moveChildren(math, previous))
        {
          math.remove();
        }
      }
    }

    private static boolean moveChildren(CompositeNode source, CompositeNode target)
    {
      // The children are taken into an array before any of them is appended to target.
      Node[] children = source.getChildNodes(0, false).toArray();
      int count = children.length;

      for (int i = 0; i < count; ++i)
      {
        Node child = children[i];
        if (!target.canAppendChild(child))
        {
          return false;
        }

        target.appendChild(child);
      }

      return true;
    }
  }

  /**
   * Mutable output slot, so the decode methods can return a status code and a character at once;
   * it starts as char 0.
   */
  static final class CharHolder
  {
    private char value;

    CharHolder()
    {
      char initial = 0;
      this.value = initial;
    }

    final char getValue()
    {
      return this.value;
    }

    final void setValue(char value)
    {
      this.value = value;
    }
  }
}
