package sygr.pots.app.model.trans;

/**
 * An expression cut in three: left side, the cutter and right side.
 */
public class RuleAtomicExpressionCut {
	/**
	 * All three parts start as "" and the setters keep them non-null, so an absent side reads as
	 * empty.
	 */
	private String left = "";
	private String middle = "";
	private String right = "";

	public String getLeft(){ return left==null ? "" : left; }
	public void setLeft(String s){ left=s==null ? "" : s; }
	public String getMiddle(){ return middle==null ? "" : middle; }
	public void setMiddle(String s){ middle=s==null ? "" : s; }
	public String getRight(){ return right==null ? "" : right; }
	public void setRight(String s){ right=s==null ? "" : s; }
}
