/*
 * Models a PDF radio button group whose kid widgets are the individual option boxes, with
 * selection exposed as a 1-based index and -1 meaning nothing selected. When the field dictionary
 * has Kids, selection is read from the options and written by switching each kid's appearance
 * state. Without Kids, the index maps onto the sorted names of the normal appearance states other
 * than Off, cached in exportStates. Adding options builds a kid widget dictionary linked back
 * through Parent, marks it Off, redraws it and registers it with the group. Moving the group
 * shifts every kid relative to the smallest lower-left corner among them.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.engine.PdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 \~English Represents a radio button form field.
 \~Russian Представляет поле формы переключателя.

 */
public final class RadioButtonField extends ChoiceField {
    private static final Logger LOG = LoggerFactory.getLogger(RadioButtonField.class.getName());
    /**
     * Filled lazily by getExportStates and never reset in this class, so later edits to the AP/N
     * dictionary are not picked up.
     */
    private GenericList<String> exportStates = null;
    /**
     * When true, setSelected turns every kid Off before turning the chosen one on; when false, the
     * other kids keep their current state.
     */
    private boolean mutuallyExclusive = true;
    // Guards against re-entrant calls of setSelected
    private int selectDepth = 0;

    @Override
    protected boolean isOnValue(String value) {
        try {
            // The first option whose value equals the argument decides the answer: true only if
            // that option's index is the selected one.
            final int index = getSelected();
            for (Option option : getOptions()) {
                if (StringHelper.equals(option.getValue(), value)) {
                    return option.getIndex() == index;
                }
            }

            // No option carries this value, so the superclass decides; any exception on the way is
            // logged and reported as false.
            return super.isOnValue(value);
        } catch (Exception e) {
            LOG.log(Level.INFO, "Exception occur", e);
            return false;
        }
    }

    @Override
    protected String getOnValue( String defaultValue) {
        try {
            // The selected 1-based index picks the option; any exception from reading the
            // selection or the lookup is logged, and the caller's default is returned.
            final int index = getSelected();
            return getOptions().get_Item(index).getValue();
        } catch (Exception e) {
            LOG.log(Level.INFO, "Exception occur", e);
            return defaultValue;
        }
    }

    int getKidStyle() {
        // Kid collections here are 1-based, so index 1 is the first kid; an empty group yields
        // shape 0.
        if (size() > 0) {
            return TypeHelper.<RadioButtonOptionField>cast(this.get_Item(1), RadioButtonOptionField.class).getBoxShape();
        }

        return 0;
    }

    void setKidFlags( int value) {
        // Every kid receives the same box shape; each one is cast, so each must be a
        // RadioButtonOptionField.
        for (WidgetAnnotation wa : this) {
            TypeHelper.<RadioButtonOptionField>cast(wa, RadioButtonOptionField.class).setBoxShape(value);
        }
    }

    /**
     \~English Gets or sets the box shape.
     The box shape visual representation.

     \~Russian Получает или задает форму прямоугольника.
     \Визуальное представление формы ящика.

     */
    public int getStyle() {
        if (size() != 0) {
            WidgetAnnotation kid = this.get_Item(1);
            // A plain widget kid has no style getter, so its style is read from the first
            // appearance state whose key does not end in ".Off", with 0 as the fallback.
            if (TypeHelper.isInstance(kid, RadioButtonOptionField.class)) {
                return TypeHelper.<RadioButtonOptionField>cast(kid, RadioButtonOptionField.class).getStyle();
            } else {
                for (String key : kid.getStates().getKeys()) {
                    if (!StringHelper.endsWith(key, StringHelper.format(".{0}", "Off"))) {
                        return CheckboxField.readStyleFromForm(TypeHelper.<XForm>cast(kid.getStates().get_Item(key), XForm.class), 0);
                    }
                }
            }
        }

        // Reached when there are no kids or no non-Off state key exists.
        return 0;
    }

    public void setStyle(int value) {
        if (size() != 0) {
            // Each kid regenerates its appearance right after the change, so the new style shows
            // without a separate update call.
            for (WidgetAnnotation kid : this) {
                TypeHelper.<RadioButtonOptionField>cast(kid, RadioButtonOptionField.class).setStyle(value);
                kid.updateAppearances();
            }
        }
    }

    @Override
    public int getSelected() {
        if (getEngineDict().hasEntry("Kids")) {
            // Returns the first selected option's 1-based index, or -1 when none is selected;
            // getOptions builds a new collection on every call in this loop.
            for (int index = 1; index <= getOptions().size(); index++) {
                if (getOptions().get_Item(index).getSelected()) {
                    return index;
                }
            }

            return -1;
        }

        // Without Kids, the selection comes from the active appearance state matched against the
        // sorted export states.
        return getActiveIndex();
    }

    /**
     * \~English Sets the selected index.
     *
     * \~Russian Устанавливает выбранный индекс.
     *
     * @param value The selection index.
     */
    @Override
    public void setSelected(int value) {
        if (selectDepth > 0) {
            return;
        }

        // Decrementing in finally keeps the depth at zero after the range check throws, so the
        // next call is not silently ignored.
        selectDepth++;
        try {
            if (getEngineDict().hasEntry("Kids")) {
                if (value == -1) {
                    // -1 clears the group: the caption and every kid become Off.
                    setNormalCaption("Off");
                    for (WidgetAnnotation kid : this) {
                        kid.setActiveState("Off");
                    }
                } else {
                    // Only 1..size() is accepted; with three kids, 3 selects the last kid, while
                    // 0, 4 or -2 throw.
                    if ((value <= 0) || (value > size())) {
                        throw new ArgumentOutOfRangeException2("Invalid index: index should be in the range [1..n] where n equals to the radio button values");
                    }

                    if (mutuallyExclusive) {
                        for (WidgetAnnotation kid : this) {
                            kid.setActiveState("Off");
                        }
                    }

                    // The chosen kid's own on-state name becomes both its active state and the
                    // field's caption.
                    String stateName = this.get_Item(value).getOnState();
                    this.get_Item(value).setActiveState(stateName);
                    setNormalCaption(stateName);
                }
            } else {
                applyIndex(value);
            }
        } finally {
            selectDepth--;
        }
    }

    // Sorted names of the normal appearance states, without the "Off" state
    private GenericList<String> getExportStates() {
        // Computed once per instance; if AP is missing or N is not a dictionary, the cached list
        // stays empty.
        if (this.exportStates == null) {
            this.exportStates = new GenericList<String>();
            if (getEngineDict().hasEntry(("AP"))) {
                PdfDictionary2 apDict = getEngineDict().findEntry("AP").getDictionary();
                if ((apDict != null) && apDict.hasEntry("N")) {
                    PdfDictionary2 normalDict = apDict.findEntry("N").getDictionary();
                    if (normalDict != null) {
                        for (String name : normalDict.getKeys()) {
                            // Off is excluded, so list position i+1 is the selection index of
                            // state i.
                            if (!"Off".equals(name)) {
                                exportStates.addItem(name);
                            }
                        }

                        exportStates.sort();
                    }
                }
            }
        }

        return exportStates;
    }

    private int getActiveIndex() {
        int result = -1;
        String fieldValue = getActiveState();
        // Off maps to -1; otherwise the 0-based list position plus one gives the index, e.g.
        // active state B in [A, B] gives 2.
        if (!"Off".equals(fieldValue)) {
            result = getExportStates().indexOf(fieldValue) + 1;
        }

        return result;
    }

    private void applyIndex( int index) {
        // -1 and any index outside 1..size of the export states both write Off; index 2 over [A,
        // B] writes B.
        if (index == -1) {
            TypeHelper.<ChoiceField>cast(this, ChoiceField.class).setValue("Off");
        } else {
            GenericList<String> exportStates = getExportStates();
            if ((index >= 1) && (index <= exportStates.size())) {
                TypeHelper.<ChoiceField>cast(this, ChoiceField.class).setValue(exportStates.get_Item(index - 1));
            } else {
                TypeHelper.<ChoiceField>cast(this, ChoiceField.class).setValue("Off");
            }
        }
    }

    /**
     \~English Gets the list of options.

     \~Russian Получает список параметров.

     */
    @Override
    public OptionCollection getOptions() {
        // Wraps the kids of the current dictionary afresh on each call, so the result reflects the
        // kids as they are at that moment.
        return new OptionCollection(new KidOptionList(getEngineDict(), this));
    }

    RadioButtonField(PdfObject engineObject, IDocument document) {
        super(engineObject, document);
    }

    public RadioButtonField(Page page, Rectangle rect) {
        super(page, rect);
    }

    RadioButtonField(IDocument document, Rectangle rect) {
        super(document, rect);
    }

    public RadioButtonField(Page page) {
        this(page, new Rectangle(0.0D, 0.0D, 0.0D, 0.0D));
    }

    /**
     * Keeps the document in the field that add() later passes to kids needing initialization.
     */
    public RadioButtonField(IDocument document) {
        super(document, new Rectangle(0.0D, 0.0D, 0.0D, 0.0D));
        this.document = document;
    }

    @Override
    void initFieldDictionary( FontMetrics2 document) {
        // The superclass sets up the base dictionary first; the entries below then turn it into a
        // button field.
        super.initFieldDictionary(document);

        // Type and Subtype are dropped, making the dictionary a pure field with FT Btn, the given
        // flag value and an empty Opt array.
        getEngineDict().removeEntry("Type");
        getEngineDict().removeEntry("Subtype");
        getEngineDict().setEntry("FT", new PdfName("Btn"));
        getEngineDict().setEntry("Ff", new PdfReal(49152.0));
        getEngineDict().setEntry("Opt", new PdfArray2(document));

        PdfDictionary bs = new PdfDictionary(document);
        // The border style is S with width 0, and MK gets a one-entry background array holding 1.0
        // plus TP 0.
        bs.addEntry("S", new PdfName("S"));
        bs.addEntry("W", new PdfReal(0.0));
        getEngineDict().addEntry("BS", bs);

        PdfDictionary mk = new PdfDictionary(document);
        PdfArray2 bgArray = new PdfArray2(document);
        mk.addEntry("BG", bgArray);
        mk.addEntry("TP", new PdfReal(0.0));
        bgArray.add((PdfPrimitive) new PdfReal(1.0));
        getEngineDict().addEntry("MK", mk);

        // The appearances are built only after all entries above are in place.
        updateAppearances();
    }

    @Override
    public void updateAppearances() {
        // Copying missing FT/Ff from the first kid happens before the kids redraw, so the field
        // carries them first.
        syncFlags();
        for (int i = 1; i <= size(); i++) {
            TypeHelper.<RadioButtonOptionField>cast(this.get_Item(i), RadioButtonOptionField.class).updateAppearances();
        }
    }

    public void add(RadioButtonOptionField field) {
        // super.addOption runs ChoiceField's version, not this class's override, so only the name
        // is registered and no extra widget is created.
        super.addOption(field.resolveOptionName());

        if (field.getEngineDict() == null) {
            // A kid without a dictionary is initialized against this field's stored document and
            // the kid's own rectangle.
            field.initializeField(document, field.getRect());
        }

        PdfObject engineObject = field.getEngineObj();
        // An AP entry is created only when it is absent or not a dictionary; an existing
        // appearance dictionary is kept.
        if (!engineObject.getDictionary().hasEntry("AP")
                || (engineObject.getDictionary().findEntry("AP").getDictionary() == null)) {
            engineObject.getDictionary().addEntry("AP", new PdfDictionary(TypeHelper.<FontMetrics2>cast(getEngineObj(), FontMetrics2.class)));
        }

        // P is copied only when this field has one.
        if (getEngineDict().hasEntry("P")) {
            engineObject.getDictionary().addEntry("P", getEngineDict().findEntry("P"));
        }

        // Parent ties the kid to this group; AS Off makes every newly added kid start unselected.
        engineObject.getDictionary().addEntry("Parent", getEngineObj());
        engineObject.getDictionary().addEntry("F", new PdfReal(4.0));
        engineObject.getDictionary().addEntry("AS", new PdfName("Off"));

        field.updateAppearances();

        this.addAnnotation(field);
        // The kid is registered with the group first, then gets its back-reference to it.
        field.radioGroup = this;
    }

    /**
     \~English Add option field.
     Specify the field parameters.
     @param option option name
     @param location option box location
     \~Russian Добавить поле параметра.
     Укажите параметры поля.
     @param option option name
     @param location option box location

     */
    public void addOption(String option, Rectangle location) {
        // Registers the name only; the widget below is created on this field's page.
        super.addOption(option);

        RadioButtonOptionField optionField = new RadioButtonOptionField(getPage(), location);
        optionField.setOptionName(option);
        optionField.setRect(location);

        // The page's Annots array is created if absent, so the new kid can be appended to it.
        if (getPage().getEnginePage().getAnnots().getArray() == null) {
            getPage().getEnginePage().getAnnots().setArray(new PdfArray2(TypeHelper.<FontMetrics2>cast(getPage().getEnginePage(), FontMetrics2.class)));
        }

        if (optionField.getEngineDict() == null) {
            optionField.initializeField(getPage(), optionField.getRect());
        }

        getPage().getEnginePage().getAnnots().getArray().add(optionField.getEngineObj());

        PdfObject kidObject = optionField.getEngineObj();
        // Unlike add(), this path always replaces AP with a new empty dictionary and copies P
        // without checking that it exists.
        kidObject.getDictionary().addEntry("AP", new PdfDictionary(TypeHelper.<FontMetrics2>cast(this.getEngineObj(), FontMetrics2.class)));
        kidObject.getDictionary().addEntry("P", getEngineDict().findEntry("P"));
        kidObject.getDictionary().addEntry("Parent", this.getEngineObj());
        kidObject.getDictionary().addEntry("F", new PdfReal(4.0));
        kidObject.getDictionary().addEntry("AS", new PdfName("Off"));

        optionField.updateAppearances();

        this.addAnnotation(optionField);
    }

    /**
     \~English Add option field.
     Specify the option name. Default option box height is 16.
     @param optionName option name

     \~Russian Добавить поле параметра.
     Укажите имя параметра. Высота блока параметров по умолчанию 16.
     @param optionName имя опции

     */
    @Override
    public void addOption(String optionName) {
        double fieldSize;
        // The new box is stacked 16 units below the lowest existing kid, starting from the top of
        // the field's rectangle. With URY 700 and the lowest kid at LLY 668, the new box spans y
        // 652..668 across the field's full width; with no kids it spans 684..700.
        fieldSize = 16;
        double optionLLY = this.getRect().getURY();
        for (WidgetAnnotation a : this) {
            if (a.getRect().getLLY() <= optionLLY) {
                optionLLY = a.getRect().getLLY();
            }
        }

        this.addOption(optionName, new Rectangle(this.getRect().getLLX(), optionLLY - fieldSize, this.getRect().getURX(), optionLLY));
    }

    /**
     \~English Position this annotation on the page.

     @param point The position.

     \~Russian Позиционные эти аннотации на странице.

     @param point Позиция.

     */
    @Override
    public void setPosition( Point point) {
        Point origin = getTopLeft();

        for (WidgetAnnotation annotation : this) {
            // Each kid keeps its offset from the origin. For origin (100, 200), target (150, 250)
            // and a kid at LLX 120, LLY 230, the kid moves to (170, 280) with the same width and
            // height.
            double left = point.getX() + annotation.getRect().getLLX() - origin.getX();
            double lower = point.getY() + annotation.getRect().getLLY() - origin.getY();
            annotation.setRect(new Rectangle(left, lower, left + annotation.getRect().getWidth(), lower + annotation.getRect().getHeight()));
        }
    }

    // Smallest lower-left coordinates among the kids
    private Point getTopLeft() {
        double minX = 0;
        double minY = 0;
        int count = 0;
        for (WidgetAnnotation kid : this) {
            // The first kid seeds both minimums, and the later kids can only lower them; with no
            // kids the result is (0, 0).
            if (count == 0) {
                minX = kid.getRect().getLLX();
                minY = kid.getRect().getLLY();
            } else {
                if (minX > kid.getRect().getLLX()) {
                    minX = kid.getRect().getLLX();
                }

                if (minY > kid.getRect().getLLY()) {
                    minY = kid.getRect().getLLY();
                }
            }

            count++;
        }

        return new Point(minX, minY);
    }

    /**
     \~English Gets the page index.

     \~Russian Получает индекс страницы.

     */
    @Override
    public int getPageIndex() {
        if (size() > 0) {
            // The group sits on its first kid's page; without kids the superclass answers.
            return this.get_Item(1).getPageIndex();
        }

        return super.getPageIndex();
    }

    private void syncFlags() {
        if (size() > 0) {
            // Only entries the field lacks are copied from the first kid; existing FT and Ff
            // values are left as they are.
            if (!getEngineDict().hasEntry("Ff")) {
                getEngineDict().addEntry("Ff", this.get_Item(1).getEngineDict().findEntry("Ff"));
            }

            if (!getEngineDict().hasEntry("FT")) {
                getEngineDict().addEntry("FT", this.get_Item(1).getEngineDict().findEntry("FT"));
            }
        }
    }

    /**
     \~English Gets or sets the field value.

     \~Russian Получает или устанавливает значение поля.

     */
    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(String value) {
        // Without Kids, a value is accepted only if some state key ends with "." plus that value;
        // otherwise Off is written. The result becomes both the active state and the caption.
        if (!getEngineDict().hasEntry("Kids")) {
            boolean valid = false;
            for (String onState : getStates().getKeys()) {
                if (StringHelper.endsWith(onState, StringHelper.concat(".", value))) {
                    valid = true;
                    break;
                }
            }

            if (!valid) {
                value = ("Off");
            }

            setActiveState(value);
            setNormalCaption(value);
        } else {
            // With Kids, the value is handled entirely by the superclass.
            super.setValue(value);
        }
    }

    /**
     \~English Indicates if only one button can be selected at a time in a group.
     \~Russian Указывает, можно ли выбрать только одну кнопку в группе за один раз.

     */
    boolean isMutuallyExclusive() {
        return mutuallyExclusive;
    }

    void setMutuallyExclusive( boolean mutuallyExclusive) {
        this.mutuallyExclusive = mutuallyExclusive;
    }


}
