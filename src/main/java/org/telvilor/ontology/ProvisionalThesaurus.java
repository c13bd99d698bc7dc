package org.telvilor.ontology;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.telvilor.webservice.EnrichProjectMemberData;
import org.telvilor.webservice.EnrichProjectMemberInfoData;
import org.telvilor.webservice.ServerConnection;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherTerm;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherThesaurus;
import org.telvilor.userinterface.models.ProvisionalConceptsModel;
import org.telvilor.userinterface.models.ProvisionalTermsModel;

public class ProvisionalThesaurus implements ProvisionalConceptsModel, ProvisionalTermsModel {

	public List<ThesaurusEnricherConcept> concepts = new ArrayList<ThesaurusEnricherConcept>();
	public List<ThesaurusEnricherTerm> terms = new ArrayList<ThesaurusEnricherTerm>();
	
	/**
	 * Replaces the concepts and terms of this thesaurus with the provisional ones of the project member
	 * and the newly proposed and altered ones of the canonical thesaurus.
	 * @param connection
	 * @param project
	 * @param projectMemberInfo
	 * @param canonicalThesaurus
	 * @throws RemoteException 
	 */
	public void readFromServer(ServerConnection connection, EnrichProjectMemberData project, EnrichProjectMemberInfoData projectMemberInfo, ThesaurusEnricherThesaurus canonicalThesaurus) throws RemoteException {
		// Both lists are emptied first, so repeated reads replace the contents rather than append.
		// If both sources are null, the thesaurus ends up empty.
		concepts.clear();
		terms.clear();
		if(projectMemberInfo != null){
			for(ThesaurusEnricherConcept concept: projectMemberInfo.getProvisionalConceptModel().getConcepts()){
				concepts.add(concept);
			}
			for(ThesaurusEnricherTerm term:projectMemberInfo.getProvisionalTermModel().getTerms()){
				terms.add(term);
			}
		}
		
		// Canonical items are appended after the member's provisional ones, so their indices start
		// at the provisional counts. Items that appear in several sources are kept once per
		// source.
		if(canonicalThesaurus != null){
			for(ThesaurusEnricherConcept concept:canonicalThesaurus.getNewProposedConceptModel().getConcepts()){
				concepts.add(concept);
			}
			// Among concepts, the order is provisional, then newly proposed, then newly altered.
			for(ThesaurusEnricherConcept concept:canonicalThesaurus.getNewAlterationsConceptModel().getConcepts()){
				concepts.add(concept);
			}
			for(ThesaurusEnricherTerm term:canonicalThesaurus.getNewProposedTermModel().getTerms()){
				terms.add(term);
			}
		}
	}

	public int getProposedTermCount() {
		return terms.size();
	}
	
	/**
	 * An index outside zero to count minus one throws IndexOutOfBoundsException.
	 */
	public ThesaurusEnricherTerm getProposedTerm(int index) {
		return terms.get(index);
	}
	
	/**
	 * Removal shifts every later term down by one, so indices held by callers go stale.
	 */
	public void removeProposedTerm(int index) {
		terms.remove(index);
	}
	
	/**
	 * Removal shifts every later concept down by one, so indices held by callers go stale.
	 */
	public void removeProposedConcept(int index) {
		concepts.remove(index);
	}

	public String getUserNameForTerm(int index) {
		return terms.get(index).getName();
	}
	
	public int getProposedConceptCount() {
		return concepts.size();
	}
	
	public ThesaurusEnricherConcept getProposedConcept(int index) {
		return concepts.get(index);
	}
	
	public String getUserNameForConcept(int index) {
		return concepts.get(index).getName();
	}
	
	
	/**
	 * Does nothing: the terms are kept in a plain list that sends no change events.
	 * @param listener
	 */
	public void addTermChangeListener(ChangeListener listener) {
	}

	
	/**
	 * Does nothing: the terms are kept in a plain list that sends no change events.
	 * @param listener
	 */
	public void removeTermChangeListener(ChangeListener listener) {
	}

	
	/**
	 * Does nothing: the concepts are kept in a plain list that sends no change events.
	 * @param listener
	 */
	public void addConceptChangeListener(ChangeListener listener) {
	}

	
	/**
	 * Does nothing: the concepts are kept in a plain list that sends no change events.
	 * @param listener
	 */
	public void removeConceptChangeListener(ChangeListener listener) {
	}

}
