package sygr.pots.app.service.common.engine;

import java.util.concurrent.BlockingDeque;

/**
 * Takes the last element of the deque, waiting for one, and hands it to the processor, until the
 * thread is interrupted. Elements are pushed at the head, so they are processed in arrival order.
 */
public class ProcessorRunnable<T> implements Runnable {

	private BlockingDeque<T> deque = null;
	private ProcessorTemplate processor = null;

	public ProcessorRunnable(BlockingDeque<T> deque, ProcessorTemplate processor) {
		this.deque = deque;
		this.processor = processor;
	}

	public void run() {
		// The flag check catches an interrupt that arrives while process() runs; one that arrives
		// during takeLast() ends the loop through the exception.
		while (!Thread.currentThread().isInterrupted()) {
			try {
				// A RuntimeException thrown by process() ends run(), and no further elements are
				// taken.
				processor.process(deque.takeLast());
			} catch (InterruptedException e) {
				// takeLast() clears the interrupt flag when it throws, so the loop must be left
				// here rather than tested again.
				return;
			}
		}
	}
}
