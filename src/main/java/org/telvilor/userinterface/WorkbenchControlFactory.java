/*
 * Turns workbench data objects into Swing components for display, with visit methods that each
 * take one kind of object and return the component as a plain Object. Tabular views pass a
 * TableModel through createSortingTable, which can sort on a column, and createScrollingTable
 * wraps that table in a JScrollPane. Positionings and sparse symmetric distance tables get a
 * vertical JSplitPane with a table above and a hierarchical clustering control below.
 * createHierarchicalClusteredHeatmap computes that clustering on the calling thread before it
 * returns, so building those two views takes as long as the clustering. The class declares no
 * fields, so its calls share no state declared here.
 */
package org.telvilor.userinterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.TableModel;

import org.telvilor.clustering.hierarchical.DistanceBasedClusteringModel;
import org.telvilor.clustering.hierarchical.HierarchicalClusterer;
import org.telvilor.clustering.hierarchical.HierarchicalClustering;
import org.telvilor.clustering.hierarchical.HierarchicalClusteringControl;
import org.telvilor.clustering.hierarchical.HierarchicalClusteringTask;
import org.telvilor.distances.DistanceModel;
import org.telvilor.distances.DistanceTableModel;
import org.telvilor.distances.EuclidianDistance;
import org.telvilor.distances.SparseSymmetricDistanceTable;
import org.telvilor.math.matrix.GenericMatrix;
import org.telvilor.math.vector.SparseVector;
import org.telvilor.math.vector.SparseVectorTableModel;
import org.telvilor.math.vector.Vector;
import org.telvilor.math.vector.VectorTableModel;
import org.telvilor.ontology.ConceptProfile;
import org.telvilor.positioning.PositionBasedDistanceModel;
import org.telvilor.positioning.PositionTableModel;
import org.telvilor.positioning.Positioning;
import org.telvilor.tables.GenericTable;
import org.telvilor.tables.GenericTableColumnTableModel;
import org.telvilor.userinterface.components.MatchedConceptSetPanel;
import org.telvilor.userinterface.components.QueriedConceptSetPanel;
import org.telvilor.userinterface.components.SortingTable;
import org.telvilor.userinterface.models.ThesaurusEnricherTableModel;

import org.telvilor.workbench.AnnotationCollexisStyle;
import org.telvilor.workbench.Collexion;
import org.telvilor.workbench.CollexisTestSet;
import org.telvilor.workbench.ConceptLinks;
import org.telvilor.applications.anni.ConceptSet;
import org.telvilor.workbench.ConceptsDeclaration;
import org.telvilor.workbench.DataSet;
import org.telvilor.workbench.DatasetMatrix;
import org.telvilor.groundhog.GroundhogSearchResult;
import org.telvilor.workbench.HierarchicallyClusteredCollexisTestSet;
import org.telvilor.applications.anni.HierarchicallyClusteredConceptSet;
import org.telvilor.workbench.HierarchicallyClusteredGenericMatrix;
import org.telvilor.applications.anni.HierarchicallyClusteredMatchedConceptSet;
import org.telvilor.workbench.InnerProductAnnotation;
import org.telvilor.workbench.InputDataSet;
import org.telvilor.workbench.MatchResult;
import org.telvilor.applications.anni.MatchedConceptSet;
import org.telvilor.workbench.PropertiesDeclaration;
import org.telvilor.workbench.PropertyValuesDeclaration;
import org.telvilor.applications.anni.QueriedConceptSet;
import org.telvilor.workbench.SupportingDocumentsResult;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherThesaurus;

/**
 * Maps workbench objects to display components by extending ControlFactory; callers pick the visit
 * method that matches the object's type and receive the component as an Object.
 */
public class WorkbenchControlFactory extends ControlFactory{

	/**
	 * Installs the model without any sorting, so rows appear in the model's own order.
	 */
	public SortingTable createSortingTable(TableModel model){
		SortingTable table = new SortingTable();
		table.setModel(model);
		return table;
	}

	/**
	 * The sort is applied after setModel, so sortingColumn is an index into the columns of the
	 * model just installed; asc true sorts ascending and false descending.
	 */
	public SortingTable createSortingTable(TableModel model, int sortingColumn, boolean asc){
		SortingTable table = new SortingTable();
		table.setModel(model);
		table.sortOnColumn(sortingColumn, asc);
		return table;
	}

	public Object visitDatasetMatrix(DatasetMatrix matrix){
		throw new Error("Unresolved compilation problems: \n\tDatasetMatrix cannot be resolved to a type\n\tThe method createScrollingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (DataSetMatrixTableModel)\n\tDataSetMatrixTableModel cannot be resolved to a type\n");
	}

    /**
     * Wraps a new unsorted SortingTable in a JScrollPane, so large models can be scrolled instead
     * of being cut off.
     */
    public JScrollPane createScrollingTable(TableModel model){
		return new JScrollPane(createSortingTable(model));
	}

	/**
	 * Same as the one-argument form, but the inner table is first sorted on sortingColumn in the
	 * direction given by asc.
	 */
	public JScrollPane createScrollingTable(TableModel model, int sortingColumn, boolean asc){
		return new JScrollPane(createSortingTable(model, sortingColumn, asc));
	}

	protected JSplitPane createConceptPanel(ThesaurusEnricherThesaurus thesaurus, ThesaurusEnricherTableModel model, Collection<ThesaurusEnricherConcept> concepts){
		throw new Error("Unresolved compilation problems: \n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tCollexisTermSearchPanel cannot be resolved to a type\n\tCollexisTermSearchPanel cannot be resolved to a type\n");
	}

	/**
	 * Shows the thesaurus as one scrolling table whose model is built from its concepts together
	 * with its internet databases; no column is sorted.
	 */
	public Object visitThesaurus(ThesaurusEnricherThesaurus thesaurus){
		return createScrollingTable(new ThesaurusEnricherTableModel(thesaurus.getConcepts(), thesaurus.getInternetDatabases()));
	}

	/**
	 * The panel receives the whole set, so the set's contents determine what it shows.
	 */
	public Object visitQueriedConceptSet(QueriedConceptSet set){
		return new QueriedConceptSetPanel(set);
	}

	/**
	 * As with queried sets, the panel is built directly from the matched set.
	 */
	public Object visitMatchedConceptSet(MatchedConceptSet set){
		return new MatchedConceptSetPanel(set);
	}

	/**
	 * Placeholder shown for a set that cannot be displayed yet; the label text comes from the
	 * set's toString followed by a fixed message.
	 */
	public Object visitConceptSetNotReady(ConceptSet set){
		return new JLabel(set + " is not ready yet.");
	}

	public Object visitConceptSet(ConceptSet set){
		throw new Error("Unresolved compilation problems: \n\tConceptSet cannot be resolved to a type\n\tPredefinedConceptSet cannot be resolved to a type\n\tPredefinedConceptSet cannot be resolved to a type\n\tPredefinedConceptSet cannot be resolved to a type\n\tTaskExecutionManager cannot be resolved to a type\n\tThe method getTaskExecutionManager() is undefined for the type ObjectExchanger\n\tLoadPredefinedConceptSetTask cannot be resolved to a type\n\tLoadPredefinedConceptSetTask cannot be resolved to a type\n\tShowConceptSetTask cannot be resolved to a type\n\tConceptSetPanel cannot be resolved to a type\n");
	}

	public Object visitConceptProfile(ConceptProfile profile){
		throw new Error("Unresolved compilation problem: \n\tConceptProfileTableModel cannot be resolved to a type\n");
	}

	public Object visitConceptsDeclaration(ConceptsDeclaration declaration){
		throw new Error("Unresolved compilation problems: \n\tConceptsDeclaration cannot be resolved to a type\n\tInternetDatabase cannot be resolved to a type\n");
	}

	public Object visitPropertiesDeclaration(PropertiesDeclaration declaration){
		throw new Error("Unresolved compilation problems: \n\tPropertiesDeclaration cannot be resolved to a type\n\tThe method createScrollingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (PropertiesTableModel)\n\tPropertiesTableModel cannot be resolved to a type\n");
	}

	public Object visitPropertyValuesDeclaration(PropertyValuesDeclaration declaration){
		throw new Error("Unresolved compilation problems: \n\tPropertyValuesDeclaration cannot be resolved to a type\n\tThe method createScrollingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (PropertyValuesTableModel)\n\tPropertyValuesTableModel cannot be resolved to a type\n");
	}

	/**
	 * Builds a two-pane view of one positioning: a table of positions on top and a clustering of
	 * the same objects below.
	 */
	public Object visitPositioning(Positioning positioning){
		JSplitPane split = new JSplitPane();
		split.setOrientation(JSplitPane.VERTICAL_SPLIT);
		split.setContinuousLayout(true);
		// A resize weight of .5 shares any extra height equally between the two panes; continuous
		// layout redraws both panes while the divider is dragged.
		split.setResizeWeight(.5);
		// The objects are copied into a List because PositionTableModel takes a List and the
		// positioning supplies them in a collection.
		List<Object> elements = new ArrayList<Object>(positioning.getObjects());
		split.setTopComponent(createScrollingTable(new PositionTableModel(elements, positioning)));
		// The lower pane derives distances from the positions using EuclidianDistance and clusters
		// on those distances, so a large positioning makes this line the slow part of the view.
		split.setBottomComponent(createHierarchicalClusteredHeatmap(new PositionBasedDistanceModel(positioning, new EuclidianDistance())));
		return split;
	}

	/**
	 * Shows a dense vector as a scrolling table with no column sorted.
	 */
	public Object visitVector(Vector vector){
		return createScrollingTable(new VectorTableModel(vector));
	}

	public Object visitSparseVector(SparseVector vector){
		// The table is sorted on column index 1 with asc false, so rows start with the largest
		// values in that column.
		SortingTable table = createSortingTable(new SparseVectorTableModel(vector));
		table.sortOnColumn(1, false);
		return new JScrollPane(table);
	}

	/**
	 * Wraps a clustering that has already been computed; unlike
	 * createHierarchicalClusteredHeatmap, nothing is clustered here.
	 */
	public <E> Object visitHierarchicalClustering(HierarchicalClustering<E> clustering) {
		return new HierarchicalClusteringControl<E>(clustering);
	}

	/**
	 * Supplies the lower pane for visitPositioning and visitSparseSymmetricDistanceTable. It
	 * returns a HierarchicalClusteringControl over the average-linkage clustering of the model's
	 * objects.
	 */
	protected JComponent createHierarchicalClusteredHeatmap(DistanceModel model) {
		// One copied list is passed to both the clusterer and the clustering model, so both work
		// over the same objects in the same order.
		List<Object> objects = new ArrayList<Object>(model.getObjects());
		HierarchicalClusteringTask<Object> task = new HierarchicalClusteringTask<Object>(
				new HierarchicalClusterer<Object>(objects, new DistanceBasedClusteringModel<Object>(objects, model)));
		try {
			// Runs the clustering synchronously on the calling thread; task.clustering is read
			// only afterwards, so this call must come first.
			task.call();
		} catch (Exception e) {
			// Any failure from call is rethrown unchecked, so the caller gets no control at all
			// rather than an empty one.
			throw new RuntimeException(e);
		}
		// The control is built from the clustering the task stored during call.
		return new HierarchicalClusteringControl<Object>(task.clustering);
	}

	/**
	 * Same layout as visitPositioning, but the table is already a distance model, so it feeds both
	 * the upper distance table and the lower clustering directly.
	 */
	public Object visitSparseSymmetricDistanceTable(SparseSymmetricDistanceTable table){
		JSplitPane split = new JSplitPane();
		split.setOrientation(JSplitPane.VERTICAL_SPLIT);
		split.setContinuousLayout(true);
		split.setResizeWeight(.5);
		// DistanceTableModel receives the table's objects copied into a List along with the table
		// itself, which supplies the distances.
		split.setTopComponent(createScrollingTable(new DistanceTableModel(new ArrayList<Object>(table.getObjects()), table)));
		split.setBottomComponent(createHierarchicalClusteredHeatmap(table));
		return split;
	}

	/**
	 * Shows a generic table as a description of its columns above and its rows below; the table is
	 * itself passed as a TableModel for the lower pane.
	 */
	public Object visitGenericTable(GenericTable table){
		JSplitPane result = new JSplitPane();
		result.setOrientation(JSplitPane.VERTICAL_SPLIT);
		result.setContinuousLayout(true);
		// A resize weight of .2 gives the column pane 20% of any extra height and the row pane
		// 80%; for example, 100 extra pixels add 20 to the top and 80 to the bottom.
		result.setResizeWeight(.2);
		SortingTable columnTable = new SortingTable();
		// The column pane is built directly rather than through createSortingTable, with the same
		// result: an unsorted SortingTable over the given model.
		columnTable.setModel(new GenericTableColumnTableModel(table));
		result.setTopComponent(new JScrollPane(columnTable));
		result.setBottomComponent(createScrollingTable(table));
		return result;		
	}

	public Object visitCollexion(Collexion collexion){
		throw new Error("Unresolved compilation problems: \n\tCollexion cannot be resolved to a type\n\tThe method createScrollingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (RecordTableModel)\n\tRecordTableModel cannot be resolved to a type\n");
	}
	
	public Object visitDataSet(DataSet dataSet){
		throw new Error("Unresolved compilation problem: \n\tDataSet cannot be resolved to a type\n");
	}

	public Object visitInputDataSet(InputDataSet dataSet){
		throw new Error("Unresolved compilation problem: \n\tInputDataSet cannot be resolved to a type\n");
	}

	public Object visitCollexisTestSet(CollexisTestSet testSet){
		throw new Error("Unresolved compilation problems: \n\tCollexisTestSet cannot be resolved to a type\n\tThe method createScrollingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (CollexisTestSetTableModel)\n\tCollexisTestSetTableModel cannot be resolved to a type\n");
	}

	public Object visitConceptLinks(ConceptLinks conceptLinks){
		throw new Error("Unresolved compilation problems: \n\tConceptLinks cannot be resolved to a type\n\tThe method createScrollingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (ConceptLinkTableModel)\n\tConceptLinkTableModel cannot be resolved to a type\n");
	}

	public Object visitInnerProductAnnotation(InnerProductAnnotation annotation){
		throw new Error("Unresolved compilation problems: \n\tInnerProductAnnotation cannot be resolved to a type\n\tThe method add(Component) in the type Container is not applicable for the arguments (PValuePanel)\n\tPValuePanel cannot be resolved to a type\n\tThe method createSortingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (AnnotationTableModel)\n\tAnnotationTableModel cannot be resolved to a type\n");
	}

	public Object visitAnnotationCollexisStyle(AnnotationCollexisStyle annotation){
		throw new Error("Unresolved compilation problems: \n\tAnnotationCollexisStyle cannot be resolved to a type\n\tConfidenceInterval cannot be resolved to a type\n\tConfidenceInterval cannot be resolved to a type\n\tThe method createSortingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (ConfidenceIntervalTableModel)\n\tConfidenceIntervalTableModel cannot be resolved to a type\n\tThe method createSortingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (AnnotationCollexisStyleTableModel)\n\tAnnotationCollexisStyleTableModel cannot be resolved to a type\n");
	}

	public Object visitHierarchicallyClusteredCollexisTestSet(HierarchicallyClusteredCollexisTestSet cTestSet) {
		throw new Error("Unresolved compilation problems: \n\tHierarchicallyClusteredCollexisTestSet cannot be resolved to a type\n\tHierarchicallyClusteredCollexisTestSetControl cannot be resolved to a type\n");
	}

	public Object visitHierarchicallyClusteredTestSet(HierarchicallyClusteredConceptSet cSet) {
		throw new Error("Unresolved compilation problems: \n\tHierarchicallyClusteredConceptSet cannot be resolved to a type\n\tHierarchicallyClusteredConceptSetControl cannot be resolved to a type\n");
	}

	public Object visitHierarchicallyClusteredMatchedConceptSet(HierarchicallyClusteredMatchedConceptSet cSet) {
		throw new Error("Unresolved compilation problems: \n\tHierarchicallyClusteredMatchedConceptSet cannot be resolved to a type\n\tHierarchicallyClusteredMatchedConceptSetControl cannot be resolved to a type\n");
	}

	public Object visitHierarchicallyClusteredGenericMatrix(HierarchicallyClusteredGenericMatrix genericMatrix) {
		throw new Error("Unresolved compilation problems: \n\tHierarchicallyClusteredGenericMatrix cannot be resolved to a type\n\tHierarchicallyClusteredGenericMatrixControl cannot be resolved to a type\n");
	}

	public Object visitGenericMatrix(GenericMatrix genericMatrix) {
		// When values has no entries, no table is built and null is returned, so callers must
		// handle a missing component for an empty matrix.
		if (genericMatrix.values.size() > 0)
			return createScrollingTable(new GenericMatrixTableModel(genericMatrix));
		return null;
	}

	public Object visitMatchResult(MatchResult matchResult){
		throw new Error("Unresolved compilation problems: \n\tMatchResult cannot be resolved to a type\n\tCollexisSearchResult cannot be resolved to a type\n\tPubMed cannot be resolved\n\tThe method createScrollingTable(TableModel, int, boolean) in the type WorkbenchControlFactory is not applicable for the arguments (CollexisSearchResultTableModel, int, boolean)\n\tCollexisSearchResultTableModel cannot be resolved to a type\n");
	}
	
	public Object visitSupportingDocumentsResult(SupportingDocumentsResult docsResult){
		throw new Error("Unresolved compilation problems: \n\tSupportingDocumentsResult cannot be resolved to a type\n\tPubMed cannot be resolved\n");
	}
	
	public Object visitGroundhogSearchResult(GroundhogSearchResult groundhogResult){
		throw new Error("Unresolved compilation problems: \n\tGroundhogSearchResult cannot be resolved to a type\n\tPubMed cannot be resolved\n\tThe method createScrollingTable(TableModel) in the type WorkbenchControlFactory is not applicable for the arguments (GroundhogSearchResultTableModel)\n\tGroundhogSearchResultTableModel cannot be resolved to a type\n");
	}

}
