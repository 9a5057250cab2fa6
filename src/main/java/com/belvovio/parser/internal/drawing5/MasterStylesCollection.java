/*
 * Builds, once at construction, lookup tables for the named styles, page layouts, master pages and
 * drawing definitions found in up to three parsed style sections, and exposes those tables through
 * getters. The constructor creates every table empty and then walks each section that is not null:
 * styles first, then page layouts, then master styles. Each walk offers every named element to
 * CssValueHelper with a tag such as "style" or "marker" and a function that derives the key from
 * the item. The getters return the very instances the collection holds, so anything a caller adds
 * through them is visible to every other caller.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DashStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawGradientStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawShapeProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingObjectProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingPath;
import com.belvovio.parser.internal.c.a.s.internal.markup.FieldType;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayerListElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.MasterStyles;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.PageLayoutStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationPage;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.StyleCollection;
import com.belvovio.parser.internal.c.a.s.internal.markup.StyleProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.StylesElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableConditionalFormats;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class MasterStylesCollection
{
    /**
     * The only collection held as a list rather than keyed by name; it is filled with the layer
     * sets and the handout master from the master styles section.
     */
    private final IGenericList<GraphicStyle> masterPages;
    private final IGenericDictionary<String, PageLayoutStyle> pageLayouts;
    private final IGenericDictionary<String, OdfStyle> styles;
    private final IGenericDictionary<String, StyleProperties> defaultStyles;
    private final IGenericDictionary<String, DrawingPath> markers;
    private final IGenericDictionary<String, DashStyle> strokeDashes;
    private final IGenericDictionary<String, DrawFrame> fillImages;

    private final IGenericDictionary<String, DrawGradientStyle> gradients;
    private final IGenericDictionary<String, DrawShapeProperties> opacities;
    private final IGenericDictionary<String, DrawStyle> hatches;

    private final IGenericDictionary<String, PresentationStyle> presentationPageLayouts;
    private final IGenericDictionary<String, DrawingObjectProperties> layerSets;
    private final IGenericDictionary<String, TableConditionalFormats> tableTemplates;

    /**
     * Stays null unless the master styles section holds a "handout-master" element whose content
     * is a PresentationPage. If several match, each one overwrites the last, so the final one read
     * is kept.
     */
    private PresentationPage handoutMaster;

    /**
     * Any of the three arguments may be null; that section is then skipped and its tables stay
     * empty. All tables are created before any reading because readStyles writes to ten of them
     * for every element.
     */
    public MasterStylesCollection(StylesElement stylesElementData, StyleCollection pageLayoutsElementData, MasterStyles masterStylesElementData)
    {
        masterPages = new List<GraphicStyle>();
        pageLayouts = new DictionaryWrapper<>(new Dictionary<>());
        styles = new DictionaryWrapper<>(new Dictionary<>());
        defaultStyles = new DictionaryWrapper<>(new Dictionary<>());
        markers = new DictionaryWrapper<>(new Dictionary<>());
        strokeDashes = new DictionaryWrapper<>(new Dictionary<>());
        fillImages = new DictionaryWrapper<>(new Dictionary<>());

        gradients = new DictionaryWrapper<>(new Dictionary<>());
        opacities = new DictionaryWrapper<>(new Dictionary<>());
        hatches = new DictionaryWrapper<>(new Dictionary<>());

        presentationPageLayouts = new DictionaryWrapper<>(new Dictionary<>());
        layerSets = new DictionaryWrapper<>(new Dictionary<>());
        tableTemplates = new DictionaryWrapper<>(new Dictionary<>());

        // The three readers write to separate fields, so none relies on another having run first.
        if (stylesElementData != null)
        {
            readStyles(stylesElementData);
        }
        if (pageLayoutsElementData != null)
        {
            readPageLayouts(pageLayoutsElementData);
        }
        if (masterStylesElementData != null)
        {
            readMasterPages(masterStylesElementData);
        }
    }

    public final IGenericDictionary<String, PageLayoutStyle> getPageLayouts()
    {
        return pageLayouts;
    }

    public final IGenericDictionary<String, DrawingPath> getMarkers()
    {
        return markers;
    }

    public final IGenericDictionary<String, StyleProperties> getDefaultStyles()
    {
        return defaultStyles;
    }

    public final IGenericDictionary<String, DashStyle> getStrokeDashes()
    {
        return strokeDashes;
    }

    public final IGenericDictionary<String, DrawFrame> getFillImages()
    {
        return fillImages;
    }

    public final IGenericDictionary<String, DrawGradientStyle> getGradients()
    {
        return gradients;
    }

    public final IGenericDictionary<String, DrawShapeProperties> getOpacities()
    {
        return opacities;
    }

    public final IGenericDictionary<String, DrawStyle> getHatches()
    {
        return hatches;
    }

    public final IGenericDictionary<String, OdfStyle> getStyles()
    {
        return styles;
    }

    public final IGenericDictionary<String, PresentationStyle> getPresentationPageLayouts()
    {
        return presentationPageLayouts;
    }

    public final IGenericDictionary<String, DrawingObjectProperties> getLayerSets()
    {
        return layerSets;
    }

    public final IGenericDictionary<String, TableConditionalFormats> getTableTemplates()
    {
        return tableTemplates;
    }

    public final IGenericList<GraphicStyle> getMasterPages()
    {
        return masterPages;
    }

    public final PresentationPage getHandoutMaster()
    {
        return handoutMaster;
    }

    private void readMasterPages(MasterStyles masterStylesElementData)
    {
        if (masterStylesElementData == null)
            throw new ArgumentNullException("masterStylesElementData");

        // A raw iterator is used and each element is cast to NamedObject with no check, so any
        // other element type raises ClassCastException.
        Iterator iterator = masterStylesElementData.getElements().iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject namedElement = (NamedObject) iterator.next();
                // Every element is offered to the master page list under the "master-page" tag,
                // with the item's name as its key. The layer-set and handout-master checks below
                // run on the same element whatever that call did.
                CssValueHelper.addNamedToList(GraphicStyle.class, 
                    masterPages, "master-page", 
                    namedElement, new CssValueHelper.ValueFormatter<GraphicStyle>() {
		@Override
		public String format(GraphicStyle i) {
                        return i.getName();
		}});

                // Layer sets are flattened into one table keyed by layer name. A name already
                // present keeps its first layer, so a later layer with the same name, in the same
                // set or another one, is ignored.
                if ("layer-set".equals(namedElement.getName()))
                {
                    // tryCast gives null when the element is not a LayerListElement, and such an
                    // element adds no layers.
                    LayerListElement layerListElementData = TypeHelper.tryCast(namedElement.getElement(), LayerListElement.class);
                    if (layerListElementData != null)
                    {
                        for (DrawingObjectProperties layerProperties : layerListElementData.getLayers())
                        {
                            if (!layerSets.containsKey(layerProperties.getName()))
                            {
                                layerSets.addItem(layerProperties.getName(), layerProperties);
                            }
                        }
                    }
                }
                if ("handout-master".equals(namedElement.getName()))
                {
                    PresentationPage master = TypeHelper.tryCast(namedElement.getElement(), PresentationPage.class);
                    if (master != null)
                    {
                        this.handoutMaster = master;
                    }
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable; all three readers end
            // with this same cleanup.
            if (TypeHelper.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void readStyles(StylesElement stylesElementData)
    {
        // Each element is offered to ten dictionaries in turn, and each call pairs one tag with
        // one table and one key function. With F standing for any element, F goes through all ten
        // calls, even after one of them has stored it.
        Iterator iterator = stylesElementData.getElements().iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject namedElement = (NamedObject) iterator.next();
                CssValueHelper.addNamedToDictionary(OdfStyle.class,
                    styles, "style", namedElement, new CssValueHelper.ValueFormatter<OdfStyle>() {
		@Override
		public String format(OdfStyle i) {
                        return i.getStyleName();
		}});

                CssValueHelper.addNamedToDictionary(StyleProperties.class,
                    defaultStyles, "default-style", namedElement, new CssValueHelper.ValueFormatter<StyleProperties>() {
		@Override
		public String format(StyleProperties i) {
                        // Default styles are keyed by the name of the FieldType constant that
                        // matches the item's integer family, not by a style name, so two default
                        // styles of the same family map to the same key.
                        return EnumBase.getName(TypeHelper.typeOf(FieldType.class), Integer.valueOf(i.getFamily()));
		}});

                CssValueHelper.addNamedToDictionary(DrawingPath.class,
                    markers, "marker", namedElement, new CssValueHelper.ValueFormatter<DrawingPath>() {
		@Override
		public String format(DrawingPath i) {
                        return i.getName();
		}});

                CssValueHelper.addNamedToDictionary(DashStyle.class,
                    strokeDashes, "stroke-dash", namedElement, new CssValueHelper.ValueFormatter<DashStyle>() {
		@Override
		public String format(DashStyle i) {
                        return i.getName();
		}});

                CssValueHelper.addNamedToDictionary(DrawFrame.class,
                    fillImages, "fill-image", namedElement, new CssValueHelper.ValueFormatter<DrawFrame>() {
		@Override
		public String format(DrawFrame i) {
                        // Fill images are keyed by their draw name rather than a style name.
                        return i.getDrawName();
		}});

                CssValueHelper.addNamedToDictionary(DrawGradientStyle.class,
                    gradients, "gradient", namedElement, new CssValueHelper.ValueFormatter<DrawGradientStyle>() {
		@Override
		public String format(DrawGradientStyle i) {
                        return i.getName();
		}});

                CssValueHelper.addNamedToDictionary(DrawShapeProperties.class,
                    opacities, "opacity", namedElement, new CssValueHelper.ValueFormatter<DrawShapeProperties>() {
		@Override
		public String format(DrawShapeProperties i) {
                        return i.getName();
		}});

                CssValueHelper.addNamedToDictionary(DrawStyle.class,
                    hatches, "hatch", namedElement, new CssValueHelper.ValueFormatter<DrawStyle>() {
		@Override
		public String format(DrawStyle i) {
                        return i.getName();
		}});

                CssValueHelper.addNamedToDictionary(PresentationStyle.class,
                    presentationPageLayouts, "presentation-page-layout", namedElement, new CssValueHelper.ValueFormatter<PresentationStyle>() {
		@Override
		public String format(PresentationStyle i) {
                        // Presentation page layouts are keyed by style name, like ordinary styles,
                        // but go in their own table, so the same name can appear in both.
                        return i.getStyleName();
		}});

                CssValueHelper.addNamedToDictionary(TableConditionalFormats.class,
                    tableTemplates, "table-template", namedElement, new CssValueHelper.ValueFormatter<TableConditionalFormats>() {
		@Override
		public String format(TableConditionalFormats i) {
                        // Table templates fall back to the style name when getName returns null,
                        // so a template that carries only a style name still gets a key; when both
                        // are null the key is null.
                        String sCT = i.getName();
                        if (sCT == null) sCT = i.getStyleName();
                        return sCT;
		}});
            }
        }
        finally
        {
            if (TypeHelper.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void readPageLayouts(StyleCollection pageLayoutsElementData)
    {
        // Page layouts come from their own section and only the "page-layout" tag is tried, with
        // each layout keyed by its style name.
        Iterator iterator = pageLayoutsElementData.getElements().iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject namedElement = (NamedObject) iterator.next();
                CssValueHelper.addNamedToDictionary(PageLayoutStyle.class,
                        pageLayouts, "page-layout", namedElement, new CssValueHelper.ValueFormatter<PageLayoutStyle>() {
                                @Override
                                public String format(PageLayoutStyle i) { return i.getStyleName(); }
                        });
            }
        }
        finally
        {
            if (TypeHelper.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
