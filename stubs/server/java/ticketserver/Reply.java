// Backend server replacement (a stand-in): the answer envelope {"code", "msg", "data"}.
package ticketserver;

/**
 * An endpoint may return a Reply to choose its own code with data (e.g. "B00046" with a lock).
 * Any other return value is sent as data with the success code.
 */
public class Reply {

    public final String code;
    public final String msg;
    public final Object data;

    public Reply(String code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
