/*
 * An empty Thread subclass that adds no behaviour of its own.
 */
package khuongmaxspeed;

public class WorkerThread extends Thread {
}
