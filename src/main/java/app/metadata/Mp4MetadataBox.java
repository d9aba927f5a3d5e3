package app.metadata;

import java.nio.ByteBuffer;

/**
 * A table of a binary metadata box: position is where the table starts in buffer, and each field
 * is found through the table's offset list.
 */
public class Mp4MetadataBox {
    public ByteBuffer buffer;
    public int position;

    public Mp4MetadataBox(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /**
     * The offset of a field from the table's start, or 0 when the table does not hold the field.
     */
    public int fieldOffset(int field) {
        int offsets = position - buffer.getInt(position);
        return field < buffer.getShort(offsets) ? buffer.getShort(offsets + field) : 0;
    }
}
