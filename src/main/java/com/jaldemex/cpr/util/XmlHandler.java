package com.jaldemex.cpr.util;

import com.jaldemex.cpr.exception.XmlHandlerException;
import com.jaldemex.cpr.log.A2Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A licence XML document read with JDOM. A handler opened on a path writes the whole document back
 * to that path after each change; one read from a stream has no path and changes only memory.
 */
public class XmlHandler {

	private static final A2Logger log = A2Logger.getLogger("");

	private Document document;

	private String path;

	/**
	 * The stream is parsed at once and not closed here. path stays null, so save never writes.
	 */
	public XmlHandler(InputStream in) throws XmlHandlerException {
		try {
			document = builder().build(in);
		} catch (Exception e) {
			throw new XmlHandlerException(e);
		}
	}

	/**
	 * Reads the file when it exists; otherwise, or when it can't be read, the document starts empty.
	 */
	public XmlHandler(String path) {
		// path is set before the read. A file that exists but can't be parsed is overwritten with
		// the new document on the first change.
		this.path = path;
		document = new Document();
		try {
			if (new File(path).exists()) {
				document = builder().build(new File(path));
			}
		} catch (Exception e) {
			log.error("XmlHandler : Can't read " + path + ", starting an empty document");
		}
	}

	private static SAXBuilder builder() {
		SAXBuilder builder = new SAXBuilder();
		// Both constructors use this builder, so a stream and a path parse alike.
		builder.setEntityResolver(new NoDTDEntityResolver());
		return builder;
	}

	/**
	 * The root element, or null for an empty document.
	 */
	public Element findRootElement() throws XmlHandlerException {
		return document.hasRootElement() ? document.getRootElement() : null;
	}

	/**
	 * The first child of the root with that name whose two attributes hold the two values, or null.
	 */
	public Element findElement(String name, String attr1, String value1, String attr2, String value2)
			throws XmlHandlerException {
		List children = children(name);
		for (int i = 0; i < children.size(); i++) {
			Element element = (Element) children.get(i);
			// A null value never matches, even when the attribute is missing too.
			if (value1 != null && value1.equals(element.getAttributeValue(attr1))
					&& value2 != null && value2.equals(element.getAttributeValue(attr2))) {
				return element;
			}
		}
		return null;
	}

	/**
	 * The index-th child of the root with that name, or null.
	 */
	public Element findElementByIndex(String name, int index) throws XmlHandlerException {
		List children = children(name);
		// An out-of-range index gives null rather than an exception, and that null ends
		// XmlChange's loop.
		if (index < 0 || index >= children.size()) {
			return null;
		}
		return (Element) children.get(index);
	}

	/**
	 * The root's children with that name; none for an empty document.
	 */
	private List children(String name) throws XmlHandlerException {
		Element root = findRootElement();
		// For an empty document this is a fresh empty list. Otherwise it is JDOM's live child list
		// of the root.
		return root == null ? new ArrayList() : root.getChildren(name);
	}

	/**
	 * Makes a new element the document's root.
	 */
	public Element createElement(String name) throws XmlHandlerException {
		Element root = new Element(name);
		// setRootElement replaces any existing root and drops its content.
		document.setRootElement(root);
		save();
		return root;
	}

	public void addElement(Element parent, Element child) throws XmlHandlerException {
		parent.addContent(child);
		save();
	}

	public void setText(Element element, String text) throws XmlHandlerException {
		element.setText(text);
		save();
	}

	/**
	 * Handlers opened on a stream keep every change in memory only.
	 */
	private void save() throws XmlHandlerException {
		if (path == null) {
			return;
		}
		try (OutputStream out = new FileOutputStream(path)) {
			// The raw format writes the document as it is, with no indentation added.
			new XMLOutputter(Format.getRawFormat()).output(document, out);
		} catch (IOException e) {
			log.error("XmlHandler : Can't write " + path);
			throw new XmlHandlerException(e);
		}
	}
}
