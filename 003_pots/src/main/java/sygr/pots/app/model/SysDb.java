/*
 * Holds two lists of database configuration records for one system, ConfigDatabases and
 * ConfigDbParams. Setters replace a null argument with a new empty list, and getters apply the
 * same guard, so callers always receive a list and never null.
 */
package sygr.pots.app.model;

import java.util.ArrayList;

import sygr.pots.app.model.config.ConfigDatabases;
import sygr.pots.app.model.config.ConfigDbParams;

public class SysDb{
	
	private  ArrayList<ConfigDatabases> databases=new ArrayList<>();
	private  ArrayList<ConfigDbParams>  dbparams=new ArrayList<>();
	
	/**
	 * The list passed in is stored by reference, not copied, so later changes the caller makes to
	 * it show up here.
	 */
	public void setDatabases(ArrayList<ConfigDatabases> db){
		databases=db==null ? new ArrayList<ConfigDatabases>(): db;
	}
	public void setDbparams(ArrayList<ConfigDbParams> db){
		dbparams=db==null ? new ArrayList<ConfigDbParams>(): db;
	}
	
	public ArrayList<ConfigDatabases> getDatabases(){
		return databases==null ? new ArrayList<ConfigDatabases>(): databases;
	}
	public ArrayList<ConfigDbParams> getDbparams(){
		return dbparams==null ? new ArrayList<ConfigDbParams>(): dbparams;
	}
}
