// Stand-in for the host platform's kinds of background task.
package kd.bos.ext.fi.thread;

public enum TaskType {
    FATVS_BENEFIT_ESTI_RECAL
}
