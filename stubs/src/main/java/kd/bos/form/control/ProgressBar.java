// Stand-in for the host platform's progress bar: while started, the client asks for progress
// every 100 ms; each tick raises onProgress on the listeners (on the client's thread, holding the
// view) and shows the progress they set.
package kd.bos.form.control;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

public class ProgressBar extends Control {

    private final List<ProgresssListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean started;
    private volatile int progress;

    public void addProgressListener(ProgresssListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        Thread client = new Thread(() -> {
            while (started) {
                synchronized (getView()) {
                    for (ProgresssListener listener : listeners) {
                        ProgressEvent e = new ProgressEvent(this);
                        e.setProgress(progress);
                        listener.onProgress(e);
                        progress = e.getProgress();
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "progress-" + getKey());
        client.setDaemon(true);
        client.start();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int getProgress() {
        return progress;
    }
}
