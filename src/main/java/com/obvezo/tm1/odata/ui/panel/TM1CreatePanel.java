/*
 * Builds one labelled text field for entering a name in a create dialog, and returns what was
 * typed through getCreatedName. The constructor takes the resource provider from the UI first,
 * then builds the label and field, and only then places them, because placement uses both.
 */
package com.obvezo.tm1.odata.ui.panel;

import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Panel for the name field in create dialog.
 * 
 */
public class TM1CreatePanel extends DefaultControlPanel {

	private static final String CREATE_DIALOG_LABEL = "create.dialog";

	private SwingResourceProvider provider;
	private JLabel nameLabel;
	private JTextComponent nameTextField;

	public TM1CreatePanel(String title, ExtensionObjectSwingUI swingUI) {
		super(title);
		this.provider = swingUI.getSwingResourceProvider();
		initComponents();
		addComponents();
	}

	/**
	 * Initializes components in panel.
	 */
	private void initComponents() {
		this.nameLabel = UIUtilities.createLabel(provider, CREATE_DIALOG_LABEL);
		// A colon is appended to the resource text. The label and the field are both created from
		// the same resource key.
		nameLabel.setText(nameLabel.getText()+":");
		this.nameTextField = UIUtilities.createTextField(provider, CREATE_DIALOG_LABEL);
		this.nameLabel.setLabelFor(nameTextField);
	}

	/**
	 * Adds components in panel.
	 */
	private void addComponents() {
		// Outer insets of 20 keep both controls off the panel edges, and the field spans three
		// columns and takes the horizontal stretch.
		addComponent(nameLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, new Insets(2, 20, 2, 4));
		addComponent(nameTextField, 0, 1, 3, 1, 2.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(2, 4, 2, 20));

		this.setPreferredSize(new Dimension(500, 200));
	}
	
	/**
	 * Returns the raw field text, which may be empty; it is not trimmed.
	 */
	public String getCreatedName(){
		return nameTextField.getText();
	}
}
