/*
 * Disjunction of filters, built from either a Seq or an array.
 */
package qualafen.sparql.filters

import qualafen.sparql._
import qualafen._
import java.util

class OrExpression[Transaction >: Null <: TransactionI[Transaction], Instance >: Null <: AnyRef, Role >: Null <: RoleI[Role]](val args: Seq[FilterExpression[Transaction, Instance, Role]]) extends FilterExpression[Transaction, Instance, Role] {
    def this(args: Array[FilterExpression[Transaction, Instance, Role]]) = {
        this(args: Seq[FilterExpression[Transaction, Instance, Role]])
    }
    def evaluate(assignment: Assignment[Transaction, Instance, Role]): Boolean = {
        // Stops at the first true argument, so later ones are not evaluated. An empty list gives
        // false.
        for (expr <- args)
        if (expr.evaluate(assignment))
            return true
        false
    }

    override def toString(): String = {
        return "(" + args.mkString(" || ") + ")"
    }

    def getVariables: util.Set[Variable] = {
        // Union of every argument's variables, with duplicates merged by the set.
        val variables = new util.HashSet[Variable]
        for (expr <- args)
        variables.addAll(expr.getVariables)
        variables
    }
}
