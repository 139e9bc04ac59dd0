/*
 * Case-insensitive substring filter over user names. Mode 0 reads an active user's user field, and
 * any other mode reads a PPPoE user's name.
 */
package app.admin.listener;

import model.ActiveUser;
import model.PpoeUser;

import java.util.function.Predicate;

public final class UserFilter implements Predicate<Object> {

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
                return user.user.toLowerCase().contains(
                        query.toLowerCase());
            }
            // Every mode other than 0 casts to PpoeUser, so passing another type throws
            // ClassCastException.
            default: {
                PpoeUser u = (PpoeUser) o;
                return u.name.toLowerCase().contains(
                        query.toLowerCase());
            }
        }
    }
}
