/*
 * Contract for opening an output stream and configuring one with a flag.
 */
package app.io;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface StreamOpener {
    void configure(OutputStream os, boolean flag);
    OutputStream openStream() throws FileNotFoundException;
}
