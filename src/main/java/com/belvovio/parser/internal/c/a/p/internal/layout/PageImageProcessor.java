/*
 * Walks a column block's page images in sorted order, reserves each image's area in the block,
 * numbers it and turns each non-background image into a text fragment of the page.
 * collectObstacles scans the block's fragments once per image. As side effects it marks the image
 * as background when any fragment overlaps it on both axes, records on which side text runs beside
 * it and narrows its bottom margin. In strict mode, inline images also get extra empty frame
 * fragments built from those obstacles, covering the image's extent beside each text row.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.common.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.common.Defaults;
import com.belvovio.parser.internal.c.a.p.internal.common.Log;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.xaml.path.DepthItem;

// the class for processing images on the page
//
/**
 * This class is responsible for right analysis of images.
 */
public class PageImageProcessor extends ObjectBase
{
    public PageImageProcessor(Context context)
    {
    }

    public PageImageProcessor()
    {
        initialize(this);
    }

    protected static void initialize(PageImageProcessor processor)
    {
    }

    /**
     * Processes all images on this page
     */
    public static void processImages(ColumnBlock block, boolean strict)
    {
        Log.begin("---- Process Images on page " + block.getPage().getNumber());
        int imageIndex = 1;
        ImageElement prevImage = null;
        // The images are sorted in place first, so the numbering below follows
        // CellOrderComparator's order.
        sortItems(block.getPage().images);
        for (ImageElement image : block.getPage().images)
        {
            // mark occupied area because of image
            block.markRegion(image.left, image.right, image.top, image.bottom, false);

            // collect/prepare fragments for some stuffs (such as wrapping with image frame)
            ItemList<TextFragment2> obstacles = collectObstacles(block, image);

            // In strict mode background images get no numbers; in non-strict mode every image is
            // registered. globalImageNumber comes from the page-wide counter: a counter at 4 gives
            // this image 5.
            if (!strict || !image.isBackground)
            {
                // register the image
                image.pageImageNumber = imageIndex;
                block.getPage().imageCounters.imageIndex++;
                image.globalImageNumber = block.getPage().imageCounters.imageIndex;
            }
            if (!image.isBackground)
            {
                // add the element to document strings and fragments of the column block
                double x = 0;
                double y = 0;
                TextFragment2 imageFragment = new TextFragment2((DepthItem) null, image);

                block.getPage().addFragment(imageFragment);

                if (image.hasIndents)
                {
                    double topIndentValue = image.topIndent;
                    double bottomIndentValue = image.bottomIndent;
                }
                if (strict && image.isInlineWithText())
                {
                    // update the image string width, wrap with image frames
                    TextFragment2 prevIntersectedFragment = null;
                    TextFragment2 tempFrame = null;
                    // The obstacles arrive in baseline order, so consecutive fragments of one text
                    // row are adjacent and a row change can be detected pairwise.
                    for (TextFragment2 obstacleFragment : obstacles)
                    {
                        if (prevIntersectedFragment != null)
                        {
                            // ends the current frame, creates a new one
                            if (!RowRecognizer.isSameRow(prevIntersectedFragment, obstacleFragment, block))
                            {
                                if (tempFrame == null)
                                {
                                    imageFragment.bottom = prevIntersectedFragment.bottom;
                                }
                                // create a new frame above new row in text
                                tempFrame = new TextFragment2(
                                        new DepthItem(
                                                Convert2.convert(""),
                                                image.left,
                                                obstacleFragment.bottom,
                                                image.right,
                                                obstacleFragment.top,
                                                Convert2.convert(Defaults.FONT_NAME),
                                                Color2.blackARGB,
                                                Convert2.convert((Object) null)),
                                        (ImageElement) null);
                                tempFrame.isPartOfImage = true;
                                block.getPage().addFragment(tempFrame);
                            }
                        }
                        else
                        { // first frame
                            // Only when the image top exceeds the first obstacle's top by more
                            // than 1: image top 200 and obstacle top 180 give 20. A thin fragment
                            // 2 units high is then centred on the obstacle.
                            if (image.top - obstacleFragment.top > 1)
                            {
                                // create a frame upon the image area while there are some text fragments
                                TextFragment2 newFragment = new TextFragment2(
                                        new DepthItem(
                                                Convert2.convert(""),
                                                obstacleFragment.left,
                                                obstacleFragment.getCenterY() - 1,
                                                obstacleFragment.right,
                                                obstacleFragment.getCenterY() + 1,
                                                Convert2.convert(Defaults.FONT_NAME),
                                                Color2.blackARGB,
                                                Convert2.convert((Object) null)),
                                        (ImageElement) null);
                                imageFragment.bottom = obstacleFragment.top;
                                // The bottom is then recomputed from the fragment's height scaled
                                // by DecimalFormatter.heightFactor.
                                newFragment.bottom = newFragment.top + newFragment.getHeight() * DecimalFormatter.heightFactor;
                                block.getPage().addFragment(newFragment);
                            }
                        }
                        prevIntersectedFragment = obstacleFragment;
                    }
                    // A trailing frame is added only if the last obstacle extends past the image
                    // bottom by more than half its height: height 12, bottom 310 and image bottom
                    // 300 give 10 > 6.
                    if (prevIntersectedFragment != null
                            && prevIntersectedFragment.bottom - image.bottom > prevIntersectedFragment.getHeight() / 2)
                    {
                        // create new frame as lower left free area
                        TextFragment2 newFragment = new TextFragment2(new DepthItem(
                                Convert2.convert(""),
                                image.left,
                                image.bottom,
                                image.right,
                                prevIntersectedFragment.bottom,
                                Convert2.convert(Defaults.FONT_NAME),
                                Color2.blackARGB,
                                Convert2.convert((Object) null)),
                                (ImageElement) null);
                        newFragment.isPartOfImage = true;
                        block.getPage().addFragment(newFragment);
                    }
                }
                // imageIndex advances only for non-background images, independently of the
                // page-wide counter.
                imageIndex++;
            }
        }
        Log.end();
    }

    public static void sortItems(ItemList<ImageElement> items)
    {
        // Creates the shared comparator lazily on first use and reuses it afterwards.
        if (CellOrderComparator.instance == null)
        {
            CellOrderComparator.instance = new CellOrderComparator();
        }
        items.sort(CellOrderComparator.instance);
    }

    /**
     * Results go both into the returned list and into fields of the image. A fragment overlapping
     * on both axes by more than 1 pixel ends the scan at once, so obstacles gathered up to that
     * point are still returned.
     */
    public static ItemList<TextFragment2> collectObstacles(ColumnBlock block, ImageElement image)
    {
        ItemList<TextFragment2> obstacles = new ItemList<TextFragment2>();
        // This is the starting margin; fragments overlapping only on X and starting above the
        // image bottom can shrink it below.
        image.marginBottom = image.bottom - block.marginBottom;
        for (TextFragment2 fragment : block.fragments)
        {
            boolean intersectByX = fragment.intersectByXInPixels(image) > 1;
            boolean intersectByY = fragment.intersectByYInPixels(image) > 1;
            if (intersectByX && intersectByY)
            {
                image.isBackground = true;
                image.hasTextLefter = true;
                image.hasTextRighter = true;
                break;
            }
            // Fragments beside the image on the same vertical band become obstacles and widen the
            // image's indents through updateIndents.
            if (intersectByY && !intersectByX)
            {
                if (fragment.isOnLeft(image))
                {
                    image.hasTextLefter = true;
                    image.updateIndents(fragment.top, fragment.bottom);
                }
                else
                {
                    image.hasTextRighter = true;
                    image.updateIndents(fragment.top, fragment.bottom);
                }
                obstacles.add(fragment);
            }
            else if (intersectByX && !intersectByY && fragment.top < image.bottom)
            {
                if (image.marginBottom == -1)
                {
                    image.marginBottom = image.bottom - fragment.top;
                }
                else
                {
                    // The smallest distance wins: image bottom 300 with fragment tops 280 and 290
                    // leaves 10.
                    image.marginBottom = Math.min(image.marginBottom, image.bottom - fragment.top);
                }
            }
        }
        // Like sortItems, this creates the BaselineComparer singleton on first use.
        obstacles.sort(BaselineComparer.instance != null
                ? BaselineComparer.instance
                : (BaselineComparer.instance = new BaselineComparer()));
        return obstacles;
    }
}
