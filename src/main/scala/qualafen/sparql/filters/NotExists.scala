/*
 * Existence filter over a store. It fills its change pattern with the current bindings, asks the
 * store whether any matching change exists, and compares that answer with shouldExist. With the
 * default shouldExist of false it acts as NOT EXISTS, and setNotNegated(true) turns it into
 * EXISTS. The companion builds GUID-typed filters with a null store, so store must be assigned
 * before evaluate runs.
 */
package qualafen.sparql.filters

import qualafen._
import qualafen.index.ChangeTemplateKind
import qualafen.sparql._
import java.util

object NotExists extends Serializable {
    def apply(pattern: PDChange[GUID, AnyRef, GUID]): NotExists[GUID, AnyRef, GUID] = {
        new NotExists(pattern, null)
    }

    def apply(instance1: AnyRef, role2: GUID, instance2: AnyRef): NotExists[GUID, AnyRef, GUID] = {
        new NotExists(PDChange(instance1, role2, instance2), null)
    }

    def apply(instance1: AnyRef, role2Name: String, instance2: AnyRef): NotExists[GUID, AnyRef, GUID] = {
        // The role name is resolved through QualaFen.debugStore.
        new NotExists(PDChange(instance1, QualaFen.debugStore.role4Name(role2Name), instance2), null)
    }
}

/**
 * The pattern's terms become this object's own transaction, instance1, role2 and instance2, which
 * getVariables inspects.
 */
class NotExists[Transaction >: Null <: TransactionI[Transaction], Instance >: Null <: AnyRef, Role >: Null <: RoleI[Role]](pattern: PDChange[Transaction, Instance, Role], var store: QualaFenI[Transaction, Instance, Role], var shouldExist: Boolean = false) extends PDChange[Transaction, Instance, Role](pattern) with FilterExpression[Transaction, Instance, Role] {
    def setNotNegated(shouldExist: Boolean): Unit = {
        this.shouldExist = shouldExist
    }

    // true when the existence of a matching change agrees with shouldExist
    def evaluate(assignment: Assignment[Transaction, Instance, Role]): Boolean = {
        val change = substituteVars(assignment, ChangeTemplateKind.getKind(this))
        processChange(change) == isNotNegated
    }

    protected def processChange(change: PDChange[Transaction, Instance, Role]): Boolean = {
        // Only the first match matters, so hasNext on the result iterator answers existence
        // without reading further.
        store.get(change).hasNext
    }

    def getVariables: util.Set[Variable] = {
        // Collects each position that still holds a Variable. A variable repeated in two positions
        // appears once because the result is a set.
        val variables = new util.HashSet[Variable]
        if (transaction.isInstanceOf[Variable])
            variables.add(transaction.asInstanceOf[Variable])
        if (instance1.isInstanceOf[Variable])
            variables.add(instance1.asInstanceOf[Variable])
        if (role2.isInstanceOf[Variable])
            variables.add(role2.asInstanceOf[Variable])
        if (instance2.isInstanceOf[Variable])
            variables.add(instance2.asInstanceOf[Variable])
        variables
    }

    def isNotNegated: Boolean = shouldExist
}
