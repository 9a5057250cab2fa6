/*
 * Parses an orientation number and forwards it to the visitor on execute; toString rebuilds the
 * command from the stored integer.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class Orientation extends AbstractPclNode
{
  public final static String PREFIX = "&lO";
  public final static String PREFIX_FORMAT = "&l#O";

  private int    orientation;

  @Override
  public int parse(String command) {
    // A command with no digits, such as "&lO", throws NumberFormatException here.
    this.orientation = Integer.parseInt(command.substring(2, command.length() - 1));
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    // Only 0 through 3 reach the visitor, so "&l5O" parses but execute does nothing with it.
    if (this.orientation > -1 && this.orientation < 4) {
      visitor.setOrientation(this.orientation);
    }
  }

  @Override
  public String toString() {
    return BrowsingContext + PREFIX_FORMAT.replace("#", String.valueOf(this.orientation));
  }

  @Override
  public String getCode() {
    return PREFIX;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }
}
