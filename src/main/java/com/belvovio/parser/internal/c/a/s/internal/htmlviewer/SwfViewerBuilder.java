package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.codec.RenderHelper;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.export.DocumentInfo;
import com.belvovio.parser.internal.c.a.s.internal.export.WriteContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging5.ImageFrame;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.RenderCache;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Visits a layout tree and writes it as an SWF movie into an in-memory writer, then copies the
 * finished bytes to the output stream. Pages, layouts, blocks and link buttons are nested frames
 * kept on a stack.
 */
public class SwfViewerBuilder extends ElementVisitor
{
    /**
     * Every push in a visit or hook method is matched by a pop in its end method; visitHook pushes
     * two frames and endHook pops both, so the calls must arrive balanced.
     */
    private Stack<SwfStateFrame> stateStack = new Stack<SwfStateFrame>();

    private PdfDocumentWriter viewer;
    private SeekableStream outputStream;

    private Matrix2 transform = new Matrix2();
    private RenderCache fillStyle = new RenderCache();

    private DocumentInfo resources = new DocumentInfo();
        
    /**
     * Offset of the frame-count field in the in-memory stream. It is replaced in buildViewerUi, so
     * writeDocument must run that first.
     */
    private long contentStart = 19;

    public SwfViewerBuilder(SeekableStream outputStream, DocumentInfo resources, ViewerOptions viewerOptions)
    {
        this.outputStream = outputStream;
        // Content goes to a private memory stream because the file size and frame count are
        // patched in after everything is written.
        this.viewer = new PdfDocumentWriter(new MemoryStream2(), viewerOptions);
        this.resources = resources;     

        // set default scale
        this.transform.scale(20, 20, 0);
    }

    public final void visit(BaseItem baseItem, WriteContext writeContext)
    {
        this.accept(baseItem);
    }

    private void buildViewerUi()
    {
        UiBuilder uiBuilder = new UiBuilder(this.viewer);

        if (this.viewer.getCurrentPage() != null)
            uiBuilder.writeUi(this.viewer.getOptions().getShowText(), this.viewer.getCurrentPage().getWidth(), this.viewer.getCurrentPage().getHeight());
        else
            uiBuilder.writeUi(this.viewer.getOptions().getShowText(), 20000, 12000);

        // Records where the frame count sits, two bytes back from the position after the UI
        // header, so writeDocument can overwrite it once the page count is known.
        this.contentStart = this.viewer.getStream().getStream().getBaseStream().getPosition() - 2;

        AJAXBuilder ajaxBuilder = new AJAXBuilder(this.viewer);
        ajaxBuilder.build();

        MetadataWriter metadataWriter = new MetadataWriter(this.viewer);
        metadataWriter.writeMetadata(this.resources);

        // check if viewer allows images 
        if (this.viewer.getOptions().getShowImages())
        {
            // set default font size
            this.viewer.getOptions().setFontSize(0xffff);

            // initialize toolbar items
            this.viewer.getOptions().getToolbarItems().clear();
            // These toolbar entries are rebuilt only when images are shown; each clear drops any
            // items the caller set before.
            this.viewer.getOptions().getToolbarItems().addItem("actualSizeBtn", "Actual size");
            this.viewer.getOptions().getToolbarItems().addItem("fitToHeighthBtn", "Fit to height");
            this.viewer.getOptions().getToolbarItems().addItem("fitToWidthBtn", "Fit to width");
            this.viewer.getOptions().getToolbarItems().addItem("zoomOutBtn", "Zoom out");
            this.viewer.getOptions().getToolbarItems().addItem("zoomInBtn", "Zoom in");
            this.viewer.getOptions().getToolbarItems().addItem("selectionModeSwitcher", "Text selection mode");
            this.viewer.getOptions().getToolbarItems().addItem("dragModeSwitcher", "Page drag mode");
            this.viewer.getOptions().getToolbarItems().addItem("singlePageContLayoutBtn", "Enable page scrolling");
            this.viewer.getOptions().getToolbarItems().addItem("singlePageLayoutBtn", "Single page view");
            this.viewer.getOptions().getToolbarItems().addItem("twoPageContLayoutBtn", "Two page scrolling");
            this.viewer.getOptions().getToolbarItems().addItem("twoPageLayoutBtn", "Two page view");
            this.viewer.getOptions().getToolbarItems().addItem("readModeBtn", "Enable read mode");
            this.viewer.getOptions().getToolbarItems().addItem("fsBtn", "Switch full screen mode");
            this.viewer.getOptions().getToolbarItems().addItem("decrementButton", "Previous page");
            this.viewer.getOptions().getToolbarItems().addItem("textDisplay", "Enter value");
            this.viewer.getOptions().getToolbarItems().addItem("incrementButton", "Next page");
            this.viewer.getOptions().getToolbarItems().addItem("searchField", "Enter search term");
            this.viewer.getOptions().getToolbarItems().addItem("searchBtn", "Search/Next entry");

            // initialize close items 
            this.viewer.getOptions().getCloseItems().clear();
            this.viewer.getOptions().getCloseItems().addItem("closeBtn", "Exit read mode");

            // initialize side panel items
            this.viewer.getOptions().getSidePanelItems().clear();
            this.viewer.getOptions().getSidePanelItems().addItem("aboutBtn", "About this application");
            this.viewer.getOptions().getSidePanelItems().addItem("pagePreviewPane", "Page preview");
            this.viewer.getOptions().getSidePanelItems().addItem("collapsePanelBtn", "Collapse Panel");
            this.viewer.getOptions().getSidePanelItems().addItem("toc", "Document map");

            // write zebra pattern table
            this.viewer.getStream().writeBytes(ZebraPatternTable.getBytes());

            // initialize page fonts
            this.viewer.initializeFonts();
        }

    }

    /**
     * Writes SWF document.
     */
    public final void writeDocument()
    {
        // write ui elements
        this.buildViewerUi();

        // write viewer
        this.viewer.write(this.viewer.getOptions().getShowImages());

        // write end tag
        this.viewer.getStream().writeTagHeader(0, 0);

        // get in-memory stream
        SeekableStream inStream = this.viewer.getStream().getStream().getBaseStream();

        // write file size
        inStream.setPosition(4);
        // Patches the total file length at byte 4, after the end tag, so the length counts every
        // written byte, end tag included.
        this.viewer.getStream().writeInt((int)inStream.getLength());

        // write frame count
        inStream.setPosition(this.contentStart);
        // The frame count is the number of pages, plus two more when images are shown. The cast
        // truncates counts above 32767.
        this.viewer.getStream().writeShort((short)(this.viewer.getPages().size() + (this.viewer.getOptions().getShowImages() ? 2 : 0)));

        // reset position
        inStream.setPosition(0);

        // check if text is available
        if (this.viewer.getOptions().getShowText())
            this.readHeader(inStream);
        else
            ListHelper.copyStream(inStream, this.outputStream);
    }

    /**
     * Opens a page frame and a layout frame inside it. The layout frame is placed into the page
     * after the background, so it draws on top.
     */
    @Override
    public void visitHook(AnchoredPoint anchoredPoint)
    {
        // get page id
        short pageId = this.viewer.nextObjectId();

        // write page start
        this.viewer.startPage(pageId, anchoredPoint.getLocation().getIndex());

        // create frame for the page
        SwfStateFrame frame0 = new SwfStateFrame(this.viewer, pageId);

        // push page into state
        this.pushState(frame0);

        // create frame for layout
        SwfStateFrame frame1 = new SwfStateFrame(this.viewer, this.viewer.nextObjectId());

        // push layout to state
        this.pushState(frame1);

        // create frame for page background
        TextPath bgPath0 = new TextPath();

        // create rectangle path
        GraphicsPath2 bgPath1 = new GraphicsPath2();
        // The background rectangle runs from the origin to the point's X and Y, so those are used
        // as page width and height.
        bgPath1.addRectangle(new RectangleF2(0, 0, anchoredPoint.getX(), anchoredPoint.getY()));
        bgPath1.setClosed(true);

        // add rectangle to path
        bgPath0.addPath(bgPath1);

        // make a copy of the path
        TextPath bgPath2 = bgPath0.copy();

        // add path to a page
        frame0.placeShape(this.viewer.getCurrentPage().addShape(bgPath2), this.transform, StringHelper.EMPTY, false);

        // write page background
        this.writePathWithTransform(bgPath0, this.transform, frame0);

        // insert the layout in the page
        frame0.placeObject(frame1.getId(), this.transform, null);
    }

    /**
     * Pops in reverse order of visitHook: layout first, then page.
     */
    @Override
    public void endHook(AnchoredPoint anchoredPoint)
    {
        // get layout frame
        SwfStateFrame layoutFrame1 = this.popState();

        // add page layout frame
        this.viewer.getCurrentPage().addAnnotation(layoutFrame1);

        // get page frame
        SwfStateFrame pageFrame = this.popState();

        // check if page borders are enabled
        if (this.viewer.getOptions().getShowBorders())
        {
            // create frame for page frames
            TextPath pageFramePath0 = new TextPath();

            // create rectangle path
            GraphicsPath2 pageFramePath1 = new GraphicsPath2();
            // The border is added after the layout has been placed, so it is drawn above the page
            // content.
            pageFramePath1.addRectangle(new RectangleF2(0, 0, anchoredPoint.getX(), anchoredPoint.getY()));
            pageFramePath1.setClosed(true);

            // add rectangle to path
            pageFramePath0.addPath(pageFramePath1);

            // set frame fill
            pageFramePath0.setFill(new ImageObject(ArgbColor.PAGE_FRAME_FILL));

            // set frame border
            pageFramePath0.setStroke(new Pen2(new ImageObject(ArgbColor.PAGE_FRAME_BORDER), 1.0f));

            // add path to a page
            pageFrame.placeShape(this.viewer.getCurrentPage().addShape(pageFramePath0), this.transform, StringHelper.EMPTY, false);
        }

        // add page frame to the document
        this.viewer.addPageElement(pageFrame);
    }

    @Override
    public void visitBlock(BlockElement blockElement)
    {
        // get frame on the top of the stack.
        SwfStateFrame frame0 = this.peekState();

        // create frame for block
        SwfStateFrame frame1 = new SwfStateFrame(this.viewer, this.viewer.nextObjectId());

        // add block path
        if (blockElement.getBorder() != null)
            this.writePathWithTransform(blockElement.getBorder(), blockElement.getTransform(), frame0);

        // Without bounds the URL stays empty and the block gets no hyperlink.
        String url = StringHelper.EMPTY;
        if (blockElement.getBounds() != null)
        {
            // create character URL
            url = StringHelper.format("hyperlink{0}", frame1.getId());

            // associate URL with block
            this.viewer.getCurrentPage().setHyperlink(frame1.getId(), blockElement.getBounds());
        }

        // write block frame info
        frame0.placeObject(frame1.getId(), blockElement.getTransform(), url);

        // push block to state
        this.pushState(frame1);
    }

    @Override
    public void endBlock(BlockElement blockElement)
    {
        // get block frame
        SwfStateFrame blockFrame = this.popState();

        // add block frame as annotation
        this.viewer.getCurrentPage().addAnnotation(blockFrame);
    }

    @Override
    public void visitRun(TextRun textRun)
    {
        // get state on top of the stack
        SwfStateFrame frame0 = this.peekState();

        // add font to page resources
        short fontId = this.viewer.getCurrentPage().addFont(textRun);

        // check if text run has link info
        if (textRun.getLinkInfo() != null)
            frame0 = this.writeHyperlink(textRun.getLinkInfo(), frame0);     

        // Copies the run's transform so the scale below leaves the run's own matrix untouched;
        // with no transform, identity is used.
        Matrix2 textTransform = textRun.getTransform() != null ? textRun.getTransform().copy() : new Matrix2();

        // fix scaling
        textTransform.scale(0.05f, 0.05f, 0);        

        // create frame for line highlighter
        TextPath lineHighLighterPath0 = new TextPath();

        // create line highligher path
        GraphicsPath2 lineHighlighterPath1 = new GraphicsPath2();
        // The highlighter top is the baseline minus the font ascent, so the box covers the whole
        // line height.
        lineHighlighterPath1.addRectangle(new RectangleF2(textRun.getOrigin().getX(), textRun.getOrigin().getY() - textRun.getFont().getAscent(),
                textRun.getLayoutRect().getWidth(), textRun.getLayoutRect().getHeight()));
        lineHighlighterPath1.setClosed(true);

        // set path style
        lineHighLighterPath0.addPath(lineHighlighterPath1);

        // add path to the frame
        frame0.placeShape(this.viewer.getCurrentPage().addShape(lineHighLighterPath0), new Matrix2(), StringHelper.EMPTY, false);

        // check if border is set
        if (textRun.getBorder() != null)
            this.writePathWithTransform(textRun.getBorder(), textRun.getTransform(), frame0);

        // create text object
        frame0.placeObject(
            fontId,
            textTransform,
            StringHelper.EMPTY);
    }

    @Override
    public void endFrame(TextPath textPath)
    {
        // get state on top
        SwfStateFrame frame0 = this.peekState();

        // check if parent is set
        if (textPath.getParent() != null)
            this.writePathWithTransform(textPath.getParent(), textPath.getExtent(), frame0);

        // create identifier of shape
        frame0.placeObject(this.viewer.getCurrentPage().addShape(textPath), textPath.getExtent(), StringHelper.EMPTY);
    }

    @Override
    public void visitImage(GraphicsState2 graphicsState)
    {
        // A null result means nothing is ready to draw, and nothing is written.
        GraphicsState2 brushObject = graphicsState.prepare(this, this.fillStyle, false, false);

        // check if there is a graphics image ready to be inserted
        if (brushObject != null)
            this.writeShapeRecord(brushObject);
    }

    @Override
    public void visitAnchor(AnchorElement anchorElement)
    {
        // add link
        this.viewer.addTextLink(anchorElement);
    }

    @Override
    public void visitLink(LinkElement linkElement)
    {
        this.viewer.addImageLink(linkElement);
    }

    /**
     * Copies the 8-byte SWF header as is and encodes everything after it.
     */
    private void readHeader(SeekableStream inStream)
    {
        BitStreamWriter writer = new BitStreamWriter(this.outputStream);

        // write SWF header
        byte[] header = new byte[8];
        inStream.read(header, 0, header.length);
        writer.writeBytes(header);

        // read remaining content
        byte[] value = new byte[(int)(inStream.getLength() - header.length)];
        inStream.read(value, 0, value.length);

        // write encoded content
        writer.writeBytes(RenderHelper.encode(value, 1));
    }

    private void writeShapeRecord(GraphicsState2 brushObject)
    {
        // create shape path
        TextPath shapePath0 = new TextPath();

        // create rectangle path
        GraphicsPath2 shapePath1 = new GraphicsPath2();
        // The shape is a clip-sized rectangle at the origin; the translation below moves it into
        // place.
        shapePath1.addRectangle(new RectangleF2(0, 0, brushObject.getClipPath().getWidth(), brushObject.getClipPath().getHeight()));
        shapePath1.setClosed(true);

        // add rectangle to path
        shapePath0.addPath(shapePath1);

        // create brush from the image
        shapePath0.setBrush(buildBitmapFill(brushObject));

        // calculate transform
        Matrix2 transform = new Matrix2();
        transform.translate(brushObject.getMatrix().getX(), brushObject.getMatrix().getY(), 0);

        // check if hyperlink is set
        SwfStateFrame frame0 = this.peekState();
        if (brushObject.getPattern() != null)
            frame0 = this.writeHyperlink(brushObject.getPattern(), frame0);

        // write shape to state
        frame0.placeObject(this.viewer.getCurrentPage().addShape(shapePath0), transform, StringHelper.EMPTY);
    }

    /**
     * Builds an image fill scaled so the bitmap fills the clip rectangle, for example a 200-wide
     * clip over a 100-pixel image gives scale 2.
     */
    private static ImageBrush buildBitmapFill(GraphicsState2 brushObject)
    {
        ImageBrush imageBrush = new ImageBrush(brushObject.getData());
        imageBrush.setLimit(4);

        // calculate image scaling
        Matrix2 scaleMatrix = new Matrix2();
        // Decodes the image only to read its pixel size; zero width or height would make the
        // division below invalid.
        ImageFrame imageFrame = ImageCodec.decode(brushObject.getData());
        scaleMatrix.scale(brushObject.getClipPath().getWidth() / imageFrame.getWidth(), brushObject.getClipPath().getHeight() / imageFrame.getHeight(), 0);

        // apply scaling to the brush
        imageBrush.setTransform(scaleMatrix);

        return imageBrush;
    }   

    /**
     * Places a new button frame with a "hyperlink" name inside the given frame and returns it, so
     * later content is drawn inside the link.
     */
    private SwfStateFrame writeHyperlink(LinkInfo linkInfo, SwfStateFrame frame0)
    {
        // create frame for button
        SwfStateFrame result = new SwfStateFrame(this.viewer, this.viewer.nextObjectId());

        // add block to the page
        frame0.placeObject(result.getId(), new Matrix2(), StringHelper.format("hyperlink{0}", result.getId()));

        // associate URL with the shape
        this.viewer.getCurrentPage().setHyperlink(result.getId(), linkInfo);

        // add link frame to the page annotations
        this.viewer.getCurrentPage().addAnnotation(result);

        return result;
    }

    private void writePathWithTransform(TextPath textPath, Matrix2 transform, SwfStateFrame frame0)
    {
        // add border path to the shapes
        short bordeId = this.viewer.getCurrentPage().addShape(textPath);

        // concatenate text extents to keep original positioning
        Matrix2 matrix2 = textPath.getExtent() != null ? textPath.getExtent().copy() : new Matrix2();

        // check if transform parameter is specified to adjust extents
        if (transform != null)
            matrix2.multiply(transform, 0);

        // create shape object
        frame0.placeShape(bordeId, matrix2, StringHelper.EMPTY, true);
    }

    private void pushState(SwfStateFrame pageFrame)
    {
        // add page frame into stack
        this.stateStack.push(pageFrame);
    }

    private SwfStateFrame popState()
    {
        // get page frame from stack
        SwfStateFrame pageFrame = this.stateStack.pop();

        // return pageFrame
        return pageFrame;
    }

    private SwfStateFrame peekState()
    {
        return this.stateStack.peek();
    }
}
