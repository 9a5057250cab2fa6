/*
 * Models a sequence of text runs as a property dictionary: a RunArray list of
 * TextStyleSheetProperties, a DefaultRunData object, a RunLengthArray of integers and an
 * IsJoinable flag. Loading wraps the existing RunArray and DefaultRunData entries. The no-argument
 * constructor builds one default run with a single run length and stores the children. Both
 * children are watched by one shared handler that forwards their change events through onChanged,
 * and toDictionary assembles a fresh map from the current state.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PdfObjectEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PropertyDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.PropertyChangeHandler;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class TextRunSequence extends PropertyDictionary {
    public TextRunSequence(DictionaryMap<String, Object> dict) {
        super(dict);

        // The fields are final, so each constructor assigns them exactly once before
        // registerListener reads them.
        this.runs = new AsciiString<TextStyleSheetProperties>(TextStyleSheetProperties.class, getValue(ObjectList.class, "RunArray"));
        this.defaultRunData = new RunDataProperties(getValue(DictionaryMap.class, "DefaultRunData"));

        registerListener();
    }

    public TextRunSequence() {
        defaultRunData = new RunDataProperties();
        runs = new AsciiString<TextStyleSheetProperties>();

        TextStyleSheetProperties item = new TextStyleSheetProperties();
        runs.add(item);
        {
            // Starts with one run and one run-length entry, so each list holds a single element.
            ObjectList<Integer> array = new ObjectList<Integer>();
            array.addItem(5);
            setRunLengthArray(array);
        }
        setIsJoinable(1);

        setValue("DefaultRunData", defaultRunData.toDictionary());
        setValue("RunArray", runs.getItems());

        registerListener();
    }

    private final RunDataProperties defaultRunData;

    /**
     * Text range formatting data.
     */
    public final RunDataProperties getDefaultRunData() {
        return defaultRunData;
    }

    private final AsciiString<TextStyleSheetProperties> runs;

    /**
     * Array of text ranges.
     */
    public final AsciiString<TextStyleSheetProperties> getRuns() {
        return runs;
    }

    /**
     * Sets text range sequence.
     */
    public final void setRuns(AsciiString<TextStyleSheetProperties> value) {
        // Replaces the items of the existing sequence with value's items and stores that same list
        // under RunArray, so the dictionary and getRuns() stay in step.
        setValue("RunArray", PdfObjectEncoder.copyList(this.runs.getItems(), value.getItems()));
    }

    public final ObjectList<Integer> getRunLengthArray() {
        // convertList's result is cast to ObjectList<Integer> without an element check, so an
        // element of another type causes ClassCastException only when it is taken out as an
        // Integer.
        return (ObjectList<Integer>) PdfObjectEncoder.convertList(getValue(ObjectList.class, "RunLengthArray"));
    }

    public final void setRunLengthArray(ObjectList<Integer> value) {
        setValue("RunLengthArray", PdfObjectEncoder.copyList(getValue(ObjectList.class, "RunLengthArray"), value));
    }

    /**
     * Gets flag indicating if sequence can be joined with other text object.
     */
    public final int getIsJoinable() {
        // The value is unboxed to int, so a null IsJoinable value would throw
        // NullPointerException.
        return getValue(Integer.class, "IsJoinable");
    }

    /**
     * Sets flag indicating if sequence can be joined with other text object.
     */
    public final void setIsJoinable(int value) {
        setValue("IsJoinable", value);
    }

    @Override
    public DictionaryMap<String, Object> toDictionary() {
        DictionaryMap<String, Object> result = new DictionaryMap<String, Object>();
        result.addItem("DefaultRunData", defaultRunData.toDictionary());
        result.addItem("RunArray", runs.getItems());
        // RunLengthArray goes through copyList with a new empty ObjectList as the target, whereas
        // RunArray is added as runs.getItems() directly.
        result.addItem("RunLengthArray", PdfObjectEncoder.copyList(new ObjectList<Object>(), getRunLengthArray()));
        result.addItem("IsJoinable", getIsJoinable());
        return result;
    }

    private void registerListener() {
        PropertyChangeHandler<TextRunSequence, ChangeEventArgs> handler = new PropertyChangeHandler<TextRunSequence, ChangeEventArgs>(this) {
            @Override
            protected void invoke(TextRunSequence owner, Object sender, ChangeEventArgs e) {
                onChanged(sender, e);
            }

        };
        // The same handler instance is registered on both children, so changes from either arrive
        // with their own sender.
        defaultRunData.listeners.add(handler);
        runs.listeners.add(handler);
    }
}
