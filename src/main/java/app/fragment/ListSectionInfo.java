/*
 * Plain holder for a list's sections with its section size and header, footer and column counts.
 */
package app.fragment;

import java.util.ArrayList;

public final class ListSectionInfo {

    public ArrayList sections;
    public int sectionSize;
    public int headerCount;
    public int footerCount;
    public int columnCount;
}
