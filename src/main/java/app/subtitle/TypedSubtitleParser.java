/*
 * Chooses a read path by kind. Kind 0 parses the whole file as XML and passes the Document to
 * parseDocument. Any other kind reads text lines and passes each non-blank line to parseBlock,
 * which may read more lines from the same reader. The results are chained into one doubly linked
 * list whose tail goes into the holder. After an exception the XML path gives null, while the line
 * path keeps the cues read before it.
 */
package app.subtitle;

import app.history.HistoryNode;
import app.storage.ObjectHolder;
import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public abstract class TypedSubtitleParser extends SubtitleParser {
	/**
	 * Set by the subclass constructor; it decides which branch of parse runs.
	 */
	public final int kind;

	public TypedSubtitleParser(int kind) {
		this.kind = kind;
	}

	public abstract HistoryNode parseDocument(Document document);

	public abstract HistoryNode parseBlock(BufferedReader reader, String firstLine) throws IOException;

	@Override
	public final ObjectHolder parse(String path, String encoding) {
		switch (kind) {
			case 0: {
				HistoryNode head = null;
				Closeable stream = null;

				try {
					stream = new FileInputStream(path);
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// keep external entities out of the parsed document where the parser supports it
					try {
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException ignored) {
					}
					DocumentBuilder builder = factory.newDocumentBuilder();
					InputSource source = new InputSource((InputStream) stream);
					source.setEncoding(encoding);
					head = this.parseDocument(builder.parse(source));
				} catch (Exception e) {
				} finally {
					AppUtils.closeStream(stream);
				}

				// No cue, or any exception, gives null.
				if (head != null) {
					return new ObjectHolder(5, path, head);
				} else {
					return null;
				}
			}

			default: {
				BufferedReader reader = null;
				FileInputStream fileStream = null;
				HistoryNode head = null;

				try {
					fileStream = new FileInputStream(path);
					reader = new BufferedReader(new InputStreamReader(fileStream, encoding));
					String head2;

					do {
						head2 = reader.readLine();
						String line;

						// Blank lines between blocks are passed over, and the trimmed line becomes
						// the block's first line.
						if (head2 != null && (line = head2.trim()).length() != 0) {
							HistoryNode node = this.parseBlock(reader, line);

							if (node != null) {

								// attach the block's first node after the current tail
								HistoryNode temp1;

								// A block may return a chain, as SamiParser can, so this walks
								// back to the chain's first node.
								for (temp1 = node; temp1.prev != null; temp1 = temp1.prev) {}

								if (head != null) {
									head.next = temp1;

									// An endTime of 0 is closed with the next block's start. For
									// example, a cue at 1000 with end 0, followed by one at 4000,
									// gets end 4000.
									if (head.endTime == 0) {
										head.endTime = temp1.startTime;
									}

									temp1.prev = head;
								}

								HistoryNode lastNode = node;

								// head moves to the new tail so that the next block attaches after
								// it.
								while (lastNode.next != null) {
									lastNode = lastNode.next;
								}

								head = lastNode;
							}
						}
					} while (head2 != null);
				} catch (Exception e) {
				} finally {
					AppUtils.closeStream(reader);
					AppUtils.closeStream(fileStream);
				}

				if (head != null) {
					return new ObjectHolder(5, path, head);
				} else {
					return null;
				}
			}
		}
	}

	/**
	 * Consumes lines, starting with the one given, until a blank line or the end of the file, so
	 * the next read begins after that gap. A line that is already blank or null reads nothing.
	 */
	public static void skipBlock(BufferedReader reader, String line) throws IOException {
		while (true) {
			String trimmed;
			String line2 = line;

			if (line2 == null || (trimmed = line2.trim()).length() == 0) {
				break;
			}

			line = reader.readLine();
		}
	}
}
