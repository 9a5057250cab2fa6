/*
 * Reads a combined command that carries several values, each written as a number followed by a
 * letter, into one field per letter, and on execute hands the whole node to the visitor's
 * applyPageSettings. Fields start at UNSET so the visitor and toString can tell which values the
 * command carried. toString rebuilds a single command from the set fields in a fixed letter order,
 * so the output order can differ from the input.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PageSettings extends AbstractPclNode
{
  /**
   * Marks a value that was never parsed or set; -32768 is exact in float, so the float fields can
   * be compared against it as well.
   */
  public static int  UNSET  = -32768;

  public final static String PREFIX = "&l";

  private int                columns      = UNSET;
  private int                rows         = UNSET;
  private int                orientation  = UNSET;
  private float              lineSpacing  = UNSET;
  private float              charPitch    = UNSET;
  private int                linesPerPage = UNSET;
  private float              cpi          = UNSET;
  private int                fontHeight   = UNSET;
  private int                proportional = UNSET;
  private float              spacing      = UNSET;
  private float              width        = UNSET;
  private String             fontName;
  private float              unitsX       = UNSET;
  private float              unitsY       = UNSET;

  @Override
  public int parse(String command) {
    // Skips the first two characters, so "&l1o66L" is scanned as "1o66L", which sets orientation
    // to 1 and linesPerPage to 66.
    command = command.substring(2);
    StringBuilder numBuffer = new StringBuilder();

    // each letter closes the number collected before it
    for (char ch : command.toCharArray()) {
      if (Character.isLetter(ch)) {
        this.parseField(ch, numBuffer);
        numBuffer = new StringBuilder();
      } else if (Character.isDigit((ch)) || ch == '.') {
        numBuffer.append(ch);
      }
    }
    // Digits after the last letter are never closed by a letter and are dropped.
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    // The visitor receives this node itself and reads the values through the getters.
    visitor.applyPageSettings(this);
  }

  @Override
  public String toString() {
    // Fields are written in the order a, h, o, e, f, l, c, d, p, u, z regardless of the input
    // order, and only those not equal to UNSET.
    StringBuilder sb = new StringBuilder(BrowsingContext);
    sb.append(PREFIX);
    if (this.columns != UNSET)      { sb.append(this.columns); sb.append("a"); }
    if (this.rows != UNSET)         { sb.append(this.rows); sb.append("h"); }
    if (this.orientation != UNSET)  { sb.append(this.orientation); sb.append("o"); }
    if (this.lineSpacing != UNSET)  { sb.append(this.formatNumber(this.lineSpacing, multiScan)); sb.append("e"); }
    if (this.charPitch != UNSET)    { sb.append(this.formatNumber(this.charPitch, multiScan)); sb.append("f"); }
    if (this.linesPerPage != UNSET) { sb.append(this.linesPerPage); sb.append("l"); }
    if (this.cpi != UNSET)          { sb.append(this.formatNumber(this.cpi, multiScan)); sb.append("c"); }
    if (this.fontHeight != UNSET)   { sb.append(this.fontHeight); sb.append("d"); }
    if (this.proportional != UNSET) { sb.append(this.proportional); sb.append("p"); }
    // unitsX and unitsY are formatted with scanEncoder rather than multiScan.
    if (this.unitsX != UNSET)       { sb.append(this.formatNumber(this.unitsX, scanEncoder)); sb.append("u"); }
    if (this.unitsY != UNSET)       { sb.append(this.formatNumber(this.unitsY, scanEncoder)); sb.append("z"); }

    // The last letter written is upper-cased to end the command; with no field set, that letter is
    // the 'l' of PREFIX.
    char ch = sb.charAt(sb.length() - 1);
    sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(ch)));

    return sb.toString();
  }

  private void parseField(char group, StringBuilder numBuffer) {
    // A letter with no digits before it sets nothing, so in "&lo2L" only linesPerPage changes.
    if (numBuffer.length() == 0) {
      return;
    }

    // Upper- and lower-case letters select the same field; a repeated letter overwrites the
    // earlier value, and an unknown letter drops its number.
    switch (group) {
      case 'A':
      case 'a':
        // The integer fields throw NumberFormatException when the collected number has a decimal
        // point, as with "1.5a".
        this.columns = Integer.parseInt(numBuffer.toString());
        break;
      case 'H':
      case 'h':
        this.rows = Integer.parseInt(numBuffer.toString());
        break;
      case 'O':
      case 'o':
        this.orientation = Integer.parseInt(numBuffer.toString());
        break;
      case 'E':
      case 'e':
        // Float fields accept decimals, so "2.5e" stores 2.5 in lineSpacing.
        this.lineSpacing = Float.parseFloat(numBuffer.toString());
        break;
      case 'F':
      case 'f':
        this.charPitch = Float.parseFloat(numBuffer.toString());
        break;
      case 'L':
      case 'l':
        this.linesPerPage = Integer.parseInt(numBuffer.toString());
        break;
      case 'C':
      case 'c':
        this.cpi = Float.parseFloat(numBuffer.toString());
        break;
      case 'D':
      case 'd':
        this.fontHeight = Integer.parseInt(numBuffer.toString());
        break;
      case 'P':
      case 'p':
        this.proportional = Integer.parseInt(numBuffer.toString());
        break;
      case 'U':
      case 'u':
        if (numBuffer.length() == 0) {
          this.unitsX = 0.0f;
        } else {
          this.unitsX = Float.parseFloat(numBuffer.toString());
        }
        break;
      case 'Z':
      case 'z':
        if (numBuffer.length() == 0) {
          this.unitsY = 0.0f;
        } else {
          this.unitsY = Float.parseFloat(numBuffer.toString());
        }
        break;
    }
  }

  @Override
  public String getCode() {
    return PREFIX;
  }


  public int getColumns() {
    return columns;
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  public int getRows() {
    return rows;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public float getLineSpacing() {
    return lineSpacing;
  }

  public void setLineSpacing(float lineSpacing) {
    this.lineSpacing = lineSpacing;
  }

  public float getCharPitch() {
    return charPitch;
  }

  public void setCharPitch(float charPitch) {
    this.charPitch = charPitch;
  }

  public int getLinesPerPage() {
    return linesPerPage;
  }

  public void setLinesPerPage(int linesPerPage) {
    this.linesPerPage = linesPerPage;
  }

  public float getCpi() {
    return cpi;
  }

  public void setCpi(float cpi) {
    this.cpi = cpi;
  }

  public int getFontHeight() {
    return fontHeight;
  }

  public void setFontHeight(int fontHeight) {
    this.fontHeight = fontHeight;
  }

  public int getProportional() {
    return proportional;
  }

  public void setProportional(int proportional) {
    this.proportional = proportional;
  }

  public float getSpacing() {
    return spacing;
  }

  public void setSpacing(float spacing) {
    this.spacing = spacing;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  public String getFontName() {
    return fontName;
  }

  public void setFontName(String fontName) {
    this.fontName = fontName;
  }

  public float getUnitsX() {
    return unitsX;
  }

  public void setUnitsX(float unitsX) {
    this.unitsX = unitsX;
  }

  public float getUnitsY() {
    return unitsY;
  }

  public void setUnitsY(float unitsY) {
    this.unitsY = unitsY;
  }
}
