/*
 * Reads an XML stream into a flat map from the name of each direct child element of the root to
 * that element's trimmed text.
 */
package com.gs.UpdateVersion;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析版本文件: each child element of the root becomes an entry, name to text, e.g.
 * &lt;update&gt;&lt;versionCode&gt;2&lt;/versionCode&gt;&lt;fileName&gt;app&lt;/fileName&gt;...&lt;/update&gt;.
 */
public class ParseXmlService {

	public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// A parse failure propagates as the thrown exception. The stream is not closed here, so
		// the caller keeps ownership of it.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(inStream);
		Element root = document.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		// Only direct children are visited; the type check skips whitespace and other non-element
		// nodes, and a nested element adds its whole text content as one value.
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				// If an element name repeats, the last one's text wins, because put replaces the
				// earlier entry.
				hashMap.put(childNode.getNodeName(), childNode.getTextContent().trim());
			}
		}
		return hashMap;
	}
}
