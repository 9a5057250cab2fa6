/*
 * Parses a page length as a float, writes it to the visitor's state only when it is in range, and
 * formats it back into command text.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PageLength extends AbstractPclNode
{
  public final static String PREFIX = "&lC";
  public final static String PREFIX_FORMAT = "&l#C";

  private float length;

  @Override
  public int parse(String command) {
    this.length = Float.parseFloat(command.substring(2, command.length() - 1));
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    // 2 << 14 is 32768, so lengths above -1 and below 32768 are stored: -0.5 passes, while 40000
    // is dropped.
    if (this.length > -1 && this.length < 2 << 14) {
      visitor.getState().setPageLength(this.length);
    }
  }

  @Override
  public String toString() {
    String lenStr = this.formatNumber(this.length, multiScan);
    return BrowsingContext + PREFIX_FORMAT.replace("#", lenStr);
  }

  @Override
  public String getCode() {
    return PREFIX;
  }

  public float getLength() {
    return length;
  }

  public void setLength(float length) {
    this.length = length;
  }
}
