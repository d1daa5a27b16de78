/*
 * Lets the user either type a namespace, user name and password or name a stored credential, and
 * shows only the sub-panel for the chosen source. Two radio buttons share a button group, and this
 * panel listens to their item events to switch the visibility of an inner input panel and an inner
 * stored-credential panel. The owner fills every field through setCredential, which selects a
 * button and so shows the matching sub-panel, and reads the choice back through
 * getCredentialSource and the four getters. The browse button asks the hosting application,
 * through a UI callback, for a credential name.
 */
package com.obvezo.tm1.odata.ui.panel;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1.odata.common.PropertyHelper;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Panel that allows the user to enter the credential used to connect to the server
 *
 */
public class TM1ConnectionPanel extends DefaultControlPanel implements ItemListener {

	/**
	 * Shared logger, used by the stored-credential panel to report a browse callback that the
	 * application did not handle.
	 */
	private static final Logger logger = Logger.getLogger(TM1ConnectionPanel.class);

	private SwingResourceProvider resourceProvider;
	private ExtensionObjectSwingUI swingUI;
	/**
	 * The group makes the two buttons mutually exclusive, so selecting one deselects the other and
	 * both fire item events.
	 */
	private ButtonGroup credentialSourceButtonGroup;
	private JRadioButton inputCredentialButton;
	private JRadioButton storedCredentialButton;

	private InputCredentialPanel inputCredentialPanel;
	private StoredCredentialPanel storedCredentialPanel;

	/**
	 * Panel that allows the user to enter input credential(user name and password)
	 *
	 */
	private class InputCredentialPanel extends DefaultControlPanel {

		private JLabel namespaceLabel;
		private JTextField namespaceTextField;
		private JLabel userNameLabel;
		private JTextField userNameTextField;
		private JLabel passwordLabel;
		private JTextField passwordField;

		public InputCredentialPanel(String id) {
			super(id);

			// Each label and field pair is built from the same resource key, and setLabelFor ties
			// the label to its field for mnemonic focus and accessibility.
			namespaceLabel = UIUtilities.createLabel(resourceProvider, "login_dialog.namespace");
			namespaceTextField = UIUtilities.createTextField(resourceProvider, "login_dialog.namespace");
			namespaceLabel.setLabelFor(namespaceTextField);

			userNameLabel = UIUtilities.createLabel(resourceProvider, "login_dialog.userName");
			userNameTextField = UIUtilities.createTextField(resourceProvider, "login_dialog.userName");
			userNameLabel.setLabelFor(userNameTextField);
			passwordLabel = UIUtilities.createLabel(resourceProvider, "login_dialog.password");
			passwordField = UIUtilities.createPasswordField(resourceProvider, "login_dialog.password");
			passwordLabel.setLabelFor(passwordField);

			// The row counter advances after each text field so that each pair gets its own row;
			// the password row is last and is not advanced.
			int row = 0;

			addComponent(namespaceLabel, row, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, getDefaultInsets());
			addComponent(namespaceTextField, row++, 1, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, getDefaultInsets());

			addComponent(userNameLabel, row, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, getDefaultInsets());
			addComponent(userNameTextField, row++, 1, 2, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, getDefaultInsets());
			addComponent(passwordLabel, row, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, getDefaultInsets());
			addComponent(passwordField, row, 1, 2, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, getDefaultInsets());
		}

		String getNamespace() {
			return namespaceTextField.getText();
		}

		String getPassword() {
			return passwordField.getText();
		}

		String getUserName() {
			return userNameTextField.getText();
		}

		void setNamespace(String namespace) {
			namespaceTextField.setText(namespace);
		}

		void setPassword(String password) {
			passwordField.setText(password);
		}

		void setUserName(String userName) {
			userNameTextField.setText(userName);
		}

		/**
		 * Enables or disables the namespace label and field together; the text in the field is
		 * kept either way.
		 */
		void setNamespaceEnable(boolean bEnable) {

			namespaceLabel.setEnabled(bEnable);
			namespaceTextField.setEnabled(bEnable);

		}

	}

	/**
	 * Panel that allows the user to enter stored credential name
	 *
	 */
	private class StoredCredentialPanel extends DefaultControlPanel implements ActionListener {

		private JLabel credentialLabel;
		private JTextComponent credentialTextField;
		private JButton browseCredentialButton;

		public StoredCredentialPanel(String id) {
			super(id);

			credentialLabel = UIUtilities.createLabel(resourceProvider, "login_dialog.credentialName");
			credentialTextField = UIUtilities.createTextField(resourceProvider, "login_dialog.credentialName");
			credentialLabel.setLabelFor(credentialTextField);

			// actionPerformed reacts only when the action command equals this same resource key.
			browseCredentialButton = (JButton) UIUtilities.createButton(resourceProvider, "login_dialog.credentialBrowse");
			browseCredentialButton.addActionListener(this);

			int row = 0;

			addComponent(credentialLabel, row, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, getDefaultInsets());
			addComponent(credentialTextField, row, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, getDefaultInsets());
			addComponent(browseCredentialButton, row++, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_END, getDefaultInsets());
		}

		public void setStoredCredentialName(String credential) {
			credentialTextField.setText(credential);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("login_dialog.credentialBrowse")) {

				// Asks the host application to show its credential dialog; the request carries no
				// arguments.
				UICallbackRequest request = swingUI.newUICallbackRequest("invokeCredentialDialog", null);
				UICallbackResponse response = swingUI.invokeUICallback(request);

				// A response without a "credential" property leaves the current name unchanged; a
				// null response means no handler took the action, and that is only logged.
				if (response != null) {
					String credentialName = (String) response.getProperty("credential");
					if (credentialName != null) {
						setStoredCredentialName(credentialName);
					}
				} else {
					logger.error("Action " + request.getActionName() + " not handled by the Application");
				}
			}
		}

		public String getStoredCredentialName() {
			return credentialTextField.getText();
		}
	}

	public TM1ConnectionPanel(ExtensionObjectSwingUI swingUI) {
		super("");

		this.swingUI = swingUI;
		// The provider must be set before the inner panels are built, because their constructors
		// read it from this outer instance to create their labels and fields.
		this.resourceProvider = swingUI.getSwingResourceProvider();
		credentialSourceButtonGroup = new ButtonGroup();

		// Both buttons report to itemStateChanged. Neither is selected here, so both sub-panels
		// stay visible until a button is selected.
		inputCredentialButton = (JRadioButton) UIUtilities.createRadioButton(resourceProvider, "login_dialog.userNameAndPassword");
		inputCredentialButton.addItemListener(this);
		storedCredentialButton = (JRadioButton) UIUtilities.createRadioButton(resourceProvider, "login_dialog.storedCredential");
		storedCredentialButton.addItemListener(this);

		credentialSourceButtonGroup.add(inputCredentialButton);
		credentialSourceButtonGroup.add(storedCredentialButton);

		inputCredentialPanel = new InputCredentialPanel("");
		storedCredentialPanel = new StoredCredentialPanel("");

		// The radio buttons share row 0, and the two sub-panels take rows 1 and 2 across the full
		// width.
		addComponent(inputCredentialButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, getDefaultInsets());
		addComponent(storedCredentialButton, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, getDefaultInsets());
		addComponent(inputCredentialPanel, 1, 0, 4, 1, 0.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.LINE_START, getDefaultInsets());
		addComponent(storedCredentialPanel, 2, 0, 4, 1, 0.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.LINE_START, getDefaultInsets());

		setPreferredSize(new Dimension(500, 250));
	}

	/**
	 * Selects the source first, which shows the matching sub-panel through itemStateChanged, then
	 * copies the namespace, user name and password from the structure's attributes and sets the
	 * stored name. inputCredential must not be null, and bNeedNamespace must not be null because
	 * it is unboxed to a boolean.
	 */
	public void setCredential(CFEnum credentialSource, Boolean bNeedNamespace, Structure inputCredential, String storedCredentialName) {

		setCredentialSource(credentialSource);

		// The attribute keys "namespace", "user_name" and "password" must match the ones used by
		// whoever builds the structure.
		String namespace = (String) inputCredential.getAttributeValue("namespace");
		inputCredentialPanel.setNamespace(namespace);
		inputCredentialPanel.setNamespaceEnable(bNeedNamespace);

		String userName = (String) inputCredential.getAttributeValue("user_name");
		inputCredentialPanel.setUserName(userName);

		String password = (String) inputCredential.getAttributeValue("password");
		inputCredentialPanel.setPassword(password);

		storedCredentialPanel.setStoredCredentialName(storedCredentialName);
	}

	/**
	 * A null source, or any value other than storedCredential, selects the input button. Selecting
	 * a button that is already selected fires no item event, so panel visibility stays as it is in
	 * that case.
	 */
	private void setCredentialSource(CFEnum credentialSource) {
        if ((credentialSource != null) && (PropertyHelper.CredentialSource.storedCredential.equals(credentialSource))) {
            storedCredentialButton.setSelected(true);
        } else {
            inputCredentialButton.setSelected(true);
        }
	}

	/**
	 * Returns storedCredential only when its button is selected; otherwise it returns
	 * inputCredential, even before either button has been selected.
	 */
	public Object getCredentialSource() {
		if (storedCredentialButton.isSelected()) {
			return PropertyHelper.CredentialSource.storedCredential;
		}
		return PropertyHelper.CredentialSource.inputCredential;
	}

	public String getNamespace() {
		return inputCredentialPanel.getNamespace();
	}

	public String getUserName() {
		return inputCredentialPanel.getUserName();
	}

	public String getPassword() {
		return inputCredentialPanel.getPassword();
	}

	public String getStoredCredentialName() {
		return storedCredentialPanel.getStoredCredentialName();
	}

	/**
	 * item listener of radio buttons
	 */
	public void itemStateChanged(ItemEvent e) {
		// Deselection events are ignored because the newly selected button's own event already
		// swaps the panels.
		if (ItemEvent.SELECTED == e.getStateChange()) {
			// The item of a radio button's ItemEvent is the button itself, so it is compared
			// against the two fields.
			Object item = e.getItem();
			if (item.equals(inputCredentialButton)) { // select input credentials
				inputCredentialPanel.setVisible(true);
				storedCredentialPanel.setVisible(false);
			} else if (item.equals(storedCredentialButton)) { // select stored
																// credential
				inputCredentialPanel.setVisible(false);
				storedCredentialPanel.setVisible(true);
			}
		}
	}
}
