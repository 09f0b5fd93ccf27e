package sygr.pots.app.service.common.engine;

/**
 * A task run on a schedule; nothing schedules one yet.
 */
public interface Watcher extends Runnable {
}
