/*
 * Wraps an android.os.Handler so that the message queue holds posted runnables only through weak
 * references. Each post creates a RunnableNode, linked newest-first after a sentinel head, and a
 * RunnableTask that points weakly at the runnable and the node; this object's node list is what
 * keeps pending runnables reachable. A running task unlinks its node first, and removeCallbacks
 * finds the runnable in the list, unlinks it and removes its task. Messages bypass the list and go
 * to a weakly held callback.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SafeHandler {

    /**
     * One lock guards every link in the list; it must be reentrant because findTask calls detach
     * while holding it.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Strong reference that keeps the callback alive; CallbackHandler holds it only weakly, so
     * without this field messages could be dropped once the callback is collected.
     */
    private final Handler.Callback callback;
    /**
     * Sentinel with no runnable; real nodes start at head.next, and the head is never matched or
     * detached.
     */
    final RunnableNode head;
    private final CallbackHandler handler;

    public SafeHandler() {
        this.head = new RunnableNode(lock, null);
        this.callback = null;
        // Handler() binds to the calling thread's Looper, so the constructors without a Looper
        // must run on a thread that has one.
        this.handler = new CallbackHandler();
    }

    public SafeHandler(@Nullable Handler.Callback callback) {
        this.head = new RunnableNode(lock, null);
        this.callback = callback;
        this.handler = new CallbackHandler(new WeakReference<Handler.Callback>(callback));
    }

    public SafeHandler(@NonNull Looper looper) {
        this.head = new RunnableNode(lock, null);
        this.callback = null;
        this.handler = new CallbackHandler(looper);
    }

    public SafeHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        this.head = new RunnableNode(lock, null);
        this.callback = callback;
        this.handler = new CallbackHandler(looper, new WeakReference<Handler.Callback>(callback));
    }


    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrapRunnable(r));
    }

    public final boolean postAtTime(@NonNull Runnable r, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), uptimeMillis);
    }

    public final boolean postAtTimeWithToken(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapRunnable(r), delayMillis);
    }

    public final boolean postAtFrontOfQueue(Runnable r) {
        return handler.postAtFrontOfQueue(wrapRunnable(r));
    }

    public final void removeCallbacks(Runnable r) {
        // Matches by identity, newest first: if r was posted twice, one call removes only the
        // later posting and the earlier one still runs.
        RunnableTask task = head.findTask(r);
        if(task != null){
            handler.removeCallbacks(task);
        }
    }

    public final void removeCallbacksWithToken(Runnable r, Object token) {
        RunnableTask task = head.findTask(r);
        if(task != null){
            handler.removeCallbacks(task, token);
        }
    }

    /**
     * Messages are not wrapped; they reach CallbackHandler.handleMessage and from there the
     * callback, if it is still reachable.
     */
    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMills) {
        return handler.sendEmptyMessageDelayed(what, delayMills);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMills) {
        return handler.sendMessageDelayed(msg, delayMills);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeMessagesWithToken(int what, Object token) {
        handler.removeMessages(what, token);
    }

    /**
     * A null token clears every pending task and message in the Handler.
     */
    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public final boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    public final boolean hasMessageWithToken(int what, Object object) {
        return handler.hasMessages(what, object);
    }

    public final Looper getLooper(){
        return handler.getLooper();
    }


    private RunnableTask wrapRunnable(@NonNull Runnable r) {
        // Checked explicitly because @NonNull is not enforced at run time.
        if(r == null){
            throw new NullPointerException("Runnable can't be null");
        }
        RunnableNode node = new RunnableNode(lock, r);
        // Inserted right after head, so the list runs newest first.
        head.insert(node);
        // Only the task goes to the queue; the node stays in the list as the strong owner of r.
        return node.task;
    }

    /**
     * Doubly linked list node that holds its runnable strongly and owns the task the queue sees.
     */
    static class RunnableNode {
        @NonNull
        Lock lock;
        @NonNull
        final Runnable runnable;
        @NonNull
        final RunnableTask task;
        @Nullable
        RunnableNode next;
        @Nullable
        RunnableNode prev;

        public RunnableNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // Weak references mean a queued message alone keeps neither the runnable nor this node
            // alive.
            this.task = new RunnableTask(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * Joins the neighbours to each other and clears this node's links, so a second call
         * changes nothing; it returns the task so the caller can remove it from the queue.
         */
        public RunnableTask detach() {
            lock.lock();
            try {
                if(this.prev != null) {
                    this.prev.next = this.next;
                }

                if(this.next != null) {
                    this.next.prev = this.prev;
                }

                this.prev = null;
                this.next = null;

            } finally {
                lock.unlock();
            }

            return this.task;
        }

        /**
         * Links o directly after this node: head→A becomes head→o→A.
         */
        public void insert(@NonNull RunnableNode o) {
            lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = o;
                }
                o.next = this.next;
                this.next = o;
                o.prev = this;
            }finally {
                lock.unlock();
            }

        }

        @Nullable
        public RunnableTask findTask(Runnable runnable) {
            RunnableNode node = null;
            lock.lock();
            try {
                for (node = next; node != null; node = node.next) {
                    if (node.runnable == runnable) {
                        return node.detach();
                    }
                }
            }finally {
                lock.unlock();
            }

            return null;
        }

    }

    /**
     * Forwards messages to a weakly held callback rather than giving the callback to the Handler
     * superclass.
     */
    private static class CallbackHandler extends Handler {

        private final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            callbackRef = null;
        }

        CallbackHandler(WeakReference<Callback> callback) {
            this.callbackRef = callback;
        }

        CallbackHandler(@Nullable Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        CallbackHandler(@Nullable Looper looper, WeakReference<Callback> callback) {
            super(looper);
            this.callbackRef = callback;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // With no callback given, or a collected one, the message is dropped; the callback's
            // boolean result is ignored.
            if(callbackRef != null){
                Callback callback = callbackRef.get();
                if(callback != null){
                    callback.handleMessage(msg);
                }
            }
        }
    }

    /**
     * What actually sits in the message queue; it reaches the real runnable and node only weakly.
     */
    private static class RunnableTask implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<RunnableNode> nodeRef;

        RunnableTask(WeakReference<Runnable> runnableRef, WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            RunnableNode node = nodeRef.get();
            if(node != null){
                // Unlinking before running means a later removeCallbacks finds nothing, even if
                // the runnable throws.
                node.detach();
            }
            // A runnable already collected makes this task a no-op.
            if(runnable != null){
                runnable.run();
            }
        }
    }
}
