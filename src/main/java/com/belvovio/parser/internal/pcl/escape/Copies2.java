/*
 * Reads a copy count from a command, stores it in the visitor's state on execute, and rebuilds the
 * command text from the stored integer.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class Copies2 extends AbstractPclNode
{
  public final static String PREFIX = "&lD";
  public final static String PREFIX_FORMAT = "&l#D";

  private int    copies;

  @Override
  public int parse(String command) {
    String str = command.substring(2, command.length() - 1);

    // A decimal point switches to float parsing, and the cast truncates toward zero, so "&l2.9D"
    // stores 2 and toString later writes "&l2D".
    if (str.indexOf('.') > -1) {
      this.copies = (int) Float.parseFloat(str);
    } else {
      this.copies = Integer.parseInt(str);
    }
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    visitor.getState().setCopies(this.copies);
  }

  @Override
  public String toString() {
    return BrowsingContext + PREFIX_FORMAT.replace("#", String.valueOf(this.copies));
  }

  @Override
  public String getCode() {
    return PREFIX;
  }

  public int getCopies() {
    return copies;
  }

  public void setCopies(int copies) {
    this.copies = copies;
  }

}
