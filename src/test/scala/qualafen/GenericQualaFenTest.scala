/*
 * JUnit checks of GenericQualaFen and of the change and GUID types. They cover the ScalaCheck
 * properties GenericQualaFen publishes, partner roles and partner changes, link pattern matching,
 * getLink, and the order of newly made GUIDs. a, b and role are built from fixed halves, so every
 * test sees the same values.
 */
package qualafen

import org.junit.Test
import org.junit.Assert._
import org.scalacheck.{Test => Check}

class GenericQualaFenTest {
  val (a, b, role) = (new GUID(1, 1), new GUID(1, 2), new GUID(2, 3))

  @Test def propertiesPass() {
    // Each property runs with default parameters, and its name is the failure message, so the
    // report names the property that failed.
    for ((name, property) <- GenericQualaFen.properties)
      assertTrue(name, Check.check(Check.Parameters.default, property).passed)
  }

  @Test def partnerChangeIsTheLinkFromItsOtherEnd() {
    assertNotEquals(role, role.getPartner)
    assertEquals(role, role.getPartner.getPartner)
    // The partner change keeps the transaction and type, swaps the two instances and takes the
    // role's partner, so applying it twice gives the change back.
    val change = PDChange[GUID, AnyRef, GUID](new GUID(0, 9), ChangeType.LINK_REMOVED, a, role, b)
    assertEquals(PDChange[GUID, AnyRef, GUID](new GUID(0, 9), ChangeType.LINK_REMOVED, b, role.getPartner, a),
                 change.getPartnerChange)
    assertEquals(change, change.getPartnerChange.getPartnerChange)
  }

  @Test def nullFieldsOfALinkPatternMatchAnything() {
    val change = PDChange[GUID, AnyRef, GUID](new GUID(0, 9), ChangeType.LINK_ADDED, a, role, "x")
    assertTrue(change.matchesLinkPattern(PDChange(null, null, null, null, null)))
    // This pattern's transaction and type differ from the change's, yet it matches, so only the
    // link fields are compared.
    assertTrue(change.matchesLinkPattern(PDChange(new GUID(0, 8), ChangeType.LINK_REMOVED, a, null, "x")))
    assertFalse(change.matchesLinkPattern(PDChange(null, null, a, role, "y")))
    assertFalse(change.matchesLinkPattern(PDChange(null, null, b, null, null)))
  }

  @Test def linkDropsTransactionAndType() {
    val change = PDChange[GUID, AnyRef, GUID](new GUID(0, 9), ChangeType.LINK_ADDED, a, role, b)
    assertEquals(PDChange[GUID, AnyRef, GUID](null, null, a, role, b), change.getLink())
    assertEquals(change.getLink(), change.getLink().getLink())
  }

  @Test def eachFreshGUIDIsGreaterThanTheOneBefore() {
    // Ten thousand GUIDs made one after another must rise strictly, each compared with the one
    // just before it.
    val guids = Seq.fill(10000)(new GUID())
    for ((earlier, later) <- guids.zip(guids.tail)) assertTrue(s"$later > $earlier", later > earlier)
  }
}
