/*
 * Reads and rewrites links in a QualaFen store. Artifact and hash are looked up from each other
 * through the single hasHash triple. Group setters make the objects under a subject and predicate
 * match a given list. Each query binds the variable x and is turned into a list.
 */
package qualafen.lang.java

import scala.collection.JavaConversions._
import qualafen._
import qualafen.sparql._

class CodeQuery(store : QualaFen) {
  def containsHash(artifact : GUID, hash : GUID) : Boolean = {
    store.exist((artifact, JavaVisitor.hasHash, hash))
  }

  def getArtifact(hash : GUID) : GUID = {
    // No rows gives null and more than one throws, so each hash may belong to at most one
    // artifact.
    val result = store.query((v"x", JavaVisitor.hasHash, hash)).toList
    if(result.size == 0)
      return null
    if(result.size > 1)
      throw new Exception("Hash Collision")
    result(0).get(v"x").asInstanceOf[GUID]
  }

  def getHash(artifact : GUID) : GUID = {
    val result = store.query((artifact, JavaVisitor.hasHash, v"x")).toList
    if(result.size == 0)
      return null
    if(result.size > 1)
      throw new Exception("Multiple Hashes")
    result(0).get(v"x").asInstanceOf[GUID]
  }

  def groupSetLink(subject : GUID, predicate : GUID, items : java.util.List[GUID]) {
    val queryResult = store.query((subject, predicate, v"x")).toList.map(_.get(v"x"))
    // diff counts duplicates: stored [a] with items [a, a] leaves one a to add.
    val itemsToRemove = queryResult.diff(items)
    val itemsToAdd = (items : scala.collection.mutable.Buffer[GUID]).diff(queryResult)
    // Removals run before additions, and only differing links are touched.
    itemsToRemove.foreach(x => store.removeLink(subject, predicate, x))
    itemsToAdd.foreach(x => store.addLink(subject, predicate, x))
  }

  def groupSetStringLink(subject : GUID, predicate : GUID, items : java.util.List[String]) {
    val queryResult =  store.query((subject, predicate, v"x")).toList.map(_.get(v"x"))
    val itemsToRemove = queryResult.diff(items)
    val itemsToAdd = (items : scala.collection.mutable.Buffer[String]).diff(queryResult)
    itemsToRemove.foreach(x => store.removeLink(subject, predicate, x))
    itemsToAdd.foreach(x => store.addLink(subject, predicate, x))
  }

  def removeObject(subject : GUID, predicate : GUID) {
    // toList gathers every bound object before any link is removed.
    store.query((subject, predicate, v"x")).toList.map(_.get(v"x")).foreach{y =>
      store.removeLink(subject, predicate, y)
    }
  }
}
