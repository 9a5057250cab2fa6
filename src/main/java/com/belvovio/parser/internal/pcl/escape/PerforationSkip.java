/*
 * Parses a skip value and turns it into an on or off setting for the visitor; toString writes the
 * number back unchanged.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PerforationSkip extends AbstractPclNode
{
  public final static String PREFIX = "&lL";
  public final static String PREFIX_FORMAT = "&l#L";

  private int    skip;

  @Override
  public int parse(String command) {
    // The number is kept as parsed, so "&l2L" prints back as "&l2L" even though execute treats it
    // the same as 1.
    this.skip = Integer.parseInt(command.substring(2, command.length() - 1));
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    // Only zero turns skipping off; any other value, including a negative one such as -1, turns it
    // on.
    if (this.skip == 0) {
      visitor.setPerforationSkip(false);
    } else {
      visitor.setPerforationSkip(true);
    }
  }

  @Override
  public String toString() {
    return BrowsingContext + PREFIX_FORMAT.replace("#", String.valueOf(this.skip));
  }

  @Override
  public String getCode() {
    return "&lL";
  }

  public int getSkip() {
    return skip;
  }

  public void setSkip(int skip) {
    this.skip = skip;
  }
}
