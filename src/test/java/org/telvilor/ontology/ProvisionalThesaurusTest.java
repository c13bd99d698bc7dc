/*
 * Checks that ProvisionalThesaurus.readFromServer merges a project member's provisional concepts
 * and terms with a thesaurus's new alteration and proposed items, the member's coming first.
 * Reading the same sources twice still yields three concepts, so a read replaces what the previous
 * one loaded instead of adding to it. A null member or thesaurus contributes nothing.
 */
package org.telvilor.ontology;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherTerm;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherThesaurus;
import org.telvilor.webservice.EnrichProjectMemberInfoData;

public class ProvisionalThesaurusTest {

	@Test
	public void mergesTheMembersProvisionalItemsBeforeTheThesaurusProposals() throws Exception {
		EnrichProjectMemberInfoData member = new EnrichProjectMemberInfoData();
		// The same concept object is attached to both the member's term and the thesaurus term.
		ThesaurusEnricherConcept rad51 = new ThesaurusEnricherConcept(8, "RAD51");
		member.getProvisionalConceptModel().getConcepts().add(rad51);
		member.getProvisionalTermModel().getTerms().add(new ThesaurusEnricherTerm("p53", "jan", rad51));
		ThesaurusEnricherThesaurus thesaurus = new ThesaurusEnricherThesaurus();
		thesaurus.getNewAlterationsConceptModel().getConcepts().add(new ThesaurusEnricherConcept(7, "LFS"));
		thesaurus.getNewProposedConceptModel().getConcepts().add(new ThesaurusEnricherConcept(6, "MDM2"));
		thesaurus.getNewProposedTermModel().getTerms().add(new ThesaurusEnricherTerm("HDM2", "peter", rad51));

		ProvisionalThesaurus provisional = new ProvisionalThesaurus();
		// The first two arguments are null here; the second identical read must not double the
		// counts.
		provisional.readFromServer(null, null, member, thesaurus);
		provisional.readFromServer(null, null, member, thesaurus);
		assertEquals(3, provisional.getProposedConceptCount());
		// The order is the member's RAD51, then the proposed MDM2, then the alteration LFS.
		assertEquals("RAD51 MDM2 LFS", provisional.getProposedConcept(0).getName() + " " + provisional.getProposedConcept(1).getName() + " "
				+ provisional.getProposedConcept(2).getName());
		assertEquals(2, provisional.getProposedTermCount());
		// Index 1 is the thesaurus term HDM2, after the member's p53 at index 0.
		assertEquals("HDM2", provisional.getProposedTerm(1).getName());

		// Without the member only MDM2 and LFS remain, and with both sources null everything is
		// cleared.
		provisional.readFromServer(null, null, null, thesaurus);
		assertEquals(2, provisional.getProposedConceptCount());
		provisional.readFromServer(null, null, null, null);
		assertEquals(0, provisional.getProposedConceptCount() + provisional.getProposedTermCount());
	}
}
