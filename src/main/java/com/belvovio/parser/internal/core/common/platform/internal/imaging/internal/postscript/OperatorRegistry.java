/*
 * Builds, once in the constructor, a single PsDictionary that maps each operator name to an
 * OperatorHandlers list, and keeps the operator groups that supplied those names. createDictionary
 * creates one instance of each group and hands it to registerGroup. registerGroup stores the
 * group, walks the name-to-Runnable map obtained for it and calls addHandler for each entry.
 * addHandler finds or creates the list for a name and appends an entry holding the name, the group
 * and the runnable, so a name offered by several groups collects one entry per group. bindContext
 * later passes one AsciiString to every stored group.
 */
package com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.postscript;

import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.iteration.Enumerable;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.text.AsciiString;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.dictionaries.OperatorHandlers;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.dictionaries.PsDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2.ColorSpaceOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.ContextOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.DeviceOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.DictOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.DxfViewObject;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.FileOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.FilterOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.GraphicsOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.ImageOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.ListItem;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.MathOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.MatrixOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.OperatorGroup;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.ArrayOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.ControlOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.PathOperators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2.PatternOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.ProcedureOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.ResourceOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.StackOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.StringOperators;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.operators.TextOperators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.callbacks.Callback;
import com.belvovio.parser.internal.core.common.platform.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.core.common.platform.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.core.common.platform.internal.collections.ObjectList;

public class OperatorRegistry {
    /**
     * Filled entirely before the constructor returns; keys are operator names and, as addHandler
     * stores them, values are OperatorHandlers lists.
     */
    private final PsDictionary dictionary;
    /**
     * Set by its field initializer, which Java runs before the constructor body, so the list
     * already exists when createDictionary calls registerGroup; assigning it in the constructor
     * after the createDictionary call would make registerGroup fail with a NullPointerException.
     */
    private final ObjectList<OperatorGroup> operatorGroups = new ObjectList<>();

    /**
     * Returns the field itself, not a copy, so every caller sees the same dictionary instance.
     */
    public final PsDictionary getDictionary() {
        return this.dictionary;
    }

    public OperatorRegistry() {
        // createDictionary is an instance method that appends to operatorGroups while it builds,
        // so after this line both fields describe the same set of groups.
        this.dictionary = createDictionary();
    }

    public final void bindContext(final AsciiString asciiString) {
        // The null check runs before any group is visited, so a null argument leaves every group
        // untouched rather than failing partway through the list.
        if (asciiString == null) {
            throw new ArgumentNullException("context");
        }
        // Each group receives the same AsciiString instance; the anonymous callback can read the
        // parameter because it is declared final.
        Enumerable.forEach(this.operatorGroups, new Callback<OperatorGroup>() {
            @Override
            public void invoke(OperatorGroup operatorGroup) {
                operatorGroup.bindContext(asciiString);
            }
        });
    }

    // Appends the handler to the operator's handler list, creating the list on first use.
    private static void addHandler(PsDictionary psDictionary, OperatorGroup operatorGroup, String str, Runnable runnable) {
        OperatorHandlers operatorHandlers;
        boolean missing;
        // One-element array used as an out-parameter: tryGetValue reports presence through its
        // return value, and slot 0, which starts as null, is read afterwards as the found value.
        Object[] objArr = new Object[]{null};
        missing = !psDictionary.tryGetValue(str, objArr);
        // The cast happens before the presence test; when the slot still holds null, casting null
        // succeeds in Java and the variable is simply replaced below.
        operatorHandlers = (OperatorHandlers) objArr[0];
        // The first registration of a name stores a fresh list under it, and later calls find that
        // list and skip this block. Example: if two groups both offer "show", the first call
        // creates the list with one entry and the second appends to it, leaving two entries in
        // registration order.
        if (missing) {
            operatorHandlers = new OperatorHandlers(str);
            psDictionary.put(str, operatorHandlers);
        }
        // Every call appends exactly one entry, even when the same group and name were already
        // added, so duplicates are kept rather than merged.
        operatorHandlers.add(new BooleanItem(str, operatorGroup, runnable));
    }

    private PsDictionary createDictionary() {
        // Built in a local variable and assigned to the field by the constructor only after every
        // group has been registered.
        PsDictionary psDictionary = new PsDictionary();
        // The order of these calls fixes both the order of operatorGroups and the order of entries
        // inside each name's handler list. Each mapper just passes its group to
        // ObjectItem.getOperators to obtain that group's name-to-Runnable map.
        registerGroup(new DxfViewObject(), psDictionary, new Functions.Func1<DxfViewObject, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(DxfViewObject dxfViewObject) {
                return ObjectItem.getOperators(dxfViewObject);
            }
        });
        registerGroup(new GraphicsOperators(), psDictionary, new Functions.Func1<GraphicsOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(GraphicsOperators graphicsOperators) {
                return ObjectItem.getOperators(graphicsOperators);
            }
        });
        registerGroup(new TextOperators(), psDictionary, new Functions.Func1<TextOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(TextOperators textOperators) {
                return ObjectItem.getOperators(textOperators);
            }
        });
        registerGroup(new ListItem(), psDictionary, new Functions.Func1<ListItem, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(ListItem listItem) {
                return ObjectItem.getOperators(listItem);
            }
        });
        registerGroup(new ColorSpaceOperators(), psDictionary, new Functions.Func1<ColorSpaceOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(ColorSpaceOperators colorSpaceOperators) {
                return ObjectItem.getOperators(colorSpaceOperators);
            }
        });
        registerGroup(new ImageOperators(), psDictionary, new Functions.Func1<ImageOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(ImageOperators imageOperators) {
                return ObjectItem.getOperators(imageOperators);
            }
        });
        registerGroup(new DeviceOperators(), psDictionary, new Functions.Func1<DeviceOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(DeviceOperators deviceOperators) {
                return ObjectItem.getOperators(deviceOperators);
            }
        });
        registerGroup(new ContextOperators(), psDictionary, new Functions.Func1<ContextOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(ContextOperators contextOperators) {
                return ObjectItem.getOperators(contextOperators);
            }
        });
        registerGroup(new MatrixOperators(), psDictionary, new Functions.Func1<MatrixOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(MatrixOperators matrixOperators) {
                return ObjectItem.getOperators(matrixOperators);
            }
        });
        registerGroup(new PathOperators(), psDictionary, new Functions.Func1<PathOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(PathOperators pathOperators) {
                return ObjectItem.getOperators(pathOperators);
            }
        });
        registerGroup(new FilterOperators(), psDictionary, new Functions.Func1<FilterOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(FilterOperators filterOperators) {
                return ObjectItem.getOperators(filterOperators);
            }
        });
        registerGroup(new PatternOperators(), psDictionary, new Functions.Func1<PatternOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(PatternOperators patternOperators) {
                return ObjectItem.getOperators(patternOperators);
            }
        });
        registerGroup(new StackOperators(), psDictionary, new Functions.Func1<StackOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(StackOperators stackOperators) {
                return ObjectItem.getOperators(stackOperators);
            }
        });
        registerGroup(new ArrayOperators(), psDictionary, new Functions.Func1<ArrayOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(ArrayOperators arrayOperators) {
                return ObjectItem.getOperators(arrayOperators);
            }
        });
        registerGroup(new StringOperators(), psDictionary, new Functions.Func1<StringOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(StringOperators stringOperators) {
                return ObjectItem.getOperators(stringOperators);
            }
        });
        registerGroup(new ControlOperators(), psDictionary, new Functions.Func1<ControlOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(ControlOperators controlOperators) {
                return ObjectItem.getOperators(controlOperators);
            }
        });
        registerGroup(new ProcedureOperators(), psDictionary, new Functions.Func1<ProcedureOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(ProcedureOperators procedureOperators) {
                return ObjectItem.getOperators(procedureOperators);
            }
        });
        registerGroup(new FileOperators(), psDictionary, new Functions.Func1<FileOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(FileOperators fileOperators) {
                return ObjectItem.getOperators(fileOperators);
            }
        });
        registerGroup(new DictOperators(), psDictionary, new Functions.Func1<DictOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(DictOperators dictOperators) {
                return ObjectItem.getOperators(dictOperators);
            }
        });
        registerGroup(new MathOperators(), psDictionary, new Functions.Func1<MathOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(MathOperators mathOperators) {
                return ObjectItem.getOperators(mathOperators);
            }
        });
        // Registered last, so its entries come after all others in any handler list for a name it
        // shares with an earlier group.
        registerGroup(new ResourceOperators(), psDictionary, new Functions.Func1<ResourceOperators, DictionaryMap<String, Runnable>>() {
            @Override
            public DictionaryMap<String, Runnable> invoke(ResourceOperators resourceOperators) {
                return ObjectItem.getOperators(resourceOperators);
            }
        });
        // Returned complete; registerGroup and addHandler are private and called only from here,
        // so no registration happens after construction.
        return psDictionary;
    }

    // Keeps the group and adds a handler entry for each operator name it provides.
    private <T extends OperatorGroup> void registerGroup(T t, PsDictionary psDictionary, Functions.Func1<T, DictionaryMap<String, Runnable>> f) {
        // The group is stored before its map is read, so a group whose map is empty still takes
        // part in bindContext.
        this.operatorGroups.addItem(t);
        // The mapper is invoked once per group, and its map is walked through an enumerator that
        // must be disposed.
        DictionaryMap.BaseEnumerator it = f.invoke(t).iterator();
        // The finally block disposes the enumerator even if a cast or addHandler throws midway; in
        // that case the entries already added from this group stay in the dictionary.
        try {
            while (it.hasNext()) {
                CollectionEntry next = it.next();
                // The enumerator yields untyped CollectionEntry objects, so key and value are cast
                // back; an entry of any other type raises ClassCastException here.
                addHandler(psDictionary, t, (String) next.getKey(), (Runnable) next.getValue());
            }
        } finally {
            it.dispose();
        }
    }
}
