/*
 * Doubly linked nodes, each holding one text line with a start and end time. toString walks back
 * to the head and prints the whole chain, one line per node, whichever node it is called on.
 */
package app.history;

public final class HistoryNode {
    public HistoryNode prev;
    public HistoryNode next;
    public String text;
    public long startTime;
    public long endTime;

    public final void setText(String str) {
        // Only one trailing newline is dropped, so "a\n\n" becomes "a\n".
        this.text = str.endsWith("\n") ? str.substring(0, str.length() - 1) : str;
    }

    @Override
    public final String toString() {
        HistoryNode node = this;
        while (node.prev != null) {
            node = node.prev;
        }
        StringBuilder sb = new StringBuilder();
        do {
            sb.append(node.startTime).append(" - ").append(node.endTime).append(" - ").append(node.text).append("\n");
            node = node.next;
        } while (node != null);
        return sb.toString();
    }
}
