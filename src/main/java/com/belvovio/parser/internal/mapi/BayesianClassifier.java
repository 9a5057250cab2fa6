package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.bundled.mail.mapi.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.bundled.mail.mapi.system.collections.SortedList;
import com.belvovio.parser.internal.bundled.mail.mapi.system.collections.generic.SortedDictionary;
import com.belvovio.parser.internal.bundled.mail.mapi.system.io.Stream;
import com.belvovio.parser.internal.bundled.mail.mapi.system.io.StreamReader;
import com.belvovio.parser.internal.bundled.mail.mapi.system.io.StreamWriter;

import java.util.Comparator;
import java.util.Iterator;

/// <summary>
/// Implements simple naive Bayesian spam filtering.
/// </summary>
class BayesianClassifier
{
	private static final String probabilitySectionEnd = StringDecoder.decode(new byte[] {});
	private static final String countSectionEnd = StringDecoder.decode(new byte[] {});
	private KeywordCounter hamCounts = new KeywordCounter();
	private KeywordCounter spamCounts = new KeywordCounter();
	private SortedDictionary<String, Double> probabilities = new SortedDictionary<String, Double>();

	public BayesianClassifier() {
	}

	/// <summary>
	/// The words found in spam (junk) messages, and the number of messages they're found in.
	/// </summary>
	public final KeywordCounter getSpamCounts() {
		return spamCounts;
	}

	/// <summary>
	/// The words found in good (ham) messages, and the number of messages they're found in.
	/// </summary>
	public final KeywordCounter getHamCounts() {
		return hamCounts;
	}

	/// <summary>
	/// Clear all internal data in the classifier.
	/// </summary>
	public final void reset() {
		this.hamCounts = new KeywordCounter();
		this.spamCounts = new KeywordCounter();
		this.probabilities = new SortedDictionary<String, Double>();
	}

	/// <summary>
	/// Reconstruct the word probabilities from the word counts.
	/// </summary>
	public final void computeProbabilities() {
		this.probabilities = new SortedDictionary<String, Double>();

		for (String word : this.hamCounts.getCounts().getKeys()) {
			this.updateProbability(word);
		}

		for (String word : this.spamCounts.getCounts().getKeys()) {
			if (!this.probabilities.containsKey(word)) {
				this.updateProbability(word);
			}
		}
	}

	private void updateProbability(String word) {
		int good = 0;
		int bad = 0;

		if (this.hamCounts.getCounts().containsKey(word)) {
			good = 2 * this.hamCounts.getCounts().get_Item(word);
        }

		if (this.spamCounts.getCounts().containsKey(word)) {
			bad = this.spamCounts.getCounts().get_Item(word);
		}

		if ((good + bad) >= 5) {
			double goodScore = MathHelper.min(1.0, (double) good / this.hamCounts.getCounts().size());
			double badScore = MathHelper.min(1.0, (double) bad / this.spamCounts.getCounts().size());
			double probability = MathHelper.max(0.011, MathHelper.min(0.99, badScore / (goodScore + badScore)));
			if (good == 0) {
				probability = (bad > 10 ? 0.9999 : 0.9998);
			}
			if (bad == 0) {
				probability = 0.011;
			}

			this.probabilities.set_Item(word, probability);
		}
	}

	/// <summary>
	/// Save the word probabilities and counts to the specified stream.
	/// </summary>
	/// <param name="stream">The stream to save to.</param>
	public final void save(Stream stream) {
		StreamWriter writer = new StreamWriter(stream);
		try {
			for (String word : this.probabilities.getKeys()) {
				writer.writeLine(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { 
					word,
					com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser.formatWithProvider(this.probabilities.get_Item(word), CultureInfo2.getInvariantCulture())}));
			}
			writer.writeLine(probabilitySectionEnd);
			for (String word : this.hamCounts.getCounts().getKeys()) {
				writer.writeLine(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { word, IntConverter.formatInt(this.hamCounts.getCounts().get_Item(word))}));
			}
			writer.writeLine(countSectionEnd);
			for (String word : this.spamCounts.getCounts().getKeys()) {
				writer.writeLine(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { word, IntConverter.formatInt(this.spamCounts.getCounts().get_Item(word))}));
			}
			writer.flush();
			writer.close();
		} finally {
			if (writer != null) {
				writer.dispose();
			}
		}
	}

	/// <summary>
	/// Load the word probabilities and counts from a stream, replacing the current data.
	/// In trial mode only a limited number of entries is read per section.
	/// </summary>
	/// <param name="stream">The stream to load from.</param>
	public final void load(Stream stream) {
		boolean trialMode = LicenseInfo.getLevel() == 0;
		this.probabilities = new SortedDictionary<String, Double>();
		this.hamCounts = new KeywordCounter();
		this.spamCounts = new KeywordCounter();

		StreamReader reader = new StreamReader(stream);
		try {
			String line;
			while (!probabilitySectionEnd.equals((line = reader.readLine()))) {
				this.readProbabilityLine(line);

				if (trialMode) {
					if (this.probabilities.size() >= 3000) {
						break;
					}
				}
			}
			while (!countSectionEnd.equals((line = reader.readLine()))) {
				this.readCountLine(line, this.hamCounts);

				if (trialMode) {
					if (this.hamCounts.getCounts().size() >= 3000) {
						break;
					}
				}
			}
			while (!reader.getEndOfStream()) {
				String current = reader.readLine();
				this.readCountLine(current, this.spamCounts);

				if (trialMode) {
					if (this.spamCounts.getCounts().size() >= 3000) {
						break;
					}
				}
			}

			reader.close();
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}
	}

	private void readProbabilityLine(String line) {
		String[] parts = StringHelper.split(line, ',');
		if (parts.length > 1) {
			this.probabilities.addItem(parts[0], ValueConverter.stringToDoubleWithProvider(parts[1], CultureInfo2.getInvariantCulture()));
		}
	}

	private void readCountLine(String line, KeywordCounter counter) {
		String[] parts = StringHelper.split(line, ',');
		if (parts.length > 1) {
			counter.getCounts().addItem(parts[0], ValueConverter.stringToInt32(parts[1]));
		}
	}

	/// <summary>
	/// Classify a text with the specified bayesian filter.
	/// </summary>
	/// <param name="text">The text to classify.</param>
	/// <returns>A score that indicates how close the text is to spam. Higher numbers are more likely spam.</returns>
	public final double classify(String text) {
		// Score = P/(P + Q), where P is the product of the probabilities of the known words
		// (taken in sort order, at most 16 of them) and Q the product of their complements.
		double probability = 1.0;
		double antiprobability = 1.0;
		int used = 0;
		int counted = 0;

		SortedList list = new SortedList(new TokenComparator());

		Regex rex = new Regex(KeywordCounter.EMPTY, 0);
		Match m;
		for (m = rex.match(text); m.isSuccess(); m = rex.matchFrom(text, m.getStart() + m.getLength())) {
			String word = m.getGroups().get(1).getValue();
			if (this.probabilities.containsKey(word)) {
				double value = this.probabilities.get_Item(word);
				list.addItem(StringHelper.concat(new String[] {
					com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser.format(0.5 - MathHelper.abs(0.5 - value), StringDecoder.decode(new byte[] {})), 
					word,
					IntConverter.formatInt(used++)
					}), value);
			}
		}

		Iterator iterator = list.getValues().iterator();
		while (iterator.hasNext()) {
			double value = (Double) iterator.next();
			probability *= value;
			antiprobability *= (1.0 - value);
			if (++counted > 15) {
				break;
			}
		}

		return probability / (probability + antiprobability);
	}

	/// <summary>
	/// This helper class provides control over the token sort order during classify.
	/// </summary>
	private static class TokenComparator implements Comparator {
		@Override
		public int compare(Object x, Object y) {
			String lx = TypeHelper.safeCast(x, String.class);
			String ly = TypeHelper.safeCast(y, String.class);

			Integer number1 = ValueConverter.stringToInt32(StringHelper.substring(lx, 1, 5));
			Integer number2 = ValueConverter.stringToInt32(StringHelper.substring(ly, 1, 5));

			if (!number1.equals(number2)) {
				return (number1 > number2 ? 1 : -1);
			} else {
				return StringHelper.compare(StringHelper.substringFrom(lx, 6), StringHelper.substringFrom(ly, 6));
			}
		}
	}
}
