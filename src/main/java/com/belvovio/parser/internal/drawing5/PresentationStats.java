package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;

import java.util.Iterator;

class PresentationStats
{

    /**
     Number of hidden slides
     */
    private int hiddenSlides = 0;

    /**
     Number of slides with notes
     */
    private int notesSlides = 0;

    /**
     Number of text paragraphs
     */
    private int textParagraphs = 0;
    /**
     Number of media shapes
     */
    private int mediaShapes = 0;

    /**
     Number of slides
     */
    private int slideCount = 0;

    private List<String> slideTitles;

    private List<String> fontNames;

    /**
     Initializes a new instance of the PresentationStats class.
     All statistics are calculated in this constructor.
 
     @param presentation The presentation.
     */
    PresentationStats(IPresentation presentation)
    {
        this.slideTitles = new List<String>();
        this.fontNames = new List<String>();
    
        this.slideCount = presentation.getSlides().size();
        boolean hasMedia = !(presentation.getAudios().size() == 0 && presentation.getVideos().size() == 0);
        int index = 0;
        for (; index < this.slideCount; index++)
        {
            ISlide slide = presentation.getSlides().get_Item(index);

            if (slide.getHidden())
            {
                this.hiddenSlides += 1;
            }

            if (slide.getNotesSlideManager().getNotesSlide() != null)
            {
                this.notesSlides += 1;
            }


            if (hasMedia)
            {
                this.mediaShapes += countMediaShapes(slide.getShapes());
            }

            String[] title = new String[1];
            this.textParagraphs += countTextInShapes(slide.getShapes(), title);
            // control characters are stripped from the title
            this.slideTitles.addItem(StringHelper.isNullOrEmpty(title[0]) ? "PowerPoint Presentation"
                : ((String)RegexSplitter.replace(title[0],
                "[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F]", "")));
        }

        Iterator iterator = ((Presentation)presentation).getFontsHolder().getFontTable().getFonts().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IFontData font = (IFontData)iterator.next();
                this.fontNames.addItem(font.getFontName());
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    /**
     Count media shapes
     @param shapes The shape list
     @return Number of media shapes
     */
    private int countMediaShapes(IShapeCollection shapes)
    {
        int count = 0;
        Iterator<IShape> iterator = shapes.iterator();

        try
        {
            while (iterator.hasNext())
            {
                IShape shape = (IShape)iterator.next();
                if (ObjectCasts.isInstanceOf(shape, GroupShape.class))
                {
                    GroupShape gs = (GroupShape)shape;
                    count += countMediaShapes(gs.getShapes());
                }
                else if (ObjectCasts.isInstanceOf(shape, AudioFrame.class) || ObjectCasts.isInstanceOf(
                    shape, VideoFrame.class))
                {
                    count++;
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
        return count;
    }

    /**
     Count paragraphs that probably contain text in shapes
     @param shapes The shape list
     @param title Receives the text of the first title placeholder found
     @return Number of paragraphs
     */
    private int countTextInShapes(IShapeCollection shapes, String[] title)
    {
        int count = 0;
        title[0] = null;
        Iterator<IShape> iterator = shapes.iterator();

        try
        {
            while (iterator.hasNext())
            {
                IShape shape = (IShape)iterator.next();

                AutoShape autoShape = ObjectCasts.castTo(shape, AutoShape.class);
                GroupShape groupShape;

                if (autoShape != null)
                {
                    if (autoShape.getTextFrame() != null)
                    {
                        if (title[0] == null && autoShape.getPlaceholder() != null && (autoShape
                            .getPlaceholder().getType() == 0 || autoShape.getPlaceholder().getType() == 2))
                        {
                            title[0] = autoShape.getInternalTextFrame().getPlainText();
                        }

                        count += countParagraphs(autoShape.getTextFrame());
                    }
                }
                else if ((groupShape = ObjectCasts.castTo(shape, GroupShape.class)) != null)
                {
                    String[] tmpTitle = new String[1];
                    count += countTextInShapes(groupShape.getShapes(), tmpTitle);
                    if (tmpTitle[0] != null)
                    {
                        title[0] = tmpTitle[0];
                    }
                   
                }
                else
                {
                    Chart chart = ObjectCasts.castTo(shape, Chart.class);
                    if (chart != null && chart.getUserShapes() != null)
                    {
                        // a title found in chart user shapes is not used
                        String[] tmpTitle = new String[1];
                        count += countTextInShapes(chart.getUserShapes().getShapes(), tmpTitle);
                    }
                    else
                    {
                        SmartArt smartArt = ObjectCasts.castTo(shape, SmartArt.class);
                        if (smartArt != null)
                        {
                            Iterator nodesIterator = smartArt.getAllNodes().iterator();
                            try
                            {
                                while (nodesIterator.hasNext())
                                {
                                    SmartArtNode node = (SmartArtNode)nodesIterator.next();
                                    count += countParagraphs(node.getTextData().getTextFrame());
                                }
                            }
                            finally
                            {
                                if (ObjectCasts.isDisposable(nodesIterator, IDisposable.class))
                                {
                                    ((IDisposable)nodesIterator).dispose();
                                }
                            }
                        }
                    }
                }
            }

        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        return count;
    }

    /**
     Count paragraphs that probably contain text
     @param frame The TextFrame
     @return Number of paragraphs
     */
    private int countParagraphs(ITextFrame frame)
    {
        int count = 0;

        Iterator<IParagraph> iterator = frame.getParagraphs().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IParagraph paragraph = (IParagraph)iterator.next();

                if (paragraph.getPortions().getCount() == 1)
                {
                    if (((Portion)paragraph.getPortions().get_Item(0)).hasVisibleText())
                    {
                        count++;
                    }
                }
                else if (paragraph.getPortions().getCount() != 0)
                {
                    count++;
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
        return count;
    }

    /**
     Gets number of hidden slides
     * @return the hiddenSlides
     */
    final int getHiddenSlides()
    {
        return this.hiddenSlides;
    }

    /**
     Gets number of slides
     * @return the slideCount
     */
    final int getSlideCount()
    {
        return this.slideCount;
    }

    /**
     Gets number of slides with presentation notes
     * @return the notesSlides
     */
    final int getNotesSlides()
    {
        return this.notesSlides;
    }

    /**
     Gets number of text paragraphs
     * @return the textParagraphs
     */
    final int getTextParagraphs()
    {
        return this.textParagraphs;
    }

    /**
     Gets number of media shapes
     * @return the mediaShapes
     */
    final int getMediaShapes()
    {
        return this.mediaShapes;
    }

    /**
     Gets font names in the presentation
     * @return the fontNames
     */
    final List<String> getFontNames()
    {
        return this.fontNames;
    }

    /**
     Gets titles of slides
     * @return the slideTitles
     */
    final List<String> getSlideTitles()
    {
        return this.slideTitles;
    }
}
