/*
 * Holds four fixed int arrays that are read by index. The first three list the same eight values
 * in the same order, and the last lists four consecutive values.
 */
package app.util;

public abstract class AttrIds {

	    public static final int[] viewAttrsDefault = {2130968643, 2130968644, 2130968645, 2130968646, 2130968647,
	            2130968649, 2130968996, 2130969000};
	    public static final int[] viewAttrsCopy = {2130968643, 2130968644, 2130968645, 2130968646, 2130968647,
	            2130968649, 2130968996, 2130969000};
	    public static final int[] viewAttrs = {2130968643, 2130968644, 2130968645, 2130968646, 2130968647,
	            2130968649, 2130968996, 2130969000};
	    public static final int[] groupAttrs = {2130969059, 2130969060, 2130969061, 2130969062};

}
