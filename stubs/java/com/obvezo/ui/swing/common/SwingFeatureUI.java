/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing.common;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.application.Session;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.JTabbedPane;

/**
 * The UI of one open node dialog, built from the node's spec: the UI peer, the fields browser, the
 * managed panels' elements and the property controls, in that order, the controls inside a property
 * set refresh. Values are read from the control where a property has one, else from the dialog's
 * own copy of the node's values.
 */
public class SwingFeatureUI implements ExtensionObjectSwingUI, ExtensionObjectSwingUIContext, ManagedPanelContext,
        PropertyControlContext, PropertySetListener {
    private final FeatureImpl feature;
    private final SwingResourceProvider resources;
    private final Function<UICallbackRequest, UICallbackResponse> callbacks;
    private final ControlManager controlManager = new ControlManager();
    private final Map<String, Object> values = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, PropertyControl> controls = new LinkedHashMap<>();
    private final Map<String, ManagedUIElement> managedElements = new LinkedHashMap<>();
    private final JTabbedPane tabs = new JTabbedPane();
    private final ExtensionObjectSwingUIPeer uiPeer;
    private SourceFieldsBrowser browser;
    private String exclusionProperty;

    public SwingFeatureUI(FeatureImpl feature, JsonNode spec, DataModel input, SwingResourceProvider resources,
            Function<UICallbackRequest, UICallbackResponse> callbacks) throws ReflectiveOperationException {
        this.feature = feature;
        this.resources = resources;
        this.callbacks = callbacks;
        Properties nodeValues = feature.getProperties();
        for (String name : nodeValues.propertyNames()) {
            Object value = nodeValues.getProperty(name);
            values.put(name, value instanceof List ? new ArrayList<>((List<?>) value) : value);
        }
        uiPeer = (ExtensionObjectSwingUIPeer) newInstance(spec.path("uiPeer").asText());
        uiPeer.initSwingUI(this, getControlValues(), this);
        JsonNode browserSpec = spec.get("fieldsBrowser");
        if (browserSpec != null) {
            browser = new SourceFieldsBrowser(input);
            exclusionProperty = browserSpec.path("exclude").asText();
            controlManager.addUIElement(browserSpec.path("id").asText(), browser);
        }
        for (JsonNode panelSpec : spec.path("panels")) {
            ManagedPanel panel = (ManagedPanel) newInstance(panelSpec.path("class").asText());
            panel.initManagedPanel(panelSpec.path("id").asText(), getControlValues(), this);
            for (JsonNode elementId : panelSpec.path("elements")) {
                ManagedUIElement element = panel.createManagedUIElement(elementId.asText());
                if (element != null) {
                    managedElements.put(elementId.asText(), element);
                    controlManager.addUIElement(elementId.asText(), element);
                }
            }
        }
        // The controls are created, as well as given the node's values, inside the refresh, so
        // nothing they do on creation clears a saved value or starts a request.
        controlManager.setRefresh(true, true);
        for (JsonNode property : spec.path("properties")) {
            if (property.has("control")) {
                String name = property.path("name").asText();
                PropertyControl control = (PropertyControl) newInstance(property.path("control").asText());
                control.initControl(name, getControlValues(), this);
                controls.put(name, control);
                controlManager.addUIElement(name, control);
            }
        }
        controls.forEach((name, control) -> control.setControlValue(feature.getProperty(name)));
        controlManager.setRefresh(false, false);
        controls.values().forEach(control -> control.dataModelUpdated(input));
        feature.addPropertySetListener(this);
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    public void dispose() {
        feature.removePropertySetListener(this);
        uiPeer.disposeSwingUI();
    }

    /** Values the node's peer sets while the dialog is open reach the dialog's copy. */
    @Override
    public void propertySetChanged(PropertySetEvent event) {
        Properties set = event.getProperties();
        for (String name : set.propertyNames()) {
            if (!controls.containsKey(name)) {
                values.put(name, set.getProperty(name));
            }
        }
    }

    public FeatureImpl getFeature() {
        return feature;
    }

    @Override
    public FeatureImpl getExtensionObject() {
        return feature;
    }

    @Override
    public ExtensionObjectSwingUI getExtensionObjectUI() {
        return this;
    }

    @Override
    public Session getUISession() {
        return feature.getSession();
    }

    @Override
    public SwingResourceProvider getSwingResourceProvider() {
        return resources;
    }

    public ControlManager getControlManager() {
        return controlManager;
    }

    public ExtensionObjectSwingUIPeer getSwingUIPeer() {
        return uiPeer;
    }

    public SourceFieldsBrowser getFieldsBrowser() {
        return browser;
    }

    @Override
    public PropertyControl getPropertyControl(String name) {
        return controls.get(name);
    }

    @Override
    public ManagedUIElement getManagedUIElement(String id) {
        return managedElements.get(id);
    }

    @Override
    public Object getControlValue(String name) {
        PropertyControl control = controls.get(name);
        return control != null ? control.getControlValue() : values.get(name);
    }

    @Override
    public DefaultProperties getControlValues() {
        DefaultProperties current = new DefaultProperties();
        synchronized (values) {
            values.forEach(current::addProperty);
        }
        controls.forEach((name, control) -> current.addProperty(name, control.getControlValue()));
        return current;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setControlValue(String name, Object value) {
        PropertyControl control = controls.get(name);
        if (control != null) {
            control.setControlValue(value);
            return;
        }
        Object old = values.put(name, value);
        if (browser != null && name.equals(exclusionProperty)) {
            browser.exclude((List<Structure>) value);
        }
        if (!Objects.equals(old, value)) {
            notifyControlValueChanged(name);
        }
    }

    @Override
    public void notifyControlValueChanged(String propertyName) {
        uiPeer.onSwingUIEvent(new SwingUIEvent(SwingUIEvent.EventType.controlValueChanged, propertyName));
    }

    @Override
    public void notifyControlSelectionChanged(String propertyName) {
        uiPeer.onSwingUIEvent(new SwingUIEvent(SwingUIEvent.EventType.controlSelectionChanged, propertyName));
    }

    @Override
    public UICallbackRequest newUICallbackRequest(String name, Properties parameters) {
        return new UICallbackRequest(name);
    }

    @Override
    public UICallbackResponse invokeUICallback(UICallbackRequest request) {
        return callbacks.apply(request);
    }

    @Override
    public JTabbedPane getJTabbedPane() {
        return tabs;
    }
}
