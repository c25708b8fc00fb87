package qualafen.sparql

/** A query variable, equal to another of the same name. */
case class Variable(name: String) {
  override def toString: String = "?" + name
}
