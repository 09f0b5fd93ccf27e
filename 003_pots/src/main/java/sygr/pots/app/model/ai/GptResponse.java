/*
 * Top-level response object: an id, an object type, a created value, a model name, the list of
 * GptChoice entries, a GptUsage with token counts, and a system fingerprint. The nested objects
 * start non-null (an empty list and zeroed usage), so getChoices() and getUsage() on a fresh
 * instance need no null check. A setter given null does store null.
 */
package sygr.pots.app.model.ai;

import java.util.ArrayList;

public class GptResponse {
	private String id                 = "";
	private String object             = "";
	private int    created            = 0;
	private String model              = "";
	/**
	 * setChoices replaces this reference with the caller's list itself, without copying.
	 */
	private ArrayList<GptChoice> choices = new ArrayList<>();
	private GptUsage usage            = new GptUsage();
	private String system_fingerprint = "";
	
	public String getId(){ return id; }
	public void setId(String s){ id = s; }
	public String getObject(){ return object; }
	public void setObject(String s){ object = s; }
	public int getCreated(){ return created; }
	public void setCreated(int s){ created = s; }
	public String getModel(){ return model; }
	public void setModel(String s){ model = s; }
	public ArrayList<GptChoice> getChoices(){ return choices; }
	public void setChoices(ArrayList<GptChoice> s){ choices = s; }
	public GptUsage getUsage(){ return usage; }
	public void setUsage(GptUsage s){ usage = s; }
	public String getSystem_fingerprint(){ return system_fingerprint; }
	public void setSystem_fingerprint(String s){ system_fingerprint = s; }

	
}
