// Backend server replacement (a stand-in): a refused request, answered as {"code", "msg"}.
package ticketserver;

/**
 * Thrown by an endpoint to answer with a code other than success (the app maps "2034" to 2, other
 * unknown codes to 0 and shows msg).
 */
public class ApiException extends RuntimeException {

    public static final String FAIL = "1001";

    public final String code;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiException(String msg) {
        this(FAIL, msg);
    }
}
