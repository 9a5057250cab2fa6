package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 * DIV traversal brackets children with visitEnd and visitExit rather than visit and leave, so
 * visitors see a DIV through those two hooks.
 */
public class HtmlDivElement extends StyledElement {

  /// <summary>
  /// Gets text alignment of the element's content. Default value is an empty string.
  /// </summary>
  /// <returns>The text alignment.</returns>
  public final String getAlign() {
    return getAttributeOrDefault("align", StringHelper.EMPTY);
  }

  /// <summary>
  /// Sets the text alignment of the element's content.
  /// </summary>
  /// <param name="value">The value.</param>
  public final void setAlign(String value) {
    setAttributeValue("align", value);
  }

  /// <summary>
  /// Initializes a new instance of the <see cref="HtmlDivElement"/> class with specified name and owner document.
  /// </summary>
  /// <param name="name">The name.</param>
  /// <param name="document">The document.</param>
  public HtmlDivElement(XmlQualifiedName name, XmlDocument2 document) {
    super(name, document);
  }

  @Override
  public void accept(NodeVisitor v) {
    v.visitEnd(this);
    acceptChildren(v);
    v.visitExit(this);
  }
}
