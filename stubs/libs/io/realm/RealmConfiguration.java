package io.realm;

/**
 * Stands in for Realm Java's io.realm.RealmConfiguration (here named q, as its callers name it):
 * the file name and schema version of a store.
 */
public class q {

    final String name;
    final long schemaVersion;

    private q(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    /**
     * Stands in for RealmConfiguration.Builder: a(String) = name, a(long) = schemaVersion,
     * a() = build.
     */
    public static class a_2 {
        private String name = "default.realm";
        private long schemaVersion;

        public a_2 a(String name) {
            this.name = name;
            return this;
        }

        public a_2 a(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public q a() {
            return new q(name, schemaVersion);
        }
    }
}
