package qualafen.sparql

/**
 * One solution of a query: the values of its Variables and, for a Variable bound to a transaction
 * interval, the interval's expiry (null while it stands).
 */
class Assignment[T, I, R](val values: Map[Variable, AnyRef], val expiries: Map[Variable, AnyRef]) {
  def get(variable: Variable): AnyRef = values.getOrElse(variable, null)

  /** The value of a Variable, or the argument itself when it is a constant. */
  def getValue(arg: AnyRef): AnyRef = arg match {
    case variable: Variable => get(variable)
    case constant => constant
  }

  def hasExpiry(variable: Variable): Boolean = expiries.contains(variable)

  def getExpiry(variable: Variable): AnyRef = expiries.getOrElse(variable, null)

  override def toString: String = values.mkString("{", ", ", "}") + expiries.mkString(" expiries {", ", ", "}")
}
