/*
 * Wraps one DOM element, built either from an existing Element or by parsing an XML stream, and
 * reads attributes, tag name, formatted text and child elements from it. Every accessor checks
 * elem first, so a failed parse gives an empty string, null, false or the caller's list unchanged
 * instead of an exception. Sub-element lookups wrap each match in a new NorbeRaElement that shares
 * the same DOM tree.
 */
package com.norbera.common.Manifest;

import com.norbera.common.Utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NorbeRaElement {
    private static final String TAG = "NorbeRaElement" ;

    public Element elem;
    protected Document doc;

    public NorbeRaElement(Element el) {
        elem = el;
    }

    /**
     * Parses the whole stream and keeps its root element; on a SAX, IO or DOM error elem stays
     * null.
     */
    public NorbeRaElement(InputStream stream) {
        DocumentBuilderFactory dbFactory;
        DocumentBuilder dBuilder = null;
        try {
            dbFactory = DocumentBuilderFactory.newInstance();
            // Refuse external entities where the parser supports it
            try {
                // If the parser rejects either feature, the exception is swallowed and parsing
                // goes ahead with the parser's defaults.
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
            dBuilder = dbFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FactoryConfigurationError e) {
            e.printStackTrace();
        }
        Document document = null;
        try {
            document = dBuilder.parse(stream);
        } catch (DOMException e) {
            LogUtil.e(TAG,"DOMException: " + e.getLocalizedMessage());
            document = null;
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a parsed document sets elem, so the null checks in the accessors cover every
        // failure above.
        if (document != null) {
            elem = document.getDocumentElement();
        }
    }

    public String GetAttribute(String attr) {
        if (elem == null) {
            return "";
        }
        return elem.getAttribute(attr);
    }

    public String GetTagName() {
        if (elem == null) {
            return "";
        }
        return elem.getTagName();
    }

    /**
     * Recursively flattens mixed content into display text. Text nodes are appended as-is, br
     * becomes a newline, ul a newline before its contents, and li a bullet before its contents.
     * Any other element is dropped along with its text. Example: A<br/>B<ul><li>x</li></ul> gives
     * "A\nB\n•x".
     */
    public String GetDescItem(Node node) {
        StringBuilder str = new StringBuilder();
        NodeList childList = node.getChildNodes();
        int len = childList.getLength();
        for (int i = 0; i < len; ++i) {
            Node subNode = childList.item(i);
            if (childList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) childList.item(i);
                if (element.getTagName().equals("br")) {
                    str.append("\n");
                } else if (element.getTagName().equals("ul")) {
                    str.append("\n");   // just to make it pretty on screen
                    str.append(GetDescItem(subNode));
                } else if (element.getTagName().equals("li")) {
                    str.append("\u2022"); // bullet \u2022
                    str.append(GetDescItem(subNode));
                }
            } else if (childList.item(i).getNodeType() == Node.TEXT_NODE) {
                str.append(subNode.getNodeValue());
            }
        }
        return str.toString();
    }

    public String GetText() {
        if (elem == null) {
            return "";
        }
        return GetDescItem(elem);
    }

    public boolean Search(String find) {
        if (elem == null) {
            return false;
        }
        String tag = "";
        try {
            // Matches against the serialized markup, so tag names and attribute values count as
            // well as text. After an IOException, tag stays empty and only an empty search string
            // matches.
            tag = NorbeRaXml.getStringFromNode(elem);
        } catch (IOException e) {
            LogUtil.e(TAG,"Search: IOException: " + e.getLocalizedMessage());
        }
        // Lower-casing both sides makes the substring test case-insensitive.
        tag = tag.toLowerCase();
        find = find.toLowerCase();
        if (tag.contains(find)) {
            return true;
        }
        return false;
    }

    public NorbeRaElement GetSubElement(String name) {
        if (elem == null) {
            return null;
        }
        // getElementsByTagName searches all descendants in document order, so this returns the
        // first match at any depth, not only a direct child.
        NodeList list = elem.getElementsByTagName(name);
        if (list.getLength() > 0) {
            return new NorbeRaElement((Element) list.item(0));
        }
        return null;
    }

    /**
     * Appends to the caller's list and returns that same list, so results from several calls can
     * accumulate in one list.
     */
    public List<NorbeRaElement> GetSubElements(String name, List<NorbeRaElement> elemList) {
        if (elem == null) {
            return elemList;
        }
        NodeList list = elem.getElementsByTagName(name);
        int j = list.getLength();
        for (int i = 0; i < j; ++i) {
            NorbeRaElement evElem = new NorbeRaElement((Element) list.item(i));
            elemList.add(evElem);
        }
        return elemList;
    }

    /**
     * Unlike GetSubElements, this looks only at direct children, skipping text and other
     * non-element nodes.
     */
    public List<NorbeRaElement> GetSubElementsNonRecursive(String name, List<NorbeRaElement> elemList) {
        if (elem == null) {
            return elemList;
        }
        NodeList list = elem.getChildNodes();
        int len = list.getLength();
        for (int i = 0; i < len; ++i) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                if (((Element) list.item(i)).getTagName().equals(name)) {
                    NorbeRaElement evElem = new NorbeRaElement((Element) list.item(i));
                    elemList.add(evElem);
                }
            }
        }
        return elemList;
    }
}
