package org.telvilor.ontology.ontologyUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telvilor.ontology.Concept;
import org.telvilor.ontology.Ontology;
import org.telvilor.ontology.TermStore;

/**
 * Adds the spelling variants of gene terms that end in a number: joined, written apart and with a
 * hyphen (BRCA1, BRCA 1, BRCA-1).
 */
public class GeneTermVariantGenerator {
	private static Pattern numberAtEnd = Pattern.compile("(.*[A-Za-z])[ -]?(\\d+)");

	public static Ontology addVariants(Ontology ontology) {
		for (Concept concept : ontology.getConcepts()) {
			Set<String> terms = new HashSet<String>();
			for (TermStore store : concept.getTerms())
				terms.add(store.text);
			for (TermStore store : new ArrayList<TermStore>(concept.getTerms())) {
				Matcher matcher = numberAtEnd.matcher(store.text);
				if (matcher.matches())
					for (String separator : new String[] { "", " ", "-" })
						if (terms.add(matcher.group(1) + separator + matcher.group(2)))
							concept.getTerms().add(new TermStore(matcher.group(1) + separator + matcher.group(2)));
			}
		}
		return ontology;
	}
}
