package app.admin.listener;

import data.ActiveUser;
import data.PpoeUser;

import java.util.function.Predicate;

/**
 * Mode 0 expects ActiveUser items, any other mode PpoeUser; both match by case-insensitive
 * substring, so an empty query matches everything.
 */
public final class UserFilter implements Predicate {

    public final String query;
    public final int mode;
    public UserFilter(String query, int mode) {
        this.mode = mode;
        this.query = query;
    }

    @Override
    public final boolean test(Object o) {
        switch (mode) {
            case 0: {
                ActiveUser user = (ActiveUser) o;
                return user.name.toLowerCase().contains(
                        query.toLowerCase());
            }
            default: {
                PpoeUser u = (PpoeUser) o;
                return u.name.toLowerCase().contains(
                        query.toLowerCase());
            }
        }
    }
}
