/*
 * Shows cube views in a tree built from a JSON string and hands the selected view, paired with its
 * owning cube, to a transfer operation.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.tm1.odata.ui.common.TM1Object;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CubeViewTreeControl extends AbstractTreeControl {
	public List<Object> getTransferData(String operationId, boolean commit) {
		List<Object> data=new ArrayList<Object>();

		TreePath selectionPath=getTree().getSelectionModel().getSelectionPath();
		if(selectionPath==null)
			return data;
		DefaultMutableTreeNode selectionNode=(DefaultMutableTreeNode)selectionPath.getLastPathComponent();
		TM1Object nodeData=(TM1Object)selectionNode.getUserObject();
		// A view node returns a two-item list, cube first and then view; the cube is the view
		// node's parent in the tree. Any other selection, or none, returns an empty list.
		if(nodeData.getType().equals(TM1Object.Type.VIEW)) {
			TreePath parentPath=selectionPath.getParentPath();
			DefaultMutableTreeNode cubeNode=(DefaultMutableTreeNode)parentPath.getLastPathComponent();
			TM1Object cubeData=(TM1Object)cubeNode.getUserObject();
			data.add(cubeData);
			data.add(nodeData);
			if(commit)
				getTree().removeSelectionPath(selectionPath);
		}
		return data;
	}
	
	@Override
	protected void setStringContent(String retrievedCubeView) {
		DefaultMutableTreeNode rootNode=JsonHelper.toCubeViewTreeNode(retrievedCubeView);
		getTree().setModel(new DefaultTreeModel(rootNode));
		getTree().setRootVisible(false);  
	}
}
