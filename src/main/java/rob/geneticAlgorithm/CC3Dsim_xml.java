/*
 * Builds the text of a CompuCell3D simulation XML file from a list of cell types, a PIF file name
 * and a lattice size. Callers adjust parameters through the setters and setContactEnergy, then
 * call getXML, which reads every field at call time and writes its sections in a fixed order:
 * Potts, CellType, Volume, Surface, Contact, an optional chemotaxis and diffusion block, and the
 * PIF initializer. Contact energies sit in a nested map keyed by the alphabetically smaller type
 * name, so lookups ignore argument order, and unset pairs fall back to contactDefault. Per-type
 * volume and surface maps, when present, override the global defaults one type at a time.
 */
package rob.geneticAlgorithm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates CC3D simulation XML files.
 */
public class CC3Dsim_xml {   

    /**
     * Written verbatim into the PIFName element of the PIFInitializer steppable.
     */
    private String piff;
    /**
     * A type's index in this list becomes its TypeId, and the same list drives the Volume, Surface
     * and Contact loops, so its order decides the ids.
     */
    private List<String> cellTypes;
    /**
     * Become the x and y lattice dimensions; z is always written as 1.
     */
    private int width, height;
    
    private int temp = 50; // temperature in CC3D
    private int flip2dim = 15; // flip 2D ratio in CC3D
    private int cellVolume = 1600; // cell volume in CC3D
    private int volLambda = 5; // LambdaVolume in CC3D
    private int cellSurface = 135; // cell surface in CC3D
    private int surLambda = 10; // LambdaSurface in CC3D
    private float diffusionConstant = 0.03f;
    private float decayConstant = 0.001f;
    private float contactDefault = 0.0f;
    /**
     * Starts at 0, so the Steps element is 0 unless setIterations is called first.
     */
    private int iterations = 0; // how many iterations in the CC3D sim
    private String chemoAgent = "attractant";
        
    /**
     * Outer key is the alphabetically smaller type name and inner key the larger, e.g.
     * setContactEnergy("Wall", "Cell", x) stores x under contacts["Cell"]["Wall"].
     */
    private Map<String, Map<String, Float>> contacts = new HashMap<String, Map<String, Float>>(); 
    /**
     * Outer key is the secreting type, inner key the type it touches, value the amount; each entry
     * becomes one SecretionOnContact element.
     */
    private Map<String, Map<String, Float>> contactSecretion = new HashMap<String, Map<String, Float>>();
    /**
     * Maps a type name to its chemotaxis Lambda toward chemoAgent; the whole chemotaxis and
     * diffusion block is written only when this map is non-empty.
     */
    private Map<String, Float> chemo = new HashMap<String, Float>();
    
    // maps containing volume and surface data, keys are cellTypes, values are [target, lambda]
    private Map<String, float[]> volumes = null;
    /**
     * Same layout as volumes; null means the global cellSurface and surLambda apply.
     */
    private Map<String, float[]> surfaces = null;
        
    /**
     * Stores the caller's list itself, so later edits to that list show up in the next getXML
     * call.
     */
    public CC3Dsim_xml( List<String> cellTypes, String piff, int width, int height ) {
        this.piff = piff;
        this.cellTypes = cellTypes;
        this.width = width;
        this.height = height;
    }
    
    /**
     * Each call builds a fresh string from the current fields, so setters may be called between
     * calls to produce variants.
     */
    public String getXML() {
        StringBuffer sb = new StringBuffer();
        
        // add CompuCell3D info
        sb.append("<CompuCell3D>" );
        sb.append("\n" );
        
            // add Potts settings
        sb.append("<Potts>" );
        sb.append("\n" );
        
            sb.append("<Dimensions x=\"" + width + "\" y=\"" + height + "\" z=\"1\"/>" );
            sb.append("\n" );
            sb.append("<Anneal>0</Anneal>" );
            sb.append("\n" );
            sb.append("<Steps>" + iterations + "</Steps>" );
            sb.append("\n" );
            sb.append("<Temperature>" + temp + "</Temperature>" );
            sb.append("\n" );
            sb.append("<Flip2DimRatio>" + flip2dim + "</Flip2DimRatio>" );
            sb.append("\n" );
            sb.append("<Boundary_y>Periodic</Boundary_y>" );
            sb.append("\n" );
                    
        sb.append("</Potts>" );
        sb.append("\n" );
        
            // add cellType settings
        sb.append("<Plugin Name=\"CellType\">" );
        sb.append("\n" );
        // E.g. ["Medium", "Cell", "Wall"] gives TypeIds 0, 1 and 2; a type named Wall in any
        // letter case also gets the Freeze attribute.
        for (int i = 0; i < cellTypes.size(); i++) {
            if (cellTypes.get(i).equalsIgnoreCase("Wall"))
                sb.append("<CellType TypeName=\"" + cellTypes.get(i) + "\" TypeId=\"" + i + "\" Freeze=\"\"/>" );
            else
                sb.append("<CellType TypeName=\"" + cellTypes.get(i) + "\" TypeId=\"" + i + "\"/>" );
            sb.append("\n" );
        }
        sb.append("</Plugin>\n" );
        
            // add volume settings
        sb.append("<Plugin Name=\"Volume\">\n" );
        // With a volumes map, every listed type gets its own VolumeEnergyParameters line; map keys
        // not in cellTypes are ignored.
        if (volumes != null)
        	for (String cellType : cellTypes) {
        		sb.append("<VolumeEnergyParameters CellType=\"");
        		sb.append(cellType);
        		if (volumes.containsKey(cellType)) {
        			// The array must hold at least [target, lambda]; the values print as floats,
        			// e.g. {1200, 3} gives TargetVolume="1200.0" LambdaVolume="3.0".
        			float[] par = volumes.get(cellType);
        			sb.append("\" TargetVolume=\"");
        			sb.append(par[0]);
        			sb.append("\" LambdaVolume=\"");
        			sb.append(par[1]);
        			sb.append("\"/>");
        		}
        		else {
        			// Types missing from the map get the global ints, e.g. TargetVolume="1600"
        			// LambdaVolume="5".
        			sb.append("\" TargetVolume=\"");
        			sb.append(cellVolume);
        			sb.append("\" LambdaVolume=\"");
        			sb.append(volLambda);
        			sb.append("\"/>");
        		}            		
            }
        else {
        	// Without a map, one global target and lambda cover every type.
        	sb.append("<TargetVolume>" + cellVolume + "</TargetVolume>" );
            sb.append("\n" );
            sb.append("<LambdaVolume>" + volLambda + "</LambdaVolume>" );
            sb.append("\n" );
        }
        sb.append("</Plugin>" );
        sb.append("\n" );
        
            // add surface settings
        sb.append("<Plugin Name=\"Surface\">\n" );
        // Mirrors the volume section, using the surfaces map and the cellSurface and surLambda
        // fallbacks.
        if (surfaces != null)
        	for (String cellType : cellTypes) {
        		sb.append("<SurfaceEnergyParameters CellType=\"");
        		sb.append(cellType);
        		if (surfaces.containsKey(cellType)) {
        			float[] par = surfaces.get(cellType);
        			sb.append("\" TargetSurface=\"");
        			sb.append(par[0]);
        			sb.append("\" LambdaSurface=\"");
        			sb.append(par[1]);
        			sb.append("\"/>");
        		}
        		else {
        			sb.append("\" TargetSurface=\"");
        			sb.append(cellSurface);
        			sb.append("\" LambdaSurface=\"");
        			sb.append(surLambda);
        			sb.append("\"/>");
        		}            		
            }
        else {
        	sb.append("<TargetSurface>" + cellSurface + "</TargetSurface>" );
            sb.append("\n" );
            sb.append("<LambdaSurface>" + surLambda + "</LambdaSurface>" );
            sb.append("\n" );
        }        
        sb.append("</Plugin>" );
        sb.append("\n" );
        
            // add contact settings
        sb.append("<Plugin Name=\"Contact\">" );
        // j starts at i, so each unordered pair, self-pairs included, is written once: n types
        // give n(n+1)/2 Energy lines, e.g. 6 for 3 types.
        for (int i = 0; i < cellTypes.size(); i++) {
            String cell1 = cellTypes.get(i);
            for (int j = i; j < cellTypes.size(); j++) {
                String cell2 = cellTypes.get(j);
                Float energy = this.getContactEnergy(cell1, cell2);
                sb.append("<Energy Type1=\"" + cell1 + "\" Type2=\"" + cell2 + "\">" + energy.toString() + "</Energy>\n" );
            }
        }
        sb.append("<NeighborOrder>3</NeighborOrder>" );
        sb.append("\n" );
        sb.append("</Plugin>" );
        sb.append("\n" );
        
            // add chemotaxis settings
        if (chemo.size() > 0) {            
            sb.append("<Plugin Name=\"Chemotaxis\">" );            
            sb.append("<ChemicalField Source=\"FlexibleDiffusionSolverFE\" Name=\"" + chemoAgent + "\">" );            
            for (java.util.Map.Entry<String, Float> e : chemo.entrySet())
                sb.append("<ChemotaxisByType Type=\"" + e.getKey() + "\" Lambda=\"" + e.getValue() + "\"/>" );            
            sb.append("</ChemicalField>" );            
            sb.append("</Plugin>" );
            
            // add diffusion and secretion settings
            sb.append("<Steppable Type=\"FlexibleDiffusionSolverFE\">" );
            sb.append("<DiffusionField>" );
            sb.append("<DiffusionData>" );
            sb.append("<FieldName>" + chemoAgent + "</FieldName>" );
            sb.append("<DiffusionConstant>" + diffusionConstant + "</DiffusionConstant>" );
            sb.append("<DecayConstant>" + decayConstant + "</DecayConstant>" );
            // Keeps the chemical out of Wall cells.
            sb.append("<DoNotDiffuseTo>Wall</DoNotDiffuseTo>" );
            sb.append("</DiffusionData>" );
            sb.append("<SecretionData>" );
            // Writes one SecretionOnContact per (secretor, contacted type) pair; an empty map
            // leaves SecretionData empty.
            for (java.util.Map.Entry<String, Map<String, Float>> key1 : contactSecretion.entrySet())
                for (java.util.Map.Entry<String, Float> key2 : key1.getValue().entrySet())
                    sb.append("<SecretionOnContact Type=\"" + key1.getKey() + "\" SecreteOnContactWith=\"" + key2.getKey() + "\">" + key2.getValue() + "</SecretionOnContact>" );
            sb.append("</SecretionData>" );
            sb.append("</DiffusionField>" );
            sb.append("</Steppable>" );
        }
        
            // add PIF settings
        sb.append("<Steppable Type=\"PIFInitializer\">" );
        sb.append("\n" );
        sb.append("<PIFName>" + piff + "</PIFName>" );
        sb.append("\n" );
        sb.append("</Steppable>" );        
        sb.append("\n" );
        
        // end CompuCell3D info
        sb.append("</CompuCell3D>" );        
        sb.append("\n" );
        
        return sb.toString();
    }
      
    /**
     * Swaps the arguments into String.compareTo order, which is case-sensitive, so "Wall" sorts
     * before "cell"; returns contactDefault when the pair was never set.
     */
    public Float getContactEnergy( String cell1, String cell2 ) {
        // sort cell names alphabetically
        if ( cell1.compareTo(cell2) > 0 ) {
            String swap = cell1;
            cell1 = cell2;
            cell2 = swap;
        }
        if ( contacts.containsKey(cell1) && contacts.get(cell1).containsKey(cell2) )
            return contacts.get(cell1).get(cell2);
        else return contactDefault;
    }

    /**
     * Uses the same ordering as getContactEnergy, so (a, b) and (b, a) overwrite one entry; the
     * inner map is created on first use of the smaller name.
     */
    public void setContactEnergy( String cell1, String cell2, Float contactEnergy ) {
        // sort cell names alphabetically
        if ( cell1.compareTo(cell2) > 0 ) {
            String swap = cell1;
            cell1 = cell2;
            cell2 = swap;
        }
        if (!contacts.containsKey(cell1))
            contacts.put(cell1, new HashMap<String, Float>() );
        contacts.get(cell1).put(cell2, contactEnergy);
    }

    public List<String> getCellTypes() {
        return cellTypes;
    }

    /**
     * Replacing the list renumbers TypeIds and changes which pairs the Contact section writes.
     */
    public void setCellTypes(List<String> cellTypes) {
        this.cellTypes = cellTypes;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getFlip2dim() {
        return flip2dim;
    }

    public void setFlip2dim(int flip2dim) {
        this.flip2dim = flip2dim;
    }

    public int getCellVolume() {
        return cellVolume;
    }

    public void setCellVolume(int cellVolume) {
        this.cellVolume = cellVolume;
    }

    public int getVolLambda() {
        return volLambda;
    }

    public void setVolLambda(int volLambda) {
        this.volLambda = volLambda;
    }

    public int getCellSurface() {
        return cellSurface;
    }

    public void setCellSurface(int cellSurface) {
        this.cellSurface = cellSurface;
    }
    
    public Map<String, float[]> getVolumes() {
    	return volumes;
    }
    
    /**
     * Expects arrays of {target, lambda} per type; passing null returns to the single global
     * Volume setting.
     */
    public void setVolumes( Map<String, float[]> volumes) {
    	this.volumes = volumes;
    }

    public Map<String, float[]> getSurfaces() {
    	return surfaces;
    }
    
    /**
     * Expects arrays of {target, lambda} per type; null returns to the global Surface setting.
     */
    public void setSurfaces( Map<String, float[]> surfaces) {
    	this.surfaces = surfaces;
    }
    
    
    public int getSurLambda() {
        return surLambda;
    }

    public void setSurLambda(int surLambda) {
        this.surLambda = surLambda;
    }

    public float getDiffusionConstant() {
        return diffusionConstant;
    }

    public void setDiffusionConstant(float diffusionConstant) {
        this.diffusionConstant = diffusionConstant;
    }

    public float getDecayConstant() {
        return decayConstant;
    }

    public void setDecayConstant(float decayConstant) {
        this.decayConstant = decayConstant;
    }

    public float getContactDefault() {
        return contactDefault;
    }

    /**
     * Applies to every pair without an explicit setContactEnergy entry.
     */
    public void setContactDefault(float contactDefault) {
        this.contactDefault = contactDefault;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }
}
