package qualafen.sparql.filters

import qualafen.sparql._

/**
 * A filter over two arguments, each a Variable or a constant. It is false when either value is
 * unbound.
 */
abstract class BinaryFilterOperator[T, I, R](arg1: AnyRef, arg2: AnyRef) extends FilterExpression[T, I, R] {
  def evaluate(assignment: Assignment[T, I, R]): Boolean = {
    val first = assignment.getValue(arg1)
    val second = assignment.getValue(arg2)
    first != null && second != null && binaryEvaluate(first, second)
  }

  protected def binaryEvaluate(first: AnyRef, second: AnyRef): Boolean

  def operatorSymbol: String

  def getVariables: java.util.Set[Variable] = {
    val variables = new java.util.HashSet[Variable]
    Seq(arg1, arg2).foreach { case variable: Variable => variables.add(variable); case _ => }
    variables
  }

  override def toString: String = s"$arg1 $operatorSymbol $arg2"
}
