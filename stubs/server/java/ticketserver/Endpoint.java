// Backend server replacement (a stand-in): one remote method.
package ticketserver;

/**
 * Computes the data of one answer. Runs holding the Store's lock. Throw ApiException to refuse.
 */
public interface Endpoint {

    Object handle(Req req);
}
