/*
 * Classifies exceptions as fatal, and loads the default provider set lazily once, caching its
 * providers in a static array shared by all callers.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.shared.email.mapi.internal.runtime.Provider;
import com.belvovio.parser.internal.shared.email.mapi.internal.runtime.ProviderLoader;
import com.belvovio.parser.internal.shared.email.mapi.internal.runtime.ProviderSet;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shared.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.shared.email.mapi.system.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.shared.email.mapi.system.exceptions.OverflowException;
import com.belvovio.parser.internal.shared.email.mapi.system.exceptions.ThreadAbortException;

class RuntimeSupport
{
	/**
	 * Only a non-null OutOfMemoryException, OverflowException or ThreadAbortException counts as
	 * fatal; null returns false.
	 */
	static boolean isFatal(RuntimeException exception)
	{
		return exception != null && (TypeHelper.isInstance(exception, OutOfMemoryException.class) || TypeHelper.isInstance(exception, OverflowException.class) || TypeHelper.isInstance(exception, ThreadAbortException.class));
	}

	static Provider[] getProviders()
	{
		Provider[] result;
		Provider[] cached = cachedProviders;
		// The cache is read without the lock first and checked again inside it, so concurrent
		// first callers load only once.
		if (cached == null)
		{
			synchronized (lock)
			{
				result = cachedProviders;
				if (result != null)
				{
					return result;
				}
				List<Provider> linkedList = new List<Provider>();
				// A RuntimeException from loading is swallowed. Whatever providers were gathered,
				// possibly none, are still cached, so a failed load is not retried.
				try
				{
					ProviderSet providerSet = ProviderLoader.load(ProviderLoader.getDefault());
					if (providerSet != null)
					{
						if (providerSet.getName() != null)
						{
							// platformSuffix takes the set's name from its first dot onward; a
							// name without a dot leaves it unchanged.
							int dotIndex = StringHelper.indexOfChar(providerSet.getName(), '.');
							if (dotIndex != -1)
							{
								platformSuffix = StringHelper.substring(providerSet.getName(), dotIndex);
							}
						}
						Provider[] providers = providerSet.getProviders();
						if (providers != null)
						{
                            for (Provider provider : providers)
                            {
                                linkedList.addItem(provider);
                            }
                        }
					}
				}
				catch (RuntimeException ex)
				{
				}
				// The list is copied into an exact-size array, which becomes the cache.
				result = new Provider[linkedList.size()];
				int length = 0;
                for(Provider item : linkedList)
				{
                    result[length] = item;
					length++;
				}
				cachedProviders = result;
			}
		}
		else
		{
			result = cached;
		}
		return result;
	}

	private static Object lock = new Object();
	private static Provider[] cachedProviders;
	private static String platformSuffix;
}
