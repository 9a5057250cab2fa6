/*
 * Parses a right margin and stores it in the visitor's state on execute unless it is negative;
 * toString writes the stored integer back.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class RightMargin extends AbstractPclNode
{
  public final static String PREFIX = "&aM";
  public final static String PREFIX_FORMAT = "&a#M";

  /**
   * Starts at -10, so an unparsed node fails the check in execute and changes nothing.
   */
  private int    margin         = -10;

  @Override
  public int parse(String command) {
    // A command with no digits, such as "&aM", is read as zero.
    String value = command.substring(2, command.length() - 1);
    // Integer.parseInt accepts a sign, so "&a-3M" stores -3, which execute then ignores.
    this.margin = value.isEmpty() ? 0 : Integer.parseInt(value);
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    if (this.margin > -1) {
      visitor.getState().setRightMargin(this.margin);
    }
  }

  @Override
  public String toString() {
    return BrowsingContext + PREFIX_FORMAT.replace("#", String.valueOf(this.margin));
  }

  @Override
  public String getCode() {
    return PREFIX;
  }

  public int getMargin() {
    return margin;
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }
}
