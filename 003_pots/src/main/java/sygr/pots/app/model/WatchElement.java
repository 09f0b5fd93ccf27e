/*
 * Holds the state of one watcher: its type and instruction strings, the Watcher, a
 * ScheduledExecutorService with its ScheduledFuture, and two long values, repeat and oldrepeat.
 * The string setters map null to an empty string. Object references and longs are stored as given,
 * with null and 0 as defaults.
 */
package sygr.pots.app.model;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import sygr.pots.app.service.common.engine.Watcher;

public class WatchElement {
	private String wtype="";
	private String instructions="";
	private Watcher watcher=null;

	private ScheduledExecutorService service=null;
	/**
	 * Stored as given. Nothing in this class cancels it, so the caller that holds the element has
	 * to cancel it.
	 */
	private ScheduledFuture<?> future=null;

	private long repeat = 0L;
	private long oldrepeat = 0L;

	public WatchElement(){

	}

	public String getWtype(){return wtype==null ? "" : wtype;}
	/**
	 * Unlike getWtype, a null field reads as NOINSTRUCTIONS here. The initial value and the setter
	 * both store an empty string instead of null, so an unset or null-set value reads back as
	 * empty.
	 */
	public String getInstructions(){return instructions==null ? "NOINSTRUCTIONS" : instructions;}
	public Watcher getWatcher(){return watcher;}	
	public ScheduledExecutorService getService(){return service;}
	public ScheduledFuture<?> getFuture(){return future;};
	public long getRepeat(){return repeat;}	
	public long getOldrepeat(){return oldrepeat;}

	public void setWtype(String s){wtype=s==null ? "" : s;}	
	public void setInstructions(String s){instructions=s==null ? "" : s;}
	public void setWatcher(Watcher s){watcher=s;}
	public void setService(ScheduledExecutorService s){service=s;}
	public void setFuture(ScheduledFuture<?> s){future=s;}		
	public void setRepeat(long s){repeat=s;}	
	public void setOldrepeat(long s){oldrepeat=s;}	

}
