/*
 * Ignores its command text and, on execute, restarts the page when the visitor's state no longer
 * lines up with its layout; toString writes CODE after BrowsingContext.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PageStateCheck extends AbstractPclNode
{
  public static final String CODE = "9";

  @Override
  public int parse(String code) {
          return 0;
      }

  @Override
  public void execute(CommandVisitor visitor) {
    // start a new page when the current state no longer matches the page layout
    boolean needEnd = false;
    // Either mismatch is enough: the rendering context's x against the options, or the viewport
    // width against the page layout width.
    if (visitor.getState().getRenderingContext().x != visitor.getState().getOptions()) {
      needEnd = true;
    }

    if (visitor.getState().getViewport().width != visitor.getPageLayout().getWidth()) {
      needEnd = true;
    }

    if (needEnd) {
      visitor.getState().endPage();
      visitor.getState().beginPage();
    }
  }

  @Override
  public String toString() {
      return BrowsingContext + CODE;
    }

  @Override
  public String getCode() {
    return CODE;
  }
}
