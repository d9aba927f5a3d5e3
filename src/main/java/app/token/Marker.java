package app.token;

/**
 * A named constant that marks a cell's state; two markers are equal only when they are the same one.
 */
public final class Marker {
    public final String name;

    public Marker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
