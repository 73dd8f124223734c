/*
 * Process-wide singleton. register and unregister change the listener list under the instance
 * lock. post hands a Runnable to a main-looper Handler, which copies the list and calls each
 * listener that is still registered. Delivery always comes after post returns, even when post is
 * called on the main thread.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import util.UserSession;

/**
 * The app's one event bus: listeners registered by identity, each posted message delivered on the
 * main thread to every listener.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final List<EventListener> listeners = new ArrayList<EventListener>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return instance;
    }

    public synchronized void register(EventListener listener) {
        // Registering the same listener twice keeps one entry, so it is called once per message.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(final EventMessage message) {
        handler.post(new Runnable() {
            @Override public void run() {
                List<EventListener> targets;
                synchronized (EventBus.this) {
                    // The copy lets listeners register or unregister during delivery without
                    // breaking the loop.
                    targets = new ArrayList<EventListener>(listeners);
                }
                for (EventListener listener : targets) {
                    // A listener that an earlier listener unregistered while handling the same
                    // message is skipped.
                    if (listeners.contains(listener)) {
                        listener.onEventHandler(message);
                    }
                }
            }
        });
    }

    /** The login is no longer valid: code 1. */
    public static void postLoginExpired() {
        instance.post(new EventMessage(1));
    }

    /** Clears the session and posts code 1. */
    public static void logout() {
        // The session is cleared first, so listeners that handle code 1 already see it gone.
        UserSession.logout();
        postLoginExpired();
    }

    /** Order lists reload: code 1001. */
    public static void postOrderRefresh() {
        instance.post(new EventMessage(1001));
    }

    public interface EventListener {
        void onEventHandler(EventMessage message);
    }

    public static class EventMessage {

        public int code;

        public Object data;

        public EventMessage(int code) {
            this.code = code;
        }

        public EventMessage(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }
}
