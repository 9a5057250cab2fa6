package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlLegendElement extends StyledElement {

  /// <summary>
  /// Gets the reference to the containing form.
  /// </summary>
  public final FormElement2 getForm() {
    // Unlike the form controls, this is not cached; the ancestors are searched on every call.
    return findAncestorOfType(FormElement2.class);
  }

  /// <summary>
  /// Gets a single character access key to give access to the form control
  /// </summary>
  public final String getAccessKey() {
    return getAttributeOrDefault("accesskey", StringHelper.EMPTY);
  }

  /// <summary>
  /// Sets a single character access key to give access to the form control
  /// </summary>
  /// <param name="value">The access key.</param>
  public final void setAccessKey(String value) {
    setAttributeValue("accesskey", value);
  }

  /// <summary>
  /// Gets the legend alignment. Default is an empty string.
  /// </summary>
  public final String getAlign() {
    return getAttributeOrDefault("align", StringHelper.EMPTY);
  }

  /// <summary>
  /// Sets the legend alignment
  /// </summary>
  /// <param name="value">The alignment.</param>
  public final void setAlign(String value) {
    setAttributeValue("align", value);
  }

  /// <summary>
  /// Initializes a new instance of the <see cref="HtmlLegendElement"/> class.
  /// </summary>
  /// <param name="name">The name.</param>
  /// <param name="document">The document.</param>
  public HtmlLegendElement(XmlQualifiedName name, XmlDocument2 document) {
    super(name, document);
  }

  @Override
  public void accept(NodeVisitor v) {
    // Traversal is bracketed by visitTop and visitDefault, so visitors see a legend only through
    // those hooks.
    v.visitTop(this);
    acceptChildren(v);
    v.visitDefault(this);
  }

}
