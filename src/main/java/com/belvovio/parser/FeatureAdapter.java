/*
 * Exposes a FeatureProvider through the Features type: the constructor rejects a null provider,
 * and each isFeatureSupported query is forwarded to it unchanged.
 */
package com.belvovio.parser;

import com.belvovio.parser.options.Features;

class FeatureAdapter extends Features
{
	private final FeatureProvider featureProvider;

	public FeatureAdapter(FeatureProvider featureProvider)
	{
		if (featureProvider == null)
		{
			throw new IllegalArgumentException("featureProvider");
		}

		this.featureProvider = featureProvider;
	}

	@Override
	public boolean isFeatureSupported(String featureName)
	{
		return featureProvider.isFeatureSupported(featureName);
	}
}
