package sygr.pots.app.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.PrimitiveElement;

import sygr.pots.app.model.trans.RuleAtomicExpressionCut;
import sygr.pots.app.repository.EntityRepo;
import sygr.pots.extensions.ValueObject;

// helper utility that the rule interpreter uses for calculating constraints
public class RuleEvalUtil {

    /**
     * Instants are always formatted in UTC with second precision, e.g. 2020-01-02T03:04:05.6Z
     * gives "2020-01-02 03:04:05".
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.from(ZoneOffset.UTC));

    private RuleLogUtil rlu = null;
    private Ident ident = null;
    private EntityRepo er = null; // for checking events

    /**
     * Three fixed primitive elements are handed to every mXparser Expression this instance builds.
     */
    PrimitiveElement[] pe= new PrimitiveElement[3]; // for number evaluation

    /**
     * Set once by the constructor when a dependency is null; methods that check it return neutral
     * results instead of failing.
     */
    private boolean error = false; // no methods should run if error exists

    // init
    public RuleEvalUtil(Ident i, RuleLogUtil r, EntityRepo e) {
        if (i == null || r == null || e == null) {
            error = true;
            return;
        }
        ident = i;
        rlu = r;
        er = e;

        // initialize math
        pe[0] = new PrimitiveElement(0);
        pe[1] = new PrimitiveElement(1);
        pe[2] = new PrimitiveElement(2);
    }

    ///////////////////////////////////////////////////////////////////////////////////////// DECLARATIVE CALCULATIONS

    // a linguistic (event) constraint check
    // returns "true" or "false"
    public String eventHappened(String constraint, String potid) {
        // Any missing input or construction error counts as "event did not happen".
        if (error) return "false";
        if (constraint == null || potid == null) return "false";

        rlu.write("RuleEvalUtil.eventHappened: start, peeling the parenthesis");
        // The event name is the constraint with "happened(", every ")" and all whitespace removed,
        // e.g. "happened( paid )" gives "paid".
        String eventname = peelParenthesis(constraint, "happened(");
        if (eventname == null) return "false";

        rlu.write("RuleEvalUtil.eventHappened: event to find is " + eventname + ", check in DB");
        // Only existence in EVENTSACTUAL for this pot id is checked; time and count of the event
        // are ignored.
        if (er.exists("EVENTSACTUAL", potid, eventname)) return "true";

        return "false";
    }




    // ATOMIC CUT ///////////////////////////////////////////////////
    // accept an input string (expression) and a cutter which identifies the cut location
    // return three pieces of the input: left-side, cutter, right-side
    // "regexcutter" is used for the actual split so the regex characters do not mess up the splitting
    public RuleAtomicExpressionCut cutAtomicExpression(String expr, String cutter, String regexcutter) {
        // The result object is created early but returned only when a cut succeeds; every failure
        // returns null.
        RuleAtomicExpressionCut ret = new RuleAtomicExpressionCut();

        if (error) return null;

        if (expr == null || cutter == null || regexcutter == null) return null;

        rlu.write("RuleEvalUtil.RuleAtomicExpressionCut: input = " + expr + ", cut at " + cutter);

        // An empty cutter is contained in every string, so it is rejected before the containment
        // check.
        if (cutter.equals("")) { // avoid problems with empty cuts
            rlu.write("RuleEvalUtil.RuleAtomicExpressionCut: cutter = empty");
            return null;
        }

        if (!expr.contains(cutter)) {
            rlu.write("RuleEvalUtil.RuleAtomicExpressionCut: expression does not contain cutter");
            return null;
        }
        //split!
        try {
            // The limit of 2 splits at the first match only, e.g. "a >= b >= c" at ">=" gives "a"
            // and "b >= c".
            String[] pts = expr.split(regexcutter,2); // only cut at the first occurence of the cutter!
            if (pts.length == 0) {
                rlu.write("RuleEvalUtil.RuleAtomicExpressionCut: cutting was unsuccessful");
                return null;
            }
            ret.setLeft(pts[0].trim());
            ret.setMiddle(cutter);
            // A cutter at the very end yields an empty right side rather than null.
            if (pts.length < 2) ret.setRight("");
            else ret.setRight(pts[1].trim());
        }
        catch (Exception e) {
            rlu.write("RuleEvalUtil.RuleAtomicExpressionCut: expression does not contain cutter");
            return null;
        }

        rlu.write("RuleEvalUtil.RuleAtomicExpressionCut: cut: +" + ret.getLeft() + "+:+" + ret.getMiddle() + "+:+" + ret.getRight() + "+");

        return ret;
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////////////// NUMEX
    // takes a numeric expression and some variables with their values and returns the calculated value
    //  var1 + 5 (* 5) (+ var2)
    public ValueObject evaluateNumex(String numex, HashMap<String, ValueObject> vars) {
        if (error) return null;
        String expression = ""; // substiture variables by their values and return a String that is a mathematical expression
        if (numex == null) return null;
        // With no variables the expression is evaluated as given, so unknown names make it NaN and
        // the result null.
        if (vars == null) vars = new HashMap<>(); // just allow running, though without calculations

        rlu.write("RuleEvalUtil.evaluateNumex: evaluating: +" + numex + "+");

        // start the evaluation
        expression = numex;

        // initial variable substitution
        rlu.write("RuleEvalUtil.evaluateNumex: checking variable substitutions");
        if (vars.entrySet() != null) {
            Iterator it = vars.entrySet().iterator();
            if (it != null) {
                while (it.hasNext()) {
                    Map.Entry<String, ValueObject> pair = (Map.Entry)it.next();
                    if (pair == null) continue;
                    String key = pair.getKey();
                    if (key == null) continue;
                    rlu.write("RuleEvalUtil.evaluateNumex: variable: " + key);
                    ValueObject value = pair.getValue();
                    if (value == null) continue;
                    // Only INT and DBL values are substituted; other variable names stay in the
                    // text for the evaluator.
                    if (!value.getType().equals("INT") && !value.getType().equals("DBL")) { // only integer and double can be calculated with
                        rlu.write("RuleEvalUtil.evaluateNumex: not a number, do not substitute");
                        continue;
                    }
                    rlu.write("RuleEvalUtil.evaluateNumex: its a number, try to substitute");
                    boolean negative = false;
                    if (value.getType().equals("INT")) {
                        negative = (value.getIntegerval() < 0);
                    }
                    if (value.getType().equals("DBL")) {
                        negative = (value.getDoubleval() < 0);
                    }
                    String numval = value.getAttrstring();
                    rlu.write("RuleEvalUtil.evaluateNumex: value is " + numval);
                    if (negative) {
                        rlu.write("RuleEvalUtil.evaluateNumex: negative so");
                        try { // "-123" -> "( 0 - 123)"
                            // Negative numbers are wrapped so that "x - y" with y = -3 becomes "x
                            // - ( 0 - 3)" instead of "x - -3".
                            // Only the leading sign goes, so an exponent such as "E-5" keeps its own.
                            numval = numval.replaceFirst("-",""); numval = "( 0 - " + numval + ")";
                            rlu.write("RuleEvalUtil.evaluateNumex: replace by " + numval);
                        }
                        catch (Exception e) {

                        }
                    }
                    try {
                        // A key is replaced only as a whole name, never inside a longer name, so
                        // overlapping names such as "a" and "ab" substitute the same in any order.
                        expression = expression.replaceAll("(?<!\\w)" + Pattern.quote(key) + "(?!\\w)", numval);
                    }
                    catch (Exception e) {
                        // does not matter
                    }
                }
            }
        }
        rlu.write("RuleEvalUtil.evaluateNumex: calling mathematical evaluator on: +" + expression + "+");
        // call the math evaluator
        double result = evaluateMathExpression(expression);

        if (Double.isNaN(result)) {
            rlu.write("RuleEvalUtil.evaluateNumex: ERROR: cannot evaluate expression, returning NULL");
            return null;
        }
        rlu.write("RuleEvalUtil.evaluateNumex: result = " +  result);
        // decide what to return, integer or double
        if (result == Math.round(result) && result >= Integer.MIN_VALUE && result <= Integer.MAX_VALUE) {
            rlu.write("RuleEvalUtil.evaluateNumex: result is integer, returning INTEGER value object");
            return convertIntegerToValueObject((int)result);
        }
        rlu.write("RuleEvalUtil.evaluateNumex: result is double, returning DOUBLE value object");
        return convertDoubleToValueObject(result);
    }

    // actual mathematical calculation used by numex evaluation. Assumes that logic does not go here but is done somewhere else
    public double evaluateMathExpression(String expression) {
        if (error) return 0;
        // An empty expression evaluates to 0, not NaN, so it yields INT 0.
        if (expression == null || expression.equals("") || pe == null) {
            return 0;
        }
        Expression exp = new Expression(expression, pe);
        // mXparser returns NaN for syntax errors or unknown names, which evaluateNumex turns into
        // null.
        return exp.calculate();
    }



    //// UTILITY /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // remove the prefix and the closing parentheses; remove spaces
    // happened(event)
    private String peelParenthesis(String source, String prefix) {
        String ret = "";
        if (error) return null;
        if (source == null || prefix == null) return null;
        // 1) remove prefix
        rlu.write("RuleEvalUtil.peelParenthesis: removing prefix " + prefix);
        // Every occurrence of the prefix and of ")" is removed, not just the outer ones.
        ret = source.replace(prefix, "");
        // 2) remove the closing parentheses
        rlu.write("RuleEvalUtil.peelParenthesis: removing the closing )");
        ret = ret.replace(")", "");
        // 3) remove any spaces
        rlu.write("RuleEvalUtil.peelParenthesis: trimming spaces");
        try {
            ret = ret.replaceAll("\\s", "");
        }
        catch (Exception e) {
            // do nothing
        }
        // show the result
        rlu.write("RuleEvalUtil.peelParenthesis: " + source + " -> " + ret);
        return ret;
    }

    // conversions to value object
    public ValueObject convertStringToValueObject(String s) {
        return HelpUtil.convertStringToValueObject(s);
    }
    public ValueObject convertBooleanToValueObject(boolean b) {
        ValueObject ret = new ValueObject();
        rlu.write("RuleEvalUtil.convertBooleanToValueObject: creating BOOLEAN value object");
        ret.setType("BLN");
        if (b) {
            ret.setBooleanval(true);
            ret.setAttrstring("true");
        }
        else {
            ret.setBooleanval(false);
            ret.setAttrstring("false");
        }

        return ret;
    }
    public ValueObject convertIntegerToValueObject(int i) {
        ValueObject ret = new ValueObject();
        rlu.write("RuleEvalUtil.convertIntegerToValueObject: creating INTEGER value object");
        ret.setType("INT");
        ret.setIntegerval(i);
        ret.setAttrstring(String.valueOf(i));
        return ret;
    }
    public ValueObject convertDoubleToValueObject(double d) {
        ValueObject ret = new ValueObject();
        rlu.write("RuleEvalUtil.convertDoubleToValueObject: creating DOUBLE value object");
        ret.setType("DBL");
        ret.setDoubleval(d);
        ret.setAttrstring(String.valueOf(d));
        return ret;
    }
    public ValueObject convertInstantToValueObject(Instant i) {
        ValueObject ret = new ValueObject();
        // A null instant gives an EMP value object instead of failing.
        if (i == null) { // avoid problems
            ret.setType("EMP");
            return ret;
        }
        rlu.write("RuleEvalUtil.convertInstantToValueObject: creating INSTANT value object");
        ret.setType("DTM");
        ret.setInstantval(i);
        try {
            ret.setAttrstring(formatter.format(i)); // using yyyy-MM-dd HH:mm:ss format
        }
        catch (Exception e) {
            rlu.write("RuleEvalUtil.convertInstantToValueObject: EXCEPTION occured");
        }
        return ret;
    }
    public ValueObject convertTextToValueObject(String s) {
        ValueObject ret = new ValueObject();
        if (s == null) { // avoid problems
            ret.setType("EMP");
            return ret;
        }
        rlu.write("RuleEvalUtil.convertTextToValueObject: creating TEXT value object");
        ret.setType("TXT");
        ret.setTextval(s);
        ret.setAttrstring(s);
        return ret;
    }


    // convert a value object to a string
    public String convertValueObjectToString(ValueObject v) {
        if (v == null) return "ERR";
        rlu.write("RuleEvalUtil.convertValueObjectToString: from " + v.getAttrstring() + " of type " + v.getType());
        // A null type throws from the switch; unknown types return "ERR", the same marker as a
        // null object.
        switch (v.getType()) {
            case "INT":
                return String.valueOf(v.getIntegerval());
            case "DBL":
                return String.valueOf(v.getDoubleval());
            case "BLN":
                if (v.getBooleanval()) return "true";
                else return "false";
            case "TXT":
                return v.getTextval();
            case "EMP":
                return "";
            case "DTM":
                try {
                    return formatter.format(v.getInstantval());
                }
                catch (Exception e) {
                    rlu.write("RuleEvalUtil.convertValueObjectToString: EXCEPTION occured");
                    // If formatting fails, the stored attribute string is used as the fallback
                    // text.
                    return v.getAttrstring();
                }
        }
        return "ERR";
    }


    // create a full copy of the value object (deep copy avoid mixing with the original which may have issues)
    public ValueObject copyValueObject(ValueObject in) {
        // A null input yields a new empty ValueObject instead of null.
        if (in == null) return new ValueObject();
        rlu.write("RuleEvalUtil.copyValueObject: copy " + in.getType() + ": " + in.getAttrstring());
        ValueObject out = new ValueObject();
        out.setAttrstring(in.getAttrstring());
        out.setBooleanval(in.getBooleanval());
        out.setDoubleval(in.getDoubleval());
        // The Instant reference is shared, which is harmless because Instant is immutable.
        out.setInstantval(in.getInstantval());
        out.setIntegerval(in.getIntegerval());
        out.setTextval(in.getTextval());
        out.setType(in.getType());

        return out;
    }

    // split a text at a given regex
    public ArrayList<String> splitText(String text, String splitter) {
        ArrayList<String> ret = new ArrayList<String>();
        if (text == null || splitter == null) return ret; // return empty result
        try {
            // The splitter is a regex, so characters like "." or "|" must be escaped by the
            // caller.
            String[] pts = text.split(splitter);
            Collections.addAll(ret, pts);
        } catch (Exception e) {
            rlu.write("Error splitting text " + text + " at " + splitter);
            ret = new ArrayList<String>(); // start over with an empty list
        }
        // An empty split result, e.g. the text consists only of separators, returns the original
        // text as the single element.
        if (ret.size() == 0) ret.add(text); // return the original if splitting did not work
        return ret; // it is either the split result or original
    }
}
