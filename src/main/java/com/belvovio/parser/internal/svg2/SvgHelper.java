/*
 * Static helpers that prepare a parsed SVG node tree for rendering: gathering CSS from style and
 * link elements, replacing use elements, registering fonts and ids, and pushing inherited
 * presentation attributes down to children. Most walks are depth-first over a node's child
 * collection, whose iterator yields KeyValuePair entries with the child node as the value.
 * applyInheritedAttributes is the main consumer of the others: it calls propagateAttribute for
 * each inheritable property and resolveClass, which in turn runs writeStyleElements once per
 * document root. The remaining helpers answer small questions such as renderability, media
 * applicability, url() ids, fallback sizes and how a viewBox maps into a render rectangle.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.counters.NodeBuilder;
import com.belvovio.parser.internal.c.a.s.internal.counters.RuleWrapper;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgRootFinder;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.StyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.nodes.TextNode;
import com.belvovio.parser.internal.c.a.s.internal.svg4.SvgParser;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceLocation;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceResult;
import com.belvovio.parser.internal.svg3.SvgUseElement;
import com.belvovio.parser.internal.svgvalues.PreserveAspectRatio;
import com.belvovio.parser.internal.svgvalues.ViewBox;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

public class SvgHelper
{
  /**
   * False for null, for blank text after trimming, and for the keyword none, so "  none " counts
   * as no content while "red" counts as content.
   */
  public static boolean hasContent(String str)
  {
    return str != null && !StringExtensions.isNullOrEmpty(StringExtensions.trim(str)) && !StringExtensions.equals("none", StringExtensions.trim(str), (short) 3);
  }

  /**
   * Only space, carriage return, line feed and tab are removed, so " a\tb\n" becomes "ab"; other
   * whitespace characters are kept.
   */
  public static String removeWhitespace(String str)
  {
    String result = str;
    result = StringExtensions.replace(result, " ", StringExtensions.Empty);
    result = StringExtensions.replace(result, "\r", StringExtensions.Empty);
    result = StringExtensions.replace(result, "\n", StringExtensions.Empty);
    result = StringExtensions.replace(result, "\t", StringExtensions.Empty);
    return result;
  }

  /**
   * Depth-first walk that feeds every style element's text into the same CssStyleMap, in document
   * order.
   */
  public static void writeStyleElements(SvgNode root, CssStyleMap styles, boolean ignoreExternals)
  {
    if ("style".equals(root.tagName))
    {
      TextBuilder cssContent = new TextBuilder();
      Iterator iterator = root.getChildren().iterator();
      try
      {
        while (iterator.hasNext())
        {
          // Every child of a style element must be a TextNode; any other child type fails this
          // cast.
          cssContent.append(((TextNode) ((KeyValuePair) iterator.next()).getValue()).text);
        }
      } finally
      {
        // The iterator is disposed in a finally block only when it implements IDisposable, so it
        // is released even if the loop throws; the same pattern recurs in every loop below.
        if (ObjectExtensions.is(iterator, IDisposable.class))
        {
          ((IDisposable) iterator).dispose();
        }
      }
      // All text children of one style element are parsed as a single block, before any
      // descendants are visited.
      styles.parse(cssContent.toString());
    }
    Iterator iterator = root.getChildren().iterator();
    try
    {
      while (iterator.hasNext())
      {
        writeStyleElements((SvgNode) ((KeyValuePair) iterator.next()).getValue(), styles, ignoreExternals);
      }
    } finally
    {
      if (ObjectExtensions.is(iterator, IDisposable.class))
      {
        ((IDisposable) iterator).dispose();
      }
    }
  }

  /**
   * Replaces each use child with the node returned by resolveUse, working bottom-up through the
   * tree.
   */
  public static void resolveChildren(SvgNode root, StyleRegistry styleRegistry)
  {
    SvgNode child;
    SvgUseElement use;
    // The size is read on every pass and the index addresses the list directly, so a child can be
    // swapped in place without disturbing the walk.
    for (int i = 0; i < root.getChildren().size(); i++)
    {
      child = root.getChildren().get(i);
      // Descendants are resolved before the use check, so a use element's own subtree is already
      // processed when resolveUse runs.
      resolveChildren(child, styleRegistry);
      use = ObjectExtensions.tryCastTo(child, SvgUseElement.class);
      if (use != null)
      {
        root.getChildren().set(i, use.resolveUse(styleRegistry));
      }
    }
  }

  /**
   * FontFace and StyleSheet nodes end the descent at that node; every other node's children are
   * searched and their ids are recorded in the registry.
   */
  public static void collectEmbeddedFonts(SvgNode root, StyleRegistry style, ResourceLoader loader)
  {
    if (ObjectExtensions.isInstanceOf(root, FontFace.class))
    {
      collectFontFaces((FontFace) root, style, loader);
      return;
    }
    if (ObjectExtensions.isInstanceOf(root, StyleSheet.class))
    {
      style.addRuleSet((StyleSheet) root);
      return;
    }
    SvgNode child;
    Iterator iterator = root.getChildren().iterator();
    try
    {
      while (iterator.hasNext())
      {
        child = (SvgNode) ((KeyValuePair) iterator.next()).getValue();
        collectEmbeddedFonts(child, style, loader);
        // The first node seen with an id wins; because a child is registered only after its own
        // subtree, nested ids are recorded before their ancestor's id.
        if (!StringExtensions.isNullOrEmpty(child.getId()) && !style.getStyles().containsKey(child.getId()))
        {
          style.getStyles().addItem(child.getId(), child);
        }
      }
    } finally
    {
      if (ObjectExtensions.is(iterator, IDisposable.class))
      {
        ((IDisposable) iterator).dispose();
      }
    }
  }

  /**
   * Fresh one-element arrays are shared through the whole recursion so resolveClass can cache the
   * parsed styles of the current document.
   */
  public static void applyInheritedAttributes(SvgNode node, boolean useParent, Dictionary<String, IGenericDictionary<String, String>> refs)
  {
    applyInheritedAttributes(node, useParent, refs, new SvgNode[1], new CssStyleMap[1]);
  }

  private static void applyInheritedAttributes(SvgNode node, boolean useParent, Dictionary<String, IGenericDictionary<String, String>> refs, SvgNode[] styleRoot, CssStyleMap[] styleMap)
  {
    // A defs subtree is skipped whole: nothing inside it inherits values or registers href
    // references.
    if ("defs".equals(node.tagName))
    {
      return;
    }
    // Each name is wrapped in commas so a lookup such as ",fill," matches only the whole entry and
    // not ",fill-rule,".
    String inheritable = ",x,y,width,height,fill,fill-rule,fill-opacity,stroke,stroke-width,stroke-opacity,font-size,font-family,font-weight,font-variant,opacity,"
            + "cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,"
            + "view-clip-id,clip-path,color,visibility,display,transform,";
    String name = StringExtensions.Empty, value = StringExtensions.Empty;

    // Only svg, g and use elements register href references and get bounding-box sizes below.
    final List<String> specialNodes = new List<String>(ArrayHelper2.asList(new String[]
            { "svg", "g", "use" }));

    if (node.attributes.hasAttribute("xlink:href"))
    {
      String href = node.attributes.getAttribute("xlink:href").toString();
      // An href such as "#shape" stores this node's attribute map under "shape" for the node
      // carrying that id.
      if (specialNodes.containsItem(node.tagName) && StringExtensions.startsWith(href, "#"))
      {
        // key is the referenced id without the leading '#'
        refs.set_Item(StringExtensions.remove(href, 0, 1), node.attributes);
      }
    }

    if (node.attributes.hasAttribute("id"))
    {
      String idref = node.attributes.getAttribute("id").toString();
      // Only attributes the target lacks are copied, and only when the referencing node was
      // visited earlier in this pre-order walk.
      if (refs.containsKey(idref))
      {
        Iterator iterator = refs.get_Item(idref).iterator();
        try
        {
          while (iterator.hasNext())
          {
            KeyValuePair part = (KeyValuePair) iterator.next();
            if (!node.attributes.hasAttribute((String) part.getKey()))
            {
              node.attributes.setAttribute((String) part.getKey(), (String) part.getValue());
            }
          }
        } finally
        {
          if (ObjectExtensions.is(iterator, IDisposable.class))
          {
            ((IDisposable) iterator).dispose();
          }
        }
      }
    }

    // The width is mirrored into bounding-box-width, which is in the inheritable list and
    // therefore reaches the children below.
    if (node.attributes.hasAttribute("width") && specialNodes.containsItem(node.tagName))
    {
      node.attributes.setAttribute("bounding-box-width", node.attributes.getAttribute("width").toString());
    }
    if (node.attributes.hasAttribute("height") && specialNodes.containsItem(node.tagName))
    {
      node.attributes.setAttribute("bounding-box-height", node.attributes.getAttribute("height").toString());
    }

    // A node whose color is inherit must have a parent; it takes the parent's color or falls back
    // to black, and this runs before the currentColor step so that step sees the resolved value.
    if (node.attributes.hasAttribute("color") && StringExtensions.equals("inherit", node.attributes.getAttribute("color")))
    {
      node.attributes.setAttribute("color", node.getParent().attributes.hasAttribute("color") ? node.getParent().attributes.getAttribute("color") : "black");
    }

    if ("text".equals(node.tagName))
    {
      // A text element with neither fill nor stroke gets a black fill.
      if (!node.attributes.hasAttribute("fill") && !node.attributes.hasAttribute("stroke"))
      {
        node.attributes.addAttribute("fill", "#000000");
      }
    }

    for (String attribute : new String[]
            { "fill", "stroke", "stop-color", "flood-color", "lighting-color" })
    {
      // currentColor is replaced by the node's own color, which may itself have been pushed down
      // from an ancestor, or black when there is none.
      if (node.attributes.hasAttribute(attribute) && "currentColor".equals(node.attributes.getAttribute(attribute)))
      {
        node.attributes.setAttribute(attribute, node.attributes.hasAttribute("color") ? node.attributes.getAttribute("color") : "black");
      }
    }

    String[] styleProperties;
    Iterator iterator = node.attributes.iterator();
    try
    {
      while (iterator.hasNext())
      {
        KeyValuePair kv = (KeyValuePair) iterator.next();
        String currentName = ((String) kv.getKey()).toString();
        String currentValue = ((String) kv.getValue()).toString();

        // Plain attributes are pushed to the children only when listed as inheritable; style and
        // class take the declaration path below.
        if (!"style".equals(((String) kv.getKey()).toString()) && !"class".equals(((String) kv.getKey()).toString()))
        {
          if (ListHelper.contains(inheritable, StringExtensions.concat(new String[]
                  { ",", ((String) kv.getKey()).toString(), "," }), true))
          {
            propagateAttribute(node, currentName, currentValue, useParent);
          }
        } else
        {
          String declaration = StringExtensions.Empty;
          if ("style".equals(((String) kv.getKey()).toString()))
          {
            declaration = ((String) kv.getValue()).toString();
          } else if ("class".equals(((String) kv.getKey()).toString()))
          {
            // The class is resolved against the style elements of the whole document.
            String resolvedStyle = resolveClass(node, ((String) kv.getValue()).toString(), styleRoot, styleMap);
            declaration = resolvedStyle;
          }

          // A declaration such as "fill: red; stroke:blue" is split at semicolons and then at
          // colons into the name fill with value red and the name stroke with value blue.
          styleProperties = StringExtensions.split(declaration, new String[]
                  { ";" }, 1);
          for (String line : styleProperties)
          {
            String[] styleSplit = StringExtensions.split(line, new String[]
                    { ":" }, 1);
            // Fragments without a colon, such as empty text after a trailing semicolon, are
            // skipped.
            if (styleSplit.length < 2)
            {
              continue;
            }
            name = StringExtensions.trim(styleSplit[0]);
            value = StringExtensions.trim(styleSplit[1]);
            // Properties from style or class go only to the children through propagateAttribute;
            // the node's own attribute map is not given them here.
            if (ListHelper.contains(inheritable, StringExtensions.concat(new String[]
                    { ",", name, "," }), true))
            {
              propagateAttribute(node, name, value, useParent);
            }
          }
        }
      }
    } finally
    {
      if (ObjectExtensions.is(iterator, IDisposable.class))
      {
        ((IDisposable) iterator).dispose();
      }
    }

    // Children are visited after this node has pushed its values, so values cascade: a child
    // receives its parent's fill and then pushes it on to its own children.
    Iterator childIterator = node.getChildren().iterator();
    try
    {
      while (childIterator.hasNext())
      {
        applyInheritedAttributes((SvgNode) ((KeyValuePair) childIterator.next()).getValue(), useParent, refs, styleRoot, styleMap);
      }
    } finally
    {
      if (ObjectExtensions.is(childIterator, IDisposable.class))
      {
        ((IDisposable) childIterator).dispose();
      }
    }
  }

  /**
   * Resolves classes against the style elements of the whole document of node. styleMap holds the
   * rules writeStyleElements collected from the document root in styleRoot, so they are collected
   * once per document rather than once per class attribute, and again only for another document.
   */
  private static String resolveClass(SvgNode node, String classes, SvgNode[] styleRoot, CssStyleMap[] styleMap)
  {
    // Climbs to the topmost ancestor, which serves as the key for the cached styles.
    SvgNode top = node;
    while (top.getParent() != null)
    {
      top = top.getParent();
    }
    if (styleMap[0] == null || styleRoot[0] != top)
    {
      styleRoot[0] = top;
      styleMap[0] = new CssStyleMap();
      writeStyleElements(top, styleMap[0], false);
    }
    return styleMap[0].resolve(classes);
  }

  /**
   * Copies one property from node to each direct child, with rules that depend on the property
   * name.
   */
  public static void propagateAttribute(SvgNode node, String name, String value, boolean useParent)
  {
    SvgNode currentNode;
    Iterator iterator = node.getChildren().iterator();
    try
    {
      while (iterator.hasNext())
      {
        KeyValuePair<String, SvgNode> kv = (KeyValuePair<String, SvgNode>) iterator.next();
        currentNode = (SvgNode) kv.getValue();
        // Transforms compose instead of replacing: a parent "translate(10)" and a child "scale(2)"
        // give the child "translate(10) scale(2)".
        if ("transform".equals(name))
        {
          if (currentNode.attributes.hasAttribute("transform"))
          {
            String parentTransform = currentNode.attributes.getAttribute("transform").toString();
            currentNode.attributes.setAttribute(name, StringExtensions.concat(new String[]
                    { value, " ", parentTransform }));
          } else
          {
            currentNode.attributes.setAttribute(name, value);
          }
        } else if ("x".equals(name) || "y".equals(name))
        {
          // x and y pass only from g, svg, symbol and image parents, and never overwrite a value
          // the child already has.
          if (("g".equals(node.tagName) || "svg".equals(node.tagName) || "symbol".equals(node.tagName) || "image".equals(node.tagName)) && !((SvgNode) kv.getValue()).attributes.hasAttribute(name))
          {
            ((SvgNode) kv.getValue()).attributes.addAttribute(name, value);
          }
        } else if (!"clip-path".equals(name))
        {
          // clip-path is never copied. Other properties keep the child's own value unless
          // useParent is set, in which case the parent's value replaces it.
          if (!((SvgNode) kv.getValue()).attributes.hasAttribute(name) || useParent)
          {
            // The old value is removed first so addAttribute can insert the parent's value.
            if (useParent && ((SvgNode) kv.getValue()).attributes.hasAttribute(name))
            {
              ((SvgNode) kv.getValue()).attributes.removeAttribute(name);
            }
            ((SvgNode) kv.getValue()).attributes.addAttribute(name, value);
          }
        }
        // Bounding-box sizes always end up as the parent's value, even when the generic branch
        // kept the child's own value.
        if ("bounding-box-width".equals(name))
        {
          ((SvgNode) kv.getValue()).attributes.setAttribute("bounding-box-width", value);
        }
        if ("bounding-box-height".equals(name))
        {
          ((SvgNode) kv.getValue()).attributes.setAttribute("bounding-box-height", value);
        }
      }
    } finally
    {
      if (ObjectExtensions.is(iterator, IDisposable.class))
      {
        ((IDisposable) iterator).dispose();
      }
    }
  }

  /**
   * Sends compiled CSS from inline style elements and linked text/css stylesheets to source,
   * searching the tree depth-first.
   */
  public static void writeCssContent(SvgNode root, ResourceLoader loader, ResourceSource source)
  {
    if ("style".equals(root.tagName))
    {
      TextBuilder cssBuilder = new TextBuilder();
      Iterator iterator = root.getChildren().iterator();
      try
      {
        while (iterator.hasNext())
        {
          cssBuilder.append(((TextNode) ((KeyValuePair) iterator.next()).getValue()).text);
        }
      } finally
      {
        if (ObjectExtensions.is(iterator, IDisposable.class))
        {
          ((IDisposable) iterator).dispose();
        }
      }
      // The collected text is built into rules with a RuleWrapper around the loader and written to
      // source.
      source.write(new NodeBuilder().setOwner(null, new RuleWrapper(loader)).build(cssBuilder.toString()));
    } else if ("link".equals(root.tagName))
    {
      // All of type text/css, rel stylesheet and an href must be present with exactly these values
      // before anything is loaded.
      if (root.attributes.hasAttribute("type"))
      {
        if ("text/css".equals(root.attributes.getAttribute("type")))
        {
          if (root.attributes.hasAttribute("rel"))
          {
            if ("stylesheet".equals(root.attributes.getAttribute("rel")))
            {
              if (root.attributes.hasAttribute("href"))
              {
                ResourceResult result = loader.load(root, new ResourceLocation(root.attributes.getAttribute("href")));
                if (result != null)
                {
                  // The loaded bytes are always decoded as ASCII here; a null load result writes
                  // nothing.
                  String css = AsciiEncoding.getInstance().getString(result.getBytes());
                  source.write(new NodeBuilder().setOwner(null, new RuleWrapper(loader)).build(css));
                }
              }
            }
          }
        }
      }
    } else
    {
      // Only elements other than style and link are descended into, and null children are skipped.
      Iterator iterator = root.getChildren().iterator();
      try
      {
        while (iterator.hasNext())
        {
          SvgNode child = (SvgNode) ((KeyValuePair) iterator.next()).getValue();
          if (child != null)
          {
            writeCssContent(child, loader, source);
          }
        }
      } finally
      {
        if (ObjectExtensions.is(iterator, IDisposable.class))
        {
          ((IDisposable) iterator).dispose();
        }
      }
    }
  }

  /**
   * size is a one-element array holding a mutable SizeF2 that is updated in place.
   */
  public static void updateSize(SvgNode svgNode, UnitConverter converter, SizeF2[] size, ViewBox viewBox)
  {
    // An explicit width replaces the current one only when it is larger; getLength is evaluated
    // once for the test and again for the value.
    if (svgNode.attributes.hasAttribute("width") && converter.getLength(svgNode.attributes.getAttribute("width"), "width", svgNode) > size[0].getWidth())
    {
      size[0].setWidth(converter.getLength(svgNode.attributes.getAttribute("width"), "width", svgNode));
    } else if (size[0].getWidth() <= 0)
    {
      // With the current width at 0, no larger width attribute, the static value at -1 and no
      // viewBox, the width becomes 500.
      if (SvgRootFinder.unsetHeight == -1)
      {
        size[0].setWidth(viewBox != null ? viewBox.toRect(converter).getWidth() : 500);
      } else
      {
        size[0].setWidth(SvgRootFinder.unsetHeight);
      }
    }
    // Height follows the same rules, using its own attribute, the other static value on
    // SvgRootFinder and the viewBox height.
    if (svgNode.attributes.hasAttribute("height") && converter.getLength(svgNode.attributes.getAttribute("height"), "height", svgNode) > size[0].getHeight())
    {
      size[0].setHeight(converter.getLength(svgNode.attributes.getAttribute("height"), "height", svgNode));
    } else if (size[0].getHeight() <= 0)
    {
      if (SvgRootFinder.unsetWidth == -1)
      {
        size[0].setHeight(viewBox != null ? viewBox.toRect(converter).getHeight() : 500);
      } else
      {
        size[0].setHeight(SvgRootFinder.unsetWidth);
      }
    }
  }

  /**
   * Each xlink:href is split at '#'. The part before it is loaded as an SVG document, and the part
   * after it names the font. An href without '#' is skipped.
   */
  private static void collectFontFaces(FontFace fontFace, StyleRegistry style, ResourceLoader loader)
  {
    Iterator iterator = fontFace.getChildren().iterator();
    try
    {
      while (iterator.hasNext())
      {
        SvgNode child = (SvgNode) ((KeyValuePair) iterator.next()).getValue();
        if ("font-face-src".equals(child.tagName))
        {
          Iterator uriIterator = child.getChildren().iterator();
          try
          {
            while (uriIterator.hasNext())
            {
              SvgNode uri = (SvgNode) ((KeyValuePair) uriIterator.next()).getValue();
              if ("font-face-uri".equals(uri.tagName) && uri.attributes.hasAttribute("xlink:href"))
              {
                String[] parts = StringExtensions.split(uri.attributes.getAttribute("xlink:href"), '#');
                // "fonts.svg#Sans" loads fonts.svg and looks for a font with id Sans; nothing is
                // loaded without a loader, and any part after a second '#' is ignored.
                if (loader != null && parts.length > 1)
                {
                  ResourceResult result = loader.load(uri, new ResourceLocation(parts[0]));
                  if (result != null)
                  {
                    // The loaded text is decoded with the result's own encoding and parsed as a
                    // whole SVG document before the search.
                    StyleSheet definition = findFontById(SvgParser.parseSvg(result.getEncoding().getString(result.getBytes())).root, parts[1]);
                    if (definition != null)
                    {
                      style.addRuleSet(definition);
                    }
                  }
                }
              }
            }
          } finally
          {
            if (ObjectExtensions.is(uriIterator, IDisposable.class))
            {
              ((IDisposable) uriIterator).dispose();
            }
          }
        }
      }
    } finally
    {
      if (ObjectExtensions.is(iterator, IDisposable.class))
      {
        ((IDisposable) iterator).dispose();
      }
    }
  }

  /**
   * Pre-order depth-first search that returns the first font element with a matching id, cast to
   * StyleSheet, or null when there is none.
   */
  private static StyleSheet findFontById(SvgNode node, String id)
  {
    if ("font".equals(node.tagName) && StringExtensions.equals(node.attributes.getAttribute("id"), id))
    {
      return (StyleSheet) node;
    }
    if (node.hasChildren())
    {
      StyleSheet styles;
      Iterator iterator = node.getChildren().iterator();
      try
      {
        while (iterator.hasNext())
        {
          styles = findFontById((SvgNode) ((KeyValuePair) iterator.next()).getValue(), id);
          if (styles != null)
          {
            return styles;
          }
        }
      } finally
      {
        if (ObjectExtensions.is(iterator, IDisposable.class))
        {
          ((IDisposable) iterator).dispose();
        }
      }
    }
    return null;
  }

  /**
   * False for nine tag names: style, defs, tref, altGlyph, pattern, symbol, marker, clipPath and
   * mask. The comparisons are case-sensitive, so "clippath" counts as renderable.
   */
  public static boolean isRenderable(SvgNode node)
  {
    if ("style".equals(node.tagName))
    {
      return false;
    }
    if ("defs".equals(node.tagName))
    {
      return false;
    }
    if ("tref".equals(node.tagName))
    {
      return false;
    }
    if ("altGlyph".equals(node.tagName))
    {
      return false;
    }
    if ("pattern".equals(node.tagName))
    {
      return false;
    }
    if ("symbol".equals(node.tagName))
    {
      return false;
    }
    if ("marker".equals(node.tagName))
    {
      return false;
    }
    if ("clipPath".equals(node.tagName))
    {
      return false;
    }
    if ("mask".equals(node.tagName))
    {
      return false;
    }
    return true;
  }

  /**
   * check if node is suitable for usage with current media options
   * 
   * @param node node to check
   * 
   * @return - if we should use node for rendering
   */
  public static boolean isMediaApplicable(SvgNode node)
  {
    // A node without a style attribute always applies.
    if (!node.attributes.hasAttribute("style"))
    {
      return true;
    }
    String[] styleProperties = StringExtensions.split(node.attributes.getAttribute("style").toString(), new String[]
      { ";" }, 1);
    String name, propertyValue;
    for (final String line : styleProperties)
    {
      String[] styleSplit = StringExtensions.split(line, new String[]
        { ":" }, 1);
      // Only a media property is checked; every other declaration is ignored, and a fragment
      // without a colon gets an empty value.
      name = StringExtensions.trim(styleSplit[0]);
      propertyValue = StringExtensions.Empty;
      if (styleSplit.length > 1)
      {
        propertyValue = StringExtensions.trim(styleSplit[1]);
      }
      if ("media".equals(name))
      {
        // Substring tests: "media: print" keeps the node, "media: speech" rejects it, and an empty
        // media value rejects it too.
        if (!StringExtensions.contains(propertyValue, "all") && !StringExtensions.contains(propertyValue, "print") && !StringExtensions.contains(propertyValue, "screen"))
        {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * "url(#clip1)" loses "url(", then the leading '#', then everything from ')' on, which gives
   * "clip1". The first character is read directly, so the text must not be empty after "url(" is
   * removed.
   */
  public static String extractUrlId(String id)
  {
    String result = StringExtensions.Empty;
    result = StringExtensions.replace(id, "url(", StringExtensions.Empty);
    if (result.charAt(0) == '#')
    {
      result = StringExtensions.remove(result, 0, 1);
    }
    int pos = StringExtensions.indexOf(result, ')');
    // A ')' at position 0 is left in place, since only a positive position cuts the text.
    if (pos > 0)
    {
      result = StringExtensions.substring(result, 0, pos);
    }
    return result;
  }

  /**
   * Maps a viewBox into the render bounds following a PreserveAspectRatio value and returns the
   * placed, scaled rectangle.
   */
  public static RectangleF2 computeAlignedBounds(PreserveAspectRatio preserveAspectRatioValue, RectangleF2 viewBox, RectangleF2 renderSizeBounds)
  {
    float x = renderSizeBounds.getX();
    float y = renderSizeBounds.getY();
    float scaleX = 1, scaleY = 1;
    int align = preserveAspectRatioValue.getAlign();
    // With an empty viewBox both scales stay 1 and x and y stay at the render origin.
    if (!viewBox.isEmpty())
    {
      scaleX = renderSizeBounds.getWidth() / viewBox.getWidth();
      scaleY = renderSizeBounds.getHeight() / viewBox.getHeight();

      // Align 0 keeps separate x and y scales, which stretches the content to fill the bounds.
      if (align != 0)
      {
        // Without slice the smaller scale is used, and with slice the larger one; render 200x100
        // over viewBox 100x100 gives 2 and 1, so meet uses 1 and slice uses 2.
        scaleX = !preserveAspectRatioValue.getSlice() ? MathHelper.min(scaleX, scaleY) : MathHelper.max(scaleX, scaleY);
        scaleY = scaleX;

        // align x
        if (align == 8 || align == 5 || align == 2)
        {
          // Continuing with scale 1 and a viewBox at 0,0: x = 0 + 100 - 1 * (0 + 50) = 50, which
          // centres the 100-wide content.
          x = renderSizeBounds.getX() + renderSizeBounds.getWidth() / 2 - scaleX * (viewBox.getX() + viewBox.getWidth() / 2);// centred
        } else if (align == 9 || align == 6 || align == 3)
        {
          // This branch adds renderSizeBounds.getX(), like the centred branch. Changing one
          // formula without the other shifts the two alignments differently when the render origin
          // is not zero.
          x = renderSizeBounds.getX() + renderSizeBounds.getWidth() - viewBox.getWidth() * scaleX;
        }
        // align y
        if (align == 6 || align == 5 || align == 4)
        {
          // With the same numbers, y = 0 + 50 - 1 * (0 + 50) = 0; align values outside both y
          // lists leave y at the render origin.
          y = renderSizeBounds.getY() + renderSizeBounds.getHeight() / 2 - scaleY * (viewBox.getY() + viewBox.getHeight() / 2);// centred
        } else if (align == 9 || align == 8 || align == 7)
        {
          y = renderSizeBounds.getY() + renderSizeBounds.getHeight() - viewBox.getHeight() * scaleY;
        }
      }
    }

    // The viewBox offset is added to x and y here, so the centred example returns (50, 0, 100,
    // 100).
    return new RectangleF2(viewBox.getX() + x, viewBox.getY() + y, viewBox.getWidth() * scaleX, viewBox.getHeight() * scaleY);
  }

}
