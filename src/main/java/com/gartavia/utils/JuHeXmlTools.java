/*
 * Reads single values from an XML file in the app's assets. CustomActivity uses it for its
 * juhe_config.xml parameters.
 */
package com.gartavia.utils;

import android.content.Context;

import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class JuHeXmlTools {

    /**
     * Returns the text of the element named key in the XML file fileName of the app's assets, or
     * null when the file or the element is not there.
     */
    public static String readXmlMsg(Context context, String fileName, String key) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // The tag matches anywhere in the document and only the first match counts. Its text
            // includes the text of any nested elements.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(key);
            return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
        } catch (Exception e) {
            // A parse failure or a parser setup error also ends here as null.
            return null;
        }
    }
}
