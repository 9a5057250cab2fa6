package com.belvovio.parser.internal.delegating;

import com.belvovio.parser.internal.c.a.p.internal.codes.NodeVisitor;
import com.belvovio.parser.internal.c.a.p.internal.cascade2.PropertyResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.CharSource;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.TextBuffer;
import com.belvovio.parser.internal.c.a.p.internal.renderers.Renderer;
import com.belvovio.parser.internal.c.a.p.internal.linking.OwnerLink;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontInfo;
import com.belvovio.parser.internal.c.a.p.internal.styling.InputReader;
import com.belvovio.parser.internal.c.a.p.internal.styling.LayoutMetrics;
import com.belvovio.parser.internal.c.a.p.internal.styling.StateReader;
import com.belvovio.parser.internal.c.a.p.internal.properties.Margins;
import com.belvovio.parser.internal.c.a.p.internal.properties.Opacity;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.p.internal.tables.Cell;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.NodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.globalization.TextInfo;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/**
 * Text content.
 *
 */
public class TextNode extends DxfValueList implements CharSource {
  private final static int MODE_NONE = 0;
  private final static int MODE_BLOCK = 1;
  private final static int MODE_INLINE = 2;

  private InputReader inputReader;
  private StateReader stateReader;
  private Color2 fillColor = new Color2();
  private Margins margins;
  private PropertyValue spacing;
  private FontInfo fontSpec;
  private int lineHeight;
  private int textMode;
  private int caseMode;
  private PropertyValue decorations;
  private int letterSpacing;
  private LayoutMetrics layoutMetrics;
  private String regionName;
  private String languageName;
  private String fontName;
  private FontInfo defaultFont;
  private FontInfo fallbackFont;
  private int ratio;
  private int widowCount;
  public TextBuffer buffer;
  private TextNode parentNode = null;
  private OwnerLink ownerLink = null;
  private Renderer renderer;
  private int[] positions;
  private Dictionary2<IntPair, String> textOverrides;
  private Dictionary2<PositionKey, Cell> cellMap = new Dictionary2<PositionKey, Cell>();

  /**
   * Dictionary key for cellMap; equals assumes the other object is also a PositionKey.
   */
  private static class PositionKey {
    public PositionKey(int row, int column) {
      this.row = row;
      this.column = column;
    }

    @Override
    public boolean equals(Object obj) {
      PositionKey pk = TypeHelper.safeCast(obj, PositionKey.class);
      return (pk.row == row && pk.column == column);
    }

    @Override
    public int hashCode() {
      return (((13 * 7) + IntParser.getHashCode(row)) * 7) + IntParser.getHashCode(column);
    }

    private int row;
    private int column;
  }

  /**
   * Key for textOverrides that holds a start/end range; equals and hashCode compare both fields.
   */
  public static class IntPair {
    public IntPair(int x, int y) {
      this.row = x;
      this.column = y;
    }

    @Override
    public int hashCode() {
      return (row * 31) + column;
    }

    @Override
    public boolean equals(Object o) {
      if (o == null) {
        return false;
      } else if (TypeHelper.isInstance(o, IntPair.class)) {
        IntPair pos = (IntPair) o;
        return (pos.row == row && pos.column == column);
      }
      return false;
    }

    private final int row;
    private final int column;
  }

  public TextNode(DxfValueList source) {
    super(source);
  }

  /**
   * Replaces any earlier buffer. Capacity is at least 16, and the limit is set to the text length
   * so that length() reports only the stored characters.
   */
  public void setText(String text) {
    buffer = TextBuffer.allocate((text.length() < 16) ? 16 : text.length());
    buffer.limit(buffer.capacity());
    buffer.put(StringHelper.toCharArray(text), 0, text.length());
    buffer.limit(buffer.position());
  }

  /**
   * Appends text.
   *
   * @param text The content to add.
   * @param start The offset of the segment.
   * @param length The length of the segment.
   * @param properties The specified properties.
   * @param context The layout instructions.
   */
  @Override
  public void appendText(char[] text, int start, int length, PropertyResolver properties, LayoutContext context) {
    if (buffer == null) {
      buffer = TextBuffer.allocate((length < 16) ? 16 : length);
    } else {
      int oldLength = buffer.position();
      int newLength = oldLength + length;
      int bufferSize = buffer.capacity();

      // Capacity doubles, or grows to the exact need when one append is larger than double; 20
      // chars in a 16-char buffer plus 30 more gives 50, not 32.
      if (newLength > bufferSize) {
        int newSize = bufferSize * 2;
        if (newLength > newSize) {
          newSize = newLength;
        }

        TextBuffer newBuffer = TextBuffer.allocate(newSize);
        // rewind sets the limit back to the old position, so put(buffer) copies only the chars
        // written so far.
        buffer.rewind();

        newBuffer.put(buffer);
        buffer = newBuffer;
      }
    }

    // Opens the whole capacity for writing, then closes the limit at the new end so reads see only
    // the text.
    buffer.limit(buffer.capacity());
    buffer.put(text, start, length);
    buffer.limit(buffer.position());
  }

  /**
   * Returns the whole text as a character sequence.
   *
   * @return Text buffer contents.
   */
  public CharSource snapshotText() {
    if (buffer == null) {
      return null;
    }

    // Puts the position back at 0 before taking a subsequence; returns null when no text was ever
    // added.
    buffer.rewind();
    return buffer.subSequence(0, buffer.length());
  }

  /**
   * Duplicates the node.
   *
   * @param ownerDoc Owner node for the clone.
   * @param deep Whether the text is copied too.
   *
   * @return Cloned dxf value list.
   */
  @Override
  public DxfValueList cloneNode(DxfValueList ownerDoc, boolean deep) {
    TextNode clonedNode = (TextNode) super.cloneNode(ownerDoc, deep);

    if (deep && buffer != null) {
      // A deep clone gets its own buffer sized to the current text, so later appends to either
      // node do not affect the other.
      clonedNode.buffer = TextBuffer.allocate(buffer.length());
      buffer.rewind();

      clonedNode.buffer.put(buffer);
      clonedNode.buffer.rewind();
    }

    // The clone is not linked to an owner or an earlier node until setOwner is called on it.
    clonedNode.parentNode = null;
    clonedNode.ownerLink = null;

    return clonedNode;
  }

  /**
   * Loads styles.
   */
  @Override
  public void loadStyles(PropertyResolver properties) {
    inputReader = new InputReader(properties);
    stateReader = StateReader.create(properties);
    // The fill color starts as property 51; an opacity other than 1 then swaps its alpha for 255
    // times the opacity, keeping red, green and blue.
    properties.getProperty(51).asColor(getStyleOwner()).copyTo(fillColor);

    Opacity opacity = TypeHelper.safeCast(properties.getProperty(280), Opacity.class);
    if (opacity != null && opacity.getValue() != 1) {
      Color2.fromArgb(TypeHelper.convert(Double.valueOf(255.0 * opacity.getValue()), 14),
          fillColor.getRed() & 255, fillColor.getGreen() & 255, fillColor.getBlue() & 255).copyTo(fillColor);
    }

    margins = properties.getProperty(99).asMargins();
    fontSpec = properties.getProperty(112).asFont();
    spacing = properties.getProperty(109);
    textMode = properties.getProperty(202).asInt();
    lineHeight = properties.getProperty(203).asInt();
    caseMode = properties.getProperty(195).asInt();
    decorations = properties.getProperty(206);
    letterSpacing = properties.getProperty(207).asInt();
    layoutMetrics = LayoutMetrics.create(properties);
    regionName = properties.getProperty(60).asString();
    languageName = properties.getProperty(102).asString();
    fontName = properties.getProperty(174).asString();
    defaultFont = properties.getProperty(1).asFont();
    ratio = properties.getProperty(2).asInt();
    fallbackFont = properties.getProperty(8).asFont();
    widowCount = properties.getProperty(63).asInt();
  }

  public FontInfo getDefaultFont() {
    return defaultFont;
  }

  public int getRatio() {
    return ratio;
  }

  public FontInfo getFallbackFont() {
    return fallbackFont;
  }

  public int getWidowCount() {
    return widowCount;
  }

  /**
   * Finishes the layout.
   */
  @Override
  public void finishLayout() {
    // The rewind runs before the base finishes, so the document receives the text with its
    // position at the start.
    if (buffer != null) {
      buffer.rewind();
    }

    super.finishLayout();
    getOwnerDocument().addText(this);
  }

  /**
   * Processes the contained text.
   */
  @Override
  public void processText() {
    applyCaseTransform();
  }

  /**
   * Checks if we have non-white characters.
   *
   * @return Whether there is non-white text.
   */
  public boolean hasNonWhitespace() {
    // In text mode 48 any non-empty text counts, whitespace included. Otherwise a null buffer
    // fails here.
    if (textMode == 48 && buffer.length() > 0) {
      return true;
    }

    buffer.rewind();
    while (buffer.hasRemaining()) {
      char sym = buffer.get();
      if (sym != ' ' && sym != '\n' && sym != '\r' && sym != '\t') {
        // The position is reset only when a match is found; after a full scan with no match it
        // stays at the end.
        buffer.rewind();
        return true;
      }
    }

    return false;
  }

  /**
   * Creates a cursor to logically scan the contents.
   *
   * @return Forward scanner.
   */
  @Override
  public Cursor createCursor() {
    return new TextCursor(this);
  }

  /**
   * Links the node to its owner and to the preceding text node.
   *
   * @param link Node information.
   */
  public void setOwner(OwnerLink link) {
    // parentNode is set only when the previous node shares this same link object, so case
    // detection never reads back into text under a different owner. With no previous node, any
    // earlier parentNode is kept.
    ownerLink = link;
    if (ownerLink.previousNode != null) {
      if (ownerLink.previousNode.ownerLink == ownerLink) {
        parentNode = ownerLink.previousNode;
      } else {
        parentNode = null;
      }
    }
  }

  /**
   * Changes letter case in place, one character at a time; case mode 95 and plain-text settings
   * leave the buffer untouched.
   */
  private void applyCaseTransform() {
    if (getSettings().isPlainText() || caseMode == 95) {
      return;
    }

    buffer.rewind();
    int len = buffer.length();
    for (int i = -1; ++i < len;) {
      char ch = buffer.get();
      // get() advanced the position, so step back one so that put() overwrites the same character
      // it just read.
      buffer.stepBack();

      switch (caseMode) {
        case 155:
          ch = CharHelper.toLower(ch);
          break;

        case 78:
          ch = CharHelper.toUpper(ch);
          break;

        case 22:
          // Only the character that starts a word is raised to upper case; all others keep their
          // case.
          if (isJoinable(i)) {
            Culture culture = new Culture("en-US", false);
            try {
              if (languageName != null) {
                culture = (regionName != null) ?
                    new Culture(StringHelper.concat(new String[]{languageName, "-", regionName})) :
                    new Culture(languageName);
              }
            } catch (RuntimeException etl) {
            }

            TextInfo info = culture.getTextInfo();
            ch = info.toUpper(ch);
          }

          break;

        default:
          // Unknown modes skip the put, so the position stays where get() left it and the scan
          // still moves forward one character per pass.
          continue;
      }

      buffer.put(ch);
    }
  }

  private boolean isJoinable(int position) {
    switch (classifyChar(charRelative(position, -1))) {
      case 0:
        return true;
      case 1:
        return false;
      default:
        // After an apostrophe, look one character further back.
        if (classifyChar(charRelative(position, -2)) == 1) {
          return false;
        }

        return true;
    }
  }

  /**
   * Reads the character at position + offset. Past the end it returns 0; before the start it keeps
   * reading back through earlier text nodes.
   */
  private char charRelative(int position, int offset) {
    if ((position + offset) >= 0 && (position + offset) < length()) {
      return charAt(position + offset);
    } else if (offset > 0) {
      return 0;
    } else {
      int symbol = 0;
      char result = 0;
      TextNode lastNode = this;
      int newPosition = position + offset;

      // Walk back through the preceding text nodes.
      while (symbol == 0 && lastNode.parentNode != null) {
        lastNode = lastNode.parentNode;
        int len = lastNode.length();

        // For newPosition -1 and a previous node of length 5, this gives index 4, that node's last
        // character.
        int previousIndex = len + newPosition;

        if (previousIndex >= 0) {
          result = lastNode.charAt(previousIndex);
          symbol = 1;
        } else {
          // previousIndex is negative here and is the target's position relative to this
          // node's start, so the next node is tried with it.
          newPosition = previousIndex;
        }
      }

      // Returns 0 when the chain runs out, and classifyChar treats 0 as not part of a word.
      return result;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int nodeKind() {
    return 1;
  }

  /**
   * @return Input style properties.
   */
  public InputReader getStyleReader() {
    return inputReader;
  }

  /**
   * @return The input state properties.
   */
  public StateReader getStateReader() {
    return stateReader;
  }

  /**
   * @return The foreground color of the node.
   */
  public Color2 getFillColor() {
    return fillColor;
  }

  /**
   * @return The required margins
   */
  public Margins getMargins() {
    return margins;
  }

  /**
   * @return Spacing properties.
   */
  public PropertyValue getSpacing() {
    return spacing;
  }

  /**
   * @return The required font
   */
  public FontInfo getFontSpec() {
    return fontSpec;
  }

  /**
   * @return The line height.
   */
  public int getLineHeight() {
    return lineHeight;
  }

  /**
   * @return The text decorations
   */
  public PropertyValue getDecorations() {
    return decorations;
  }

  /**
   * @return The letter spacing.
   */
  public int getLetterSpacing() {
    return letterSpacing;
  }

  /**
   * @return Metric rules.
   */
  public LayoutMetrics getLayoutMetrics() {
    return layoutMetrics;
  }

  /**
   * @return The preferred region
   */
  public String getRegionName() {
    return regionName;
  }

  /**
   * @return Preferred language.
   */
  public String getLanguageName() {
    return languageName;
  }

  /**
   * @return Preferred font
   */
  public String getFontName() {
    return fontName;
  }

  /**
   * @return An empty string.
   */
  @Override
  public String toString() {
    return StringHelper.EMPTY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getNodeName() {
    return "#PCDATA";
  }

  /**
   * @return The namespace.
   */
  @Override
  public String getNamespace() {
    return null;
  }

  /**
   * @return Display identifier.
   */
  @Override
  public String getDisplayName() {
    return (scanEncoder != null) ? super.getDisplayName() : toString();
  }

  /**
   * Returns the character at the given index of the text.
   *
   * @param i the index of the character
   *
   * @return the character at that index
   */
  @Override
  public char charAt(int i) {
    return buffer.get(i);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CharSource subSequence(int startIndex, int endIndex) {
    return buffer.subSequence(startIndex, endIndex);
  }

  /**
   * @return The segment length.
   */
  @Override
  public int length() {
    return buffer.length();
  }

  /**
   * Resets the buffer.
   */
  public void resetBuffer() {
    if (buffer != null) {
      buffer.rewind();
    }
  }

  /**
   * Text nodes report no special positions.
   *
   * @param index The index to check.
   *
   * @return Always false.
   */
  @Override
  public boolean isSpecial(int index) {
    return false;
  }

  /**
   * @return The selected renderer.
   */
  public Renderer getRenderer() {
    return renderer;
  }

  /**
   * Sets the rendering engine.
   *
   * @param value Latest engine.
   */
  @Override
  public void setRenderer(Renderer value) {
    renderer = value;
  }

  /**
   * Fills the positions from the specified start.
   *
   * @param index The current index.
   * @param start The starting offset.
   * @param end The end offset (exclusive).
   */
  public void fillPositions(int index, int start, int end) {
    // Stores index for chars start to end-1. The array is created once at the current length, so
    // text added later has no slots.
    if (start < end) {
      if (positions == null) {
        positions = new int[length()];
      }

      int endValue = end;
      for (int i = start; i < endValue; i++) {
        positions[i] = index;
      }

      if (macroBlockEncoder != null) {
        ((StyleContext) macroBlockEncoder).addIndex(index);
      }
    }
  }

  /**
   * @return The relevant positions.
   */
  public int[] getPositions() {
    return positions;
  }

  /**
   * Gets the relevant positions between start and end.
   *
   * @param start The starting position.
   * @param end The end position.
   *
   * @return Sub array of the positions between start and end.
   */
  public int[] copyPositions(int start, int end) {
    if (positions != null) {
      // end must not be less than start, and end must not exceed the array length.
      int length = end - start;
      int result[] = new int[length];
      for (int i = 0; i < length; i++) {
        result[i] = positions[start + i];
      }

      return result;
    }

    return null;
  }

  /**
   * Get the position of a particular character.
   *
   * @param x The index to question.
   *
   * @return The stored position.
   */
  public int getPosition(int x) {
    // Returns -1 for a valid index when positions were never filled; an index out of range throws.
    if (x >= 0 && x < length()) {
      return (positions != null) ? positions[x] : -1;
    }

    throw new IndexOutOfRangeException();
  }

  /**
   * Registers a text override for a range.
   *
   * @param start The start index.
   * @param end The end index.
   * @param value The substitutive text.
   */
  public void putOverride(int start, int end, CharSource value) {
    if (textOverrides == null) {
      textOverrides = new Dictionary2<IntPair, String>();
    }

    IntPair pos = new IntPair(start, end);
    // addItem on a range that already exists follows Dictionary2's duplicate-key rule; only the
    // string form of value is stored.
    textOverrides.addItem(pos, value.toString());
  }

  /**
   * Determines whether a range has a specific override.
   *
   * @param start The starting position.
   * @param end The end position.
   *
   * @return Whether the character range has a text substitution.
   */
  public boolean hasOverride(int start, int end) {
    return textOverrides != null && textOverrides.containsKey(new IntPair(start, end));
  }

  /**
   * Gets the override text.
   *
   * @param start The start index.
   * @param end The end index.
   *
   * @return Text that needs to be overriden.
   */
  public String getOverride(int start, int end) {
    return (textOverrides != null) ? textOverrides.get_Item(new IntPair(start, end)) : null;
  }

  /**
   * Gets the length of the override.
   *
   * @param start The start position to check.
   * @param end The end position.
   *
   * @return Override length.
   */
  public int getOverrideLength(int start, int end) {
    // Calling this for a range with no override is only safe after hasOverride, as resizePositions
    // does.
    return (textOverrides != null) ? textOverrides.get_Item(new IntPair(start, end)).length() : 0;
  }

  /**
   * Returns a appropriately sized position range set.
   *
   * @param start The start index.
   * @param end The end index.
   *
   * @return Size-adjusted positions.
   */
  public int[] resizePositions(int start, int end) {
    if (hasOverride(start, end)) {
      int len = end - start;
      int overrideLen = getOverrideLength(start, end);
      int[] oldPositions = copyPositions(start, end);

      if (oldPositions == null) {
        return null;
      } else if (overrideLen == len) {
        return oldPositions;
      }

      if (overrideLen > len) {
        int[] newPositions = new int[overrideLen];

        SystemArray.copy(SystemArray.wrap(oldPositions), 0, SystemArray.wrap(newPositions), 0, oldPositions.length);

        int i = oldPositions.length;
        int n = newPositions.length;
        int pos = (i > 0) ? oldPositions[i - 1] : 0;
        while (i < n) {
          newPositions[i++] = pos;
        }

        return newPositions;
      } else {
        int[] newPositions = new int[overrideLen];
        SystemArray.copy(SystemArray.wrap(oldPositions), 0, SystemArray.wrap(newPositions), 0, newPositions.length);

        return newPositions;
      }
    }

    return copyPositions(start, end);
  }

  /**
   * Visits the node with the given visitor.
   *
   * @param buffer The list to return.
   * @param visitor The node visitor.
   *
   * @return The given list.
   */
  @Override
  protected NodeList<NodeVisitor> collectFrom(NodeList<NodeVisitor> buffer, NodeVisitor visitor) {
    if (visitor != null) {
      visitor.visit(createCursor(), this);
    }

    return buffer;
  }

  /**
   * Returns a cell according to the specified position.
   *
   * @param row The row to check.
   * @param column The column to check.
   * @param value The existing cell.
   *
   * @return Whether a cell exists.
   */
  public boolean tryGetCell(int row, int column, Cell[] value) {
    // Clears the out slot first so it holds null when no cell matches.
    value[0] = null;
    return cellMap.tryGetValue(new PositionKey(row, column), value);
  }

  /**
   * Inserts a new cell for the specified position.
   *
   * @param row The row to check.
   * @param column The column to check.
   * @param value The value to add.
   */
  public void putCell(int row, int column, Cell value) {
    cellMap.addItem(new PositionKey(row, column), value);
  }

  // 0 = not part of a word, 1 = word character, 2 = apostrophe.
  private static int classifyChar(char ch) {
    int type = CharHelper.getUnicodeCategory(ch);
    switch (type) {
      case 19:
        return (ch == '-') ? 1 : 0;

      case 24:
        return (ch == 39) ? 2 : 0;

      case 23:
        return (ch == '\u2019') ? 2 : 0;

      case 18:
        return 1;
      case 8:
        return 1;
      case 26:
        return 1;
      case 27:
        return 1;
      case 28:
        return 1;
      case 0:
        return 1;
      case 1:
        return 1;
      case 3:
        return 1;
      case 2:
        return 1;
      case 10:
        return 1;
      case 4:
        return 1;
      case 5:
        return 1;
      case 9:
        return 1;
      case 6:
        return 1;
    }

    return 0;
  }
}
