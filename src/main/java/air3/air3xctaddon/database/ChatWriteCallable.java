/*
 * Runs one chat write inside a Room transaction and returns its result: the inserted row id, or
 * Unit after a delete.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

// Variant 0 inserts the chat; other variants pass it to the delete adapter.
public final class ChatWriteCallable implements Callable {
    public final ChatDao_Impl dao;
    public final TelegramConfiguredChat chat;
    public final int variant;

    public ChatWriteCallable(ChatDao_Impl chatDao, TelegramConfiguredChat telegramConfiguredChat, int i) {
        this.variant = i;
        this.dao = chatDao;
        this.chat = telegramConfiguredChat;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0:
                ChatDao_Impl __db = this.dao;
                RoomDatabase __db2 = __db.__db;
                // endTransaction in finally always closes the transaction. If insertAndReturnId
                // throws, setTransactionSuccessful is never reached and the insert is rolled back.
                __db2.beginTransaction();
                try {
                    Long lInsertAndReturnId = __db.__insertionAdapterOfTelegramConfiguredChat.insertAndReturnId(this.chat);
                    __db2.setTransactionSuccessful();
                    return lInsertAndReturnId;
                } finally {
                    __db2.endTransaction();
                }
            default:
                ChatDao_Impl __db3 = this.dao;
                RoomDatabase __db4 = __db3.__db;
                __db4.beginTransaction();
                try {
                    // As with the insert, an exception here skips setTransactionSuccessful, so
                    // endTransaction rolls the delete back.
                    __db3.__deleteAdapterOfTelegramConfiguredChat.handle(this.chat);
                    __db4.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db4.endTransaction();
                }
        }
    }
}
