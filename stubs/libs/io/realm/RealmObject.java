package io.realm;

/**
 * Stands in for Realm Java's io.realm.RealmObject: the base class of the objects that {@link Realm}
 * keeps. The store saves every non-static field declared below it.
 */
public abstract class RealmObject {
}
