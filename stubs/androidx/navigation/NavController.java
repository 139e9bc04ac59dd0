// Stand-in for AndroidX Navigation's NavController: shows the fragment destinations of a graph (res/xml) in a nav host.
package androidx.navigation;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The graph is a {@code <navigation startDestination="@id/...">} element holding
 * {@code <fragment android:id android:name>} destinations; attributes are matched by name.
 */
public class NavController {

    /** The back stack; its last entry is the destination shown. */
    public final ArrayDeque<NavBackStackEntry> backQueue = new ArrayDeque<>();
    /** Told of every destination shown. */
    public final List<OnDestinationChangedListener> onDestinationChangedListeners = new CopyOnWriteArrayList<>();
    /** The id of the destination a host shows first. */
    public int startDestination;

    private final Fragment host;
    private final ViewGroup container;
    /** Fragment class name by destination id. */
    private final Map<Integer, String> destinations = new HashMap<>();

    /** Reads the graph graphId (an xml resource); destinations are shown in container, a view of host. */
    public NavController(Fragment host, ViewGroup container, int graphId) {
        this.host = host;
        this.container = container;
        XmlResourceParser parser = host.getResources().getXml(graphId);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                int id = 0;
                String className = null;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    switch (parser.getAttributeName(i)) {
                        // A startDestination on any element, a nested navigation included,
                        // overwrites this one, and nested fragments join the same map; AndroidX
                        // keeps nested graphs apart with their own start destinations.
                        case "startDestination":
                            startDestination = parser.getAttributeResourceValue(i, 0);
                            break;
                        case "id":
                            id = parser.getAttributeResourceValue(i, 0);
                            break;
                        case "name":
                            className = parser.getAttributeValue(i);
                            break;
                    }
                }
                if ("fragment".equals(parser.getName())) {
                    destinations.put(id, className);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read navigation graph " + graphId, e);
        } finally {
            parser.close();
        }
    }

    /** Shows the destination's fragment in place of the one shown, pushes it and tells the listeners. */
    public void navigate(int destinationId) {
        // Only destination ids are looked up; AndroidX also accepts the id of an action from the
        // current destination.
        String className = destinations.get(destinationId);
        if (className == null) {
            throw new IllegalArgumentException("Navigation destination " + destinationId + " is unknown to this NavController");
        }
        host.getChildFragmentManager().replace(container, Fragment.instantiate(className));
        NavBackStackEntry entry = new NavBackStackEntry(new NavDestination(destinationId), null);
        backQueue.add(entry);
        for (OnDestinationChangedListener listener : onDestinationChangedListeners) {
            listener.onDestinationChanged(this, entry.destination, entry.arguments);
        }
    }

    public interface OnDestinationChangedListener {
        void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments);
    }
}
