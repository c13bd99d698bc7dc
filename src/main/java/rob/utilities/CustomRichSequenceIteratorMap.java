/*
 * Presents a map of names to sequences as a RichSequenceIterator, so the map can be handed to a
 * sequence writer. The constructor converts every entry up front into a RichSequence named by its
 * key and stores them in a list. The three next methods all advance one shared cursor over that
 * list, in the map's entry-set order.
 */
package rob.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.biojavax.bio.BioEntry;
import org.biojava.bio.BioException;
import org.biojavax.bio.seq.RichSequence;
import org.biojavax.bio.seq.RichSequenceIterator;
import org.biojava.bio.seq.Sequence;
import org.biojavax.SimpleNamespace;
import org.biojavax.bio.seq.SimpleRichSequence;
import org.biojava.bio.symbol.SymbolList;

/*
 * This class provides the RichSequenceIterator for an Map<String, Sequence>
 */
class CustomRichSequenceIteratorMap implements RichSequenceIterator{
		private List<RichSequence> seq;
		private Iterator<RichSequence> pID;

		
		public CustomRichSequenceIteratorMap(Map<String, Sequence> map){
			seq = new ArrayList<RichSequence>();
			for(Entry<String, Sequence> e : map.entrySet()){
				Sequence currS = e.getValue();
				String name = e.getKey();
				RichSequence rS = getrs(name, currS);
				seq.add(rS);
			}
			pID = seq.iterator();
		}
	
		/**
		 * Name and accession are both set to the key, with version 0 and sequence version 3.0;
		 * each call builds a new namespace object with the same fixed name.
		 */
		RichSequence getrs(String name, SymbolList list) {
		    return new SimpleRichSequence(new SimpleNamespace("Another name space"), name, name, 0, list, 3.0);
		}
		
		@Override
		public boolean hasNext() {
		    return pID.hasNext();
		}
	
		@Override
		public Sequence nextSequence() throws BioException {
			return nextRichSequence();
		}
	
		@Override
		public BioEntry nextBioEntry() throws BioException {
		    return nextRichSequence();
		}
	
		@Override
		public RichSequence nextRichSequence() throws BioException {
			// Past the end this throws the list iterator's NoSuchElementException rather than a
			// BioException, so callers must check hasNext first.
			return pID.next();		
		}
	}
