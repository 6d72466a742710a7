// Stand-in for the host platform's listener of progress ticks (the host's name, three s).
package kd.bos.form.control.events;

public interface ProgresssListener {

    void onProgress(ProgressEvent e);
}
