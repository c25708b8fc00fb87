package qualafen

import qualafen.sparql._

/**
 * The store of GUID links that JavaVisitor and CodeQuery use, with names and queries. An
 * instance's name is a link in the name role, found again from the name through its partner.
 */
class QualaFen(store: QualaFenI[GUID, AnyRef, GUID]) extends GenericQualaFen[GUID, AnyRef, GUID](store) {
  QualaFen.debugStore = this

  def setName(instance: GUID, name: String) {
    setLink(instance, QualaFen.NameRoleID, name)
  }

  /** The instance named so, or null. */
  def role4Name(name: String): GUID = getInstance(name, QualaFen.NameRoleID.getPartner).asInstanceOf[GUID]

  /**
   * One Assignment for each link present in the current transaction that matches the pattern
   * (instance1, role2, instance2), binding each of its Variables. In a pattern (transaction,
   * instance1, role2, instance2) a Variable in the transaction's place gives one Assignment for
   * each interval in which a matching link stood: bound to the transaction that added the link,
   * with the one that removed it as its expiry (null while the link stands).
   */
  def query(pattern: Product): Iterator[Assignment[GUID, AnyRef, GUID]] = {
    val terms = pattern.productIterator.map(_.asInstanceOf[AnyRef]).toList
    val List(instance1, role2, instance2) = terms.takeRight(3)
    val transaction = if (terms.size == 4) terms.head else null
    def given(term: AnyRef) = if (term.isInstanceOf[Variable]) null else term
    val reader = Option(given(transaction)).getOrElse(getCurrentTransaction).asInstanceOf[GUID]
    def bind(change: Change, start: GUID, expiry: GUID) = {
      val pairs = List(transaction -> start, instance1 -> change.instance1, role2 -> change.role2,
                       instance2 -> change.instance2).collect { case (v: Variable, value) => (v, value) }
      val values = pairs.toMap
      if (pairs.forall { case (v, value) => values(v) == value })
        Some(new Assignment[GUID, AnyRef, GUID](values,
          if (transaction.isInstanceOf[Variable]) Map(transaction.asInstanceOf[Variable] -> expiry) else Map()))
      else None
    }
    val link = PDChange[GUID, AnyRef, GUID](reader, null, given(instance1), given(role2).asInstanceOf[GUID],
                                            given(instance2))
    if (!transaction.isInstanceOf[Variable]) {
      link.modify(changeType = ChangeType.LAST_ADD_OR_REMOVE)
      get(link).filter(_.changeType == ChangeType.LINK_ADDED).flatMap(change => bind(change, null, null))
    } else get(link).toList.reverse.groupBy(_.getLink()).values.iterator.flatMap { history =>
      var start: GUID = null
      val intervals = history.flatMap { change =>
        if (change.changeType == ChangeType.LINK_ADDED && start == null) { start = change.transaction; None }
        else if (change.changeType == ChangeType.LINK_REMOVED && start != null) {
          val interval = bind(change, start, change.transaction); start = null; interval
        } else None
      }
      if (start == null) intervals else intervals ++ bind(history.last, start, null)
    }
  }

  def exist(pattern: Product): Boolean = query(pattern).hasNext
}

object QualaFen {
  val NameRoleID = new GUID(203178703948804L, 14404749093100000L)

  /** The QualaFen created last, in which role names are looked up. */
  var debugStore: QualaFen = null
}
