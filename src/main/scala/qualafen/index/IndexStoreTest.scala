/*
 * Checks an IndexStore subclass by writing generated change lists straight into addChangeToIndices
 * on a store from createStore, then comparing what getXXX and access return with the list plus
 * each change's partner. Order is ignored, since both sides are sorted by string form, but counts
 * of duplicates must agree.
 */
package qualafen.index

import org.scalacheck._, Prop._
import qualafen._

/**
 * Properties of an index store: random changes over small value sets, added with
 * addChangeToIndices, must come back from each access pattern exactly as a plain filter over the
 * changes and their partners finds them.
 */
abstract class IndexStoreTest(name: String) extends Properties(name) {
  /**
   * Each call must give an empty store, since the expected entries come only from the generated
   * changes.
   */
  def createStore(numChanges: Int): IndexStore[GUID, AnyRef, GUID]

  val instances: Gen[AnyRef] = Gen.oneOf[AnyRef](new GUID(1, 1), new GUID(1, 2), "a", "b", Int.box(1))
  /**
   * The third role is the second's partner, so partner changes reuse the generated roles.
   */
  val roles: Gen[GUID] = Gen.oneOf(new GUID(2, 1), new GUID(2, 2), new GUID(2, 2).getPartner)

  val changes: Gen[List[GUIDAnyRefGUIDPDChange]] = Gen.listOf(for {
    // Transactions are GUID(0, 1) to GUID(0, 5), so equal links often recur.
    transaction <- Gen.choose(1L, 5L)
    changeType <- Gen.oneOf(ChangeType.LINK_ADDED, ChangeType.LINK_REMOVED)
    instance1 <- instances
    role2 <- roles
    instance2 <- instances
  } yield PDChange(new GUID(0, transaction), changeType, instance1, role2, instance2))

  val patterns: Gen[GUIDAnyRefGUIDPDChange] = for {
    instance1 <- Gen.option(instances)
    role2 <- Gen.option(roles)
    instance2 <- Gen.option(instances)
  } yield PDChange(null, null, instance1.orNull, role2.orNull, instance2.orNull)

  def indexed(changes: List[GUIDAnyRefGUIDPDChange]) = {
    val store = createStore(changes.size)
    changes.foreach(store.addChangeToIndices)
    store
  }

  def sameEntries(found: Iterator[GUIDAnyRefGUIDPDChange], expected: Seq[GUIDAnyRefGUIDPDChange]) = {
    val (foundList, expectedList) = (found.toList.sortBy(_.toString), expected.sortBy(_.toString))
    (foundList == expectedList) :| s"found $foundList, expected $expectedList"
  }

  property("getXXX gives every change and its partner") = forAll(changes) { changes =>
    sameEntries(indexed(changes).getXXX, changes.flatMap(change => Seq(change, change.getPartnerChange)))
  }

  property("each access pattern gives exactly the matching entries") = forAll(changes, patterns) {
    (changes, pattern) =>
      // Null pattern fields match anything, so a pattern of all nulls expects every entry.
      val expected = changes.flatMap(change => Seq(change, change.getPartnerChange))
        .filter(_.matchesLinkPattern(pattern))
      ChangeTemplateKind.getKind(pattern).toString |: sameEntries(indexed(changes).access(pattern), expected)
  }
}
