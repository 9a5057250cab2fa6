/*
 * Tracks, for each worksheet name, which formula host cells depend on which source cells, and
 * notifies or invalidates hosts when a cell changes. register resolves a host's source references
 * against the host into absolute ones, then creates or replaces that host's binding; unregister
 * and removeAll drop bindings. closeMatching and closeMatchingChecked scan every binding on a
 * sheet. For each subscriber that matches the changed cell, they call notifyChanged or invalidate
 * on the host cell fetched from the WorkbookProvider. All state lives in the bindings dictionary,
 * and a sheet's list is created on its first registration.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

import java.util.Iterator;

class SubscriptionRegistry implements ISubscriptionRegistry
{
    private WorkbookProvider provider;
    /**
     * Maps a sheet name to the bindings of that sheet. Through register, each host reference keeps
     * at most one binding.
     */
    private Dictionary<String, IGenericList<Binding>> bindings;

    public SubscriptionRegistry(WorkbookProvider provider)
    {
        this.provider = provider;
        this.bindings = new Dictionary<String, IGenericList<Binding>>();
    }

    @Override
    public final void register(String currentSheetName, CellReference2 hostRef, IGenericList<CellReference> sources)
    {
        // Null sources leave the precedents null. A new binding is still created with them, but an
        // existing binding is removed by updateBinding.
        IGenericList<CellReference> absolutePrecedents = null;

        if (sources != null)
        {
            absolutePrecedents = new List<CellReference>();

            Iterator<CellReference> iterator = sources.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    // Each source is resolved relative to hostRef, so the stored subscribers are
                    // absolute references.
                    absolutePrecedents.addItem(iterator.next().resolve(hostRef));
                }
            }
            finally
            {
                // The iterator is disposed only if it implements IDisposable; the same pattern
                // closes every loop below.
                if (ObjectCasts.isOfType(iterator, IDisposable.class))
                    ((IDisposable)iterator).dispose();
            }
        }

        // An existing binding for the same host is updated rather than duplicated.
        Binding exist = findBinding(currentSheetName, hostRef);

        if (exist != null)
            updateBinding(currentSheetName, exist, absolutePrecedents);
        else
        {
            Binding binding = new Binding(hostRef, absolutePrecedents);
            if (bindings.containsKey(currentSheetName))
                bindings.get_Item(currentSheetName).addItem(binding);
            else
            {
                IGenericList<Binding> sheetBinding = new List<Binding>();
                sheetBinding.addItem(binding);
                bindings.addItem(currentSheetName, sheetBinding);
            }
        }
    }

    @Override
    public final void unregister(String currentSheetName, CellReference2 reference)
    {
        // An unknown sheet has nothing to remove.
        if (!bindings.containsKey(currentSheetName))
            return;

        IGenericList<Binding> sheetBinding = bindings.get_Item(currentSheetName);
        Binding element = null;

        Iterator<Binding> iterator = sheetBinding.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Binding e = iterator.next();
                if (e.getReference().isSameAs(reference))
                {
                    element = e;
                    break;
                }
            }
        }
        finally
        {
            if (ObjectCasts.isOfType(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }

        // Only the first binding matching the reference is removed. The removal happens after the
        // loop, so the list is not changed while it is being iterated.
        if (element != null)
            sheetBinding.removeItem(element);
    }

    @Override
    public final void closeMatching(String currentSheetName, CellReference2 affectedCell)
    {
        if (!bindings.containsKey(currentSheetName))
            return;

        IGenericList<Binding> sheetBinding = bindings.get_Item(currentSheetName);
        // The changed cell's own binding is skipped. Single-cell subscribers are compared only by
        // row, column and sheet name, and all other subscribers only through isAffectedBy. A host
        // is notified once per matching subscriber, so two matches notify it twice.
        for (int i = 0; i < sheetBinding.size(); i++)
        {
            Binding binding = sheetBinding.get_Item(i);

            if (binding.getReference().isSameAs(affectedCell))
                continue;

            CellValue targetCell = provider.getWorksheet(currentSheetName).getCell(binding.getReference().getRow().getIndex(),
                    binding.getReference().getColumn().getIndex());

            Iterator<CellReference> iterator = binding.getSubscribers().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    CellReference subscriber = iterator.next();
                    if (ObjectCasts.isInstanceOf(subscriber, CellReference2.class))
                    {
                        CellReference2 cell = (CellReference2)subscriber;

                        if (cell.getRow().getIndex() == affectedCell.getRow().getIndex() && cell.getColumn().getIndex() == affectedCell.getColumn().getIndex()
                                && StringExtensions.isEqual(cell.getSheetName(), affectedCell.getSheetName()))
                        {
                            detachTarget(targetCell);
                        }
                    }
                    else
                    {
                        if (subscriber.isAffectedBy(affectedCell))
                            detachTarget(targetCell);
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isOfType(iterator, IDisposable.class))
                    ((IDisposable)iterator).dispose();
            }
        }
    }

    @Override
    public final void closeMatchingChecked(String currentSheetName, CellReference2 affectedCell)
    {
        // Callers must pass a non-empty sheet name and an absolute cell; these conditions are
        // checked only by assertions.
        Debug.assertTrue(!StringExtensions.isNullOrEmpty(currentSheetName));
        Debug.assertTrue(affectedCell != null && affectedCell.isAbsolute());

        if (!bindings.containsKey(currentSheetName))
            return;

        Iterator<Binding> iterator = bindings.get_Item(currentSheetName).iterator();
        try
        {
            while (iterator.hasNext())
            {
                Binding binding = iterator.next();
                if (binding.getReference().isSameAs(affectedCell))
                    continue;

                CellValue targetCell = provider.getWorksheet(currentSheetName).getCell(binding.getReference().getRow().getIndex(),
                        binding.getReference().getColumn().getIndex());

                Iterator<CellReference> subscriberIterator = binding.getSubscribers().iterator();
                try
                {
                    while (subscriberIterator.hasNext())
                    {
                        CellReference subscriber = subscriberIterator.next();
                        // Single-cell subscribers first match by row, column and sheet name; any
                        // subscriber not matched that way is tested with isAffectedBy.
                        CellReference2 cell = ObjectCasts.isInstanceOf(subscriber, CellReference2.class) ? (CellReference2)subscriber : null;
                        if (cell != null && cell.getRow().getIndex() == affectedCell.getRow().getIndex() && cell.getColumn().getIndex() == affectedCell.getColumn().getIndex()
                                && StringExtensions.isEqual(cell.getSheetName(), affectedCell.getSheetName()))
                        {
                            // A match invalidates the host's formula instead of notifying it, and
                            // there is no break, so several matches invalidate it several times.
                            closeTarget(targetCell);
                        }
                        else if (subscriber.isAffectedBy(affectedCell))
                            closeTarget(targetCell);
                    }
                }
                finally
                {
                    if (ObjectCasts.isOfType(subscriberIterator, IDisposable.class))
                        ((IDisposable)subscriberIterator).dispose();
                }
            }
        }
        finally
        {
            if (ObjectCasts.isOfType(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
    }

    @Override
    public final void removeAll(String currentSheetName)
    {
        // Drops every binding of the sheet; unknown names are ignored.
        if (bindings.containsKey(currentSheetName))
            bindings.removeItemByKey(currentSheetName);
    }

    /**
     * Returns the first binding whose reference isSameAs hostRef, or null when the sheet or the
     * host is unknown.
     */
    private Binding findBinding(String currentSheetName, CellReference2 hostRef)
    {
        if (!bindings.containsKey(currentSheetName))
            return null;

        Iterator<Binding> iterator = bindings.get_Item(currentSheetName).iterator();
        try
        {
            while (iterator.hasNext())
            {
                Binding binding = iterator.next();
                if (binding.getReference().isSameAs(hostRef))
                    return binding;
            }
        }
        finally
        {
            if (ObjectCasts.isOfType(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }

        return null;
    }

    private void updateBinding(String currentSheetName, Binding exist, IGenericList<CellReference> subscribers)
    {
        // A null or empty subscriber list removes the binding; otherwise its subscribers are
        // replaced as a whole.
        if (subscribers == null || subscribers.size() == 0)
            bindings.get_Item(currentSheetName).removeItem(exist);
        else
            exist.setSubscribers(subscribers);
    }

    /**
     * Both checks run independently. For a shared formula, the notification goes to its underlying
     * formula cell, and other cell types are ignored.
     */
    private void detachTarget(CellValue target)
    {
        if (target instanceof FormulaCell)
            ((FormulaCell)target).notifyChanged();
        if (target instanceof SharedFormulaCell)
            ((SharedFormulaCell)target).getFormulaCell().notifyChanged();
    }

    /**
     * Uses the same dispatch as detachTarget, but calls invalidate.
     */
    private void closeTarget(CellValue target)
    {
        if (target instanceof FormulaCell)
            ((FormulaCell)target).invalidate();
        if (target instanceof SharedFormulaCell)
            ((SharedFormulaCell)target).getFormulaCell().invalidate();
    }
}
