/*
 * Shows the elements of one dimension in a single-selection tree with a case-insensitive find-next
 * search, and reports the chosen element name. updateElementTree clears the tree and fetches the
 * elements on a new background thread through the peer's interactor, then builds the model on the
 * event thread with JsonHelper from the returned string. currentIndex is shared by the search
 * button and the selection listener, so a search resumes after the current selection.
 * bElementsRetrieved and dimensionName decide whether a later updateElementTree call fetches
 * again.
 */
package com.obvezo.tm1.odata.ui.panel;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.tm1.odata.ui.control.JsonHelper;
import com.obvezo.tm1.odata.ui.control.TM1ObjectRenderer;
import com.obvezo.tm1.odata.ui.peer.TM1UserInterfacePeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel for choosing a dimension element from a searchable tree.
 * 
 */
public class TM1LeafPanel extends DefaultControlPanel implements TreeSelectionListener {
	private static final String KEY_ELEMENTS = "elements";
	private static final String KEY_FIND = "slice.dialogfind";
	private static final String KEY_FIND_NEXT = "slice.dialogfindnext";
	private SwingResourceProvider provider;
	private TM1UserInterfacePeer peer;
	private SwingFeatureUI swingFeatureUI;

	private JLabel findLabel;
	private JTextField findText;
	private JButton findButton;
	private JTree tree;
	private String dimensionName;
	/**
	 * The tree row of the last selection or search hit. The root is row 0 and child i is row i+1,
	 * so this is also the index of the next child to search. Example: with 5 children, selecting
	 * row 3 (child 2) makes the next search start at child 3.
	 */
	private int currentIndex;
	private JScrollPane scrollPane;
	/**
	 * Becomes true only once the elements for dimensionName have been placed in the tree.
	 */
	private boolean bElementsRetrieved;

	public TM1LeafPanel(String title, SwingFeatureUI swingFeatureUI) {
		super(title);
		this.swingFeatureUI = swingFeatureUI;
		this.provider = swingFeatureUI.getSwingResourceProvider();
		this.peer = (TM1UserInterfacePeer) swingFeatureUI.getSwingUIPeer();
		dimensionName = "";
		currentIndex = 0;
		initComponents();
		addComponents();
	}

	/**
	 * Initializes components in panel.
	 */
	private void initComponents() {
		findLabel = UIUtilities.createLabel(provider, KEY_FIND);
		// A null key gives a field with no resource text, and it is set 20 columns wide.
		findText = UIUtilities.createTextField(provider, null);
		findText.setColumns(20);
		findButton = (JButton) UIUtilities.createButton(provider, KEY_FIND_NEXT);

		findButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// searchCount caps the checks at childCount, so each click examines each child at
				// most once, wrapping past the end.
				int searchCount = 0;
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
				int childCount = root.getChildCount();
				// An empty tree or empty search text does nothing.
				if (childCount == 0 || findText.getText().length() == 0) {
					return;
				}
				// search forward from the current position, wrapping around at most once
				while (searchCount < childCount) {
					searchCount++;
					if (currentIndex == childCount) {
						currentIndex = 0;
					}
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(currentIndex);
					// After the increment, currentIndex equals the matched child's row, because
					// the root occupies row 0.
					currentIndex++;
					TM1Object elementObj = (TM1Object) child.getUserObject();
					if (elementObj.getName().toLowerCase().contains(findText.getText().toLowerCase())) {
						// Selecting the row fires valueChanged, which sets currentIndex to that
						// same row.
						tree.setSelectionRow(currentIndex == 0 ? 1 : currentIndex);
						Rectangle visibleRec = tree.getPathBounds(tree
								.getPathForRow(currentIndex));
						tree.scrollRectToVisible(visibleRec);
						break;
					}
				}
				tree.updateUI();

			}
		});

		findLabel.setLabelFor(findText);

		tree = new JTree();
		tree.addTreeSelectionListener(this);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new TM1ObjectRenderer(provider));

		scrollPane = new JScrollPane(tree);
		scrollPane.setMinimumSize(new Dimension(300, 400));
		scrollPane.setPreferredSize(new Dimension(300, 420));

	}

	/**
	 * Adds components in panel.
	 */
	private void addComponents() {
		addComponent(findLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, new Insets(20, 10, 0, 2));
		addComponent(findText, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, new Insets(20, 2, 0, 2));
		addComponent(findButton, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, new Insets(20, 2, 0, 10));
		addComponent(scrollPane, 1, 0, 3, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.LINE_START, new Insets(4, 10, 20, 10));
	}

	/**
	 * Retrieves selected element name.
	 * 
	 */
	public String getElementName() {
		// Returns null when nothing is selected or when the selected node is of type DIMENSION.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node != null) {
			TM1Object obj = (TM1Object) node.getUserObject();
			if (obj.getType().equals(TM1Object.Type.DIMENSION))
				return null;
			return obj.getName();
		}
		return null;
	}

	/**
	 * Reloads the element tree for the given dimension.
	 */
	public void updateElementTree(String dimName) {
		// Reloads when the name differs or the last fetch did not finish; otherwise the tree and
		// its selection are kept. Example: calling twice with "Region" after a successful load
		// fetches only once.
		if (!dimensionName.equals(dimName) || !bElementsRetrieved) {
			dimensionName = dimName;
			// An empty root is shown while the elements load.
			tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
			// Setting the model clears the selection, which left the old dimension's row here.
			currentIndex = 0;
			bElementsRetrieved = false;
			// The fetch runs off the event thread so the dialog stays responsive during the
			// blocking call.
			new Thread() {
				@Override
				public void run() {
					handleListDimensionElements();
				}
			}.start();
		}
	}

	private void handleListDimensionElements() {
		// The name is read once, so a lookup that ends after a later one started can neither
		// label its elements with the later dimension nor replace that dimension's tree.
		final String dimName = dimensionName;
		if (dimName == null || dimName.isEmpty()) {
			return;
		}
		// Blocking call that passes the current control values along with the dimension name.
		final String dimElements = peer.getInteractor().listDimensionElements(
				swingFeatureUI.getControlValues(), dimName);

		// The model is swapped on the event thread, if the dimension is still the current one. A
		// null or empty result leaves the flag false, so the next call for the same dimension
		// retries.
		if (dimElements != null && !dimElements.isEmpty()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Runs on the event thread and drops the result if another dimension was
					// requested in the meantime.
					if (dimName.equals(dimensionName)) {
						bElementsRetrieved = true;
						tree.setModel(new DefaultTreeModel(JsonHelper.toDimensionElementsTreeNode(
								dimName, dimElements)));
					}
				}
			});
		} else {
			bElementsRetrieved = false;
		}
	}

	public void addTreeSelectionListener(TreeSelectionListener listener) {
		tree.addTreeSelectionListener(listener);
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// Records the row of the newly selected path; this also fires for selections made by the
		// search.
		currentIndex = tree.getRowForPath(e.getPath());
	}
}
