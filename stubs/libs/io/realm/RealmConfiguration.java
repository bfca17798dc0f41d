package io.realm;

/**
 * Stands in for Realm Java's io.realm.RealmConfiguration:
 * the file name and schema version of a store.
 */
public class RealmConfiguration {

    final String name;
    final long schemaVersion;

    private RealmConfiguration(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    /**
     * Stands in for RealmConfiguration.Builder.
     */
    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;

        /**
         * A null or empty name is kept here; Realm's Builder throws on it.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name, schemaVersion);
        }
    }
}
