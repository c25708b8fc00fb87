package qualafen.index

import qualafen._

/**
 * Which of instance1 (I), role2 (R) and instance2 (I) a pattern gives; X marks one it leaves open,
 * with null or a sparql Variable.
 */
sealed trait ChangeTemplateKind

object ChangeTemplateKind {
  case object IRI extends ChangeTemplateKind
  case object IRX extends ChangeTemplateKind
  case object IXI extends ChangeTemplateKind
  case object IXX extends ChangeTemplateKind
  case object XRI extends ChangeTemplateKind
  case object XRX extends ChangeTemplateKind
  case object XXI extends ChangeTemplateKind
  case object XXX extends ChangeTemplateKind

  def getKind(change: PDChange[_, _, _]): ChangeTemplateKind = {
    def given(value: Any) = value != null && !value.isInstanceOf[sparql.Variable]
    (given(change.instance1), given(change.role2), given(change.instance2)) match {
      case (true, true, true) => IRI
      case (true, true, false) => IRX
      case (true, false, true) => IXI
      case (true, false, false) => IXX
      case (false, true, true) => XRI
      case (false, true, false) => XRX
      case (false, false, true) => XXI
      case (false, false, false) => XXX
    }
  }
}

/** The eight access patterns, for import. */
object AccessPatterns {
  val IRI = ChangeTemplateKind.IRI
  val IRX = ChangeTemplateKind.IRX
  val IXI = ChangeTemplateKind.IXI
  val IXX = ChangeTemplateKind.IXX
  val XRI = ChangeTemplateKind.XRI
  val XRX = ChangeTemplateKind.XRX
  val XXI = ChangeTemplateKind.XXI
  val XXX = ChangeTemplateKind.XXX
}
