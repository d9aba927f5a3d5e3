/*
 * Outcome of a queue operation. DEFAULT, built by the no-argument constructor, has every flag
 * false, including succeed, while create always sets succeed to true and records both change
 * flags.
 */
package app.player3;

public final class QueueResult {
    public static final QueueResult DEFAULT = new QueueResult();

    public boolean succeed;
    public boolean dataChanged;
    public boolean queueChanged;

    public static QueueResult create(boolean dataChanged, boolean queueChanged) {
        QueueResult result = new QueueResult();
        result.succeed = true;
        result.dataChanged = dataChanged;
        result.queueChanged = queueChanged;
        return result;
    }

    @Override
    public final String toString() {
        return "QueueResult{succeed=" + this.succeed + ", dataChanged=" + this.dataChanged + ", queueChanged=" + this.queueChanged + "}";
    }
}
