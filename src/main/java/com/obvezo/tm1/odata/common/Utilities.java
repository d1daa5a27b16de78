package com.obvezo.tm1.odata.common;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Utilities {

    /**
     * Parses the text as XML.
     * @param text the text to parse
     * @return the parsed document, or null when the text is not XML
     */
    public static Document stringToDom(String text) {
        if (text == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            return null;
        }
    }
}
