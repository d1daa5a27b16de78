/*
 * Fills a server combo box from a JSON server list and keeps the chosen server name as the control
 * value. setListContent merges a fresh list into the combo box instead of rebuilding it, and
 * setControlValue selects a server by name, adding it when absent. Any change to the list contents
 * outside a property set refresh resets the credential properties.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.tm1.odata.common.PropertyHelper;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.common.TM1Object.Type;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;

public class ServerChooserControl extends AbstractChooserControl {
	@Override
	protected void initContent() {
		// The servers arrive as the raw JSON string held in the extension object's
		// json_retrieved_servers property.
		String servers = (String) getSwingFeatureUI().getExtensionObject().getProperty("json_retrieved_servers");
		setListContent(servers);
	}

	@Override
	public void setListContent(String strContent) {
		List<TM1Object> newServers = JsonHelper.toServerList(strContent);
		List<TM1Object> removeServers = new ArrayList<>();
		// Items still present are taken out of newServers so they are not added twice; missing
		// ones are removed after the loop so indexes do not shift while iterating. Example: shown
		// A, B and retrieved B, C leaves B, C. An empty or unparsable list removes every item.
		for (int i = 0; i < getComboBox().getItemCount(); ++i) {
			TM1Object server = (TM1Object) getComboBox().getItemAt(i);
			if (newServers.contains(server)) {
				newServers.remove(server);
			} else {
				removeServers.add(server);
			}
		}

		for (TM1Object removeServer : removeServers) {
			getComboBox().removeItem(removeServer);
		}

		for (TM1Object newServer : newServers) {
			getComboBox().addItem(newServer);
		}
	}

	@Override
	public Object getControlValue() {
		return getSelectedServer();
	}

	@Override
	public void setControlValue(Object value) {
		if (value != null) {
			if (value instanceof String) {
				 String serverName = (String) value;
				String oldServerName = getSelectedServer();

				// A null current selection never equals the new name, so the first String value
				// always selects and notifies.
				if (!serverName.equals(oldServerName)) {
					setSelectedServer(serverName);

					// notify listeners
					notifyControlValueChanged();
				}
			} else {
				logger.error("Invalid value type for server chooser.");
			}
		}
	}

	private void setSelectedServer(String serverName) {
		if (serverName == null || serverName.isEmpty()) {
			return;
		}

		boolean bIncluded = false;
		for (int i = 0; i < getComboBox().getItemCount(); ++i) {
			TM1Object server = (TM1Object) getComboBox().getItemAt(i);
			if (serverName.equals(server.getName())) {
				bIncluded = true;
			}
		}

		if (!bIncluded) {
			// A name absent from the list, such as one not in the retrieved JSON, is added so it
			// can still be selected.
			getComboBox().addItem(TM1Object.newObject(Type.SERVER, serverName));
		}

		// A fresh TM1Object is passed, so the combo box must match it to the listed item by
		// equals.
		getComboBox().setSelectedItem(TM1Object.newObject(Type.SERVER, serverName));
	}

	private String getSelectedServer() {
		Object selectedItem = getComboBox().getSelectedItem();

		if (selectedItem != null && selectedItem instanceof TM1Object) {
			return ((TM1Object) selectedItem).getName();
		} else {
			return null;
		}
	}

	/**
	 * Clears the credential when the contents change outside a property set refresh.
	 * @param e the data change event.
	 */
	@Override
	public void contentsChanged(ListDataEvent e) {
		super.contentsChanged(e);

		// credential clear
		if (!getSwingFeatureUI().getControlManager().isInPropertySetRefresh()) {
			getSwingFeatureUI().setControlValue("credential_source", PropertyHelper.CredentialSource.inputCredential);
			List<Object> values = new ArrayList<>();
			values.add("");
			values.add("");
			values.add("");
			// Three empty strings fill the structure built from the credential property's
			// descriptor.
			Structure emptyCredential = PropertyHelper.newStructureProperty(getPropertyDescriptor(getPeerConst("credential")), values);
			getSwingFeatureUI().setControlValue(getPeerConst("credential"), emptyCredential);

			getSwingFeatureUI().setControlValue("stored_credential_name", "");
		}
	}
}
