package loading;

/**
 * One load of a config file (the theme list): its name, whether the server check is off, the
 * file's reader (loader), its version's reader (parser), the version checker (config) and the
 * listener told of the result.
 */
public final class LoadRequest {
    public String name;
    public boolean updateDisabled;
    public Object loader;
    public Object parser;
    public Object config;
    public Object listener;
}
