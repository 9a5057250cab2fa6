/*
 * Reads the layout slides of a master from sldLayout markup and writes a single layout back to
 * that markup. On load, each sldLayout element is parsed and added to the master's layout
 * collection by type. The new layout then receives, in turn, its color-map override, theme
 * override, common slide data, transition, master-shapes flag and layout-specific options. All
 * reading happens between beginRead and endRead, and all writing between beginWrite and endWrite.
 */
package com.belvovio.parser.internal.drawing5;

class LayoutSlideLoader extends ComponentVisitor {
    /**
     * next is a one-element out array. After the loop it holds the last layout added, or null when
     * the part contains no sldLayout element. master must be a MasterSlide because of the cast
     * below.
     */
    final void loadLayouts(IMasterSlide master, ILayoutSlide[] next) {
        beginRead(new String[0]);
        next[0] = null;
        com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster2 master2 = null;
        while (getReader().read()) {
            // element node named sldLayout
            if (getReader().getNodeType() == 1
                    && "sldLayout".equals(getReader().getLocalName())) {
                master2 = new com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster2(getReader());
                // The layout is created first because every later step configures this new object.
                next[0] = ((MasterSlide) master).getMasterData().layoutSlides.add(master2.getType());
                ClrMappingUtils.writeThemeClrMapping(next[0].getThemeManager(), master2.getClrMapOvr());
                ThemeOverrideHelper.applyOverrideTheme(next[0].getThemeManager(), getPartContext());
                XmlReader2.loadCommonSlideData(next[0], master2.getCSld(), getShapeCopier());
                SlideShowTransitionConverter.readTransition(
                        next[0].getSlideShowTransition(),
                        master2.getTransition(),
                        getPartContext());
                next[0].setShowMasterShapes(master2.isShowMasterSp());
                applyLayoutProperties(next[0], master2);
            }
        }

        endRead();
    }

    private void applyLayoutProperties(ILayoutSlide next, com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster2 master) {
        ElementOptions options = ((LayoutSlide) next).getLayoutData();
        // Timing is optional. When present, the timeline is loaded with an AudioResolver built
        // from the shape copier's source and target.
        if (master.getTiming() != null) {
            options.setTiming(master.getTiming());
            AudioResolver resolver = new AudioResolver(getShapeCopier().getSource(), getShapeCopier().getTarget());
            DurationConverter.loadTimeLine(next.getTimeline(), master.getTiming(), resolver);
            options.setTimeNodeList(master.getTiming().getTimeNodeList());
            options.setBuildList(master.getTiming().getBuildList());
        }

        // Header/footer data and the remaining flags and name are copied whether or not timing was
        // present.
        ChartFormatCopier.copyFormat(options.getMargins(), master.getHf());
        options.setFormat(master.getExtLst());
        options.setVisible(master.isShowMasterPhAnim());
        options.setText(master.getMatchingName());
        options.setHighlighted(master.isPreserve());
        options.setExpanded(master.isUserDrawn());
    }

    final void saveLayout(ILayoutSlide layout) {
        beginWrite();
        com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster2 master2 = new com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster2();
        // The layout is registered under this part's URI before its shapes are copied and the
        // markup is written.
        getWriteContext().getSlideRegistry().addItem(layout, getPartUri());
        copyShapes(layout.getShapes(), getSlideCopier());
        LayoutSlideWriter.writeLayoutSlide(layout, master2, getSlideCopier());
        master2.writeTo(null, getWriter(), "sldLayout");
        endWrite();
    }

    public LayoutSlideLoader(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart part, MathContext context) {
        super(part, context);
    }

    public LayoutSlideLoader(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart part, DocumentContext context, IBaseSlide slide) {
        super(part, context, slide);
    }
}
