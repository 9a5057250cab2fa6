package com.belvovio.parser.internal.c.a.s.internal.x509;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.drawing5.Collections.CollectionBase;
import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;

/// <summary>
/// Contains a collection of <see cref="CertificateData"/> objects.
/// </summary>

@DisposableAttribute
public class ItemCollection extends CollectionBase
{
    /// <summary>
    /// Gets the <see cref="CertificateData"/> at the specified index.
    /// </summary>
    /// <param name="index">The item index.</param>
    /// <returns>The <see cref="CertificateData"/> item with the specified index.</returns>
    public CertificateData getItem(int index)
    {
        // The cast throws ClassCastException if the inner list holds anything other than
        // CertificateData.
        return ((CertificateData)(getInnerList().get_Item(index)));
    }

    /// <summary>
    /// Returns an enumerator that iterates through the collection.
    /// </summary>
    /// <returns>An <see cref="T:IEnumerator"/> object that can be used to iterate through the collection.</returns>
    @Override
	public IEnumerator iterator()
    {
        // Each call returns a fresh enumerator over the inner list, positioned before the first
        // item.
        return new ItemEnumerator(this);
    }

    /**
     * Gets the hash code for this instance.
     *
     * @return The hash code of the inner list.
     */
    @Override
    public int hashCode()
    {
        // Uses the inner list's hash, which keeps it consistent with equals below.
        return getInnerList().hashCode();
    }

    /**
     * Determines whether the inner list equals the specified object.
     *
     * @param obj The object to compare with the inner list.
     * @return true if the inner list equals obj; otherwise, false.
     */
	@Override
	public boolean equals(Object obj)
	{
		// obj is compared with the inner list itself, not with another ItemCollection's list. The
		// result is whatever the inner list's equals gives for obj.
		return getInnerList().equals(obj);
	}

	/**
     * Gets the inner list.
     *
     * @return The <see cref="ArrayList"/>.
     */
    protected ArrayList getItems()
    {
        return getInnerList();
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index   The zero-based index of the element.
     * @return The <see cref="CertificateData"/> at the specified index.
     */
    @Override
	public Object get_Item(int index)
    {
        // The untyped indexer returns the same object as getItem, including its cast.
        return getItem(index);
    }

    /**
     * Wraps the inner list's enumerator and casts each element to CertificateData.
     */
    public static class ItemEnumerator implements IEnumerator
	{
        private IEnumerator innerEnumerator;

        public ItemEnumerator(ItemCollection collection)
        {
            // Enumerates the inner list; the collection's own iterator() creates this enumerator.
            innerEnumerator = collection.getItems().iterator();
        }

        public CertificateData nextItem()
        {
            // Advances the inner enumerator. An element of another type throws ClassCastException
            // here.
            return (CertificateData)innerEnumerator.next();
        }

        ///	<summary>
        ///	Determines whether the enumerator can advance to the next element of the collection.
        ///	</summary>
        ///	<returns>
        ///	<c>true</c> if the enumerator can advance the next element of the collection; otherwise, <b>false</b>.
        ///	</returns>
        @Override
		public boolean hasNext()
        {
            return innerEnumerator.hasNext();
        }

        /**
         * Sets the enumerator to its initial position, which is before the first element in the collection.
         */
        @Override
		public void reset()
        {
            // Delegates to the inner enumerator, so the next call starts again at the first item.
            innerEnumerator.reset();
        }

        /**
         * Not supported.
         */
        @Override
        public void remove()
		{
			// Removal through the enumerator is never allowed; the collection has to be changed
			// directly.
			throw new UnsupportedOperationException();
		}

        @Override
		public Object next()
        {
            return nextItem();
        }
    }
}
