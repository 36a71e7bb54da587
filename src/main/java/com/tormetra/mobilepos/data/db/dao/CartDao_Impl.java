/*
 * Carries out the CartDao contract on cart_items. Inserts, updates and deletes go through prepared
 * adapters and a shared DELETE statement, each wrapped in its own transaction and run on Room's
 * coroutine executor. The item list and the two sums are flows that rerun whenever cart_items
 * changes, each reusing one prepared query for its whole life, while findByProductId runs once and
 * frees its query at the end. Every row read is turned into a CartItem by entityCursorConverter.
 */
package com.tormetra.mobilepos.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormetra.mobilepos.data.db.entities.CartItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed access to the cart_items table. Each row is one product in the current cart.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CartDao_Impl implements CartDao {
  // The database every statement and transaction in this class runs on.
  private final RoomDatabase db;

  // Builds and binds the INSERT for one CartItem; used only by insert.
  private final EntityInsertionAdapter<CartItem> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<CartItem> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<CartItem> updateAdapter;

  // Argument-free DELETE, borrowed and handed back around each clearCart call.
  private final SharedSQLiteStatement clearCartStatement;

  // All four write helpers are built once per DAO instance and share its database.
  public CartDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<CartItem>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT: a second row with the same cart_item_id throws instead of replacing the first.
        return "INSERT OR ABORT INTO `cart_items` (`cart_item_id`,`product_id`,`product_name`,`quantity`,`unit_price`,`total_price`,`barcode`,`vat_rate`,`vat_label`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final CartItem entity) {
        statement.bindString(1, entity.getCart_item_id());
        statement.bindString(2, entity.getProduct_id());
        statement.bindString(3, entity.getProduct_name());
        statement.bindLong(4, entity.getQuantity());
        statement.bindDouble(5, entity.getUnit_price());
        statement.bindDouble(6, entity.getTotal_price());
        // barcode and vat_label are the only columns that may hold NULL.
        if (entity.getBarcode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getBarcode());
        }
        statement.bindDouble(8, entity.getVat_rate());
        if (entity.getVat_label() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getVat_label());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CartItem>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `cart_items` WHERE `cart_item_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final CartItem entity) {
        // Only the key is bound, so any copy of an item deletes the current row with that id; with
        // no matching row nothing is deleted and nothing is thrown.
        statement.bindString(1, entity.getCart_item_id());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CartItem>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An UPDATE keeps the row's rowid, so an item changed in place keeps its place in the cart.
        return "UPDATE OR ABORT `cart_items` SET `cart_item_id` = ?,`product_id` = ?,`product_name` = ?,`quantity` = ?,`unit_price` = ?,`total_price` = ?,`barcode` = ?,`vat_rate` = ?,`vat_label` = ? WHERE `cart_item_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final CartItem entity) {
        statement.bindString(1, entity.getCart_item_id());
        statement.bindString(2, entity.getProduct_id());
        statement.bindString(3, entity.getProduct_name());
        statement.bindLong(4, entity.getQuantity());
        statement.bindDouble(5, entity.getUnit_price());
        statement.bindDouble(6, entity.getTotal_price());
        if (entity.getBarcode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getBarcode());
        }
        statement.bindDouble(8, entity.getVat_rate());
        if (entity.getVat_label() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getVat_label());
        }
        // The tenth placeholder is the WHERE key. Because it comes from the same item as column 1,
        // an update cannot change an item's id; it rewrites the row with that id, or nothing when
        // none exists.
        statement.bindString(10, entity.getCart_item_id());
      }
    };
    this.clearCartStatement = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cart_items";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final CartItem item, final Continuation<? super Unit> $completion) {
    // true sends the block to Room's transaction dispatcher; the explicit begin and end around the
    // insert roll it back if the insert throws, as it does for a duplicate cart_item_id.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          insertionAdapter.insert(item);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success or failure; without a prior setTransactionSuccessful the insert is
          // rolled back and the exception passes to the caller.
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final CartItem item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns how many rows were removed, and that count is dropped here, so the
          // caller cannot tell whether the item existed.
          deletionAdapter.handle(item);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final CartItem item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // As with delete, the count is dropped; an item whose id is no longer in the table is
          // skipped without error.
          updateAdapter.handle(item);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearCart(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is borrowed for this call and handed back in the outer finally,
        // even when the delete throws.
        final SupportSQLiteStatement _stmt = clearCartStatement.acquire();
        try {
          db.beginTransaction();
          try {
            // Removes every row; the flows then emit an empty list and null for both the total and
            // the count.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          clearCartStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<CartItem>> getAllCartItems() {
    // rowid grows with each insert, so items come back in the order they were added.
    final String _sql = "SELECT * FROM cart_items ORDER BY rowid";
    // Acquired once per flow and kept across reruns; finalize releases it rather than call,
    // because each invalidation runs call again on the same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false: the read runs outside a transaction; the array names cart_items as the table whose
    // writes rerun this query.
    return CoroutinesRoom.createFlow(db, false, new String[]{"cart_items"}, new Callable<List<CartItem>>() {
      @Override
      @NonNull
      public List<CartItem> call() throws Exception {
        // Rows are read straight from the database cursor without copying first, and no
        // cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Sized to the row count, so the list never has to grow while filling.
          final List<CartItem> _result = new ArrayList<CartItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(entityCursorConverter(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected, which is when the flow no longer needs the
      // statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits null for an empty cart, which the Kotlin interface allows through its Double? type.
  @Override
  public Flow<Double> getCartTotal() {
    // With two rows whose total_price is 4.5 and 10.0, the value emitted is 14.5.
    final String _sql = "SELECT SUM(total_price) FROM cart_items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(db, false, new String[]{"cart_items"}, new Callable<Double>() {
      @Override
      @Nullable
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Double _result;
          // SUM over an empty cart is NULL, which is emitted as null rather than 0.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getDouble(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Integer> getCartItemCount() {
    final String _sql = "SELECT SUM(quantity) FROM cart_items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(db, false, new String[]{"cart_items"}, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          // Same rule as the total: an empty cart gives null, not 0; rows with quantities 2 and 3
          // give 5.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object findByProductId(final String productId,
      final Continuation<? super CartItem> $completion) {
    final String _sql = "SELECT * FROM cart_items WHERE product_id = ? LIMIT 1";
    // One argument slot; productId fills the single placeholder at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, productId);
    // The signal lets a cancelled coroutine stop the query while it is running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a plain read, not sent to the transaction dispatcher.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<CartItem>() {
      @Override
      @Nullable
      public CartItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final CartItem _result;
          // Only the first row is read. An empty cursor gives a null result.
          if (_cursor.moveToFirst()) {
            _result = entityCursorConverter(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the flows, this query runs only once, so its statement is released as soon as
          // the row is read.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads the row under the cursor. Columns are found by name, and a missing one throws instead of
  // yielding wrong values.
  @NonNull
  private CartItem entityCursorConverter(@NonNull final Cursor cursor) {
    // The indexes of the two nullable columns are kept in locals because each is used twice, once
    // for the NULL test and once for the value.
    final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(cursor, "barcode");
    final int _cursorIndexOfVatLabel = CursorUtil.getColumnIndexOrThrow(cursor, "vat_label");
    return new CartItem(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "cart_item_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "product_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "product_name")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "quantity")),
        cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "unit_price")),
        cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "total_price")),
        cursor.isNull(_cursorIndexOfBarcode) ? null : cursor.getString(_cursorIndexOfBarcode),
        cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "vat_rate")),
        cursor.isNull(_cursorIndexOfVatLabel) ? null : cursor.getString(_cursorIndexOfVatLabel));
  }

  // Empty: cart rows use only strings, integers and doubles, which need no type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
