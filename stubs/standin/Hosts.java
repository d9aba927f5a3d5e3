package standin;

/**
 * The one setting that points the app's fixed server addresses at this machine: when the system property
 * "local.server" holds a local server's address (as LocalServer sets it), {@code https://host:port/path?query}
 * becomes {@code LOCAL/host/path?query}. Unset, as on a device, every address stays as the code names it.
 */
public final class Hosts {
    private Hosts() {
    }

    public static String url(String address) {
        String local = System.getProperty("local.server", "");
        int start = address.indexOf("://");
        if (local.isEmpty() || start < 0) {
            return address;
        }
        String rest = address.substring(start + 3);
        int slash = rest.indexOf('/') < 0 ? rest.length() : rest.indexOf('/');
        String host = rest.substring(0, slash);
        return local + "/" + (host.contains(":") ? host.substring(0, host.indexOf(':')) : host) + rest.substring(slash);
    }
}
