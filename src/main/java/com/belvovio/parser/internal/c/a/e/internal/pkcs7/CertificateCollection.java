/*
 * Holds CertificateWrapper recipients in an ArrayList for CmsSignerBuilder.addRecipients(), which
 * walks them through the CmsRecipientEnumerator returned by iterator(). Size, synchronization and
 * copy calls go straight to the list. add() accepts only wrappers, which is why the enumerator's
 * cast to CertificateWrapper holds.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.core.port.dotnet.system.Array;
import com.belvovio.parser.internal.core.port.dotnet.system.collections.ArrayList;
import com.belvovio.parser.internal.core.port.dotnet.system.collections.ICollection;
import com.belvovio.parser.internal.core.port.dotnet.system.collections.IEnumerable;

public final class CertificateCollection implements ICollection, IEnumerable
{
	private ArrayList recipients = new ArrayList();
	
	public int size()
	{
		return this.recipients.size();
	}

    public boolean isSynchronized()
    {
        return this.recipients.isSynchronized();
    }
	
	public Object getSyncRoot()
	{
		return this.recipients.getSyncRoot();
	}
	
	public int add(CertificateWrapper certificate)
	{
		return this.recipients.addItem(certificate);
	}

    public void copyTo(Array array, int index)
    {
        this.recipients.copyTo(array, index);
    }

    /**
     * Each call wraps a new iterator taken from the list.
     */
    public CmsRecipientEnumerator iterator()
	{
		return new CmsRecipientEnumerator(this.recipients);
	}
}
