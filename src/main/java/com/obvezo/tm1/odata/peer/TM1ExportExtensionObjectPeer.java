package com.obvezo.tm1.odata.peer;

/**
 * TM1 export extension object peer.
 */
public class TM1ExportExtensionObjectPeer extends TM1ExtensionObjectPeer {


	/**
	 * The peer id that marks this peer as the exporter.
	 */
	@Override
    public String getPeerId() {
        return "tm1Exporter";
    }

    /**
     * Check if the mapping of fields to dimensions is valid.
     * Every mapping is currently accepted.
     * 
     * @param jRetrievedDimensions : mapped JSON objects
     * @param fieldMapping : original field mappings
     * @return always true
     */
    public boolean isValidFieldToDimensionMapping(Object jRetrievedDimensions,
    		Object fieldMapping) {
    	// Both arguments are ignored, so any value, including null, passes.
    	return true;
    }

     /**
     * Check if the mapping of fields to measure elements is valid.
     * Every mapping is currently accepted.
     * 
     * @param jRetrievedMeasureElements : mapped JSON objects
     * @param fieldMapping : original field mappings
     * @return always true
     */
    public boolean isValidFieldToElementMapping(Object jRetrievedMeasureElements,
            Object fieldMapping) {
    	// Both arguments are ignored, so any value, including null, passes.
    	return true;
    }
}
