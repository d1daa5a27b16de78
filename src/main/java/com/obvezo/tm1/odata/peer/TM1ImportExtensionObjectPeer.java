/*
 * Import peer that gets the output data model, either from a cached JSON model or from a fresh
 * server fetch, and turns it into data model operations. getDataModelString first checks the
 * required properties. It then either asks the shared interactor for the model and caches it, with
 * a key, in json_retrieved_data_model, or reads the cached copy when no update is needed.
 * getDataModelOperations calls it without forcing and converts only a non-empty result.
 */
package com.obvezo.tm1.odata.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.tm1.odata.common.PropertyHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TM1ImportExtensionObjectPeer extends TM1ExtensionObjectPeer implements OutputDataModelProvider {
	private static final Logger logger = Logger.getLogger(TM1ImportExtensionObjectPeer.class);

	@Override
	public String getPeerId() {
		// Prefix for every peer constant, for example tm1Importer.admin_host.
		return "tm1Importer";
	}
	
	public List<DataModelOperation> getDataModelOperations(DataModel modelIn,
			Properties properties) throws PaswDataModelException {
	
		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();
		String dataModel = getDataModelString(properties, false);
		// A null or empty model gives an empty operation list rather than an exception.
		if (dataModel != null && dataModel.length() > 0)
		{
			generateDataModelOperation(operations, dataModel);
		}
		
		return operations;
	}
	
	/**
	 * bForce is unboxed, so passing null throws. Passing true skips the staleness check and always
	 * fetches.
	 */
	public String getDataModelString(Properties properties, Boolean bForce) throws PaswDataModelException {
		
		String dataModel = "";
		// Runs before any fetch or cache read, so invalid settings throw even when a cached model
		// exists.
		checkRequiredProperties(properties);
		if (bForce || needUpdateDataModel(properties))
		{
			dataModel = getInteractor().getDataModel(properties);			
			// A null or empty fetch leaves the cache untouched and is returned as it is.
			if (dataModel != null && !dataModel.isEmpty())
			{
				updateDataModel(properties, dataModel);
			}
		}
		else
		{
			String dataModelWithKey = (String)properties.getProperty("json_retrieved_data_model");
			// Takes the bare model string out of the keyed cached value.
			dataModel = JsonHelper.getDataModelString(dataModelWithKey);
		}
		
		return dataModel;
	}
	
	private boolean needUpdateDataModel(Properties properties)
	{
		String dataModelWithKey = (String)properties.getProperty("json_retrieved_data_model");
		// JsonHelper decides from this peer, the current properties and the cached keyed string
		// whether a fresh fetch is needed.
		return JsonHelper.needUpdateDataModel(this, properties, dataModelWithKey);		
	}
	
	private void updateDataModel(Properties properties, String dataModel)
	{
		String dataModelWithKey = JsonHelper.generateDataModelWithKey(this, properties, dataModel);
		// The cache is stored on the feature, not in the properties passed in.
		getFeature().setProperty("json_retrieved_data_model", dataModelWithKey);
	}
	
	private void generateDataModelOperation(List<DataModelOperation> operations, String dataModel)
	{
		List<DataModelOperation> dataModelOperations = JsonHelper.toDataModelOperations(dataModel);

		for(DataModelOperation operation : dataModelOperations ) {
			operations.add(operation);
		}
	}
	
	/**
	 * Checks host, server, credential, view and selected columns in that order. The first failure
	 * throws with its localized message.
	 */
	private void checkRequiredProperties(Properties properties) throws PaswDataModelException {
		
		if (!PropertyHelper.isValidAdminHost(properties.getProperty(getPeerConst("admin_host"))))
		{
			throw new PaswDataModelException(getResourceProvider().getString("empty_url.LABEL"));
		}
		if (!PropertyHelper.isValidServerName(properties.getProperty(getPeerConst("server_name"))))
		{
			throw new PaswDataModelException(getResourceProvider().getString("empty_server.LABEL"));
		}

		if (!PropertyHelper.isValidCredential(properties.getProperty("credential_source"), 
				properties.getProperty(getPeerConst("credential")), 
				properties.getProperty("stored_credential_name")))
		{
			throw new PaswDataModelException(getResourceProvider().getString("empty_credential.LABEL"));
		}

		if (!PropertyHelper.isValidSelectedView(properties.getProperty(getPeerConst("selected_view"))))
		{
			throw new PaswDataModelException(getResourceProvider().getString("empty_view.LABEL"));
		}
		if (!PropertyHelper.isValidSelectedColumns(properties.getProperty(getPeerConst("selected_columns"))))
		{
			throw new PaswDataModelException(getResourceProvider().getString("one_column_required.LABEL"));
		}
	}	
}
