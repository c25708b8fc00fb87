/*
 * A filter checks an Assignment and reports the Variables it uses.
 */
package qualafen.sparql

trait FilterExpression[T, I, R] {
  def evaluate(assignment: Assignment[T, I, R]): Boolean

  def getVariables: java.util.Set[Variable]
}
