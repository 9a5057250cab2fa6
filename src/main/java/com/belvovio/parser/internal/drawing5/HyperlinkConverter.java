/*
 * Converts hyperlinks between the shape model and markup hyperlink info in both directions. On
 * read, a relationship id resolves the target either right away or by queuing the link in the
 * options' per-URL or per-slide-index lists; without an id, a numbered slide-jump action is parsed
 * instead. On write, the target is chosen in this order: a "*" URI, an external target, a slide
 * jump, then a plain URI, each adding the matching relationship. Both directions keep an hlinkClr
 * element in an extension identified by a fixed GUID in step with the link's color source.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataModelExt;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionList2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionLists;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UriHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocumentFragment;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElement;

import java.net.URI;
import java.net.URISyntaxException;

class HyperlinkConverter
{
  /**
   * The reader maps index 0 to color source 1 and index 1 to color source 0. The writer mirrors
   * this, emitting "tx" for 1 and "hlink" for 0.
   */
  private static final NameTable colorSchemeKeys = new NameTable("tx", "hlink");

  /**
   * A fresh Hyperlink is created for each info that is present. A null info leaves the shape's
   * existing link as it was.
   */
  public static void readHyperlinks(IHyperlinkContainer shape, com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo clickInfo, com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo mouseOverInfo, XmlWriterOptions options)
  {
    if (clickInfo != null)
    {
      shape.setHyperlinkClick(new Hyperlink(true, null, 1));
      HyperlinkConverter.readHyperlink(shape.getHyperlinkClick(), clickInfo, options);
    }
    if (mouseOverInfo != null)
    {
      shape.setHyperlinkMouseOver(new Hyperlink(true, null, 1));
      HyperlinkConverter.readHyperlink(shape.getHyperlinkMouseOver(), mouseOverInfo, options);
    }
  }

  private static void readHyperlink(IHyperlink hyperlink, com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo info, XmlWriterOptions options) 
  {
    // The slide target is captured first, because the extension data is stored on it near the end
    // of the method.
    SlideLink link = ((Hyperlink)hyperlink).getSlideTarget();

    String relId = info.getRelId();
    if (!StringHelper.isNullOrEmpty(relId))
    {
      com.belvovio.parser.internal.c.a.s.internal.opc.Relationship rel = options.getRelationships().findById(relId);

      // Target mode 1 marks an external relationship, and the relationship's id value is then
      // stored as the external URI.
      if (rel.getTargetMode() == 1)
      {
        ((Hyperlink)hyperlink).setExternalUri(rel.getId());
      }
      else
      {
        // A relationship found in the by-target map is not resolved here. The hyperlink is
        // appended to the options' list for that id, and the list is created on first use, so
        // links sharing an id end up in one list.
        if (options.getRelationships().getRelationshipsByTarget().get(rel.getId()) != null)
        {
          if (!options.getHyperlinksByUrl().containsKey(rel.getId()))
            options.getHyperlinksByUrl().addItem(rel.getId(), new List<IHyperlink>());

          options.getHyperlinksByUrl().get_Item(rel.getId()).addItem(hyperlink);
        }
        else
        {
          // Lookup mode 1 resolves ids of the form "slideN" straight to a slide and yields null
          // when that fails; any other mode treats the id as an external URI.
          if (options.getLookupMode() == 1)
            ((Hyperlink)hyperlink).getSlideTarget().setSlide(HyperlinkConverter.parseSlideReference(rel.getId(), options.getPresentation().getSlides()));
          else
            ((Hyperlink)hyperlink).setExternalUri(rel.getId());
        }
      }
    }
    else
    {
      String parseString = "ppaction://hlinksldjump?num=";
      if (!StringHelper.isNullOrEmpty(info.getAction()) && StringHelper.startsWith(info.getAction(), parseString))
      {
        boolean[] parsedOut = new boolean[] { false };
        int ssIndex;
        int[] indexOut = new int[] { 0 };
        parsedOut[0] = Int32.tryParse(StringHelper.substring(info.getAction(), parseString.length()), indexOut);
        ssIndex = indexOut[0];
        boolean ssResult = parsedOut[0];

        if (ssResult)
        {
          if (!options.getHyperlinksBySlideIndex().containsKey(ssIndex - 1))
            options.getHyperlinksBySlideIndex().addItem(Integer.valueOf(ssIndex - 1), new List<IHyperlink>());

          options.getHyperlinksBySlideIndex().get_Item(ssIndex - 1).addItem(hyperlink);
        }
      }
    }

    // These properties are copied whichever target branch ran above.
    hyperlink.setTargetFrame(info.getTargetFrame());
    hyperlink.setTooltip(info.getTooltip());
    hyperlink.setHistory(info.getHistory());
    hyperlink.setHighlightClick(info.getHighlightClick());
    hyperlink.setStopSoundOnClick(info.getStopSoundOnClick());

    if (info.getSound() != null)
    {
      String soundId = info.getSound().getRelId();
      if (!StringHelper.isNullOrEmpty(soundId))
      {
        com.belvovio.parser.internal.c.a.s.internal.opc.Relationship soundRelationship = options.getRelationships().findById(soundId);
        // The sound is resolved through its relationship's target part, and the file name from the
        // markup then overwrites the name of the resolved audio file.
        hyperlink.setSound(options.resolveAudio(soundRelationship.getTargetPart()));
        ((Audio)hyperlink.getSound()).getFile().setName(info.getSound().getName());
      }
    }

    link.setData(info.getExtensionBase());

    ((Hyperlink)hyperlink).setExtensionUri(info.getExtensionUri());
    ((Hyperlink)hyperlink).setActionUrl(info.getAction());

    // Only an hlinkClr element with the expected namespace and a "val" attribute changes the color
    // source; otherwise the link keeps its current color source.
    XmlElement hlinkClr = HyperlinkConverter.getHlinkClrElement(info.getExtensionBase());
    if (hlinkClr != null && hlinkClr.hasNamespace("ahyp", "http://www.w3.org/2000/xmlns/") && hlinkClr.hasAttribute("val"))
    {
      String val = hlinkClr.getAttribute("val");
      if (val == null)
        return;
      switch (HyperlinkConverter.colorSchemeKeys.getIndex(val))
      {
        case 0:
          hyperlink.setColorSource(1);
          return;
        case 1:
          hyperlink.setColorSource(0);
          return;
      }

      // Any "val" other than "tx" or "hlink" aborts reading with this exception.
      throw new PptxReadException("Unknown value of 'val' attribute in hlinkClr extension.");
    }
  }

  public static void writeHyperlinks(IHyperlinkContainer shape, DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo> clickInfo, DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo> mouseOverInfo, WriterContext context)
  {
    // A null shape writes nothing. For a non-null shape, each link is still checked for null in
    // writeHyperlink.
    if (shape == null)
      return;

    HyperlinkConverter.writeHyperlink((Hyperlink) shape.getHyperlinkClick(), clickInfo, context);
    HyperlinkConverter.writeHyperlink((Hyperlink) shape.getHyperlinkMouseOver(), mouseOverInfo, context);
  }

  private static void writeHyperlink(Hyperlink hyperlink, DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo> infoFactory, WriterContext context) 
  {
    if (hyperlink == null)
      return;

    // The factory runs only after the null check, so an absent hyperlink never creates an info
    // object.
    com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo info = infoFactory.invoke();
    SlideLink link = hyperlink.getSlideTarget();

    // A "*" URI writes only the noaction marker and returns before any other property is copied.
    if ("*".equals(hyperlink.getUri()))
    {
      info.setExtensionUri("ppaction://noaction");
      return;
    }
    if (hyperlink.getTargetFrame() != null)
      info.setTargetFrame(hyperlink.getTargetFrame());
    if (hyperlink.getTooltip() != null)
      info.setTooltip(hyperlink.getTooltip());

    info.setHistory(hyperlink.getHistory());
    info.setHighlightClick(hyperlink.getHighlightClick());
    info.setStopSoundOnClick(hyperlink.getStopSoundOnClick());
    if (hyperlink.getSound() != null)
    {
      com.belvovio.parser.internal.c.a.s.internal.opc.Relationship soundRelationship = context.getRelationMap().getRelationship(context.getAudioPart(hyperlink.getSound()));
      com.belvovio.parser.internal.c.a.s.internal.markup.EmbedReferenceElement soundRef = info.getEmbed();
      soundRef.setRelId(soundRelationship.getPackage());
      soundRef.setName(((Audio)hyperlink.getSound()).getFile().getName());
    }

    if (!StringHelper.isNullOrEmpty(hyperlink.getExternalTarget()))
    {
      // A target starting with "#" clears the relationship id and sets noaction instead of adding
      // a relationship.
      if (StringHelper.startsWith(hyperlink.getExternalTarget(), "#"))
      {
        info.setExtensionUri("ppaction://noaction");
        info.setRelId(StringHelper.EMPTY);
        return;
      }
      // External targets are normalized first and registered with target mode 1.
      info.setRelId(context.getRelationMap().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", HyperlinkConverter.normalizeUri(hyperlink.getExternalTarget()), (byte) 1).getPackage());
    }
    else if (hyperlink.getActionType() == 8)
    {
      if (hyperlink.getTargetSlide() == null && context.getState() == 0)
      {
        boolean[] parsedOut = new boolean[] { false };
        int slideId;
        int[] slideIdOut = new int[] { 0 };
        parsedOut[0] = Int32.tryParse(StringHelper.replace(hyperlink.getActionUrl(), "ppaction://hlinksldjump?num=", ""), slideIdOut);
        slideId = slideIdOut[0];
        boolean parseResult = parsedOut[0];
        if (parseResult)
        {
          if (slideId > 0 && slideId - 1 < context.getPresentation().getSlides().size())
          {
            hyperlink.setActionUrl("ppaction://hlinksldjump");
            hyperlink.getSlideTarget().setSlide(context.getPresentation().getSlides().get_Item(slideId - 1));
          }
        }
        else
        {
          hyperlink.setActionUrl("ppaction://noaction");
        }
      }

      if (hyperlink.getTargetSlide() != null)
      {
        // A target in the same presentation gets a slide relationship, except in state 2. State 1
        // names the target "slide" plus its index, while other states look it up in the context's
        // slide names.
        if (hyperlink.getTargetSlide().getPresentation() == context.getPresentation() && context.getState() != 2)
        {
          if (context.getState() == 1)
          {
            info.setRelId(context.getRelationMap().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", HyperlinkConverter.getSlideRelId(hyperlink), (byte) 0).getPackage());
          }
          else
          {
            info.setRelId(context.getRelationMap().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", context.getSlideNames().get_Item(hyperlink.getTargetSlide()), (byte) 0).getPackage());
          }
        }
        else
        {
          hyperlink.setActionUrl(StringHelper.concat(new String[] { "ppaction://hlinksldjump?num=", Int32.toStringValue(((Slide)hyperlink.getTargetSlide()).getSlideIndex() + 1) }));
        }
      }
    }
    else if (!StringHelper.isNullOrEmpty(hyperlink.getUri()))
    {
      info.setRelId(context.getRelationMap().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", hyperlink.getUri(), (byte) 0).getPackage());
    }
    if (hyperlink.getExtensionUri() != null)
      info.setAction(hyperlink.getExtensionUri());
    // In state 2, custom show actions are replaced by noaction; in every other case a non-null
    // action URL is copied unchanged.
    if (context.getState() == 2 && hyperlink.getActionUrl() != null && StringHelper.startsWith(hyperlink.getActionUrl(), "ppaction://customshow"))
    {
      info.setExtensionUri("ppaction://noaction");
    }
    else if (hyperlink.getActionUrl() != null)
    {
      info.setExtensionUri(hyperlink.getActionUrl());
    }
    // Color source 1 needs an hlinkClr element, so the extension list and the extension are
    // created when absent. The element is added only if none exists yet.
    if (hyperlink.getColorSource() == 1)
    {
      if (link.getData() == null)
        link.setData(new ExtensionList2());

      if (HyperlinkConverter.getHlinkClrElement(link.getData()) == null)
      {
        DataModelExt ext = ExtensionHelper.getOrCreateExt(link.getData(), "{A12FA001-AC4F-418D-AE19-62706E023703}");
        XmlDocumentFragment fragment;
        (fragment = new XmlDocument().createDocumentFragment()).setInnerXml(ext.getXml());
        XmlElement hlinkclr = fragment.getChildNodes().item(0).getOwnerDocument().createElement("ahyp", "hlinkClr", "http://schemas.microsoft.com/office/drawing/2018/hyperlinkcolor");
        fragment.getChildNodes().item(0).appendChild(hlinkclr);
        ext.setXml(fragment.getOuterXml());
      }
    }

    XmlElement hlinkClr = HyperlinkConverter.getHlinkClrElement(link.getData());
    if (hlinkClr != null && hlinkClr.hasNamespace("ahyp", "http://www.w3.org/2000/xmlns/"))
    {
      // The color source is written back as "hlink" for 0 and "tx" for 1; any other value throws.
      switch (hyperlink.getColorSource())
      {
        case 0:
          hlinkClr.setAttribute("val", "hlink");
          break;
        case 1:
          hlinkClr.setAttribute("val", "tx");
          break;
        default:
          throw new PptxReadException("Unknown value of 'val' attribute in hlinkClr extension.");
      }
    }

    // This passes the link's extension data, including anything created above, on to the info.
    info.setExtensionBase(link.getData());
  }

  public static String getSlideRelId(IHyperlink link)
  {
    // The slide index is 0-based, so slide index 3 gives "slide3"; parseSlideReference reads this
    // form back.
    return StringHelper.concat(new String[] { "slide", Int32.toStringValue(((Slide)link.getTargetSlide()).getSlideIndex()) });
  }

  public static Slide parseSlideReference(String id, ISlideCollection reader)
  {
    // Null comes back for ids without the "slide" prefix, for a non-numeric rest, and for an index
    // outside the collection. For example, "slide3" yields the slide at index 3 only when there
    // are at least four slides.
    if (!StringHelper.startsWith(id, "slide"))
      return null;

    String indexStr = StringHelper.substring(id, "slide".length(), id.length() - "slide".length());
    boolean[] parsedOut = new boolean[] { false };
    int index;
    int[] indexOut = new int[] { 0 };
    parsedOut[0] = Int32.tryParse(indexStr, indexOut);
    index = indexOut[0];
    boolean result = parsedOut[0];

    if (!result || reader.size() <= index || index < 0)
      return null;

    return (Slide) reader.get_Item(index);
  }

  public static ISlide getSlideByReference(String reference, XmlWriterOptions options)
  {
    // Every occurrence of "slide" is removed before parsing, and no range check is made here.
    return options.getPresentation().getSlides().get_Item(EnumValueConverter.parseIndex(StringHelper.replace(reference, "slide", "")));
  }

  static String normalizeUri(String uri)
  {
    UriHelper[] uriOut = new UriHelper[] { null };
    // A string that does not parse is returned unchanged at the end.
    boolean created = UriHelper.tryCreate(uri, 1, uriOut);
    UriHelper parsedUri = uriOut[0];

    if (created)
    {
      // A URI without a scheme is rebuilt with the default scheme, keeping its scheme-specific
      // part and fragment. If that rebuild fails, the parsed original string is returned.
      if (StringHelper.isNullOrEmpty(parsedUri.getScheme()))
      {
        try
        {
          return UriHelper.fromJavaUri(new URI(UriHelper.defaultScheme, UriHelper.toJavaUri(parsedUri).getSchemeSpecificPart(), UriHelper.toJavaUri(parsedUri).getFragment())).getOriginalString();
        }
        catch (URISyntaxException e)
        {
          MiscUtils.ignoreException(e);
          return parsedUri.getOriginalString();
        }
      }

      if (StringHelper.equalsString("file", parsedUri.getScheme()) && !StringHelper.startsWith(uri, "file"))
        return StringHelper.concat(new String[] { "file:///", StringHelper.replace(uri, " ", "%20") });
    }
    return uri;
  }

  static XmlElement getHlinkClrElement(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase extensions)
  {
    // Null comes back for missing or empty extension data, for a list without the hyperlink-color
    // extension, and for an extension document with no root element.
    if (extensions == null || extensions.getData().length == 0)
      return null;

    XmlDocument extData = ExtensionLists.findExtension(extensions, "{A12FA001-AC4F-418D-AE19-62706E023703}");
    if (extData == null)
      return null;

    XmlElement root = extData.getDocumentElement();
    if (root != null)
      return (XmlElement)XmlElementFinder.findChild(root, "hlinkClr", "http://schemas.microsoft.com/office/drawing/2018/hyperlinkcolor");

    return null;
  }
}
