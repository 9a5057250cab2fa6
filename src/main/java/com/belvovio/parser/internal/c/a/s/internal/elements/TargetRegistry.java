/*
 * Links names to layout targets and to listeners waiting for them. The first register of a name
 * that is not pending calls update on that name's listeners, marks the name resolved and drops
 * them. markPending defers that until resolve, which then hands the listeners every target
 * registered under the name. refresh re-offers a target's names to waiting listeners. addListener
 * notifies no one, so a listener added after the first register waits for refresh or resolve.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutTarget;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class TargetRegistry
{
    /**
     * No target object is added twice to the same name's list.
     */
    private Dictionary<String, List<LayoutTarget>> targets;

    private Dictionary<String, List<ChartModel>> listeners;

    /**
     * Names whose notification waits for resolve.
     */
    private List<String> pending;

    private List<String> resolved;

    public TargetRegistry()
    {
        targets = new Dictionary<String, List<LayoutTarget>>();
        listeners = new Dictionary<String, List<ChartModel>>();
        pending = new List<String>();
        resolved = new List<String>();
    }

    /**
     * Only the first target for a name receives setName and can trigger notification; later
     * targets are appended without notice.
     */
    public final void register(String name, LayoutTarget target)
    {
        List[] listRef = new List[]{null};
        boolean missing = !targets.tryGetValue(name, listRef);
        List<LayoutTarget> list = listRef[0];
        if (missing)
        {
            list = new List<LayoutTarget>();
            targets.addItem(name, list);
            list.addItem(target);
            target.setName(name);

            if (!pending.containsItem(name))
            {
                notifyListeners(name, list);
            }

        }
        else
        {
            if (!list.containsItem(target))
            {
                list.addItem(target);
            }
        }

    }

    public final void markPending(String name)
    {
        pending.addItem(name);
    }

    public final void resolve(String name)
    {
        // Recorded even when the name was not pending, in which case no listener is called.
        resolved.addItem(name);
        if (!pending.containsItem(name))
        {
            return;
        }

        pending.removeItem(name);

        List[] modelRef = new List[]{null};
        listeners.tryGetValue(name, modelRef);
        List<ChartModel> modelList = modelRef[0];

        if (modelList != null)
        {
            // Each listener receives the full target list, and the listeners are then removed so
            // this path calls each at most once.
            List<LayoutTarget> allTargets = (List<LayoutTarget>) ObjectCasts.as(targets.get_Item(name), List.class);
            Iterator<ChartModel> iterator = modelList.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    iterator.next().update(name, allTargets);
                }
            }
            finally
            {
                if (ObjectCasts.is(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }

            listeners.removeItemByKey(name);
        }
    }

    public final boolean isResolved(String name)
    {
        return resolved.containsItem(name);
    }

    /**
     * Returns without calling anyone while name is pending; each call marks the name resolved and
     * removes its listener entry.
     */
    private void notifyListeners(String name, List<LayoutTarget> targets)
    {
        List[] listRef = new List[]{null};
        boolean found = listeners.tryGetValue(name, listRef);
        List<ChartModel> list = listRef[0];
        if (found)
        {
            Iterator<ChartModel> iterator = list.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ChartModel obj = iterator.next();
                    // a pending name is resolved later by resolve()
                    if (pending.containsItem(name))
                    {
                        return;
                    }

                    obj.update(name, targets);
                    resolved.addItem(name);
                    listeners.removeItemByKey(name);
                }
            }
            finally
            {
                if (ObjectCasts.is(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }

        }

    }

    public final void refresh(LayoutTarget target)
    {
        String[] all = target.getNames();
        if (all != null)
        {
            for (String name : all)
            {
                List[] listRef = new List[]{null};
                // Names with no list or an empty one are skipped.
                boolean found = targets.tryGetValue(name, listRef) && listRef[0].size() != 0;
                List<LayoutTarget> targetList = listRef[0];
                if (found)
                {
                    notifyListeners(name, targetList);
                }
            }
        }
    }

    public final List<LayoutTarget> getTargets(String name)
    {
        if (targets != null && targets.size() != 0)
        {
            List[] listRef = new List[]{null};
            boolean found = targets.tryGetValue(name, listRef);
            List<LayoutTarget> targetList = listRef[0];
            if (found)
            {
                return targetList;
            }
        }

        // The fresh empty list is not stored, so adding to it registers nothing.
        return new List<LayoutTarget>();
    }

    /**
     * Repeats are not checked and nothing is notified here.
     */
    public final void addListener(String name, ChartModel listener)
    {
        List[] listRef = new List[]{null};
        boolean missing = !listeners.tryGetValue(name, listRef);
        List<ChartModel> list = listRef[0];
        if (missing)
        {
            list = new List<ChartModel>();
            listeners.addItem(name, list);
        }

        list.addItem(listener);

    }
}
