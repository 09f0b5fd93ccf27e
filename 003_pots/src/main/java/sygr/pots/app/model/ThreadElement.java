/*
 * Groups four references for one processing task: a ProcessorTemplate, a ProcessorRunnable, an
 * ExecutorService and a Future. All four start as null, and the setters store whatever they are
 * given, null included, so callers must check each getter's result before use. The class itself
 * does not start, stop or wait on anything.
 */
package sygr.pots.app.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import sygr.pots.app.service.common.engine.ProcessorRunnable;
import sygr.pots.app.service.common.engine.ProcessorTemplate;

public class ThreadElement {
	private ProcessorTemplate processor=null;
	private ProcessorRunnable<?> runnable=null;
	private Future<?> future=null;
	private ExecutorService service=null;
	
	public void setProcessor(ProcessorTemplate p){
		processor=p;
	}
    public void setRunnable(ProcessorRunnable<?> r){
    	runnable=r;
    }
	public void setFuture(Future<?> f){
		future=f;
	}
	public void setService(ExecutorService p){
		service=p;
	}
	
	public ProcessorTemplate getProcessor(){
		return processor;
	}
    public ProcessorRunnable<?> getRunnable(){
    	return runnable;
    }
	public Future<?> getFuture(){
		return future;
	}
	public ExecutorService getService(){
		return service;
	}
}
