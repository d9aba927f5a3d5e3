/*
 * A Runnable that holds a name fixed at construction; subclasses supply run.
 */
package app.task2;

public abstract class NamedTask implements Runnable {
	public final String name;

	public NamedTask(String name) {
		this.name = name;
	}
}
