/*
 * Stand-in for a request handler of Umeng's app-update SDK (internal package u.upd, whose real names
 * are not public). The update service is not rebuilt here: a request reaches no server and reports
 * nothing.
 */
package u.upd;

public class d {

    /** The callback a request reports to. */
    public interface a {
    }

    public void a(e info, a callback) {
    }
}
