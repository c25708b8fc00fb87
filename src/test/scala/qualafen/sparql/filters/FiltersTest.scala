/*
 * Tests SPARQL filter expressions against one Assignment built from a small store. Four commits
 * give three links known validity intervals. Querying those links binds ?x, ?y and ?z to the
 * intervals, and ?n and ?s to literal values. check evaluates one filter expected to be true and
 * one expected to be false, and names the filter in any failure message. NotExists filters also
 * need the store assigned before they are evaluated.
 */
package qualafen.sparql.filters

import org.junit.Test
import org.junit.Assert._
import qualafen._
import qualafen.index.BTreeIndexStore
import qualafen.sparql._

class FiltersTest {
  type Filter = FilterExpression[GUID, AnyRef, GUID]
  val (a, b, c, role) = (new GUID(1, 1), new GUID(1, 2), new GUID(1, 3), new GUID(2, 3))
  val store = new QualaFen(BTreeIndexStore.createStore(64))
  // Naming the role lets the third NotExists pair refer to it by the string knows.
  store.setName(role, "knows")
  store.add(a, role, b)
  store.add(c, role, "b")
  store.add(c, role, Int.box(2))
  store.commit
  store.add(a, role, c)
  store.commit
  store.removeLink(a, role, b)
  store.add(b, role, c)
  store.commit
  store.removeLink(a, role, c)
  store.commit

  def solution(pattern: Product) = store.query(pattern).next
  // ?x stands from t1 to t3, ?y from t2 to t4, ?z from t3 on; ?s is "b" and ?n is 2.
  val solutions = Seq(solution((v"x", a, role, b)), solution((v"y", a, role, c)), solution((v"z", b, role, c)),
                      solution((c, role, v"n")), store.query((c, role, v"s")).find(_.get(v"s") == "b").get)
  /**
   * The values and expiries maps of all five solutions are merged; their variable names differ, so
   * no binding is overwritten.
   */
  val assignment = new Assignment[GUID, AnyRef, GUID](solutions.map(_.values).reduce(_ ++ _),
                                                      solutions.map(_.expiries).reduce(_ ++ _))

  def check(passing: Filter, failing: Filter) {
    assertTrue(passing.toString, passing.evaluate(assignment))
    assertFalse(failing.toString, failing.evaluate(assignment))
  }

  @Test def comparisons() {
    check(new NotEqual(v"x", v"y"), new NotEqual(v"s", "b"))
    check(new LessThan(v"n", Int.box(10)), new LessThan(v"s", "a"))
    // LessEqual(3L, ?n) fails because ?n is the Int 2, so Long and Int values are compared by
    // value.
    check(new LessEqual(v"s", "b"), new LessEqual(Long.box(3), v"n"))
  }

  @Test def intervals() {
    check(new IntervalsEqual(v"x", v"x"), new IntervalsEqual(v"x", v"y"))
    // ?x ends at t3, where ?z starts, so x meets z; ?y starts at t2, inside ?x, so x does not meet
    // y.
    check(new Meets(v"x", v"z"), new Meets(v"x", v"y"))
    check(new MetBy(v"z", v"x"), new MetBy(v"y", v"x"))
    // ?x starts first and ends inside ?y, so the swapped order fails.
    check(new Overlaps(v"x", v"y"), new Overlaps(v"y", v"x"))
    check(new OverlappedBy(v"y", v"x"), new OverlappedBy(v"x", v"y"))
  }

  @Test def notAndOr() {
    check(new NotExpression(new Meets(v"x", v"y")), new NotExpression(new Meets(v"x", v"z")))
    // Or holds when any member holds; with only the failing Meets(x, y) it is false, and it
    // accepts both a Seq and an Array.
    check(new OrExpression(Seq[Filter](new Meets(v"x", v"y"), new Meets(v"x", v"z"))),
          new OrExpression(Array[Filter](new Meets(v"x", v"y"))))
  }

  @Test def notExistsAndExists() {
    // Each pair has a pattern that was stored once and one that never was, given as a change, as a
    // triple, and with the role by name; a to c was removed in the last commit yet still counts as
    // present.
    for ((present, absent) <- Seq((NotExists(PDChange[GUID, AnyRef, GUID](a, role, c)), NotExists(PDChange[GUID, AnyRef, GUID](c, role, a))),
                                  (NotExists(b, role, c), NotExists(b, role, a)),
                                  (NotExists(c, "knows", "b"), NotExists(c, "knows", "a")))) {
      present.store = store
      absent.store = store
      // NotExists holds only for the never-stored pattern, and setNotNegated(true) turns it into
      // an exists test, so the expectations swap.
      check(absent, present)
      present.setNotNegated(true)
      absent.setNotNegated(true)
      check(present, absent)
    }
  }

  @Test def aBinaryFilterIsFalseOnAnUnboundValue() {
    // ?unbound has no value in the assignment, so even NotEqual, which would hold for any value
    // other than a, returns false.
    assertFalse(new NotEqual[GUID, AnyRef, GUID](v"unbound", a).evaluate(assignment))
  }

  @Test def boundVariablesAreSubstitutedIntoNotExists() {
    val filter = NotExists(PDChange[GUID, AnyRef, GUID](v"x", role, c))
    filter.store = store
    assertEquals(Set(v"x"), scala.collection.JavaConverters.asScalaSet(filter.getVariables).toSet)
    // With ?x bound to c, the pattern c knows c was never stored, so NotExists holds; left
    // unbound, ?x can match a, whose link to c was stored.
    assertTrue(filter.evaluate(new Assignment[GUID, AnyRef, GUID](Map(v"x" -> c), Map())))
    assertFalse("unbound, the pattern matches any instance1", filter.evaluate(new Assignment[GUID, AnyRef, GUID](Map(), Map())))
  }
}
