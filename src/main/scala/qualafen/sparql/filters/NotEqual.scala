/*
 * Filter that holds when the two values differ under Scala ==, which compares with equals and
 * treats two nulls as equal.
 */
package qualafen.sparql.filters

import qualafen._

class NotEqual[Transaction >: Null <: TransactionI[Transaction], Instance >: Null <: AnyRef, Role >: Null <: RoleI[Role]](arg1: AnyRef, arg2: AnyRef) extends BinaryFilterOperator[Transaction, Instance, Role](arg1, arg2) {
    protected def binaryEvaluate(first: AnyRef, second: AnyRef): Boolean = {
        first != second
    }

    override def operatorSymbol: String = {
        "!="
    }
}
