/*
 * Closeable database contract covering transaction control, SQL execution with or without bound
 * arguments, cursor queries that may take a CancellationSignal, compiled statements, and checks of
 * open and lock state.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

public interface SqlDatabase extends Closeable {
    void beginTransaction();
    void endTransaction();
    void execSQL(String sql);
    void executeWithArgs(String sql, Object[] bindArgs);

    void yieldIfContended();

    Cursor rawQueryNoArgs(String sql);
    Cursor rawQuery(String sql, Object[] selectionArgs);
    Cursor query(SqlQuery query);
    Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal);

    SqlStatement compileStatement(String sql);

    boolean inTransaction();
    void inTransactionSafely();

    boolean isOpen();
    boolean isDbLockedByCurrentThread();

    void setTransactionSuccessful();
}
