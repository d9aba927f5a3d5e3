/*
 * Records where the Start, End and Text columns sit in a Format: line, so Dialogue: lines can be
 * split in that column order.
 */
package app.subtitle;

public final class DialogueFormat {
    public int startIndex = -1;
    public int endIndex   = -1;
    public int textIndex  = -1;
    public final int fieldCount;

    public DialogueFormat(String formatFields) {
        String[] fields = formatFields.split(",");
        for (int i = 0; i < fields.length; ++i) {
            if (fields[i] == null) continue;
            String field = fields[i].trim();
            if ("Start".equalsIgnoreCase(field)) {
                startIndex = i;
            } else if ("End".equalsIgnoreCase(field)) {
                endIndex = i;
            } else if ("Text".equalsIgnoreCase(field)) {
                textIndex = i;
            }
        }
        // One past the highest index found. For example, Start at 1, End at 2 and Text at 9 give
        // 10, and splitting with that limit keeps commas inside Text. If no column is found, the
        // result is 0.
        fieldCount = Math.max(startIndex, Math.max(endIndex, textIndex)) + 1;
    }
}
