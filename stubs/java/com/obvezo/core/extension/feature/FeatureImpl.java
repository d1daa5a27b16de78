/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.extension.feature;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.application.Session;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A node: its properties, its descriptor and its peer. */
public class FeatureImpl implements Feature {
    private final String id;
    private final FeatureDescriptor descriptor;
    private final Session session;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final List<PropertySetListener> listeners = new ArrayList<>();
    private ExtensionObjectPeer peer;

    public FeatureImpl(String id, FeatureDescriptor descriptor, Session session, Map<String, Object> defaults) {
        this.id = id;
        this.descriptor = descriptor;
        this.session = session;
        this.properties.putAll(defaults);
    }

    public FeatureDescriptor getFeatureDescriptor() {
        return descriptor;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public String getExtensionID() {
        return id;
    }

    @Override
    public ExtensionObjectPeer getExtensionObjectPeer() {
        return peer;
    }

    public void setExtensionObjectPeer(ExtensionObjectPeer peer) {
        this.peer = peer;
    }

    @Override
    public Object getProperty(String name) {
        return properties.get(name);
    }

    /** The current values. */
    public DefaultProperties getProperties() {
        DefaultProperties current = new DefaultProperties();
        properties.forEach(current::addProperty);
        return current;
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
        DefaultProperties set = new DefaultProperties();
        set.addProperty(name, value);
        for (PropertySetListener listener : new ArrayList<>(listeners)) {
            listener.propertySetChanged(new PropertySetEvent(set));
        }
    }

    public void addPropertySetListener(PropertySetListener listener) {
        listeners.add(listener);
    }

    public void removePropertySetListener(PropertySetListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Interactor newInteractor(String interactorId, InteractorListener listener) {
        return new Interactor(descriptor.getExtension().getModuleID(), listener, session.getWorkbench().getTM1Server());
    }
}
