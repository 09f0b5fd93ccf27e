package sygr.pots.app.model.trans;

import java.util.ArrayList;

/**
 * Key/value items answered to a REST call, e.g. "info" = "Message received".
 */
public class RestResponse {
	private ArrayList<RestResponseItem> items = new ArrayList<RestResponseItem>();

	public ArrayList<RestResponseItem> getItems(){ return items==null ? new ArrayList<RestResponseItem>() : items; }
	public void setItems(ArrayList<RestResponseItem> s){ items=s==null ? new ArrayList<RestResponseItem>() : s; }
	/**
	 * getItems() is never null here because the field starts as a list and the setter replaces
	 * null with a new one.
	 */
	public void addItem(RestResponseItem item){ getItems().add(item); }
}
