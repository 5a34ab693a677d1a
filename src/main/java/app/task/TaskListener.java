/*
 * One method, cancel; what it stops is up to each implementer.
 */
package app.task;

public interface TaskListener {
	void cancel();
}
