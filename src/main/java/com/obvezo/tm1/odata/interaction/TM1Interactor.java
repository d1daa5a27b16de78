package com.obvezo.tm1.odata.interaction;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.manager.ModuleDescriptor;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.tm1.odata.common.CredentialException;
import com.obvezo.tm1.odata.common.ErrorHelper;
import com.obvezo.tm1.odata.common.PropertyHelper;
import com.obvezo.tm1.odata.peer.TM1ExtensionObjectPeer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wraps the framework Interactor for TM1 requests. Public request methods are synchronized, so one
 * request runs at a time, and each reports begin plus failed or end to the registered listeners.
 * The interactor is created on first use.
 */
public class TM1Interactor implements InteractorListener {

    private static Logger logger = Logger.getLogger(TM1Interactor.class);

    /**
     * Milliseconds per poll; with 30 polls the wait for a backend error message is about 3 seconds
     * at most.
     */
    private static final int sleepTime = 100;

    // interactor name
    private static final String INTERACTOR_ID = "tm1Interactor";

    // list servers on admin_host
    public static final String REQ_LIST_SERVERS = "listServers";

    // judge if the administration server is in namespace mode
    public static final String REQ_NEED_NAMESPACE = "needNamespace";

    // login user
    public static final String REQ_LOGIN = "login";

    //list all cube views that user can access on admin_host
    public static final String REQ_LIST_CUBE_VIEWS = "listCubeViews";

    // list all dimensions used by a view
    public static final String REQ_LIST_VIEW_DIMENSIONS = "listViewDimensions";

    // list all dimensions of a cube
    public static final String REQ_LIST_CUBE_DIMENSIONS = "listCubeDimensions";

    // list elements of a dimension
    public static final String REQ_LIST_DIM_ELEMENTS = "listDimensionElements";

    // get data model from TM1
    public static final String REQ_GET_DATA_MODEL = "getDataModel";

    private Interactor interactor;
    private Feature feature;
    private TM1ExtensionObjectPeer extensionPeer;

    // resource provider for this module
    private ResourceProvider moduleResourceProvider;

    // all request listeners
    private List<InteractionListener> interactionListeners;

    // error message string
    private volatile String errorMessage;

    public TM1Interactor(Feature feature) {
        this.feature = feature;
        this.extensionPeer = (TM1ExtensionObjectPeer)feature.getExtensionObjectPeer();
        this.interactionListeners = new ArrayList<>();
    }

    @Override
    public void onInteractorEvent(InteractorEvent event) {
        switch (event.getEventType()) {

        // A received message is treated as an error reply. Setting errorMessage ends the wait loop
        // in request().
        case messageReceived:
            try {
                String replyContent = new String(event.getMessage(),"UTF-8");
                errorMessage = ErrorHelper.getErrorMessage(getModuleResourceProvider(),replyContent);
            } catch (UnsupportedEncodingException e) {
                 // Empty rather than null, so the wait loop in request() still stops.
                 errorMessage = "";
                logger.error("Error to convert error message to string.");
            }
            logger.info("Receive error message from backend. " + errorMessage);
            break;

        default:
            break;

        }
    }

    /**
     * Add the listener object.
     * @param listener : the listener object
     */
    public void addRequestListener(InteractionListener listener) {
        this.interactionListeners.add(listener);
    }

    /**
     * Remove the listener object.
     * @param listener : the listener object
     */
    public void removeRequestListener(InteractionListener listener) {
        this.interactionListeners.remove(listener);
    }

    /**
     * Generate request properties
     * @param request : string
     * @param srcProperties : properties
     * @param data : string
     * @return : Properties
     * Throw CredentialException to raise connection exception.
     */
    private Properties generateRequestProperties(String request, Properties srcProperties, String data) throws CredentialException {

        // Each request needs everything the earlier ones need: admin_host, then server_name, then
        // credential, then the view or cube. Returns null when a required value is missing, and
        // request() reports that as failed.
        DefaultProperties reqProperties = new DefaultProperties();

        // add administration host
        String adminHost = (String)srcProperties.getProperty(this.extensionPeer.getPeerConst("admin_host"));
        if (!PropertyHelper.isValidAdminHost(adminHost)) {
            return null;
        }
        reqProperties.addProperty("admin_host", adminHost);

        // listServers needs only the administration host.
        if (request.equals(TM1Interactor.REQ_LIST_SERVERS)) {
            return reqProperties;
        }

        // add server name
        String serverName = (String)srcProperties.getProperty(this.extensionPeer.getPeerConst("server_name"));
        if (serverName == null || serverName.isEmpty()) {
            return null;
        }
        reqProperties.addProperty("server_name", serverName);

        // needNamespace needs the host and the server name but no credential.
        if (request.equals(TM1Interactor.REQ_NEED_NAMESPACE)) {
            return reqProperties;
        }

        // add credential
        Structure credential = this.extensionPeer.generateCredential(srcProperties);
        if (PropertyHelper.isValidInputCredential(credential)) {
            reqProperties.addProperty("credential", credential);
        } else {
            return null;
        }

        if (request.equals(TM1Interactor.REQ_LOGIN)) {
            return reqProperties;
        }

        // listCubeViews adds nothing beyond host, server and credential, and falls through to the
        // end.
        if (request.equals(TM1Interactor.REQ_LIST_VIEW_DIMENSIONS) ||
                request.equals(TM1Interactor.REQ_GET_DATA_MODEL)) {

            // add selected view
            Structure selectedView = (Structure)srcProperties.getProperty(this.extensionPeer.getPeerConst("selected_view"));
            if (PropertyHelper.isValidSelectedView(selectedView)) {
                reqProperties.addProperty("cube_name", selectedView.getAttributeValue("cube_name"));
                reqProperties.addProperty("view_name", selectedView.getAttributeValue("view_name"));
            } else {
                return null;
            }
        }

        if (request.equals(TM1Interactor.REQ_GET_DATA_MODEL)) {

        	// The three selection lists are passed on as read, without a null or empty check.
        	@SuppressWarnings("unchecked")
            List<String> selectedColumns = (List<String>)srcProperties.getProperty(this.extensionPeer.getPeerConst("selected_columns"));
        	
        	@SuppressWarnings("unchecked")
            List<String> selectedRows = (List<String>)srcProperties.getProperty(this.extensionPeer.getPeerConst("selected_rows"));
        	
        	@SuppressWarnings("unchecked")
            List<String> selectedTitles = (List<String>)srcProperties.getProperty(this.extensionPeer.getPeerConst("selected_titles"));
            
            reqProperties.addProperty("selected_columns", selectedColumns);
            reqProperties.addProperty("selected_rows", selectedRows);
            reqProperties.addProperty("selected_titles", selectedTitles);
        }

        if (request.equals(TM1Interactor.REQ_LIST_CUBE_DIMENSIONS) ||
                request.equals(TM1Interactor.REQ_LIST_DIM_ELEMENTS)) {

            String selectedCube = (String)srcProperties.getProperty(this.extensionPeer.getPeerConst("selected_cube"));
            if (selectedCube != null && !selectedCube.isEmpty()) {
                reqProperties.addProperty("cube_name", selectedCube);
            } else {
                return null;
            }
        }

        // For other requests data is "" and is not added.
        if (request.equals(TM1Interactor.REQ_LIST_DIM_ELEMENTS)) {
            reqProperties.addProperty("dimension_name", data);
        }

        logger.debug("The properties of " + request + " are " + reqProperties.propertyNames());
        return reqProperties;
    }

    public synchronized String listServers(Properties properties) {
        return request(REQ_LIST_SERVERS, properties, "");
    }

    public synchronized boolean needNamespace(Properties properties) {
        String response = request(REQ_NEED_NAMESPACE, properties, "");
        // Any other reply, including "" after a failure, gives false.
        if (response.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean login(Properties properties) {
        String response = request(REQ_LOGIN, properties, "");
        // Any other reply, including "" after a failure, gives false.
        if (response.equals("success")) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized String listCubeViews(Properties properties) {
        return request(REQ_LIST_CUBE_VIEWS, properties, "");
    }

    public synchronized String listViewDimensions(Properties properties) {
        return request(REQ_LIST_VIEW_DIMENSIONS, properties, "");
    }

    public synchronized String listCubeDimensions(Properties properties) {
        return request(REQ_LIST_CUBE_DIMENSIONS, properties, "");
    }

    public synchronized String listDimensionElements(Properties properties, String dimensionName) {
        return request(REQ_LIST_DIM_ELEMENTS, properties, dimensionName);
    }

    public synchronized String getDataModel(Properties properties) throws PaswDataModelException {
        String response = request(REQ_GET_DATA_MODEL, properties, "");
        // Throws only when there is an error message. An empty reply with no message is returned
        // as "".
        if ((response == null || response.isEmpty()) && errorMessage != null && !errorMessage.isEmpty()) {
            throw new PaswDataModelException(errorMessage);
        }
        return response;
    }

    /**
     * Call this method when deleting TM1Interactor object.
     */
    public void dispose() {
        // Errors while disposing are ignored. The field is cleared so the next request creates a
        // new interactor.
        if (interactor != null) {
            try {
                interactor.disposeInteractor();
            } catch (PaswException e1) {
            } catch (IOException e1) {
            }
            interactor = null;
        }
    }

    /**
     * Send request and wait for the response.
     * @param requestName represent different requests. One of above REQ_**** variables.
     * @param srcProperties request related properties and those should added as properties.
     * @param data used to some properties which are unknown.
     * @return the return response if it is not empty. Else empty string while an error occured.
     */
    private String request(String requestName,Properties srcProperties,String data) {

        fireRequestEvent(requestName, InteractionEvent.EventType.begin, null);
        String result = "";

        try {
            Properties reqProperties = this.generateRequestProperties(requestName, srcProperties, data);
            if (reqProperties == null) {
                fireRequestEvent(requestName, InteractionEvent.EventType.failed, null);
                return result;
            }

            // Cleared before sending so the wait loop reacts only to a message for this request.
            // getInteractor() may set it again on an IOException or a PaswException, and that
            // message goes with the failed event.
            errorMessage = null;
            if(this.getInteractor() == null) {
                fireRequestEvent(requestName, InteractionEvent.EventType.failed, errorMessage);
                return result;
            }

            // send request
            byte[] replyContent = this.getInteractor().request(requestName ,reqProperties, data.getBytes("UTF-8"));
            // An empty reply is taken as failure. The backend's error text arrives separately
            // through onInteractorEvent.
            if (replyContent == null || replyContent.length == 0) {
                logger.info("request failed " + requestName + ". wait for error message.");

                // wait for error message if failed to send request
                for(int i = 0; i < 30; ++i) {
                    if (errorMessage != null) {
                        break;
                    }
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        // An interrupt stops the wait early; the request then fails with whatever
                        // message is set.
                        break;
                    }
                }
            } else {
                // Success! Convert result to string
                result = new String(replyContent, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        	errorMessage = e.getMessage();
        } catch (PaswException e) {
        	errorMessage = e.getMessage();
        } catch (IOException e) {
        	errorMessage = e.getMessage();
        } catch (CredentialException e) {
            errorMessage = e.getLocalizedMessage();
        }
        // Any empty result, whether from an error or from an empty reply, is reported as failed.
        if (result.equals("")) {
            logger.info("request failed " + requestName + " " + errorMessage);
            fireRequestEvent(requestName, InteractionEvent.EventType.failed, errorMessage);
        } else {
            fireRequestEvent(requestName, InteractionEvent.EventType.end, null);
        }
        return result;
    }

    /**
     * Return interactor object. If the interactor is null then create it.
     */
    private Interactor getInteractor() {
        // A PaswException or an IOException records its message. Both leave the interactor null,
        // so the next call tries again.
        if(this.interactor == null){
            this.interactor = this.feature.newInteractor(INTERACTOR_ID, this);
            try {
                this.interactor.initInteractor();
            } catch (PaswException e) {
                errorMessage = e.getMessage();
                this.interactor = null;
            } catch (IOException e) {
            	errorMessage = e.getMessage();
                this.interactor = null;
            }
        }
        return this.interactor;
    }

    /**
     * Fire process event to all listeners
     * @param requestName : request name
     * @param type : the event type
     * @param message : message String
     */
    private void fireRequestEvent(String requestName, InteractionEvent.EventType type,
    		String message) {

        InteractionEvent event = new InteractionEvent(requestName,type,message);
        // Listeners run on the requesting thread, in the order they were added.
        for(InteractionListener listener : this.interactionListeners) {
            listener.onInteractionEvent(event);
        }
    }

    /**
     * Return ResourceProvider for this module.
     * @return resource provider
     */
    private ResourceProvider getModuleResourceProvider() {
        if(this.moduleResourceProvider == null) {
            // Created once and then cached.
            this.moduleResourceProvider = getModuleDescriptor().newResourceProvider(this.feature.getSession());
        }
        return this.moduleResourceProvider;
    }

    /**
     * Return the module descriptor.
     * @return : module descriptor
     */
    private ModuleDescriptor getModuleDescriptor() {
        // Calls getInteractor(), so this may create the interactor as a side effect.
        return ((FrameworkApplicationSupportImpl)this.feature.getSession().getApplication().getFrameworkApplicationSupport()).getExtensionManager().getModuleDescriptor(getInteractor().getModuleID());
    }

}
