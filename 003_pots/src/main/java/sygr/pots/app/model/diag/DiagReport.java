/*
 * Lines of a diagnosis answer; the list is never null, so callers add to getLines() directly, as
 * receiveDiagRequest does.
 */
package sygr.pots.app.model.diag;

import java.util.ArrayList;

public class DiagReport {
	private ArrayList<DiagSystemLine> lines = new ArrayList<DiagSystemLine>();

	public ArrayList<DiagSystemLine> getLines(){ return lines==null ? new ArrayList<DiagSystemLine>() : lines; }
	public void setLines(ArrayList<DiagSystemLine> s){ lines=s==null ? new ArrayList<DiagSystemLine>() : s; }
}
