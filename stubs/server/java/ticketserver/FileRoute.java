// Backend server replacement (a stand-in): a GET route serving files under a path prefix.
package ticketserver;

/**
 * Serves the file named by the rest of the path after the prefix, or null for 404.
 */
public interface FileRoute {

    Served serve(String name);

    class Served {
        public final String contentType;
        public final byte[] bytes;

        public Served(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
