package com.obvezo.tm1.odata.ui.control;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.common.TM1Object.Type;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * Json utility class
 */
public class JsonHelper {
    private static final Logger logger = Logger.getLogger(JsonHelper.class);
    private static final String KEY_VALUE = "value";
    private static final String KEY_NAME = "Name";
    private static final String KEY_VIEWS = "Views";
    /**
     * Shared by every method here; only readTree is called on it, which Jackson supports from
     * several threads on one configured mapper.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * Parse json string to cube view tree node
     * @param retrievedCubeView the json string
     * @return the root tree node of the cube views
     */
    public static DefaultMutableTreeNode toCubeViewTreeNode(String retrievedCubeView) {
        // Expects {"value":[{"Name":..,"Views":[{"Name":..}]}]}. Null or empty input gives null,
        // unlike the list and dimension parsers below, which return an empty container.
        if (retrievedCubeView == null || retrievedCubeView.isEmpty()) {
            return null;
        }

        // The root is a SERVER object with an empty name; only the cubes and views come from the
        // JSON.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new TM1Object(Type.SERVER, ""));

        try {
            // parse json
            JsonNode jNode = mapper.readTree(retrievedCubeView);

            // get cubes and create tree nodes
            Iterator<JsonNode> itCubes = jNode.get(KEY_VALUE).elements();
            while (itCubes.hasNext()) {
                JsonNode jCube = itCubes.next();
                // textValue() gives null when Name is not a JSON string, so a node's name can be
                // null.
                TM1Object cubeObject = new TM1Object(Type.CUBE, jCube.get(KEY_NAME).textValue());
                DefaultMutableTreeNode cubeNode = new DefaultMutableTreeNode(cubeObject);
                rootNode.add(cubeNode);

                // get views and create tree nodes
                Iterator<JsonNode> itViews = jCube.get(KEY_VIEWS).elements();
                while (itViews.hasNext()) {
                    JsonNode jView = itViews.next();
                    TM1Object viewObject = new TM1Object(Type.VIEW, jView.get(KEY_NAME).textValue());

                    DefaultMutableTreeNode viewNode = new DefaultMutableTreeNode(viewObject);
                    cubeNode.add(viewNode);
                }
            }
        } catch (Throwable e) {
            // Any failure is logged and the nodes added so far are kept, so callers can receive a
            // partial tree. This includes a missing key, where get() returns null and the next
            // call throws.
            logger.error("Error happened when parse json to cube view tree node.", e);
        }
        return rootNode;
    }

    /**
     * Parse json string to dimension elements tree node
     * @param dimensionName the name of the dimension
     * @param retrievedElements the json string
     * @return the root tree node of the dimension elements
     */
    public static DefaultMutableTreeNode toDimensionElementsTreeNode(String dimensionName, String retrievedElements) {
        // Never returns null: null or empty input yields the dimension node with no children.
        TM1Object dimension = new TM1Object(Type.DIMENSION, dimensionName);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(dimension);

        try {
            if (retrievedElements != null && !retrievedElements.isEmpty()) {
                // parse elements
                JsonNode jNode = mapper.readTree(retrievedElements);
                Iterator<JsonNode> itElement = jNode.get(KEY_VALUE).elements();

                // get element and create tree node
                while (itElement.hasNext()) {
                    JsonNode jElement = itElement.next();
                    TM1Object elementObj = new TM1Object(Type.ELEMENT, jElement.get(KEY_NAME).textValue());

                    DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(elementObj);
                    root.add(elementNode);
                }
            }
        } catch (Throwable e) {
            // The raw JSON is written to the log along with the error.
            logger.error("Error happened when parse json to dimension elements tree node " + retrievedElements, e);
        }
        return root;
    }

    /**
     * Parse cube names to cube tree node
     * @param retrievedCubeView the json string
     * @return the root tree node of the cube
     */
    public static DefaultMutableTreeNode toCubeTreeNode(String retrievedCubeView) {
        // Same input shape as toCubeViewTreeNode, but any Views arrays are ignored and only one
        // level of cube nodes is built.
        if (retrievedCubeView == null || retrievedCubeView.isEmpty()) {
            return null;
        }

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new TM1Object(Type.SERVER, ""));

        try {
            // parse json
            JsonNode jNode = mapper.readTree(retrievedCubeView);

            // get cubes and create tree nodes
            Iterator<JsonNode> itCubes = jNode.get(KEY_VALUE).elements();
            while (itCubes.hasNext()) {
                JsonNode jCube = itCubes.next();
                TM1Object cubeObject = new TM1Object(Type.CUBE, jCube.get(KEY_NAME).textValue());
                DefaultMutableTreeNode cubeNode = new DefaultMutableTreeNode(cubeObject);
                rootNode.add(cubeNode);
            }
        } catch (Throwable e) {
            logger.error("Error happened when parse json to cube tree node", e);
        }
        return rootNode;
    }

    /**
     * Convert server names to a querying result list
     * @param retrievedServers the json string of the servers names
     * @return the list of servers
     */
    public static List<TM1Object> toServerList(String retrievedServers) {
        // Never null. It is empty on null or empty input, and on failure it holds the servers
        // parsed before the failure.
        List<TM1Object> servers = new ArrayList<>();
        try {
            if (retrievedServers != null && !retrievedServers.isEmpty()) {
                // parse json
                JsonNode jServers = mapper.readTree(retrievedServers);

                // get servers
                Iterator<JsonNode> itServers = jServers.get(KEY_VALUE).elements();
                while (itServers.hasNext()) {
                    JsonNode jServer = itServers.next();
                    servers.add(TM1Object.newObject(Type.SERVER, jServer.get(KEY_NAME).textValue()));
                }
            }
        } catch (Throwable e) {
            logger.error("Error happened when parse json to server list", e);
        }
        return servers;
    }

    /**
     * Convert dimension names to a querying result list
     * @param retrievedDimensions the json string of the dimension names
     * @return the list of dimensions
     */
    public static List<TM1Object> toDimensionList(String retrievedDimensions) {
        List<TM1Object> dimensions = new ArrayList<>();
        try {
            if (retrievedDimensions != null && !retrievedDimensions.isEmpty()) {
                // parse json
                JsonNode jDimensions = mapper.readTree(retrievedDimensions);
                // get dimensions
                Iterator<JsonNode> itDimension = jDimensions.get(KEY_VALUE).elements();
                while (itDimension.hasNext()) {
                    JsonNode jDimension = itDimension.next();
                    dimensions.add(TM1Object.newObject(Type.DIMENSION, jDimension.get(KEY_NAME).textValue()));
                }
            }
        } catch (Throwable e) {
            logger.error("Error happened when parse json to dimension list", e);
        }
        return dimensions;
    }

    /**
     * Create a tree node of a cube with its dimensions
     * @param cubeName the cube name
     * @param dimensions the dimensions names
     * @return the root node of the cube
     */
    public static DefaultMutableTreeNode toCubeDimensionsTreeNode(String cubeName, String dimensions) {
        // The cube is the root, and each dimension becomes a direct child of it.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(TM1Object.newObject(Type.CUBE, cubeName));

        try {
            if (dimensions != null && !dimensions.isEmpty()) {
                // parse json
                JsonNode jDimensions = mapper.readTree(dimensions);
                // get dimensions
                Iterator<JsonNode> itDimension = jDimensions.get(KEY_VALUE).elements();
                while (itDimension.hasNext()) {
                    JsonNode jDimension = itDimension.next();
                    root.add(new DefaultMutableTreeNode(TM1Object.newObject(Type.DIMENSION, jDimension.get(KEY_NAME).textValue())));
                }
            }
        } catch (Throwable e) {
            logger.error("Error happened when parse json to dimensions tree node.", e);
        }
        return root;
    }

    /**
     * Elements are typed MEASURE_ELEMENT. Only IOException is caught here, so a missing value or
     * Name key reaches the caller as a NullPointerException instead of a partial list.
     */
    public static List<TM1Object> toElementsList(String retrievedElements) {
        List<TM1Object> elements = new ArrayList<>();

        try {
            if (retrievedElements != null && !retrievedElements.isEmpty()) {
                JsonNode jElements = mapper.readTree(retrievedElements);

                Iterator<JsonNode> itElement = jElements.get(KEY_VALUE).elements();
                while (itElement.hasNext()) {
                    JsonNode jElement = itElement.next();
                    elements.add(TM1Object.newObject(Type.MEASURE_ELEMENT, jElement.get(KEY_NAME).textValue()));
                }
            }
        } catch (IOException e) {
            logger.error("Error happened when parse json to elements list.", e);
        }

        return elements;
    }
}
