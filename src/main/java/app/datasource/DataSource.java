package app.datasource;

/** Makes the empty list that a source's results are gathered in. */
public interface DataSource {
    Object createEmptyList();
}
