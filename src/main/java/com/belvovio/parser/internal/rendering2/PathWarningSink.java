/*
 * Holds the shared state for laying out one SVG tree: an id-to-node map, a stack of drawing groups
 * that collects rendered output, a stack of sizing ancestors, and caches for resolved clip paths,
 * styles and fills. layoutElement drives the main path by setting the current element, obtaining a
 * style writer, walking the tree to compute each node's style and register ids, and finally
 * resolving the node's width and height. Helpers such as ShapeConverter, LayoutBuilder,
 * ElementStyle and SvgTextLayout receive this object and call back into it. They use it to look up
 * referenced elements by url, push and pop groups, add drawables and report warnings. writeElement
 * uses the writer stored by layoutElement, so it needs a prior layoutElement call.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeTextIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.rendering2.internal.UrlNormalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class PathWarningSink {
   private LayoutEngine settings;
   private String baseUrl;
   private ResourceLoader resourceLoader;
   /**
    * Built from the values of the map passed in at construction; registerId adds only to
    * elementsById, so nodes registered later do not appear here.
    */
   private ArrayList<SvgNode> elements;
   private Map<String, SvgNode> elementsById;
   /**
    * Not empty after construction because the constructor pushes a root group; currentState
    * returns null only if every group has been popped.
    */
   private ElementStack<DrawingGroup> stateStack = new ElementStack<>();
   /**
    * Holds only stackable nodes; resolveWidth and resolveHeight size against its top.
    */
   private ElementStack<SvgNode> elementStack = new ElementStack<>();
   private SvgTextLayout processor;
   private HtmlWriter currentWriter;
   private HtmlWriter styleWriter;
   private ArrayList<CssRule> styleSheets;
   private SvgNode currentElement;
   private boolean keepSpaces;
   private boolean useDefaultDimensions;
   /**
    * Keyed by the unwrapped url and holding only non-null paths, so a url that fails to resolve is
    * looked up again on every call.
    */
   private Map<String, ClipPath> fontCache = new HashMap<>();
   private Map<String, ElementStyle> styleCache = new HashMap<>();
   /**
    * Keyed by node id; the first fill stored for an id is kept.
    */
   private Map<String, Fill2> layoutCache = new HashMap<>();

   /**
    * Passing null for the map, style sheets and writer gives a fresh id map, style sheets
    * collected on the first layoutElement, and a new writer on each layout.
    */
   PathWarningSink(String baseUrl, ResourceLoader resourceLoader, LayoutEngine settings, ITextShaperFactory shaperFactory, boolean useDefaultDimensions, boolean keepSpaces) {
      this(baseUrl, resourceLoader, null, null, null, settings, shaperFactory, useDefaultDimensions, keepSpaces);
   }

   PathWarningSink(String baseUrl, ResourceLoader resourceLoader, Map<String, SvgNode> elementsById, ArrayList<CssRule> styleSheets, HtmlWriter styleWriter, LayoutEngine settings, ITextShaperFactory shaperFactory, boolean useDefaultDimensions, boolean keepSpaces) {
      this.settings = settings;
      this.baseUrl = baseUrl;
      this.resourceLoader = resourceLoader == null ? new ResourceLoader() : resourceLoader;
      this.elementsById = elementsById == null ? new HashMap<>() : elementsById;
      this.elements = elementsById == null ? new ArrayList<>() : ListHelper.copyValues(elementsById.values());
      // The text layout receives this object while styleSheets, styleWriter and both flags are
      // still unset.
      this.processor = new SvgTextLayout(this, this.settings.getFontProvider(), shaperFactory);
      // The root group is pushed without being attached anywhere; everything added before any
      // other push lands in it.
      this.pushState(false);
      this.styleSheets = styleSheets;
      this.styleWriter = styleWriter;
      this.useDefaultDimensions = useDefaultDimensions;
      this.keepSpaces = keepSpaces;
   }

   /**
    * Does nothing when no callback is configured; otherwise the source and description are wrapped
    * together with the fixed code 22.
    */
   final void reportWarning(int source, String description) {
      if (this.settings.getWarningCallback() != null) {
         this.settings.getWarningCallback().warning(new WarningInfo(source, 22, description));
      }

   }

   final void addResult(Drawable drawable) {
      this.currentState().add(drawable);
   }

   /**
    * A missing element or a null conversion returns null.
    */
   final ClipPath getFont(String url) throws Exception {
      url = unwrapUrl(url);
      if (this.fontCache.containsKey(url)) {
         return this.fontCache.get(url);
      } else {
         ClipPath path = null;
         SvgNode node;
         if ((node = this.findElement(url)) != null && (path = ShapeConverter.buildPath(this, node)) != null) {
            NodeUtils.put(this.fontCache, url, path);
         }

         return path;
      }
   }

   /**
    * The cache is only read when the node already has bounds; a node without bounds always goes
    * through LayoutBuilder, though a fill built that way is still stored for its id.
    */
   final Fill2 getLayout(SvgNode node, RectF bounds) throws Exception {
      if (node.getBounds() != null && this.layoutCache.containsKey(node.getId())) {
         return this.layoutCache.get(node.getId());
      } else {
         Fill2 fill;
         if ((fill = LayoutBuilder.build(this, node, bounds)) != null && !this.layoutCache.containsKey(node.getId())) {
            NodeUtils.put(this.layoutCache, node.getId(), fill);
         }

         return fill;
      }
   }

   /**
    * Unlike getFont, this caches a result as soon as the element is found, whatever
    * ElementStyle.create returns; an unknown url is not cached.
    */
   final ElementStyle getStyle(String url) throws Exception {
      url = unwrapUrl(url);
      if (this.styleCache.containsKey(url)) {
         return this.styleCache.get(url);
      } else {
         ElementStyle style = null;
         SvgNode node;
         if ((node = this.findElement(url)) != null) {
            style = ElementStyle.create(this, node);
            NodeUtils.put(this.styleCache, url, style);
         }

         return style;
      }
   }

   /**
    * Tries the normalized url as a key first, then the text substringBefore derives from it at
    * '#', and returns null when neither key is present.
    */
   final SvgNode findElement(String url) {
      StringHelper.validate(url);
      url = unwrapUrl(url);
      url = UrlNormalizer.normalize(url);
      if (this.elementsById.containsKey(url)) {
         return this.elementsById.get(url);
      } else {
         String withoutFragment = MessageFormatter.substringBefore(url, '#');
         if (this.elementsById.containsKey(withoutFragment)) {
            return this.elementsById.get(withoutFragment);
         } else {
            return null;
         }
      }
   }

   /**
    * The writer must exist before the tree is written, and sizes come last because applySize reads
    * properties from the style beginElement stored on the node.
    */
   final void layoutElement(SvgNode node, RenderBounds parentBounds, RenderBounds defaultBounds) throws Exception {
      this.currentElement = node;
      this.currentWriter = this.createWriter(node);
      this.writeNode(node, this.currentWriter);
      this.applySize(node, parentBounds, defaultBounds);
   }

   /**
    * With attachToCurrent the new group becomes a child of the current one before it is pushed, so
    * nested output forms a tree; without it the group stays detached and only the caller holds the
    * returned reference.
    */
   final DrawingGroup pushState(boolean attachToCurrent) {
      DrawingGroup group = new DrawingGroup();
      if (attachToCurrent) {
         this.currentState().add(group);
      }

      this.stateStack.push(group);
      return group;
   }

   /**
    * An empty group receives a placeholder before it is popped, so no finished group is left with
    * a count of zero.
    */
   final void popState() {
      if (this.currentState().getCount() == 0) {
         this.currentState().addPlaceholder();
      }

      this.stateStack.pop();
   }

   final byte[] loadResource(String path) throws Exception {
      return this.resourceLoader.getResource(this.baseUrl, path);
   }

   final void writeElement(ShapeStyles styles, SvgNode node) {
      // Wraps the node's tree in a synthetic g element carrying the given styles; closeElement
      // then closes that wrapper.
      this.currentWriter.write(new SvgNode("g", "", new HashMap<>(), new HashMap<>(), null), styles);
      writeTree(this.currentWriter, node);
      this.currentWriter.closeElement();
   }

   final void processElement(SvgNode node) throws Exception {
      this.processor.layout(node);
   }

   /**
    * Only stackable nodes are pushed, and popElement applies the same test, so each pushElement
    * must be matched by a popElement for the same node.
    */
   final void pushElement(SvgNode node) {
      if (node.isStackable()) {
         this.elementStack.push(node);
      }

   }

   /**
    * Negative sizes and an empty stack give 0. The top node's relative width percentage is used
    * when present, otherwise its base width, and it is read as a percent: 50 with a size of 200
    * gives 100.
    */
   final double resolveWidth(double size) {
      this.elementStack.size();
      if (size < 0.0D) {
         return 0.0D;
      } else {
         SvgNode top;
         if ((top = this.elementStack.peek()) == null) {
            return 0.0D;
         } else {
            double percent = top.hasRelativeSize() && top.getRelativeSize() != null ? top.getRelativeSize().getWidthPercent() : top.getBaseWidth();
            return FloatUtil.isZero(percent) ? 0.0D : percent / 100.0D * size;
         }
      }
   }

   /**
    * Same rules as resolveWidth, using heights: 25 with a size of 400 gives 100.
    */
   final double resolveHeight(double size) {
      this.elementStack.size();
      if (size < 0.0D) {
         return 0.0D;
      } else {
         SvgNode top;
         if ((top = this.elementStack.peek()) == null) {
            return 0.0D;
         } else {
            double percent = top.hasRelativeSize() && top.getRelativeSize() != null ? top.getRelativeSize().getHeightPercent() : top.getBaseHeight();
            return FloatUtil.isZero(percent) ? 0.0D : percent / 100.0D * size;
         }
      }
   }

   final void popElement(SvgNode node) {
      if (!node.isStackable()) {
         return;
      }

      node.equals(this.elementStack.peek());
      this.elementStack.pop();
   }

   final DrawingGroup currentState() {
      return this.stateStack.size() > 0 ? this.stateStack.peek() : null;
   }

   final SvgNode getCurrentElement() {
      return this.currentElement;
   }

   final FontProvider getStyleSettings() {
      return this.settings.getFontProvider();
   }

   final LayoutEngine getSettings() {
      return this.settings;
   }

   final ArrayList<SvgNode> getElements() {
      return this.elements;
   }

   public final boolean isKeepSpaces() {
      return this.keepSpaces;
   }

   private void writeNode(SvgNode node, HtmlWriter writer) {
      beginElement(writer, node);
      writeChildren(writer, node);
      endElement(writer, node);
   }

   /**
    * Style sheets are collected from the node being laid out only when none were supplied, and are
    * then reused. A supplied writer is reused on every call; otherwise a new one is made each
    * time.
    */
   private HtmlWriter createWriter(SvgNode node) throws Exception {
      if (this.styleSheets == null) {
         StyleSheetCollector collector = StyleProvider.getInstance().createCollector(this.baseUrl, this.resourceLoader);
         collector.parse(node);
         this.styleSheets = collector.getRules();
      }

      return this.styleWriter == null ? StyleProvider.getInstance().createWriter(this.styleSheets) : this.styleWriter;
   }

   private void applySize(SvgNode node, RenderBounds parentBounds, RenderBounds defaultBounds) {
      // Nodes with a relative size keep their dimensions unchanged.
      if (!node.hasRelativeSize()) {
         StyleProperty width = node.getStyle().getProperty("width");
         StyleProperty minWidth = node.getStyle().getProperty("min-width");
         StyleProperty height = node.getStyle().getProperty("height");
         StyleProperty minHeight = node.getStyle().getProperty("min-height");
         // A current width below the minimum makes the min-width property take the place of width
         // in the steps below; height works the same way.
         if (node.getWidth() < node.getMinWidth()) {
            width = minWidth;
         }

         if (node.getHeight() < node.getMinHeight()) {
            height = minHeight;
         }

         double parentWidth = 0.0D;
         double parentHeight = 0.0D;
         if (parentBounds != null) {
            parentWidth = parentBounds.getWidth();
            parentHeight = parentBounds.getHeight();
         }

         double fallbackWidth = 0.0D;
         double fallbackHeight = 0.0D;
         // A non-zero fallback of 225 by 112.5 exists only with useDefaultDimensions; default
         // bounds with a positive size still take precedence.
         if (this.useDefaultDimensions) {
            fallbackWidth = 225.0D;
            fallbackHeight = 112.5D;
         }

         // A missing property takes the default or fallback. Unit 5 is scaled against the parent,
         // so 25 with a parent width of 400 gives 100. Any other unit keeps the width already on
         // the node.
         if (width == null) {
            node.setWidth(defaultBounds != null && defaultBounds.getWidth() > 0.0D ? defaultBounds.getWidth() : fallbackWidth);
         } else if (width.isUnit(5)) {
            node.setWidth(parentWidth / 100.0D * width.getValueObject().getNumber().getDoubleValue());
         }

         if (height == null) {
            node.setHeight(defaultBounds != null && defaultBounds.getHeight() > 0.0D ? defaultBounds.getHeight() : fallbackHeight);
         } else if (height.isUnit(5)) {
            node.setHeight(parentHeight / 100.0D * height.getValueObject().getNumber().getDoubleValue());
         }
      }
   }

   /**
    * Pass-through nodes are not written and take their parent's style, so they need a parent;
    * XHTML-namespace nodes are neither written nor styled. Other nodes open an element and have
    * their own style merged over the writer's current one, or take the writer's style when they
    * have none. endElement skips the same nodes, so opens and closes stay paired.
    */
   private static void beginElement(HtmlWriter writer, SvgNode node) {
      if (node.isPassThrough()) {
         node.setStyle(node.getParent().getStyle());
      } else if (!"http://www.w3.org/1999/xhtml".equals(node.getNamespace())) {
         writer.begin(node);
         if (node.getStyle() == null) {
            node.setStyle(writer.getStyle());
         } else {
            DeclarationsBuilder builder;
            (builder = new DeclarationsBuilder()).copyFrom(writer.getStyle());
            builder.merge(node.getStyle());
            node.setStyle(builder.build());
         }

         node.setDepth(writer.getDepth());
         AttributeReader.applyTo(null, node);
         AttributeReader.finish(node);
      }
   }

   private static void endElement(HtmlWriter writer, SvgNode node) {
      if ("http://www.w3.org/1999/xhtml".equals(node.getNamespace())) {
         return;
      }

      if (!node.isPassThrough()) {
         writer.closeElement();
      }

   }

   /**
    * Unlike writeChildren, this walk registers no ids.
    */
   private static void writeTree(HtmlWriter writer, SvgNode node) {
      beginElement(writer, node);
      for (SvgNode child : node.getChildren()) {
         writeTree(writer, child);
      }

      endElement(writer, node);
   }

   /**
    * Each child's id is registered before its element is written, and the first node seen for an
    * id keeps it; the root passed to writeNode is not registered.
    */
   private void writeChildren(HtmlWriter writer, SvgNode node) {
      for (SvgNode child : node.getChildren()) {
         this.registerId(child);
         beginElement(writer, child);
         this.writeChildren(writer, child);
         endElement(writer, child);
      }

   }

   private void registerId(SvgNode node) {
      if (node.hasId() && !this.elementsById.containsKey(node.getId())) {
         NodeUtils.put(this.elementsById, node.getId(), node);
      }

   }

   /**
    * Only text containing url is matched; group 1 is the text between url( and ) without
    * parentheses, so url(#clip1) yields #clip1, and input with no match comes back unchanged.
    */
   private static String unwrapUrl(String value) {
      if (MessageFormatter.contains(value, "url", StringComparison.ORDINAL)) {
         PatternWrapper pattern = new PatternWrapper("url\\(([^\\(\\)]+)\\)");
         NodeTextIndex match;
         if ((match = pattern.match(value)).isSuccess()) {
            value = match.getGroups().get(1).getValue();
         }
      }

      return value;
   }
}
