/*
 * A trie-style node with a 256-slot child array and value and count fields that start at zero.
 */
package app.playback;

public final class TrieNode {
    public Cloneable children; /* TrieNode[] */
    public int value;
    public int count;

    public TrieNode() {
        this.children = new TrieNode[256];
        this.value = 0;
        this.count = 0;
    }

    /**
     * This constructor leaves children null and value and count at zero.
     */
    public TrieNode(int i) {}

}
