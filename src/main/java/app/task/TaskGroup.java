/*
 * Abstract base for work run through run(), carrying an enabled flag and a set of listeners that
 * cancelAll tells to cancel.
 */
package app.task;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TaskGroup {
	public CopyOnWriteArrayList<TaskListener> listeners = new CopyOnWriteArrayList<>();
	public boolean enabled;

	public TaskGroup(boolean enabled) {
		super();
		this.enabled = enabled;
	}

	public abstract void run();

	public void addListener(TaskListener listener) {
		listeners.add(listener);
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * The copy-on-write list iterates a snapshot, so listeners added or removed during this loop
	 * do not disturb it.
	 */
	public final void cancelAll() {
		for (TaskListener listener : listeners) {
			listener.cancel();
		}
	}

	public void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
