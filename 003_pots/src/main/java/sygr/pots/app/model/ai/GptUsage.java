/*
 * Token counts for one response: prompt, completion and total, each 0 by default. The total is
 * stored as set and is not computed from the other two.
 */
package sygr.pots.app.model.ai;

public class GptUsage{
	private int prompt_tokens=0;
	private int completion_tokens=0;
	private int total_tokens=0;
	
	public int getPrompt_tokens(){ return prompt_tokens; }
	public void setPrompt_tokens(int s){ prompt_tokens = s; }
	public int getCompletion_tokens(){ return completion_tokens; }
	public void setCompletion_tokens(int s){ completion_tokens = s; }
	public int getTotal_tokens(){ return total_tokens; }
	public void setTotal_tokens(int s){ total_tokens = s; }

}
