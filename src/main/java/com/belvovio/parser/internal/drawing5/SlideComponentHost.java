/*
 * Sits under a ParentContainer as a presentation component and owns a fixed set of sub-objects,
 * all created in the constructor with this host as owner: one ChartLayoutSettings, thirteen
 * TablePartSource instances and thirteen Behavior instances, each exposed through its own final
 * getter. Its XamlElementHolder buffer gets the Guid's value as properties and the nested mode
 * string as name. The owning presentation is not passed in; getPresentationComponent searches
 * upward from parent and caches the result, and getPresentation delegates to it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

class SlideComponentHost implements IPresentationComponent, ParentContainer {
    private ParentContainer parent;
    private IPresentationComponent presentation;

    SlideComponentHost(ParentContainer parent, Guid id, String nestedMode) {
        this.parent = parent;
        // buffer is already non-null here although its field is declared after the constructor,
        // because Java runs field initializers before the constructor body.
        getBuffer().setProperties(id.getValue());
        getBuffer().setName(nestedMode);
        // The class has no setters, so once construction completes every getter returns the object
        // created here.
        this.layoutSettings = new ChartLayoutSettings(this);
        this.chartElement1 = new TablePartSource(this);
        this.chartElement2 = new TablePartSource(this);
        this.chartElement3 = new TablePartSource(this);
        this.chartElement4 = new TablePartSource(this);
        this.chartElement5 = new TablePartSource(this);
        this.chartElement6 = new TablePartSource(this);
        this.chartElement7 = new TablePartSource(this);
        this.chartElement8 = new TablePartSource(this);
        this.chartElement9 = new TablePartSource(this);
        this.chartElement10 = new TablePartSource(this);
        this.chartElement11 = new TablePartSource(this);
        this.chartElement12 = new TablePartSource(this);
        this.chartElement13 = new TablePartSource(this);
        this.shapeElement1 = new Behavior(this);
        this.shapeElement2 = new Behavior(this);
        this.shapeElement3 = new Behavior(this);
        this.shapeElement4 = new Behavior(this);
        this.shapeElement5 = new Behavior(this);
        this.shapeElement6 = new Behavior(this);
        this.shapeElement7 = new Behavior(this);
        this.shapeElement8 = new Behavior(this);
        this.shapeElement9 = new Behavior(this);
        this.shapeElement10 = new Behavior(this);
        this.shapeElement11 = new Behavior(this);
        this.shapeElement12 = new Behavior(this);
        this.shapeElement13 = new Behavior(this);
    }

    private XamlElementHolder buffer = new XamlElementHolder();

    final XamlElementHolder getBuffer() {
        return buffer;
    }

    /**
     * Depends on getPresentationComponent finding an ancestor; if it finds none, the null result
     * is dereferenced here.
     */
    @Override
    public final IPresentation getPresentation() {
        return getPresentationComponent().getPresentation();
    }

    private ChartLayoutSettings layoutSettings;

    final ChartLayoutSettings getLayoutSettings() {
        return layoutSettings;
    }

    private TablePartSource chartElement1;

    final TablePartSource getChartElement1() {
        return chartElement1;
    }

    private TablePartSource chartElement2;

    final TablePartSource getChartElement2() {
        return chartElement2;
    }

    private TablePartSource chartElement3;

    final TablePartSource getChartElement3() {
        return chartElement3;
    }

    private TablePartSource chartElement4;

    final TablePartSource getChartElement4() {
        return chartElement4;
    }

    private TablePartSource chartElement5;

    final TablePartSource getChartElement5() {
        return chartElement5;
    }

    private TablePartSource chartElement6;

    final TablePartSource getChartElement6() {
        return chartElement6;
    }

    private TablePartSource chartElement7;

    final TablePartSource getChartElement7() {
        return chartElement7;
    }

    private TablePartSource chartElement8;

    final TablePartSource getChartElement8() {
        return chartElement8;
    }

    private TablePartSource chartElement9;

    final TablePartSource getChartElement9() {
        return chartElement9;
    }

    private TablePartSource chartElement10;

    final TablePartSource getChartElement10() {
        return chartElement10;
    }

    private TablePartSource chartElement11;

    final TablePartSource getChartElement11() {
        return chartElement11;
    }

    private TablePartSource chartElement12;

    final TablePartSource getChartElement12() {
        return chartElement12;
    }

    private TablePartSource chartElement13;

    final TablePartSource getChartElement13() {
        return chartElement13;
    }

    private Behavior shapeElement1;

    final Behavior getShapeElement1() {
        return shapeElement1;
    }

    private Behavior shapeElement2;

    final Behavior getShapeElement2() {
        return shapeElement2;
    }

    private Behavior shapeElement3;

    final Behavior getShapeElement3() {
        return shapeElement3;
    }

    private Behavior shapeElement4;

    final Behavior getShapeElement4() {
        return shapeElement4;
    }

    private Behavior shapeElement5;

    final Behavior getShapeElement5() {
        return shapeElement5;
    }

    private Behavior shapeElement6;

    final Behavior getShapeElement6() {
        return shapeElement6;
    }

    private Behavior shapeElement7;

    final Behavior getShapeElement7() {
        return shapeElement7;
    }

    private Behavior shapeElement8;

    final Behavior getShapeElement8() {
        return shapeElement8;
    }

    private Behavior shapeElement9;

    final Behavior getShapeElement9() {
        return shapeElement9;
    }

    private Behavior shapeElement10;

    final Behavior getShapeElement10() {
        return shapeElement10;
    }

    private Behavior shapeElement11;

    final Behavior getShapeElement11() {
        return shapeElement11;
    }

    private Behavior shapeElement12;

    final Behavior getShapeElement12() {
        return shapeElement12;
    }

    private Behavior shapeElement13;

    final Behavior getShapeElement13() {
        return shapeElement13;
    }

    /**
     * Returns the container given at construction, whereas the presentation component may be
     * several levels higher.
     */
    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    final IPresentationComponent getPresentationComponent() {
        // looked up lazily among the ancestors and cached
        if (presentation == null) {
            // The one-slot array carries the search result out of findAncestor and is read back
            // from slot 0; it starts with the current value, null.
            IPresentationComponent[] presentationArr = new IPresentationComponent[]{presentation};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, presentationArr);
            // A failed lookup is not remembered: the field stays null and the next call searches
            // again.
            presentation = presentationArr[0];
        }
        return presentation;
    }
}
