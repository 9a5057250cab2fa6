package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/// <summary>
/// Represents table caption specified by &lt;CAPTION&gt; tag.
/// </summary>
public class HtmlCaptionElement2 extends StyledElement {

  /// <summary>
  /// Initializes a new instance of the <see cref="HtmlCaptionElement2"/> class with specified name and owner document.
  /// </summary>
  /// <param name="name">The name of the element.</param>
  /// <param name="document">The document.</param>
  public HtmlCaptionElement2(XmlQualifiedName name, XmlDocument2 document) {
    super(name, document);
  }

  /// <summary>
  /// Gets the caption alignment, that is &quot;top&quot; by default.
  /// </summary>
  public final String getAlign() {
    // Unlike most attribute getters here, the default is "top" rather than an empty string, so
    // callers never see an empty value for a missing align.
    return getAttributeOrDefault("align", "top");
  }

  /// <summary>
  /// Sets the caption alignment.
  /// </summary>
  /// <param name="value">The alignment.</param>
  public final void setAlign(String value) {
    setAttributeValue("align", value);
  }

  @Override
  public void accept(NodeVisitor v) {
    // The result of visit is ignored, so children are always traversed, whatever the visitor
    // returns.
    v.visit(this);
    acceptChildren(v);
    v.leave(this);
  }
}
