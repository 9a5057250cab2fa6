/*
 * Parses a top margin that may be written with a fraction, keeps only its whole part, and writes
 * it to the visitor's state on every execute.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class TopMargin extends AbstractPclNode
{
  public final static String PREFIX = "&lE";
  public final static String PREFIX_FORMAT = "&l#E";

  private int    margin;

  @Override
  public int parse(String command) {
    // A three-character command such as "&lE" has no digits and is read as zero.
    if(command.length() == 3) {
      this.margin = 0;
    } else {
      String str = command.substring(2, command.length() - 1);
      // The cast truncates toward zero, so "&l3.8E" stores 3 and toString writes "&l3E".
      if (str.indexOf('.') > -1) {
        this.margin = (int) Float.parseFloat(str);
      } else {
        this.margin = Integer.parseInt(str);
      }
    }
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    visitor.getState().setTopMargin(this.margin);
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
