/*
 * Exports distances only for concepts whose meaning has a link in the InternetDatabase. Only
 * "BRCA1 gene" is linked, so the file holds a header and one row: the link ID, the concept name,
 * and its distance to each seed.
 */
package org.telvilor.applications.thesaurusenricher;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.distances.DistanceModel;
import org.telvilor.utilities.TextFileUtilities;

public class InternetDatabaseDistanceExporterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTheDistancesToTheSeedsOfConceptsListedInTheDatabase() throws Exception {
		InternetDatabase database = new InternetDatabase("Entrez Gene");
		database.addLink("BRCA1 gene", new InternetDatabaseLink("672"));
		final ThesaurusEnricherConcept brca1 = new ThesaurusEnricherConcept(1, "BRCA1"), tp53 = new ThesaurusEnricherConcept(4, "TP53");
		brca1.getMeanings().add("BRCA1 gene");
		tp53.getMeanings().add("TP53 gene");
		DistanceModel<ThesaurusEnricherConcept> distances = new DistanceModel<ThesaurusEnricherConcept>() {
			public Collection<ThesaurusEnricherConcept> getObjects() {
				return Arrays.asList(brca1, tp53);
			}

			public double getDistance(ThesaurusEnricherConcept a, ThesaurusEnricherConcept b) {
				// Half the ID difference: BRCA1 (1) to TP53 (4) gives 1.5, and BRCA1 to itself
				// gives 0.0.
				return Math.abs(a.getID() - b.getID()) / 2.0;
			}
		};
		String file = new File(folder.getRoot(), "d.txt").getPath();
		new InternetDatabaseDistanceExporter(database, distances, Arrays.asList(brca1, tp53), Arrays.asList(brca1, tp53)).export(file);
		// The header is tab-separated: database name, "Concept", then each seed's name. TP53's
		// meaning has no link, so it gets no row.
		assertEquals("[Entrez Gene\tConcept\tBRCA1\tTP53, 672\tBRCA1\t0.0\t1.5]", TextFileUtilities.loadFromFile(file).toString());
	}
}
