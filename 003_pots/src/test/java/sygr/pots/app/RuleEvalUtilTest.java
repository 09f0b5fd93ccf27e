/*
 * Tests the parts of RuleEvalUtil on their own: numeric expressions over typed variables, event
 * lookup in EVENTSACTUAL, cutting an expression at an operator, and turning strings into typed
 * ValueObjects. A new RuleEvalUtil is built before each test over ident, a RuleLogUtil on ident's
 * log and an EntityRepo.
 */
package sygr.pots.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Instant;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sygr.pots.app.model.config.ConfigDatabases;
import sygr.pots.app.model.trans.RuleAtomicExpressionCut;
import sygr.pots.app.repository.EntityRepo;
import sygr.pots.app.util.RuleEvalUtil;
import sygr.pots.app.util.RuleLogUtil;
import sygr.pots.extensions.ValueObject;

class RuleEvalUtilTest extends PotsTestBase {

	RuleEvalUtil rules;

	@BeforeEach
	void rules() {
		rules = new RuleEvalUtil(ident, new RuleLogUtil(ident.logg), new EntityRepo(ident));
	}

	@Test
	void numexSubstitutesIntAndDoubleVariables() {
		HashMap<String, ValueObject> vars = new HashMap<>();
		vars.put("qty", rules.convertIntegerToValueObject(3));
		vars.put("price", rules.convertDoubleToValueObject(2.5));
		ValueObject total = rules.evaluateNumex("qty * price", vars);
		assertEquals("DBL", total.getType());
		// INT 3 times DBL 2.5 gives DBL 7.5: one double operand makes the result a double.
		assertEquals(7.5, total.getDoubleval());

		vars.put("price", rules.convertIntegerToValueObject(-4));
		ValueObject diff = rules.evaluateNumex("qty - price", vars);
		assertEquals("INT", diff.getType());
		// 3 minus -4 gives 7, and with two INT operands the result stays INT.
		assertEquals(7, diff.getIntegerval());

		// A variable with no value makes the whole result null.
		assertNull(rules.evaluateNumex("qty * unknown", vars));

		// a name is not replaced inside a longer one
		vars.put("q", rules.convertIntegerToValueObject(100));
		// qty stays 3 and q is 100, so the sum is 103.
		assertEquals(103, rules.evaluateNumex("qty + q", vars).getIntegerval());
	}

	@Test
	void eventHappenedLooksUpEventsActual() throws Exception {
		ConfigDatabases pots = ident.sysdb.getDatabases().stream().filter(db -> db.getDbid().equals("pots")).findFirst().get();
		try (Connection con = DriverManager.getConnection(pots.getUrl(), pots.getUser(), pots.getPassword()); Statement st = con.createStatement()) {
			st.execute("DELETE FROM EVENTSACTUAL");
			// The only row after the delete is ORDER-1 with event "paid".
			st.execute("INSERT INTO EVENTSACTUAL VALUES ('ORDER-1', 'paid')");
		}
		// Spaces inside the parentheses are tolerated, and the result is the string "true" or
		// "false".
		assertEquals("true", rules.eventHappened("happened( paid )", "ORDER-1"));
		assertEquals("false", rules.eventHappened("happened(shipped)", "ORDER-1"));
		// The event counts only for the id it was recorded under.
		assertEquals("false", rules.eventHappened("happened(paid)", "ORDER-2"));
	}

	@Test
	void cutAtomicExpressionCutsAtTheFirstCutter() {
		// The expression is cut at the first ">=", and everything after it, including the second
		// ">=", stays in the right part.
		RuleAtomicExpressionCut cut = rules.cutAtomicExpression("a >= b >= c", ">=", ">=");
		assertEquals("a", cut.getLeft());
		assertEquals(">=", cut.getMiddle());
		assertEquals("b >= c", cut.getRight());
		// An expression without the cutter gives null.
		assertNull(rules.cutAtomicExpression("a < b", ">=", ">="));
	}

	@Test
	void stringsBecomeTypedValues() {
		assertEquals("INT", rules.convertStringToValueObject("42").getType());
		assertEquals(1.5, rules.convertStringToValueObject("1.5").getDoubleval());
		assertEquals(true, rules.convertStringToValueObject("true").getBooleanval());
		// The "yyyy-MM-dd HH:mm:ss" form is read as a UTC instant.
		assertEquals(Instant.parse("2024-01-02T03:04:05Z"), rules.convertStringToValueObject("2024-01-02 03:04:05").getInstantval());
		assertEquals("TXT", rules.convertStringToValueObject("hello").getType());
		// null becomes the type "EMP" rather than a null ValueObject.
		assertEquals("EMP", rules.convertStringToValueObject(null).getType());
	}
}
