/*
 * Runs the CustomerDao queries against one RoomDatabase. Each list query acquires a pooled
 * RoomSQLiteQuery, binds its argument and hands it to listFlow, while getById runs its statement
 * once through CoroutinesRoom.execute. Both paths build every Customer through
 * entityCursorConverter. A one-shot statement is released right after its single run, but a flow's
 * statement lives as long as its callable.
 */
package com.tormetra.mobilepos.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.tormetra.mobilepos.data.db.entities.Customer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed, read-only access to the customers table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CustomerDao_Impl implements CustomerDao {
  private final RoomDatabase db;

  public CustomerDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
  }

  @Override
  public Flow<List<Customer>> getAllCustomers() {
    final String _sql = "SELECT * FROM customers ORDER BY name";
    // The second argument is the count of ? placeholders, zero here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return listFlow(_statement);
  }

  @Override
  public Flow<List<Customer>> searchCustomers(final String query) {
    // The query is plain text; the SQL wraps it in wildcards, so it matches anywhere in the name.
    final String _sql = "SELECT * FROM customers WHERE name LIKE '%' || ? || '%' ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind positions start at 1. With query "ann" the pattern becomes %ann%, which matches "Ann"
    // and "Joanna" because SQLite LIKE ignores ASCII case. A % or _ typed in the query acts as a
    // wildcard too.
    _statement.bindString(_argIndex, query);
    return listFlow(_statement);
  }

  @Override
  public Object getById(final String customerId, final Continuation<? super Customer> $completion) {
    final String _sql = "SELECT * FROM customers WHERE customer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, customerId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Seen from Java, the suspend getById takes a Continuation and returns Object. execute runs
    // the callable outside a transaction and delivers the Customer or null through $completion.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Customer>() {
      @Override
      @Nullable
      public Customer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Customer _result;
          // customer_id is the key, so at most one row comes back, and an empty cursor gives null.
          if (_cursor.moveToFirst()) {
            _result = entityCursorConverter(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // This statement serves one run only, so it goes back to the pool with the cursor, even
          // when reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Both list queries share this flow, which reruns whenever customers changes.
  private Flow<List<Customer>> listFlow(final RoomSQLiteQuery _statement) {
    return CoroutinesRoom.createFlow(db, false, new String[]{"customers"}, new Callable<List<Customer>>() {
      @Override
      @NonNull
      public List<Customer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final List<Customer> _result = new ArrayList<Customer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(entityCursorConverter(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Each emission reruns call on the same bound statement, so the statement cannot be
        // released inside call. It is freed only when the callable is garbage collected.
        _statement.release();
      }
    });
  }

  @NonNull
  private Customer entityCursorConverter(@NonNull final Cursor cursor) {
    // The phone and email indexes are kept because each is read twice, first by isNull, so a NULL
    // column becomes a null field.
    final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(cursor, "phone");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
    return new Customer(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "customer_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
        cursor.isNull(_cursorIndexOfPhone) ? null : cursor.getString(_cursorIndexOfPhone),
        cursor.isNull(_cursorIndexOfEmail) ? null : cursor.getString(_cursorIndexOfEmail));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
