/* Part of the workbench stand-in (stubs/): a small working replacement for the TM1 server behind the Interactor. It opens no port. */
package com.obvezo.standin.tm1;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers the requests of the Interactor from a model read from JSON:
 * <pre>
 * {"adminHosts":{HOST:{"servers":{SERVER:{"needNamespace":BOOL,
 *   "users":[{"namespace":NS,"name":USER,"password":PW},...],
 *   "dimensions":{DIM:[{"name":ELEMENT,"type":"numeric"|"string"},...],...},
 *   "cubes":{CUBE:{"dimensions":[DIM,...],
 *     "views":{VIEW:{"columns":[DIM,...],"rows":[DIM,...],"titles":[DIM,...]},...}},...}},...}},...}}
 * </pre>
 * Cubes, views, dimensions and elements keep the order of the file.
 */
public class TM1Server {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode adminHosts;

    private TM1Server(JsonNode adminHosts) {
        this.adminHosts = adminHosts;
    }

    public static TM1Server load(InputStream modelJson) throws IOException {
        JsonNode root = MAPPER.readTree(modelJson);
        if (root == null || !root.path("adminHosts").isObject()) {
            throw new IOException("The TM1 model has no \"adminHosts\" object.");
        }
        return new TM1Server(root.get("adminHosts"));
    }

    /** Answers one request; the reply is JSON except for needNamespace ("true"/"false") and login ("success"). */
    public String answer(String request, Properties properties) throws Failure {
        switch (request == null ? "" : request) {
            case "listServers":
                return listServers(properties);
            case "needNamespace":
                return String.valueOf(server(properties).path("needNamespace").asBoolean(false));
            case "login":
                loggedIn(properties);
                return "success";
            case "listCubeViews":
                return listCubeViews(properties);
            case "listViewDimensions":
                return listViewDimensions(properties);
            case "listCubeDimensions":
                return listCubeDimensions(properties);
            case "listDimensionElements":
                return listDimensionElements(properties);
            case "getDataModel":
                return getDataModel(properties);
            default:
                throw new Failure("unknown_request", String.valueOf(request));
        }
    }

    private String listServers(Properties properties) throws Failure {
        ArrayNode value = MAPPER.createArrayNode();
        for (String name : names(adminHost(properties).path("servers"))) {
            value.addObject().put("Name", name);
        }
        return reply(value);
    }

    private String listCubeViews(Properties properties) throws Failure {
        ArrayNode value = MAPPER.createArrayNode();
        for (Map.Entry<String, JsonNode> cube : loggedIn(properties).path("cubes").properties()) {
            ObjectNode entry = value.addObject();
            entry.put("Name", cube.getKey());
            ArrayNode views = entry.putArray("Views");
            for (String view : names(cube.getValue().path("views"))) {
                views.addObject().put("Name", view);
            }
        }
        return reply(value);
    }

    private String listViewDimensions(Properties properties) throws Failure {
        String cubeName = string(properties, "cube_name");
        JsonNode view = view(cube(loggedIn(properties), cubeName), cubeName, string(properties, "view_name"));
        ObjectNode result = MAPPER.createObjectNode();
        for (String[] axis : new String[][] {{"Columns", "columns"}, {"Rows", "rows"}, {"Titles", "titles"}}) {
            ArrayNode list = result.putArray(axis[0]);
            for (JsonNode dimension : view.path(axis[1])) {
                list.addObject().putObject("Subset").putObject("Hierarchy").put("Name", dimension.asText());
            }
        }
        return result.toString();
    }

    private String listCubeDimensions(Properties properties) throws Failure {
        JsonNode cube = cube(loggedIn(properties), string(properties, "cube_name"));
        ArrayNode value = MAPPER.createArrayNode();
        for (JsonNode dimension : cube.path("dimensions")) {
            value.addObject().put("Name", dimension.asText());
        }
        return reply(value);
    }

    private String listDimensionElements(Properties properties) throws Failure {
        JsonNode server = loggedIn(properties);
        String cubeName = string(properties, "cube_name");
        String dimension = string(properties, "dimension_name");
        checkDimension(cube(server, cubeName), cubeName, dimension);
        ArrayNode value = MAPPER.createArrayNode();
        for (JsonNode element : server.path("dimensions").path(dimension)) {
            value.addObject().put("Name", element.path("name").asText());
        }
        return reply(value);
    }

    private String getDataModel(Properties properties) throws Failure {
        JsonNode server = loggedIn(properties);
        String cubeName = string(properties, "cube_name");
        JsonNode cube = cube(server, cubeName);
        view(cube, cubeName, string(properties, "view_name"));
        List<String> columns = list(properties, "selected_columns");
        List<String> rows = list(properties, "selected_rows");
        for (String name : new String[] {"selected_columns", "selected_rows", "selected_titles"}) {
            for (String dimension : list(properties, name)) {
                checkDimension(cube, cubeName, dimension);
            }
        }
        if (columns.size() != 1) {
            throw new Failure("one_column_required");
        }
        ArrayNode fields = MAPPER.createArrayNode();
        for (String dimension : rows) {
            field(fields, dimension, false);
        }
        for (JsonNode element : server.path("dimensions").path(columns.get(0))) {
            field(fields, element.path("name").asText(), "numeric".equals(element.path("type").asText()));
        }
        return fields.toString();
    }

    private static void field(ArrayNode fields, String name, boolean numeric) {
        fields.addObject()
                .put("name", name)
                .put("storage", numeric ? "real" : "string")
                .put("measure", numeric ? "continuous" : "nominal");
    }

    private JsonNode adminHost(Properties properties) throws Failure {
        String host = string(properties, "admin_host");
        JsonNode node = adminHosts.get(host);
        if (node == null) {
            throw new Failure("unknown_admin_host", host);
        }
        return node;
    }

    private JsonNode server(Properties properties) throws Failure {
        JsonNode host = adminHost(properties);
        String name = string(properties, "server_name");
        JsonNode server = host.path("servers").get(name);
        if (server == null) {
            throw new Failure("unknown_server", name, string(properties, "admin_host"));
        }
        return server;
    }

    /** The server named in the properties, once the credential matches one of its users. */
    private JsonNode loggedIn(Properties properties) throws Failure {
        JsonNode server = server(properties);
        Object credential = properties.getProperty("credential");
        String namespace = "";
        String user = "";
        String password = "";
        if (credential instanceof Structure) {
            Structure structure = (Structure) credential;
            namespace = text(structure.getAttributeValue("namespace"));
            user = text(structure.getAttributeValue("user_name"));
            password = text(structure.getAttributeValue("password"));
        }
        boolean needNamespace = server.path("needNamespace").asBoolean(false);
        for (JsonNode known : server.path("users")) {
            if (known.path("name").asText().equals(user)
                    && known.path("password").asText().equals(password)
                    && (!needNamespace || known.path("namespace").asText().equals(namespace))) {
                return server;
            }
        }
        throw new Failure("login_refused", user, string(properties, "server_name"));
    }

    private static JsonNode cube(JsonNode server, String name) throws Failure {
        JsonNode cube = server.path("cubes").get(name);
        if (cube == null) {
            throw new Failure("unknown_cube", name);
        }
        return cube;
    }

    private static JsonNode view(JsonNode cube, String cubeName, String name) throws Failure {
        JsonNode view = cube.path("views").get(name);
        if (view == null) {
            throw new Failure("unknown_view", name, cubeName);
        }
        return view;
    }

    private static void checkDimension(JsonNode cube, String cubeName, String dimension) throws Failure {
        for (JsonNode known : cube.path("dimensions")) {
            if (known.asText().equals(dimension)) {
                return;
            }
        }
        throw new Failure("unknown_dimension", dimension, cubeName);
    }

    private static List<String> names(JsonNode object) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, JsonNode> entry : object.properties()) {
            names.add(entry.getKey());
        }
        return names;
    }

    private static String reply(ArrayNode value) {
        ObjectNode result = MAPPER.createObjectNode();
        result.set("value", value);
        return result.toString();
    }

    private static String string(Properties properties, String name) {
        return text(properties.getProperty(name));
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static List<String> list(Properties properties, String name) {
        List<String> result = new ArrayList<>();
        if (properties.getProperty(name) instanceof List) {
            for (Object item : (List<?>) properties.getProperty(name)) {
                result.add(text(item));
            }
        }
        return result;
    }

    /** A refused request: an id for the message bundle and the values for its placeholders. */
    public static class Failure extends Exception {
        private static final long serialVersionUID = 1L;

        private final String id;
        private final String[] params;

        public Failure(String id, String... params) {
            super(id + (params.length == 0 ? "" : " " + String.join(", ", params)));
            this.id = id;
            this.params = params.clone();
        }

        /** The failure as {@code <Error id="ID"><Param>p0</Param>...</Error>}. */
        public String toXml() {
            StringBuilder xml = new StringBuilder("<Error id=\"").append(escape(id)).append("\">");
            for (String param : params) {
                xml.append("<Param>").append(escape(param)).append("</Param>");
            }
            return xml.append("</Error>").toString();
        }

        private static String escape(String text) {
            StringBuilder escaped = new StringBuilder();
            for (char c : String.valueOf(text).toCharArray()) {
                switch (c) {
                    case '&': escaped.append("&amp;"); break;
                    case '<': escaped.append("&lt;"); break;
                    case '>': escaped.append("&gt;"); break;
                    case '"': escaped.append("&quot;"); break;
                    case '\'': escaped.append("&apos;"); break;
                    default: escaped.append(c);
                }
            }
            return escaped.toString();
        }
    }
}
