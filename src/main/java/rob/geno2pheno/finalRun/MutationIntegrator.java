/*
 * Reads a tab-separated variation table into a map from strain name to gene name to GeneMutReport,
 * then counts for each gene how many reports list each variant and gives those counts back to the
 * reports as allele frequencies. Each constructor and setData run the same order: parse or accept
 * data, build variationIndex from it, then call updateGeneMutReports, which needs the finished
 * index because it looks counts up by gene name. Strain names from the file are normalized by
 * parseStrainName so they match the fixed list from getStrains.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class MutationIntegrator {
 private String alignedGenomeGff = "/Users/someuser/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff"; private String sourceFile ="/Users/someuser/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/genevariations9_a.txt"; private Map<String, Map<String, GeneMutReport>> data; private HashMap<String, Map<String, Integer>> variationIndex;

  public MutationIntegrator(String sourceFile) {
	
	  alignedGenomeGff = alignedGenomeGff; this.sourceFile = sourceFile; data = readAndParseSourceFile(sourceFile); variationIndex = indexVariations(data); updateGeneMutReports();
  }
  
  
  public MutationIntegrator(String alignedGenomeGff, String sourceFile) {
	  this.alignedGenomeGff = alignedGenomeGff; this.sourceFile = sourceFile; data = readAndParseSourceFile(sourceFile); variationIndex = indexVariations(data); updateGeneMutReports();
  }
  
  public MutationIntegrator() {
	
	
		data = readAndParseSourceFile(sourceFile); variationIndex = indexVariations(data); updateGeneMutReports();


  }
  
 /**
  * Every report of one gene, across all strains, receives the same count map from variationIndex,
  * keyed by the gene name.
  */
 private void updateGeneMutReports(){
	  for (Map.Entry<String, Map<String, GeneMutReport>> e: data.entrySet()){
		  for(Map.Entry<String, GeneMutReport> e2 : e.getValue().entrySet()){
			  e2.getValue().setAlleleFrequency(variationIndex.get(e2.getKey()));		  }
	  }
 }  
  
  
  public HashMap<String, Map<String, Integer>> getVariationIndex() {
	    return variationIndex;
	}

/**
 * Replaces the index without calling updateGeneMutReports, so existing reports keep the
 * frequencies they were given from the earlier index.
 */
public void setVariationIndex(HashMap<String, Map<String, Integer>> variationIndex) {
	this.variationIndex = variationIndex;
}

  /**
   * The outer key is the gene name and the inner key comes from GeneMutReport.getKeyFromLine; the
   * value is the number of reports listing that key. For example, if strains A and B both list key
   * K for gene G, and A lists it once as an nsSNP and once as an indel, the count for G and K is
   * 2. A gene with no variants still gets an empty map.
   */
  public HashMap<String, Map<String, Integer>> indexVariations(Map<String, Map<String, GeneMutReport>> data) {
	    HashMap<String, Map<String, Integer>> variationIndex=new HashMap<String, Map<String, Integer>>();
	    for (Map.Entry<String, Map<String, GeneMutReport>> e1 : data.entrySet()){
	        for (Map.Entry<String, GeneMutReport> e2 : e1.getValue().entrySet()){
	            Map<String, Integer> map=variationIndex.get(e2.getKey());
	            if (map==null){
	                map=new HashMap<String, Integer>();
	                variationIndex.put(e2.getKey(), map);
	            }
	            // The set is rebuilt for each report, so duplicates within one report count once
	            // while matches across strains add up.
	            Set<String> previous=new HashSet<String>();
	            GeneMutReport gmr=e2.getValue();
	            List<String> info=new ArrayList<String>();
	            info.addAll(gmr.nsSNPs);
	            info.addAll(gmr.indels);
	            for (String sub:info){
	                // each position is counted at most once per report
	                String key=GeneMutReport.getKeyFromLine(sub);
	                if (!previous.contains(key)){
	                	Integer count=map.get(key);
	                	if (count==null){
	                		count=0;
	                	}
	                	count=count+1;
	                	map.put(key, count);
	                	previous.add(key);
	                }
	            }
	        }
	    }
	    return variationIndex;
	}

  /**
   * Turns a file name such as "rm11_1a" into "RM11.1A", the form used by getStrains and by the
   * keys of data.
   */
  public static String parseStrainName(String strainName){
    strainName=new String(strainName);
    strainName=strainName.replace('_','.');
    strainName=strainName.toUpperCase();
    return strainName;
  }

  private  Map<String, Map<String, GeneMutReport>> readAndParseSourceFile(String sourceFile) {
      System.out.println(StringUtilities.now());
      System.out.println(sourceFile);
      List<String> lines=TextFileUtilities.loadFromFile(sourceFile);
      lines.remove(0);//remove header
      
      //Initialize reports. This is to ensure that every level has entries. So there is a list of genes for every strain.
      Map<String, Map<String, GeneMutReport>> map=new HashMap<String, Map<String, GeneMutReport>>(100);
      // Seeds one gene map per known strain, so a gene first met in one strain gets a report in
      // every listed strain.
      for (String strain:getStrains()){
    	  map.put(strain, new HashMap<String,GeneMutReport>(7000));
      }
      for (String line:lines){
    	  // Column 0 holds the strain and column 1 the gene; the whole line is later handed to
    	  // parseline.
    	  String[] cells=line.split("\t");
    	  String strain=parseStrainName(cells[0]);
    	  Map<String, GeneMutReport> genes=map.get(strain);
    	  if (genes==null){
          System.out.println("This should never happen!");
    		  genes=new HashMap<String, GeneMutReport>(7000);
    		  map.put(strain,genes);
    	  }
    	  GeneMutReport gene=genes.get(cells[1]);
    	  // A new gene gets an empty report in every strain currently in the map, so strains
    	  // without a line for it still have a report for it.
    	  if (gene==null){
        // unknown gene, so make new records for every strain
        for (Map.Entry<String, Map<String, GeneMutReport>> e:map.entrySet()){
          GeneMutReport ngene=new GeneMutReport(cells[1], e.getKey());
          e.getValue().put(cells[1],ngene);          
        }
        // Fetched again because the loop above has just put this strain's new report into genes.
        gene=genes.get(cells[1]);
      }          gene.parseline(line);
      }

  
  System.out.println(StringUtilities.now());
  return map;
}

/**
 * Returns null when either the strain or the gene is unknown; the strain name must already be in
 * normalized form.
 */
public GeneMutReport getGeneMutReport(String geneName, String strainName){
  Map<String, GeneMutReport> genes=data.get(strainName); 
  if (genes!=null){
    GeneMutReport gmr=genes.get(geneName);
    return gmr;
  }
  else{
    return null;
  }
}

public Map<String, Map<String, GeneMutReport>> getData() {
	return data;
}


public void setData(Map<String, Map<String, GeneMutReport>> data) {
	// Rebuilds the index and reapplies the counts, so reports in the new data get frequencies from
	// that data.
	this.data = data; variationIndex = indexVariations(data); updateGeneMutReports();
}


/**
 * Builds a new list on each call; the names are upper case with dots, the form produced by
 * parseStrainName.
 */
List<String> getStrains(){
    List<String> result=new ArrayList<String>();
    result.add("S288C");
    result.add("W303");
    result.add("SK1");
    result.add("Y55");
    result.add("YJM789");
    result.add("RM11.1A");
    result.add("DBVPG6765");
    result.add("DBVPG6044");
    result.add("YPS128");
    result.add("YPS606");
    result.add("NCYC110");
    result.add("UWOPS05.227.2");
    result.add("UWOPS03.461.4");
    result.add("YJM975");
    result.add("YJM978");
    result.add("DBVPG1373");
    result.add("DBVPG1788");
    result.add("UWOPS05.217.3");
    result.add("L.1528");
    result.add("L.1374");
    result.add("Y12");
    result.add("Y9");
    result.add("YIIC17.E5");
    result.add("378604X");
    result.add("YS4");
    result.add("K11");
    result.add("UWOPS87.2421");
    result.add("273614N");
    result.add("DBVPG1853");
    result.add("BC187");
    result.add("YS9");
    result.add("322134S");
    result.add("UWOPS83.787.3");
    result.add("DBVPG6040");
    result.add("YJM981");
    result.add("DBVPG1106");
    result.add("YS2");
    result.add("NCYC361");
    result.add("MRCA");
    return result;

  }
}
