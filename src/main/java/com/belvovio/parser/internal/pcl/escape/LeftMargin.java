/*
 * Parses a left margin and, on execute, stores it in the visitor's state only when it is not
 * negative.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class LeftMargin extends AbstractPclNode
{
  public final static String PREFIX = "&aL";
  public final static String PREFIX_FORMAT = "&a#L";

  /**
   * The -10 start value fails the check in execute, so an unparsed node changes nothing, and
   * toString writes "&a-10L" for it.
   */
  private int    margin = -10;

  @Override
  public int parse(String command) {
    // A three-character command such as "&aL" carries no digits and is read as zero.
    if(command.length() == 3) {
      this.margin = 0;
    } else {
      this.margin = Integer.parseInt(command.substring(2, command.length() - 1));
    }
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    if (this.margin > -1) {
      visitor.getState().setLeftMargin(this.margin);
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
