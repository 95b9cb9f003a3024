package velrato.android.common.data.db

/** Base of the classes that read one entity type from the database. */
abstract class Repository<T>
