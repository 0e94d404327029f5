/*
 * Blocking FIFO of task codes: getNextTask waits until a task exists and takes the head; adding or
 * replacing tasks wakes one waiter.
 */
package eu.braneto.veem.policyengine.lifecyclemanager;

import java.util.Vector;

public class TaskQueue {
	private Vector<Integer> queue = new Vector<Integer>();

	private int currentTask;

	public synchronized Integer getNextTask() {
		while (queue.size() == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		currentTask = queue.remove(0);
		return currentTask;
	}

	public synchronized void replaceTasks(Vector<Integer> queue) {
		this.queue.clear();
		// Adopts the caller's vector itself, so later changes the caller makes to it show up here.
		this.queue = queue;
		notify();
	}

	public synchronized void addTasks(Vector<Integer> queue) {
		this.queue.addAll(queue);
		notify();
	}

	public String toString() {
		String result = "Tasks:";
		for (int i = 0; i < queue.size(); i++) {
			result += queue.elementAt(i) + " ";
		}
		return result;
	}

	public synchronized void clear() {
		queue.clear();
	}
}
