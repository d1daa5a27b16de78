/*
 * Stores a data model as JSON together with a key made of the admin host, server name, cube, view
 * and single selected column, and turns that model into field-adding operations.
 * generateDataModelWithKey writes the wrapper. needUpdateDataModel builds the same key from the
 * current properties and compares it with the stored key. getDataModelString takes the model back
 * out, and toDataModelOperations maps each field to an AddFieldImpl. Every method is static and
 * uses the one shared mapper.
 */
package com.obvezo.tm1.odata.peer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Operate json string of the following format.
 * {
 * 	 "data_model_key": ["admin_host", "server_name", "cube_name", "view_name", "selected_measures"],
 *   "data_model": [data_model_fileds]
 * }
 * "data_model_key" used to check if the data model need be updated.
 * "selected_measures" is empty, while more than one item or no item is selected.
 */
public class JsonHelper {
    private static final Logger logger = Logger.getLogger(JsonHelper.class);

    /**
     * One mapper serves every method here, and nothing in this class changes its configuration.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    
    private static final String DATA_MODEL = "data_model";
    private static final String KEY = "data_model_key";
    
    /**
     * Parse data model from dataModelWithKey string.
     * @param dataModelWithKey original data is as following, 
     * {
     * 	 "data_model_key": ["admin_host", "server_name", "cube_name", "view_name", "selected_measures"],
     *   "data_model": [data_model_fileds]
     * }
     * @return data model
     */
    public static String getDataModelString(String dataModelWithKey) {
    	// Returns null both when the text is not valid JSON and when it has no data_model member,
    	// so callers cannot tell the two cases apart.
    	try {
    		JsonNode jDataModelWithKey = mapper.readTree(dataModelWithKey);
    		JsonNode jDataModel = jDataModelWithKey.get(DATA_MODEL);
    		if (jDataModel == null) {
    			return null;
    		} else {
    			return jDataModel.toString();
    		}
    	} catch (IOException e) {
    		logger.error("Failed to parse the string " + dataModelWithKey, e);
    		return null;
    	}
    }
    
    /**
     * Generate new string which constains data model key, for editing the data model changed.
     * @param peer TM1ExtensionObjectPeer
     * @param properties request parameters
     * @param dataModel original data model string
     * @return new string
     */
    public static String generateDataModelWithKey(TM1ExtensionObjectPeer peer, Properties properties, 
    		String dataModel) {
    	// The wrapper is created before the try block, so something is always returned. If parsing
    	// dataModel fails, the result holds the key but no data_model, and getDataModelString then
    	// returns null for it.
    	ObjectNode jDataModelWithKey = mapper.createObjectNode();
    	try {
    		ArrayNode jKey = jDataModelWithKey.putArray(KEY);
    		
    		//Admin server name
    		String adminHost = (String)properties.getProperty(peer.getPeerConst("admin_host"));
    		//TM1 server name
        	String serverName = (String)properties.getProperty(peer.getPeerConst("server_name"));
        	//cube name
        	Structure structureCubeView = (Structure)properties.getProperty(peer.getPeerConst("selected_view"));
        	// selected_view must be present. A missing one raises NullPointerException, and the
        	// IOException handler does not catch it.
        	String cubeName = (String)structureCubeView.getAttributeValue("cube_name");
        	//view name
        	String viewName = (String)structureCubeView.getAttributeValue("view_name");
        	//selected measured
        	String columnName = null;
        	@SuppressWarnings("unchecked")
			List<String> columns = (List<String>)properties.getProperty(peer.getPeerConst("selected_columns"));
        	// Only a single selection becomes part of the key. For example, ["Sales"] gives
        	// "Sales", while null, [] or ["Sales","Cost"] give "".
        	if (columns != null && columns.size() == 1) {
        		columnName = columns.get(0);
        	} else {
        		columnName = "";
        	}
        	
        	// The order of the key entries must match the order used in needUpdateDataModel,
        	// because the two arrays are compared position by position.
        	jKey.add(adminHost)
        	.add(serverName)
        	.add(cubeName)
        	.add(viewName)
        	.add(columnName);
        	// The model is parsed rather than stored as a string, so it nests as JSON and not as
        	// escaped text.
        	JsonNode jDataModel = mapper.readTree(dataModel);
        	jDataModelWithKey.put(DATA_MODEL, jDataModel);
    	} catch (IOException e) {
    		logger.error("Failed to generate data model", e);
    	}
    	return jDataModelWithKey.toString();
    } 
    
    /**
     * Check if need update the data model.
     * @param peer TM1ExtensionObjectPeer
     * @param properties request parameters
     * @param dataModelWithKey data model string with key.
     */
    public static boolean needUpdateDataModel(TM1ExtensionObjectPeer peer, Properties properties, 
    		String dataModelWithKey) {
    	try {
    		// No stored model means nothing is cached, so an update is always needed.
    		if (dataModelWithKey == null || dataModelWithKey.isEmpty()) {
    			return true;
    		}
    		
    		ArrayNode jNewKey = mapper.createArrayNode();
    		
    		//Admin server name
    		String adminHost = (String)properties.getProperty(peer.getPeerConst("admin_host"));
    		//TM1 server name
        	String serverName = (String)properties.getProperty(peer.getPeerConst("server_name"));
        	//cube name
        	Structure structureCubeView = (Structure)properties.getProperty(peer.getPeerConst("selected_view"));
        	String cubeName = (String)structureCubeView.getAttributeValue("cube_name");
        	//view name
        	String viewName = (String)structureCubeView.getAttributeValue("view_name");
        	//selected measured
        	String columnName = null;
        	@SuppressWarnings("unchecked")
			List<String> columns = (List<String>)properties.getProperty(peer.getPeerConst("selected_columns"));
        	// This must pick the column exactly as generateDataModelWithKey does, or an unchanged
        	// selection would look different and force an update.
        	if (columns != null && columns.size() == 1) {
        		columnName = columns.get(0);
        	} else {
        		columnName = "";
        	}
        	
        	jNewKey.add(adminHost)
        	.add(serverName)
        	.add(cubeName)
        	.add(viewName)
        	.add(columnName);
        	
        	JsonNode jDataModelWithKey = mapper.readTree(dataModelWithKey);
        	JsonNode jCurKey = jDataModelWithKey.get(KEY);
        	// JsonNode equality compares the whole structure. A stored wrapper without a key gives
        	// a null jCurKey, which never equals the new array, so the model is updated.
        	if (jNewKey.equals(jCurKey) == false) {
        		return true;
        	} else {
        		return false;
        	}
    	} catch (IOException e) {
    		logger.error("Failed to parse the data model string " + dataModelWithKey, e);
    		// A stored string that cannot be parsed is reported as up to date, so the caller keeps
    		// it instead of fetching again.
    		return false;
    	}
    }
    
    /**
     * Expects a JSON array of objects whose name, storage and measure members are text. A missing
     * member gives a null that later fails with NullPointerException, which these handlers do not
     * catch.
     */
    public static List<DataModelOperation> toDataModelOperations(String dataModel) {
        List<DataModelOperation> operations = new ArrayList<DataModelOperation>();
        try {
        	JsonNode jNode = mapper.readTree(dataModel);
        	
        	// On an array, elements() walks its items in order. On an object it walks the member
        	// values instead.
        	for (Iterator<JsonNode> itField = jNode.elements(); itField.hasNext();){
        		JsonNode jField = itField.next();
        		
        		String name = jField.get("name").textValue();
        		String storage = jField.get("storage").textValue();
        		String measure = jField.get("measure").textValue();
        		
        		operations.add(addField(name, storage, measure));
        	}
        } catch (JsonProcessingException e) {
        	// A parse failure is logged and the list collected so far is returned. Because
        	// readTree fails before any field is read, that list is empty.
        	logger.error("Failed to parse the data model.", e);
        } catch (IOException e) {
        	logger.error("Failed to parse the data model.", e);
        }
        
        return operations;
    }
    
    /**
     * Each field is created with the input role, whatever its storage or measure.
     */
    private static DataModelOperation addField(String name, String storage, String measure) {
    	
    	FieldBase fieldBase = new FieldBase();
    	StorageType storageType = getStorageType(storage);
        MeasurementType measureType = getMeasureType(measure);
        
        fieldBase.setStorageType(storageType);
        fieldBase.setMeasurementType(measureType);
        fieldBase.setRoleType(RoleType.input);
        
    	return new AddFieldImpl(name, fieldBase);
    }
    
    private static MeasurementType getMeasureType(String measure) {
        // Matching is exact and case-sensitive. "Continuous" matches no branch and falls through
        // to unknown.
        if (measure.equals("continuous")) {
            return MeasurementType.continuous;
        } else if (measure.equals("discrete")) {
            return MeasurementType.discrete;
        } else if (measure.equals("flag")) {
            return MeasurementType.flag;
        } else if (measure.equals("nominal")) {
            return MeasurementType.nominal;
        } else if (measure.equals("ordinal")) {
            return MeasurementType.ordinal;
        } else if (measure.equals("typeless")) {
            return MeasurementType.typeless;
        } else {
            return MeasurementType.unknown;
        }
    }

    /**
     * Transform String type storageName to StorageType
     * @param storageName :storage type as StorageType.toString() returned
     * @return :StorageType enum object
     */
    private static StorageType getStorageType(String storageName) {
        // Unlike the measure mapping, an unrecognised storage name has no unknown case. For
        // example, "double" becomes string.
        if (storageName.equals("string")) {
            return StorageType.string;
        } else if (storageName.equals("integer")) {
            return StorageType.integer;
        } else if (storageName.equals("real")) {
            return StorageType.real;
        } else if (storageName.equals("time")) {
            return StorageType.time;
        } else if (storageName.equals("date")) {
            return StorageType.date;
        } else if (storageName.equals("timestamp")) {
            return StorageType.timestamp;
        } else {
            return StorageType.string; 
        }
    }
}
