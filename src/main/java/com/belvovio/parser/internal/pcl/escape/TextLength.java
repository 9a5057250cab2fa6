/*
 * Parses a line count and passes it straight to the visitor's state on execute with no range
 * check; isParameterized reports false, and toString rebuilds the command.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class TextLength extends AbstractPclNode
{
  public final static String PREFIX = "&lF";
  public final static String PREFIX_FORMAT = "&l#F";

  private int lines;

  @Override
  public boolean isParameterized() {
    return false;
  }

  @Override
  public int parse(String command) {
    // Drops the two leading characters and the final letter, so "&l60F" gives 60, while a decimal
    // such as "60.5" throws NumberFormatException.
    this.lines = Integer.parseInt(command.substring(2, command.length() - 1));
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    visitor.getState().setTextLength(this.lines);
  }

  @Override
  public String toString() {
    return BrowsingContext + PREFIX_FORMAT.replace("#", String.valueOf(this.lines));
  }

  @Override
  public String getCode() {
    return PREFIX;
  }

  public int getLines() {
    return lines;
  }

  public void setLines(int lines) {
    this.lines = lines;
  }
}
