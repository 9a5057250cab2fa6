/*
 * Parses a paper source code, maps it through PaperSizes on execute, and passes the mapped value
 * to the visitor; toString writes the unmapped code.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PaperSizes;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PaperSource extends AbstractPclNode
{
  public final static String PREFIX = "&lH";
  public final static String PREFIX_FORMAT = "&l#H";

  private int source;

  @Override
  public int parse(String command) {
    // A command with no digits, such as "&lH", throws NumberFormatException.
    this.source = Integer.parseInt(command.substring(2, command.length() - 1));
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    // The local variable shadows the field; a mapped result of -1 leaves the visitor's paper
    // source unchanged.
    int source = PaperSizes.mapPaperCode(this.source);
    if (source != -1) {
      visitor.setPaperSource(source);
    }
  }

  @Override
  public String toString() {
    return BrowsingContext + PREFIX_FORMAT.replace("#", String.valueOf(this.source));
  }

  @Override
  public String getCode() {
    return PREFIX;
  }

  public int getSource() {
    return source;
  }

  public void setSource(int source) {
    this.source = source;
  }
}
