/*
 * Builds the SQLite open helper for the app's Room database, registers its five tables with the
 * invalidation tracker, and creates each DAO on first request. When the file is first opened,
 * RoomOpenHelper drives schema creation and checks through AppDatabaseSchemaDelegate. The static
 * accessors let code in this package read the callback list and set the open database on this
 * instance. Observed queries in the DAOs depend on the table names given to the tracker to know
 * when to re-run.
 */
package air3.air3xctaddon.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase: opens the file through AppDatabaseSchemaDelegate and hands
 * out one instance of each DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field is volatile so that the unlocked null check in its getter sees a fully built
     * instance published by another thread.
     */
    private volatile EventConfigDao _eventConfigDao;
    private volatile EventDao _eventDao;
    private volatile TaskDao _taskDao;
    private volatile MessageDao _messageDao;
    private volatile ChatDao _chatDao;

    /**
     * The three callback accessors return the same mCallbacks list. They and setDatabase let
     * classes in this package reach the protected Room fields.
     */
    static List<? extends RoomDatabase.Callback> getCallbacksForDrop(AppDatabase_Impl database) {
        return database.mCallbacks;
    }

    static List<? extends RoomDatabase.Callback> getCallbacksForCreate(AppDatabase_Impl database) {
        return database.mCallbacks;
    }

    static List<? extends RoomDatabase.Callback> getCallbacksForOpen(AppDatabase_Impl database) {
        return database.mCallbacks;
    }

    static void setDatabase(AppDatabase_Impl database, SupportSQLiteDatabase db) {
        database.mDatabase = db;
    }

    @Override
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper compares this identity string with the one stored in the database file to
        // decide whether the schema matches.
        SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config,
                new AppDatabaseSchemaDelegate(this), "929bdf0c2e8ef20e387e148d88383066");
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(openCallback).build();
        // Nothing is opened yet; the returned helper opens the named file on the first read or
        // write.
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean there are no shadow tables or views. A write to any of the five
        // listed tables notifies the flows that watch it.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "event_configs", "events", "tasks", "messages", "telegram_configured_chats");
    }

    @Override
    public void clearAllTables() {
        // This must run off the main thread. The deletes share one transaction, so a failure part
        // way through rolls all five tables back.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `event_configs`");
            db.execSQL("DELETE FROM `events`");
            db.execSQL("DELETE FROM `tasks`");
            db.execSQL("DELETE FROM `messages`");
            db.execSQL("DELETE FROM `telegram_configured_chats`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Because they sit in finally, the checkpoint and VACUUM run even after a failed
            // delete. The checkpoint moves WAL contents into the main file. VACUUM is skipped
            // while a caller's outer transaction is still open, since SQLite refuses it inside a
            // transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list, so Room requires no type converters for any of them.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(EventConfigDao.class, Collections.<Class<?>>emptyList());
        map.put(EventDao.class, Collections.<Class<?>>emptyList());
        map.put(TaskDao.class, Collections.<Class<?>>emptyList());
        map.put(MessageDao.class, Collections.<Class<?>>emptyList());
        map.put(ChatDao.class, Collections.<Class<?>>emptyList());
        return map;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // The empty set here and the empty list below mean there are no auto-migration specs and
        // no auto migrations.
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        return new ArrayList<>();
    }

    @Override
    public EventConfigDao eventConfigDao() {
        // The fast path returns without locking, and the locked recheck keeps two threads from
        // building two DAOs. Each getter below follows the same pattern.
        if (_eventConfigDao != null) {
            return _eventConfigDao;
        }
        synchronized (this) {
            if (_eventConfigDao == null) {
                _eventConfigDao = new EventConfigDao(this);
            }
            return _eventConfigDao;
        }
    }

    @Override
    public EventDao eventDao() {
        if (_eventDao != null) {
            return _eventDao;
        }
        synchronized (this) {
            if (_eventDao == null) {
                _eventDao = new EventDao_Impl(this);
            }
            return _eventDao;
        }
    }

    @Override
    public TaskDao taskDao() {
        if (_taskDao != null) {
            return _taskDao;
        }
        synchronized (this) {
            if (_taskDao == null) {
                _taskDao = new TaskDao_Impl(this);
            }
            return _taskDao;
        }
    }

    @Override
    public MessageDao messageDao() {
        if (_messageDao != null) {
            return _messageDao;
        }
        synchronized (this) {
            if (_messageDao == null) {
                _messageDao = new MessageDao_Impl(this);
            }
            return _messageDao;
        }
    }

    @Override
    public ChatDao chatDao() {
        if (_chatDao != null) {
            return _chatDao;
        }
        synchronized (this) {
            if (_chatDao == null) {
                _chatDao = new ChatDao_Impl(this);
            }
            return _chatDao;
        }
    }
}
