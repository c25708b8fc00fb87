package qualafen.sparql.filters

import qualafen.sparql._
import qualafen._
import java.util

/**
 * Negates a wrapped filter: it is true exactly when the inner expression is false, prints as "!"
 * followed by the inner expression, and reports the inner expression's variables unchanged.
 */
class NotExpression[Transaction >: Null <: TransactionI[Transaction], Instance >: Null <: AnyRef, Role >: Null <: RoleI[Role]](val expr: FilterExpression[Transaction, Instance, Role]) extends FilterExpression[Transaction, Instance, Role] {
    def evaluate(assignment: Assignment[Transaction, Instance, Role]): Boolean = {
        !expr.evaluate(assignment)
    }

    override def toString(): String = {
        return "!" + expr.toString
    }

    def getVariables: util.Set[Variable] = {
        expr.getVariables
    }
}
