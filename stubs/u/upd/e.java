/*
 * Stand-in for the request information of Umeng's app-update SDK (see d).
 */
package u.upd;

public class e {
}
