package com.norbera.common.Manifest;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.norbera.common.App;
import com.norbera.common.Utils.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An XML file of the event: a top element holding lists of elements, one list per element name.
 */
public class NorbeRaXml extends ManifestItem {
    private static final String TAG = "NorbeRaXml";

    protected Document doc;
    protected String top;
    protected List<String> elemNames;

    public NorbeRaXml(String dbEventId, String xml, String topName, List<String> elemNames, boolean unused) {
        super(xml);
        top = topName;
        this.elemNames = elemNames;
    }

    /**
     * A document read from XML text, or a new one with only the top element when the text is
     * empty or no XML.
     */
    public NorbeRaXml(String xml, String topName, List<String> elemNames, boolean unused) {
        super("");
        top = topName;
        this.elemNames = elemNames;
        try {
            if (xml.isEmpty()) {
                throw new IOException("no text");
            }
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            LogUtil.w(TAG, "A new " + topName + " document: " + e.getLocalizedMessage());
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            } catch (ParserConfigurationException e2) {
                throw new IllegalStateException(e2);
            }
            doc.appendChild(doc.createElement(topName));
        }
    }

    // Parses the file; false when it is missing or no XML
    public boolean Open() {
        try (InputStream in = mFileName.startsWith("./")
                ? App.getAppContext().getAssets().open("data/" + mFileName.substring(2))
                : new FileInputStream(GetPath())) {
            return parseXmlFile(in, false);
        } catch (IOException e) {
            LogUtil.e(TAG, "Open(" + mFileName + "): " + e.getLocalizedMessage());
            doc = null;
            return false;
        }
    }

    // Reads the document from the stream; false when it is no XML
    public boolean parseXmlFile(InputStream in, boolean unused) {
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "parseXmlFile(" + mFileName + "): " + e.getLocalizedMessage());
            doc = null;
            return false;
        }
    }

    private NodeList list(int listIndex) {
        return doc.getElementsByTagName(elemNames.get(listIndex));
    }

    public NorbeRaElement GetElement(int listIndex, int index) {
        if (doc == null || index < 0 || index >= list(listIndex).getLength()) {
            return null;
        }
        return new NorbeRaElement((Element) list(listIndex).item(index));
    }

    public int getNumSubItems(int listIndex) {
        return doc == null ? 0 : list(listIndex).getLength();
    }

    // The element's attributes as a one-row cursor with the given columns, moved to that row
    protected Cursor GetElementCursor(int listIndex, int index, String[] columns) {
        NorbeRaElement elem = GetElement(listIndex, index);
        MatrixCursor cur = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = elem.GetAttribute(columns[i]);
        }
        cur.addRow(row);
        cur.moveToFirst();
        return cur;
    }

    // The index-th element of the first list, or null
    public Element getElem(int index) {
        NorbeRaElement elem = GetElement(0, index);
        return elem == null ? null : elem.elem;
    }

    // Appends the element under the top element
    public boolean InsertElement(Element elem) {
        doc.getDocumentElement().appendChild(elem);
        return true;
    }

    // The document as XML text
    public String GetXml() throws IOException {
        return getStringFromNode(doc);
    }

    public static String getStringFromNode(Node node) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }
}
