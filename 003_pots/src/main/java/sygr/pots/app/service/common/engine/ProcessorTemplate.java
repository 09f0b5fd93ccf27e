package sygr.pots.app.service.common.engine;

/**
 * Works on one element taken from a queue.
 */
public interface ProcessorTemplate {
	/**
	 * Called on one thread, one element at a time; the element arrives as Object, so
	 * implementations must cast it.
	 */
	public void process(Object element);
}
