/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.feature.FeatureDescriptor;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ModuleDescriptor;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.core.property.descriptor.StructureListProperty;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.application.Session;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.standin.tm1.TM1Server;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The workbench: loads the extension's spec from the classpath and makes its nodes, and holds the
 * TM1 replacement, the stored credentials and the input data model read from a CSV file.
 */
public class Workbench implements Application {
    public static final String SPEC = "/tm1_extension.json";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode spec;
    private final TM1Server tm1Server;
    private final Map<String, Map<String, String>> storedCredentials;
    private final DataModel csvModel;
    private final Session session = new Session(this);
    private final FrameworkApplicationSupportImpl support = new FrameworkApplicationSupportImpl();
    private final FrameworkSwingSupportImpl swingSupport = new FrameworkSwingSupportImpl();
    private final ModuleDescriptor module;
    private final Map<String, DefaultStructureDefinition> structures = new HashMap<>();
    private final Map<FeatureImpl, JsonNode> nodes = new LinkedHashMap<>();

    public Workbench(InputStream tm1Model, InputStream credentials, InputStream csv) throws Exception {
        try (InputStream in = Workbench.class.getResourceAsStream(SPEC)) {
            spec = MAPPER.readTree(in);
        }
        tm1Server = TM1Server.load(tm1Model);
        storedCredentials = MAPPER.readValue(credentials, new TypeReference<Map<String, Map<String, String>>>() { });
        csvModel = readCsv(csv);
        module = new ModuleDescriptor(spec.path("id").asText(), spec.path("bundle").asText());
        support.getExtensionManager().addModule(module);
        spec.path("structures").fields().forEachRemaining(entry -> {
            DefaultStructureDefinition definition = new DefaultStructureDefinition(entry.getKey());
            for (JsonNode attribute : entry.getValue()) {
                definition.addAttribute(descriptor(attribute));
            }
            structures.put(entry.getKey(), definition);
        });
        for (JsonNode nodeSpec : spec.path("nodes")) {
            nodes.put(createNode(nodeSpec), nodeSpec);
        }
    }

    private FeatureImpl createNode(JsonNode nodeSpec) throws ReflectiveOperationException {
        FeatureDescriptor descriptor = new FeatureDescriptor(module);
        Map<String, Object> defaults = new LinkedHashMap<>();
        for (JsonNode property : nodeSpec.path("properties")) {
            if (!property.path("type").asText().equals("none")) {
                descriptor.addPropertyDescriptor(descriptor(property));
                defaults.put(property.path("name").asText(), defaultValue(property));
            }
        }
        FeatureImpl node = new FeatureImpl(nodeSpec.path("id").asText(), descriptor, session, defaults);
        ExtensionObjectPeer peer = (ExtensionObjectPeer) Class.forName(nodeSpec.path("peer").asText())
                .getDeclaredConstructor().newInstance();
        node.setExtensionObjectPeer(peer);
        peer.initExtensionObject(node, node.getProperties(), session);
        return node;
    }

    private PropertyDescriptor descriptor(JsonNode property) {
        String name = property.path("name").asText();
        switch (property.path("type").asText()) {
            case "string":
                return new StringProperty(name);
            case "boolean":
                return new BooleanProperty(name);
            case "structure":
                return new StructurePropertyDescriptor(name, structures.get(property.path("structure").asText()));
            case "structureList":
                return new StructureListProperty(name, structures.get(property.path("structure").asText()));
            default:
                return new PropertyDescriptor(name);
        }
    }

    /** The spec's default; every list value is a fresh mutable list. */
    private Object defaultValue(JsonNode property) {
        JsonNode value = property.path("default");
        switch (property.path("type").asText()) {
            case "enum":
                List<String> labels = MAPPER.convertValue(property.path("values"), new TypeReference<List<String>>() { });
                return new CFEnum(labels.indexOf(value.asText()), value.asText());
            case "structure":
                DefaultStructureDefinition definition = structures.get(property.path("structure").asText());
                Object[] values = new Object[definition.getAttributeCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = value.get(i).isArray() ? new ArrayList<>() : value.get(i).asText();
                }
                return new DefaultStructure(definition, values);
            case "stringList":
            case "structureList":
                return new ArrayList<>();
            default:
                return value.asText("");
        }
    }

    /** Header and rows: storage integer, real, else string; numbers continuous, strings nominal. */
    private static DataModel readCsv(InputStream csv) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(csv, StandardCharsets.UTF_8));
        String[] header = reader.readLine().split(",");
        List<String[]> rows = new ArrayList<>();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (!line.isBlank()) {
                rows.add(line.split(",", -1));
            }
        }
        DataModel model = new DataModel();
        for (int column = 0; column < header.length; column++) {
            StorageType storage = StorageType.integer;
            for (String[] row : rows) {
                String cell = column < row.length ? row[column].trim() : "";
                if (storage == StorageType.integer && !cell.matches("-?\\d+")) {
                    storage = StorageType.real;
                }
                if (storage == StorageType.real && !cell.matches("-?\\d*\\.?\\d+([eE][-+]?\\d+)?")) {
                    storage = StorageType.string;
                }
            }
            FieldBase field = new FieldBase();
            field.setStorageType(storage);
            field.setMeasurementType(storage == StorageType.string ? MeasurementType.nominal : MeasurementType.continuous);
            field.setRoleType(RoleType.input);
            model.addField(header[column].trim(), field);
        }
        return model;
    }

    /** The input model of a node: the CSV's for a node whose spec takes it, else empty. */
    public DataModel getInputModel(FeatureImpl node) {
        return nodes.get(node).path("input").asText().equals("csv") ? csvModel : new DataModel();
    }

    /** The node's output fields for these values, computed by its peer from its input model. */
    public DataModel getOutputModel(FeatureImpl node, Properties values) throws PaswDataModelException {
        DataModel output = new DataModel();
        DataModel input = getInputModel(node);
        for (String name : input.getFieldNames()) {
            output.addField(name, input.getField(name));
        }
        for (DataModelOperation operation : ((OutputDataModelProvider) node.getExtensionObjectPeer())
                .getDataModelOperations(input, values)) {
            operation.apply(output);
        }
        return output;
    }

    public Map<FeatureImpl, JsonNode> getNodes() {
        return nodes;
    }

    public Session getSession() {
        return session;
    }

    public ModuleDescriptor getModule() {
        return module;
    }

    public TM1Server getTM1Server() {
        return tm1Server;
    }

    public Map<String, Map<String, String>> getStoredCredentials() {
        return storedCredentials;
    }

    public FrameworkSwingSupportImpl getSwingSupport() {
        return swingSupport;
    }

    @Override
    public String getInternalName() {
        return "workbench";
    }

    @Override
    public Object getFrameworkApplicationSupport() {
        return support;
    }
}
