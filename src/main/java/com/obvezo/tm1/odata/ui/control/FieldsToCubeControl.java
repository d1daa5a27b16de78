/*
 * Presents a cube as a Swing JTree and lets the user map source fields onto its dimensions and
 * onto the elements of its measure dimension. The root node holds the cube, its children are
 * dimensions, and only the measure dimension gets element children. A mapping lives on each node's
 * TM1Object as a field name: a " (M)" suffix marks a mapped field, " (S)" marks a slicing field,
 * and no suffix marks a newly created measure element. Each content setter and setControlValue
 * stores state in fields and queues refreshTree on the event thread, which rebuilds the tree from
 * JSON and reapplies the stored property. getControlValue walks the tree back into a structure of
 * dimension and element mappings, and initControl must run first because it creates the tree.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1.odata.common.PropertyHelper;
import com.obvezo.tm1.odata.common.StructureHelper;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.common.TM1Object.Type;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.tm1.odata.ui.peer.TM1ExportUserInterfacePeer;
import com.obvezo.ui.swing.control.DefaultControlPanel;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * This property control provides a UI for the user to map fields to cube dimensions and measure elements.
 * 
 */
public class FieldsToCubeControl  extends AbstractPropertyControl {
	private static final Logger logger = Logger.getLogger(FieldsToCubeControl.class);
	
	/**
	 * Resource key used to look up the caption label text.
	 */
	private static final String CAPTION = "caption";
	/**
	 * Suffix written onto a node's mapped field name for a plain mapping; it is stripped again
	 * when mappings are read back, so the suffix stays inside the tree and never reaches the
	 * property value.
	 */
	private static final String MAP_LABEL = " (M)";
	/**
	 * Suffix marking a dimension whose field slices (selects) instead of mapping;
	 * getDimensionsMapping turns it into is_select true.
	 */
	private static final String SLICE_LABEL = " (S)";
	
	/**
	 * Last accepted property value; null until setControlValue gets a changed value, and reapplied
	 * by every refreshTree.
	 */
	private Structure fieldsToCube;
	private JTree tree;
	
	private JScrollPane scrollPane;
	private DefaultControlPanel ctrlPanel;
	private JLabel caption;
	
	/**
	 * Inputs that refreshTree rebuilds from; the two info fields hold JSON text parsed by
	 * JsonHelper.
	 */
	private String cubeName;
	private String measureName;
	private String dimensionsInfo;
	private String measureElementsInfo;
	
	
	@Override
	public void initControl(String propertyName, Properties properties, PropertyControlContext controlContext) {
		super.initControl(propertyName, properties, controlContext);
		tree = new JTree();
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setRootVisible(true);
		tree.setCellRenderer(new TM1ObjectRenderer(getResourceProvider()));
		// Placeholder model with an unnamed cube root, shown until the first queued refreshTree
		// replaces the model.
		tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode
				(TM1Object.newObject(Type.CUBE, ""))));
		tree.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				if(tree.isSelectionEmpty()){
					// Selects row 0 (the root) on focus when nothing is selected, so the
					// selection-driven buttons always have a node to work on.
					tree.addSelectionRow(0);
				}
			}
			@Override
			public void focusLost(FocusEvent e) {							
			}
		});
		scrollPane = new JScrollPane(tree);
		scrollPane.setMinimumSize(new Dimension(200, 300));
		scrollPane.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				// Passes focus from the scroll pane straight to the tree.
				tree.grabFocus();
			}
			@Override
			public void focusLost(FocusEvent e) {							
			}
		});
		ctrlPanel = new DefaultControlPanel("");
		ctrlPanel.setBorder(BorderFactory.createLineBorder(getLineColor()));
		ctrlPanel.addComponent(scrollPane, 
				0, 
				0, 
				6, 
				1, 
				1.0, 
				1.0, 
				GridBagConstraints.BOTH, 
				GridBagConstraints.FIRST_LINE_START, 
				zeroInsets);
		
		caption = UIUtilities.createLabel(getResourceProvider(), CAPTION);
		caption.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		
		// Each managed button listens to tree selection so it can update itself; the cast fails
		// with ClassCastException if a registered element is not an AbstractManagedButton.
		AbstractManagedButton button = 
				(AbstractManagedButton) getSwingFeatureUI().getManagedUIElement("selectButton");
		tree.addTreeSelectionListener(button);
		button = (AbstractManagedButton) getSwingFeatureUI().getManagedUIElement("mapButton");
		tree.addTreeSelectionListener(button);
		button = (AbstractManagedButton) getSwingFeatureUI().getManagedUIElement("createButton");
		tree.addTreeSelectionListener(button);
		SourceFieldsBrowser sfb = getSourceFieldsBrowser();
		if(sfb != null){
			// Single selection in the field list matches the single tree selection, so one field
			// is mapped onto one node at a time.
			sfb.getFieldList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
				
		// Only queues refreshes, so the tree is filled after initControl has returned.
		initContent();
		
		addComponent(ctrlPanel, 
				0, 
				0, 
				6, 
				1, 
				1.0, 
				1.0, 
				GridBagConstraints.BOTH, 
				GridBagConstraints.LINE_START, 
				new Insets(0, 6, 0, 0));
		
		addComponent(caption, 
				1, 
				0, 
				1, 
				1, 
				0, 
				0, 
				GridBagConstraints.HORIZONTAL, 
				GridBagConstraints.LINE_START, 
				new Insets(4, 6, 0, 0));
		
	}

	@Override
	public JComponent getUIComponent() {
		// Returns the scroll pane, not the bordered panel that holds it.
		return scrollPane;
	}

	/**
	 * Reads the measure dimension name from the feature UI, then adds the dimension list first and
	 * the element list second; this order is what newStructureProperty receives.
	 */
	public Object getControlValue() {
		String measureName = (String) getSwingFeatureUI().getControlValue(getPeerConst("selected_measure_dimension"));
		List<Object> values = new ArrayList<Object>();
		values.add(getDimensionsMapping(measureName));
		values.add(getElementsMapping(measureName));
		return PropertyHelper.newStructureProperty(getPropertyDescriptor(), values);
	}
	
	/**
	 * Finds the child whose name equals measureName and turns each mapped element into a
	 * structure. A " (M)" suffix means an existing element: "Amount (M)" gives field "Amount" and
	 * isNew false. An unsuffixed name, as set by createNewElement, gives isNew true. Returns an
	 * empty list when no dimension matches.
	 */
	private List<Structure> getElementsMapping(String measureName)
	{
		List<Structure> elements = new ArrayList<Structure>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for(int i = 0; i < root.getChildCount(); i++){
			DefaultMutableTreeNode childDimension = (DefaultMutableTreeNode) root.getChildAt(i);
			TM1Object dimension = (TM1Object) childDimension.getUserObject();
			String dimensionName = dimension.getName();
			if(dimensionName.equals(measureName))
			{
				for(int j = 0; j < childDimension.getChildCount(); j++){
					DefaultMutableTreeNode childElement = (DefaultMutableTreeNode)childDimension.getChildAt(j);
					TM1Object element = (TM1Object) childElement.getUserObject();
					String elementName = element.getName();
					if(element.isMapped()){
						String fieldName = element.getMappedFieldName();
						boolean isNew = false;
						if(fieldName.endsWith(MAP_LABEL))
						{
							fieldName = fieldName.substring(0, fieldName.indexOf(MAP_LABEL)).trim();
							isNew = false;
						}
						else
						{
							isNew = true;
						}
						Structure elementMapping = StructureHelper.createElementStructure(fieldName, elementName, isNew);
						elements.add(elementMapping);
					}
				}
				// Only one dimension can match, so the scan stops there.
				break;
			}
		}
		return elements;
	}
	
	/**
	 * Builds one structure per mapped dimension and skips the measure dimension, whose mappings
	 * belong to the elements. A field ending in " (S)" becomes a selection, for example "Region
	 * (S)" gives "Region" with isSelect true. Any other field has " (M)" cut off and isSelect
	 * false.
	 */
	private List<Structure> getDimensionsMapping(String measureName){
		List<Structure> dimensions = new ArrayList<Structure>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for(int i = 0; i < root.getChildCount(); i++){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
			TM1Object dimension = (TM1Object) child.getUserObject();
			String dimensionName = dimension.getName();
			if(!dimensionName.equals(measureName))
			{
				if(dimension.isMapped())
				{
					String fieldName = dimension.getMappedFieldName();
					boolean isSelect = false;
					if(fieldName.endsWith(SLICE_LABEL))
					{
						fieldName = fieldName.substring(0, fieldName.indexOf(SLICE_LABEL)).trim();
						isSelect = true;
					}
					else
					{
						fieldName = fieldName.substring(0, fieldName.indexOf(MAP_LABEL)).trim();
						isSelect = false;
					}
					Structure dimensionMapping = StructureHelper.createDimensionStructure(fieldName, dimensionName, isSelect);
					dimensions.add(dimensionMapping);
				}
			}
		}
		return dimensions;
	}

	@Override
	public void setControlValue(Object value) {
		// A null value is ignored and a non-Structure value is only logged.
		if(null != value){
			if(value instanceof Structure){
			    if(isPropertyChanged((Structure)value)){
			        fieldsToCube = (Structure)value;
			        // Puts every field back in the source list first; when refreshTree reapplies
			        // the mapping, the mapped fields are removed again.
			        getExportUIPeer().addAllToSourceFieldsList();
			        SwingUtilities.invokeLater(new Runnable(){
			            	@Override
			            	public void run() {
			        			refreshTree(cubeName, measureName, dimensionsInfo, measureElementsInfo, fieldsToCube);
			            	}
			        	});
			    	// Runs before the queued refresh, because invokeLater only defers that
			    	// refresh.
			    	notifyControlValueChanged();
			    }	
			}else{
				logger.error("Invalid value type for property " + getPropertyName() + ".");
			}
		}
	}
	
	/**
	 * The first value always counts as a change. After that, the dimension and element lists are
	 * compared by size and then pairwise by position. Two lists holding the same entries in a
	 * different order therefore count as changed, as does a list that grows from two dimension
	 * entries to three.
	 */
	private boolean isPropertyChanged(Structure newValue){
	    if(fieldsToCube == null){
	        if(newValue == null){
                return false;
            }
            return true;
	    }
	    
	    if(newValue == null){
	        return true;
	    }
	    
	    List<Structure> oriDimensionList = (List<Structure>) fieldsToCube.getAttributeValue("dimensions_map");
	    List<Structure> oriElementList = (List<Structure>) fieldsToCube.getAttributeValue("measure_elements_map");
	    List<Structure> newDimensionList = (List<Structure>) newValue.getAttributeValue("dimensions_map");
	    List<Structure> newElementList = (List<Structure>) newValue.getAttributeValue("measure_elements_map");
	    if(oriDimensionList.size() != newDimensionList.size() ||
	            oriElementList.size() != newElementList.size()){
	        return true;
	    }
	    
	    for(int i = 0; i < oriDimensionList.size(); i++){
	        if(!PropertyHelper.isIdenticalStructure(oriDimensionList.get(i), newDimensionList.get(i))){
	            return true;
	        }
	    }
	    
	    for(int i = 0; i < oriElementList.size(); i++){
            if(!PropertyHelper.isIdenticalStructure(oriElementList.get(i), newElementList.get(i))){
                return true;
            }
        }
	    return false;
	}

	public void disposeControl() {
		// no action needed.
	}
	
	public JTree getTree(){
		return tree;
	}
	
	/**
	 * Returns null when the "fieldsBrowser" element is missing or is not a SourceFieldsBrowser.
	 */
	private SourceFieldsBrowser getSourceFieldsBrowser(){
		UIElement element = getSwingFeatureUI().getControlManager().getUIElement("fieldsBrowser");
		if(element instanceof SourceFieldsBrowser){
			return (SourceFieldsBrowser) element;
		}
		return null;
	}
	
	private TM1ExportUserInterfacePeer getExportUIPeer(){
		return (TM1ExportUserInterfacePeer)getSwingFeatureUI().getSwingUIPeer();
	}
	
	private void initContent(){
		// Reads the selected cube, measure dimension and their retrieved JSON from the extension
		// object. Each setter queues its own refresh, and both refreshes see all four values.
		String cubeName = (String) getSwingFeatureUI().getExtensionObject().getProperty(getPeerConst("selected_cube"));
		String dimensions = (String) getSwingFeatureUI().getExtensionObject().getProperty("json_retrieved_cube_dimensions");
		setDimensionsContent(cubeName, dimensions);
		
		String measureName = (String) getSwingFeatureUI().getExtensionObject().getProperty(getPeerConst("selected_measure_dimension"));
		String elements = (String) getSwingFeatureUI().getExtensionObject().getProperty("json_retrieved_measure_elements");
		setMeasureElementsContent(measureName, elements);
	}
	
	/**
	 * Set dimensions to the fields to cube tree.
	 * @param newCubeName
	 * @param newDimensions
	 */
	public void setDimensionsContent(String newCubeName, String newDimensions){
	    cubeName = newCubeName;
	    dimensionsInfo = newDimensions;
		// The runnable reads the fields when it runs, not when it is queued, so every pending
		// refresh uses the latest cube, measure and mapping state.
		SwingUtilities.invokeLater(new Runnable(){
    		@Override
    		public void run() {
    			refreshTree(cubeName, measureName, dimensionsInfo, measureElementsInfo, fieldsToCube);
    		}
    	});
	}
	
	/**
	 * Set measure elements to the fields to cube tree.
	 * @param newMeasureName
	 * @param newElements
	 */
	public void setMeasureElementsContent(String newMeasureName, String newElements){
	    measureName = newMeasureName;
	    measureElementsInfo = newElements;
		SwingUtilities.invokeLater(new Runnable(){
    		@Override
    		public void run() {
    			refreshTree(cubeName, measureName, dimensionsInfo, measureElementsInfo, fieldsToCube);
    		}
    	});
	}
	
	/**
	 * The parameters shadow the fields of the same names. Each step depends on the one before:
	 * dimensions need a cube and dimension JSON, elements need a measure name and element JSON,
	 * and the mapping needs a stored property. The method stops at the first step whose input is
	 * missing.
	 */
	private void refreshTree(String cubeName, String measureName, String dimensions,
			String elements, Structure fieldsToCube){
		// Clears the old tree first, so a missing cube or missing dimension JSON leaves just an
		// empty root with no user object.
		tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
		if(cubeName == null ||
		   cubeName.isEmpty() ||
		   dimensions == null ||
		   dimensions.isEmpty()){
			return ;
		}
		DefaultMutableTreeNode rootNode = JsonHelper.toCubeDimensionsTreeNode(cubeName, dimensions);
		tree.setModel(new DefaultTreeModel(rootNode));
		if(measureName == null ||
		   measureName.isEmpty() ||
		   elements == null ||
		   elements.isEmpty()){
			return;
		}
		DefaultMutableTreeNode measureNode = getDimensionNodeByName(measureName);
		if(measureNode != null){
			// Drops whatever children JsonHelper created under the measure dimension before adding
			// the parsed element list.
			measureNode.removeAllChildren();
			List<TM1Object> elementObjects = JsonHelper.toElementsList(elements);
			for(TM1Object element : elementObjects){
				measureNode.add(new DefaultMutableTreeNode(element));
			}
			tree.expandPath(new TreePath(measureNode.getPath()));
		}
		
		// Without a stored property, the tree is left unmapped.
		if(fieldsToCube == null){
			return ;
		}
		
		List<Structure> dimensionsList = (List<Structure>)fieldsToCube.getAttributeValue("dimensions_map");
		addMapInfoToDimensionTree(measureName, dimensionsList);
		List<Structure> elementsList = (List<Structure>)fieldsToCube.getAttributeValue("measure_elements_map");
		addMapInfoToElementTree(measureName, elementsList);
		// Nodes were changed directly without model events, so the whole tree UI is refreshed.
		tree.updateUI();
	}
	
	/**
	 * Applies each stored dimension entry to the dimension node of the same name, skipping the
	 * measure dimension. A selection gets " (S)" and its field stays in the source list. A plain
	 * mapping gets " (M)" and its field is removed from the list, so it cannot be mapped twice.
	 */
	private void addMapInfoToDimensionTree(String measureName, List<Structure> dimensions){
		if(null == dimensions || dimensions.isEmpty()) return;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for(int i = root.getChildCount() - 1; i >= 0; i--){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
			TM1Object tm1Obj = (TM1Object) child.getUserObject();
			String dimName = tm1Obj.getName();
			if(!dimName.equals(measureName))
			{
				Structure structure = getStructureWithName(dimensions, "dimension_name", dimName);
				if(null != structure)
				{
					boolean isSelect = (Boolean)structure.getAttributeValue("is_select");
					String fieldName = (String)structure.getAttributeValue("field_name");
					if(isSelect)
					{
						tm1Obj.mapField(fieldName + SLICE_LABEL);
					}
					else
					{
						tm1Obj.mapField(fieldName + MAP_LABEL);
						getExportUIPeer().removeFromSourceFieldsList(fieldName);
					}
					
				}
			}
		}
	}
	
	/**
	 * Works in two phases over the measure dimension. First, existing element nodes with a
	 * matching entry are mapped, with " (M)" for existing elements and the bare field for new
	 * ones, and their fields are removed from the source list. Second, any entry with is_new true
	 * that is still unseen is added as a new measure element node. An entry with is_new false
	 * whose element is no longer in the tree is dropped.
	 */
	private void addMapInfoToElementTree(String measureName, List<Structure> elements){
		if(null == elements || elements.isEmpty()) return;
		DefaultMutableTreeNode measureDimension = getDimensionNodeByName(measureName);
		if(null != measureDimension)
		{
			Set<String> measureNames = new HashSet<String>();
			int childCount = measureDimension.getChildCount();
			for(int i = childCount - 1 ; i > -1; i--)//first phase: map the elements already in the tree
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) measureDimension.getChildAt(i);
				TM1Object tm1Obj = (TM1Object) child.getUserObject();
				String eleName = tm1Obj.getName();
				Structure structure = getStructureWithName(elements, "element_name", eleName);
				if(null != structure)
				{
					boolean isNew = (Boolean)structure.getAttributeValue("is_new");
					if(!isNew)
					{
						String fieldName = (String)structure.getAttributeValue("field_name");
						tm1Obj.mapField(fieldName + MAP_LABEL);
						getExportUIPeer().removeFromSourceFieldsList(fieldName);	
						measureNames.add(eleName);
					}else{
						String fieldName = (String)structure.getAttributeValue("field_name");
						tm1Obj.mapField(fieldName);
						getExportUIPeer().removeFromSourceFieldsList(fieldName);	
						measureNames.add(eleName);
					}
				}
			}
			for(Structure st : elements)//second phase: add the new element nodes stored in the property
			{
				String mName = (String) st.getAttributeValue("element_name");
				if(!measureNames.contains(mName))
				{
					String fieldName = (String)st.getAttributeValue("field_name");
					boolean isNew = (Boolean)st.getAttributeValue("is_new");
					if(isNew)
					{
						TM1Object obj = new TM1Object(Type.NEW_MEASURE_ELEMENT, mName);
						obj.mapField(fieldName);
						getExportUIPeer().removeFromSourceFieldsList(fieldName);
						DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(obj);
						measureDimension.add(newNode);	
						// Recording the name stops a second entry with the same element name from
						// adding a duplicate node.
						measureNames.add(mName);
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan that returns the first structure whose nameTag attribute equals name, or null.
	 */
	private Structure getStructureWithName(List<Structure> structures, String nameTag, String name){
		for(Structure st : structures){
			if(st.getAttributeValue(nameTag).equals(name)){
				return st;
			}
		}
		return null;
	}
	
	private void cleanElements(){
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for(int i = 0; i < root.getChildCount(); i++){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
			child.removeAllChildren();
		}
	}
	
	/**
	 * Matches only children of type DIMENSION; it logs an error and returns null when none has the
	 * name, and callers skip their work in that case.
	 */
	private DefaultMutableTreeNode getDimensionNodeByName(String measureName){
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for(int i = 0; i < root.getChildCount(); i++){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
			TM1Object childObject = (TM1Object) child.getUserObject();
			if(childObject.getType().equals(Type.DIMENSION)
			   && childObject.getName().equals(measureName)){
				return child;
			}
		}
		logger.error("Can't get node of dimension " + measureName + ".");
		return null;
	}
	
	/**
	 * Append one TM1Object to the currently selected node.
	 * @param object - The TM1Object instance to be appended.
	 */
	public void appendToCurrentNode(TM1Object object){
		// Adds a child under the selected node without checking its type, and does nothing when
		// nothing is selected.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
		if (node != null){
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(object);
			node.add(child);
			getTree().updateUI();
		}
	}
	
	/**
	 * Remove last selected node.
	 */
	private void removeLastSelectedNode(){
		// Detaches the selected node from its parent and repaints; it does nothing without a
		// selection.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
		if (node != null){
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
			parent.remove(node);
			getTree().updateUI();
		}
	}
	  
	/**
	 * Uses a darker panel background colour when the look and feel defines one. Otherwise it takes
	 * the colour of the titled-border line or etched shadow, falling back to black. initControl
	 * calls it after the tree exists, so getShadowColor gets a real component.
	 */
	private Color getLineColor() {	  
		Color lineColor = UIManager.getColor("Panel.background");
		if (lineColor != null) {
			lineColor = lineColor.darker();
		} else{
			// Look for 'TitledBorder.border'
			Border titledBorder = UIManager.getBorder("TitledBorder.border");
			 if (titledBorder instanceof LineBorder){
				lineColor = ((LineBorder) titledBorder).getLineColor();
			 }else if(titledBorder instanceof EtchedBorder){
				lineColor = ((EtchedBorder) titledBorder).getShadowColor(tree);
			 }else{
				lineColor = Color.black;
			 }
		}
		return lineColor;
	}
	
	/**
	 * Get the last selected tree node's TM1Object instance.
	 * @return If the tree is null or nothing is selected, return null, otherwise return the
	 *         last selected node's TM1Object instance.
	 */
	public TM1Object getLastSelectedTM1Object(){
		// The tree is null until initControl has run.
		if(tree == null){
			return null;
		}else{
			DefaultMutableTreeNode node = 
					(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if(node != null){
				return (TM1Object) node.getUserObject();
			}
			return null;
		}
	}
	
	/**
	 * Map a field to selected TM1Object.
	 * @param fieldName - The field to be mapped to selected TM1Object.
	 * @return If there is a selected TM1Object, return true, otherwise false.
	 */
	public Boolean mapField(String fieldName){
		// Works on any selected node, including the root or a dimension, and stores the field with
		// the " (M)" suffix.
		TM1Object obj = getLastSelectedTM1Object();
		
		if(obj != null){
			obj.mapField(fieldName + MAP_LABEL);
			tree.updateUI();
			return true;
		}
		return false;
	}
	
	/**
	 * Stores the name with the " (S)" suffix, which getDimensionsMapping reads back as a
	 * selection.
	 */
	public Boolean selectElement(String elementName){
		TM1Object obj = getLastSelectedTM1Object();
		if(obj != null){
			obj.mapField(elementName + SLICE_LABEL);
			tree.updateUI();
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the current selected tree node is mapped to a field or not.
	 * @return true if it's mapped, otherwise false.
	 */
	public Boolean isSelectedMappedObject(){
		// True only for " (M)" mappings; selections and new-element mappings (no suffix) give
		// false.
		TM1Object obj = getLastSelectedTM1Object();
		
		if(obj == null){
			return false;
		}else{
			if(!obj.isMapped()){
				return false;
			}
			String fieldName = obj.getMappedFieldName();
			if(fieldName.endsWith(MAP_LABEL))
			{
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Unmap the field in selected TM1Object.
	 * @return The name of the unmapped field without its label, or null if nothing is selected.
	 */
	public String unmapField(){
		// Strips whichever suffix is present, for example "Region (S)" gives "Region", so the
		// caller can return the bare field to the source list.
		TM1Object obj = getLastSelectedTM1Object();
		if(obj != null){
			String fieldName = obj.getMappedFieldName();
			if(!fieldName.endsWith(SLICE_LABEL))
			{
				
				fieldName = fieldName.substring(0, fieldName.indexOf(MAP_LABEL)).trim();
			}
			else
			{
				fieldName = fieldName.substring(0, fieldName.indexOf(SLICE_LABEL)).trim();
			}
			obj.unmapField();
			return fieldName;
		}
		return null;
	}
	
	/**
	 * Create one new measure element. It will be mapped to selected field.
	 * @param fieldName - The selected source field to be mapped.
	 * @param elementName - name of the new element to be created.
	 * @return true by default.
	 */
	public Boolean createNewElement(String fieldName, String elementName){
		// The field is stored without a suffix, which is how getElementsMapping recognises a new
		// element (isNew true). The node goes under the current selection, and nothing is added if
		// nothing is selected even though true is still returned.
		TM1Object obj = TM1Object.newObject(Type.NEW_MEASURE_ELEMENT, elementName);
		obj.mapField(fieldName);
		appendToCurrentNode(obj);
		return true;
	}
	
	/**
	 * Remove the currently selected element and unmap the mapped field of the element.
	 * @return The name of unmapped field.
	 */
	public String removeElement(){
		// Returns the stored name as it is, suffix included, and unmaps before the node is
		// detached.
		TM1Object obj = getLastSelectedTM1Object();
		if(obj != null){
			String fieldName = obj.getMappedFieldName();
			obj.unmapField();
			removeLastSelectedNode();
			return fieldName;
		}
		return null;
	}
}
