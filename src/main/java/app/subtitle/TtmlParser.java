/*
 * Builds a linked chain of cues from the p elements of a parsed XML document, using the base
 * class's XML path. Each p needs a begin time and either an end time or a dur. Mode 0 reads these
 * as h:m:s.f stamps, and other modes read them as seconds values such as "1.5s". Elements whose
 * times do not parse are dropped, and the last node of the chain is returned.
 */
package app.subtitle;

import app.history.HistoryNode;

import java.io.BufferedReader;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TtmlParser extends TypedSubtitleParser {
	public final int mode;

	public TtmlParser(int mode) {
		// Kind 0 makes the base parse the file as XML and pass the Document to parseDocument.
		super(0);
		this.mode = mode;
	}

	@Override
	public HistoryNode parseDocument(Document document) {
		switch (mode) {
			case 0: {
				HistoryNode node = null;
				// Collects every p element in the tree, in document order.
				NodeList list = document.getElementsByTagName("p");
				for (int i = 0; i < list.getLength(); ++i) {
					Node element = list.item(i);
					NamedNodeMap attributes = element.getAttributes();
					long startTime = -1;
					long endTime   = -1;
					Node attr = attributes.getNamedItem("begin");
					if (attr != null) {
						startTime = parseTimeDotted(attr.getNodeValue());
					}
					attr = attributes.getNamedItem("end");
					if (attr != null) {
						endTime = parseTimeDotted(attr.getTextContent());
					} else {
						// Without an end, dur is added to begin. If begin was missing, startTime
						// stays -1 and the check below drops the element.
						attr = attributes.getNamedItem("dur");
						if (attr != null) {
							long duration = parseTimeDotted(attr.getTextContent());
							if (duration != -1) {
								endTime = startTime + duration;
							}
						}
					}
					if (startTime != -1 && endTime != -1) {
						// Text of nested elements is joined with no separator added between them.
						String text = element.getTextContent();
						if (text != null) {
							HistoryNode newNode = new HistoryNode();
							newNode.startTime = startTime;
							newNode.endTime   = endTime;
							newNode.setText(text.trim());
							if (node != null) {
								node.next = newNode;
								newNode.prev = node;
							}
							node = newNode;
						}
					}
				}
				// The last cue is returned; the caller walks back through prev.
				return node;
			}

			default: {
				HistoryNode node = null;
				NodeList list = document.getElementsByTagName("p");
				for (int i = 0; i < list.getLength(); ++i) {
					Node element = list.item(i);
					NamedNodeMap attributes = element.getAttributes();
					long startTime = -1;
					long endTime   = -1;
					Node attr = attributes.getNamedItem("begin");
					if (attr != null) {
						startTime = parseSecondsValue(attr.getNodeValue());
					}
					attr = attributes.getNamedItem("end");
					if (attr != null) {
						endTime = parseSecondsValue(attr.getTextContent());
					} else {
						attr = attributes.getNamedItem("dur");
						if (attr != null) {
							long duration = parseSecondsValue(attr.getTextContent());
							if (duration >= 0) {
								// For example, begin "1.5s" and dur "2s" give a start of 1500 and
								// an end of 3500.
								endTime = startTime + duration;
							}
						}
					}
					if (startTime != -1 && endTime != -1) {
						String text = element.getTextContent();
						if (text != null) {
							HistoryNode newNode = new HistoryNode();
							newNode.startTime = startTime;
							newNode.endTime   = endTime;
							newNode.setText(text.trim());
							if (node != null) {
								node.next = newNode;
								newNode.prev = node;
							}
							node = newNode;
						}
					}
				}
				return node;
			}
		}
	}

	@Override
	public HistoryNode parseBlock(BufferedReader reader, String firstLine) {
		switch (mode) {
			case 0: return null;

			default: return null;
		}
	}
}
