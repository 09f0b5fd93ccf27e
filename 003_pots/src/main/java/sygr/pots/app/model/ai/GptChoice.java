/*
 * Holds one element of GptResponse's choices list: its index, the message, logprobs and finish
 * reason. Fields start as 0, an empty GptMessage and empty strings, but the setters store null as
 * given.
 */
package sygr.pots.app.model.ai;

public class GptChoice{
    private int index = 0;
    private GptMessage message = new GptMessage();
    private String logprobs =  "";
    private String finish_reason =  "";

    public GptMessage getMessage(){ return message; }
    public void setMessage(GptMessage s){ message = s; }
    public String getLogprobs(){ return logprobs; }
    public void setLogprobs(String s){ logprobs = s; }
    public String getFinish_reason(){ return finish_reason; }
    public void setFinish_reason(String s){ finish_reason = s; }
    public int getIndex(){ return index; }
    public void setIndex(int s){ index = s; }
}
