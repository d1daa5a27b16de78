/*
 * Shows cubes in a tree built from a JSON string and hands the selected cube to a transfer
 * operation.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.tm1.odata.ui.common.TM1Object;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CubeTreeControl extends AbstractTreeControl {
	public List<Object> getTransferData(String operationId, boolean commit) {
		List<Object> data=new ArrayList<Object>();
		
		TreePath selectionPath=getTree().getSelectionModel().getSelectionPath();
		if(selectionPath!=null) {
			DefaultMutableTreeNode selectionNode=(DefaultMutableTreeNode)selectionPath.getLastPathComponent();
			TM1Object nodeData=(TM1Object)selectionNode.getUserObject();
			// Only a cube node yields data, and any other selection returns an empty list. With
			// commit set, the selection is cleared once the cube is taken.
			if(nodeData.getType().equals(TM1Object.Type.CUBE)) {
				data.add(nodeData);
				if(commit)
					getTree().removeSelectionPath(selectionPath);
			}
		}
		
		return data;
	}
	
	@Override
	protected void setStringContent(String strValue) {
		DefaultMutableTreeNode rootNode=JsonHelper.toCubeTreeNode(strValue);
		getTree().setModel(new DefaultTreeModel(rootNode));
		// The root node is hidden, so only its children show at the top level.
		getTree().setRootVisible(false);  
	}
}
