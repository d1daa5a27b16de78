package com.obvezo.tm1.odata.ui.peer;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.tm1.odata.common.PropertyHelper;
import com.obvezo.tm1.odata.interaction.InteractionEvent;
import com.obvezo.tm1.odata.interaction.InteractionListener;
import com.obvezo.tm1.odata.interaction.TM1Interactor;
import com.obvezo.tm1.odata.peer.TM1ExtensionObjectPeer;
import com.obvezo.tm1.odata.ui.common.HelpListener;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.tm1.odata.ui.control.CredentialControl;
import com.obvezo.tm1.odata.ui.dialog.OptionDialog;
import com.obvezo.tm1.odata.ui.panel.TM1ConnectionPanel;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * <b>User Interface Peer for Cognos TM1 extension object.</b>
 */
public abstract class TM1UserInterfacePeer implements ExtensionObjectSwingUIPeer, InteractionListener, PropertySetListener {
    private final static String ACTION_REFRESH = "refresh";
    private final static String ACTION_PREVIEW = "preview";
    private final static String ACTION_HELP = "help";
    private final static String ACTION_CONNECT = "connect";
    private final static String ACTION_LOGIN = "login";
    private final static String ACTION_RETRIEVE_CUBE_VIEWS = "retrieveCubeViews";
    private final static String UI_CALLBACK_PREVIEW_TABLE = "previewTable";
    private final static String LABEL_REQUEST_ERROR_TITLE = "request_error_title";
    private final static String EMPTY_URL = "empty_url";
    private final static String APP_MODELER = "modeler";

    /**
     * The swing UI.
     */
    protected ExtensionObjectSwingUI swingUI;
    /**
     * The extension object swing ui context.
     */
    private ExtensionObjectSwingUIContext uiContext;
    /**
     * The extension object peer.
     */
    private TM1ExtensionObjectPeer extensionObjectPeer;
    /**
     * The TM1 Interactor.
     */
    private TM1Interactor interactor;

    /**
     * Gets the Property Descriptor for a property, provided its name.
     *
     * @param propertyName The property name.
     * @return The Property Descriptor from the extension object peer.
     */
    public PropertyDescriptor getPropertyDescriptor(String propertyName) {
        return extensionObjectPeer.getPropertyDescriptor(propertyName);
    }

    /**
     * This method is called by the framework when the UI is initializing. The
     * implementation can set the properties and execute any code required during
     * initialization.
     *
     * @param extensionSwingUI The swing UI.
     * @param props   The properties.
     * @param swingUIContext initial context
     */
    @Override
    public void initSwingUI(ExtensionObjectSwingUI extensionSwingUI, Properties props,
            ExtensionObjectSwingUIContext swingUIContext) {
        // Fields are set before the listeners are registered, so callbacks always find them.
        this.swingUI = extensionSwingUI;
        uiContext = swingUIContext;
        extensionObjectPeer = (TM1ExtensionObjectPeer) extensionSwingUI.getExtensionObject().getExtensionObjectPeer();
        // Each UI gets its own interactor, whose begin, end and failed events arrive in
        // onInteractionEvent.
        interactor = extensionObjectPeer.newInteractor();
        interactor.addRequestListener(this);
        ((FeatureImpl)extensionSwingUI.getExtensionObject()).addPropertySetListener(this);
    }

    /**
     * A method called by the framework when the UI is being disposed.
     */
    @Override
    public void disposeSwingUI() {
        // Undoes both registrations made in initSwingUI.
        getInteractor().removeRequestListener(this);
        ((FeatureImpl)swingUI.getExtensionObject()).removePropertySetListener(this);
    }

    @Override
    public void propertySetChanged(PropertySetEvent event) {
    }

    /**
     * Handles control adjusting events.
     *
     * @param event The event.
     */
    @Override
    public void onSwingUIEvent(SwingUIEvent event) {
        // Changes made while the control manager is in a reset refresh start no requests.
        if (getSwingFeatureUI().getControlManager().isInResetRefresh()) {
            return;
        }
        SwingUIEvent.EventType type = event.getEventType();
        if (type == SwingUIEvent.EventType.controlValueChanged) {
            String propertyName = (String) event.getEventData();

            // admin_host and credential carry the peer prefix; stored_credential_name is matched
            // as a bare name, the same way handleLogin writes it.
            if (propertyName.equals(getPeerConst("admin_host"))) {
                // Ask for the servers off the event thread
                new Thread() {
                    public void run() {
                        handleConnect();
                    }
                }.start();
            } else if (propertyName.equals(getPeerConst("credential")) ||
                    propertyName.equals("stored_credential_name")) {
                // Ask for the cube views off the event thread
                new Thread() {
                    public void run() {
                        retrieveCubeViews();
                    }
                }.start();
            }
        }
    }

    /**
     * TM1 interactor.
     *
     * @return TM1 interactor.
     */
    public TM1Interactor getInteractor() {
        return interactor;
    }

    /**
     * Handles refresh.
     *
     * @return true if successful, false otherwise.
     */
    protected boolean handleRefresh() {
        // Stops at the first failure. retrieveCubeViews always returns true, so refresh fails only
        // when no servers come back.
        if (!handleConnect()) {
            return false;
        }
        if (!retrieveCubeViews()) {
        		return false;
        		}
        return true;
    }

    /**
     * Handles preview.
     */
    private void handlePreview() {
        UICallbackRequest request = swingUI.newUICallbackRequest(UI_CALLBACK_PREVIEW_TABLE, null);
        // A null result means the application did not handle the preview callback; this is only
        // logged.
        if (swingUI.invokeUICallback(request) == null) {
            Logger.getLogger(getClass()).error("Action " + request.getActionName() + " not handled by the Application");
        }
    }

    private boolean isModeler() {
        Application app = uiContext.getUISession().getApplication();
        return app.getInternalName().equals(APP_MODELER);
    }

    private void handleHelp() {
        // The framework's own help handler goes first. Tab-based help is used only when it
        // declines and the host is the modeler.
        if (getFrameworkSupport().helpRequested(swingUI)) {
           return;
        }

        if (isModeler()) {
            handleModelerHelp();
        }
    }
  
    private void handleModelerHelp() {
        JTabbedPane tabbedPane = swingUI.getJTabbedPane();
        String helpLink = "";
        
        // Tabs are matched by class name string, so those panel classes are not needed at compile
        // time. Any other tab gives no help.
        Component selectedTab = tabbedPane.getSelectedComponent();
        if (selectedTab.getClass().
                getName().equals("com.spss.clementine.ui.panel.FilterPanel")) {
            helpLink = "shared_filter";
        } else if (selectedTab.getClass().
                getName().equals("com.spss.clementine.ui.panel.TypePanel")) {
            helpLink = "shared_type";
        } else if (selectedTab.getClass().
                getName().equals("com.spss.clementine.ui.panel.PublishPanel")) {
            helpLink = "solutionpublisher/exportnode_publishtab";
        }

        if (!helpLink.equals("")) {
            // For example, "shared_filter" becomes "[nativeHelp]shared_filter".
            helpLink = "[nativeHelp]" + helpLink;
            String id = swingUI.getExtensionObject().getExtensionID();
            getFrameworkSupport().doHelp(id, helpLink);
        }
    }

    /**
     * Handle Connect.
     *
     * @return true, if successful.
     */
    private boolean handleConnect() {
        // Blocking server call, so callers run it on worker threads. True means a non-empty list
        // came back; the control itself is updated later on the event thread.
        final String servers = getInteractor().listServers(swingUI.getControlValues());
        if (servers != null && !servers.isEmpty()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    swingUI.getPropertyControl("json_retrieved_servers").setControlValue(servers);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Handle login.
     */
    protected void handleLogin() {
        final TM1ConnectionPanel connectionPanel = new TM1ConnectionPanel(getExtensionObjectSwingUI());
        final Properties uiProps = swingUI.getControlValues();
        // The namespace field is shown only when the interactor says the server needs one.
        Boolean bNeedNamespace = getInteractor().needNamespace(uiProps);
        connectionPanel.setCredential((CFEnum) swingUI.getControlValue("credential_source"), bNeedNamespace,
                (Structure) swingUI.getControlValue(getPeerConst("credential")),
                (String) swingUI.getControlValue("stored_credential_name"));
        OptionDialog loginDialog =
                UIUtilities.createOptionDialog(getTopLevelAncestor(), connectionPanel, getSwingResourceProvider(),
                        "login_dialog.title");
        loginDialog.setHelpListener(new HelpListener() {
            @Override
            public void invokeHelp() {
                // invoke the parent help listener method
                // i.e., call the UI host help for this view
                handleHelp();
            }
        });
        String loginDialogTitle = getSwingResourceProvider().getString("login_dialog.title");
        final String serverName = (String) swingUI.getControlValue(getPeerConst("server_name"));
        // Fills the "{0}" placeholder, e.g. "Login to {0}" with server "srv1" gives "Login to
        // srv1". The name is taken literally, and before a server is chosen it is empty.
        loginDialogTitle = loginDialogTitle.replace("{0}", serverName == null ? "" : serverName);
        loginDialog.setTitle(loginDialogTitle);
        loginDialog.setVisible(true);
        // isOK is read right after setVisible returns, so this relies on the dialog blocking until
        // it is closed.
        if (loginDialog.isOK()) {
            Object credentialSource = connectionPanel.getCredentialSource();
            swingUI.setControlValue("credential_source", credentialSource);
            // Typed credentials replace the credential structure; otherwise only the stored
            // credential name is changed.
            if (PropertyHelper.CredentialSource.inputCredential.equals(credentialSource)) {
                // Values are positional: namespace, user name, password, in the order the
                // credential descriptor expects.
                List<Object> values = new ArrayList<Object>();
                values.add(connectionPanel.getNamespace());
                values.add(connectionPanel.getUserName());
                values.add(connectionPanel.getPassword());

                Structure newCredential = PropertyHelper.newStructureProperty(
                        getPropertyDescriptor(getPeerConst("credential")), values);

                CredentialControl credentialControl = (CredentialControl) getSwingFeatureUI().getPropertyControl(
                        getPeerConst("credential"));
                // The flag is set before the value so the control already has it when the new
                // credential arrives.
                credentialControl.setForceUpdate(true);
                swingUI.setControlValue(getPeerConst("credential"), newCredential);
            } else {
                swingUI.setControlValue("stored_credential_name", connectionPanel.getStoredCredentialName());
            }
        }
    }


    /**
     * Called by the framework when an action is being handled.
     *
     * @param actionName the name of the action
     * @param parameter  The action parameter.
     * @param properties The properties.
     */
    @Override
    public void handleAction(String actionName, String parameter, Properties properties) {
        // Refresh, preview and connect make blocking calls, so they get their own threads. Help
        // and login show UI and run on the caller's thread. Unknown action names are ignored.
        if (actionName.equals(ACTION_REFRESH)) {
            new Thread() {
                public void run() {
                    handleRefresh();
                }
            }.start();
        } else if (actionName.equals(ACTION_PREVIEW)) {
            new Thread() {
                public void run() {
                    handlePreview();
                }
            }.start();
        } else if (actionName.equals(ACTION_HELP)) {
            handleHelp();
        } else if (actionName.equals(ACTION_CONNECT)) {
            new Thread() {
                public void run() {
                    handleConnect();
                }
            }.start();
        } else if (actionName.equals(ACTION_LOGIN)) {
            handleLogin();
        }
    }
    
    @Override
    public void onInteractionEvent(InteractionEvent event) {
        final ExtensionObjectSwingUI swingUI = getExtensionObjectSwingUI();
        // Interaction events can come from worker threads, so progress changes are posted to the
        // event thread.
        switch (event.getType()) {
            case begin:
                final String requestName = event.getRequestName();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        UIUtilities.beginProcessing(getTopLevelAncestor(), getSwingResourceProvider(), requestName);
                    }
                });
                break;
            case failed:
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        UIUtilities.endProcessing();
                    }
                });
                final String title = swingUI.getSwingResourceProvider().getLabel(LABEL_REQUEST_ERROR_TITLE);
                final String message = event.getMessage();
                // A failure without a message only ends the progress display.
                if (message != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showOptionDialog(getTopLevelAncestor(), message, title, JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.ERROR_MESSAGE, null, null, null);
                        }
                    });
                }
                break;
            case end:
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        UIUtilities.endProcessing();
                    }
                });
                break;
            case emptyUrl:
                // The warning dialog has an empty title.
                final String emptyUrlMessage = getSwingResourceProvider().getLabel(EMPTY_URL);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showOptionDialog(getTopLevelAncestor(), emptyUrlMessage, "", JOptionPane.DEFAULT_OPTION,
                                JOptionPane.WARNING_MESSAGE, null, null, null);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Gets the extension object peer.
     *
     * @return the extension object peer
     */
    public TM1ExtensionObjectPeer getTM1ExtensionObjectPeer() {
        return extensionObjectPeer;
    }

    /**
     * Gets the extension object UI.
     *
     * @return the extension object UI
     */
    public ExtensionObjectSwingUI getExtensionObjectSwingUI() {
        return swingUI;
    }

    /**
     * Accessor for member variable swing feature UI.
     *
     * @return swing feature UI
     */
    public SwingFeatureUI getSwingFeatureUI() {
        return (SwingFeatureUI) swingUI;
    }

    /**
     * Gets the swing resource provider of the UI.
     *
     * @return the swing resource provider
     */
    public SwingResourceProvider getSwingResourceProvider() {
        return swingUI.getSwingResourceProvider();
    }

    /**
     * Gets the top level ancestor container.
     *
     * @return the top level ancestor container
     */
    protected Container getTopLevelAncestor() {
        // The window holding the server_name control is used as the parent for dialogs and
        // progress.
        PropertyControl propertyControl = getExtensionObjectSwingUI().getPropertyControl(getPeerConst("server_name"));
        return propertyControl.getUIComponent().getTopLevelAncestor();
    }

    public String getPeerConst(String param) {
        // For example, "selected_view" becomes "tm1Importer.selected_view" for the import peer.
        return getPeerId() + "." + param;
    }

    /**
     * Accessor for peer id, subclasses of this class override it to return their peer id
     *
     * @return peer id
     */
    protected abstract String getPeerId();

    /**
     * Accessor for member variable framework support
     *
     * @return swing framework UI extension support
     */
    private FrameworkSwingSupportImpl getFrameworkSupport() {
        // Throws ClassCastException at runtime if the session supplies a different support type.
        return (FrameworkSwingSupportImpl) uiContext.getUISession().getFrameworkUISupport();
    }

    private boolean retrieveCubeViews() {
        final Properties uiProps = swingUI.getControlValues();
        // The result, even null or empty, goes to the subclass. This method always reports
        // success.
        String retrievedCubeView = getInteractor().listCubeViews(uiProps);
        updateCubeView(retrievedCubeView);
        return true;
    }

    /**
     * Updates the cube view property; subclasses decide what else to do.
     *
     * @param retrievedCubeView json style retrieved cube view
     */
    protected abstract void updateCubeView(String retrievedCubeView);
}
