/*
 * Filters items by the mode chosen at construction. Modes 0 and 1 match when the session or user
 * name contains the query, ignoring case; for example, query "ab" matches "CAB-1". Any other mode
 * compares the query with a vendo's parentId.
 */
package app.admin.listener;

import model.ActivePpoeSession;
import model.HotspotUser;
import model.Vendo;

import java.util.function.Predicate;

/**
 * Predicate over Object whose mode fixes the item type; an item of another type throws ClassCastException.
 */
public final class PppoeFilter implements Predicate<Object> {

    public final String query;
    public final int mode;
    public PppoeFilter(String query, int mode) {
        this.mode = mode;
        this.query = query;
    }

    @Override
    public final boolean test(Object o) {
        switch (mode) {
            case 0: {
                ActivePpoeSession pppoeSession = (ActivePpoeSession) o;
                return pppoeSession.name.toLowerCase().contains(
                        query.toLowerCase());
            }
            case 1: {
                HotspotUser u = (HotspotUser) o;
                return u.name.toLowerCase().contains(query.toLowerCase());
            }
            default:
                // An exact, case-sensitive match. A null parentId gives false, but a null query
                // throws.
                return query.equals(((Vendo) o).parentId);
        }
    }
}
