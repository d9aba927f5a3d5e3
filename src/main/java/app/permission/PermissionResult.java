/*
 * Holds a permission outcome: status is zero when granted, code and flags carry permission bit
 * values, and data holds a description. append reuses the same fields as a growable ring of chars.
 */
package app.permission;

import android.app.Application;

import app.util.ActivityTracker;
import app.util3.AppHelper;

public final class PermissionResult {

    public int status;
    public Object data;
    public int code;
    public int flags;

    public PermissionResult(int status, int code, int flags, String data) {
        this.status = status;
        this.data = data;
        this.code = code;
        this.flags = flags;
    }

    /**
     * Builds a granted result with flags equal to code, described through the tracked Application.
     */
    public static PermissionResult createDefault(int code) {
        Application appContext = ActivityTracker.getInstance().getApplication();
        return new PermissionResult(0, code, code, AppHelper.getPermissionDescription(appContext, code));
    }

    /** 作为环形字符缓冲区追加一个字符，满时容量翻倍。 */
    public void append(char val) {
        // Here data is the char[] buffer, status the index mask, code the head and flags the
        // count, so the buffer length must be a power of two equal to mask plus one.
        if (this.flags == ((char[]) this.data).length) {
            char[] oldBuf = (char[]) this.data;
            int mask = this.status;
            char[] newBuf = new char[(oldBuf.length * 2)];
            int index = 0;
            while (true) {
                char[] buffer = (char[]) this.data;
                if (index >= buffer.length) {
                    break;
                }
                // Example: length 4, head 2, full: copies old[2], old[3], old[0], old[1] into new
                // slots 0 to 3, so the next write lands at index 4.
                newBuf[index] = buffer[(this.code + index) & mask];
                index++;
            }
            this.data = newBuf;
            this.status = newBuf.length - 1;
            this.code = 0;
        }
        char[] buffer = (char[]) this.data;
        int head = this.code;
        int size = this.flags;
        buffer[(head + size) & this.status] = val;
        this.flags = size + 1;
    }

    public PermissionResult() {}
}
